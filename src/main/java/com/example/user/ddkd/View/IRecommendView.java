/*
 * Receives RecommendInfo, a list of Payment records and toast messages.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;

import java.util.List;

public interface IRecommendView {
    void getRecommendInfo(RecommendInfo info);
    void getRecommendRecord(List<Payment> list);
    void showToast(String string);
}
