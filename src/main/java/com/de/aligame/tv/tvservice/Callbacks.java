/*
 * Groups the result callbacks for the consume flow, one per request: the charge-and-consume
 * response, the consume response and the parsed consume token. Each also extends BaseCallback.
 */
package com.de.aligame.tv.tvservice;

import com.de.aligame.tv.models.BaseCallback;
import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.ConsumeResponse;
import com.de.aligame.tv.models.TokenBean;

public final class Callbacks
{
  public static abstract interface ChargeAndConsumeCallback extends BaseCallback
  {
    public abstract void onChargeAndConsume(ChargeAndConsume chargeAndConsume);
  }

  public static abstract interface ConsumeResponseCallback extends BaseCallback
  {
    public abstract void onConsumeResponse(ConsumeResponse consumeResponse);
  }

  public static abstract interface ConsumeTokenCallback extends BaseCallback
  {
    public abstract void onReceiveConsumeToken(TokenBean tokenBean);
  }
}
