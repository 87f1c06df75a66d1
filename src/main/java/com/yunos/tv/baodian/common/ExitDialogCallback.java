package com.yunos.tv.baodian.common;

import android.app.Dialog;

import com.yunos.tv.baodian.payment.ResourceUtils;

final class ExitDialogCallback implements ExitConfirmDialog.OnDialogButtonListener {
    final ConsumeActivity activity;

    ExitDialogCallback(ConsumeActivity consumeActivity) {
        activity = consumeActivity;
    }

    @Override
    public final void onButtonClick(Dialog dialog, int buttonId) {
        // Only the give-up button reports the consume as not completed and finishes the activity.
        // Every button closes the dialog.
        if (buttonId == ResourceUtils.getResourceId(activity, "ali_de_bd_consume_exit_giveup", "id")) {
            if (ConsumeActivity.consumeEndListener != null)
                ConsumeActivity.consumeEndListener.onConsumeEnd(false);
            activity.finish();
        }
        dialog.dismiss();
    }
}
