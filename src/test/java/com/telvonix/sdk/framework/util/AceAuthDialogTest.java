/*
 * Checks that AceAuthDialog, built for an agreement type, shows its title and loads that type's
 * page in its WebView, and that its WebViewClient shows a SecurityLoadingDialog from page start to
 * page finish.
 */
package com.telvonix.sdk.framework.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvonix.sdk.TestSupport;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.ui.dialog.SecurityLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AceAuthDialogTest {

    @Test
    public void agreementPageLoadsTheConfiguredLinkBehindALoadingDialog() throws Exception {
        Activity activity = TestSupport.start();
        AceAuthDialog dialog = new AceAuthDialog.Builder().build(activity, "privacy");
        dialog.show();
        assertEquals("用户隐私协议", ((TextView) dialog.findViewById("authtitle")).getText().toString());
        WebView web = (WebView) dialog.findViewById("webView");
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18765/game/?ct=goUrl&page=agreement&licence=privacy", url);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the client's callbacks directly stands in for the page load: the start callback
        // must show the wait dialog and the finish callback must hide it.
        client.onPageStarted(web, url, null);
        SecurityLoadingDialog loading = (SecurityLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("请稍候...", ((TextView) loading.findViewById("text")).getText().toString());
        client.onPageFinished(web, url);
        assertFalse(loading.isShowing());
        dialog.findViewById("iv_callback").performClick();
        assertFalse(dialog.isShowing());

        // a type without a configured link gets the server's agreement page
        AceAuthDialog other = new AceAuthDialog.Builder().build(activity, "terms");
        other.show();
        assertEquals(HttpContract.SDK_GO_URL + "&page=agreement&licence=terms",
                shadowOf((WebView) other.findViewById("webView")).getLastLoadedUrl());
    }
}
