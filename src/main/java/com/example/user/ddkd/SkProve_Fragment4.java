/*
 * Result screen for a ten-question test: it reads the number of correct answers from the fragment
 * arguments, derives the wrong count and a score, and shows either pass or retry controls. The
 * host activity must implement FragmentListener, which onAttach checks; a retry hands the
 * arguments back to it through process. Confirming a pass sends the result through SprovePreserent
 * with a stored ID chosen by the isStyle argument. The fragment may be hidden and shown instead of
 * recreated, so onHiddenChanged rereads the correct count and redraws.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.user.ddkd.Presenter.SprovePreserent;
import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

public class SkProve_Fragment4 extends Fragment implements  View.OnClickListener{
    private TextView sum;
    private TextView right;
    private TextView error;
    private TextView surepass;
    private TextView again;
    private TextView failpass;
    private TextView successpass;
    private Bundle bundle;
    private int right_num;
    private int errornum;
    private FragmentListener fl;
    /**
     * Test type from the arguments; values 0 to 3 select which stored ID is committed. It is read
     * only in onCreate, so a later change in the arguments is not picked up.
     */
    private int isStyle;
    private SprovePreserent preserent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        right_num = bundle.getInt("right",0);
        isStyle = bundle.getInt("isStyle",0);
        preserent = new SprovePreserent(getContext());
    }
    @Override
    public void onAttach(Activity activity) {
        // Rejects a host without FragmentListener before the cast, so fl is never of the wrong
        // type.
        if (!(activity instanceof FragmentListener)){
            throw new IllegalArgumentException("activity must implements FragmentListener");
        }
        fl = (FragmentListener)activity;
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            bundle = getArguments();
            right_num = bundle.getInt("right",0);
            setValues();
        }
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skprove_fragmet4,container,false);
        initView(view);
        setValues();
        return view;
    }
    private void initView(View view){
        sum = (TextView)view.findViewById(R.id.sum);
        right = (TextView)view.findViewById(R.id.right);
        error = (TextView)view.findViewById(R.id.error);
        surepass = (TextView)view.findViewById(R.id.surepass);
        again = (TextView) view.findViewById(R.id.again);
        failpass = (TextView)view.findViewById(R.id.failpass);
        successpass = (TextView)view.findViewById(R.id.successpass);

        surepass.setOnClickListener(this);
        again.setOnClickListener(this);
    }

    private void setValues(){
        // Assumes ten questions: with 7 right, error shows 3 and sum shows 70.
        errornum = 10 - right_num;
        right.setText(String.valueOf(right_num));
        error.setText(String.valueOf(errornum));
        sum.setText(String.valueOf(right_num*10));
        // Passing needs all ten correct; 9 right shows the retry button and the fail message.
        if (right_num >= 10){
            //表示通过了
            surepass.setVisibility(View.VISIBLE);
            again.setVisibility(View.GONE);
            successpass.setVisibility(View.VISIBLE);
            failpass.setVisibility(View.GONE);
        }else{
            surepass.setVisibility(View.GONE);
            again.setVisibility(View.VISIBLE);
            successpass.setVisibility(View.GONE);
            failpass.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.surepass:
                //完成任务
                if (isStyle==0){
                    preserent.CommitResult("0",isStyle);
                }else if(isStyle == 1){
                    preserent.CommitResult((String)SharedPreferencesUtils.getParam(getContext(),"WnsId","0"),isStyle);
                }else if (isStyle ==2){
                    preserent.CommitResult((String)SharedPreferencesUtils.getParam(getContext(),"JkdId","0"),isStyle);
                }else if (isStyle == 3){
                    preserent.CommitResult((String)SharedPreferencesUtils.getParam(getContext(),"ZrsId","0"),isStyle);
                }
                break;
            case R.id.again:
                //再考一次
                bundle.putInt("isStyle",isStyle);
                bundle.putBoolean("appearError",true);
                fl.process(bundle);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detach.
        fl = null;
    }
}
