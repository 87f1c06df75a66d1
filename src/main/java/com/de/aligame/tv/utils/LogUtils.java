/*
 * Thin wrappers over android.util.Log; the one-argument forms use the fixed TAG, the two-argument
 * form uses the caller's tag.
 */
package com.de.aligame.tv.utils;

import android.util.Log;

public final class LogUtils
{
  private static final String TAG = "AliDE";

  public static void d(String msg)
  {
    Log.d(TAG, msg);
  }

  public static void d(String tag, String msg)
  {
    Log.d(tag, msg);
  }

  public static void v(String msg)
  {
    Log.v(TAG, msg);
  }
}
