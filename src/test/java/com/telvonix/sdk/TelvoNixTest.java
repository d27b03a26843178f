package com.telvonix.sdk;

import static com.telvonix.sdk.TestSupport.waitFor;
import static com.telvonix.sdk.framework.callback.AceResultCallback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.proxy.plugin.PluginProxyImpl;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.simple.SDKPlugin;
import com.telvonix.sdk.simple.sdk.AcePayTipsDialog;
import com.telvonix.sdk.simple.sdk.AcePayWebView;
import com.telvonix.sdk.simple.sdk.AceRegisterDialog;
import com.telvonix.sdk.simple.sdk.controller.AceLoginController;
import com.telvonix.sdk.simple.sdk.controller.AcePayController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ChannelEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TelvoNixTest {
    private final TelvoNix sdk = TelvoNix.getInstance();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Latest data per code; a repeated code overwrites the earlier entry.
     */
    private final Map<Integer, JSONObject> results = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        // Set before init, so the init result is the first code recorded.
        sdk.setResultCallback((code, data) -> {
            codes.add(code);
            results.put(code, data);
        });
        sdk.init(activity);
    }

    @Test
    public void initLoadsConfigAndPluginAndReportsSuccess() {
        assertTrue(PluginProxyImpl.getInstance().getPlugin() instanceof SDKPlugin);
        // After init, the login URL points at the local server, and the config names the app,
        // channel and channel id.
        assertEquals("http://127.0.0.1:18765/?method=user.login", HttpContract.SDK_LOGIN_URL);
        assertEquals("1001", TelvoNixConfig.readSdkConfig("ACE_APP_ID"));
        assertEquals("ace", TelvoNixConfig.readSdkConfig("SDK_ACE_CHANNEL_NAME"));
        assertEquals("test", TelvoNixConfig.readSdkConfig("HD_CHANNEL_ID"));
        assertEquals(List.of(CODE_INIT_SUCCESS), codes);
    }

    @Test
    public void registerAndLoginThroughTheDialogStoreTheAccount() {
        String name = register();
        assertEquals(name, DbHelper.getInstance().getFirst().username);
        assertEquals(sdk.getUserInfo().getUserId(), DbHelper.getInstance().getFirst().uid);
        assertEquals(name, results.get(CODE_LOGIN_SUCCESS).optString("username"));
        assertTrue(codes.containsAll(List.of(CODE_EVENT_LOGIN_START, CODE_EVENT_LOGIN_CLICK, CODE_EVENT_LOGIN_SUCCESS)));

        codes.clear();
        // With no name given, the user field keeps the name just registered; the wrong password
        // keeps the dialog open and reports a failure message.
        AceRegisterDialog dialog = openLogin(null, "wrong99");
        assertEquals(name, ((EditText) dialog.findViewById("ace_simple_user")).getText().toString());
        dialog.findViewById("ace_simple_login_btn").performClick();
        waitFor(() -> codes.contains(CODE_EVENT_LOGIN_FAILED));
        assertEquals("用户名或密码错误", results.get(CODE_EVENT_LOGIN_FAILED).optString("message"));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById("ace_simple_password")).setText("secret1");
        dialog.findViewById("ace_simple_login_btn").performClick();
        waitFor(() -> codes.contains(CODE_LOGIN_SUCCESS));
        assertEquals("userLogin", results.get(CODE_LOGIN_SUCCESS).optString("loginType"));
        assertFalse(dialog.isShowing());

        DbHelper.getInstance().resetPassword(sdk.getUserInfo().getUserId(), "secret2");
        // The stored password after resetPassword does not contain the new one as written.
        assertFalse(DbHelper.getInstance().getFirst().password.contains("secret2"));
    }

    @Test
    public void loginWhoseReplyLacksTheAccountFlagsSucceeds() {
        String url = HttpContract.SDK_LOGIN_URL;
        // This method answers with only user_id and an empty bind_phone. The login URL is swapped
        // to it and restored in finally, so later tests get the usual URL even if the wait fails.
        StandInServer.register("user.loginBare", r -> "{\"code\":0,\"msg\":\"success\",\"data\":{\"user_id\":\"7\",\"bind_phone\":\"\"}}");
        HttpContract.SDK_LOGIN_URL = url.replace("user.login", "user.loginBare");
        try {
            openLogin("player7", "secret1").findViewById("ace_simple_login_btn").performClick();
            waitFor(() -> codes.contains(CODE_LOGIN_SUCCESS));
        } finally {
            HttpContract.SDK_LOGIN_URL = url;
        }
        assertEquals("7", sdk.getUserInfo().getUserId());
    }

    @Test
    public void logoutClearsTheUserAndPayThenFails() {
        register();
        codes.clear();
        sdk.logout();
        assertEquals(List.of(CODE_LOGOUT_SUCCESS), codes);
        assertNull(sdk.getUserInfo());
        // Logged out, pay reports failure at once, right after the logout result.
        sdk.pay(new AcePayParam());
        assertEquals(List.of(CODE_LOGOUT_SUCCESS, CODE_PAY_FAILURE), codes);
    }

    @Test
    public void payShowsThePayPageThenChecksTheOrder() throws Exception {
        register();
        AcePayParam param = new AcePayParam();
        param.setProductId("gem60");
        param.setProductName("60 gems");
        param.setPrice(6f);
        sdk.pay(param);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AcePayWebView);
        AcePayWebView page = (AcePayWebView) ShadowDialog.getLatestDialog();
        // The pay page loads SDK_PAY_URL with the new order id and the wechath5pay channel
        // appended.
        assertEquals(HttpContract.SDK_PAY_URL + "&order_id=" + param.getOrderID() + "&pay_channel=wechath5pay",
                shadowOf((WebView) page.findViewById("ace_pay_web")).getLastLoadedUrl());

        page.findViewById("ace_pay_close").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AcePayTipsDialog);
        tips().findViewById("ace_pay_tips_done").performClick();
        waitFor(() -> codes.contains(CODE_PAY_FAILURE));
        // Done on an unpaid order reports failure whose first data entry has status 0.
        assertEquals(0, results.get(CODE_PAY_FAILURE).getJSONArray("data").getJSONObject(0).getInt("status"));

        // Once ChannelEndpoints marks the order paid, the same done button reports success.
        ChannelEndpoints.markPaid(param.getOrderID());
        AcePayController.showTipsDialog(activity, "wechath5pay", param);
        tips().findViewById("ace_pay_tips_done").performClick();
        waitFor(() -> codes.contains(CODE_PAY_SUCCESS));

        AcePayController.showTipsDialog(activity, "wechath5pay", param);
        tips().findViewById("ace_pay_tips_cancel").performClick();
        // Cancel makes CODE_PAY_CANCEL the last code.
        assertEquals(CODE_PAY_CANCEL, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void reportActiveAndRoleHooksReachTheServer() {
        register();
        String userId = sdk.getUserInfo().getUserId();
        AceLoginController.reportActive("", true);
        waitFor(() -> userId.equals(report("user.pushActiveUserData").get("user_id")));
        assertEquals("ACTIVE", report("user.pushActiveUserData").get("event_name"));
        assertEquals("true", report("user.pushActiveUserData").get("report_media"));

        AceRoleParam role = new AceRoleParam();
        role.setRoleId("r7");
        role.setRoleLevel("12");
        sdk.enterGame(role);
        // enterGame keeps the very object passed, so the check is by identity.
        assertSame(role, TelvoNixConfig.onEnterRoleInfo);
        waitFor(() -> "enterGame".equals(report("user.log").get("type")) && userId.equals(report("user.log").get("user_id")));
        assertEquals("12", report("user.log").get("role_lev"));
    }

    @Test
    public void floatBackAndIntegrationCheck() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        sdk.showFloat();
        sdk.showFloat();
        // A second showFloat adds no second view; closeFloat removes the one added.
        assertEquals(children + 1, content.getChildCount());
        sdk.closeFloat();
        assertEquals(children, content.getChildCount());

        assertTrue(sdk.onBackPressed());
        // Back is consumed and reported as EXITGAME.
        assertEquals(EXITGAME, (int) codes.get(codes.size() - 1));

        sdk.openCustomerServiceCenter();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The integration check shows an alert listing SDK calls with whether each was made;
        // setResultCallback and closeFloat, both called here, show true.
        assertTrue(message, message.startsWith("事件数:23没调用:"));
        assertTrue(message.contains("setResultCallback:\ntrue") && message.contains("closeFloat:\ntrue"));
    }

    private String register() {
        // A name unique per run: "u" and nanoTime mod 10^9 padded to nine digits, e.g. 12345 gives
        // u000012345.
        String name = String.format("u%09d", System.nanoTime() % 1_000_000_000L);
        openLogin(name, "secret1").findViewById("ace_simple_reg_btn").performClick();
        waitFor(() -> codes.contains(CODE_LOGIN_SUCCESS));
        return name;
    }

    /**
     * login shows AceRegisterDialog as the latest dialog; a null name leaves the user field as the
     * dialog filled it.
     */
    private AceRegisterDialog openLogin(String name, String password) {
        sdk.login();
        AceRegisterDialog dialog = (AceRegisterDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById("ace_simple_user")).setText(name);
        }
        ((EditText) dialog.findViewById("ace_simple_password")).setText(password);
        return dialog;
    }

    private static AcePayTipsDialog tips() {
        return (AcePayTipsDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Gives an empty map when nothing was reported, so get returns null and the waits above read
     * false instead of throwing.
     */
    private static Map<String, String> report(String key) {
        Map<String, String> report = ChannelEndpoints.lastReport(key);
        return report == null ? new HashMap<>() : report;
    }
}
