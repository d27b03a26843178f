/*
 * Shows an agreement page inside a dialog. onCreate wires the close button and then calls
 * initWebview, which picks the page address and title from mType and loads the page in the
 * WebView. A loading dialog covers the page while it loads, driven by the WebViewClient callbacks.
 * When the dialog stops, onStop clears and destroys the WebView. Instances come only from
 * Builder.build, which passes the builder itself so the dialog keeps its callback.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.framework.ui.dialog.SecurityLoadingDialog;

public class AceAuthDialog extends AceBaseDialog {

    private String url;

    public interface Callback {
        void onResult(boolean pass);
    }

    private Builder mBuilder;

    private String mType;

    /**
     * Private, so build() is the only way in; mType decides which agreement is loaded.
     */
    private AceAuthDialog(Context context, Builder builder, String type) {
        super(context);
        mBuilder = builder;
        mType = type;

    }

    @Override
    protected String getLayoutName() {
        return "ace_dialog_auth";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle = (TextView) findViewById("authtitle");
        findViewById("iv_callback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initWebview();
    }

    private WebView webView;

    private TextView showTitle;

    private void initWebview() {
        webView = (WebView) findViewById("webView");
        WebSettings webSettings = webView.getSettings();
        //设置不缓存
        webSettings.setAppCacheEnabled(false);
        buildWebSetting(webSettings);
        // One loading dialog serves every page load: each onPageStarted shows it and each
        // onPageFinished hides it, so a redirect chain reuses the same instance.
        final SecurityLoadingDialog securityLoadingDialog = new SecurityLoadingDialog(getContext(), "请稍候...");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                securityLoadingDialog.show();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                securityLoadingDialog.dismiss();
            }
        });

        // mType must not be null, since a switch on a null String throws NullPointerException; any
        // value other than "user" or "privacy" leaves url null and keeps the title the layout set.
        switch (mType) {
            case "user":
                url = RawUtils.getUserAgreementLink(getContext());
                showTitle.setText("用户注册服务协议");
                break;
            case "privacy":
                url = RawUtils.getUserPrivacyLink(getContext());
                showTitle.setText("用户隐私协议");
                break;
        }
        // Reached for unknown types and when RawUtils yields no link; for example "privacy" with
        // no configured link loads the SDK go address with page=agreement and licence=privacy.
        if (TextUtils.isEmpty(url)) {
            url = Http.url(HttpContract.SDK_GO_URL).param("page", "agreement").param("licence", mType).buildUrl();
        }

        webView.loadUrl(url);
    }

    public static class Builder {

        private Callback mCallback;

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public AceAuthDialog build(Context context, String mType) {
            return new AceAuthDialog(context, this, mType);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            // clearCache(true) also removes the on-disk cache, not only memory.
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }

    }

}
