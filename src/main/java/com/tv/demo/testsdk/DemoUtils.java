/*
 * Checks and opens network settings through SDKTestActivity.mContext, which is set only in that
 * activity's onCreate, so both calls need it created first.
 */
package com.tv.demo.testsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络检查与网络设置, 使用SDKTestActivity.mContext
 */
public class DemoUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) SDKTestActivity.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    public static void startNetworkSetting() {
        SDKTestActivity.mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
