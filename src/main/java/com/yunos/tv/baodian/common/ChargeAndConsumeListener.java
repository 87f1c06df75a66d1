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
    public void onChargeAndConsume(ChargeAndConsume paramChargeAndConsume) {
        // Valid data without a charge order does nothing: no payment starts and no error is
        // reported.
        if (paramChargeAndConsume.isDataValid()) {
            CoinChargeOrder localCoinChargeOrder = paramChargeAndConsume.getChargeOrder();
            if (localCoinChargeOrder != null) {
                String str = localCoinChargeOrder.getAlipay_order_id();
                // The Alipay order id from the charge order drives the Alipay step.
                this.activity.startAlipay(str);
            }
        } else {
            // Every failure path records its reason for statistics before calling handlePayError.
            PayStatistics.trackPayFailure("chargeAndConsume: response data was invalid.");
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
    public void onError(String paramString1, String paramString2) {
        LogUtils.d("Consume", "chargeAndConsume::" + paramString1 + ",errMsg::" + paramString2);
        PayStatistics.trackPayFailure("chargeAndConsume::" + paramString1 + ",errMsg::" + paramString2);
        this.activity.handlePayError();
    }
}
