/*
 * Screen callbacks for the courier change: outcome signals, an appointment-info trigger,
 * FunctionInfo add-on lists, toasts and loginOutTime.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.FunctionInfo;

import java.util.List;

public interface IChangeMaxView extends LoginOutTimeImpl {
    //升级
    void becomeCourierSUCCESS();

    void becomeCourierFAIL();

    void getAppointInfo();

    void showToast(String string);

    void GetAddonsInfo(List<FunctionInfo> list);
}
