/*
 * Receives the result of a combined charge-and-consume request and routes it to ConsumeActivity. A
 * valid response that carries a charge order starts Alipay with that order's id. An invalid
 * response, an expired auth and an error each record a pay failure through PayStatistics and then
 * call handlePayError.
 */
package com.yunos.tv.baodian.common;

import com.de.aligame.tv.models.ChargeAndConsume;
import com.de.aligame.tv.models.CoinChargeOrder;
import com.de.aligame.tv.tvservice.Callbacks;
import com.de.aligame.tv.utils.LogUtils;
import com.yunos.tv.baodian.payment.PayStatistics;

final class ChargeAndConsumeListener implements Callbacks.ChargeAndConsumeCallback {
    final ConsumeActivity activity;

    ChargeAndConsumeListener(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public void onChargeAndConsume(ChargeAndConsume chargeAndConsume) {
        if (chargeAndConsume.isDataValid()) {
            CoinChargeOrder chargeOrder = chargeAndConsume.getChargeOrder();
            // A valid response without a charge order makes no call on the activity at all.
            // Neither Alipay nor the error path runs.
            if (chargeOrder != null) {
                this.activity.startAlipay(chargeOrder.getAlipay_order_id());
            }
        } else {
            PayStatistics.trackPayFailure("chargeAndConsume: response data was invalid.");
            // The failure is tracked before handlePayError, so it is recorded even if the error
            // handling ends the activity.
            this.activity.handlePayError();
        }
    }

    @Override
    public void onAuthExpire() {
        LogUtils.d("Consume", "chargeAndConsume: onAuthExpire:");
        PayStatistics.trackPayFailure("chargeAndConsume: onAuthExpire");
        this.activity.handlePayError();
    }

    @Override
    public void onError(String errCode, String errMsg) {
        LogUtils.d("Consume", "chargeAndConsume::" + errCode + ",errMsg::" + errMsg);
        PayStatistics.trackPayFailure("chargeAndConsume::" + errCode + ",errMsg::" + errMsg);
        this.activity.handlePayError();
    }
}
