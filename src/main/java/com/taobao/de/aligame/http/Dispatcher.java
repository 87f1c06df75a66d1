/*
 * Lazily makes one shared instance under the class lock; its handler is bound to the main looper,
 * so posted tasks run on the main thread in the order they were posted.
 */
package com.taobao.de.aligame.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted tasks on the main thread.
 */
public final class Dispatcher
{
  private static Dispatcher instance;

  private final Handler handler = new Handler(Looper.getMainLooper());

  public static synchronized Dispatcher getInstance()
  {
    if (instance == null)
      instance = new Dispatcher();
    return instance;
  }

  public void post(Runnable task)
  {
    this.handler.post(task);
  }
}
