/*
 * Sends error and info messages to the Android log under one fixed tag, so the app's messages can
 * be filtered together.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.Util;

import android.util.Log;

public class ULog {
    private static final String TAG = "ProfAttendance";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
