/*
 * Hosts a web page inside an OMBrowser and lets the page call into the app through a JavaScript
 * object named androidobj. Intent extras supply the URL, the title and whether the native action
 * bar shows. JsBridge parses each JSON call on the WebView's bridge thread, then posts the action
 * to the main thread. There the action may close the activity, pass player and device data to a
 * named JS callback, or take over the back key. The bridge writes the two back-key fields, and
 * onKeyDown reads them, so a page call changes how later key presses are handled.
 */
package com.meltatec.sdk.ui.person;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OMWebViewActivity extends OMBaseActivity {

    private OMBrowser browser;

    /**
     * 默认模式为使用原生返回事件
     */
    private boolean nativeBackEnabled = true;

    /**
     * JS 接受事件
     */
    private String backCallbackJs = "";

    /**
     * Holds the activity only through a WeakReference, so the bridge kept by the WebView does not
     * keep a finished activity in memory.
     */
    static class JsBridge {

        private final WeakReference<OMWebViewActivity> activityRef;

        public JsBridge(OMWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * JavascriptInterface methods run off the main thread, so actions are moved to the main
         * thread before touching the activity or the WebView.
         */
        private void postAction(String action, String callback) {
            OMAppExecutors.getInstance().mainThread()
                    .execute(() -> dispatchAction(action, callback));
        }

        private void dispatchAction(String action, String callback) {
            OMWebViewActivity activity = activityRef.get();
            // The activity may be collected between posting and running; the action is then
            // dropped.
            if (activity == null) {
                return;
            }

            // Unknown action names fall through to default and are ignored.
            switch (action) {
                case "exitWebView":
                    OMLog.log("Browser 执行退出");
                    activity.finish();
                    break;
                case "getToken":
                    OMLog.log("Browser 执行获取用户数据");
                    // A logged-out user gets no reply at all; the page's callback is never
                    // invoked.
                    if (SdkConfig.getInstance().isLoggedIn()) {
                        OMLog.log("Browser 获取 JSON");
                        activity.browser
                                .getJsAccess()
                                .quickCallJs(callback, buildPlayerJson(activity));
                    } else {
                        OMLog.log("用户未登录");
                    }
                    break;
                case "handleBackPressed":
                    OMLog.log("Browser 执行处理返回事件");
                    // Hands the back key to the page; see onKeyDown for how a missing callback
                    // behaves.
                    activity.nativeBackEnabled = false;
                    activity.backCallbackJs = callback;
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void doAppAction(String json) {
            OMLog.log("游览器回调 JSON: " + json);
            try {
                JSONObject body = new JSONObject(json);
                if (body.has("action")) {
                    String action = body.getString("action");
                    String callBackFunctionName = null;
                    if (body.has("callback")) {
                        callBackFunctionName = body.getString("callback");
                    }
                    postAction(action, callBackFunctionName);
                }
            } catch (Exception e) {
                OMLog.error("游览器回调 JSON 解析失败", e);
            }
        }

        /**
         * Game fields are added only when game user info exists, and each null or empty value
         * becomes "" so the keys are always present; app and device fields are added in every
         * case.
         */
        private String buildPlayerJson(Context context) {
            String result = "";
            try {
                JSONObject params = new JSONObject();

                MGameUserInfoBean userInfoBean = SdkConfig.getInstance().getGameUserInfo();
                if (userInfoBean != null) {
                    //游戏uid
                    params.put(
                            "uid",
                            TextUtils.isEmpty(userInfoBean.getPlayerId())
                                    ? ""
                                    : userInfoBean.getPlayerId());

                    params.put(
                            "player_name",
                            TextUtils.isEmpty(userInfoBean.getPlayerName())
                                    ? ""
                                    : userInfoBean.getPlayerName());
                    params.put(
                            "server_id",
                            TextUtils.isEmpty(userInfoBean.getServerId())
                                    ? ""
                                    : userInfoBean.getServerId());
                    params.put(
                            "user_vip_lv",
                            TextUtils.isEmpty(userInfoBean.getPlayerVip())
                                    ? ""
                                    : userInfoBean.getPlayerVip());
                    params.put(
                            "all_spent",
                            TextUtils.isEmpty(userInfoBean.getAllSpend())
                                    ? ""
                                    : userInfoBean.getAllSpend());
                    params.put(
                            "30_day_spent",
                            TextUtils.isEmpty(userInfoBean.getLast30Spend())
                                    ? ""
                                    : userInfoBean.getLast30Spend());
                    params.put(
                            "current_level",
                            TextUtils.isEmpty(userInfoBean.getPlayerLevel())
                                    ? ""
                                    : userInfoBean.getPlayerLevel());
                    // Stored as a string, unlike the numeric value returned by getInstallDate.
                    params.put(
                            "install_date",
                            String.valueOf(SdkConfig.getInstance().getInstallDate()));
                } else {
                    OMLog.log("玩家数据为空");
                }
                params.put("platform", "Android");
                params.put("app_version", AppUtils.getAppVersionName());
                params.put("device", DeviceUtils.getModel());
                params.put("language", String.valueOf(DeviceUtils.getLanguageId()));
                params.put("country", DeviceUtils.getCountry());
                params.put("device_brand", DeviceUtils.getManufacturer());
                params.put("os", DeviceUtils.getSystemVersionName());
                // result is assigned only after every put succeeds, so any exception, including
                // one from this user lookup, makes the method return "".
                params.put("sdk_open_id", SdkConfig.getInstance().getUserInfo().getUser_id());

                result = params.toString();
            } catch (Exception e) {
                OMLog.error("玩家数据构建失败", e);
                e.printStackTrace();
            }
            OMLog.json(result);
            return result;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_webview"));

        String url = getIntent().getStringExtra("web_url");
        String title = getIntent().getStringExtra("web_title");
        // Defaults to true when the extra is absent, so the action bar shows unless the caller
        // turns it off.
        boolean useActionBar = getIntent().getBooleanExtra("use_action_bar", true);

        RelativeLayout layoutTitle = findViewById(ResourcesUtil.getViewId(this, "layout_action_bar"));
        layoutTitle.setVisibility(useActionBar ? View.VISIBLE : View.GONE);

        TextView textTitle = findViewById(ResourcesUtil.getViewId(this, "title_text"));
        textTitle.setText(title);

        ImageButton btnBack = findViewById(ResourcesUtil.getViewId(this, "btn_back"));
        btnBack.setOnClickListener(view -> onBackClicked(view));
        FrameLayout container = findViewById(ResourcesUtil.getViewId(this, "container"));
        // The bridge is registered under the name androidobj, so page scripts call
        // androidobj.doAppAction(json).
        browser = OMBrowser.with(this)
                .setWebParent(container, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .addJavascriptInterface("androidobj", new JsBridge(this))
                .setUseActionBar(useActionBar)
                .loadUrl(url);
        // The listener reports the soft keyboard height; a height of 0 means the keyboard has
        // closed.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), keyboardHeight -> onSoftInputChanged(keyboardHeight));
    }

    private void onSoftInputChanged(int keyboardHeight) {
        // Only the hidden state triggers work; any positive height is ignored.
        if (keyboardHeight == 0) {
            onKeyboardHidden();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In native mode the browser gets the key first, and it falls to default handling only if
        // the browser does not consume it.
        if (nativeBackEnabled) {//默认原生返回事件逻辑
            if (browser.handleKeyDown(keyCode)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            // In JS mode only the back key with a callback is diverted; handleBackPressed sent
            // without a callback leaves backCallbackJs null, so back gets default handling and
            // skips browser.handleKeyDown.
            if (keyCode != KeyEvent.KEYCODE_BACK || TextUtils.isEmpty(backCallbackJs)) {//其他按键，或 JS 没有返回事件，则按安卓默认逻辑执行
                return super.onKeyDown(keyCode, event);
            } else {//JS 有返回事件
                browser.getJsAccess().quickCallJs(backCallbackJs);
                return true;
            }
        }
    }

    /**
     * Calls onBackPressed directly rather than going through onKeyDown above, so neither the
     * browser's key handling nor the JS back callback applies to the toolbar button.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
