// Stand-in for Baidu navi SDK's BNRouteGuideManager (com.baidu.navisdk.adapter), not served by any registry (a
// renderer): the guidance view is a plain View.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    public interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        return new View(activity);
    }
}
