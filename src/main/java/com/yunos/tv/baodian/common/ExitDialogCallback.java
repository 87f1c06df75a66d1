/*
 * Handles the exit dialog's buttons for ConsumeActivity. Give-up reports a failed consume to the
 * static end listener, with code -1 and the give-up message, and then finishes the activity. Every
 * button, give-up or not, dismisses the dialog.
 */
package com.yunos.tv.baodian.common;

import android.app.Dialog;

import com.yunos.tv.baodian.payment.ResourceUtils;

final class ExitDialogCallback implements ExitConfirmDialog.OnDialogButtonListener {
    /**
     * The error code reported when the user gives up on the pay page.
     */
    static final String CANCEL_CODE = "-1";
    final ConsumeActivity activity;

    ExitDialogCallback(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int buttonId) {
        // The id is looked up by name on each click. Any other id, such as the continue button,
        // skips straight to the dismiss.
        if (buttonId == ResourceUtils.getResourceId(activity, "ali_de_bd_consume_exit_giveup", "id")) {
            // The listener is static and may be null. The activity finishes either way.
            if (ConsumeActivity.consumeEndListener != null)
                ConsumeActivity.consumeEndListener.afterConsume(false, activity.tokenBean.getToken(), CANCEL_CODE,
                        activity.getStringByName("ali_de_bd_string_consume_exit_giveup"));
            activity.finish();
        }
        // Runs after finish on the give-up path, so the dialog is closed along with the activity.
        dialog.dismiss();
    }
}
