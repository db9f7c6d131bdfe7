/*
 * Single loginOutTime callback, to which SkProvePresent and SprovePreserent forward their
 * yididenglu calls.
 */
package com.example.user.ddkd.View;

public interface LoginOutTimeImpl {
    void loginOutTime();
}
