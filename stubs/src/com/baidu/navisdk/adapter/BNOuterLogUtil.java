// Stand-in for Baidu navi SDK's BNOuterLogUtil (com.baidu.navisdk.adapter), not served by any registry.
package com.baidu.navisdk.adapter;

public final class BNOuterLogUtil {
    private BNOuterLogUtil() {
    }

    /** The stand-in logs nothing. */
    public static void setLogSwitcher(boolean on) {
    }
}
