// Stand-in for Baidu navi SDK's BaiduNaviManager (com.baidu.navisdk.adapter), not served by any registry (a renderer):
// init succeeds, a route of a start and an end node is "planned" and handed to the navigator.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    public interface NavEventListener {
        void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle);
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** ttsCallback, ttsHandler and ttsListener go unused: this stand-in speaks nothing. */
    public void init(Activity activity, String sdcardRoot, String appFolderName, NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsListener) {
        listener.initStart();
        inited = true;
        listener.initSuccess();
    }

    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
                                RoutePlanListener listener, NavEventListener eventListener) {
        if (inited && nodes != null && nodes.size() >= 2) {
            listener.onJumpToNavigator();
        } else {
            listener.onRoutePlanFailed();
        }
    }

    public void uninit() {
        inited = false;
    }
}
