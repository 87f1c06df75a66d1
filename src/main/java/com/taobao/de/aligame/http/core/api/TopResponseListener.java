/*
 * Lists the four outcomes of a call: cancelled, transport error, business result, or a gateway
 * error body.
 */
package com.taobao.de.aligame.http.core.api;

import com.taobao.de.aligame.http.model.TopErrorRsp;

/**
 * Result of one gateway call, on the main thread.
 */
public interface TopResponseListener
{
  void onHttpRecvCancelled(TopRequest request);

  void onHttpRecvError(TopRequest request, Throwable error, String errorMsg);

  void onBusinessOK(TopRequest request, Object result);

  void onBusinessError(TopRequest request, TopErrorRsp error);
}
