/*
 * Common base of the gateway answer models: fastjson fills errorResponse from the error_response
 * key, and each check below reads only that one field.
 */
package com.de.aligame.topsdk.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.de.aligame.http.model.TopErrorRsp;

/**
 * Base of the answer models. A body parsed straight from an error answer keeps its error part,
 * so the checks below also hold for such a body.
 */
public class BaodianRspBase
{
  @JSONField(name = "error_response")
  public TopErrorRsp.ErrorBody errorResponse;

  public boolean isTopSuccess()
  {
    return this.errorResponse == null;
  }

  public boolean isAuthInvalide()
  {
    // The error code is compared with ==, so the check works only while code is a primitive.
    return (this.errorResponse != null) && (this.errorResponse.code == TopErrorRsp.CODE_INVALID_SESSION);
  }

  /**
   * Subclasses override this to also require their own body; the base version accepts any answer
   * without an error part.
   */
  public boolean isDataValid()
  {
    return isTopSuccess();
  }
}
