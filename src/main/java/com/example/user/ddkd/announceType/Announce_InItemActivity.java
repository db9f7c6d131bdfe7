package com.example.user.ddkd.announceType;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.AnnouncePresenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.myView.recycleview.LrvCommentAdapter;
import com.example.user.ddkd.myView.recycleview.LrvHolder;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PerMissionUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class Announce_InItemActivity extends BaseActivity implements IBaseView<AnnounceInfo>, View.OnClickListener {
    /**
     * What codes posted to the handler, so list and view updates run on the main thread after the
     * presenter returns.
     */
    private static final int LOADMOREDATA =0;
    private static final int UPDATAINFO =1;
    private static final int INITDATA =2;
    private static final int NOTMOREDATA =3;
    private static final int NOTDATA =4;
    private static final int INITDATAERROR =5;
    private static final String TAG=">>>>>Announce_InItemActivity";
    private static final int TOTAL_COUNTER = 100;
    private LRecyclerView myRecycleView;
    private TextView msgType;
    private ImageView tv_button_back;
    private LinearLayout osmsgremind;
    private List<AnnounceInfo> datalist;
    private AnnouncePresenter aPresence;
    /**
     * Static, so the count survives across instances of this screen; it is the item count before
     * the latest load-more and is passed to refreshComplete.
     */
    private static int mCurrentCounter = 0;
    /**
     * Running item count including the latest page; copied to mCurrentCounter once the load-more
     * message is handled.
     */
    private int nowCounter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LrvCommentAdapter lrvCommentAdapter;
    private int page =0;//页面数据
    private int type=0;//消息类型
    private int msgType_icon=0;
    private int[] typeIcons={R.drawable.anno_xitong,R.drawable.anno_dingdan,R.drawable.anno_zhangdan,R.drawable.anno_person};
    private static int REQUEST_COUNT = 20;//请求个数
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATAINFO://刷新数据
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    myRecycleView.forceToRefresh();
                    myRecycleView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    isRefalsh=false;
                    break;
                case LOADMOREDATA://加载更多数据
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    //复原preCurrentCounter
                    myRecycleView.refreshComplete(mCurrentCounter);
                    // refreshComplete gets the count from before this page, and only then is the
                    // counter advanced.
                    mCurrentCounter=nowCounter;
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    isLoadmore=false;
                    break;
                case INITDATA://初始化数据
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case NOTDATA:
                    myRecycleView.refreshComplete(0);
                    myRecycleView.setVisibility(View.GONE);
                    osmsgremind.setVisibility(View.VISIBLE);
                    break;
                case NOTMOREDATA:
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    myRecycleView.refreshComplete(mCurrentCounter);
                    // The page counter was advanced before the empty page came back, so it is
                    // rolled back, but never below zero.
                    if(page != 0){
                        page--;
                    }
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    myRecycleView.setNoMore(true);
                    break;
                case INITDATAERROR:
                    myRecycleView.setVisibility(View.VISIBLE);
                    osmsgremind.setVisibility(View.GONE);
                    if(isRefalsh){//初始 刷新数据错误
                        isRefalsh=false;
                        myRecycleView.refreshComplete(0);
                    }else if(isLoadmore){//加载更多错误
                        isLoadmore=false;
                        // Undoes the page++ from onLoadMore so a retry requests the same page
                        // again.
                        page--;
                        myRecycleView.refreshComplete(mCurrentCounter);
                    }else{//初始化请求数据 出现错误
                        myRecycleView.refreshComplete(0);
                    }
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_announce_initem);
        PerMissionUtils.getInstance(this).GET_FILESYSTEMS();
        PerMissionUtils.getInstance(this).GET_STORAGE();
        type=this.getIntent().getIntExtra("msgType",0);
        datalist=new ArrayList<>();
        aPresence=new AnnouncePresenter(this);
        initView();

        // type must be 0..3; any other value from the intent throws here because typeIcons has four
        // entries.
        msgType_icon=typeIcons[type];
        if(type==0){
            msgType.setText("系统消息");
        }else if(type==1){
            msgType.setText("订单消息");
        }else if(type==2){
            msgType.setText("账单消息");
        }else if(type==3){
            msgType.setText("个人消息");
        }
        // First load, with neither refresh nor load-more flag set, so getListSUCCESS takes its
        // initial branch.
        aPresence.getAnnounceItemInfo(page,type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Initializing the View
     */
    private void initView() {
        myRecycleView=(LRecyclerView)findViewById(R.id.announce_lrv_view);
        tv_button_back=(ImageView)findViewById(R.id.tv_button_back);
        msgType=(TextView)findViewById(R.id.msgType);
        osmsgremind=(LinearLayout)findViewById(R.id.osmsgremind);
        tv_button_back.setOnClickListener(this);
        lrvCommentAdapter =new LrvCommentAdapter<AnnounceInfo>(this,R.layout.layout_announce_item,datalist) {
            @Override
            protected void convert(LrvHolder holder, AnnounceInfo announceInfo, int position) {
                holder.setText(R.id.msg_title,announceInfo.getTitle());
                holder.setText(R.id.msg_decripe, TimeUtil.getStrTime(announceInfo.getPubDate()/1000L));
                holder.setImageResource(R.id.msg_Img,msgType_icon);
                holder.setText(R.id.details,announceInfo.getContent());
                boolean isExits= SysMsgUtils.getInstance(Announce_InItemActivity.this).isExist(announceInfo.get_id());
                holder.setVisible(R.id.air_reminde,isExits);
                // A reused row shows its own message's open state.
                holder.setVisible(R.id.notitle_details_item,announceInfo.isOpen());
                View view=holder.getConvertView();
                // Row views are kept by position so a click can expand or collapse that row's
                // details; the array is reallocated at the new list size on each successful load.
                notitle_details_item[position]=(LinearLayout)view.findViewById(R.id.notitle_details_item);
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(lrvCommentAdapter);
        myRecycleView.setAdapter(mLRecyclerViewAdapter);
        //设置分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.spacing)
                .build();
        myRecycleView.addItemDecoration(divider);
        myRecycleView.setLayoutManager(new LinearLayoutManager(this));
        myRecycleView.setRefreshProgressStyle(23);
        myRecycleView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        myRecycleView.setLoadingMoreProgressStyle(22);
        myRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefalsh=true;
                page=0;
                aPresence.getAnnounceItemInfo(0,type);
            }
        });
        myRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadmore=true;
                page++;
                aPresence.getAnnounceItemInfo(page,type);
            }
        });
        // 设置头部加载颜色
        myRecycleView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // 设置底部加载颜色
        myRecycleView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        myRecycleView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position can be past the data when the list has just been cleared or
                // reloaded, so it is ignored then.
                if(lrvCommentAdapter.getDataList().size()>position){
                    AnnounceInfo item=(AnnounceInfo) lrvCommentAdapter.getDataList().get(position);
                    // Types 0 and 3 open a detail page; the other types expand in place instead.
                    if(item.getMsgType()==0||item.getMsgType()==3){
                        Intent intent=new Intent(Announce_InItemActivity.this,Announce_DetailsActivity.class);
                        intent.putExtra("AnnounceInfo",item);
                        Announce_InItemActivity.this.startActivity(intent);
                    }else{
                        if(!item.isOpen()){//展开
                            item.setOpen(true);
                            notitle_details_item[position].setVisibility(View.VISIBLE);
                        }else{//折叠
                            item.setOpen(false);
                            notitle_details_item[position].setVisibility(View.GONE);
                        }
                    }
                    // Any click marks the message as read, even when it only collapses the row.
                    SysMsgUtils.getInstance(Announce_InItemActivity.this).removeMsgInfo(item.get_id());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_button_back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void getInfoSUCCESS(AnnounceInfo announceInfo) {

    }
    private boolean isRefalsh=false;
    private boolean isLoadmore=false;
    private LinearLayout[] notitle_details_item;
    /***
     * 获取数据成功
     * @param data
     */
    @Override
        public void getListSUCCESS(List<AnnounceInfo> data) {
        // isRefalsh and isLoadmore tell which request this result answers; both false means the
        // first load from onCreate.
        if(isRefalsh){
            if(data.size()!=0){
                datalist.clear();
                // datalist now points to the returned list instead of the adapter's source list,
                // so later load-more pages are appended to that list.
                datalist=data;
                lrvCommentAdapter.clear();
                lrvCommentAdapter.addAll(data);
                mCurrentCounter=data.size();
                nowCounter=mCurrentCounter;
                notitle_details_item=new LinearLayout[datalist.size()];
                handler.sendEmptyMessage(UPDATAINFO);
            }else{
                handler.sendEmptyMessage(NOTDATA);
            }
        }else if(isLoadmore){
            if(data.size()!=0){
                datalist.addAll(data);
                nowCounter+= data.size();
                lrvCommentAdapter.clear();
                // The adapter is refilled with the whole merged list instead of only the new page.
                lrvCommentAdapter.addAll(datalist);
                notitle_details_item=new LinearLayout[datalist.size()];
                // REQUEST_COUNT is static and only grows, raised to the previous item count when
                // that is larger.
                if(REQUEST_COUNT<mCurrentCounter){
                    REQUEST_COUNT=mCurrentCounter;
                }
                handler.sendEmptyMessage(LOADMOREDATA);
            }else{
                handler.sendEmptyMessage(NOTMOREDATA);
            }
        }else{
            if(data.size()!=0){
                datalist =data;
                mCurrentCounter=data.size();
                nowCounter=mCurrentCounter;
                notitle_details_item=new LinearLayout[datalist.size()];
                lrvCommentAdapter.clear();
                lrvCommentAdapter.addAll(datalist);
                handler.sendEmptyMessage(INITDATA);
            }else{
                handler.sendEmptyMessage(NOTDATA);
            }
        }
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page=0;
        MyApplication.getQueue().cancelAll("ks.worker.message");
    }
}
