/*
 * Shows one pay option on a button and routes its click back to the option's own listener. The
 * text is built from the item's title, amount and button text, and PayButtonClickListener reads
 * the listener at click time.
 */
package com.yunos.tv.baodian.common;

import android.text.TextUtils;
import android.widget.Button;

import com.yunos.tv.baodian.payment.ConsumeItem;

/**
 * 支付按钮事件绑定
 * 
 */
public final class PayButtonBinder {
    private Button button;
    ConsumeItem payInfo;
    /**
     * Filled only when the button is clicked, from payInfo.listener.
     */
    ConsumeItem.ItemListener callback;

    public PayButtonBinder(Button button, ConsumeItem payInfo) {
        this.button = button;
        this.payInfo = payInfo;
    }

    public final void bind() {

        String title = payInfo.title;

        String text = payInfo.amountText;
        String subText = payInfo.buttonText;
        // An empty title leaves the button's current text, but the click listener is still set
        // below. With title "Pay " and amountText "10" and an empty buttonText, the text is "Pay
        // 10".
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(subText)) {
                button.setText(title + text);
            } else {
                // buttonText becomes a second, smaller line under title + amountText.
                button.setText(ConsumeItem.buildSpannable(title + text, subText));
            }
        }
        // Each bind adds a new listener that replaces the button's previous one.
        button.setOnClickListener(new PayButtonClickListener(this));
    }

}
