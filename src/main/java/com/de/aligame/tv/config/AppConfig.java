/*
 * setTopService must run before the first call, because TopCall uses the stored service without a
 * null check. The session may change at any time and is read again on every call.
 */
package com.de.aligame.tv.config;

import com.de.aligame.topsdk.service.TopService;

/**
 * Process-wide settings of the client: the gateway transport and the session (the signed-in
 * user's access token) that every call carries.
 */
public final class AppConfig
{
  public static final String SDK_VERSION = "1.0.0";

  private static AppConfig instance;

  /**
   * Not volatile, so set it before other threads start posting calls.
   */
  private TopService topService;
  /**
   * volatile, so a new session is seen by the next call from any thread.
   */
  private volatile String session;

  public static synchronized AppConfig getInstance()
  {
    if (instance == null)
      instance = new AppConfig();
    return instance;
  }

  public void setTopService(TopService topService)
  {
    this.topService = topService;
  }

  public TopService getTopService()
  {
    return this.topService;
  }

  public void setSession(String session)
  {
    this.session = session;
  }

  public String getSession()
  {
    return this.session;
  }
}
