package com.meltatec.sdk.browser.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of an OMBrowser, forwarded by BrowserWebViewClient and BrowserChromeClient.
 */
public interface OMWebClientCallback {

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
