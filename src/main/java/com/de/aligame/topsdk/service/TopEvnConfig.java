/*
 * Maps each gateway environment to the name of the system property that holds its URL. getApiUrl
 * reads the property again on every call, so a value set after startup still applies to later
 * requests.
 */
package com.de.aligame.topsdk.service;

/**
 * 网关环境。网关地址是一项设置（系统属性），代码里不写主机名。
 */
public enum TopEvnConfig
{
  TOP_ENV_CONFIG_ONLINE("tv.gateway.url");

  private final String urlProperty;

  private TopEvnConfig(String urlProperty)
  {
    this.urlProperty = urlProperty;
  }

  /**
   * The gateway URL set under this environment's system property; null when it is not set.
   */
  public String getApiUrl()
  {
    return System.getProperty(this.urlProperty);
  }

  public String getUrlProperty()
  {
    return this.urlProperty;
  }
}
