/*
 * Single yididenglu callback, which IRequestResultListener extends.
 */
package com.example.user.ddkd.View;

public interface IYDDL {
    void yididenglu();
}
