/*
 * A posted step that tells the handler's listener a request started.
 */
package com.taobao.de.aligame.http.response;

final class StartTask implements Runnable
{
  private final ResponseHandler handler;

  StartTask(ResponseHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    this.handler.listener.onStart();
  }
}
