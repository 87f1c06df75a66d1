/*
 * Every hook does nothing by default, so subclasses override only what they need; mode is kept for
 * them.
 */
package com.taobao.de.aligame.http.client;

/**
 * Receives the raw answer of one request: onStart, then onSuccess with a 2xx body or onFailure
 * with the error and the body, if any.
 */
public abstract class ResponseCallback
{
  protected final byte mode;

  public ResponseCallback(byte mode)
  {
    this.mode = mode;
  }

  public void onStart()
  {
  }

  public void onSuccess(byte[] data)
  {
  }

  public void onFailure(Throwable err, byte[] data)
  {
  }
}
