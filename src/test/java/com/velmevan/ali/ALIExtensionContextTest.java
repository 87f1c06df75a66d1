/*
 * Calls the extension's functions by name through the map the context returns, as the host runtime
 * would, and reads results from the status events the context queues. Each test gets a fresh
 * extension and a context bound to the inherited activity, after the pay singletons are cleared.
 * Events are drained into the inherited events list as "CODE level" strings, so an earlier event
 * stays findable until the list is cleared. init and login are the shared first steps of most
 * tests.
 */
package com.velmevan.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.taobao.statistic.core.CoreContext;
import com.tv.demo.testsdk.R;
import com.yunos.account.auth.AuthService;
import com.yunos.mc.McTestBase;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.pay.BaodianPayManager;
import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.tv.baodian.common.ConsumeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.collection.CollectionServer;

/** The extension's functions, called through the map ALIExtensionContext builds, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ALIExtensionContextTest extends McTestBase {

    private FREContext ctx;
    private Map<String, FREFunction> fns;

    @Before
    public void createContext() throws Exception {
        // the pay singletons keep the first init's Activity; every test is a fresh process
        for (Class<?> c : new Class<?>[] { McBaodianPay.class, BaodianPayManager.class }) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ALIExtension ext = new ALIExtension();
        ext.initialize();
        ctx = ext.createContext("");
        ctx.setActivity(activity);
        fns = ctx.getFunctions();
    }

    /**
     * Wraps Integer arguments as numbers and everything else as strings; any other type fails the
     * String cast.
     */
    private void call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
                    : FREObject.newObject((String) args[i]);
        }
        fns.get(name).call(ctx, objects);
    }

    /** The level of the first status event with this code, waiting for it. */
    private String event(final String code) {
        awaitTrue(() -> level(code) != null);
        return level(code);
    }

    /**
     * Drains every queued event without waiting into events, then returns the trimmed text after
     * the first entry starting with code, or null. Matching is by prefix: for "EVENT_BUY_", the
     * entry "EVENT_BUY_SUCCEED consume 金币 success!" yields "SUCCEED consume 金币 success!".
     */
    private String level(String code) {
        String[] e;
        while ((e = ctx.pollStatusEvent(0)) != null) {
            events.add(e[0] + " " + e[1]);
        }
        for (String s : events) {
            if (s.startsWith(code)) {
                return s.substring(code.length()).trim();
            }
        }
        return null;
    }

    private void init() {
        call("init", "23000001", "test-secret");
        event("EVENT_INIT_SUCCEED");
    }

    private void login() {
        call("login");
        event("EVENT_AUTH_SUCCEED");
        // Clearing drops the init and auth events so later lookups see only what follows.
        events.clear();
    }

    @Test
    public void initSucceedsWithKeyAndSecretAndFailsWithFewerArguments() {
        // With one argument init fails on the missing secret: the error level names
        // ArrayIndexOutOfBoundsException and the SDK stays uninitialised.
        call("init", "23000001");
        idle();
        assertFalse(McUser.isInited());
        assertTrue(level("EVENT_INIT_ERROR").contains("ArrayIndexOutOfBoundsException"));
        call("init", "23000001", "test-secret");
        assertEquals("MagicCenter init succeed!", event("EVENT_INIT_SUCCEED"));
    }

    @Test
    public void loginAndCheckAuthReportThroughTheInitListener() {
        // With no account, checkAuthWithLogin reports error -2202; once an account is set, login
        // succeeds.
        AuthService.setAccount(null, null);
        init();
        call("checkAuthWithLogin");
        assertTrue(event("EVENT_AUTH_ERROR").startsWith("setAuthListener error, errorCode=-2202 message="));
        AuthService.setAccount("20000001", "电视游戏玩家");
        call("login");
        assertEquals("setAuthListener succeed!0", event("EVENT_AUTH_SUCCEED"));
    }

    @Test
    public void userInfoNeedsSignInThenGivesTheServersUser() {
        init();
        call("getUserInfo");
        // Before login, user info fails with -2210 and its message.
        assertEquals("get userinfo error:-2210 " + AliBaseError.getErrMsg(-2210), event("EVENT_USER_INFO_ERROR"));
        login();
        call("getUserInfo");
        assertEquals("nick:电视游戏玩家 id:20000001 userAuthCode:" + McUser.getAccessToken(),
                event("EVENT_USER_INFO_SUCCEED"));
    }

    /** Buys, opens the cashier it starts and pays from the balance; returns the BUY_* event. */
    private String buyAndPay(String orderId, boolean paid) {
        // A consume token must be issued before the cashier is started.
        call("buy", 100, "金币", "http://127.0.0.1/notify", orderId, 0);
        assertTrue(event("EVENT_CONSUME_TOKEN_SUCCEED").length() > 0);
        // Marking the order paid on the server before the cashier click decides whether the buy
        // ends in SUCCEED or ERROR.
        if (paid) {
            server.markPaid(orderId);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), intent.getComponent().getClassName());
        final ConsumeActivity cashier = Robolectric.buildActivity(ConsumeActivity.class, intent).setup().get();
        // The cashier's first option may not exist yet, so the test waits for it before clicking.
        awaitTrue(() -> cashier.findViewById(R.id.ali_de_bd_baodian_consume_1) != null);
        cashier.findViewById(R.id.ali_de_bd_baodian_consume_1).performClick();
        awaitTrue(() -> level("EVENT_BUY_") != null);
        // The events are cleared so the next buy's outcome cannot be confused with this one.
        String end = level("EVENT_BUY_");
        events.clear();
        return end;
    }

    @Test
    public void buyOpensTheCashierWhoseEndComesBack() {
        init();
        login();
        server.setBalance(McUser.getAccessToken(), 1000);
        // The unpaid order ends in ERROR and the paid one in SUCCEED.
        assertTrue(buyAndPay("order-1", false).startsWith("ERROR consume 金币 error : "));
        assertEquals("SUCCEED consume 金币 success!", buyAndPay("order-2", true));

        // Once the session is removed, the token request fails and the error event carries the
        // message for -2001.
        server.removeSession(McUser.getAccessToken());
        call("buy", 100, "金币", "http://127.0.0.1/notify", "order-3", 0);
        assertEquals(AliBaseError.getErrMsg(-2001), event("EVENT_CONSUME_TOKEN_ERROR"));
    }

    @Test
    public void enterAndLeaveReachTheCollectionServer() throws Exception {
        // The property is cleared and the server stopped in finally, so a failure cannot leave
        // uploads pointing here for later tests.
        final CollectionServer collection = CollectionServer.start();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, collection.url());
        try {
            init();
            call("enter");
            call("leave");
            awaitTrue(() -> collection.records().toString().contains("||TV_Game_Page||3001||"));
        } finally {
            System.clearProperty(CoreContext.UPLOAD_URL_PROPERTY);
            collection.stop();
        }
    }

    @Test
    public void showToastShowsTheText() {
        init();
        call("showToast", "欢迎回来");
        idle();
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAuthListenerTakesTheLaterAuthEvents() {
        init();
        // After setAuthListener the login level has no trailing 0, unlike "setAuthListener
        // succeed!0" when login reports through the init listener.
        call("setAuthListener");
        call("login");
        assertEquals("setAuthListener succeed!", event("EVENT_AUTH_SUCCEED"));
    }

    @Test
    public void unlnitLeavesTheSdkUninitialised() {
        init();
        // After unlnit, checkAuthWithLogin throws UnInitException out through call, and the SDK
        // reports not inited.
        call("unlnit");
        try {
            call("checkAuthWithLogin");
            fail();
        } catch (UnInitException e) {
            assertFalse(McUser.isInited());
        }
    }
}
