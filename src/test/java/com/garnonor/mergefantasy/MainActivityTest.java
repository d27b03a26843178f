/*
 * Drives MainActivity's Unity-facing methods under Robolectric and checks the results. Results are
 * read from the JSON messages recorded in UnityPlayer.messages and from what the servers started
 * by StandInServer received. start runs before every test: it starts the servers, calls the SDK's
 * application hooks and sets up WorkManager when needed, clears old messages and builds a fresh
 * activity. Most tests begin with login, which registers a new channel account through the login
 * dialog. waitForDialog and await poll through waitFor until a dialog is showing or a message
 * arrives, and unity, codes and json parse the recorded messages.
 */
package com.garnonor.mergefantasy;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.simple.sdk.AcePayTipsDialog;
import com.telvonix.sdk.simple.sdk.AcePayWebView;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import server.ChannelEndpoints;
import server.SdkEndpoints;
import server.StandInServer;

/** Each job as Unity calls it on MainActivity, answered through the Unity stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // When no test application is configured, Robolectric supplies a plain Application. The
        // SDK's hooks are then called by hand so the SDK is initialised before the activity is
        // built.
        if (app.getClass() == Application.class) {
            // what GameApplication does, until it is the test application
            MeltatecSdKApi.attachBaseContext(app);
            MeltatecSdKApi.applicationOnCreate(app);
        }
        // WorkManager.initialize throws if it has already run, so this check keeps setup working
        // when several tests share one process.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());
        AppConfig.saveSdkConfig("sdkAntiAddiction", "false");  // its real-name prompt is another test's
        // The message list is static and outlives each test, so it is emptied before the activity
        // can send anything.
        UnityPlayer.messages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void loginThroughTheChannelThenTheSdkServer() throws Exception {
        login();
        JSONObject login = unity("login");
        assertEquals(0, login.getInt("code"));
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(), login.getJSONObject("data").getString("user_id"));
        assertEquals(MeltatecSdKApi.getCurrentUser().getToken(), login.getJSONObject("data").getString("user_token"));
        assertEquals("1001", login.getJSONObject("data").getString("app_id"));
        // the channel's screen events reach Unity as cpEvent: login screen, click, success
        assertEquals(List.of(140, 141, 147), codes("cpEvent"));
    }

    @Test
    public void logout() throws Exception {
        login();
        main.logout();
        assertEquals("{\"method\":\"logout\",\"code\":0}", await("logout").toString());
        assertNull(MeltatecSdKApi.getCurrentUser());
        assertNull(TelvoNix.getInstance().getUserInfo());
    }

    @Test
    public void payIsAnSdkOrderPaidOnTheChannelAndVerifiedByTheSdkServer() throws Exception {
        login();
        // Only the fourth argument differs between this call and the second pay below, so the
        // second call is a separate order.
        main.pay("s1", "p1", "60", "o1", "6", "gem60", "gem");
        payAndConfirm();
        // the channel's order check answers unpaid
        assertEquals("pay fail", await("pay").getString("data"));

        // Without clearing, await("pay") would return the first order's message at once instead of
        // waiting for the second.
        UnityPlayer.messages.clear();
        main.pay("s1", "p1", "60", "o2", "6", "gem60", "gem");
        // The pay page URL carries the channel order ID in its order_id query parameter. The regex
        // extracts it so the channel server can mark that order paid before the player confirms.
        String url = shadowOf((WebView) waitForDialog(AcePayWebView.class).findViewById("ace_pay_web")).getLastLoadedUrl();
        ChannelEndpoints.markPaid(url.replaceAll(".*order_id=([^&]+).*", "$1"));
        payAndConfirm();
        // paid on the channel, so the SDK server verifies it, and no payment reached it
        JSONObject pay = await("pay");
        assertEquals(1, pay.getInt("code"));
        assertEquals("order not paid", pay.getString("data"));
    }

    @Test
    public void anAccountSwitchedInTheUserCenterReachesTheGameAsALogin() throws Exception {
        login();
        String first = unity("login").getJSONObject("data").getString("user_id");
        main.openPerson();
        // Switching account opens the login screen again. Messages are cleared only after that, so
        // the login awaited below is the new account's.
        click(open(OMPersonActivity.class).get(), "account_change_layout");
        UnityPlayer.messages.clear();
        click(open(OMLoginActivity.class).get(), "guest_login_layout");
        JSONObject login = await("login").getJSONObject("data");
        assertNotEquals(first, login.getString("user_id"));
        assertEquals(MeltatecSdKApi.getCurrentUser().getId(), login.getString("user_id"));
    }

    @Test
    public void feedbackOpensTheQuestionHub() {
        main.startFeedback();
        // Running the main looper lets any posted work finish before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OMQuestionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roleReportsAndReportActiveReachTheServers() throws Exception {
        login();
        String channelUser = TelvoNix.getInstance().getUserInfo().getUserId();
        main.enterGame("s1", "p7", "3", "1", "hero", "10", "20", "1");
        // Reports reach the channel server asynchronously, so each step waits until the last
        // user.log report has the expected type.
        waitFor(() -> "enterGame".equals(report("user.log").get("type")));
        main.roleLevelUp("s1", "p7", "4", "1", "hero");
        // A level-up has to reach both servers: the SDK server's uploadUserInfo with level 4, and
        // the channel's user.log with type roleUpLevel.
        waitFor(() -> upload("player_level", "4") && "roleUpLevel".equals(report("user.log").get("type")));
        assertTrue(upload("player_name", "hero"));
        assertEquals(channelUser, report("user.log").get("user_id"));

        main.reportActive("ENERGY", true);
        waitFor(() -> "ENERGY".equals(report("user.pushActiveUserData").get("event_name")));
        assertEquals(channelUser, report("user.pushActiveUserData").get("user_id"));
    }

    @Test
    public void backGoesToTheSdkFirst() throws Exception {
        main.onBackPressed();
        // The back press reaches Unity as a cpEvent with code 12, and the activity keeps running.
        assertEquals(12, unity("cpEvent").getInt("code"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void deviceNotchInfoAndEventConfig() throws Exception {
        assertTrue(new JSONObject(main.getDeviceNotchInfo()).has("safeInsetTop"));
        main.xInitEvent("dev1", "v2", "http://127.0.0.1:18765/");
        assertEquals("dev1", AppConfig.readStringConfig("x_device_id"));
        assertTrue(AppConfig.readBooleanConfig("x_upload_event"));
    }

    @Test
    public void notificationPostsAfterItsDelayAndCancels() {
        ShadowAlarmManager.setAutoSchedule(true);  // alarms go off as the clock passes them, as on a device
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        main.showNotification(7, "Energy", "full again", 60);
        main.showNotification(8, "Chest", "ready", 60);
        // Time moves 59 s into the 60 s delay, so notification 7 must not exist yet; the next 2 s
        // take it to 61 s, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(notifications.getNotification(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Energy", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("full again", notifications.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
        main.cancelNotification(7);
        assertNull(notifications.getNotification(7));

        main.showNotification(9, "Gift", "waiting", 30);
        // Cancelling everything before the 30 s delay runs out means 9 never posts. Notification
        // 8, already posted at 61 s and never cancelled on its own, is removed too, so the manager
        // ends empty.
        main.cancelAllNotification();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, notifications.size());
    }

    @Test
    public void rewardedVideoShowsClicksAndRewards() throws Exception {
        assertEquals("ad1001", main.getAdAppId());
        // The placement list is separated by semicolons, giving placements a and b; c is never
        // registered.
        main.initRewardedVideo("a;b");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isRewardedVideoAvailable("a"));  // guests watch no ads
        login();
        assertTrue(main.isRewardedVideoAvailable("a"));
        assertFalse(main.isRewardedVideoAvailable("c"));

        main.showRewardVideo("a", "10", "{\"k\":\"v\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The rewarded video appears as a dialog. Its message view stands for the ad click and its
        // positive button for watching to the end.
        Dialog video = ShadowDialog.getLatestDialog();
        assertEquals("a", unity("adShowSucc").getString("data"));
        video.findViewById(android.R.id.message).performClick();
        assertEquals("a", unity("adClick").getString("data"));
        video.findViewById(android.R.id.button1).performClick();
        JSONObject reward = unity("adWatchSucc").getJSONObject("data");
        assertEquals("10", reward.getString("extendData"));
        assertEquals("v", reward.getJSONObject("jsonObject").getString("k"));
        // A placement stays available after a reward, so it can be shown again.
        assertTrue(main.isRewardedVideoAvailable("a"));

        main.showRewardVideo("c", "10", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the unregistered placement c fails with code 5005 and names the placement in the
        // data.
        assertEquals(5005, unity("adWatchFaild").getInt("code"));
        assertEquals("c", unity("adWatchFaild").getJSONObject("data").getString("placementId"));
    }

    /** Registers a new channel account in the channel's login dialog and waits for Unity's login. */
    private void login() throws Exception {
        main.login();
        AceBaseDialog dialog = waitForDialog(AceBaseDialog.class);
        ((EditText) dialog.findViewById("ace_simple_user")).setText(String.format("g%09d", System.nanoTime() % 1_000_000_000L));
        ((EditText) dialog.findViewById("ace_simple_password")).setText("secret1");
        dialog.findViewById("ace_simple_reg_btn").performClick();
        await("login");
    }

    /** Closes the channel's pay page and answers "paid" in the tips dialog. */
    private static void payAndConfirm() throws InterruptedException {
        waitForDialog(AcePayWebView.class).findViewById("ace_pay_close").performClick();
        waitForDialog(AcePayTipsDialog.class).findViewById("ace_pay_tips_done").performClick();
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        // Only the latest dialog counts, and it must be of the requested type and still showing,
        // so a dismissed dialog of that type is not returned.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static JSONObject await(String method) throws Exception {
        // Returns the newest message for the method. When a method is expected twice, clear the
        // messages first or the old one is returned.
        waitFor(() -> unity(method) != null);
        return unity(method);
    }

    /** The last message Unity got for a method, or null. */
    private static JSONObject unity(String method) {
        JSONObject last = null;
        for (String message : UnityPlayer.messages) {
            JSONObject json = json(message);
            // Later matches overwrite earlier ones, so the last message for the method wins.
            if (json.optString("method").equals(method)) last = json;
        }
        return last;
    }

    private static List<Integer> codes(String method) {
        List<Integer> codes = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            JSONObject json = json(message);
            if (json.optString("method").equals(method)) codes.add(json.optInt("code"));
        }
        return codes;
    }

    private static JSONObject json(String message) {
        try {
            // Each message is a prefix, a space and the JSON. Everything after the first space is
            // parsed; a message with no space is parsed whole, because indexOf gives -1 and the
            // substring starts at 0.
            return new JSONObject(message.substring(message.indexOf(' ') + 1));
        } catch (org.json.JSONException e) {
            // A message that is not JSON fails the test, and the raw text is shown.
            throw new AssertionError(message, e);
        }
    }

    private static boolean upload(String key, String value) {
        for (Map<String, String> upload : SdkEndpoints.uploads("user.uploadUserInfo")) {
            // True once any uploadUserInfo request recorded by the SDK server carried the value
            // for the key.
            if (value.equals(upload.get(key))) return true;
        }
        return false;
    }

    private static Map<String, String> report(String key) {
        Map<String, String> report = ChannelEndpoints.lastReport(key);
        // An empty map lets callers call get for a report that has not arrived yet without
        // checking for null.
        return report == null ? Map.of() : report;
    }
}
