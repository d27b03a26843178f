/*
 * Builder collects the activity, parent, layout params, JavaScript interfaces and action-bar flag;
 * its loadUrl builds the browser and only then loads the URL. The constructor makes a WebView with
 * JavaScript and DOM storage on, registers the interfaces, and hooks both clients with this
 * browser as their callback. It then stacks the WebView, the error page and the optional progress
 * line in one FrameLayout and adds it to the parent. setWebParent has to be called before loadUrl,
 * since the constructor adds the views to the parent without a check.
 */
package com.meltatec.sdk.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;
import com.meltatec.sdk.internal.ui.widget.BrowserChromeClient;
import com.meltatec.sdk.internal.ui.widget.BrowserWebViewClient;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The in-app browser: a WebView with an error page over it and, with an action bar, a progress line
 * on top, all put into the given parent. BrowserWebViewClient and BrowserChromeClient drive the
 * views; an activity that is an IOMH5PayListener gets the H5 pay results.
 * <pre>OMBrowser.with(activity).setWebParent(parent, lp).addJavascriptInterface(name, obj).loadUrl(url)</pre>
 */
public class OMBrowser implements OMWebClientCallback {

    private final WebView webView;
    private final TextView errorView;
    private final ProgressView progressView;
    private final JsAccess jsAccess;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Interfaces are added and clients set here, before loadUrl runs, so the first page load
     * already sees them.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private OMBrowser(Builder builder) {
        Activity activity = builder.activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The LinkedHashMap keeps the order of addJavascriptInterface calls; a name added twice
        // keeps only its last object.
        for (Map.Entry<String, Object> entry : builder.interfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        BrowserWebViewClient webViewClient = new BrowserWebViewClient(activity, this);
        webViewClient.setCallback(this);
        // Pay results reach the activity only when it implements IOMH5PayListener; otherwise no
        // pay listener is set.
        if (activity instanceof IOMH5PayListener) {
            webViewClient.setPayListener((IOMH5PayListener) activity);
        }
        webView.setWebViewClient(webViewClient);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);
        chromeClient.setCallback(this);
        webView.setWebChromeClient(chromeClient);

        // A tap on the error page loads the page again; onPageStarted takes the error page away.
        errorView = new TextView(activity);
        errorView.setText(ResourcesUtil.getStringId(activity, "m_browser_load_error"));
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setTextColor(Color.DKGRAY);
        errorView.setVisibility(View.GONE);
        // Retries the current URL; the load's onPageStarted hides this view again.
        errorView.setOnClickListener(v -> webView.reload());

        // Children drawn later sit on top: the error page covers the WebView, and the progress
        // line lies over both at the top.
        FrameLayout root = new FrameLayout(activity);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Null when setUseActionBar(false) was called, so callers of getProgressView must check
        // for null.
        progressView = builder.useActionBar ? new ProgressView(activity) : null;
        if (progressView != null) {
            root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // The whole stack joins the parent here, with the layout params from setWebParent; a
        // missing parent makes this call fail.
        builder.parent.addView(root, builder.layoutParams);
        // Wraps the same WebView, so its calls run in the page shown here.
        jsAccess = new JsAccess(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public View getErrorView() {
        return errorView;
    }

    /** Null when the browser has no action bar. */
    public ProgressView getProgressView() {
        return progressView;
    }

    public JsAccess getJsAccess() {
        return jsAccess;
    }

    /** The page failed: the error page covers it; the chrome client shows the page again once a load completes without it. */
    public void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the WebView's place and size in the layout while the error
        // page covers it.
        webView.setVisibility(View.INVISIBLE);
    }

    /** Back goes back in the page history while there is one. */
    public boolean handleKeyDown(int keyCode) {
        // Returns true when it went back, so the caller should consume the key; false for any
        // other key or an empty history, leaving back to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the error page is hidden here; the WebView stays invisible after showErrorPage
        // until the chrome client shows it again.
        errorView.setVisibility(View.GONE);
    }

    /**
     * The finish, progress and title callbacks change nothing in this class.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    public static class Builder {
        private final Activity activity;
        private final Map<String, Object> interfaces = new LinkedHashMap<>();
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        /**
         * On by default, so the progress line is built unless turned off.
         */
        private boolean useActionBar = true;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            interfaces.put(name, object);
            return this;
        }

        public Builder setUseActionBar(boolean useActionBar) {
            this.useActionBar = useActionBar;
            return this;
        }

        /**
         * Each call builds a new browser with its own WebView and adds it to the parent, so
         * calling it twice leaves two browsers there.
         */
        public OMBrowser loadUrl(String url) {
            OMBrowser browser = new OMBrowser(this);
            browser.webView.loadUrl(url);
            return browser;
        }
    }

    /** Calls JavaScript functions of the page; each argument goes as a JS string. */
    public static class JsAccess {
        private final WebView webView;

        JsAccess(WebView webView) {
            this.webView = webView;
        }

        public void quickCallJs(String function, String... args) {
            // Builds a call such as quickCallJs("f", "a", "b\"c") into f("a","b\"c");
            // JSONObject.quote wraps each argument in quotes and escapes quotes and backslashes,
            // and with no arguments it gives f().
            StringBuilder js = new StringBuilder(function).append('(');
            for (int i = 0; i < args.length; i++) {
                js.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
            }
            // No result callback is given, so whatever the function returns is dropped; WebView
            // requires this call on the main thread.
            webView.evaluateJavascript(js.append(')').toString(), null);
        }
    }

    /** A thin load line, hidden once the page is complete, and the network notice under it. */
    public static class ProgressView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView networkErrorView;

        ProgressView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            // The height is 3 dp in pixels, cast down: a density of 2.0 gives 6 px, 2.625 gives
            // 7.875, cut to 7.
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * context.getResources().getDisplayMetrics().density)));
            networkErrorView = new TextView(context);
            networkErrorView.setText(ResourcesUtil.getStringId(context, "m_browser_network_error"));
            networkErrorView.setGravity(Gravity.CENTER);
            networkErrorView.setBackgroundColor(0xFFFFE0E0);
            networkErrorView.setTextColor(0xFFB00020);
            networkErrorView.setVisibility(GONE);
            addView(networkErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public void setWebProgress(int progress) {
            progressBar.setProgress(progress);
            // Below 100 the bar shows and any network notice is cleared, so a new load hides an
            // old notice; at 100 the bar hides and the notice stays as it was.
            progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
            if (progress < 100) {
                networkErrorView.setVisibility(GONE);
            }
        }

        /**
         * Shown until the next progress value below 100 hides it.
         */
        public void showNetworkError() {
            networkErrorView.setVisibility(VISIBLE);
        }
    }
}
