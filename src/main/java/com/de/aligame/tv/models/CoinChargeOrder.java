/*
 * fastjson model of a charge order. The setters carry the JSONField names, so parsing fills the
 * private fields from the three snake_case keys, and the snake_case getters return the values
 * unchanged.
 */
package com.de.aligame.tv.models;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A charge order: the pay info that starts the Alipay step, its Alipay order id and its trade
 * status ("paid" or "unpaid").
 */
public class CoinChargeOrder
{
  private String payInfo;
  private String alipayOrderId;
  private String tradeStatus;

  public String getPay_info()
  {
    return this.payInfo;
  }

  @JSONField(name = "pay_info")
  public void setPay_info(String payInfo)
  {
    this.payInfo = payInfo;
  }

  public String getAlipay_order_id()
  {
    return this.alipayOrderId;
  }

  @JSONField(name = "alipay_order_id")
  public void setAlipay_order_id(String alipayOrderId)
  {
    this.alipayOrderId = alipayOrderId;
  }

  /**
   * This is the raw string from the answer; it is not checked against the two documented values.
   */
  public String getTrade_status()
  {
    return this.tradeStatus;
  }

  @JSONField(name = "trade_status")
  public void setTrade_status(String tradeStatus)
  {
    this.tradeStatus = tradeStatus;
  }
}
