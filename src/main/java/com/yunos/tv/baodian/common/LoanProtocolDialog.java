/*
 * Dialog that shows a loan protocol page in a web view and asks the user to accept it. The confirm
 * button reports agreement, and Back or gamepad B reports rejection, both through
 * ProtocolListener. A loading view covers the page until LoanProtocolWebViewClient hides it on
 * finish or on error. D-pad up and down are passed to the web view so the text scrolls while the
 * confirm button keeps focus. Leaving the page is reported to PayStatistics in onStop.
 */
package com.yunos.tv.baodian.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.tv.baodian.payment.PayStatistics;
import com.yunos.tv.baodian.payment.ResourceUtils;

/**
 * 借款协议页面
 * 
 */
public final class LoanProtocolDialog extends Dialog implements View.OnClickListener {
    private Button confirmButton;
    private Context context;
    /**
     * Loaded once in onCreate. The constructor is the only place it is set.
     */
    private String url;
    private WebView webView;
    /**
     * May be null. Confirm then only dismisses, and Back falls back to normal handling.
     */
    private ProtocolListener listener;
    private String confirmText;
    private String titleText;
    private TextView titleView;
    /**
     * Package-private so that LoanProtocolWebViewClient can hide it.
     */
    LinearLayout loadingView;

    /**
     * Set only through setUserInfo. Nothing in this class reads these two fields.
     */
    protected int consumeQuantity = 0;
    protected BaodianUserInfo userInfo = null;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad up and down key-downs without Alt go to the web view, so the page
        // scrolls while focus stays on confirm. The event still goes to super, and the result is
        // true if either one handled it.
        boolean handled = false;
        boolean webViewHandled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            default:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!event.isAltPressed()) {
                    webViewHandled = this.webView.dispatchKeyEvent(event);
                    break;
                }
                // With Alt held, webViewHandled takes handled, which is still false here, so the
                // web view never sees the key.
                webViewHandled = handled;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!event.isAltPressed()) {
                    webViewHandled = this.webView.dispatchKeyEvent(event);
                    break;
                }
                webViewHandled = handled;
                break;
            }
        }
        // Runs for every event, including ones the web view already used, so the dialog's own key
        // handling still happens.
        boolean superHandled = super.dispatchKeyEvent(event);
        if ((superHandled) || (webViewHandled))
            handled = true;
        return handled;
    }

    @Override
    public final void onClick(View v) {
        // Only the confirm button is wired to this method. The listener gets true before the
        // dismiss, the reverse of the order on the Back-key path.
        if (listener != null) {
            listener.onResult(true);
        }

        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getResourceId(context, "ali_de_bd_loan_protocol", "layout"));
        this.confirmButton = (Button) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_consume_loan_confirm", "id"));
        this.confirmButton.setText(confirmText);
        // Gives the confirm button initial focus. Up and down still reach the page through
        // dispatchKeyEvent.
        this.confirmButton.requestFocus();
        this.confirmButton.setOnClickListener(this);

        this.titleView = (TextView) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_protocol_title", "id"));
        this.titleView.setText(titleText);

        this.webView = (WebView) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_loan_protocol_wv", "id"));
        // Dark background shows behind the page while it loads.
        this.webView.setBackgroundColor(Color.parseColor("#202020"));

        // Stays visible until the web view client sees the page finish or fail.
        this.loadingView = (LinearLayout) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_loan_loading_view_ll", "id"));

        WebSettings settings = this.webView.getSettings();
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is enabled for the protocol page, and zoom controls are off for TV
        // navigation.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        // The client needs this dialog so it can reach loadingView.
        this.webView.setWebViewClient(new LoanProtocolWebViewClient(this));
        this.webView.loadUrl(this.url);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back or gamepad B rejects only when a listener is set; otherwise normal key
        // handling applies. The dialog is dismissed before the listener runs.
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_BUTTON_B)) && this.listener != null) {
            dismiss();
            this.listener.onResult(false);
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        try {
            // Errors from statistics are caught, so super.onStop always runs. ProtocolCallback
            // also calls leaveBorrowPage after a result, so one accept or reject can be recorded
            // both there and here.
            PayStatistics.leaveBorrowPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public final void setUserInfo(int consumeQuantity, BaodianUserInfo userInfo) {
        this.consumeQuantity = consumeQuantity;
        this.userInfo = userInfo;
    }

    /**
     * Only stores the values. Views are built and the URL is loaded in onCreate, when the dialog
     * is first shown.
     */
    public LoanProtocolDialog(Context context, ProtocolListener listener, String url, String titleText, String confirmText) {
        super(context, ResourceUtils.getResourceId(context, "customDialog", "style"));
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.titleText = titleText;
        this.confirmText = confirmText;

    }

    /**
     * Receives true from the confirm button and false from Back or B.
     */
    public interface ProtocolListener {
        public abstract void onResult(boolean agreed);
    }
}
