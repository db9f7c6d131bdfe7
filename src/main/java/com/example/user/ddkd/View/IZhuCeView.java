/*
 * Screen callbacks for phone existence checks, toasts and commit outcomes, as driven by
 * ZhuCePresenterImpl.
 */
package com.example.user.ddkd.View;

public interface IZhuCeView {



    void PhoneChecking();

    void PhoneIsExist();

    void PhoneNotExist();
    void showToast(String string);

    void COMMIT_FAIL();

    void COMMIT_SUCCESS();
}
