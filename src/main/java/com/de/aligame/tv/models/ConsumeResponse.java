/*
 * One model serves two answers. The consume call and the consume query use different top-level
 * keys, and each key has its own setter, so either answer fills the same response field.
 * getRespBody substitutes an empty body for a missing one. isDataValid accepts only an answer
 * whose order carries a non-empty result.
 */
package com.de.aligame.tv.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;

/**
 * Answer of a consume or of a consume query; both carry a coin_consume_order.
 */
public class ConsumeResponse extends BaodianRspBase
{
  private RespBody response;

  @JSONField(name = "baodian_consume_response")
  public void setConsumeResponse(RespBody response)
  {
    this.response = response;
  }

  @JSONField(name = "baodian_consume_get_response")
  public void setConsumeGetResponse(RespBody response)
  {
    this.response = response;
  }

  /**
   * Never null: an absent body reads as one without an order.
   */
  public RespBody getRespBody()
  {
    // A new empty body is built on each call and is not stored.
    return this.response != null ? this.response : new RespBody();
  }

  @Override
  public boolean isDataValid()
  {
    CoinConsumeOrder order = getRespBody().getCoinConsumeOrder();
    // TextUtils.isEmpty treats null and "" alike, so an order whose result is missing or empty
    // fails; for example, result "" gives false.
    return (order != null) && (!TextUtils.isEmpty(order.getResult()));
  }

  public static class RespBody
  {
    @JSONField(name = "coin_consume_order")
    public CoinConsumeOrder coinConsumeOrder;

    public CoinConsumeOrder getCoinConsumeOrder()
    {
      return this.coinConsumeOrder;
    }
  }

  public static class CoinConsumeOrder
  {
    private String result;
    private String creditPeriod;

    /**
     * "success", "unknown" or "fail".
     */
    public String getResult()
    {
      return this.result;
    }

    @JSONField(name = "result")
    public void setResult(String result)
    {
      this.result = result;
    }

    /**
     * Repayment deadline of a loan consume, "yyyy-MM-dd HH:mm:ss"; empty otherwise.
     */
    public String getCredit_period()
    {
      return this.creditPeriod;
    }

    @JSONField(name = "credit_period")
    public void setCredit_period(String creditPeriod)
    {
      this.creditPeriod = creditPeriod;
    }
  }
}
