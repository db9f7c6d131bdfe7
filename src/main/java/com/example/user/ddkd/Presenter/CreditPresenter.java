/*
 * Starts a credit-info request on CreditModel with this presenter as the GetCreditInfoListener.
 * Every callback body here is empty, so none of the replies change the view. The Context must
 * implement ICreditView.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.CreditModel;
import com.example.user.ddkd.View.ICreditView;
import com.google.gson.Gson;

public class CreditPresenter implements CreditModel.GetCreditInfoListener{

    private ICreditView creditView;
    private Context context;
    private CreditModel creditModel;
    private Gson gson;

    public CreditPresenter(Context context)
    {
        this.context = context;
        this.creditView = (ICreditView)context;
        creditModel = new CreditModel(context);
    }

    public void getCreditinfo()
    {
        // The listener is passed with each request, not to the model's constructor.
        creditModel.getCreditInfo(this);
    }



    @Override
    public void yididenglu() {

    }

    @Override
    public void getInfoSUCCESS(String info) {

    }

    @Override
    public void getInfoERROR() {

    }

    @Override
    public void getInfoFAIL(String err) {

    }
}
