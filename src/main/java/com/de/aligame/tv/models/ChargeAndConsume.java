/*
 * Wraps a response whose body sits under the key "baodian_charge_chargetoconsume_response".
 * Fastjson maps that key to the nested body through the annotated field and accessor pair, and the
 * body holds the coin charge order under "coin_charge_order". Callers read the order through
 * getChargeOrder, which returns null while no body is set. isDataValid accepts the response only
 * once the order carries a non-empty pay info.
 */
package com.de.aligame.tv.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;

public class ChargeAndConsume extends BaodianRspBase
{
  @JSONField(name = "baodian_charge_chargetoconsume_response")
  private ChargeAndConsumeRespBody response;

  public static void main(String[] args)
  {
    System.out.println("hello world.");
  }

  @JSONField(name = "baodian_charge_chargetoconsume_response")
  public ChargeAndConsumeRespBody getBaodian_charge_chargetoconsume_response()
  {
    return this.response;
  }

  public CoinChargeOrder getChargeOrder()
  {
    if (this.response != null)
      return this.response.coinChargeOrder;
    return null;
  }

  @Override
  public boolean isDataValid()
  {
    // Each check guards the next dereference, so a missing body or order yields false instead of
    // throwing.
    return (this.response != null) && (this.response.coinChargeOrder != null) && (!TextUtils.isEmpty(this.response.coinChargeOrder.getPay_info()));
  }

  @JSONField(name = "baodian_charge_chargetoconsume_response")
  public void setBaodian_charge_chargetoconsume_response(ChargeAndConsumeRespBody response)
  {
    this.response = response;
  }

  public static class ChargeAndConsumeRespBody
  {
    @JSONField(name = "coin_charge_order")
    private CoinChargeOrder coinChargeOrder;

    @JSONField(name = "coin_charge_order")
    public CoinChargeOrder getCoin_charge_order()
    {
      return this.coinChargeOrder;
    }

    @JSONField(name = "coin_charge_order")
    public void setCoin_charge_order(CoinChargeOrder coinChargeOrder)
    {
      this.coinChargeOrder = coinChargeOrder;
    }
  }
}
