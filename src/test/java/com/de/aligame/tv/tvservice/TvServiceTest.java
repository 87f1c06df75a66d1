/*
 * Runs TvService against a GatewayServer started fresh for each test, with that server's new
 * session stored in AppConfig before TvService is built. Every asynchronous call passes through
 * await, which gives the call a Got as its listener. It then turns the main Looper until one
 * callback fires or ten seconds pass. Got folds each callback into a kind string (such as ok,
 * error plus code, or authExpire), a value and a message.
 */
package com.de.aligame.tv.tvservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.de.aligame.topsdk.service.TopEvnConfig;
import com.de.aligame.topsdk.service.TopService;
import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.models.ActivityInfoItem;
import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.CoinChargeOrder;
import com.de.aligame.tv.models.ConsumeResponse;
import com.de.aligame.tv.models.TokenBean;
import com.taobao.de.aligame.http.core.api.TopRequest;
import com.taobao.de.aligame.http.core.api.TopResponseListener;
import com.taobao.de.aligame.http.model.TopErrorRsp;
import com.taobao.de.aligame.http.response.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.GatewayServer;

/**
 * The client's jobs through TvService as BaodianApi holds it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TvServiceTest
{
  private GatewayServer server;
  private String session;
  private TvService tv;

  @Before
  public void setUp() throws Exception
  {
    // A new server and session per test keep balances, sessions, awards and stored records from
    // carrying over between tests; tearDown stops the server.
    server = GatewayServer.start();
    session = server.newSession();
    AppConfig.getInstance().setSession(session);
    tv = new TvService(RuntimeEnvironment.getApplication(), "23000001", "secret",
        new TopService(TopEvnConfig.TOP_ENV_CONFIG_ONLINE, "23000001", "secret"));
  }

  @After
  public void tearDown()
  {
    server.stop();
  }

  @Test
  public void userInfoIsTheSessionsUser()
  {
    server.setBalance(session, 1200);
    // tv::setAccountListener fits await because Got implements UserInfoService.UserInfoListener.
    // The answer arrives through onReceiveUserInfo, and its auth code is the session itself.
    BaodianUserInfo info = (BaodianUserInfo) await(tv::setAccountListener).value;
    assertEquals(session, info.getUserAuthCode());
    assertEquals(1200, info.getBaodianBalance());
    assertEquals(0, info.getCredit());
    assertFalse(info.getUserNick().isEmpty());
    assertEquals(info.getUserId(), tv.getAccountId());
  }

  @Test
  public void aBoxWithoutTelephonyStillServes()
  {
    // Wraps the application so that TELEPHONY_SERVICE lookups return null while every other
    // service passes through.
    Context box = new ContextWrapper(RuntimeEnvironment.getApplication())
    {
      @Override
      public Object getSystemService(String name)
      {
        return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
      }
    };
    tv = new TvService(box, "23000001", "secret", new TopService(TopEvnConfig.TOP_ENV_CONFIG_ONLINE, "23000001", "secret"));
    // Only a non-null user info is required, so building TvService and fetching the account must
    // both cope with the missing TelephonyManager.
    assertNotNull(await(tv::setAccountListener).value);
  }

  @Test
  public void consumeTokenCarriesAmountDepositAndOptions()
  {
    server.setBalance(session, 300);
    // Balance 300 against an amount of 500: the deposit covers 300, and the loan is the remaining
    // 500 - 300 = 200.
    TokenBean bean = token(500, "order-a");
    assertTrue(bean.isAvailable());
    assertEquals(500, bean.getConsumeQuantity());
    assertEquals(300, bean.getDeposit());
    assertEquals(200, bean.getLoan());
    assertTrue(bean.isSupportBaodian());
    assertTrue(bean.isSupport(TokenBean.CONSUME_TOKEN_UI_SWITCH_KEY_ALIPAY));
    assertFalse(bean.isSupport(TokenBean.CONSUME_TOKEN_UI_SWITCH_KEY_CREDIT));

    // With a zero balance nothing can come from the deposit, and the token then offers only the
    // ALIPAY switch.
    server.setBalance(session, 0);
    assertTrue(token(500, "order-b").isOnlySupport(TokenBean.CONSUME_TOKEN_UI_SWITCH_KEY_ALIPAY));

    // Once the server drops the session, a token request answers through onAuthExpire rather than
    // onError.
    server.removeSession(session);
    assertEquals("authExpire", await(g -> tv.requestConsumeToken(1, "order-c", "t", null, g)).kind);
  }

  @Test
  public void tamperedTokenIsNotAvailable()
  {
    String raw = token(100, "order-t").getToken();
    // Replaces the last character with 1 if it was 0 and with 0 otherwise, so the string always
    // differs in exactly one place.
    String tampered = raw.substring(0, raw.length() - 1) + (raw.endsWith("0") ? "1" : "0");
    TokenBean bean = TokenBean.buildFromStr(tampered);
    assertFalse(bean.isAvailable());
    assertEquals(0, bean.getConsumeQuantity());
  }

  @Test
  public void consumeFailsUntilMarkedPaid()
  {
    server.setBalance(session, 1000);
    String token = token(100, "order-p").getToken();
    assertEquals("fail", consume(token).getRespBody().getCoinConsumeOrder().getResult());
    server.markPaid("order-p");
    ConsumeResponse paid = consume(token);
    assertTrue(paid.isDataValid());
    assertEquals("success", paid.getRespBody().getCoinConsumeOrder().getResult());
    // The paid consume takes 100 from the 1000 balance, leaving 900.
    assertEquals(900, server.balance(session));
  }

  @Test
  public void alipayChargeOrderHasPayInfo()
  {
    server.setBalance(session, 0);
    String token = token(500, "order-ali").getToken();
    // Zero balance, so the 500 must be charged. The charge order's id is then queried and reads
    // unpaid, since nothing in this test pays it.
    ChargeAndConsume charge = (ChargeAndConsume) await(g -> tv.requestAlipayOrder(500, token, "nick", g)).value;
    assertTrue(charge.isDataValid());
    String alipayId = charge.getChargeOrder().getAlipay_order_id();
    assertFalse(alipayId.isEmpty());
    assertEquals("unpaid", ((CoinChargeOrder) await(g -> tv.fetchChargeOrder(alipayId, g)).value).getTrade_status());
  }

  @Test
  public void lotteryActivitiesAllowAndAwards()
  {
    ActivityInfoModel model = (ActivityInfoModel) await(g -> tv.requestActivities("all4tv", g)).value;
    assertEquals(1, model.obtainActivities().size());
    ActivityInfoItem item = model.obtainActivities().get(0);
    assertEquals(535, item.getActivityId());
    assertEquals(4, item.getAwards().getAwardInfoItemList().size());

    // The draw is allowed at first. After one award, the same session is refused with a non-empty
    // reason in msg, and another award on activity 535 also fails.
    assertEquals(Boolean.TRUE, await(g -> tv.requestAllowLottery("535", g)).value);
    assertEquals(Boolean.TRUE, await(g -> tv.receiveAward("535", "600", "OSTV", "OSTV", g)).value);
    Got again = await(g -> tv.requestAllowLottery("535", g));
    assertEquals(Boolean.FALSE, again.value);
    assertFalse(again.msg.isEmpty());
    assertEquals(Boolean.FALSE, await(g -> tv.receiveAward("535", "601", "OSTV", "OSTV", g)).value);

    // A second session on the same server is allowed an award again, and the extra param reaches
    // the server's record as receive_param.
    String other = server.newSession();
    AppConfig.getInstance().setSession(other);
    assertEquals(Boolean.TRUE, await(g -> tv.receiveAwardWithParam("535", "602", "OSTV", "OSTV", "addr=1", g)).value);
    assertEquals("addr=1", server.awards(other).get(0).get("receive_param"));
  }

  @Test
  public void scoreAndReportAreStored()
  {
    // The score 99.5 is stored by the server as the string 99.5, and the category name arrives
    // unchanged.
    assertEquals("ok", await(g -> tv.submitScore("DAILY", "关卡一", 99.5, 1000L, g)).kind);
    List<java.util.Map<String, String>> scores = server.scores(session);
    assertEquals("99.5", scores.get(0).get("score"));
    assertEquals("关卡一", scores.get(0).get("category_name"));

    // The report body and the action are separate arguments, yet the stored report text contains
    // the action as a JSON field.
    assertEquals("ok", await(g -> tv.sendReport("pay", "click", "{\"x\":1}", 5L, g)).kind);
    assertTrue(server.reports().get(0).get("report").contains("\"action\":\"click\""));
  }

  @Test
  public void errorsReachOnErrorWithTheirCode()
  {
    // A token that no requestConsumeToken returned is answered through onError with code 404.
    Got unknown = await(g -> tv.requestConsume("Cnone-AAAA-0", ConsumeType.PAY_BTN_TYPE_DEPOSIT, "nick", g));
    assertEquals("error 404", unknown.kind);

    // A null first argument to submitScore is reported through onBusinessError.
    Got business = await(g -> tv.submitScore(null, "c", 1, 1L, g));
    assertEquals("businessError", business.kind);

    // With the server stopped, the account request fails through onError with code net_error.
    server.stop();
    assertEquals("error net_error", await(tv::setAccountListener).kind);
  }

  private TokenBean token(int amount, String orderId)
  {
    // The assert message is got.kind, so a failed token request shows which callback answered.
    Got got = await(g -> tv.requestConsumeToken(amount, orderId, "金币", "http://notify", g));
    assertNotNull(got.kind, got.value);
    return (TokenBean) got.value;
  }

  private ConsumeResponse consume(String token)
  {
    // An error answer leaves value null, and the caller then fails on the null response.
    return (ConsumeResponse) await(g -> tv.requestConsume(token, ConsumeType.PAY_BTN_TYPE_DEPOSIT, "nick", g)).value;
  }

  private static Got await(java.util.function.Consumer<Got> call)
  {
    Got got = new Got();
    // The call only starts the request; callbacks posted to the main Looper run only when the loop
    // below idles it.
    call.accept(got);
    long end = System.currentTimeMillis() + 10000;
    // Each pass runs whatever is queued on the main Looper, then sleeps 5 ms so work on other
    // threads can progress.
    while (got.kind == null && System.currentTimeMillis() < end)
    {
      shadowOf(Looper.getMainLooper()).idle();
      try
      {
        Thread.sleep(5);
      }
      catch (InterruptedException e)
      {
        throw new AssertionError(e);
      }
    }
    assertNotNull("no answer", got.kind);
    return got;
  }

  /** Records the one answer of any listener type. */
  static final class Got implements UserInfoService.UserInfoListener, Callbacks.ConsumeTokenCallback,
      Callbacks.ConsumeResponseCallback, Callbacks.ChargeAndConsumeCallback, ChargeCallbacks.ChargeOrderCallback,
      TvServiceListeners.ActivityInfoListener, TvServiceListeners.AllowLotteryListener,
      TvServiceListeners.AwardResultListener, TopResponseListener, ResponseListener
  {
    /**
     * Volatile and written last by set, so once await sees kind as non-null, the value and msg
     * written before it are visible to the test thread.
     */
    volatile String kind;
    Object value;
    String msg;

    private void set(String kind, Object value, String msg)
    {
      this.value = value;
      this.msg = msg;
      this.kind = kind;
    }

    /**
     * One method serves every listener interface that declares onError(String, String); the code
     * becomes part of kind.
     */
    public void onError(String code, String msg) { set("error " + code, null, msg); }
    public void onAuthExpire() { set("authExpire", null, null); }
    public void onReceiveUserInfo(BaodianUserInfo info) { set("ok", info, null); }
    public void onReceiveConsumeToken(TokenBean bean) { set("ok", bean, null); }
    public void onConsumeResponse(ConsumeResponse rsp) { set("ok", rsp, null); }
    public void onChargeAndConsume(ChargeAndConsume rsp) { set("ok", rsp, null); }
    public void onChargeOrder(CoinChargeOrder order) { set("ok", order, null); }
    public void onActivityInfo(ActivityInfoModel info) { set("ok", info, null); }
    /**
     * The boolean is boxed into value as a Boolean, so tests compare it with Boolean.TRUE or
     * Boolean.FALSE.
     */
    public void onAllowLottery(boolean allowed, String reason) { set("ok", allowed, reason); }
    public void onAwardResult(boolean success, String msg) { set("ok", success, msg); }
    public void onHttpRecvCancelled(TopRequest r) { set("cancelled", null, null); }
    public void onHttpRecvError(TopRequest r, Throwable t, String m) { set("httpError", t, m); }
    public void onBusinessOK(TopRequest r, Object result) { set("ok", result, null); }
    public void onBusinessError(TopRequest r, TopErrorRsp e) { set("businessError", e, e.getErrorMsg()); }
    /**
     * Records nothing, so await keeps waiting for a later callback.
     */
    public void onStart() { }
    public void onSuccess(Object model) { set("ok", model, null); }
    public void onErrorResponse(TopErrorRsp e) { set("errorResponse", e, e.getErrorMsg()); }
    public void onFailure(Throwable t, String content) { set("failure", t, content); }
  }
}
