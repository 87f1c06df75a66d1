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
    /**
     * Shows the loan agreement page. It reports agree (confirm) or reject (Back) to the listener.
     */
    private Button confirmButton;
    private Context context;
    private String url;
    private WebView webView;
    private ProtocolListener listener;
    private String confirmText;
    private String titleText;
    private TextView titleView;
    LinearLayout loadingView;

    protected int status = 0;
    protected BaodianUserInfo userInfo = null;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        // D-pad up (19) and down (20) key-downs without Alt go to the web view, so the page
        // scrolls while focus stays on confirm. The event still goes to super, and the result is
        // true if either one handled it.
        boolean bool1 = false;
        boolean bool2 = false;
        if (paramKeyEvent.getAction() == 0) {
            switch (paramKeyEvent.getKeyCode()) {
            default:
                break;
            case 19:
                if (!paramKeyEvent.isAltPressed()) {
                    bool2 = this.webView.dispatchKeyEvent(paramKeyEvent);
                    break;
                }
                // With Alt held, the web view is skipped.
                bool2 = bool1;
                break;
            case 20:
                if (!paramKeyEvent.isAltPressed()) {
                    bool2 = this.webView.dispatchKeyEvent(paramKeyEvent);
                    break;
                }
                bool2 = bool1;
                break;
            }
        }
        boolean bool3 = super.dispatchKeyEvent(paramKeyEvent);
        if ((bool3) || (bool2))
            bool1 = true;
        return bool1;
    }

    @Override
    public final void onClick(View paramView) {
        // Confirm is the only click source. It reports agreement before dismissing.
        if (listener != null) {
            listener.onResult(true);
        }

        dismiss();
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // The texts and url from the constructor are applied here, so they must be given before
        // show.
        setContentView(ResourceUtils.getResourceId(context, "ali_de_bd_loan_protocol", "layout"));
        this.confirmButton = (Button) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_consume_loan_confirm", "id"));
        this.confirmButton.setText(confirmText);
        // Focus starts on confirm so the key routing above applies.
        this.confirmButton.requestFocus();
        this.confirmButton.setOnClickListener(this);

        this.titleView = (TextView) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_protocol_title", "id"));
        this.titleView.setText(titleText);

        this.webView = (WebView) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_loan_protocol_wv", "id"));
        this.webView.setBackgroundColor(Color.parseColor("#202020"));

        // Must be assigned before loadUrl, because the web view client hides it when loading ends.
        this.loadingView = (LinearLayout) findViewById(ResourceUtils.getResourceId(context, "ali_de_bd_loan_loading_view_ll", "id"));

        WebSettings localWebSettings = this.webView.getSettings();
        this.webView.setScrollBarStyle(33554432);
        // JavaScript is enabled for the agreement page.
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setBlockNetworkImage(false);
        this.webView.setWebViewClient(new LoanProtocolWebViewClient(this));
        this.webView.loadUrl(this.url);
    }

    @Override
    public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean result = false;
        // Back (4) or gamepad B (97) rejects only when a listener is set; otherwise normal key
        // handling applies. The dialog is dismissed before the listener runs.
        if (((paramInt == 4) || (paramInt == 97)) && this.listener != null) {
            dismiss();
            this.listener.onResult(false);
            result = true;
        } else
            result = super.onKeyDown(paramInt, paramKeyEvent);
        return result;
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        // Failures while recording the leave are swallowed so super.onStop always runs.
        try {
            PayStatistics.leaveBorrowPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public final void setUserInfo(int paramInt, BaodianUserInfo userInfo) {
        this.status = paramInt;
        this.userInfo = userInfo;
    }

    /**
     * Only stores the arguments; views are built in onCreate.
     */
    public LoanProtocolDialog(Context context, ProtocolListener listener, String url, String titleText, String confirmText) {
        super(context, ResourceUtils.getResourceId(context, "customDialog", "style"));
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.titleText = titleText;
        this.confirmText = confirmText;

    }

    public interface ProtocolListener {
        public abstract void onResult(boolean paramBoolean);
    }
}
