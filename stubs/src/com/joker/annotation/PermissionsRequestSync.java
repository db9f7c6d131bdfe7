// Stand-in for Permissions4M's @PermissionsRequestSync (com.joker.annotation), not served by any registry.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The permissions an activity asks for in a chain, with their request codes (the proxies are written out). */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionsRequestSync {
    String[] permission();

    int[] value();
}
