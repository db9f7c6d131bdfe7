/*
 * Lets the user pick a location, either the one found by locating or one chosen from a
 * pinyin-sorted list with letter headers, a letter bar and text search, and returns the choice to
 * the caller. onCreate starts the sequential permission chain and builds the presenters. It then
 * polls every three seconds: a Timer posts message 1 to a main-thread Handler until
 * MyApplication.isChangSchoolData turns true. At that point the list is loaded and sorted, and
 * polling stops. Location results arrive through setLocation and enable the confirm button.
 * Confirming or tapping a row saves did, the name and isOperation to shared preferences, sets
 * RESULT_OK with result and resultid extras, and finishes.
 */
package com.example.user.ddkd.GPSLocation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.GetLocation_newPresenter;
import com.example.user.ddkd.Presenter.Operation_Presenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.Operation_ViewImp;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.myView.diyDialog.MyLetterListView;
import com.example.user.ddkd.service.UpdateLocationService;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PinyinComparator;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The permission and value arrays pair up by position, for example READ_PHONE_STATE with 122 and
 * ACCESS_COARSE_LOCATION with 118; the proxy requests them in the order 122, 112, 110, 117, 118.
 */
@PermissionsRequestSync(permission = { Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION}, value = {
        122, 112, 110, 117, 118})
