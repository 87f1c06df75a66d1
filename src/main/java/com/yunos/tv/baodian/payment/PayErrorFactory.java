package com.yunos.tv.baodian.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yunos.tv.baodian.common.ConsumeButtonItem;

public final class PayErrorFactory {

    /**
     * Builds the button item for a payment error. An empty title becomes the unknown-error text,
     * and errorCode both picks the click action and becomes the item's result code.
     */
    public static ConsumeButtonItem createItem(Context context, int errorCode, String title, String subtitle, String description) {
        View.OnClickListener onClickListener = null;

        ConsumeButtonItem item = new ConsumeButtonItem();

        if (TextUtils.isEmpty(title)) {
            title = ErrorMessages.getMessage(ErrorMessages.UNKNOWN_ERROR);
        }

        switch (errorCode) {
        case 0:
        case 32:
        case 64:
        case 200:
        case 2005:
            // these codes close the screen
            onClickListener = new FinishClickListener(context);
            break;
        case 2006:
            // this code opens the network settings
            onClickListener = new NetworkSettingsClickListener(context);
            break;
        // Any other code leaves the click listener null.
        default:
            break;
        }

        item.setTitle(title);
        item.setSubtitle(subtitle);
        item.setDescription(description);
        item.setClickListener(onClickListener);
        item.setResultCode(errorCode);
        return item;
    }
}
