/*
 * Gives services a thin front over two collaborators: the account id and account listener go to
 * the account session, and the three consume requests go unchanged to the consume gateway. Both
 * fields start null here, so a subclass must assign them before any method is called, or the call
 * throws a NullPointerException.
 */
package com.de.aligame.tv.tvservice;

import com.de.aligame.tv.bz.account.AccountSession;
import com.de.aligame.tv.bz.consume.ConsumeGateway;

public abstract class BaseService
{
  protected AccountSession accountSession;
  protected ConsumeGateway consumeGateway;

  public final String getAccountId()
  {
    return this.accountSession.getAccountId();
  }

  public final void requestConsumeToken(int amount, String orderId, String itemName, String description, Callbacks.ConsumeTokenCallback callback)
  {
    this.consumeGateway.requestConsumeToken(amount, orderId, itemName, description, callback);
  }

  public final void requestChargeAndConsume(long amount, String orderId, String description, Callbacks.ChargeAndConsumeCallback callback)
  {
    this.consumeGateway.requestChargeAndConsume(amount, orderId, description, callback);
  }

  public final void setAccountListener(AccountCallbacks.AccountListener listener)
  {
    this.accountSession.setAccountListener(listener);
  }

  public final void requestConsume(String token, ConsumeType consumeType, String orderId, Callbacks.ConsumeResponseCallback callback)
  {
    this.consumeGateway.requestConsume(token, consumeType, orderId, callback);
  }
}
