/*
 * Shows the result of a ten-question quiz from the "right" count in the intent. The error count
 * and the score are derived from that count, and full marks decides which buttons and banner
 * appear. Passing closes this screen and ChangeMaxActivity. Failing offers a retry that reopens
 * QuesitionActivity with appearError set and the wnsQues flag passed on.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Quesition_Result extends BaseActivity implements View.OnClickListener {

    private int right_num=0;
    private int errornum;
    private TextView sum;
    private TextView right;
    private TextView error;
    private TextView surepass;
    private TextView again;
    private TextView failpass;
    private TextView successpass;
    private TextView tv_head_fanghui;

    private boolean wnsQues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quesition_result);
        right_num = getIntent().getIntExtra("right",0);
        wnsQues = getIntent().getBooleanExtra("wnsQues",false);
        // Assumes ten questions in total: 7 right gives 3 errors.
        errornum=10-right_num;
        initView();
    }
    private void initView(){
        sum = (TextView) findViewById(R.id.sum);
        right = (TextView) findViewById(R.id.right);
        error = (TextView) findViewById(R.id.error);

        surepass = (TextView) findViewById(R.id.surepass);
        again = (TextView) findViewById(R.id.again);
        failpass = (TextView) findViewById(R.id.failpass);
        successpass = (TextView) findViewById(R.id.successpass);
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        surepass.setOnClickListener(this);
        again.setOnClickListener(this);
        tv_head_fanghui.setOnClickListener(this);
        setValues();

    }
    private void setValues(){
        right.setText(String.valueOf(right_num));
        error.setText(String.valueOf(errornum));
        // Each right answer is worth 10 points, so 7 right shows a score of 70.
        sum.setText(String.valueOf(right_num*10));
        // Only all ten right counts as a pass; 9 right still shows the fail banner and the retry
        // button.
        if(right_num>=10){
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
                AppManager.getInstance().finishActivity(this);
                // Also closes ChangeMaxActivity, so after a pass the user goes back past that
                // screen as well.
                AppManager.getInstance().finishActivity(ChangeMaxActivity.class);
                break;
            case R.id.again:
                Intent intent=new Intent(Quesition_Result.this, QuesitionActivity.class);
                // The flag is only added when true, and QuesitionActivity reads a missing extra
                // the same way this screen does, as false.
                if(wnsQues){
                    intent.putExtra("wnsQues",true);
                }
                intent.putExtra("appearError",true);
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
        }

    }
}
