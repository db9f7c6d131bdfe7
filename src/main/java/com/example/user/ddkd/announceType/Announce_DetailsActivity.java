package com.example.user.ddkd.announceType;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.utils.TimeUtil;

/***
 * 消息详情 Pags
 */

public class Announce_DetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_head_fanhui;
    private TextView AnnounceDetails,publishTime,msg_title;
    private TextView feedBackContent;
    private View spaingItem;
    private AnnounceInfo announceInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_announce_details);
        // Requires the "AnnounceInfo" serializable extra; without it this line or initView fails.
        announceInfo= (AnnounceInfo) this.getIntent().getExtras().getSerializable("AnnounceInfo");
        initView();
    }

    private void initView(){
        tv_head_fanhui=(ImageView)findViewById(R.id.tv_head_fanghui);
        AnnounceDetails=(TextView)findViewById(R.id.AnnounceDetails);
        publishTime=(TextView)findViewById(R.id.publishTime);
        msg_title=(TextView)findViewById(R.id.msg_title);
        feedBackContent=(TextView)findViewById(R.id.feedBackContent);
        spaingItem=findViewById(R.id.spaingItem);
        tv_head_fanhui.setOnClickListener(this);
        // A non-empty problem text marks a reply to user feedback, so the feedback block and
        // separator are shown and the content is prefixed with a thanks line.
        if(!TextUtils.isEmpty(announceInfo.getProblem())){
            spaingItem.setVisibility(View.VISIBLE);
            feedBackContent.setVisibility(View.VISIBLE);
            feedBackContent.setText("        根据您反馈的内容："+announceInfo.getProblem().trim());
            AnnounceDetails.setText("        感谢您的反馈，"+announceInfo.getContent().trim());
        }else{
            spaingItem.setVisibility(View.GONE);
            feedBackContent.setVisibility(View.GONE);
            AnnounceDetails.setText("        "+announceInfo.getContent().trim());
        }
        msg_title.setText(announceInfo.getTitle());//消息标题
        // pubDate is in milliseconds and is divided by 1000 because TimeUtil.getStrTime is given
        // seconds, e.g. 1500000000000 becomes 1500000000.
        publishTime.setText(TimeUtil.getStrTime(announceInfo.getPubDate()/1000L));//消息发布时间
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
