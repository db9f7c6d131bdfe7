/*
 * Turns push messages into order-list updates and system notifications. Each intent carries a JSON
 * payload in Context and a message kind in Title. onHandleIntent parses them on the IntentService
 * worker thread and dispatches on newOrder, POINT, SYSMSG or USERCANCEL, ignoring any other kind.
 * A bound client registers an IJD callback through JDBinder. Order handlers call it only when the
 * isRunningMainActivity preference is true and a callback is set, and newOrder falls back to a
 * notification otherwise.
 */
package com.example.user.ddkd.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.JieDanActivity;
import com.example.user.ddkd.LoginActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.utils.SysMsgUtils;
import com.google.gson.Gson;

public class NewJPushReceiverServer extends IntentService {
    /**
     * Set and cleared only through JDBinder; null means no client is listening, and every call
     * site checks for it.
     */
    private IJD ijd;
    /**
     * Holds the last parsed system message so that showNotified(3) can read its title and content;
     * it must be set before that call.
     */
    private AnnounceInfo announceInfo;
    private Gson gson;
    private boolean runingState;

    /**
     * Callback a bound client implements to mirror order changes; its methods run on the worker
     * thread that executes onHandleIntent.
     */
    public interface IJD {
        void Add(QOrderInfo qOrderInfo);

        void Delete(QOrderInfo qOrderInfo);

        void showtoast(String toast);

        void showMsgAir();

        void ShowWaitAir();
    }

    /**
     * Returned by onBind; SendIJD stores the client's callback and DelIJD clears it again.
     */
    public class JDBinder extends Binder {
        public void SendIJD(IJD ijd) {
            NewJPushReceiverServer.this.ijd = ijd;
        }

        public void DelIJD() {
            NewJPushReceiverServer.this.ijd = null;
        }
    }

    public NewJPushReceiverServer() {
        super("JPushReceiverServer");

    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String JContext = intent.getExtras().getString("Context");
        String JTitle = intent.getExtras().getString("Title");
        gson = new Gson();
        // Read again for every message, so each one sees the current running state of the main
        // screen.
        runingState = (boolean) SharedPreferencesUtils.getParam(this, "isRunningMainActivity", false);
        if (!TextUtils.isEmpty(JContext) && !TextUtils.isEmpty(JTitle)) {
            // Parsed once before dispatch and reused as the added order for newOrder and the
            // removed order for POINT; USERCANCEL parses its own copy.
            QOrderInfo info = gson.fromJson(JContext, QOrderInfo.class);
            if (JTitle.equals("newOrder")) {
                try {
                    if (runingState) {
                        if (ijd != null)
                            ijd.Add(info);
                    } else {
                        showNotified(1);
                    }
                } catch (Exception e) {
                    Log.e(">>>>>>XGReceiverService", "newOrder信息有误");
                }
            } else if (JTitle.equals("POINT")) {
                try {
                    Robres robres = gson.fromJson(JContext, Robres.class);
                    // The directed-order notification is posted whether or not the main screen is
                    // running.
                    showNotified(2);
                    String waitingNum = (String) SharedPreferencesUtils.getParam(this, "waitingNum", "0");
                    // Stores the waiting count only when it changed and is not -1: with 2 stored,
                    // a num of 3 stores 3, while a num of -1 or 2 leaves it as is.
                    if (!waitingNum.equals(robres.getNum()) && !"-1".equals(robres.getNum()))
                        SharedPreferencesUtils.setParam(this, "waitingNum", robres.getNum());

                    if (runingState) {

                        if (ijd != null) {
                            ijd.Delete(info);
                            ijd.ShowWaitAir();
                        }

                    }

                } catch (Exception e) {
                    Log.e(">>>JPushReceiverService", "POINT信息有误");
                }
            } else if (JTitle.equals("SYSMSG")) {
                try {
                    announceInfo = gson.fromJson(JContext, AnnounceInfo.class);
                    // The message is saved and the client's indicator shown before the
                    // notification is posted, whatever the running state.
                    SysMsgUtils.getInstance(this).saveSystemMsg(announceInfo);
                    if (ijd != null)
                        ijd.showMsgAir();
                    showNotified(3);
                } catch (Exception e) {
                    Log.e(">>>>>", "JPush System Message Exception Error");
                }
            } else if (JTitle.equals("USERCANCEL")) {
                try {
                    QOrderInfo qOrderInfo = gson.fromJson(JContext, QOrderInfo.class);
                    if (runingState) {
                        if (ijd != null) {
                            ijd.Delete(qOrderInfo);
                        }
                    }
                } catch (Exception e) {
                    Log.e(">>>XGReceiverService", "USERCANCEL信息有误");
                }

            }
        }

    }


    /**
     * Builds and posts one of three notifications chosen by showId: 1 for a new order, 2 for a
     * directed order, 3 for the stored system message. When loginstatic is 1 the tap opens the
     * matching screen, otherwise LoginActivity.
     */
    private void showNotified(int showId) {
        NotificationManager nm;
        Notification.Builder builder;
        String title = null;
        String content = null;
        String ticker = null;
        Intent notificationIntent = null;
        String login_state = (String) SharedPreferencesUtils.getParam(this, "loginstatic", "0");
        if (showId == 1) {
            title = "您有一个新的订单可抢";
            content = "您有一个新的订单可抢";
            ticker = "有单可以抢啦！还在等什么！";
            if (login_state.equals("1")) {
                notificationIntent = new Intent(this, JieDanActivity.class);
            } else {
                notificationIntent = new Intent(this, LoginActivity.class);
            }
        } else if (showId == 2) {
            title = "您有一个指定订单";
            content = "请查看订单列表";
            ticker = "您有一个指定订单";
            if (login_state.equals("1")) {
                notificationIntent = new Intent(this, DingDanNewActivity.class);
            } else {
                notificationIntent = new Intent(this, LoginActivity.class);
            }
        } else if (showId == 3) {
            title = announceInfo.getTitle();
            content = announceInfo.getContent();
            ticker = announceInfo.getContent();
            if (login_state.equals("1")) {
                notificationIntent = new Intent(this, Announce.class);
            } else {
                notificationIntent = new Intent(this, LoginActivity.class);
            }
        }
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new Notification.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(ticker);
        //跳转的类
        PendingIntent contentIntent = PendingIntent.getActivity(this, showId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.head_icon);

        builder.setPriority(Notification.PRIORITY_MAX);
        Notification notification = builder.getNotification();
        // Assigning rather than or-ing makes auto-cancel the only flag, so a tap dismisses the
        // notification; the default sound is then added to the defaults.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        nm.notify(showId, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new JDBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Gson target for the POINT payload; only num is read here, while orderid and flag are filled
     * from the same JSON.
     */
    class Robres {
        private String num;
        private String orderid;
        private String flag;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }


        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
