package com.yunos.tv.baodian.common;

import android.os.Message;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.de.aligame.tv.tvservice.UserInfoService;
import com.de.aligame.tv.utils.LogUtils;

/**
 * afterConsume (false on the first fetch) decides between the success page and the pay options
 * once user info arrives.
 */
final class UserInfoCallback implements UserInfoService.UserInfoListener {
    final ConsumeActivity activity;
    final boolean afterConsume;

    UserInfoCallback(ConsumeActivity consumeActivity, boolean afterConsume) {
        activity = consumeActivity;
        this.afterConsume = afterConsume;
    }

    @Override
    public final void onAuthExpire() {
        LogUtils.d("Consume", "getUserInfo onAuthExpire");
        activity.showBuyAgainResult(activity.getStringByName("ali_de_bd_string_comsume_get_user_info_fail"));
        activity.dismissLoading();
    }

    @Override
    public final void onError(String errCode, String errMsg) {
        LogUtils.d("Consume", (new StringBuilder("getUserInfo errCode::")).append(errCode).append(",errMsg::").append(errMsg).toString());
        activity.dismissLoading();
        activity.showBuyAgainResult(activity.getStringByName("ali_de_bd_string_comsume_get_user_info_fail"));
    }

    @Override
    public final void onReceiveUserInfo(BaodianUserInfo userInfo) {
        // A null user info is ignored: nothing is stored, dismissed or shown.
        if (userInfo != null) {
            activity.userInfo = userInfo;
            activity.dismissLoading();
            // View work must run on the main thread. From any other thread, message 1 carries
            // afterConsume, and ConsumeHandler turns it into showLoanPlan or showPayOptions.
            if (ConsumeActivity.isMainThread()) {
                if (afterConsume)
                    activity.showLoanInfo();
                else
                    activity.showPayOptions();
            } else {
                Message msg = activity.handler.obtainMessage(1);
                msg.obj = Boolean.valueOf(afterConsume);
                activity.handler.sendMessage(msg);
            }
        }
    }
}
