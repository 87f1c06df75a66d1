/*
 * Exercises the user-side SDK calls: init and its broadcast receivers, sign-in and the auth
 * checks, user info, video chat, the profile and account screens, the account broadcasts, and
 * unInit. Every test builds on McTestBase, initialising the SDK and watching listener events.
 * Robolectric shadows stand in for the installed packages, running processes and activity starts
 * that the SDK inspects.
 */
package com.yunos.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.taobao.statistic.core.CoreContext;
import com.yunos.account.auth.AuthService;
import com.yunos.mc.chat.McVideoChat;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.receiver.McReceiver;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.TBSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import stubs.collection.CollectionServer;

@RunWith(RobolectricTestRunner.class)
public class McUserJobsTest extends McTestBase {

    /**
     * Scans every receiver registered on the application for an McReceiver whose filter has the
     * action; this shows both that init registered the receivers and that unInit removed them.
     */
    private boolean mcReceiverRegistered(String action) {
        for (ShadowApplication.Wrapper w : shadowOf((Application) RuntimeEnvironment.getApplication())
                .getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof McReceiver && w.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initFinishesOnceTheSignInServiceBinds() throws Exception {
        final CollectionServer stats = CollectionServer.start();
        System.setProperty(CoreContext.UPLOAD_URL_PROPERTY, stats.url());
        startSdk();
        // Nothing is reported before idling because the service bind is posted to the main looper;
        // a single idle then yields exactly one "init".
        assertTrue(events.isEmpty());
        idle();
        assertEquals(Collections.singletonList("init"), events);
        assertTrue(McUser.isInited());
        assertTrue(mcReceiverRegistered(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(mcReceiverRegistered(McReceiver.ACTION_LOGIN));
        assertTrue(mcReceiverRegistered(McReceiver.ACTION_DELETE_ACCOUNT));
        try {
            TBSUtils.enter(); // as the extension does after init; the boot event goes with it
            // A record counts only if it has the game-ext marker and the SDK version reported by
            // MagicCenter.
            awaitTrue(() -> stats.records().stream().anyMatch(r -> r.contains("||game-ext||")
                    && r.contains("ext-sdkver=" + MagicCenter.getSdkVersion())));
        } finally {
            stats.stop();
            System.clearProperty(CoreContext.UPLOAD_URL_PROPERTY);
        }
    }

    @Test
    public void signInReportsTheModeAskedAndIsAuthFollows() {
        initSdk();
        assertFalse(McUser.isAuth());
        // While not signed in, checkAuthWithLogin returns false and starts a sign-in with the
        // given mode, reported as "auth 3"; once signed in, the checks return true.
        assertFalse(McUser.checkAuthWithLogin(3));
        await("auth 3");
        assertTrue(McUser.isAuth());
        assertTrue(McUser.checkAuthWithoutLogin());
        assertTrue(McUser.checkAuthWithLogin(5));
        assertEquals(BaodianApi.getToken(), McUser.getAccessToken());
    }

    @Test
    public void signInWithoutAccountReportsNotSignedIn() {
        // With no account in the sign-in service, loginAuth is expected to report -2202 and leave
        // no access token.
        AuthService.setAccount(null, null);
        initSdk();
        McUser.loginAuth(1);
        await("authError -2202");
        assertFalse(McUser.checkAuthWithoutLogin());
        assertNull(McUser.getAccessToken());
    }

    @Test
    public void userInfoGivesTheSignedInUserAfterSignIn() {
        initSdk();
        // Holds either the user info or the boxed error code, whichever the listener delivers.
        final Object[] result = new Object[1];
        AuthManager.IGetUserinfoListener listener = new AuthManager.IGetUserinfoListener() {
            public void onSuccess(BaodianUserInfo userinfo) {
                result[0] = userinfo;
            }

            public void onError(int errCode) {
                result[0] = errCode;
            }
        };
        McUser.getUserInfo(listener);
        // Before sign-in the call answers at once with -2210, so no wait is needed; after sign-in
        // the answer comes later, hence the reset to null and the awaitTrue.
        assertEquals(-2210, result[0]);

        signIn(0);
        result[0] = null;
        McUser.getUserInfo(listener);
        awaitTrue(() -> result[0] != null);
        BaodianUserInfo info = (BaodianUserInfo) result[0];
        assertEquals(NICK, info.getUserNick());
        assertEquals(USER_ID, info.getUserId());
        assertEquals(McUser.getAccessToken(), info.getUserAuthCode());
    }

    @Test
    public void videoChatNeedsTheVoicePackageInstalledAndRunning() {
        initSdk();
        signIn(0);
        final int[] fail = { 0 };
        McVideoChat.IChatListener listener = new McVideoChat.IChatListener() {
            public void onFail(int errCode) {
                fail[0] = errCode;
            }

            public void onSuccess() {
            }
        };
        // Three stages: without the voice package the code is -2502; installed but not running it
        // is 3; installed and running there is no failure and the STARTMULTIPLEVOICE broadcast is
        // sent. A null listener is also passed at each stage and must not throw.
        McVideoChat chat = (McVideoChat) MagicCenter.getSDKService(McSDK.SDK_TYPE.VIDEO_CHAT);
        chat.startVideoChat(listener);
        assertEquals(-2502, fail[0]);
        chat.startVideoChat(null); // a null listener is allowed

        PackageInfo voice = new PackageInfo();
        voice.packageName = "com.yunos.tv.multiplevoice";
        shadowOf(activity.getPackageManager()).installPackage(voice);
        chat.startVideoChat(listener);
        assertEquals(3, fail[0]);
        chat.startVideoChat(null);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = voice.packageName;
        process.pkgList = new String[] { voice.packageName };
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Reset to 0, because a success never calls onFail and would otherwise leave the earlier 3
        // in place.
        fail[0] = 0;
        chat.startVideoChat(listener);
        assertEquals(0, fail[0]);
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "yunos.intent.action.STARTMULTIPLEVOICE".equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void profileAndAccountSettingStartTheirScreens() {
        initSdk();
        signIn(0);
        // Without the user center package launchProfile starts nothing; once it is installed, the
        // usercenter action is started.
        McUser.launchProfile();
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo center = new PackageInfo();
        center.packageName = "com.yunos.tv.gameusercenter";
        shadowOf(activity.getPackageManager()).installPackage(center);
        McUser.launchProfile();
        assertEquals("com.yunos.tv.action.usercenter", shadowOf(activity).getNextStartedActivity().getAction());

        McUser.showAccountSetting();
        Intent account = shadowOf(activity).getNextStartedActivity();
        // The account screen is started by explicit component, with this package's name as the
        // "from" extra.
        assertEquals("com.yunos.account.AccountLoginIndex", account.getComponent().getClassName());
        assertEquals(activity.getPackageName(), account.getStringExtra("from"));
    }

    @Test
    public void accountBroadcastsAuthorizeAndClearTheToken() {
        initSdk();
        // A login broadcast marked successful and coming from this package signs the user in; the
        // listener reports it with mode -9998, a mode no test passes to loginAuth.
        Intent login = new Intent(McReceiver.ACTION_LOGIN);
        login.putExtra("aliyun_account_login_success", true);
        login.putExtra("from", activity.getPackageName());
        activity.sendBroadcast(login);
        await("auth -9998");
        assertTrue(McUser.isAuth());

        // A single idle is enough for the delete-account broadcast to clear the token and the auth
        // state.
        activity.sendBroadcast(new Intent(McReceiver.ACTION_DELETE_ACCOUNT));
        idle();
        assertNull(McUser.getAccessToken());
        assertFalse(McUser.isAuth());
    }

    @Test
    public void unInitStopsMcUserAndUnregistersTheReceiver() {
        initSdk();
        // After unInit the receivers are gone, and McUser calls throw UnInitException instead of
        // answering.
        MagicCenter.unInit();
        assertFalse(mcReceiverRegistered(McReceiver.ACTION_LOGIN));
        try {
            McUser.isAuth();
            fail();
        } catch (UnInitException expected) {
        }
        // init again, as the extension's unlnit then init does
        initSdk();
        // Each initSdk reports "init" once, so an init after unInit reports again.
        assertEquals(java.util.Arrays.asList("init", "init"), events);
    }
}
