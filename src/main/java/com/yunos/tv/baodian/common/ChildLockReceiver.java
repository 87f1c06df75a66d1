/*
 * Broadcast receiver for the child-lock result, acted on only while the activity's pay type is
 * exactly "Loan". A result of 100 starts payment with that pay type. A result of 101 reports the
 * cancel and turns the focus frame's animation back on.
 */
package com.yunos.tv.baodian.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.de.aligame.tv.utils.LogUtils;

final class ChildLockReceiver extends BroadcastReceiver {
    final ConsumeActivity activity;

    ChildLockReceiver(ConsumeActivity consumeActivity) {
        super();
        activity = consumeActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION".equals(action)) {
            // getExtras() must be non-null. A missing "resultType" reads as 0, which matches
            // neither branch below.
            int resultType = intent.getExtras().getInt("resultType");
            LogUtils.d("Consume", (new StringBuilder("Reveived com.yunos.tv.childlock.broadcast.CHILDLOCK_ACTION, resultType:")).append(resultType).toString());
            // The check is case-sensitive, so any other pay type, or an empty one, ignores the
            // broadcast.
            if (!TextUtils.isEmpty(activity.payType) && activity.payType.equals("Loan")) {
                if (resultType == 100)
                    activity.startPay(activity.payType);
                else if (resultType == 101) {
                    activity.onChildLockCanceled();
                    activity.focusFrame.setAnimOn(true);
                }
            }
        }
    }
}
