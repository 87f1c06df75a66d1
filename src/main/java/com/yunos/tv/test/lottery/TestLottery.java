/*
 * Entry point for the lottery demo. If the device is offline, it opens network settings and
 * returns. Otherwise it runs the login and authorisation check and, only if that passes, opens
 * LotteryActivity from the given context.
 */
package com.yunos.tv.test.lottery;

import android.content.Context;
import android.content.Intent;

import com.de.aligame.tv.models.ActivityInfoModel;
import com.tv.demo.testsdk.DemoUtils;
import com.tv.demo.testsdk.LotteryActivity;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.McLog;

public class TestLottery {
    static String TAG = TestLottery.class.getSimpleName();
    public static String eventKey = "all4tv";
    public static ActivityInfoModel activityInfoModel = null;

    public static void checkLotteryPermission(Context context) {
        if (!DemoUtils.isNetworkConnected()) {
            // 无网络时进入网络设置
            DemoUtils.startNetworkSetting();
            return;
        }

        // 进行登录和授权验证, 并启动大转盘Activity
        if (McUser.checkAuthWithLogin(3)) {
            // 验证登陆完成, 启动大转盘Activity
            McLog.d(TAG, "start LotteryActivity");
            // An explicit intent with no extras, so LotteryActivity receives nothing from this
            // call.
            Intent intent = new Intent();
            intent.setClass(context, LotteryActivity.class);
            context.startActivity(intent);
        }
    }

}
