/*
 * Adapts a pay item's selection to ConsumeActivity. The selected type string goes straight to
 * selectPayType.
 */
package com.yunos.tv.baodian.common;

import com.yunos.tv.baodian.payment.ConsumeItem;

final class TextCallback implements ConsumeItem.ItemListener {
    final ConsumeActivity activity;

    TextCallback(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public final void onSelected(String text) {
        activity.selectPayType(text);
    }
}
