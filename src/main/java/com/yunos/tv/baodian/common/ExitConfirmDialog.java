/*
 * Dialog asking whether to keep paying or give up. onCreate inflates the layout by resource name
 * and hooks both buttons to this dialog. A click passes the clicked view's id to the
 * OnDialogButtonListener. The title list is animated before the button list, and the focus frame
 * is hidden at first and then switched on through setFocusVisible(true, 1000). The dialog never
 * dismisses itself; the listener has to do that.
 */
package com.yunos.tv.baodian.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.de.aligame.tv.utils.LogUtils;
import com.yunos.tv.baodian.payment.ResourceUtils;
import com.yunos.tv.baodian.view.ViewFocusFrame;
import com.yunos.tv.baodian.view.FocusHighlighter;
import com.yunos.tv.baodian.view.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = ExitConfirmDialog.class.getSimpleName();
    private Button continueButton;
    private Button giveUpButton;
    /**
     * Kept so that every resource lookup in onCreate uses the constructor's context.
     */
    private Context context;

    private TextView titleView;

    private ViewFocusFrame focusFrame;
    /**
     * Filled in onCreate and handed to the animator as two groups. The title group comes first and
     * the button group second.
     */
    private List<View> titleViews = new ArrayList<View>();
    private List<View> buttonViews = new ArrayList<View>();

    public ExitConfirmDialog(Context context) {
        super(context, ResourceUtils.getResourceId(context, "customDialog", "style"));
        this.context = context;
    }

    /**
     * May stay null. Clicks then do nothing, and the dialog stays open.
     */
    private OnDialogButtonListener listener;

    public final void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // Only the view id is passed, so the listener has to compare it with ids looked up by
            // the same resource names.
            this.listener.onButtonClick(this, v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtils.getResourceId(context, "ali_de_bd_giveup_pay_dialog", "layout"));
        focusFrame = (ViewFocusFrame) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_giveup_focus", "id"));
        // Hidden before the views are looked up, and switched back on at the setFocusVisible(true,
        // 1000) call.
        focusFrame.setFocusVisible(false);
        titleView = (TextView) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_string_consume_exit_title", "id"));
        continueButton = (Button) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_consume_exit_continue", "id"));
        giveUpButton = (Button) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_consume_exit_giveup", "id"));

        continueButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);

        titleViews.add(titleView);
        buttonViews.add(continueButton);
        buttonViews.add(giveUpButton);

        focusFrame.setFocusVisible(true, 1000);
        new FocusHighlighter(continueButton);
        new FocusHighlighter(giveUpButton);

        // The array order sets the animation order: titles first, then buttons.
        List[] lists = {titleViews, buttonViews};
        ViewAnimator animator = new ViewAnimator((byte) 0);
        animator.reset();
        for (int i = 0; i < lists.length; i++) {
            // Logs each list's size before adding it, e.g. "1" for the title list and "2" for the
            // buttons.
            LogUtils.d(TAG, "startEnterAnimation:::" + i + " viewList size:" + lists[i].size());
            animator.addViewList(lists[i]);
        }
        animator.start();
    }

    public interface OnDialogButtonListener {
        public abstract void onButtonClick(Dialog dialog, int buttonId);
    }
}
