package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.ExpressInfo;

/**
 * View for express upload, price calculation and express info; the String arguments carry
 * messages.
 */
public interface IJKDPayView extends LoginOutTimeImpl {
   void uploadexpressSUCCESS(String time);

    void getExpressFAIL(String time);
    void calculationSUCCESS(double price);
    void calculationFAIL(String time);
    void getExpressInfo(ExpressInfo info);
    void showToast(String time);
    void uploadexpressFAIL(String time);
}
