/*
 * Singleton that carries out each charge operation as one gateway call through TopCall. Each
 * method builds a request, names the model class for fastjson to fill, and passes that model to
 * its callback in onModel. Errors and expired sessions go through the callback's BaseCallback
 * half. payAndConsume and payWithExtra send the same call.
 */
package com.de.aligame.tv.bz.charge;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;
import com.de.aligame.tv.bz.TopCall;
import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.CoinChargeOrder;
import com.de.aligame.tv.models.ConsumeResponse;
import com.de.aligame.tv.tvservice.ChargeCallbacks;
import com.taobao.de.aligame.http.core.api.TopRequest;

public final class ChargeServiceImpl implements ChargeService
{
  private static ChargeServiceImpl instance;

  /**
   * synchronized, so threads calling at the same time always get one shared instance.
   */
  public static synchronized ChargeServiceImpl getInstance()
  {
    if (instance == null)
      instance = new ChargeServiceImpl();
    return instance;
  }

  /**
   * The order id is the charge order's Alipay order id, or the order id it was made with when that
   * is no consume token. For a consume token the gateway answers "not found".
   */
  @Override
  public void fetchChargeOrder(String orderId, final ChargeCallbacks.ChargeOrderCallback callback)
  {
    // The order sits inside the response wrapper. ChargeOrderRsp maps the
    // baodian_charge_order_get_response key onto the ChargeAndConsume body type, and the order is
    // then taken from that body.
    TopCall.post(new TopRequest("baodian.charge.order.get").putParam("order_id", orderId), ChargeOrderRsp.class,
        new TopCall.CallbackListener<ChargeOrderRsp>(callback) {
          @Override
          protected void onModel(ChargeOrderRsp model)
          {
            callback.onChargeOrder(model.response.getCoin_charge_order());
          }
        });
  }

  @Override
  public void fetchConsumeResponse(String orderId, final ChargeCallbacks.ConsumeQueryCallback callback)
  {
    // ConsumeResponse maps both the consume key and the consume-query key, so the same model
    // serves this query and ConsumeGatewayImpl.requestConsume.
    TopCall.post(new TopRequest("baodian.consume.get").putParam("order_id", orderId), ConsumeResponse.class,
        new TopCall.CallbackListener<ConsumeResponse>(callback) {
          @Override
          protected void onModel(ConsumeResponse model)
          {
            callback.onConsumeResponse(model);
          }
        });
  }

  @Override
  public void payAndConsume(String orderId, String itemName, String description, String amount, String extra, ChargeCallbacks.PayCallback callback)
  {
    // Sends exactly the same request as payWithExtra, with the same arguments.
    payWithExtra(orderId, itemName, description, amount, extra, callback);
  }

  @Override
  public void payWithExtra(String orderId, String itemName, String description, String amount, String extra, final ChargeCallbacks.PayCallback callback)
  {
    // This is the same gateway method as ConsumeGatewayImpl.requestChargeAndConsume, but it also
    // sends item_name and extra. amount is passed as a string. Any null argument is left out of
    // the form by TopService.
    TopRequest request = new TopRequest("baodian.charge.chargetoconsume").putParam("amount", amount).putParam("order_id", orderId)
        .putParam("item_name", itemName).putParam("description", description).putParam("extra", extra);
    TopCall.post(request, ChargeAndConsume.class, new TopCall.CallbackListener<ChargeAndConsume>(callback) {
      @Override
      protected void onModel(ChargeAndConsume model)
      {
        callback.onPay(model);
      }
    });
  }

  /**
   * Only the response key is mapped here; error_response comes from BaodianRspBase.
   */
  public static class ChargeOrderRsp extends BaodianRspBase
  {
    @JSONField(name = "baodian_charge_order_get_response")
    public ChargeAndConsume.ChargeAndConsumeRespBody response;
  }
}
