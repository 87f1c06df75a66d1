/*
 * Forwards debug and info messages to android.util.Log only while enabled; setEnabled controls
 * this, and logging starts off.
 */
package com.yunos.mc.utils;

import android.util.Log;

public class McLog {
    static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
