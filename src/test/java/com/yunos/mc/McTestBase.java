package com.yunos.mc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.de.aligame.topsdk.service.TopEvnConfig;
import com.yunos.account.auth.AuthService;
import com.yunos.mc.define.McConstants;
import com.yunos.mc.score.McReportScore;
import com.yunos.mc.score.ReportScoreCache;
import com.yunos.mc.user.McUser;

import stubs.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as the extension and the demo do: the server stand-in in-process, its URL set as the
 * gateway setting, MagicCenter.init with an Activity, an app key and secret.
 */
public abstract class McTestBase {
    static final String USER_ID = "20000001";
    static final String NICK = "电视游戏玩家";

    protected GatewayServer server;
    protected Activity activity;
    /**
     * A CopyOnWriteArrayList, because listeners append from other threads while the test thread
     * reads it with contains.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start();
        AuthService.setAccount(USER_ID, NICK);
        // every test is a fresh process for the score cache, which lives as long as the process
        setStatic(ReportScoreCache.class, "sInstance", null);
        setStatic(ReportScoreCache.class, "initialized", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        MagicCenter.unInit();
        server.stop();
    }

    /**
     * The idle runs the posted service bind, so "init" has been reported by the time this returns;
     * startSdk alone leaves it pending.
     */
    protected void initSdk() {
        startSdk();
        idle();
    }

    /** MagicCenter.init and setAuthListener, as the extension's init does; the bind is still posted. */
    protected void startSdk() {
        // The app key and secret are fixed test values; outcomes become the events "init",
        // "initError <code>", "auth <mode>" and "authError <code>".
        MagicCenter.init(activity, "23000001", "test-secret", TopEvnConfig.TOP_ENV_CONFIG_ONLINE,
                new MagicCenter.IInitListener() {
                    public void onInitFinish() {
                        events.add("init");
                    }

                    public void onInitError(int errorCode) {
                        events.add("initError " + errorCode);
                    }
                });
        MagicCenter.setAuthListener(new McUser.IAuthListener() {
            public void onAuthSucess(int loginMode) {
                events.add("auth " + loginMode);
            }

            public void onError(int errCode, String errMsg) {
                events.add("authError " + errCode);
            }
        });
    }

    /**
     * Returns once the auth listener has reported the same mode, e.g. signIn(3) waits for "auth
     * 3"; a failed sign-in adds only an authError event, so this call then times out.
     */
    protected void signIn(int mode) {
        McUser.loginAuth(mode);
        await("auth " + mode);
    }

    protected void await(final String event) {
        awaitTrue(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return events.contains(event);
            }
        });
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 10 ms before checking again,
     * failing after about 30 seconds. The idling is needed because answers posted to the main
     * looper are delivered only when the test runs it.
     */
    protected static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds a METHOD_LEVEL score with the given amount and no user id and does not submit it.
     */
    protected static McReportScore score(double amount) {
        McReportScore s = McReportScore.newScore();
        s.setScoreType(McConstants.LeaderboardScoreType.METHOD_LEVEL);
        s.setCategoryName("经验值");
        s.setAmount(amount);
        return s;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets a private static field by reflection; startServer uses it to reset the score cache's
     * singleton and its flag.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
