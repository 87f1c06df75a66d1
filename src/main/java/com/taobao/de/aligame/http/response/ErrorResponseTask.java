/*
 * A posted step that hands a parsed error body to the handler's listener when run.
 */
package com.taobao.de.aligame.http.response;

import com.taobao.de.aligame.http.model.TopErrorRsp;

final class ErrorResponseTask implements Runnable
{
  private final ResponseHandler handler;
  private final TopErrorRsp model;

  ErrorResponseTask(ResponseHandler handler, TopErrorRsp model)
  {
    this.handler = handler;
    this.model = model;
  }

  @Override
  public void run()
  {
    this.handler.listener.onErrorResponse(this.model);
  }
}
