package com.yunos.tv.baodian.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.de.aligame.topsdk.service.TopEvnConfig;
import com.de.aligame.topsdk.service.TopService;
import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.models.TokenBean;
import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.tvservice.TvService;
import com.tv.demo.testsdk.R;
import com.yunos.tv.baodian.client.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import stubs.server.GatewayServer;

/**
 * Starts the cashier as the SDK does: a consume token from the server stand-in, then
 * ServiceLocator.consume; the recorded intent is launched as the Android host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CashierTestBase {
    protected GatewayServer server;
    protected String session;
    protected TvService tv;
    protected Application app;
    /**
     * Each consume end as "ok|sameToken|code|message", where sameToken says whether the listener
     * got back the token passed to open, e.g. "false|true|0|" followed by the message.
     */
    protected final List<String> ends = new ArrayList<String>();
    protected ConsumeActivity activity;
    protected ActivityController<ConsumeActivity> controller;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = GatewayServer.start();
        session = server.newSession();
        AppConfig.getInstance().setSession(session);
        tv = new TvService(app, "23000001", "secret", new TopService(TopEvnConfig.TOP_ENV_CONFIG_ONLINE, "23000001", "secret"));
        // ServiceLocator gets this TvService before any test opens the cashier.
        ServiceLocator.getInstance().bindTvService(tv);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A consume token for amount, issued by the server stand-in to a user holding balance. */
    protected String serverToken(int balance, int amount) {
        // The balance is set before the token is requested. All three callbacks write into
        // token[0], so an error or an expiry yields a text such as "error <code>" instead of null,
        // the wait ends, and that text is returned as the token.
        server.setBalance(session, balance);
        final String[] token = new String[1];
        // nanoTime in the order id gives every call its own order.
        tv.requestConsumeToken(amount, "order" + System.nanoTime(), "金币", "", new Callbacks.ConsumeTokenCallback() {
            @Override
            public void onReceiveConsumeToken(TokenBean bean) {
                token[0] = bean.getToken();
            }

            @Override
            public void onError(String code, String msg) {
                token[0] = "error " + code;
            }

            @Override
            public void onAuthExpire() {
                token[0] = "expired";
            }
        });
        waitFor(() -> token[0] != null);
        return token[0];
    }

    /** A server-issued token (same order head) whose accessory carries the given JSON instead. */
    protected String tokenWith(int amount, String accessoryJson) {
        // Keeps the head of a server token, the text before its first '-', and replaces the rest
        // with the JSON in GBK bytes, Base64-encoded with '+' as '.' and '/' as '_'. The CRC32 of
        // head-plus-payload is then appended in lowercase hex after another '-', giving
        // head-payload-crc. The token is issued at zero balance.
        String issued = serverToken(0, amount);
        String b64 = Base64.getEncoder().encodeToString(accessoryJson.getBytes(Charset.forName("GBK")))
                .replace('+', '.').replace('/', '_');
        String signed = issued.substring(0, issued.indexOf('-')) + "-" + b64;
        CRC32 crc = new CRC32();
        crc.update(signed.getBytes());
        return signed + "-" + Long.toHexString(crc.getValue());
    }

    /** ServiceLocator.consume, then the recorded activity start; waits out the user-info fetch. */
    protected ConsumeActivity open(final String token) {
        // ServiceLocator.consume only records the activity start; the controller is kept so tests
        // can pause, stop and restart the cashier.
        ServiceLocator.consume(app, token, "金币", new ConsumeActivity.ConsumeEndListener() {
            @Override
            public void afterConsume(boolean ok, String consumeToken, String errorCode, String errorMsg) {
                ends.add(ok + "|" + token.equals(consumeToken) + "|" + errorCode + "|" + errorMsg);
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ConsumeActivity.class, intent).setup();
        activity = controller.get();
        // Either the first pay button or the result title counts as opened, so a page that goes
        // straight to an error also returns.
        waitFor(() -> shown(R.id.ali_de_bd_baodian_consume_1) || shown(R.id.ali_de_bd_consume_result_title));
        return activity;
    }

    protected boolean shown(int id) {
        View view = activity.findViewById(id);
        // Checks only the view's own visibility flag, not whether its parents are visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible pay buttons, in screen order. */
    protected List<String> buttons() {
        // Scans the three button ids in a fixed order and skips hidden ones, so the list can hold
        // zero to three entries.
        List<String> texts = new ArrayList<String>();
        for (int id : new int[] {R.id.ali_de_bd_baodian_consume_1, R.id.ali_de_bd_baodian_consume_2, R.id.ali_de_bd_baodian_consume_3}) {
            if (shown(id)) {
                texts.add(text(id));
            }
        }
        return texts;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected String awaitResult() {
        waitFor(() -> shown(R.id.ali_de_bd_consume_result_title));
        return text(R.id.ali_de_bd_consume_result_title);
    }

    protected boolean press(int keyCode) {
        // Returns whether the activity handled the key.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; answers come on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 1500 rounds of idle plus a 20 ms sleep, about 30 seconds; the assertion then
        // checks once more, so a condition that turns true on the last idle still passes.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
