// Stand-in for Baidu navi SDK's BNaviSettingManager (com.baidu.navisdk.adapter), not served by any registry (a renderer).
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/** Guidance display and voice settings; accepted, as this stand-in renders no guidance. */
public final class BNaviSettingManager {
    private BNaviSettingManager() {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }

    public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
    }

    public static void setNaviSdkParam(Bundle params) {
    }
}
