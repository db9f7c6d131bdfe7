/*
 * Lets the city-selection activity query city data through Operation_Model: the alphabet index is
 * pushed to the view, while the city list, search and selection calls return the model's answers
 * directly. Network results arrive through GetOperationResult: a success body is parsed into a
 * list of LocationInfo kept in operatonlist, failures become toasts, and a relogin event goes to
 * LoginOutTimeImpl.
 */
package com.example.user.ddkd.Presenter;

import android.content.Context;

import com.example.user.ddkd.Model.Operation_Model;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.View.Operation_ViewImp;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.bean.LocationInfo;
import com.example.user.ddkd.utils.PinyinComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Operation_Presenter implements Operation_Model.GetOperationResult{

    private Operation_Model model;

    private Operation_ViewImp viewImp;

    private LoginOutTimeImpl lot;

    private List<LocationInfo> operatonlist;

    private Context mContext;

    private PinyinComparator pinyinComparator;

    public Operation_Presenter(Context context){
        mContext         = context;
        // viewImp and lot are the same context object under two interfaces, so it must implement
        // both; the model gets it cast back to Context.
        viewImp          = (Operation_ViewImp) context;
        lot              = (LoginOutTimeImpl) context;
        model            = new Operation_Model((Context) viewImp,this);
        operatonlist     = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
    }

    public void getAlphsIndex(){
        viewImp.getAlphsIndex(model.getAlphaIndexer());
    }

    public List<City> selectAllCity(){
        return model.selectAllCity();
    }

    public boolean selectCity(String info){
        return model.selectCity(info);
    }

    public List<City> getSelResult(String keyword){
        return model.getSelResult(keyword);
    }

    public void isOver(){
        model.ISOVER();
    }

    @Override
    public void Success(String s) {
        Gson gson = new Gson();
        Type listv = new TypeToken<LinkedList<LocationInfo>>() {}.getType();
        // Each success replaces the whole list with the freshly parsed one rather than adding to
        // it.
        operatonlist = gson.fromJson(s,listv);
    }

    @Override
    public void Errorlistener() {
        viewImp.showToast(mContext.getResources().getString(R.string.network_error));
    }

    @Override
    public void Fail(String s) {
        viewImp.showToast(s);
    }

    @Override
    public void Yididenglu() {
        lot.loginOutTime();
    }

}
