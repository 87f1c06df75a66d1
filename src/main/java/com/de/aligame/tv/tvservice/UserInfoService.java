/*
 * Gives an account listener a name under this interface; it adds nothing to AccountListener.
 */
package com.de.aligame.tv.tvservice;

public interface UserInfoService
{
  public static interface UserInfoListener extends AccountCallbacks.AccountListener
  {
  }
}
