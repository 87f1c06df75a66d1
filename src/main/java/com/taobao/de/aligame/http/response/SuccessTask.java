/*
 * A posted step that hands the parsed model to the handler's listener when run.
 */
package com.taobao.de.aligame.http.response;

final class SuccessTask implements Runnable
{
  private final ResponseHandler handler;
  private final Object model;

  SuccessTask(ResponseHandler handler, Object model)
  {
    this.handler = handler;
    this.model = model;
  }

  @Override
  public void run()
  {
    this.handler.listener.onSuccess(this.model);
  }
}
