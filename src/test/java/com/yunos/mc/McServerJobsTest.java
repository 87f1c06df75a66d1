package com.yunos.mc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.de.aligame.tv.models.ActivityInfoModel;
import com.de.aligame.tv.models.TokenBean;
import com.tv.demo.testsdk.R;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.lottery.LotteryManager;
import com.yunos.mc.lottery.McLottery;
import com.yunos.mc.pay.GetTokenParams;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.score.McReportScore;
import com.yunos.mc.score.ReportScoreCache;
import com.yunos.mc.user.McUser;
import com.yunos.tv.baodian.common.ConsumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McServerJobsTest extends McTestBase {

    /**
     * Turns each submit outcome into an event, "score ok" or "score " plus the error code, so a
     * test can await one exact result such as "score -2210".
     */
    private final McReportScore.ISubmitScoreListener scoreListener = new McReportScore.ISubmitScoreListener() {
        public void onSuccess() {
            events.add("score ok");
        }

        public void onError(int errorCode, String errorMsg) {
            events.add("score " + errorCode);
        }
    };

    /**
     * Requests a consume token, optionally marks the order paid at the server, then starts
     * consumeBaodian and clicks the first pay button of the cashier it opens. It returns without
     * waiting for the end; the caller awaits "pay ok" or "pay <code>". markPaid runs before
     * consumeBaodian, so the mark is already on the server when the payment is made.
     */
    private void payOnce(McBaodianPay pay, String orderId, boolean paid) {
        GetTokenParams params = new GetTokenParams();
        params.setAmount(100);
        params.setTitle("金币");
        params.setOrderId(orderId);
        params.setNotifyUrl("");
        // A one-element array lets the anonymous listener hand the token back to this method; if
        // the request fails only a "token <code>" event is added, token[0] stays null and the wait
        // below fails with "timed out" after 30 seconds.
        final TokenBean[] token = new TokenBean[1];
        pay.getCousumeToken(params, new McBaodianPay.IGetConsumeTokenListener() {
            public void onSuccess(TokenBean bean) {
                token[0] = bean;
            }

            public void onError(int errorCode, String errorMsg) {
                events.add("token " + errorCode);
            }
        });
        awaitTrue(() -> token[0] != null);
        if (paid) {
            server.markPaid(orderId);
        }
        pay.consumeBaodian(token[0], "金币", new McBaodianPay.IConsumeListener() {
            public void onSuccess() {
                events.add("pay ok");
            }

            public void onError(int errorCode, String errorMsg) {
                events.add("pay " + errorCode);
            }
        });
        // consumeBaodian starts ConsumeActivity through the test activity, and Robolectric only
        // records that start, so the cashier is built here from the recorded intent.
        final ConsumeActivity cashier = Robolectric
                .buildActivity(ConsumeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The pay button is polled for both existence and isShown, because it appears only after
        // the cashier has loaded; clicking earlier would hit a null view.
        awaitTrue(() -> cashier.findViewById(R.id.ali_de_bd_baodian_consume_1) != null
                && cashier.findViewById(R.id.ali_de_bd_baodian_consume_1).isShown());
        cashier.findViewById(R.id.ali_de_bd_baodian_consume_1).performClick();
    }

    @Test
    public void payOpensTheCashierAndReportsItsEnd() {
        initSdk();
        signIn(0);
        // Balance 1000 and two orders of 100: the unmarked order-1 ends with -2400 and leaves the
        // balance alone, the marked order-2 succeeds, so 1000 - 100 = 900 remains.
        server.setBalance(McUser.getAccessToken(), 1000);
        McBaodianPay pay = McBaodianPay.init();
        payOnce(pay, "order-1", false);
        await("pay -2400");
        payOnce(pay, "order-2", true);
        await("pay ok");
        assertEquals(900, server.balance(McUser.getAccessToken()));
    }

    @Test
    public void scoreIsStoredAtTheServerAndACachedOneResubmittedOnce() throws Exception {
        initSdk();
        // Submitted before any sign-in, this score is expected to fail with -2210; the checks
        // after sign-in show that it still reaches the server later.
        McReportScore.newScore().submitLeaderboardScore(McConstants.LeaderboardScoreType.METHOD_LEVEL, "经验值", 15.0,
                scoreListener);
        await("score -2210");

        signIn(0);
        final String session = McUser.getAccessToken();
        // The connectivity broadcast starts the resubmission; the wait holds until the server has
        // exactly one score for this session and the cache reports nothing unsubmitted for
        // "000000".
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitTrue(() -> server.scores(session).size() == 1
                && ReportScoreCache.getInstance().queryUnsubmittedScores("000000").isEmpty());
        // A second broadcast, with idling on both sides of a 300 ms sleep, gives any repeated
        // submission time to arrive; the count must stay 1, so the cached score is sent only once.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(1, server.scores(session).size());

        // Submitted while signed in, this score goes straight to the server, so the session then
        // holds two.
        McReportScore.newScore().submitLeaderboardScore(McConstants.LeaderboardScoreType.METHOD_CUSTOMS_PASS, "关卡", 3,
                scoreListener);
        await("score ok");
        assertEquals(2, server.scores(session).size());
    }

    /** Two submitted scores of the signed-in user, 10 and 20, and one of 15 cached before sign-in. */
    private ReportScoreCache cacheScoresAndSignIn() {
        initSdk();
        ReportScoreCache cache = ReportScoreCache.getInstance();
        // The scores 10 and 20 carry USER_ID and are saved as already submitted; only 15, saved
        // without a user id and without that mark, is left to resubmit.
        for (double amount : new double[] { 10, 20 }) {
            McReportScore s = score(amount);
            s.setUserId(USER_ID);
            s.setSubmitted(true);
            cache.saveScore(s);
        }
        cache.saveScore(score(15));
        // signIn runs last, so all three rows are in the cache before a session exists.
        signIn(0);
        return cache;
    }

    @Test
    public void cachedScoreBetweenTheUsersScoresIsResubmittedAndMarked() {
        final ReportScoreCache cache = cacheScoresAndSignIn();
        final String session = McUser.getAccessToken();
        // Of the three cached rows only 15 should reach the server, giving a count of one.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the cache is read here only once the resubmitting thread is past its query
        awaitTrue(() -> server.scores(session).size() == 1 && cache.queryUnsubmittedScores("000000").isEmpty());
    }

    @Test
    public void scoreNotSavedAsNewNeedsNoListener() {
        cacheScoresAndSignIn();
        // A fresh score for the signed-in user, submitted with a null listener, must not throw.
        McReportScore s = score(15);
        s.setUserId(USER_ID);
        s.submitLeaderboardScore(null);
        // The count is read at once, without idling or waiting, and must be zero.
        assertEquals(0, server.scores(McUser.getAccessToken()).size());
    }

    @Test
    public void lotteryCallsAnswerThroughTheListeners() {
        initSdk();
        signIn(3);
        LotteryManager lottery = LotteryManager.getInstance();
        final ActivityInfoModel[] info = new ActivityInfoModel[1];
        // The model arrives on another thread and is stored in a one-element array; its first
        // activity must have id 535, the id used by every later call.
        lottery.requestActivities("all4tv", new McLottery.IReceiveActivitesListener() {
            public void onResult(ActivityInfoModel model) {
                info[0] = model;
            }

            public void onError(int errorCode, String errorMsg) {
                events.add("activities " + errorCode);
            }
        });
        awaitTrue(() -> info[0] != null);
        assertEquals(535L, info[0].obtainActivities().get(0).getActivityId());

        McLottery.IAllowLotteryListener allow = new McLottery.IAllowLotteryListener() {
            public void onResult(boolean allowed, String reason) {
                events.add("allow " + allowed);
            }

            public void onError(int errorCode, String errorMsg) {
                events.add("allow " + errorCode);
            }
        };
        McLottery.IReceiveAwardResultListener award = new McLottery.IReceiveAwardResultListener() {
            public void onResult(boolean success, String msg) {
                events.add("award " + success);
            }

            public void onError(int errorCode, String errorMsg) {
                events.add("award " + errorCode);
            }
        };
        // The expected order is allow true, an award for 600 that succeeds, an award with a
        // parameter for 601 that fails, then a second allow check that is false. Each await looks
        // for a different exact string, so every step must finish before the next one starts, and
        // the server must then hold one award.
        lottery.requestAllowLottery("535", allow);
        await("allow true");
        lottery.receiveAward("535", "600", award);
        await("award true");
        lottery.receiveAwardWithParam("535", "601", "{\"phone\":\"1\"}", award);
        await("award false");
        lottery.requestAllowLottery("535", allow);
        await("allow false");
        assertEquals(1, server.awards(McUser.getAccessToken()).size());
    }
}
