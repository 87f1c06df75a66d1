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
        // getRespBody() is read before the validity check, so it must be non-null even for invalid
        // responses.
        ConsumeResponse.CoinConsumeOrder localCoinConsumeOrder = consumeResponse.getRespBody().getCoinConsumeOrder();
        if (!consumeResponse.isDataValid()) {
            PayStatistics.trackPayFailure("response data was inValid.");
            this.activity.handlePayError();
        } else {
            // getResult() must hold a String. It goes to handleConsumeResult together with the
            // credit period.
            Object localObject = localCoinConsumeOrder.getResult();
            String str = localCoinConsumeOrder.getCredit_period();
            this.activity.handleConsumeResult((String) localObject, str);
        }
    }

    @Override
    public void onAuthExpire() {
        LogUtils.d("Consume", "consume onAuthExpire");
        PayStatistics.trackPayFailure("consume onAuthExpire");
        this.activity.handlePayError();
    }

    @Override
    public void onError(String paramString1, String paramString2) {
        LogUtils.d("Consume", "consume errCode:" + paramString1 + ",errMsg::" + paramString2);
        PayStatistics.trackPayFailure("consume errCode:" + paramString1 + ",errMsg::" + paramString2);
        this.activity.handlePayError();
    }
}
