/*
 * Extends IBaseView with LoginOutTime and with success, failure and error results of a change
 * request.
 */
package com.example.user.ddkd.View;

public interface IChangePhoneView extends IBaseView {
    void LoginOutTime();
    void Change_SUCCESS(String src);
    void Change_FAIL(String msg);
    void Change_ERROR();
}
