/*
 * Shows a courier's rating screen: a header with average delivery time and service stars, and a
 * paged, pull-to-refresh list of customer reviews. onCreate builds the views, then asks
 * EvaluationPresenter for the summary and for review page 0. Results come back through
 * getInfoSUCCESS and getInfoSecound_SUCCESS. The review list is shared by the row adapter and
 * CommonAdapter. The refresh and load-more listeners move CommonAdapter's page counter and flags,
 * which getInfoSecound_SUCCESS reads to choose between replacing, appending or first-loading rows.
 * It then posts a message that toggles between the list and the empty-state text.
 */
package com.example.user.ddkd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.EvaluationPresenter;
import com.example.user.ddkd.View.IEvaluationView;
import com.example.user.ddkd.adapter.CommonAdapter;
import com.example.user.ddkd.bean.EvaluationInfo;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener, IEvaluationView {
    private TextView tv_head_fanghui;
    private TextView scode;
    private TextView scale;
    private TextView grader;
    private TextView speedTime;
    private ImageView lookcontent;
    private ImageView evaluation1,evaluation2,evaluation3,evaluation4,evaluation5;
    /**
     * The five header star images in left-to-right order, so index i is star i+1 when
     * getInfoSUCCESS reveals them.
     */
    private List<ImageView>  evaluate;

    private LRecyclerView myrecycleview;
    /**
     * The same list instance is handed to both lrvCommentAdapter and commonAdapter, so rows added
     * through CommonAdapter are what convert binds.
     */
    private List<EvaluationInfo.Evaluate> evalutionData;
    private LrvCommentAdapter<EvaluationInfo.Evaluate> lrvCommentAdapter;
    private TextView evaluate_remind;

    private EvaluationPresenter evaluationPresenter;
    private CommonAdapter commonAdapter;

    //声明资源文件
    private LinearLayout headbackground;//头部背景
    private Gson gson;

    /**
     * Codes 0 to 3 all show the list and hide the empty-state text; only code 4, sent when a
     * refresh or first load returns nothing, does the reverse.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 1:
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 2:
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 3:
                    myrecycleview.setVisibility(View.VISIBLE);
                    evaluate_remind.setVisibility(View.GONE);
                    break;
                case 4:
                    myrecycleview.setVisibility(View.GONE);
                    evaluate_remind.setVisibility(View.VISIBLE);

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaluation);
        // These lists must exist before initView and initRecycleView run, because initView fills
        // evaluate and the row adapter is built around evalutionData.
        evalutionData = new ArrayList<EvaluationInfo.Evaluate>();
        evaluationPresenter = new EvaluationPresenter(this);
        evaluate = new ArrayList<ImageView>();
        gson = new Gson();
        initView();
        initRecycleView();

        // Built after initRecycleView because it needs the finished lrvCommentAdapter and
        // myrecycleview.
        commonAdapter = new CommonAdapter<EvaluationInfo.Evaluate>(this,myrecycleview,evalutionData,lrvCommentAdapter);
        evaluationPresenter.getEvaluationInfo();
        evaluationPresenter.getEvaluationInfo_Secound(0);
    }

    private void initView() {
        scode = (TextView) findViewById(R.id.score);
        scale = (TextView) findViewById(R.id.scale);
        grader = (TextView) findViewById(R.id.grader);
        tv_head_fanghui = (TextView) findViewById(R.id.tv_head_fanghui);
        speedTime = (TextView) findViewById(R.id.speedTime);
        myrecycleview = (LRecyclerView) findViewById(R.id.myrecycleview);
        lookcontent = (ImageView) findViewById(R.id.lookcontent);
        evaluation1 = (ImageView) findViewById(R.id.evalueation1);
        evaluation2 = (ImageView) findViewById(R.id.evalueation2);
        evaluation3 = (ImageView) findViewById(R.id.evalueation3);
        evaluation4 = (ImageView) findViewById(R.id.evalueation4);
        evaluation5 = (ImageView) findViewById(R.id.evalueation5);
        evaluate.add(evaluation1);
        evaluate.add(evaluation2);
        evaluate.add(evaluation3);
        evaluate.add(evaluation4);
        evaluate.add(evaluation5);
        evaluate_remind = (TextView) findViewById(R.id.evaluation_remind);

        //给控件添加资源文件
        headbackground = (LinearLayout) findViewById(R.id.headbackground);
        BitmapDrawable db = ImageFactory.ChangeImageSize(this,R.drawable.userinfo_back);
        headbackground.setBackgroundDrawable(db);
        // The scaled header bitmap and the five star drawables are registered in OomUtils' weak
        // cache under the keys "evaluation0" to "evaluation5".
        OomUtils.getInstance().addBitmapToWeakCache("evaluation0",db);

        // These casts require the layout's star images to be bitmap drawables; any other drawable
        // type throws ClassCastException here.
        BitmapDrawable star1 = (BitmapDrawable) evaluation1.getDrawable();
        BitmapDrawable star2 = (BitmapDrawable) evaluation2.getDrawable();
        BitmapDrawable star3 = (BitmapDrawable) evaluation3.getDrawable();
        BitmapDrawable star4 = (BitmapDrawable) evaluation4.getDrawable();
        BitmapDrawable star5 = (BitmapDrawable) evaluation5.getDrawable();

        OomUtils.getInstance().addBitmapToWeakCache("evaluation1",star1);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation2",star2);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation3",star3);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation4",star4);
        OomUtils.getInstance().addBitmapToWeakCache("evaluation5",star5);

        //注册控件
        tv_head_fanghui.setOnClickListener(this);
        lookcontent.setOnClickListener(this);
        grader.setOnClickListener(this);//卖家评分
    }

    private void initRecycleView() {
        // Each row reads a single space-separated detail string: every token except the last fills
        // one tag slot, up to the six slots, and the last token is the comment text. For example
        // "a b c d" fills three tags and shows "d" as the comment.
        lrvCommentAdapter = new LrvCommentAdapter<EvaluationInfo.Evaluate>(this,R.layout.layout_evaluation_item,evalutionData){
            @Override
            protected void convert(LrvHolder holder, EvaluationInfo.Evaluate evaluate, int position) {
                // Serialising the nested user object back to JSON and parsing it as the typed bean
                // turns whatever getUser() holds into EvaluationUser; the inner user is converted
                // the same way.
                EvaluationInfo.EvaluationUser userinfo = gson.fromJson(gson.toJson(evaluate.getUser()),EvaluationInfo.EvaluationUser.class);
                EvaluationInfo.EvaluatUser detailsinfo = gson.fromJson(gson.toJson(userinfo.getUser()),EvaluationInfo.EvaluatUser.class);
                //加载用户头像
                Picasso.with(EvaluationActivity.this).load(detailsinfo.getHeadicon()).into(((ImageView)holder.getView(R.id.userimage)));
                BitmapDrawable bd = (BitmapDrawable) ((ImageView)holder.getView(R.id.userimage)).getDrawable();
                OomUtils.getInstance().addBitmapToWeakCache("userimage"+position,bd);


                holder.setText(R.id.username,detailsinfo.getNickname());
                // The creation value is divided by 1000 before TimeUtil formats it, so 5000
                // becomes 5.
                holder.setText(R.id.createdate, TimeUtil.getStrTime(evaluate.getCreateDate()/1000));

                //取出每条评论的详细内容
                String[] detailInfoArray = evaluate.getDetail().split(" ");
                int infoLength = detailInfoArray.length;
                //评价项目数组
                int[] evaContextArray = {R.id.evaContent1,R.id.evaContent2,R.id.evaContent3,R.id.evaContent4,R.id.evaContent5,R.id.evaContent6};

                // With 2 or 3 tokens there are one or two tags and only the first tag row shows;
                // with 4 or more there are three or more tags and the second row shows too.
                if (infoLength>1){
                    holder.setVisible(R.id.evaContentItem1,true);
                    if (infoLength>3)
                    {
                        holder.setVisible(R.id.evaContentItem2,true);
                    }else {
                        holder.setVisible(R.id.evaContentItem2,false);
                    }
                    //给评论内容赋值
                    for (int id : evaContextArray) holder.setVisible(id,false);
                    for (int i=0;i<detailInfoArray.length-1&&i<evaContextArray.length;i++)
                    {
                        holder.setVisible(evaContextArray[i],true);
                        holder.setText(evaContextArray[i],detailInfoArray[i]);
                    }
                }else {
                    holder.setVisible(R.id.evaContentItem1,false);
                    holder.setVisible(R.id.evaContentItem2,false);
                }

                //评论详情
                holder.setText(R.id.evaluation_content,detailInfoArray[detailInfoArray.length-1]);

                //评论星级

                double startNum = evaluate.getServerRate();
                holder.setVisible(R.id.creditFraction,true);
                // Rates 0, 1 and 2 map to red penalties of -8, -5 and -2, and 3 and 4 map to
                // yellow bonuses of +2 and +3. Any other value leaves the label's previous text
                // and colour.
                if (startNum == 0){
                    holder.setText(R.id.creditFraction,"信用分 -8");
                    holder.setTextColor(R.id.creditFraction,getResources().getColor(R.color.color_red));
                }else if (startNum == 1){
                    holder.setText(R.id.creditFraction,"信用分 -5");
                    holder.setTextColor(R.id.creditFraction,getResources().getColor(R.color.color_red));
                }else if (startNum == 2)
                {
                    holder.setText(R.id.creditFraction,"信用分 -2");
                    holder.setTextColor(R.id.creditFraction,getResources().getColor(R.color.color_red));
                }else if (startNum == 3)
                {
                    holder.setText(R.id.creditFraction,"信用分 +2");
                    holder.setTextColor(R.id.creditFraction,getResources().getColor(R.color.yello));
                }else if (startNum == 4)
                {
                    holder.setText(R.id.creditFraction,"信用分 +3");
                    holder.setTextColor(R.id.creditFraction,getResources().getColor(R.color.yello));
                }

                int[] stars = {R.id.evalueation1,R.id.evalueation2,R.id.evalueation3,R.id.evalueation4,R.id.evalueation5};

                // Lights stars 0 through startNum, which is startNum+1 stars. For startNum 2,
                // stars 0, 1 and 2 turn yellow.
                for(int i=0;i<=startNum;i++)
                {
                    holder.setBackgroundRes(stars[i],R.drawable.evaluation_yellow);
                    OomUtils.getInstance().addBitmapToWeakCache("stars"+position+i,((BitmapDrawable)holder.getView(stars[i]).getBackground()));
                }

                // Greys the remaining positions startNum+1 through 4. For startNum 2, j runs 1 and
                // 2 and greys stars 3 and 4, so the five stars are always fully repainted for
                // rates 0 to 4.
                for(int j=1;j<=4-startNum;j++)
                {
                    holder.setBackgroundRes(stars[(int) (j+startNum)],R.drawable.evaluation_gray);
                    OomUtils.getInstance().addBitmapToWeakCache("stars_gray"+position+j,((BitmapDrawable)holder.getView(stars[(int) (j+startNum)]).getBackground()));
                }

                holder.setText(R.id.arriveTime,evaluate.getArriveSpeed()+"分钟送达");
            }
        };

        myrecycleview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 and sets the flag that getInfoSecound_SUCCESS checks
                // first.
                commonAdapter.isRefalsh = true;
                commonAdapter.page = 0;
                evaluationPresenter.getEvaluationInfo_Secound(commonAdapter.page);
            }
        });


        myrecycleview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                commonAdapter.isLoadmore = true;
                // The page number is incremented before the request, so the first load-more after
                // the initial page 0 asks for page 1.
                commonAdapter.page++;
                evaluationPresenter.getEvaluationInfo_Secound(commonAdapter.page);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_head_fanghui://返回
                // Closes this screen through AppManager rather than calling finish directly.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_head_fanghuitwo:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getInfoSUCCESS(EvaluationInfo.StarsInfo starNum) {
        // Both averages are floored, so 12.7 minutes shows as "12分钟" and a 3.6 rating reveals
        // three stars.
        int speedFraction = (int) Math.floor(starNum.getArriveSpeed());
        int serverFraction = (int) Math.floor(starNum.getServerRate());
        speedTime.setText(speedFraction+"分钟");

        // Only makes stars visible and never hides any, so stars beyond serverFraction keep the
        // visibility set by the layout. A value above 5 would index past the five-element list.
        for (int i=0;i<serverFraction;i++)
        {
            evaluate.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getInfoSecound_SUCCESS(List<EvaluationInfo.Evaluate> evainfo) {
        // isRefalsh is tested before isLoadmore, so if both flags are set the reply is treated as
        // a refresh. With neither set, it is the first load.
        if (commonAdapter.isRefalsh)
        {
            if (evainfo.size()!=0)
            {
                commonAdapter.UpdateDate(evainfo);
                handler.sendEmptyMessage(1);
            }else {
                commonAdapter.NotData();
                // An empty refresh or first load switches to the empty-state text. An empty
                // load-more only tells the adapter there is no more data and keeps the list shown.
                handler.sendEmptyMessage(4);
            }
        }
        else if (commonAdapter.isLoadmore)
        {
            if (evainfo.size()!=0)
            {
                commonAdapter.LoadMoreData(evainfo);
                handler.sendEmptyMessage(0);
            }else {
                commonAdapter.NorMoreData();
                handler.sendEmptyMessage(3);
            }

        }else {
            if (evainfo.size()!=0)
            {
                commonAdapter.InitData(evainfo);
                handler.sendEmptyMessage(2);
            }else {
                commonAdapter.NotData();
                handler.sendEmptyMessage(4);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*
        * 释放资源
        * */
        BitmapDrawable bd = (BitmapDrawable) headbackground.getBackground();
        // Detaches the header bitmap from the view before requesting garbage collection.
        if (bd != null)
        {
            headbackground.setBackgroundDrawable(null);
            System.gc();
        }

        commonAdapter.clear();
        // Cancels any requests still queued under these two tags on the shared request queue.
        MyApplication.getQueue().cancelAll("ks.worker.evaluate_info");
        MyApplication.getQueue().cancelAll("ks.worker.evaluateList");
    }
}
