/*
 * Closes the screen on click when the stored Context is an Activity. With any other Context the
 * click does nothing.
 */
package com.yunos.tv.baodian.payment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final Context context;

    FinishClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
