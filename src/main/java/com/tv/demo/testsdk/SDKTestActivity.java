/*
 * The demo's entry screen publishes itself as mContext and initializes MagicCenter with the
 * configured key and secret. It then installs a TestUser as the auth listener and sends every
 * button under demo_buttons to onClick, which maps each button id to one Test* call. The static
 * handler runs on the main looper and, after authorization, replays the action chosen by msg.arg1.
 * DemoUtils, TestToast and the handler all reach the Android context through mContext.
 */
package com.tv.demo.testsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.de.aligame.topsdk.service.TopEvnConfig;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.tv.test.lottery.TestLottery;
import com.yunos.tv.test.pay.TestPay;
import com.yunos.tv.test.score.TestSubmitScore;
import com.yunos.tv.test.user.TestUser;
import com.yunos.tv.test.ut.TestUT;
import com.yunos.tv.test.videchat.TestChat;

/**
 * 演示程序入口: 初始化SDK, 每个测试功能一个按钮
 */
public class SDKTestActivity extends Activity implements View.OnClickListener {

    // 应用的key和secret由系统属性设置
    static final String APP_KEY = System.getProperty("demo.appKey", "demoappkey");
    /**
     * The default applies when the system property is unset.
     */
    static final String APP_SECRET = System.getProperty("demo.appSecret", "demoappsecret");

    /**
     * Static and set in onCreate, so it holds the most recently created instance and stays null
     * until the first one exists.
     */
    public static Context mContext = null;

    /**
     * what == 2: 授权成功, arg1为授权来源, 继续等待登录的操作
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Any other message kind is ignored.
            if (msg.what != 2) {
                return;
            }
            // arg1 values 1 to 5 replay rebuy, profile, lottery check, chat and score report;
            // other values do nothing.
            switch (msg.arg1) {
            case 1:
                TestPay.reBuy();
                break;
            case 2:
                TestUser.lanuchProfile();
                break;
            case 3:
                TestLottery.checkLotteryPermission(mContext);
                break;
            case 4:
                TestChat.start();
                break;
            case 5:
                TestSubmitScore.startReportActivity();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext is set just above, before init, because both listener callbacks show toasts
        // through TestToast, which needs it.
        MagicCenter.init(this, APP_KEY, APP_SECRET, TopEvnConfig.TOP_ENV_CONFIG_ONLINE,
                new MagicCenter.IInitListener() {

                    @Override
                    public void onInitFinish() {
                        TestToast.show("初始化成功");
                    }

                    @Override
                    public void onInitError(int errorCode) {
                        TestToast.show(AliBaseError.getErrMsg(errorCode));
                    }
                });
        MagicCenter.setAuthListener(new TestUser());

        setContentView(R.layout.demo_main);
        ViewGroup buttons = (ViewGroup) findViewById(R.id.demo_buttons);
        // Only direct children of demo_buttons get the listener; views nested deeper do not.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.demo_check_auth_without_login:
            TestUser.checkAuthWithoutLogin();
            break;
        case R.id.demo_check_auth_with_login:
            TestUser.checkAuthWithLogin();
            break;
        case R.id.demo_authorize:
            TestUser.authroize();
            break;
        case R.id.demo_user_info:
            TestUser.getUserInfo();
            break;
        case R.id.demo_profile:
            TestUser.lanuchProfile();
            break;
        case R.id.demo_buy:
            TestPay.buy("100金币", 10);
            break;
        case R.id.demo_rebuy:
            TestPay.reBuy();
            break;
        case R.id.demo_cancel:
            TestPay.cancel();
            break;
        case R.id.demo_submit_score:
            TestSubmitScore.submitScore();
            break;
        case R.id.demo_report_score:
            TestSubmitScore.startReportActivity();
            break;
        case R.id.demo_lottery:
            TestLottery.checkLotteryPermission(this);
            break;
        case R.id.demo_chat:
            TestChat.start();
            break;
        case R.id.demo_ut_login:
            TestUT.onLoginEvent();
            break;
        case R.id.demo_ut_enter:
            TestUT.enter();
            break;
        case R.id.demo_ut_leave:
            TestUT.leave();
            break;
        // Ids without a case do nothing.
        default:
            break;
        }
    }
}
