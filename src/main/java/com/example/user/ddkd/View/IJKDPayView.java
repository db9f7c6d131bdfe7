/*
 * Callbacks for express payment: upload results, fetched ExpressInfo or its failure, a calculated
 * double price or its failure, toasts and loginOutTime.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.ExpressInfo;

public interface IJKDPayView extends LoginOutTimeImpl {
   void uploadexpressSUCCESS(String msg);

    void getExpressFAIL(String msg);
    void calculationSUCCESS(double price);
    void calculationFAIL(String msg);
    void getExpressInfo(ExpressInfo info);
    void showToast(String msg);
    void uploadexpressFAIL(String msg);
}
