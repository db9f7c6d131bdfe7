// Stand-in for Permissions4M's @PermissionsDenied (com.joker.annotation), not served by any registry.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionsDenied {
    int[] value();
}
