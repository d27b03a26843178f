/*
 * Handles navigation and errors for the SDK's WebView. For each URL, shouldOverrideUrlLoading
 * decides whether the WebView loads it, whether Alipay intercepts it, or whether it goes to an
 * outside app through an Intent. Both overloads follow the same order of checks. The activity is
 * held through a WeakReference, and each path that needs it checks that it still exists.
 * Main-frame load errors switch the browser to its error page.
 */
package com.meltatec.sdk.internal.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;

import java.lang.ref.WeakReference;

public class BrowserWebViewClient extends WebViewClient {

    /**
     * Worked out once when the class loads: it is true only when the Alipay PayTask class can be
     * loaded. Throwable is caught because a missing class can surface as an Error as well as
     * ClassNotFoundException.
     */
    private static final boolean alipaySdkAvailable;

    static {
        boolean available;
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            available = true;
        } catch (Throwable ignored) {
            available = false;
        }
        alipaySdkAvailable = available;
    }

    private final WeakReference<Activity> activityRef;
    private final OMBrowser browser;
    private OMWebClientCallback callback;
    private IOMH5PayListener payListener;

    public BrowserWebViewClient(Activity activity, OMBrowser browser) {
        activityRef = new WeakReference<>(activity);
        this.browser = browser;
    }

    /**
     * Returns true when the activity is gone, so the URL counts as handled and the WebView does
     * not try to load it. Returns false when no activity resolves the intent or when parsing
     * fails.
     */
    private boolean startIntentUrl(String url) {
        boolean start = false;
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return true;
            }
            PackageManager pm = activity.getPackageManager();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding the BROWSABLE category and clearing the component and selector means the
            // target is chosen only by the intent's action, data and categories, not by an
            // explicit class named in the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent);
                start = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return start;
    }

    private void handleIntentScheme(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
                // The result of startIntentUrl is not used here; the caller returns true whether
                // or not an app was started.
                if (startIntentUrl(url)) {
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands a WeChat pay URL to whatever app handles ACTION_VIEW for it. If no app does, the
     * exception is caught and printed, and the caller still reports the URL as handled.
     */
    private void openWeixinPay(String url) {
        try {
            if (activityRef.get() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activityRef.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // After a page finishes, an offline device gets the progress view's network-error
            // display, but only while the activity is still alive.
            if (!NetworkUtils.isConnected() && browser.getProgressView() != null) {
                browser.getProgressView().showNetworkError();
            }
        }
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        OMLog.error("Browser onReceivedError code: " + errorCode + " desc: " + description + " url: " + failingUrl);
        // From API 23 (M) on, the WebResourceRequest overload below shows the error page and
        // limits it to main-frame failures. This branch shows it only on older versions, so an
        // error never shows the page twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // on receive error 会重写实现
            return;
        }
        browser.showErrorPage();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP error statuses are only logged; they never switch to the error page.
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OMLog.error("Browser onReceivedHttpError request method: " + request.getMethod() + " url: " + request.getUrl());
        } else {
            OMLog.error("Browser onReceivedHttpError");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // pages with an invalid certificate are not loaded
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        OMLog.log("Browser shouldOverrideUrlLoading url: " + url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (alipaySdkAvailable) {
                return interceptAlipay(view, url);
            }
            return false;
        }
        if (handleSpecialScheme(url)) {
            return true;
        }
        if (url.startsWith("intent://")) {
            handleIntentScheme(url);
            return true;
        }
        if (url.startsWith("weixin://wap/pay?")) {
            openWeixinPay(url);
            return true;
        }
        if (url.startsWith("alipays://")) {
            if (startIntentUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * The String overload is the one older WebView versions call; it repeats the same order of
     * checks as the request overload, so any change to one must be made in the other too.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        OMLog.log("Browser shouldOverrideUrlLoading url: " + url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (alipaySdkAvailable) {
                // Returning the interceptor's result means a URL that is not intercepted loads
                // normally in the WebView.
                return interceptAlipay(view, url);
            }
            return false;
        }
        if (handleSpecialScheme(url)) {
            return true;
        }

        if (url.startsWith("intent://")) {
            handleIntentScheme(url);
            return true;
        }
        if (url.startsWith("weixin://wap/pay?")) {
            openWeixinPay(url);
            return true;
        }
        if (url.startsWith("alipays://")) {
            if (startIntentUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void setPayListener(IOMH5PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Lets the Alipay service intercept an H5 payment URL.
     */
    private boolean interceptAlipay(WebView view, String url) {
        try {
            if (activityRef.get() == null) {
                return false;
            }
            IAliService aliService = OMProvider.getInstance().getAliService();
            // Returns false when the Ali service is not registered, so the WebView loads the URL
            // itself; payListener is passed on so that the service can report H5 payment results.
            return aliService != null && aliService.isIntercepted(activityRef.get(), view, url, payListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OMLog.error("Browser onReceivedError request method: " + request.getMethod()
                    + " url: " + request.getUrl()
                    + " error: " + error.getErrorCode() + "-" + error.getDescription());
        } else {
            OMLog.error("Browser onReceivedError");
        }
        // Only a main-frame failure replaces the page with the error view; failed sub-resources
        // such as images are logged and then ignored.
        if (request.isForMainFrame()) {
            browser.showErrorPage();
        }
    }

    /**
     * Returns true for the four schemes even when no app can handle them, so such a URL never
     * loads in the WebView. Returns false only when the activity is gone, which lets the later
     * checks and the default handling run.
     */
    private boolean handleSpecialScheme(String url) {
        if (url.startsWith("tel:")
                || url.startsWith("sms:")
                || url.startsWith("mailto:")
                || url.startsWith("geo:0,0?q=")) {
            try {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
