/*
 * Routes statistics log lines to android.util.Log at debug, warning or error level; in error, "" +
 * msg turns a null message into the text null.
 */
package com.taobao.statistic.core;

import android.util.Log;

/**
 * Log output of the statistics code.
 */
public final class TBSLog {

    public static void log(int level, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(int level, String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
