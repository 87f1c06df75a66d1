/*
 * fastjson fills response from the answer key and fills Body.token by field name. The error part
 * comes from BaodianRspBase.
 */
package com.de.aligame.tv.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;

/**
 * Answer of the consume-token call: {"baodian_consume_token_get_response":{"token":"..."}}.
 */
public class ConsumeTokenRsp extends BaodianRspBase
{
  @JSONField(name = "baodian_consume_token_get_response")
  public Body response;

  /**
   * Null when the body or its token is absent.
   */
  public String obtainToken()
  {
    return this.response == null ? null : this.response.token;
  }

  public static class Body
  {
    public String token;
  }
}
