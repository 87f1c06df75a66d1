/*
 * Holder for the account listener: success delivers the fetched user info, and failures arrive
 * through the inherited BaseCallback methods.
 */
package com.de.aligame.tv.tvservice;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.models.BaseCallback;

public final class AccountCallbacks
{
  public static interface AccountListener extends BaseCallback
  {
    void onReceiveUserInfo(BaodianUserInfo userInfo);
  }
}
