/*
 * Hosts the channel's pay page for one order in a dialog and hands off to the confirmation step
 * when that dialog goes away. The constructor registers a dismiss listener, so the close button
 * wired in onCreate, like any other dismiss, ends in AcePayController.showTipsDialog with the same
 * pay type and parameters. onCreate sets up the WebView through buildWebSetting, keeps navigation
 * inside it and loads the URL given at creation.
 */
package com.telvonix.sdk.simple.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.simple.sdk.controller.AcePayController;

/**
 * The channel's pay page for one order. When it closes, AcePayTipsDialog asks whether the order
 * was paid and has it checked.
 */
public class AcePayWebView extends AceBaseDialog {
    private final String mUrl;
    private final String mPayType;
    private final AcePayParam mPayParam;

    private AcePayWebView(final Context context, String url, String payType, AcePayParam payParam) {
        super(context);
        mUrl = url;
        mPayType = payType;
        mPayParam = payParam;
        // The listener uses the constructor's context, so the tips dialog opens on the same
        // context the pay page was built with.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AcePayController.showTipsDialog(context, mPayType, mPayParam);
            }
        });
    }

    public static AcePayWebView newInstance(Context context, String url, String orderId, String payType, AcePayParam payParam) {
        return new AcePayWebView(context, url, payType, payParam);
    }

    @Override
    protected String getLayoutName() {
        return "ace_pay_webview";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById("ace_pay_web");
        buildWebSetting(webView.getSettings());
        // A default WebViewClient makes links and redirects load in this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
        findViewById("ace_pay_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the listener set in the constructor, which opens the tips
                // dialog.
                dismiss();
            }
        });
    }
}
