/*
 * Runs ConsumeActivity's screen changes on this handler's thread. Message 1 picks between the loan
 * plan and the pay options, and message 2 shows the pay failure page.
 */
package com.yunos.tv.baodian.common;

import android.os.Handler;
import android.os.Message;

final class ConsumeHandler extends Handler {
    final ConsumeActivity activity;

    /**
     * The implicit Handler() constructor binds to the looper of the thread that creates this
     * object.
     */
    ConsumeHandler(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // msg.obj must be a non-null Boolean. Any what other than 1 or 2 is ignored.
                boolean afterConsume = ((Boolean) msg.obj).booleanValue();
                if (afterConsume) {
                    // Reads paymentPlan when the message is handled, not when it was sent.
                    activity.showLoanPlan(activity.paymentPlan);
                } else {
                    activity.showPayOptions();
                }
                break;
            case 2:
                activity.showPayFailure();
                break;
        }
    }
}
