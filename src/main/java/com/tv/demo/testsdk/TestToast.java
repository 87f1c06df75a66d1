/*
 * Shows a short toast on the main thread from whatever thread calls show, using
 * SDKTestActivity.mContext.
 */
package com.tv.demo.testsdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示提示, SDK回调多在其他线程
 */
public class TestToast {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String s) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // mContext is read when the runnable runs, not when show was called.
                Toast.makeText(SDKTestActivity.mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
