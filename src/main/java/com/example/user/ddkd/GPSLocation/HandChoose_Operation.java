/*
 * Lets the user pick a city from a pinyin-sorted list, either by scrolling with a letter sidebar
 * or by typing a search, and returns the choice to the calling screen. City data comes from
 * Operation_Presenter; the full list feeds ListAdapter and search hits feed SelResultAdapter, and
 * both adapters show a letter header only on the first row of each letter. Tapping a row saves its
 * did in the "config" preferences and finishes with the name and did as the result. The refresh
 * button asks GetLocation_newPresenter for new data, then polls MyApplication.isChangSchoolData
 * every three seconds through the activity's handler until it turns true and reloads the list.
 */
package com.example.user.ddkd.GPSLocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class HandChoose_Operation extends BaseActivity implements Operation_ViewImp, View.OnClickListener {
    private Operation_Presenter presenter;
    private String operation;
    /**
     * The full city list that the letter sidebar and ListAdapter read. Adapters read this field on
     * each call, so replacing the list object is picked up by the next notifyDataSetChanged.
     */
    private List<City> allCitylist;
    private ListView personlist;
    private LinearLayout dataloading;
    private ListAdapter listAdapter;
    private SelResultAdapter selResultAdapter;
    private ListView seach_result;
    private TextView remind;
    private MyLetterListView myLetterListView;
    /**
     * Letters that already got a header in the current search results. It is reset on each
     * non-empty text change.
     */
    private Set<String> setSel;
    private List<City> operationlist;
    /**
     * Current search hits. The field is replaced on every non-empty query, and SelResultAdapter
     * reads it on each call.
     */
    private List<City> selResultlists;
    private EditText input;
    private PinyinComparator pinyinComparator;
    /**
     * Map from letter to index, delivered through the getAlphsIndex callback. The sidebar listener
     * ignores any letter that has no entry here.
     */
    private HashMap<String, Integer> alphaIndexer;
    private Set<String> set;
    /**
     * Out-value of initCityView. It must be read right after that call, before another city is
     * processed.
     */
    private boolean isVisible;
    private TextView setExit;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private Timer timer;
    private LinearLayout refalsh;
    private GetLocation_newPresenter getlocationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any exception during setup is caught and logged under a fixed tag, so the steps
            // after the one that failed do not run.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_operation);
            presenter = new Operation_Presenter(this);
            sharedPreferences = getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            pinyinComparator = new PinyinComparator();
            set = new HashSet<>();
            setSel = new HashSet<>();
            selResultlists = new ArrayList<>();
            operationlist = new ArrayList<>();
            listAdapter = new ListAdapter();
            selResultAdapter = new SelResultAdapter();
            getlocationPresenter = new GetLocation_newPresenter(this);
            initOverlay();
            // initView must run before seach_result is used below, because it assigns that field
            // and the other views.
            initView();
            presenter.getAlphsIndex();
            seach_result.setAdapter(selResultAdapter);
            selResultAdapter.notifyDataSetChanged();
            initData();
        } catch (Exception e) {
            Log.e(">>>>>Exception", "Hand Exception");
        }
    }

    private void initData() {
        // Resetting lastLetter makes header decisions start again from the first city. Cities that
        // already carry a non-zero seeState keep their earlier decision.
        lastLetter = "";
        operationlist.clear();
        // The earlier list object is cleared and then replaced by a fresh list from the presenter.
        operationlist = presenter.selectAllCity();
        //排序
        Collections.sort(operationlist, pinyinComparator);
        personlist.setVisibility(View.VISIBLE);
        dataloading.setVisibility(View.GONE);
        personlist.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Created with no Looper, so this handler runs on the thread that builds the activity. Timer
     * threads can post to it, and the view updates in IsChangOver then run on that thread.
     */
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
    private TimerTask task;

    /**
     * Polls every 3000 ms, starting at once. The timer thread only posts message 1, so IsChangOver
     * touches views on the thread that owns the handler. A poll still running is cancelled first.
     */
    private void CheckData() {
        Clear();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 0, 3000);
    }

    /**
     * Runs once for each poll tick. When the flag is set, it reloads the sorted list, unlocks the
     * search box and stops the timer. Otherwise it keeps the loading view shown and the list and
     * input disabled until a later tick.
     */
    private void IsChangOver() {
        if (MyApplication.isChangSchoolData) {
            initData();
            input.setEnabled(true);
            Clear();
        } else {
            dataloading.setVisibility(View.VISIBLE);
            personlist.setVisibility(View.GONE);
            input.setEnabled(false);
        }
    }

    private void initView() {
        setExit = (TextView) findViewById(R.id.tv_head_fanghui);

        myLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        input = (EditText) findViewById(R.id.input);
        personlist = (ListView) findViewById(R.id.list_view);
        seach_result = (ListView) findViewById(R.id.search_result);
        remind = (TextView) findViewById(R.id.tv_noresult);
        refalsh = (LinearLayout) findViewById(R.id.refalsh);
        dataloading = (LinearLayout) findViewById(R.id.dataloading);

        setExit.setOnClickListener(this);
        refalsh.setOnClickListener(this);
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text swaps the full list and sidebar for the search results. Empty
                // text restores them.
                if (s.toString() != null && !"".equals(s.toString())) {
                    selResultlists.clear();
                    // Clearing setSel lets the first hit of each letter in the new results show
                    // its header again.
                    setSel.clear();
                    selResultlists = presenter.getSelResult(s.toString());
                    personlist.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    // With no hits, only the no-result text is shown and the results list is
                    // hidden.
                    if (selResultlists.size() <= 0) {
                        remind.setVisibility(View.VISIBLE);
                        seach_result.setVisibility(View.GONE);
                    } else {
                        remind.setVisibility(View.GONE);
                        seach_result.setVisibility(View.VISIBLE);
                        selResultAdapter.notifyDataSetChanged();
                    }
                } else {
                    personlist.setVisibility(View.VISIBLE);
                    seach_result.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    remind.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private boolean mReady;

    @Override
    public void initOverlay() {
        // The LayoutParams built below are not attached to any view within this method.
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //控件不接受焦点
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, //控件不接受触摸
                PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setLocation(String loaction, String key) {
    }

    @Override
    public void getAlphsIndex(HashMap<String, Integer> alphSIndex) {
        alphaIndexer = alphSIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(HandChoose_Operation.this);
                break;
            case R.id.refalsh:
                // The flag is reset before polling starts. The first tick runs at delay 0, and if
                // the flag were still true from an earlier load, that tick would reload the old
                // data at once.
                MyApplication.isChangSchoolData = false;
                operationlist.clear();
                getlocationPresenter.GetLoactionInfo();
                CheckData();
                break;
            default:
                break;
        }
    }

    @Override
    public void RefalshDataFAIL() {

    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(HandChoose_Operation.this).LoginOutTime(HandChoose_Operation.this, true);
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(HandChoose_Operation.this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void errorGetLocation() {

    }

    /**
     * Stops any running poll. Because of the null checks, it can be called repeatedly, for example
     * from CheckData, IsChangOver and onDestroy.
     */
    private void Clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
    }

    private String lastLetter = "";

    /**
     * Decides whether this city's row shows its letter header and sets isVisible for the caller to
     * read right after. seeState 0 means not decided yet, 1 means header hidden, 2 means header
     * shown. The first time a city is seen, it gets a header only if its first pinyin letter
     * differs from lastLetter, the letter of the previous undecided city. The result is then stored on
     * the city, so later scrolling reuses it instead of depending on call order. Example: sorted
     * "beijing", "baoding", "chengdu" seen in order get states 2, 1, 2.
     */
    private void initCityView(City city) {
        // substring(0, 1) needs a non-empty pinyin, and an empty one throws
        // StringIndexOutOfBoundsException. The adapters and the sidebar listener use the same
        // expression.
        String letter = city.getPinyin().substring(0, 1);
        if (city.getSeeState() == 0) {
            if (lastLetter.equals(letter)) {
                //隐藏
                isVisible = false;
                city.setSeeState(1);
            } else {
                //显示
                isVisible = true;
                city.setSeeState(2);
                lastLetter = letter;
            }
        } else if (city.getSeeState() == 1) {
            //隐藏
            isVisible = false;
        } else {
            isVisible = true;
        }
    }

    /**
     * Captures the position and the list that were in use when the row was bound, so a click reads
     * from that same list.
     */
    private class ItemOnclickListener implements View.OnClickListener {
        private int position;
        private List<City> list;

        public ItemOnclickListener(int position, List<City> list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            operation = list.get(position).getName();
            String did = list.get(position).getDid();
            SharedPreferences.Editor editor = sharedPreferences.edit();  //存放配置信息
            editor.putString("did", did);
            // commit writes the did synchronously before the result is returned. The caller
            // receives the name under "result" and the did under "resultid".
            editor.commit();
            Intent intent = new Intent();
            intent.putExtra("result", operation);
            intent.putExtra("resultid", did);
            setResult(RESULT_OK, intent);
            AppManager.getInstance().finishActivity(HandChoose_Operation.this);
        }
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return operationlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the City. Rows read operationlist directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A recycled row view is reused. A new click listener is set on every bind, so the
                // row always points at its current position.
                view = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
            }
            TextView sortLetter = (TextView) view.findViewById(R.id.sortLetter);
            TextView cityname = (TextView) view.findViewById(R.id.cityname);
            RelativeLayout cityitem = (RelativeLayout) view.findViewById(R.id.cityitem);
            cityitem.setOnClickListener(new ItemOnclickListener(position, operationlist));
            City city = operationlist.get(position);
            cityname.setText(city.getName());
            String letter = city.getPinyin().substring(0, 1);
            // initCityView sets isVisible, and the header visibility below reads it immediately.
            initCityView(city);
            if (isVisible) {
                sortLetter.setVisibility(View.VISIBLE);
            } else {
                sortLetter.setVisibility(View.GONE);
            }
            sortLetter.setText(letter.toUpperCase());
            return view;
        }

    }

    //返回的搜索结果列表
    public class SelResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the current selResultlists field, so a list replaced in onTextChanged shows
            // after notifyDataSetChanged.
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
            }
            TextView sortLetter = (TextView) view.findViewById(R.id.sortLetter);
            RelativeLayout cityitem = (RelativeLayout) view.findViewById(R.id.cityitem);
            TextView cityname = (TextView) view.findViewById(R.id.cityname);
            cityitem.setOnClickListener(new ItemOnclickListener(position, selResultlists));
            City city = selResultlists.get(position);
            cityname.setText(city.getName());
            String letter = city.getPinyin().substring(0, 1);
            // setSel remembers letters that already got a header in this search's results. Only the
            // first row bound for a letter shows its header; rows bound later for that letter hide
            // it.
            if (setSel.contains(letter)) {
                sortLetter.setVisibility(View.GONE);
            } else {
                sortLetter.setVisibility(View.VISIBLE);
                setSel.add(letter);
            }
            sortLetter.setText(letter.toUpperCase());
            return view;
        }
    }

    /**
     * 触摸字母索引时，将列表定位到该字母的第一项
     */
    public class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters missing from alphaIndexer do nothing. The listener assumes alphaIndexer has
            // already been delivered.
            if (alphaIndexer.get(s) != null) {
                int position = 0;
                // Scans the sorted list for the first city whose uppercased first letter equals s.
                // For example, touching "C" over beijing, baoding, chengdu selects position 2. If
                // nothing matches, position stays 0.
                for (City city : operationlist) {
                    // Calling initCityView here fixes seeState, in list order, for each city
                    // scanned before the match, even when those rows have not been drawn yet.
                    initCityView(city);
                    String letter = city.getPinyin().substring(0, 1);
                    if (letter.toUpperCase().equals(s)) {
                        position = operationlist.indexOf(city);
                        break;
                    }
                }
                personlist.setSelection(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and then the poll timer, so no further ticks are posted after the
        // activity is destroyed.
        presenter.isOver();
        Clear();
        super.onDestroy();
    }
}
