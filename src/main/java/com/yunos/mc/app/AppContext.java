/*
 * Static holder of the app Context shared by the library; setContext must run first, since
 * getAppPackageName dereferences it.
 */
package com.yunos.mc.app;

import android.content.Context;
import android.os.Looper;

public class AppContext {
    private static Context context = null;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppPackageName() {
        return context.getPackageName();
    }

    /**
     * Gives the calling thread a Looper, so account calls made on worker threads can create handlers.
     */
    public static void prepare() {
        // Looper.prepare throws if the thread already has a Looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
