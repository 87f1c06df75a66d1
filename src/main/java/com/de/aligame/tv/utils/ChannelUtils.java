/*
 * Reads the value from the app's own ApplicationInfo, which is loaded with GET_META_DATA so that
 * metaData is filled.
 */
package com.de.aligame.tv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel: the manifest meta-data "channel", else "default".
 */
public final class ChannelUtils
{
  public static String getChannel(Context context)
  {
    try
    {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // Both a missing meta-data bundle and a missing key fall through to the default.
      if (info.metaData != null && info.metaData.get("channel") != null)
        return String.valueOf(info.metaData.get("channel"));
    }
    catch (Exception e)
    {
      LogUtils.v(e.toString());
    }
    // Also reached after any exception above, so the caller always gets a non-null channel.
    return "default";
  }
}
