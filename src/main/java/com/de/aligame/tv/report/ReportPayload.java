/*
 * Collects report fields in a hash map and serialises them to a JSON object string with fastjson;
 * a later put with the same key replaces the earlier value.
 */
package com.de.aligame.tv.report;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public final class ReportPayload
{
  private static ReportMarker listener = null;

  private HashMap<String, Object> params = new HashMap<String, Object>();

  public final String toJson()
  {
    return JSON.toJSONString(this.params);
  }

  public final void put(String key, Object value)
  {
    this.params.put(key, value);
  }

  public static abstract interface ReportMarker
  {
  }

}
