/*
 * Sends every SDK message to Android's log at error level, whatever its importance.
 */
package com.sysaria.sdk.base;

import android.util.Log;

public class SGameLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
