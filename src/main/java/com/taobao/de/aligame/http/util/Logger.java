/*
 * Writes error lines under one fixed tag.
 */
package com.taobao.de.aligame.http.util;

import android.util.Log;

public final class Logger
{
  private static final String TAG = "TopHttp";

  public static void error(String msg)
  {
    Log.e(TAG, msg);
  }
}
