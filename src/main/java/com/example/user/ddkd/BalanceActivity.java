/*
 * Shows the user's income and withdrawal records together with the current balance. onResume
 * refreshes user info, whose success posts message 222 to show the stored balance, and it loads
 * withdrawal records only when register_status is 2. Record requests go through BalancePresenter,
 * whose results arrive in getListSUCCESS. That method sorts income records into three addon-type
 * buckets and points paymentlist, which MyAdapter renders, at one bucket or at the whole result.
 * Popup choices come back through isChoose as handler messages, and nowFunction and incomeType,
 * shared by the handler, the refresh thread and getListSUCCESS, decide which request runs and
 * which list is shown.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.Presenter.BalancePresenter;
import com.example.user.ddkd.View.IBaseView;
import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.myView.PopupWindow.MyPopupWindow;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.TimeUtil;
import com.example.user.ddkd.utils.UpdateUserInfoUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity implements View.OnClickListener, IBaseView<Payment>, MyPopupWindow.ChooseItemList {

	private TextView exit;
	private TextView textView;
	private ListView recordView;
	private TextView balance;
	private TextView tongzhi;
	/**
	 * Backs MyAdapter; getListSUCCESS reassigns it to nkdData, wnsData, jkdData or the received
	 * list itself, so it may be the same object as one of those.
	 */
	private List<Payment> paymentlist;
	private List<Payment> nkdData;
	private List<Payment> wnsData;
	private List<Payment> jkdData;
	private List<Payment> remoneyData;
	private ImageView choose;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Two fixed decimals for every amount shown, e.g. 12 becomes "12.00" and 3.456 becomes "3.46".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private BalancePresenter balancePresenter;
	private int incomeType = 0;// 0:nkd；1:wns；2:jkd；
	private int nowFunction = 2;// 1:余额记录；2:提现记录；
	private MyAdapter myAdapter;
	private MyPopupWindow myPopupWindow;
	private UpdateUserInfoUtils updateUserInfoUtils;
	/**
	 * Screen height in pixels, read in onCreate and handed to the popup each time it opens.
	 */
	private int height;
	/**
	 * Read from preferences on each onResume; 2 allows loading records, 0 or 1 means under review,
	 * and anything else, including the default -1, means not yet certified.
	 */
	private int register_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balance);
		paymentlist = new ArrayList<>();
		nkdData = new ArrayList<>();
		wnsData = new ArrayList<>();
		jkdData = new ArrayList<>();
		remoneyData = new ArrayList<>();
		myPopupWindow = new MyPopupWindow(this);
		updateUserInfoUtils = new UpdateUserInfoUtils(this);
		DisplayMetrics metric = new DisplayMetrics();

		balancePresenter = new BalancePresenter(this);

		initView();

		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;

		// The refresh listener set here reads nowFunction, so a pull refresh reloads whichever
		// record type was last chosen.
		changePragress();
		myAdapter = new MyAdapter();
		recordView.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The cast needs the stored value to be an Integer; with nothing stored, the default -1
		// falls through to the not-certified message below.
		register_status = (int) SharedPreferencesUtils.getParam(this, "register_status", -1);

		updateUserInfoUtils.UpdateUserInfoWithResult(new UpdateUserInfoUtils.UpdateUser_Result() {
			@Override
			public void UPDATE_SUCCESS() {
				// Posted to the main-thread handler, which then shows the balance saved in
				// preferences.
				handler.sendEmptyMessage(222);
			}

			@Override
			public void UPDATE_FAIL(String msg) {

			}

			@Override
			public void YDDL() {
				OutTimeUtils.getInstance(BalanceActivity.this).LoginOutTime(BalanceActivity.this, true);
			}
		});

		if (register_status == 2) {
			balancePresenter.getMoneyRecord();
			// This dialog is dismissed by getListSUCCESS, or by showToast, which closes it before
			// every toast.
			WiteUtils.showDialogAnyWhere(this, "正在加载...");
		} else if (register_status == 0 || register_status == 1) {
			showToast("您的捎客资料正在审核,通过后即可查看相应记录");
		} else {
			showToast("您还未进行捎客认证,认证后即可查看相应记录");
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		balance = (TextView) findViewById(R.id.balance);
		exit = (TextView) findViewById(R.id.tv_head_fanghui);
		tongzhi = (TextView) findViewById(R.id.tongzhi);
		textView = (TextView) findViewById(R.id.getmoney);
		recordView = (ListView) findViewById(R.id.listviewbalance);
		choose = (ImageView) findViewById(R.id.choose);

		exit.setOnClickListener(this);
		textView.setOnClickListener(this);
		choose.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_head_fanghui:
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.getmoney:
				Intent intent = new Intent(this, WithDrawActivity.class);
				startActivity(intent);
				break;
			case R.id.choose:
				myPopupWindow.showWindows(v, height);
				break;
			default:
				break;
		}
	}

	public void changePragress() {
		swipeRefreshLayout.setSize(swipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressViewEndTarget(true, 100);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.backgrod);
		swipeRefreshLayout.setColorSchemeResources(R.color.progress1, R.color.progress2, R.color.progress3,
				R.color.progress4
		);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs the presenter call off the main thread, then posts 111 once that call
				// returns so the handler stops the spinner and shows a toast.
				new Thread() {
					@Override
					public void run() {
						if (nowFunction == 1) {
							balancePresenter.getBalanceRecord();
						} else if (nowFunction == 2) {
							balancePresenter.getMoneyRecord();
						}
						handler.sendEmptyMessage(111);
					}
				}.start();
			}
		});
	}

	/**
	 * Runs on the main thread: 111 ends a pull refresh, 222 shows the stored balance, and 1 and 2
	 * are the what values sent by isChoose for the balance and withdrawal views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					swipeRefreshLayout.setRefreshing(false);
					showToast("已为您加载到最新记录");
					break;
				case 222:
					// The cast needs "money" to be stored as a Float; with nothing stored it shows
					// "0.00".
					balance.setText(decimalFormat.format((float) SharedPreferencesUtils.getParam(BalanceActivity.this, "money", 0.00f)));
					break;
				case 1: // 查看余额收支记录；
					// obj is the boxed Integer passed to isChoose(). Values other than 1 to 3
					// leave incomeType unchanged.
					int choice = (int) msg.obj;
					if (choice == 1) {
						incomeType = 0;
					} else if (choice == 2) {
						incomeType = 1;
					} else if (choice == 3) {
						incomeType = 2;
					}
					// Example: isChoose(1, 2) arrives here with obj 2, sets incomeType to 1, and
					// getListSUCCESS will then show wnsData.
					balancePresenter.getBalanceRecord();
					break;
				case 2: // 查看提现记录；
					balancePresenter.getMoneyRecord();
					break;
			}
		}
	};

	/**
	 * 选择余额记录还是提现记录；以及nkd/wns/jkd
	 */
	@Override
	public void isChoose(int function, int value) {
		// Set before the status check, so even when the request is refused, a later pull refresh
		// uses this function.
		nowFunction = function;
		if (register_status == 2) {
			// function becomes the message's what, so only 1 and 2 are handled; value travels
			// boxed as obj.
			Message msg = handler.obtainMessage(function, value);
			msg.sendToTarget();
		} else if (register_status == 0 || register_status == 1) {
			showToast("您的捎客资料正在审核,通过后即可查看相应记录");
		} else {
			showToast("您还未进行捎客认证,认证后即可查看相应记录");
		}
	}

	@Override
	public void getInfoSUCCESS(Payment info) {

	}

	@Override
	public void getListSUCCESS(List<Payment> data) {
		// Dismisses the loading dialog shown in onResume, then empties the buckets so repeated
		// loads do not pile up.
		WiteUtils.closeDialogAnyWhere();
		paymentlist.clear();
		nkdData.clear();
		wnsData.clear();
		jkdData.clear();
		// Visibility follows the full result size, not the chosen bucket, so an empty bucket shows
		// an empty list rather than the notice.
		if (data.size() == 0) {
			tongzhi.setVisibility(View.VISIBLE);
			recordView.setVisibility(View.GONE);
		} else {
			tongzhi.setVisibility(View.GONE);
			recordView.setVisibility(View.VISIBLE);
		}
		// Only records with an empty account count as income; each goes to a bucket by addons type
		// 0, 1 or 2, and withdrawals and other types stay out of the buckets.
		for (Payment pp : data) {
			if (TextUtils.isEmpty(pp.getAccount())) {
				if (pp.getAddonsType() == 0) {
					nkdData.add(pp);
				} else if (pp.getAddonsType() == 1) {
					wnsData.add(pp);
				} else if (pp.getAddonsType() == 2) {
					jkdData.add(pp);
				}
			}
		}
		// Example: nowFunction 1 with incomeType 2 shows jkdData, while nowFunction 2 shows every
		// record received, income and withdrawal alike.
		if (nowFunction == 1 && incomeType == 0) paymentlist = nkdData;
		else if (nowFunction == 1 && incomeType == 1) paymentlist = wnsData;
		else if (nowFunction == 1 && incomeType == 2) paymentlist = jkdData;
		else paymentlist = data;
		myAdapter.notifyDataSetChanged();


	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paymentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return paymentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row's holder from its tag when convertView is recycled, so findViewById
			// runs only for newly inflated rows.
			MyView myView = null;
			if (convertView == null) {
				myView = new MyView();
				convertView = getLayoutInflater().inflate(R.layout.balance_listview, null);
				myView.time = (TextView) convertView.findViewById(R.id.time);
				myView.date = (TextView) convertView.findViewById(R.id.date);
				myView.money = (TextView) convertView.findViewById(R.id.money);
				myView.flag = (ImageView) convertView.findViewById(R.id.flag);
				myView.status = (TextView) convertView.findViewById(R.id.status);
				myView.counter = (TextView) convertView.findViewById(R.id.counter);
				myView.statusreword = (TextView) convertView.findViewById(R.id.statusreword);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			Payment payment = paymentlist.get(position);
			if (payment != null) {
				// An empty account marks an income row; any other value is a withdrawal to that
				// account.
				if (TextUtils.isEmpty(payment.getAccount())) {
					if (payment.getAddonsType() == 1) {
						myView.flag.setImageResource(R.drawable.funaction_wns);
					} else if (payment.getAddonsType() == 0) {
						myView.flag.setImageResource(R.drawable.funaction_nkd);
					} else if (payment.getAddonsType() == 2) {
						myView.flag.setImageResource(R.drawable.funaction_jkd);
					}
					// Falls back to the full money when receiver income is zero for types 0 and 1:
					// receiverIncome 0.0 and money 5 on type 1 shows "+5.00", while type 2 would
					// show "+0.00".
					double realMoney = payment.getReceiverIncome();
					if (realMoney == 0.0 && (payment.getAddonsType() == 1 || payment.getAddonsType() == 0))
						realMoney = payment.getMoney();
					myView.statusreword.setText("交易号:");
					// For income rows, the create time itself is shown as the transaction number.
					myView.counter.setText(String.valueOf(payment.getCreateDate()));
					myView.status.setVisibility(View.GONE);
					myView.money.setText("+" + decimalFormat.format(realMoney));
				} else {
					myView.status.setVisibility(View.VISIBLE);
					// State 0 is pending review, 1 is success, and every other value is shown as
					// failed.
					if (payment.getState() == 0) {
						myView.status.setText("(审核中)");
						myView.status.setTextColor(getResources().getColor(R.color.text3));
					} else if (payment.getState() == 1) {
						myView.status.setText("(提现成功)");
						myView.status.setTextColor(getResources().getColor(R.color.green));
					} else {
						myView.status.setText("(提现失败)");
						myView.status.setTextColor(getResources().getColor(R.color.red));
					}
					myView.statusreword.setText("提现至账户:");
					myView.counter.setText(payment.getAccount());
					myView.flag.setImageResource(R.drawable.outmoney);
					myView.money.setText("-" + decimalFormat.format(payment.getMoney()));
				}
				// createDate is in milliseconds and is passed in seconds. The result must hold
				// date and time separated by two spaces, or dateTime[1] throws.
				String[] dateTime = TimeUtil.getStrTime(payment.getCreateDate() / 1000).split("  ");
				myView.time.setText(dateTime[1]);
				myView.date.setText(dateTime[0]);
			} else {
				Log.e(">>>>>>>>>>>>", "payment的内容为空");
			}

			return convertView;
		}

		private class MyView {
			TextView date;
			TextView time;
			TextView money;
			ImageView flag;
			TextView status;
			TextView counter;
			TextView statusreword;
		}
	}

	@Override
	public void showToast(String message) {
		// Closing the loading dialog here lets any message the presenter reports also end the
		// spinner.
		WiteUtils.closeDialogAnyWhere();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loginOutTime() {
		// Handles a session timeout reported by the presenter the same way as YDDL in onResume.
		OutTimeUtils.getInstance(this).LoginOutTime(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests queued under these three tags in the application-wide queue when the
		// screen goes away.
		MyApplication.getQueue().cancelAll("ks.worker.userinfo");
		MyApplication.getQueue().cancelAll("ks.worker.withdraw_records");
		MyApplication.getQueue().cancelAll("ks.worker.balance_list");
	}
}
