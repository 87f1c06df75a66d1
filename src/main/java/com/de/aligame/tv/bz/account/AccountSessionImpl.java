/*
 * Keeps the last user info from baodian.user.info.get in a process-wide singleton.
 * setAccountListener posts the call. On success, the anonymous listener stores the info in the
 * volatile field before passing it on, so getAccountId and getUserNick can read it from any thread
 * afterwards. An error leaves the stored info unchanged.
 */
package com.de.aligame.tv.bz.account;

import com.alibaba.fastjson.annotation.JSONField;
import com.de.aligame.topsdk.models.BaodianRspBase;
import com.de.aligame.tv.bz.TopCall;
import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.tvservice.AccountCallbacks;
import com.taobao.de.aligame.http.core.api.TopRequest;

public final class AccountSessionImpl implements AccountSession
{
  private static AccountSessionImpl instance;

  /**
   * volatile because it is written by the thread that delivers the answer and read by callers on
   * other threads.
   */
  private volatile BaodianUserInfo lastUserInfo;

  public static synchronized AccountSessionImpl getInstance()
  {
    if (instance == null)
      instance = new AccountSessionImpl();
    return instance;
  }

  @Override
  public String getAccountId()
  {
    // The field is read into a local once, so a concurrent update cannot swap it between the null
    // check and the getter.
    BaodianUserInfo info = this.lastUserInfo;
    return info == null ? null : info.getUserId();
  }

  public String getUserNick()
  {
    BaodianUserInfo info = this.lastUserInfo;
    // Returns null before any fetch succeeds. Once a fetch has succeeded, the nick is never null,
    // because the model turns a missing nick into "".
    return info == null ? null : info.getUserNick();
  }

  @Override
  public void setAccountListener(final AccountCallbacks.AccountListener listener)
  {
    // The listener also serves as the BaseCallback, so errors and expired sessions reach it
    // through CallbackListener.
    TopCall.post(new TopRequest("baodian.user.info.get"), UserInfoRsp.class, new TopCall.CallbackListener<UserInfoRsp>(listener) {
      @Override
      protected void onModel(UserInfoRsp model)
      {
        // The info is stored before the listener is notified, so the listener can already read
        // getAccountId.
        lastUserInfo = model.response.userInfo;
        listener.onReceiveUserInfo(model.response.userInfo);
      }
    });
  }

  public static class UserInfoRsp extends BaodianRspBase
  {
    @JSONField(name = "baodian_user_info_get_response")
    public Body response;
  }

  public static class Body
  {
    @JSONField(name = "user_info")
    public BaodianUserInfo userInfo;
  }
}
