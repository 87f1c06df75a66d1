/*
 * Plays one session of the extension against local GatewayServer and CollectionServer instances
 * and prints each call with the status events that follow, as a readable trace without assertions.
 * The context is bound to a bare Robolectric activity. Then init, login, user info, enter and
 * leave, a toast, the auth checks and a buy run in order; if the buy started a cashier, its first
 * option is clicked. unlnit ends the session before the record count is printed and the servers
 * stop.
 */
package com.velmevan.ali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.taobao.statistic.core.CoreContext;
import com.tv.demo.testsdk.R;
import com.yunos.tv.baodian.common.ConsumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.collection.CollectionServer;
import stubs.server.GatewayServer;

/**
 * Plays the app runtime for the extension: the Android host is Robolectric, the server, sign-in and
 * collection stand-ins run in this process. Run: mvn -B test -Dtest=ExtensionExample
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {

    private FREContext ctx;
    private Map<String, FREFunction> fns;

    @Test
    public void run() throws Exception {
        GatewayServer server = GatewayServer.start();
        CollectionServer collection = CollectionServer.start();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, collection.url());
        // A plain Activity is enough to host the context and to receive the cashier intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ALIExtension ext = new ALIExtension();
        ext.initialize();
        ctx = ext.createContext("");
        ctx.setActivity(activity);
        fns = ctx.getFunctions();

        call("init", FREObject.newObject("23000001"), FREObject.newObject("example-secret"));
        call("login");
        call("getUserInfo");
        call("enter");
        call("leave");
        call("showToast", FREObject.newObject("你好, 扩展"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        call("checkAuthWithLogin");
        call("setAuthListener");
        call("buy", FREObject.newObject(100), FREObject.newObject("100金币"),
                FREObject.newObject("http://127.0.0.1/notify"), FREObject.newObject("example-order-1"),
                FREObject.newObject(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent is null when the buy did not start the cashier, and the cashier step is then
        // skipped.
        if (intent != null) {
            // the user picks the first way to pay on the cashier; nobody pays, so the buy ends unpaid
            System.out.println("cashier opened: " + intent.getComponent().getShortClassName());
            ConsumeActivity cashier = Robolectric.buildActivity(ConsumeActivity.class, intent).setup().get();
            // Idles the main looper every 20 ms for up to 1500 rounds, about thirty seconds, until
            // the first option exists.
            for (int i = 0; i < 1500 && cashier.findViewById(R.id.ali_de_bd_baodian_consume_1) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("> (cashier) " + ((TextView) cashier.findViewById(R.id.ali_de_bd_baodian_consume_1)).getText());
            cashier.findViewById(R.id.ali_de_bd_baodian_consume_1).performClick();
            // A null name calls nothing and only prints the next second of events, which catches
            // the buy's outcome.
            call(null);
        }
        call("unlnit");
        System.out.println("statistics records received: " + collection.records().size());

        collection.stop();
        server.stop();
    }

    /** Calls the function, then prints the status events that arrive within a second. */
    private void call(String name, FREObject... args) {
        // Every call lasts at least one second: the loop idles the looper and polls with a 20 ms
        // wait until the deadline, so late events from an earlier call are printed under this one.
        if (name != null) {
            System.out.println("> " + name);
            fns.get(name).call(ctx, args);
        }
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] e = ctx.pollStatusEvent(20);
            if (e != null) {
                System.out.println("  " + e[0] + ": " + e[1]);
            }
        }
    }
}
