/*
 * Groups the listener interfaces that lottery callers implement: activity info, whether a draw is
 * allowed, and award results. Each one pairs onResult with an onError that takes an int code.
 */
package com.yunos.mc.lottery;

import com.de.aligame.tv.models.ActivityInfoModel;

public class McLottery {

    public interface IReceiveActivitesListener {
        void onResult(ActivityInfoModel info);

        void onError(int errorCode, String errorMsg);
    }

    public interface IAllowLotteryListener {
        /**
         * @param reason the server's text when the lottery is not allowed
         */
        void onResult(boolean allowed, String reason);

        void onError(int errorCode, String errorMsg);
    }

    public interface IReceiveAwardResultListener {
        void onResult(boolean success, String msg);

        void onError(int errorCode, String errorMsg);
    }
}
