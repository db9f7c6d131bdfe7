/*
 * Screen controls for a reset form: toasts, the yanzhengma button's enabled state and text, a
 * countdown, a progress dialog and exit.
 */
package com.example.user.ddkd.View;

public interface IForgetView {
    void ToastShow(String string);

    void yanzhengmabuttonEnabled(boolean is);

    void yanzhengmabuttonText(String string);

    void countDown();

    void ExitActivity();

    void showProgressDialog();

    void closeProgressDialog();
}
