/*
 * Runs the demo activity once and prints its title, the first toast and every button label, so its
 * screen can be read without a device. A GatewayServer and a CollectionServer start first, and the
 * upload property is set before the activity exists. The SDK is then released with
 * MagicCenter.unInit and both servers are stopped.
 */
package com.tv.demo.testsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.statistic.core.CoreContext;
import com.yunos.mc.MagicCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.collection.CollectionServer;
import stubs.server.GatewayServer;

/**
 * Launches the demo on the Android host (Robolectric) with the server, sign-in and collection
 * stand-ins in this process, and prints what its screen offers. Run: mvn -B test -Dtest=DemoExample
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DemoExample {

    @Test
    public void run() throws Exception {
        GatewayServer server = GatewayServer.start();
        CollectionServer collection = CollectionServer.start();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, collection.url());

        SDKTestActivity demo = Robolectric.buildActivity(SDKTestActivity.class).setup().get();
        // Init reports by toast, so the main looper is idled every 10 ms for up to 3000 rounds,
        // about thirty seconds, until one shows.
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(demo.getTitle() + ": " + ShadowToast.getTextOfLatestToast());
        ViewGroup buttons = (ViewGroup) demo.findViewById(R.id.demo_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
        }

        // The SDK is released before the servers it talks to are stopped.
        MagicCenter.unInit();
        collection.stop();
        server.stop();
    }
}
