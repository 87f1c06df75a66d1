/*
 * Runs the statistics pipeline end to end against a local CollectionServer. Each test points the
 * upload URL property at it, drives TBS or TBSUtils, and then polls the records the server
 * received. setUp and tearDown bracket every test with a fresh server and TBS.uninit, so no
 * earlier init keeps uploading. Records are fields separated by "||", with the app key in field 1.
 * Other tests drive InitTaskChain and DataManager directly to pin down init status codes and when
 * stored records are taken, uploaded or kept.
 */
package com.taobao.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.init.InitTaskChain;
import com.taobao.statistic.core.storage.Storage;
import com.taobao.statistic.module.data.DataManager;
import com.taobao.statistic.module.data.Yolanda;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.de.aligame.tv.tvservice.ConsumeType;
import com.de.aligame.tv.utils.PayStatistics;
import com.ut.secbody.SecurityMatrix;
import com.yunos.mc.utils.TBSUtils;

import stubs.collection.CollectionServer;

@RunWith(RobolectricTestRunner.class)
public class TBSTest {

    private Application app;
    private CollectionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CollectionServer.start();
        // Uploads go to whatever this property names, so it must be set before any init.
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // Uninit comes before the server stops so nothing from this test is still being sent.
        TBS.uninit();
        server.stop();
        System.clearProperty(CoreContext.UPLOAD_URL_PROPERTY);
    }

    private void start(String appKey) {
        TBSUtils.init(app, appKey, "secret");
    }

    /**
     * Polls every 100 ms for up to 300 rounds, about thirty seconds, and returns the first record
     * containing part; otherwise it fails and lists what did arrive.
     */
    private String await(String part) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String record : server.records()) {
                if (record.contains(part)) {
                    return record;
                }
            }
            Thread.sleep(100);
        }
        fail(part + " not in " + server.records());
        return null;
    }

    @Test
    public void pagesLoginAndExtEventsReachTheServer() throws Exception {
        start("key");
        TBSUtils.enter();
        TBSUtils.leave();
        TBSUtils.onLoginEvent("u1");
        PayStatistics.reportPayment(ConsumeType.PAY_BTN_TYPE_DEPOSIT, 100, 0, true);
        TBSUtils.enter();

        // Splitting with limit -1 keeps empty trailing fields, so the count of 37 is exact; fields
        // 31 to 35 are checked as one block and field 36 holds the extra arguments.
        String[] pay = await("||Page_Extend||").split("\\|\\|", -1);
        assertEquals(37, pay.length);
        assertEquals(Arrays.asList("Page_Extend", "15202", "100", "BAODIAN", "success"), Arrays.asList(pay).subList(31, 36));
        assertTrue(pay[36].startsWith("payMethod=baodian,sdkver="));
        assertEquals("key", pay[1]);
        assertTrue(await("||game-ext||").contains("ext-os=TVBox"));
        // The game page record must end in two dashes, a run of digits and a dash.
        assertTrue(await("||TV_Game_Page||3001||").matches(".*\\|\\|-\\|\\|-\\|\\|\\d+\\|\\|-"));
        // The login record repeats the user id in two fields, followed by dashes.
        assertTrue(await("||3004||u1||u1||-||-").length() > 0);
        // The server counts uploads it refused; none are allowed.
        assertEquals(0, server.rejected());
    }

    @Test
    public void aPageEnteredInBetweenKeepsTheGamePage() throws Exception {
        start("key");
        TBSUtils.enter();
        // A page started and ended between enter and leave is named in the game page record, right
        // after 3001.
        TBS.pageStart("PayOther");
        TBS.pageEnd("PayOther");
        TBSUtils.leave();
        assertTrue(await("||TV_Game_Page||3001||").contains("||3001||PayOther||"));
    }

    @Test
    public void aTraceCarriesTheExtraArguments() throws Exception {
        String trace = null;
        // The bridge may not pass a trace on at once, so it is written up to fifty times, each
        // time waiting 100 ms for SecurityMatrix to receive one.
        for (int i = 0; i < 50 && trace == null; i++) {
            SecurityMatrixBridge.getInstance().writeTrace("p", 1, "a", "b", "c", "x", "y");
            trace = SecurityMatrix.traces.poll(100, TimeUnit.MILLISECONDS);
        }
        // The first five arguments become separate fields, and the extra ones are joined with a
        // comma.
        assertTrue(trace, trace.endsWith("||p||1||a||b||c||x,y"));
    }

    @Test
    public void initReportsTwoWithoutKeyOrSecret() {
        // A key of "-" or a null secret counts as missing, so execute returns false and the
        // listener gets 2; only the pair k and s runs and reports 0.
        String[][] keys = { { "-", "s" }, { "k", null }, { "k", "s" } };
        for (String[] key : keys) {
            CoreContext context = new CoreContext(app);
            context.getCore().setKey(key[0], key[1]);
            final int[] status = { -1 };
            boolean ran = new InitTaskChain(context, new TBS.OnInitFinishListener() {
                @Override
                public void onInitFinish(int code) {
                    status[0] = code;
                }
            }).execute();
            boolean good = key[0].equals("k") && key[1] != null;
            assertEquals(good, ran);
            assertEquals(good ? 0 : 2, status[0]);
            // Each context is shut down so the next key pair starts clean.
            context.shutdown();
        }
    }

    @Test
    public void badKeyRecordsAreNotUploadedLater() throws Exception {
        // Records made under the key "-" must never be sent once a good key is in place: every
        // record the server holds carries "key" in field 1.
        start("-");
        TBSUtils.enter();
        TBSUtils.leave();
        TBS.uninit();
        start("key");
        TBSUtils.enter();
        TBSUtils.leave();
        await("||TV_Game_Page||");
        for (String record : server.records()) {
            assertEquals("key", record.split("\\|\\|")[1]);
        }
    }

    @Test
    public void uninitRecordsAreUploadedByYolanda() throws Exception {
        start("key");
        TBSUtils.enter();
        // Waits up to thirty seconds for TBS.activeInstance to be set before calling uninit.
        for (int i = 0; i < 300 && TBS.activeInstance == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(TBS.activeInstance);
        TBS.uninit();
        // Uninit starts the Yolanda service rather than uploading itself: the intent names
        // Yolanda, and no 1010 record has arrived yet.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Yolanda.class.getName(), intent.getComponent().getClassName());
        assertFalse(server.records().toString().contains("||1010||"));

        // Robolectric does not run started services, so the test builds Yolanda from the intent
        // and starts it; it then uploads both records and empties the shared preferences store.
        Robolectric.buildService(Yolanda.class, intent).create().startCommand(0, 1);
        assertTrue(await("||Page_UsertrackUninit||1010||").length() > 0);
        assertTrue(await("||TV_Game_Page||1004||").length() > 0);
        for (int i = 0; i < 300 && !app.getSharedPreferences(Storage.SHARED, 0).getAll().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.getSharedPreferences(Storage.SHARED, 0).getAll().isEmpty());
    }

    @Test
    public void recordsStayStoredUntilTheServerAcceptsThem() throws Exception {
        // A server that is started and then stopped gives a URL nobody listens on, so the first
        // flush fails.
        CollectionServer gone = CollectionServer.start();
        gone.stop();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, gone.url());
        CoreContext first = new CoreContext(app);
        // Thirty-six "-||" fields plus "a=1" give a record of 37 fields, the same shape as the
        // real ones.
        DataManager.getInstance(first).add(new String(new char[36]).replace("\0", "-||") + "a=1");
        DataManager.getInstance(first).flush();

        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, server.url());
        // A new DataManager on a new context still finds the record, so the failed post kept it;
        // two flushes upload it exactly once and leave nothing to take.
        DataManager later = DataManager.getInstance(new CoreContext(app));
        later.flush();
        later.flush();
        assertEquals(1, server.records().size());
        assertTrue(later.take().isEmpty());
    }

    @Test
    public void recordsOfAPostInFlightAreNotTakenAgain() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The server holds its answer until the latch opens, which keeps the post in flight.
        server.hold(answer);
        final DataManager dm = DataManager.getInstance(new CoreContext(app));
        dm.add(new String(new char[36]).replace("\0", "-||") + "a=1");
        Thread post = new Thread(dm::flush);
        post.start();
        await("a=1");
        // While the post waits, take finds nothing: the record is out being sent and is not
        // offered again.
        assertTrue(dm.take().isEmpty());
        answer.countDown();
        post.join();
        // After the answer the record was uploaded once and is gone from the store.
        assertEquals(1, server.records().size());
        assertTrue(dm.take().isEmpty());
    }
}
