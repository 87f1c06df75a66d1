/*
 * Acts as an entry point: construction binds the charge, account, consume and report services, and
 * each public method forwards its arguments to one of them. The four-argument constructor also
 * configures the shared AppConfig and AppInfo; the no-argument form only binds and relies on
 * whatever those already hold. Lottery calls go straight to LotteryGateway.getInstance(), and
 * score submission goes to ReportManager, not through the bound fields.
 */
package com.de.aligame.tv.tvservice;

import android.content.Context;

import com.de.aligame.topsdk.service.TopService;
import com.de.aligame.tv.bz.account.AccountSessionImpl;
import com.de.aligame.tv.bz.charge.ChargeService;
import com.de.aligame.tv.bz.charge.ChargeServiceImpl;
import com.de.aligame.tv.bz.consume.ConsumeGatewayImpl;
import com.de.aligame.tv.report.ReportManager;
import com.de.aligame.tv.report.ReportService;
import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.utils.AppInfo;
import com.de.aligame.tv.bz.lottery.LotteryGateway;
import com.taobao.de.aligame.http.core.api.TopResponseListener;
import com.taobao.de.aligame.http.response.ResponseListener;

public final class TvService extends BaseService
{
  protected ChargeService chargeService;
  protected ReportService reportService;
  /**
   * Set only by the four-argument constructor; stays null after the no-argument one.
   */
  private AppConfig appConfig;

  public TvService()
  {
    // Assigns the fields inherited from BaseService, which its forwarding methods dereference.
    initServices();
  }

  /**
   * Sets the TopService on the shared AppConfig and initialises AppInfo before binding services.
   * Both are process-wide, so each instance built this way sets them again. AppInfo gets the SDK
   * version; the secret is not sent anywhere.
   */
  public TvService(Context context, String appKey, String appSecret, TopService topService)
  {
    this.appConfig = AppConfig.getInstance();
    this.appConfig.setTopService(topService);
    AppInfo.init(context, appKey, AppConfig.SDK_VERSION);
    initServices();
  }

  private void initServices()
  {
    // Each field takes the result of that class's getInstance, the same call for every TvService
    // object.
    this.chargeService = ChargeServiceImpl.getInstance();
    this.accountSession = AccountSessionImpl.getInstance();
    this.consumeGateway = ConsumeGatewayImpl.getInstance();
    this.reportService = ReportManager.getInstance();
  }

  public final void fetchChargeOrder(String orderId, ChargeCallbacks.ChargeOrderCallback callback)
  {
    this.chargeService.fetchChargeOrder(orderId, callback);
  }

  public final void fetchConsumeResponse(String orderId, ChargeCallbacks.ConsumeQueryCallback callback)
  {
    this.chargeService.fetchConsumeResponse(orderId, callback);
  }

  public final void sendReport(String category, String action, Object data, long time, ResponseListener listener)
  {
    this.reportService.sendReport(category, action, data, time, listener);
  }

  public final void payAndConsume(String orderId, String itemName, String description, String amount, ChargeCallbacks.PayCallback callback)
  {
    // Passes null as the extra argument; payWithExtra below supplies one and calls a different
    // charge service method.
    this.chargeService.payAndConsume(orderId, itemName, description, amount, null, callback);
  }

  public final void payWithExtra(String orderId, String itemName, String description, String amount, String extra, ChargeCallbacks.PayCallback callback)
  {
    this.chargeService.payWithExtra(orderId, itemName, description, amount, extra, callback);
  }

  /**
   * The Alipay charge order for the shortfall of a consume: the token is the order, the user's
   * nick its description.
   */
  public final void requestAlipayOrder(long amount, String token, String userNick, Callbacks.ChargeAndConsumeCallback callback)
  {
    // Has no request of its own and goes through the inherited consume gateway.
    requestChargeAndConsume(amount, token, userNick, callback);
  }

  public final void requestActivities(String eventKey, TvServiceListeners.ActivityInfoListener listener)
  {
    LotteryGateway.getInstance().requestActivities(eventKey, listener);
  }

  public final void requestAllowLottery(String activityId, TvServiceListeners.AllowLotteryListener listener)
  {
    LotteryGateway.getInstance().requestAllowLottery(activityId, listener);
  }

  public final void receiveAward(String activityId, String awardId, String source, String channel, TvServiceListeners.AwardResultListener listener)
  {
    // Passes null as the receive parameter; receiveAwardWithParam makes the same call with one
    // supplied.
    LotteryGateway.getInstance().receiveAward(activityId, awardId, source, channel, null, listener);
  }

  public final void receiveAwardWithParam(String activityId, String awardId, String source, String channel, String receiveParam,
      TvServiceListeners.AwardResultListener listener)
  {
    LotteryGateway.getInstance().receiveAward(activityId, awardId, source, channel, receiveParam, listener);
  }

  public final void submitScore(String scoreType, String categoryName, double score, long timeMillis, TopResponseListener listener)
  {
    // Calls ReportManager directly, though reportService holds the same getInstance result.
    ReportManager.getInstance().submitScore(scoreType, categoryName, score, timeMillis, listener);
  }
}
