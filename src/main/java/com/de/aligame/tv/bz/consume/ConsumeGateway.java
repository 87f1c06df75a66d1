/*
 * Consume operations: get a consume token, charge and consume in one step, and spend a token under
 * a consume type. Each answers through its own callback.
 */
package com.de.aligame.tv.bz.consume;

import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.tvservice.ConsumeType;

public interface ConsumeGateway
{
  void requestConsumeToken(int amount, String orderId, String itemName, String description, Callbacks.ConsumeTokenCallback callback);

  void requestChargeAndConsume(long amount, String orderId, String description, Callbacks.ChargeAndConsumeCallback callback);

  void requestConsume(String token, ConsumeType consumeType, String orderId, Callbacks.ConsumeResponseCallback callback);
}
