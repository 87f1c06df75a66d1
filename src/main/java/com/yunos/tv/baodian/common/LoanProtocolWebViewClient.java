/*
 * Web view client that hides the dialog's loading view once the protocol page finishes loading or
 * reports an error. A page start is passed through unchanged, so the loading view stays up until
 * one of those two callbacks.
 */
package com.yunos.tv.baodian.common;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoanProtocolWebViewClient extends WebViewClient {
    final LoanProtocolDialog dialog;

    LoanProtocolWebViewClient(LoanProtocolDialog loanProtocolDialog) {
        super();
        dialog = loanProtocolDialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Setting GONE again on a later callback has no further effect, so repeated finishes are
        // harmless.
        this.dialog.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The error path also hides the loading view, so it does not cover the page indefinitely.
        this.dialog.loadingView.setVisibility(View.GONE);
    }
}
