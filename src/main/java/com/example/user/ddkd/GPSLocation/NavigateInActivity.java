/*
 * Reads the start node from the launching intent, shows its name and coordinates, and embeds the
 * guidance view that BNRouteGuideManager's onCreate returns into the guide frame. The back button
 * and the end of guidance both close the screen through AppManager.
 */
package com.example.user.ddkd.GPSLocation;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;

/**
 * Turn-by-turn guidance for the route DingDan_ZRS planned: shows the start node (extra
 * "routePlanNode") and the navi guidance view; closes on back or when the guidance ends.
 */
public class NavigateInActivity extends BaseActivity implements View.OnClickListener,
        BNRouteGuideManager.OnNavigationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigate);
        // The launching intent must carry extras, with a BNRoutePlanNode under
        // DingDan_ZRS.ROUTE_PLAN_NODE.
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras().getSerializable(DingDan_ZRS.ROUTE_PLAN_NODE);
        ((TextView) findViewById(R.id.navigate_from)).setText("起点：" + node.getName()
                + " (" + node.getLongitude() + ", " + node.getLatitude() + ")");
        ((FrameLayout) findViewById(R.id.navigate_guide)).addView(BNRouteGuideManager.getInstance().onCreate(this, this));
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
    }

    /**
     * Only the back button is registered with this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onNaviGuideEnd() {
        AppManager.getInstance().finishActivity(this);
    }
}
