/*
 * Opens the system wireless settings on click, then finishes the current Activity. A Context that
 * is not an Activity makes the click do nothing.
 */
package com.yunos.tv.baodian.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class NetworkSettingsClickListener implements View.OnClickListener {

    final Context context;

    NetworkSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (this.context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            this.context.startActivity(intent);
            ((Activity) this.context).finish();
        }
    }

}
