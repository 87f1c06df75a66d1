/*
 * Mapped from the error JSON by field annotation. For {"error_response":{"code":401,"msg":"x"}},
 * isSessionInvalid is true and getErrorCode gives "401". Without an error_response object, both
 * getters return "" and isSessionInvalid is false.
 */
package com.taobao.de.aligame.http.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The whole error body: {"error_response":{"code":n,"msg":"..."}}.
 */
public class TopErrorRsp
{
  /** The gateway's code for a missing, unknown or expired session. */
  public static final int CODE_INVALID_SESSION = 401;

  @JSONField(name = "error_response")
  public ErrorBody errorResponse;

  public boolean isSessionInvalid()
  {
    return (this.errorResponse != null) && (this.errorResponse.code == CODE_INVALID_SESSION);
  }

  public String getErrorCode()
  {
    return this.errorResponse == null ? "" : String.valueOf(this.errorResponse.code);
  }

  public String getErrorMsg()
  {
    return this.errorResponse == null ? "" : this.errorResponse.msg;
  }

  public static class ErrorBody
  {
    public int code;
    public String msg;
  }
}
