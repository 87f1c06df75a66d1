/*
 * Contract for reading the cached account id and starting a user-info fetch that answers a
 * listener.
 */
package com.de.aligame.tv.bz.account;

import com.de.aligame.tv.tvservice.AccountCallbacks;

public interface AccountSession
{
  /**
   * Id of the user last fetched; null before the first fetch.
   */
  String getAccountId();

  /**
   * Fetches the session's user info now and answers the listener once.
   */
  void setAccountListener(AccountCallbacks.AccountListener listener);
}
