/*
 * Writes one verbose line per body: the model's simple name, then " <- ", then the body text.
 */
package com.taobao.de.aligame.http.util;

import android.util.Log;

import com.taobao.de.aligame.http.response.ResponseConfig;

/**
 * Logs each answer body with the model it is parsed into.
 */
public final class Recorder
{
  public static void record(ResponseConfig.Parser parser, String content)
  {
    Log.v("TopHttp", parser + " <- " + content);
  }
}
