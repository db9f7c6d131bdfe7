/*
 * Screen contract fed with QOrderInfo lists and single items, an end state per order id, version
 * info and toasts, plus loginOutTime.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;

import java.util.List;

public interface IJieDanView extends LoginOutTimeImpl {

    public void setGDListInfo(List<QOrderInfo> arraylist);

    void setEndListAndItemViewState(int state, String orderId);

    /**
     * Five separate counts, one for each category named by its parameter.
     */
    void setOrderInfo(int pegds_sum, int find_sum, int wait_clude_sum, int wait_destine_sum, int wait_pay_sum);

    void setStartListAndItemViewState(QOrderInfo qOrderInfo);

    void getOnsInfoState();

    void showToast(String string);

    void checkVersionSUCCESS(VersionInfo versionInfo);
}
