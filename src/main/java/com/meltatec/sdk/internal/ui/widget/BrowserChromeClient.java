/*
 * Forwards WebView progress and title events to the browser's progress view and to an optional
 * OMWebClientCallback. It also reveals a WebView that was kept invisible, once loading reaches 100
 * and no error view is showing.
 */
package com.meltatec.sdk.internal.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;

public class BrowserChromeClient extends WebChromeClient {
    private final OMBrowser browser;
    private OMWebClientCallback callback;

    public BrowserChromeClient(OMBrowser browser) {
        this.browser = browser;
    }

    public void setCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The progress view is optional, so each event checks for it before updating the bar.
        if (browser.getProgressView() != null) {
            browser.getProgressView().setWebProgress(newProgress);
        }
        // The WebView is made visible only when three things hold: it is INVISIBLE, the error view
        // is absent or GONE, and progress is exactly 100. So a page that failed and left the error
        // page showing stays hidden.
        if (browser.getWebView().getVisibility() == View.INVISIBLE
                && (browser.getErrorView() == null || browser.getErrorView().getVisibility() == View.GONE)
                && newProgress == 100) {
            browser.getWebView().setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }
}
