/*
 * Charge operations: look up a charge order, query a consume by order id, and pay for an item.
 * Each answers through its own callback type, which also carries the shared error events.
 */
package com.de.aligame.tv.bz.charge;

import com.de.aligame.tv.tvservice.ChargeCallbacks;

public interface ChargeService
{
  void fetchChargeOrder(String orderId, ChargeCallbacks.ChargeOrderCallback callback);

  void fetchConsumeResponse(String orderId, ChargeCallbacks.ConsumeQueryCallback callback);

  void payAndConsume(String orderId, String itemName, String description, String amount, String extra, ChargeCallbacks.PayCallback callback);

  void payWithExtra(String orderId, String itemName, String description, String amount, String extra, ChargeCallbacks.PayCallback callback);
}
