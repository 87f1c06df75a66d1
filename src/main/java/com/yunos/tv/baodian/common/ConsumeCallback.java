/*
 * Receives the consume response and routes it to ConsumeActivity. A valid response passes the
 * order's result and credit period to handleConsumeResult. An invalid response, an expired auth
 * and an error each record a pay failure and then call handlePayError.
 */
package com.yunos.tv.baodian.common;

import com.de.aligame.tv.models.ConsumeResponse;
import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.utils.LogUtils;
import com.yunos.tv.baodian.payment.PayStatistics;

final class ConsumeCallback implements Callbacks.ConsumeResponseCallback {
    final ConsumeActivity activity;

    ConsumeCallback(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public void onConsumeResponse(ConsumeResponse consumeResponse) {
        // getRespBody() and getCoinConsumeOrder() are dereferenced before the validity check. Even
        // an invalid response must therefore still carry a body and an order object.
        ConsumeResponse.CoinConsumeOrder consumeOrder = consumeResponse.getRespBody().getCoinConsumeOrder();
        if (!consumeResponse.isDataValid()) {
            PayStatistics.trackPayFailure("response data was inValid.");
            // Tracking comes first, so the failure reason is recorded before the activity reacts.
            this.activity.handlePayError();
        } else {
            // The result goes to handleConsumeResult together with the credit period.
            this.activity.handleConsumeResult(consumeOrder.getResult(), consumeOrder.getCredit_period());
        }
    }

    @Override
    public void onAuthExpire() {
        LogUtils.d("Consume", "consume onAuthExpire");
        PayStatistics.trackPayFailure("consume onAuthExpire");
        this.activity.handlePayError();
    }

    @Override
    public void onError(String errCode, String errMsg) {
        LogUtils.d("Consume", "consume errCode:" + errCode + ",errMsg::" + errMsg);
        PayStatistics.trackPayFailure("consume errCode:" + errCode + ",errMsg::" + errMsg);
        this.activity.handlePayError();
    }
}
