/*
 * Holds a method name and its parameters as strings, for example putParam("page", 2) stores "2".
 * The linked map keeps insertion order, putParam returns this so calls can be chained, and
 * getParams hands out the live map.
 */
package com.taobao.de.aligame.http.core.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次网关调用：接口名和它的参数。
 */
public class TopRequest
{
  private final String apiMethod;
  private final Map<String, String> params = new LinkedHashMap<String, String>();

  public TopRequest(String apiMethod)
  {
    this.apiMethod = apiMethod;
  }

  public String getApiMethod()
  {
    return this.apiMethod;
  }

  /**
   * A null value leaves the parameter out.
   */
  public TopRequest putParam(String key, Object value)
  {
    if (value != null)
      this.params.put(key, String.valueOf(value));
    return this;
  }

  public Map<String, String> getParams()
  {
    return this.params;
  }
}
