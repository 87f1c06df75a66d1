/*
 * init records the context and builds the server client into BaodianApi. It then starts statistics
 * and the score cache, hands the listener to McUser and starts McUser, and finally registers one
 * broadcast receiver for connectivity, login and account deletion. unInit stops McUser,
 * unregisters that receiver and shuts statistics down. The receiver and its registering context
 * are static, so repeated init calls register it only once, and unInit can unregister it from the
 * same context.
 */
package com.yunos.mc;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.de.aligame.topsdk.service.TopEvnConfig;
import com.de.aligame.topsdk.service.TopService;
import com.de.aligame.tv.config.AppConfig;
import com.de.aligame.tv.tvservice.TvService;
import com.taobao.statistic.TBS;
import com.yunos.mc.app.AppContext;
import com.yunos.mc.chat.McVideoChat;
import com.yunos.mc.exception.UnInitException;
import com.yunos.mc.receiver.McReceiver;
import com.yunos.mc.score.ReportScoreCache;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;
import com.yunos.mc.utils.TBSUtils;

/**
 * Entry of the SDK: init joins the account service, the server client, statistics and the score cache.
 */
public class MagicCenter {

    static final String TAG = MagicCenter.class.getSimpleName();

    private static McReceiver receiver = null;
    private static Context receiverContext = null;

    public interface IInitListener {
        void onInitFinish();

        void onInitError(int errorCode);
    }

    /**
     * Whether the system account service, which authorizes apps, is installed.
     */
    public static boolean isSupportAuthorize(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception becomes false.
            context.getPackageManager().getPackageInfo("com.yunos.account", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void logSwitch(boolean on) {
        McLog.setEnabled(on);
    }

    public static String getSdkVersion() {
        return AppConfig.SDK_VERSION;
    }

    /**
     * The listener hears onInitFinish once the account service is bound, or onInitError(-2503).
     */
    public static void init(Context context, String appKey, String appSecret, TopEvnConfig env,
            IInitListener listener) {
        McLog.d(TAG, "init. appKey:" + appKey);
        AppContext.setContext(context);
        TopService topService = new TopService(env, appKey, appSecret);
        BaodianApi.setTvService(new TvService(context, appKey, appSecret, topService));
        TBSUtils.init(context, appKey, appSecret);
        ReportScoreCache.init(context);
        // The listener is set before McUser.init, so McUser.init can already report to it.
        McUser.setInitListener(listener);
        McUser.init();

        // Only the first init registers; later init calls keep the existing receiver.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(McReceiver.ACTION_LOGIN);
            filter.addAction(McReceiver.ACTION_DELETE_ACCOUNT);
            receiver = new McReceiver();
            // The application context is used, so the registration outlives the activity that
            // called init.
            receiverContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 on, a receiver registered at runtime must declare whether it is
                // exported; EXPORTED lets broadcasts sent by other apps reach it.
                receiverContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                receiverContext.registerReceiver(receiver, filter);
            }
        }
    }

    public static void setAuthListener(McUser.IAuthListener listener) {
        McUser.setAuthListener(listener);
    }

    public static void unInit() {
        try {
            McUser.unInit();
        } catch (UnInitException e) {
            McLog.d(TAG, "unInit before init.");
        }
        if (receiver != null) {
            // Unregistered from the same context it was registered with, and both fields are
            // cleared so a later init registers again.
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
            receiverContext = null;
        }
        TBS.uninit();
    }

    public static Object getSDKService(McSDK.SDK_TYPE type) {
        // Only VIDEO_CHAT has a service; every other type returns null.
        switch (type) {
        case VIDEO_CHAT:
            return McVideoChat.init();
        default:
            return null;
        }
    }
}
