package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMH5PayListener;

/**
 * Alipay: takes over the H5 pay URLs it recognises.
 */
public interface IAliService extends IService {
    void init(Application application, boolean isDebug);

    /**
     * true when the service took over the URL; the WebView then does not load it.
     */
    boolean isIntercepted(Activity activity, WebView webView, String url, IOMH5PayListener listener);
}
