/*
 * Holder of the charge callbacks. Each adds one success method to BaseCallback, so an implementer
 * handles onError, onAuthExpire and its own result. ChargeServiceImpl calls each success method
 * from the matching TopCall listener.
 */
package com.de.aligame.tv.tvservice;

import com.de.aligame.tv.models.BaseCallback;
import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.CoinChargeOrder;
import com.de.aligame.tv.models.ConsumeResponse;

public final class ChargeCallbacks
{
  public static interface ChargeOrderCallback extends BaseCallback
  {
    void onChargeOrder(CoinChargeOrder order);
  }

  public static interface ConsumeQueryCallback extends BaseCallback
  {
    void onConsumeResponse(ConsumeResponse consumeResponse);
  }

  public static interface PayCallback extends BaseCallback
  {
    void onPay(ChargeAndConsume chargeAndConsume);
  }
}
