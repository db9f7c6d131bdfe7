package com.example.user.ddkd.announceType;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SysMsgUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 消息通知 页面
 */

public class Announce extends BaseActivity implements View.OnClickListener, LoginOutTimeImpl{
    /**
     * Positions (0..3) that currently have an unread message; refreshed from SysMsgUtils on every
     * onResume and drives the red dot per row.
     */
    private Set<Integer> unreadTypes;
    private List<Integer> msgTypeList;
    private ListView announcelistview;
    private ImageView exitannounce;
    private MyAdapter myAdapter;
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 111:
                    myAdapter.notifyDataSetChanged();
                    break;
                }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_announce);
            unreadTypes =new HashSet<>();
            msgTypeList =new ArrayList<>();
            myAdapter=new MyAdapter();
            initView();
            addItem();
            announcelistview.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            // Stale messages are purged off the main thread; the list is not refreshed when this
            // finishes, only on the next onResume.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysMsgUtils.getInstance(Announce.this).removeOutTimeInfo();
                }
            }).start();
        }catch(Exception e){
            Log.e(">>>>>>>>>>","Announce Exception:"+e.getMessage());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        checkNewData();
    }
    //检查 新消息
    private void checkNewData() {
        //先近收集信息
        unreadTypes=SysMsgUtils.getInstance(this).selectAllMsg();
        // Redraws through the handler so the adapter reads the new unreadTypes set on the main thread.
        handler.sendEmptyMessage(111);
    }

    //添加条目
    private void addItem(){
        // Always exactly four rows, one per message type; getView has a branch for each of
        // positions 0..3 and Announce_InItemActivity indexes a four-entry icon array by the same
        // value.
        msgTypeList.clear();
        msgTypeList.add(0);
        msgTypeList.add(1);
        msgTypeList.add(2);
        msgTypeList.add(3);
    }

    //初始化 ui展示
    private void initView(){
        announcelistview=(ListView)findViewById(R.id.announcelistview);
        exitannounce=(ImageView)findViewById(R.id.exit);
        exitannounce.setOnClickListener(this);
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this,true);
    }

    private void showToast(String content){
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    //所有点击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.exit:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued network requests tagged with this name so no response arrives after the
        // screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.message");
        unreadTypes.clear();
        msgTypeList.clear();
    }

    //数据适配器
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return msgTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgInfo msgInfo;
            View view;
            if(convertView==null){
                msgInfo=new MsgInfo();
                view= getLayoutInflater().inflate(R.layout.layout_announce_item,null);
                msgInfo.msg_title=(TextView)view.findViewById(R.id.msg_title);
                msgInfo.msg_descript=(TextView)view.findViewById(R.id.msg_decripe);
                msgInfo.msg_Img=(ImageView)view.findViewById(R.id.msg_Img);
                msgInfo.msg_item=(LinearLayout)view.findViewById(R.id.msg_item);
                msgInfo.msg_number=(TextView)view.findViewById(R.id.msg_number);
                msgInfo.air_reminde=(RelativeLayout)view.findViewById(R.id.air_reminde);
               view.setTag(msgInfo);
            }else{
                view=convertView;
                msgInfo=(MsgInfo)view.getTag();
            }
            if(position==0){
                msgInfo.msg_title.setText("系统消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_xitong);
                msgInfo.msg_descript.setText("查看官方消息，点击这里");
                msgInfo.pos=0;
            }else if(position==1){
                msgInfo.msg_title.setText("订单消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_dingdan);
                msgInfo.msg_descript.setText("查看订单完成/取消状态，点击这里");
                msgInfo.pos=1;
            }else if(position==2){
                msgInfo.msg_title.setText("账单消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_zhangdan);
                msgInfo.msg_descript.setText("查看提现/退款消息，点击这里");
                msgInfo.pos=2;
            }else if(position==3){
                msgInfo.msg_title.setText("个人消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_person);
                msgInfo.msg_descript.setText("查看个人消息，点击这里");
                msgInfo.pos=3;
            }
            // Checked after pos is set; a recycled row keeps its old pos only if position falls
            // outside 0..3, which addItem never produces.
            if(unreadTypes.contains(msgInfo.pos)){
                msgInfo.air_reminde.setVisibility(View.VISIBLE);
            }else{
                msgInfo.air_reminde.setVisibility(View.GONE);
            }
            msgInfo.msg_item.setOnClickListener(new ItemOnclickListener(position,msgInfo.pos));
            return view;
        }
        public class MsgInfo{
            ImageView msg_Img;
            TextView msg_title;
            TextView msg_descript;
            LinearLayout msg_item;
            TextView msg_number;
            RelativeLayout air_reminde;
           int pos;
        }
    }
    //整个条目点击事件 监听
    class ItemOnclickListener implements View.OnClickListener{
        private int position;
        private int msgType;
        public ItemOnclickListener(int position,int msgType){
            this.position=position;
            this.msgType=msgType;
        }
        @Override
        public void onClick(View v) {
                // The type value (0..3) is the only extra the next screen reads to pick its title,
                // icon and request.
                Intent intent =new Intent(Announce.this,Announce_InItemActivity.class);
                intent.putExtra("msgType",msgType);
                startActivity(intent);
            // The red dot of this type goes when it is clicked; the next onResume reloads it from SysMsgUtils.
            unreadTypes.remove(msgType);
            myAdapter.notifyDataSetChanged();
        }
    }
}
