/*
 * Defines four outcomes: start, a parsed model, a gateway error body, or a failure with the raw
 * text.
 */
package com.taobao.de.aligame.http.response;

import com.taobao.de.aligame.http.model.TopErrorRsp;

/**
 * What ResponseHandler reports, on the main thread.
 */
public interface ResponseListener
{
  void onStart();

  void onSuccess(Object model);

  void onErrorResponse(TopErrorRsp error);

  void onFailure(Throwable error, String content);
}
