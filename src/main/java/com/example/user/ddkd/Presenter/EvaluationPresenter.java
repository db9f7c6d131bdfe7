/*
 * Loads ratings for an evaluation screen. getEvaluationInfo fetches the star summary, and
 * getEvaluationInfo_Secound fetches one page of individual evaluations. Each reply arrives on its
 * own GetEvalutionInfoListener callback, with this presenter passed as the listener on every call.
 * The Context must implement IEvaluationView.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.EvaluationModel;
import com.example.user.ddkd.View.IEvaluationView;
import com.example.user.ddkd.bean.EvaluationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class EvaluationPresenter implements EvaluationModel.GetEvalutionInfoListener {


    private IEvaluationView evaluationView;
    private Context context;
    private EvaluationModel evaluationModel;
    private Gson gson;

    public EvaluationPresenter(Context context)
    {
        this.context = context;
        this.evaluationView =(IEvaluationView) context;
        evaluationModel = new EvaluationModel(context);
        gson = new Gson();
    }

    public void getEvaluationInfo()
    {
        evaluationModel.getEvaluationInfo(this);
    }

    public void getEvaluationInfo_Secound(int page)
    {
        // The page number goes to the model unchanged, and its entries come back through
        // getInfoSecound_SUCCESS.
        evaluationModel.getEvaluationInfoSecound(page,this);
    }


    @Override
    public void yididenglu() {

    }

    @Override
    public void getInfoSUCCESS(String suc) {

        EvaluationInfo evaInfo = gson.fromJson(suc,EvaluationInfo.class);
        // The stars value is written back to JSON and parsed again as StarsInfo, so whatever type
        // getStars returns reaches the view as a StarsInfo object.
        EvaluationInfo.StarsInfo starsInfo = gson.fromJson(gson.toJson(evaInfo.getStars()),EvaluationInfo.StarsInfo.class);
        evaluationView.getInfoSUCCESS(starsInfo);

    }

    @Override
    public void getInfoFAIL(String err) {
        evaluationView.showToast(err);
    }

    @Override
    public void getInfoERROR() {
        // A fixed message is shown here instead of the network_error string resource.
        evaluationView.showToast("无法连接至服务器，请检查你的网络或重试");
    }

    @Override
    public void getInfoSecound_SUCCESS(String suc) {

        // This reply is a JSON array of Evaluate entries for the requested page.
        List<EvaluationInfo.Evaluate> evaInfoList = gson.fromJson(suc,new TypeToken<LinkedList<EvaluationInfo.Evaluate>>(){}.getType());
        evaluationView.getInfoSecound_SUCCESS(evaInfoList);

    }
}
