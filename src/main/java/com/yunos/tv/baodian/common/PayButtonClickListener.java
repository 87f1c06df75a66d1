/*
 * Click handler for a bound pay button. It passes the item's type to the item's listener.
 */
package com.yunos.tv.baodian.common;

import android.view.View;

import com.de.aligame.tv.utils.LogUtils;

final class PayButtonClickListener implements View.OnClickListener {
    final PayButtonBinder owner;

    PayButtonClickListener(PayButtonBinder payButtonBinder) {
        owner = payButtonBinder;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("mPayButton::onClick");
        // Read at click time, so a listener set on payInfo after bind still takes effect. A null
        // listener means the click only logs.
        owner.callback = owner.payInfo.listener;
        if (owner.callback != null) {
            owner.callback.onSelected(owner.payInfo.type);
        }
    }
}
