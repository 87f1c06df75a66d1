/*
 * Singleton that sends the consume calls through TopCall and hands each parsed model to its
 * callback. requestConsume sends a token string, such as the one requestConsumeToken delivers,
 * together with a consume type label and an order id. No other state passes between the calls.
 */
package com.de.aligame.tv.bz.consume;

import com.de.aligame.tv.bz.TopCall;
import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.ConsumeResponse;
import com.de.aligame.tv.models.ConsumeTokenRsp;
import com.de.aligame.tv.models.TokenBean;
import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.tvservice.ConsumeType;
import com.taobao.de.aligame.http.core.api.TopRequest;

public final class ConsumeGatewayImpl implements ConsumeGateway
{
  private static ConsumeGatewayImpl instance;

  public static synchronized ConsumeGatewayImpl getInstance()
  {
    if (instance == null)
      instance = new ConsumeGatewayImpl();
    return instance;
  }

  /**
   * The token reaches the callback even when it is not available; its error code tells why.
   */
  @Override
  public void requestConsumeToken(int amount, String orderId, String itemName, String description, final Callbacks.ConsumeTokenCallback callback)
  {
    // item_name and description may be null; null values never reach the form.
    TopRequest request = new TopRequest("baodian.consume.token.get").putParam("amount", amount).putParam("order_id", orderId)
        .putParam("item_name", itemName).putParam("description", description);
    TopCall.post(request, ConsumeTokenRsp.class, new TopCall.CallbackListener<ConsumeTokenRsp>(callback) {
      @Override
      protected void onModel(ConsumeTokenRsp model)
      {
        // The whole answer model goes to TokenBean.buildFromObj, not only the token string.
        callback.onReceiveConsumeToken(TokenBean.buildFromObj(model));
      }
    });
  }

  @Override
  public void requestChargeAndConsume(long amount, String orderId, String description, final Callbacks.ChargeAndConsumeCallback callback)
  {
    // This is the same gateway method as ChargeServiceImpl.payWithExtra, but amount is a long
    // here, and item_name and extra are not sent.
    TopRequest request = new TopRequest("baodian.charge.chargetoconsume").putParam("amount", amount).putParam("order_id", orderId)
        .putParam("description", description);
    TopCall.post(request, ChargeAndConsume.class, new TopCall.CallbackListener<ChargeAndConsume>(callback) {
      @Override
      protected void onModel(ChargeAndConsume model)
      {
        callback.onChargeAndConsume(model);
      }
    });
  }

  @Override
  public void requestConsume(String token, ConsumeType consumeType, String orderId, final Callbacks.ConsumeResponseCallback callback)
  {
    // A null consume type leaves consume_type out of the form, because TopService drops null
    // values. Otherwise the type's label is sent.
    TopRequest request = new TopRequest("baodian.consume").putParam("token", token)
        .putParam("consume_type", consumeType == null ? null : consumeType.getLabel()).putParam("order_id", orderId);
    TopCall.post(request, ConsumeResponse.class, new TopCall.CallbackListener<ConsumeResponse>(callback) {
      @Override
      protected void onModel(ConsumeResponse model)
      {
        callback.onConsumeResponse(model);
      }
    });
  }
}
