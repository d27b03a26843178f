/*
 * Opens OMWebViewActivity through MeltatecSdKApi.startBrowser and checks it through Robolectric's
 * ShadowWebView. One test calls the JsBridge registered as "androidobj": getToken evaluates the
 * named callback with the player JSON only while logged in, back goes through WebView history
 * before the page's registered handler, and exitWebView finishes the activity. The other test
 * feeds the WebViewClient and WebChromeClient by hand. It checks that a main-frame failure shows
 * the error view, that a retried load hides it again, and that non-http schemes go to other apps.
 */
package com.meltatec.sdk.ui.person;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.guest;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import server.StandInServer;

/** The in-app browser as the game opens it (MeltatecSdKApi.startBrowser), its page and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class OMWebViewActivityTest {

    /**
     * The server's port; the query already holds "?id=0", so the second history entry appends
     * "&next=1".
     */
    private static final String URL = "http://127.0.0.1:18765/faq?id=0";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private OMWebViewActivity page;
    private WebView web;

    /**
     * A game activity must be set before startBrowser; open then asserts the activity that was
     * started and builds it from that intent, and the WebView is searched for anywhere under
     * "container".
     */
    private void openPage(boolean actionBar) {
        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MeltatecSdKApi.startBrowser(URL, "Help", actionBar);
        page = open(OMWebViewActivity.class).get();
        web = webViewIn(view(page, "container"));
    }

    @Test
    public void theBridgeGivesTheTokenTakesOverBackAndCloses() throws Exception {
        OMUserBean user = guest();
        openPage(true);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("Help", text(page, "title_text"));
        OMWebViewActivity.JsBridge bridge = (OMWebViewActivity.JsBridge) shadow.getJavascriptInterface("androidobj");

        bridge.doAppAction("{\"action\":\"getToken\",\"callback\":\"onToken\"}");
        // The bridge answers on the main looper, so it is idled before reading what was evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onToken(") && js.endsWith(")"));
        // The callback's argument is a JavaScript string literal: dropping "onToken(" (8
        // characters) and the final ")", then parsing it in brackets as a JSON array, unescapes
        // it; e.g. onToken("{\"a\":1}") yields the text {"a":1}.
        JSONObject player = new JSONObject(new JSONArray("[" + js.substring(8, js.length() - 1) + "]").getString(0));
        assertEquals(user.getUser_id(), player.getString("sdk_open_id"));
        assertEquals("Android", player.getString("platform"));
        SdkConfig.getInstance().setLogin(false);
        bridge.doAppAction("{\"action\":\"getToken\",\"callback\":\"again\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, getToken evaluates nothing, so the last evaluated script is still the first
        // answer.
        assertEquals(js, shadow.getLastEvaluatedJavascript());

        // history first, then the page's own back handler
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "&next=1");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        bridge.doAppAction("{\"action\":\"handleBackPressed\",\"callback\":\"onBack\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The back key is consumed again, and this time the page's handler is called with no
        // arguments.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("onBack()", shadow.getLastEvaluatedJavascript());
        // Keys other than back are not consumed and leave the page open.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(page.isFinishing());

        bridge.doAppAction("{\"action\":\"exitWebView\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorPageUntilARetryLoads() {
        openPage(false);
        assertEquals(View.GONE, view(page, "layout_action_bar").getVisibility());
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onReceivedError(web, mainFrame(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        // The error view is the second child of the WebView's parent.
        View error = ((ViewGroup) web.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // A finished load while the error is recorded keeps the WebView hidden.
        assertEquals(View.INVISIBLE, web.getVisibility());

        click(error);
        assertEquals(1, shadow.getReloadInvocations());
        // Clicking the error view reloads; the new page start clears the error, so the next
        // progress of 100 shows the WebView and hides the error.
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // other schemes go to the apps that handle them
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // http URLs return false and load in the WebView itself.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, URL));
    }

    /**
     * Depth-first search that returns the first WebView met, or null when the subtree has none; a
     * view that is neither a WebView nor a ViewGroup never enters the loop.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webViewIn(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    /**
     * A GET request for URL marked as the main frame, with no redirect, gesture or headers.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(URL);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