public class GetLocation_newActivity extends BaseActivity implements
        View.OnClickListener, Operation_ViewImp {
    private RelativeLayout surelocation;// 确定定位
    private ImageView setExit;// 取消
    private TextView handchoose;// 手动选择
    private TextView locremind;// 定位信息提醒
    private LinearLayout reflash;// 刷新
    private EditText input;// 搜索
    private ListView personlist;// listview
    private List<City> operationlist;// 数据源
    private ListAdapter listAdapter;// 数据适配器
    private SelResultAdapter selResultAdapter;// 搜索结果适配器
    // Read from preferences in onCreate; rerutnResult sets it to true, and when true the exit
    // button is shown.
    private boolean isOperation;
    // Replaced by the presenter's result on each non-empty search; SelResultAdapter reads this
    // field on every call, so the new list shows after notifyDataSetChanged.
    private List<City> selResultlists;// 搜索的结果
    private LinearLayout dataloading;// 同步数据模块
    private ListView seach_result;// 搜索结果列表
    private TextView tv_noresult;// 查询后没有结果
    // 点击选取的结果
    private String operation;
    // 取得对应按键字母代表的所在位置
    private HashMap<String, Integer> alphaIndexer;
    //存储索引字母
    private Set<String> set;
    // Initials that already have a visible header in the search list; a later row with the same
    // initial hides its header.
    private Set<String> setSel;
    // location and locId are filled by setLocation and returned when the user confirms.
    private String location;// 定位得到的名称
    private String locId;
    private GetLocation_newPresenter getLocationPresenter;
    private Operation_Presenter presenter;
    private TimerTask task;
    private Timer timer;
    private MyLetterListView myLetterListView;// 按字母查找
    private PinyinComparator pinyinComparator;
    // Reset to "" in initData, so the first city in sorted order always gets a header.
    private String lastLetter = "";
    // Output of initCityView; callers read it straight after the call.
    private boolean isVisible;
    // Created on the UI thread, so messages posted from the Timer thread are handled there and can
    // touch views; message 1 runs the data-ready check.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    IsChangOver();
                    break;
            }
        }
    };
    private boolean mReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_location);
        getLocationPresenter = new GetLocation_newPresenter(this);
        // Starts the permission chain; results come back through syncGranted and syncRationale.
        Permissions4M.get(this).requestSync();
        presenter = new Operation_Presenter(this);
        pinyinComparator = new PinyinComparator();
        set = new HashSet<>();
        setSel = new HashSet<>();
        selResultlists = new ArrayList<>();
        operationlist = new ArrayList<>();
        // The index map comes back through the getAlphsIndex callback below.
        presenter.getAlphsIndex();
        initOverlay();
        // Must run before the setExit visibility and adapter setup below, which use the views it
        // looks up.
        initView();
        isOperation = (Boolean) SharedPreferencesUtils.getParam(this,
                "isOperation", false);
        if (isOperation) {
            setExit.setVisibility(View.VISIBLE);
        } else {
            setExit.setVisibility(View.GONE);
        }
        listAdapter = new ListAdapter();
        selResultAdapter = new SelResultAdapter();
        // Only the search adapter is attached now; the full list adapter is attached in initData
        // once the data is ready.
        seach_result.setAdapter(selResultAdapter);
        selResultAdapter.notifyDataSetChanged();

        // Starts the three-second poll that waits for the list data.
        CheckData();
    }

    // Only two codes do work: 110 (WRITE_EXTERNAL_STORAGE) starts UpdateLocationService, and 118
    // (ACCESS_COARSE_LOCATION, the last in the chain) starts locating; the other codes are only
    // logged.
    @PermissionsGranted({ 122, 112, 110, 117,118})
    public void syncGranted(int code) {
        Log.i(">>>>>>>", "权限 " + code + "授权成功");
        switch (code) {
            case 122:
                break;
            case 110:
                UpdateLocationInfo();
                break;
            case 112:
                break;
            case 117:
                break;
            case 118:
                getLocationPresenter.StartLocation();
                break;
        }
    }

    // Only a denial of 118 acts: it shows the settings dialog. Other denials are only logged.
    @PermissionsDenied({122, 112, 110, 117,118})
    public void syncRationale(int code) {
        Log.e(">>>>>>>", "权限"+code+"：授权失败");
        switch (code) {
            case 122:
                break;
            case 110:
                break;
            case 112:
                break;
            case 117:
                break;
            case 118:
                showDialog();
                break;
        }
    }

    // The dialog cannot be cancelled, so the user must choose: "取消" finishes the activity, and
    // "设置" opens this app's details screen with request code 118.
    private void showDialog(){
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("当前应用需要打开定位功能，请点击 设置 前往。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance().finishActivity(GetLocation_newActivity.this);
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 118);
                    }
                })
                .setCancelable(false)
                .show();
    }

    // On return from the settings screen, locating starts again whatever resultCode is.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 118:
                getLocationPresenter.StartLocation();
                break;
        }
    }

    private void initView() {
        surelocation = (RelativeLayout) findViewById(R.id.surelocation);
        setExit = (ImageView) findViewById(R.id.setExit);
        handchoose = (TextView) findViewById(R.id.handchoose);
        locremind = (TextView) findViewById(R.id.locremind);
        reflash = (LinearLayout) findViewById(R.id.refalsh);
        input = (EditText) findViewById(R.id.input);
        personlist = (ListView) findViewById(R.id.list_view);
        dataloading = (LinearLayout) findViewById(R.id.dataloading);
        seach_result = (ListView) findViewById(R.id.search_result);
        myLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        tv_noresult = (TextView) findViewById(R.id.tv_noresult);
        myLetterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        handchoose.setOnClickListener(this);
        setExit.setOnClickListener(this);
        surelocation.setOnClickListener(this);
        // Stays disabled until setLocation receives a result other than "定位失败".
        surelocation.setEnabled(false);
        reflash.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text hides the full list and the letter bar, then shows either the
                // no-result text or the result list. Empty text restores the full list.
                if (s.toString() != null && !"".equals(s.toString())) {
                    selResultlists.clear();
                    // The old list is cleared first, then the field is pointed at the presenter's
                    // new list.
                    selResultlists = presenter.getSelResult(s.toString());
                    personlist.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    if (selResultlists.size() <= 0) {
                        tv_noresult.setVisibility(View.VISIBLE);
                        seach_result.setVisibility(View.GONE);
                    } else {
                        tv_noresult.setVisibility(View.GONE);
                        seach_result.setVisibility(View.VISIBLE);
                        selResultAdapter.notifyDataSetChanged();
                    }
                } else {
                    personlist.setVisibility(View.VISIBLE);
                    seach_result.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    tv_noresult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
    }

    private void UpdateLocationInfo() {
        Intent intent = new Intent(this, UpdateLocationService.class);
        startService(intent);
    }

    @Override
    public void getAlphsIndex(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    // loc must be non-null because equals is called on it. "定位失败" disables confirm, and any other
    // text enables it.
    @Override
    public void setLocation(String loc, String id) {
        locremind.setText(loc);
        if (loc.equals("定位失败")){
            surelocation.setEnabled(false);
        }else {
            surelocation.setEnabled(true);
        }
        locId = id;
        location = loc;
    }

    @Override
    public void errorGetLocation() {

    }

    // Setting the flag makes the next poll stop waiting and load whatever selectAllCity returns.
    @Override
    public void RefalshDataFAIL() {
        showToast("更新学校数据失败，请选择重新刷新");
        MyApplication.isChangSchoolData = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handchoose:

                break;
            case R.id.setExit:
                AppManager.getInstance().finishActivity(this);
                break;
            // Clearing the flag makes the new poll wait for fresh data again; the list is emptied
            // before the location info is requested.
            case R.id.refalsh:
                MyApplication.isChangSchoolData = false;
                operationlist.clear();
                getLocationPresenter.GetLoactionInfo();
                // CheckData cancels a poll still running before it starts a new one.
                CheckData();
                break;
            case R.id.surelocation:
                rerutnResult(location, locId);
                break;
        }
    }

    // Clear cancels any earlier timer first, so only one poll runs at a time. schedule(task, 0,
    // 3000) fires at once and then every 3000 ms. TimerTask runs on the timer's own thread, so it
    // only posts message 1 to the UI handler.
    private void CheckData() {
        Clear();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 0, 3 * 1000);
    }

    // When the flag is true, it loads the list, enables search, swaps the loading view for the
    // list and stops polling. Otherwise it keeps input disabled and the loading view shown until
    // the next tick.
    private void IsChangOver() {
        if (MyApplication.isChangSchoolData) {
            initData();
            input.setEnabled(true);
            personlist.setVisibility(View.VISIBLE);
            dataloading.setVisibility(View.GONE);
            Clear();
        } else {
            input.setEnabled(false);
            personlist.setVisibility(View.GONE);
            dataloading.setVisibility(View.VISIBLE);
        }
    }

    // Caches each city's header decision in seeState: 0 means unset, 1 means no header, 2 means
    // the first of its letter. lastLetter holds the last letter seen. Results depend on call order, so
    // the first pass must visit cities in sorted order.
    private void initCityView(City li) {
        // getPinyin must be non-empty here, because substring(0, 1) takes its first character.
        String s = li.getPinyin().substring(0, 1);
        if (li.getSeeState() == 0) {
            if (lastLetter.equals(s)) {
                isVisible = false;
                li.setSeeState(1);
            } else {
                isVisible = true;
                li.setSeeState(2);
                lastLetter = s;
            }
        } else if (li.getSeeState() == 1) {
            isVisible = false;
        } else {
            isVisible = true;
        }
    }

    // cancel stops all future runs. Nulling both fields lets CheckData and onDestroy call this
    // again without touching a cancelled timer.
    private void Clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    // Resets lastLetter and sorts before attaching the adapter, so the first initCityView pass
    // sees the cities in letter order. Clearing the flag makes a later refresh wait for new data.
    private void initData() {
        lastLetter = "";
        operationlist = presenter.selectAllCity();
        Collections.sort(operationlist, pinyinComparator);
        personlist.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        MyApplication.isChangSchoolData = false;
    }

    // Saves the choice before finishing, so a later onCreate reads isOperation as true and shows
    // the exit button.
    private void rerutnResult(String schName, String did) {
        SharedPreferencesUtils.setParam(this, "did", did);
        SharedPreferencesUtils.setParam(this, "operation", schName);
        SharedPreferencesUtils.setParam(this, "isOperation", true);
        Intent intent = new Intent();
        intent.putExtra("result", schName);
        intent.putExtra("resultid", did);
        setResult(RESULT_OK, intent);
        AppManager.getInstance().finishActivity(GetLocation_newActivity.this);
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    // Cancels pending requests by tag, stops locating and the poll, and clears the flag so the
    // next opening waits for data again.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.school_list");
        MyApplication.getQueue().cancelAll("ks.worker.locate");
        getLocationPresenter.StopLocation();
        Clear();
        MyApplication.isChangSchoolData = false;
    }

    // 按字母查找点击事件
    public class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            int position = 0;
            if (alphaIndexer.get(s) != null) {
                for (City ll : operationlist) {
                    initCityView(ll);
                    String Sub = ll.getPinyin().substring(0, 1);
                    if (Sub.toUpperCase().equals(s)) {
                        position = operationlist.indexOf(ll);
                        break;
                    }
                }
                personlist.setSelection(position);
            }
        }
    }

    // Captures the list and position at bind time and reads the name and did only when clicked.
    private class ItemOnclickListener implements View.OnClickListener {
        private int position;
        private List<City> list;

        public ItemOnclickListener(int position, List<City> list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            operation = list.get(position).getName();
            String did = list.get(position).getDid();
            rerutnResult(operation, did);
        }
    }

    // Reads operationlist on every call, so the new list assigned in initData is picked up after
    // notifyDataSetChanged.
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return operationlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.layout_operation_item, null);
            }
            TextView sortLetter = (TextView) view
                    .findViewById(R.id.sortLetter);
            TextView cityname = (TextView) view.findViewById(R.id.cityname);
            RelativeLayout cityitem = (RelativeLayout) view
                    .findViewById(R.id.cityitem);
            // A new listener is set on each bind, because a recycled view would otherwise keep the
            // position of its earlier row.
            cityitem.setOnClickListener(new ItemOnclickListener(position,
                    operationlist));
            City city = operationlist.get(position);
            cityname.setText(city.getName());
            String pinyin = city.getPinyin().substring(0, 1);
            // Sets isVisible, which is read on the next line to show or hide the letter header.
            initCityView(city);
            if (isVisible) {
                sortLetter.setVisibility(View.VISIBLE);
            } else {
                sortLetter.setVisibility(View.GONE);
            }
            sortLetter.setText(pinyin.toUpperCase());
            return view;
        }
    }

    public class SelResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selResultlists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.layout_operation_item, null);
            }
            TextView sortLetter = (TextView) view
                    .findViewById(R.id.sortLetter);
            RelativeLayout cityitem = (RelativeLayout) view
                    .findViewById(R.id.cityitem);
            TextView cityname = (TextView) view.findViewById(R.id.cityname);
            LinearLayout sortLetter_item = (LinearLayout)view.findViewById(R.id.sortLetter_item);
            // The sortLetter_item view is hidden for every search row.
            sortLetter_item.setVisibility(View.GONE);
            cityitem.setOnClickListener(new ItemOnclickListener(position, selResultlists));
            City city = selResultlists.get(position);
            cityname.setText(city.getName());
            String pinyin = city.getPinyin().substring(0, 1);
            // The first row bound with a given initial shows its letter and records it in setSel;
            // later rows with that initial hide theirs.
            if (setSel.contains(pinyin)){
                sortLetter.setVisibility(View.GONE);
            }else {
                sortLetter.setVisibility(View.VISIBLE);
                setSel.add(pinyin);
            }
            sortLetter.setText(pinyin.toUpperCase());
            return view;
        }
    }
}
