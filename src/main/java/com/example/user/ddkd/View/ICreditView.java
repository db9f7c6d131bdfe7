/*
 * Adds a CreditInfo overload of getInfoSUCCESS and an error signal to IBaseView.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.CreditInfo;

public interface ICreditView extends IBaseView{
    void getInfoERROR();

    void getInfoSUCCESS(CreditInfo info);
}
