/*
 * Stores the Context passed in at construction and defines no other behaviour.
 */
package com.example.user.ddkd.printOs;

import android.content.Context;

import com.example.user.ddkd.utils.PerMissionUtils;

public class PrintOsUtils {
    private PerMissionUtils perMissionUtils;
    private Context context;

    public PrintOsUtils(Context context) {
        this.context = context;
    }
}
