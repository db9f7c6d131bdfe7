/*
 * Receives evaluation data as StarsInfo and as a list of Evaluate entries, plus toast messages.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.EvaluationInfo;

import java.util.List;

public interface IEvaluationView {
    void getInfoSUCCESS(EvaluationInfo.StarsInfo starsInfo);

    void showToast(String string);

    void getInfoSecound_SUCCESS(List<EvaluationInfo.Evaluate> list);
}
