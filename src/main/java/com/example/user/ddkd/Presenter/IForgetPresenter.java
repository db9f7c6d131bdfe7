/*
 * Declares three presenter calls: a phone check, a password update from a number, password and
 * phone, and a password modification.
 */
package com.example.user.ddkd.Presenter;

public interface IForgetPresenter {
    void phoExist(String str);

    void UpdatePsw(String num,String psw,String phone);

    void modifyPsw(String psw);

}
