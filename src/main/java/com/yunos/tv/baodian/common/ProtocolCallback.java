/*
 * Turns the loan protocol answer into the next pay step. Agreement starts payment with the
 * activity's pay type, and rejection shows the pay failure page. Each answer is tracked with the
 * consume amount and user info.
 */
package com.yunos.tv.baodian.common;

import com.yunos.tv.baodian.payment.PayStatistics;

final class ProtocolCallback implements LoanProtocolDialog.ProtocolListener {
    final ConsumeActivity activity;

    ProtocolCallback(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            // Needs tokenBean to be set. userInfo is passed as it is and may still be null.
            PayStatistics.trackClick(activity, activity.tokenBean.getConsumeQuantity(), activity.userInfo, "AgreeProtocol");
            activity.startPay(activity.payType);
        } else {
            PayStatistics.trackClick(activity, activity.tokenBean.getConsumeQuantity(), activity.userInfo, "RejectProtocol");
            activity.showPayFailure();
        }

        // Runs after either answer, in addition to the call in the dialog's onStop.
        PayStatistics.leaveBorrowPage();
    }
}
