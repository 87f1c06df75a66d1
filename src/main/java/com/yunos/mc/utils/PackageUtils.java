/*
 * Package checks that go through the Context held in AppContext, so setContext must have run
 * first. isInstalled maps NameNotFoundException from the PackageManager to false. isRunning scans
 * the running app processes and returns false when that list is null.
 */
package com.yunos.mc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.yunos.mc.app.AppContext;

import java.util.Arrays;
import java.util.List;

public class PackageUtils {

    public static boolean isInstalled(PackageTarget target) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(target.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning(String packageName) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A package counts as running if a process is named after it or lists it among its
                // packages.
                if (packageName.equals(info.processName)
                        || (info.pkgList != null && Arrays.asList(info.pkgList).contains(packageName))) {
                    return true;
                }
            }
        }
        return false;
    }
}
