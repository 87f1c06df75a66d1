/*
 * Collects app and device details once in init and keeps them in static fields, which toJsonParams
 * then packs with a caller-supplied nick into a JSON object string. Until init runs the fields
 * hold empty strings or null, so init must come first; PayStatistics reads the SDK version through
 * getSdkVersion. Device ids fall back to fixed strings when telephony gives nothing, and the cloud
 * id falls back to an empty string when its class cannot be loaded.
 */
package com.de.aligame.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AppInfo {

    private static String appId = "";
    private static String channel = "";
    private static String appVersion = "";
    private static String packageName = "";
    private static String os;
    private static String osVersion;
    private static String utdid;
    protected static String sdkVersion;
    private static String deviceModel;
    private static String resolution;
    private static String imei;
    private static String imsi;

    private static Context context;

    public static String getAppId() {
        return appId;
    }

    /**
     * Shorter and longer side of the default display in pixels, whatever the orientation; both
     * stay 0 if no window manager or display is found.
     */
    public static int screenMin = 0;
    public static int screenMax = 0;

    /**
     * Builds a fresh map on each call, so the output always reflects the current static fields;
     * imei and imsi are not part of it.
     */
    public static String toJsonParams(String userNick) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("app_version", appVersion);
        params.put("channel", channel);
        params.put("os", os);
        params.put("os_version", osVersion);

        params.put("usernick", userNick);
        params.put("utdid", utdid);
        params.put("sdk_version", sdkVersion);
        params.put("device_model", deviceModel);
        params.put("resolution", resolution);
        return JSON.toJSONString(params);
    }

    /**
     * 初始化基础信息
     */
    public static void init(Context c, String appid, String sdkver) {
        appId = appid;
        utdid = getCloudUuid();
        channel = ChannelUtils.getChannel(c);
        context = c;

        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display;
            DisplayMetrics metrics = new DisplayMetrics();
            display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
                // Example: metrics of 1080 wide by 1920 high give screenMin 1080 and screenMax
                // 1920, the same result as a 1920 by 1080 landscape reading.
                screenMin = Math.min(metrics.widthPixels, metrics.heightPixels);
                screenMax = Math.max(metrics.widthPixels, metrics.heightPixels);
            }
        }

        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // A box without telephony has no manager; the defaults below stand in.
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                // Newer systems deny device ids to ordinary apps; the defaults below stand in.
            }
        }

        if (TextUtils.isEmpty(imei))
            imei = "123451234567890";
        if (TextUtils.isEmpty(imsi))
            imsi = "123456789012345";

        // Reset before the lookup, so a failed package query leaves appVersion empty rather than
        // holding a value from an earlier init call.
        appVersion = "";
        packageName = "";
        try {
            packageName = c.getPackageName();
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The system is reported as aliyunos when the VM name contains lemur in any letter case or
        // the ro.yunos.version system property is set, and as android otherwise.
        boolean aliyunos = (System.getProperty("java.vm.name") != null && System.getProperty("java.vm.name").toLowerCase().contains("lemur")) || System.getProperty("ro.yunos.version") != null;
        os = aliyunos ? "aliyunos" : "android";
        osVersion = android.os.Build.VERSION.RELEASE;
        sdkVersion = sdkver;
        deviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        // Longer side first, so the 1080 by 1920 example becomes 1920x1080; with no display found
        // it is 0x0.
        resolution = screenMax + "x" + screenMin;
    }

    public static String getChannel() {

        return channel;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Calls a static no-argument getCloudUUID through reflection, so the class need not exist at
     * build time; any failure, including the class being absent, is swallowed and yields an empty
     * string.
     */
    private static String getCloudUuid() {
        String cloudUuid = "";
        try {
            Class clzz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
            Method method = clzz.getMethod("getCloudUUID");
            cloudUuid = (String) method.invoke(null);
        } catch (Exception e) {
        }
        return cloudUuid;
    }


}
