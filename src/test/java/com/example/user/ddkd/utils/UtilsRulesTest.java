/*
 * Exercises SharedPreferencesUtils and TimeUtil under Robolectric, which supplies the Application
 * used as the preferences Context.
 */
package com.example.user.ddkd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The preference helper's typed round trip and the time formatting the order lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void preferencesKeepTheirTypeAndFallBackToTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "token", "Bearer abc");
        SharedPreferencesUtils.setParam(app, "state", 3);
        SharedPreferencesUtils.setParam(app, "sound", false);
        assertEquals("Bearer abc", SharedPreferencesUtils.getParam(app, "token", ""));
        // Each read passes a default of the stored value's type and expects that type back, so 3
        // returns as an Integer and false as a Boolean.
        assertEquals(3, SharedPreferencesUtils.getParam(app, "state", 0));
        assertEquals(false, SharedPreferencesUtils.getParam(app, "sound", true));
        assertEquals("none", SharedPreferencesUtils.getParam(app, "missing", "none"));
        SharedPreferencesUtils.removeParam(app, "token");
        assertEquals("", SharedPreferencesUtils.getParam(app, "token", ""));
        SharedPreferencesUtils.clearAllParam(app);
        assertEquals(0, SharedPreferencesUtils.getParam(app, "state", 0));
    }

    @Test
    public void timesAreSecondsFormattedInTheLocalZone() {
        TimeZone old = TimeZone.getDefault();
        // The expected strings hold only in GMT+8, so the default zone is pinned here and restored
        // in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 1488326400 seconds is 2017-03-01 00:00 UTC, hence 08:00 in GMT+8; getStrTime
            // separates date and time with two spaces.
            assertEquals("2017/03/01  08:00", TimeUtil.getStrTime(1488326400L));
            assertEquals("2017/03/01", TimeUtil.getStrTime2(1488326400L));
            assertTrue(TimeUtil.getStrTime(0).startsWith("1970/01/01"));
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
