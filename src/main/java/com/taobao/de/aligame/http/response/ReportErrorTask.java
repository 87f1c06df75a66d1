/*
 * A posted step that hands a failure and the raw body text to the handler's listener when run.
 */
package com.taobao.de.aligame.http.response;

final class ReportErrorTask implements Runnable
{
  private final ResponseHandler handler;
  private final Throwable error;
  private final String content;

  ReportErrorTask(ResponseHandler handler, Throwable error, String content)
  {
    this.handler = handler;
    this.error = error;
    this.content = content;
  }

  @Override
  public void run()
  {
    this.handler.listener.onFailure(this.error, this.content);
  }
}
