/*
 * Presses each button of SDKTestActivity and checks what follows: toasts, started activities, and
 * what the inherited gateway server or a local CollectionServer recorded. launch clears the pay
 * singletons, starts the collection server, builds the activity and waits for the init toast, so
 * every test begins initialised. The helpers wrap the waiting: awaitTrue polls a condition,
 * awaitToast and awaitText wait for text, and awaitCashier waits for the cashier activity to
 * start.
 */
package com.tv.demo.testsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.statistic.core.CoreContext;
import com.yunos.mc.McTestBase;
import com.yunos.mc.pay.BaodianPayManager;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.tv.baodian.common.ConsumeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.collection.CollectionServer;

/** The demo's jobs, each started by pressing its button on SDKTestActivity. */
@RunWith(RobolectricTestRunner.class)
public class SDKTestActivityTest extends McTestBase {

    private CollectionServer collection;
    private SDKTestActivity demo;

    @Before
    public void launch() throws Exception {
        // the pay singletons keep the first init's Activity; every test is a fresh process
        for (Class<?> c : new Class<?>[] { McBaodianPay.class, BaodianPayManager.class }) {
            // Each class's sInstance is nulled through reflection, since setAccessible lets a
            // non-public static field be written.
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        collection = CollectionServer.start();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, collection.url());
        demo = Robolectric.buildActivity(SDKTestActivity.class).setup().get();
        // Tests start only after the init success toast has shown.
        awaitToast("初始化成功");
    }

    @After
    public void stopCollection() {
        System.clearProperty(CoreContext.UPLOAD_URL_PROPERTY);
        collection.stop();
    }

    private void press(int id) {
        demo.findViewById(id).performClick();
    }

    private static void awaitToast(final String text) {
        awaitTrue(() -> ShadowToast.showedToast(text));
    }

    private void signIn() {
        press(R.id.demo_check_auth_with_login);
        awaitToast("授权成功");
    }

    /**
     * Each call consumes the next started activity intent, so a second call returns the one after
     * that, or null.
     */
    private Intent started() {
        return shadowOf(demo).getNextStartedActivity();
    }

    /**
     * Polls started() until a cashier intent appears; intents for other activities are consumed
     * and skipped along the way.
     */
    private void awaitCashier() {
        awaitTrue(() -> {
            Intent i = started();
            return i != null && i.getComponent().getClassName().equals(ConsumeActivity.class.getName());
        });
    }

    private static void awaitText(final TextView view, final String prefix) {
        awaitTrue(() -> view.getText().toString().startsWith(prefix));
    }

    @Test
    public void demoStartsWithInitDoneAndEveryButtonShown() {
        assertTrue(McUser.isInited());
        ViewGroup buttons = (ViewGroup) demo.findViewById(R.id.demo_buttons);
        // The layout holds fifteen buttons, each visible, focusable and labelled.
        assertEquals(15, buttons.getChildCount());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            assertTrue(b.isShown() && b.isFocusable() && b.getText().length() > 0);
        }
    }

    @Test
    public void userButtonsSignInShowTheUserAndOpenTheProfile() {
        // The check without login must not sign the user in.
        press(R.id.demo_check_auth_without_login);
        idle();
        assertFalse(McUser.isAuth());
        signIn();
        press(R.id.demo_user_info);
        // The toast echoes the server's nick and id together with the current access token.
        awaitToast("nick:电视游戏玩家 id:20000001 userAuthCode:" + McUser.getAccessToken());

        // The profile button is tested with a package of this name installed; it then starts the
        // user centre action.
        PackageInfo center = new PackageInfo();
        center.packageName = "com.yunos.tv.gameusercenter";
        shadowOf(demo.getPackageManager()).installPackage(center);
        press(R.id.demo_profile);
        assertEquals("com.yunos.tv.action.usercenter", started().getAction());
    }

    @Test
    public void payButtonsBuyFilterFastPressesAndCancel() throws Exception {
        // Buying without sign-in signs in first and then opens the cashier.
        press(R.id.demo_buy);
        awaitToast("授权成功");
        awaitCashier();

        // Two quick presses: the second is refused with a toast, and one cashier still opens.
        press(R.id.demo_buy);
        press(R.id.demo_buy);
        awaitToast("\u4eb2\uff0c\u6b63\u5728\u83b7\u53d6\u6d88\u8d39\u4fe1\u606f, \u60a8\u6309\u7684\u592a\u5feb\u5566");
        awaitCashier();

        // Cancel right after buy keeps the cashier from opening; the looper runs for about half a
        // second so a late intent would show, and rebuy opens it again.
        press(R.id.demo_buy);
        press(R.id.demo_cancel);
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNull(started());
        press(R.id.demo_rebuy);
        awaitCashier();
    }

    @Test
    public void scoreButtonsSubmitFromTheDemoAndTheReportScreen() {
        signIn();
        press(R.id.demo_submit_score);
        awaitToast("submit leaderboard success.");
        // The score reaches the server under this user's token.
        assertEquals(1, server.scores(McUser.getAccessToken()).size());

        press(R.id.demo_report_score);
        // The report screen is built from the intent the button started, and its own submit adds a
        // second score.
        ReportScoreTestActivity report = Robolectric.buildActivity(ReportScoreTestActivity.class, started())
                .setup().get();
        report.findViewById(R.id.demo_submit_score).performClick();
        awaitTrue(() -> server.scores(McUser.getAccessToken()).size() == 2);
    }

    @Test
    public void lotteryScreenShowsTheActivityADrawAndAnAward() {
        signIn();
        press(R.id.demo_lottery);
        // The lottery screen is built from the started intent: its info line must name the
        // activity, a draw must be allowed, and claiming stores one award on the server.
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, started()).setup().get();
        awaitText((TextView) lottery.findViewById(R.id.demo_lottery_info), "活动: all4tv");
        TextView result = (TextView) lottery.findViewById(R.id.demo_lottery_result);
        lottery.findViewById(R.id.demo_lottery_draw).performClick();
        awaitText(result, "可以抽奖");
        lottery.findViewById(R.id.demo_lottery_award).performClick();
        awaitText(result, "领奖成功");
        assertEquals(1, server.awards(McUser.getAccessToken()).size());
    }

    @Test
    public void chatSaysNotInstalledAndStatisticsReachTheCollectionServer() {
        signIn();
        press(R.id.demo_chat);
        // The chat button's toast must be the message for code -2502.
        awaitToast(AliBaseError.getErrMsg(-2502));

        // Login, enter and leave must yield a login record for DEMOUSER and a game page record at
        // the collection server.
        press(R.id.demo_ut_login);
        press(R.id.demo_ut_enter);
        press(R.id.demo_ut_leave);
        awaitTrue(() -> collection.records().toString().contains("||3004||DEMOUSER||DEMOUSER||")
                && collection.records().toString().contains("||TV_Game_Page||3001||"));
    }

    @Test
    public void withoutNetworkTheNetworkSettingsOpen() {
        ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the auth button opens the wireless settings and the user stays
        // unauthorised.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(R.id.demo_check_auth_with_login);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
        assertFalse(McUser.checkAuthWithoutLogin());
    }
}
