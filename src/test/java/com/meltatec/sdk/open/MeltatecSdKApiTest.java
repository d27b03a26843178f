/*
 * Drives the public MeltatecSdKApi entry points under Robolectric against the server that
 * StandInServer.start() runs. The tests check what reaches the game's callbacks, SdkConfig, the
 * dialogs shown and the module services held by OMProvider. start() builds a game activity and
 * saves the ITopOnService, IAdjustService and IThinkingDataService instances OMProvider holds,
 * because two tests replace them with call-recording doubles from CoreTestSupport.fake. stop()
 * registers the saved ones again and clears login, role, game activity and callbacks, so that the
 * static singletons carry no state from one test into the next. Background work is awaited with
 * waitFor, and main-looper work is drained with idle().
 */
package com.meltatec.sdk.open;

import static com.meltatec.sdk.open.CoreTestSupport.fake;
import static com.meltatec.sdk.open.CoreTestSupport.user;
import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.topon.ITopOnService;
import com.meltatec.omgcnadjust.AdjustServiceImpl;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.AceRewardedVideoCallback;
import com.meltatec.sdk.open.callback.CallbackManager;
import com.meltatec.sdk.open.callback.DataCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.ScreenTestSupport;
import com.meltatec.sdk.work.AntiAddictionTask;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SdkEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeltatecSdKApiTest {
    /**
     * Entries the game callbacks record, in arrival order; assertions read the first one or the
     * last one.
     */
    private final List<String> got = new ArrayList<>();
    private Application app;
    private Activity game;
    private ITopOnService topOnService;
    private IAdjustService adjustService;
    private IThinkingDataService thinkingDataService;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // WorkManager.initialize throws once WorkManager is already set up, which it is after an
        // earlier test in the same process, hence the guard.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MeltatecSdKApi.setGameActivity(game);
        // Saved so that stop() can register them again under the same keys after a test has put a
        // double in their place.
        topOnService = OMProvider.getInstance().getTopOnService();
        adjustService = OMProvider.getInstance().getAdjustService();
        thinkingDataService = OMProvider.getInstance().getThinkingDataService();
    }

    @After
    public void stop() {
        // Static SDK state is reset so that the next test starts logged out, with no role, no game
        // activity and no callbacks.
        SdkConfig.getInstance().setLogin(false);
        SdkConfig.getInstance().setGameUserInfo(null);
        MeltatecSdKApi.setGameActivity(null);
        MeltatecSdKApi.registerLoginCallback(null);
        MeltatecSdKApi.registerLogoutCallback(null);
        MeltatecSdKApi.registerExitGameCallback(null);
        OMProvider.getInstance().register("topon_service", topOnService);
        OMProvider.getInstance().register("adjust_service", adjustService);
        OMProvider.getInstance().register("thinking_data_service", thinkingDataService);
        CallbackManager.getInstance().registerRewardedVideoCallback(null);
    }

    /**
     * Runs everything queued on the main looper, so that posted UI work and callbacks have
     * happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the button by resource name through ResourcesUtil, clicks it, then drains the main
     * looper so that the click's effects can be seen.
     */
    private void click(Dialog dialog, String button) {
        dialog.findViewById(ResourcesUtil.getViewId(app, button)).performClick();
        idle();
    }

    /**
     * Init registers the modules the app ships; with anti-addiction on (as shipped), login starts the check, which
     * prompts a user without a verified real name: verify, or exit.
     */
    @Test
    public void initStartsTheModulesAndLoginTheAntiAddictionCheck() {
        MeltatecSdKApi.initSdk(app);
        // initSdk must report success and leave AdjustServiceImpl registered in OMProvider as the
        // adjust service.
        assertTrue(MeltatecSdKApi.isInitSuccess());
        assertTrue(OMProvider.getInstance().getAdjustService() instanceof AdjustServiceImpl);

        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            public void onLoginSuccess(OMUser user) {
                got.add("login " + user.getId());
            }

            public void onLoginFail(int code, String message) {
                got.add("loginFail " + code);
            }
        });
        MeltatecSdKApi.registerExitGameCallback(() -> got.add("exit"));
        // The open id carries nanoTime, so each run sends a different open id to the server.
        MeltatecSdKApi.startCommonApiLogin("open-" + System.nanoTime(), "token");
        waitFor(() -> !got.isEmpty());
        // The login callback must report the same user id that the SDK saved in SdkConfig.
        assertEquals("login " + SdkConfig.getInstance().getUserBean().getUser_id(), got.get(0));

        // The anti-addiction prompt is the dialog expected after login; its negative button is the
        // exit choice, which must end with the exit callback as the last entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "ace_btn_negative");
        assertEquals("exit", got.get(got.size() - 1));
    }

    /** An unverified user past an hour of play is blocked; after choosing to switch account, the next check blocks again. */
    @Test
    public void aBlockedUserIsBlockedAgainAfterSwitchingAccount() {
        // Sets SdkConfig's enabled flag, then logs in a new user through loginByCode9 and saves
        // that user; ScreenTestSupport.call turns the callback into the returned bean.
        SdkConfig.getInstance().setEnabled(true);
        SdkConfig.getInstance().saveUser(ScreenTestSupport.<OMUserBean>call(cb -> OMDataManager.getInstance().loginByCode9(
                "{\"open_id\":\"b" + System.nanoTime() + "\",\"access_token\":\"t\"}", "simple", cb)));
        // A one-element array, so that the anonymous callback can count; a plain local int could
        // not be changed from inside it.
        int[] checks = {0};
        // Each report is stamped 420 s before now, so nine reports make 9 × 420 = 3780 s, or 63
        // minutes, just over the hour in the test's description. They go one at a time because
        // each one waits for its answer.
        for (int i = 1; i <= 9; i++) {  // nine checks 7 minutes apart
            OMDataManager.getInstance().addictionTime(System.currentTimeMillis() / 1000 - 420, new DataCallback<OMAddictionTimeBean>() {
                public void onSuccess(OMAddictionTimeBean bean) {
                    checks[0]++;
                }
            });
            // A copy of i, because the lambda below may capture only an effectively final local,
            // and the loop variable is not one.
            int done = i;
            waitFor(() -> checks[0] == done);
        }

        AntiAddictionTask task = new AntiAddictionTask();
        // run() is called directly on the task, outside WorkManager, so the check happens now.
        task.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog blocked = ShadowDialog.getLatestDialog();
        // The blocked dialog's negative button must start a screen with IS_CHANGE_ACCOUNT true,
        // read from the application's started activities.
        click(blocked, "ace_btn_negative");
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("IS_CHANGE_ACCOUNT", false));
        task.run();
        // This passes only when a dialog other than the first one is showing, so the second run
        // must show a new block rather than leave the old dialog up.
        waitFor(() -> ShadowDialog.getLatestDialog() != blocked && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A role is kept when server, player and level are given, and goes up to the server. */
    @Test
    public void roleReportsAreStoredAndSent() {
        String player = "p" + System.nanoTime();
        // The level is empty here, and nothing may be stored, because a role needs server, player
        // and level.
        MeltatecSdKApi.roleLevelUp("s1", player, "", "0", "hero");
        assertNull(SdkConfig.getInstance().getGameUserInfo());

        // The arguments run server s1, player, level 12, then further fields, with acc9 last as
        // the account id.
        MeltatecSdKApi.enterGame("s1", player, "12", "3", "hero", "100", "30", "acc9");

        assertEquals("acc9", SdkConfig.getInstance().getRoleInfo().getAccountId());
        // The uploads list may also hold other tests' reports, so the matching entry is found by
        // this run's unique player id.
        waitFor(() -> SdkEndpoints.uploads("user.uploadUserInfo").stream().anyMatch(p -> player.equals(p.get("player_id"))));
        Map<String, String> sent = SdkEndpoints.uploads("user.uploadUserInfo").stream()
                .filter(p -> player.equals(p.get("player_id"))).findFirst().get();
        assertEquals("12", sent.get("player_level"));
        assertEquals("s1", sent.get("server_id"));
    }

    /** Logout clears the user and the role, then tells the game. */
    @Test
    public void logoutClearsTheLoginAndNotifies() {
        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"42\"}"));
        MeltatecSdKApi.enterGame("s1", "p1", "1", "0", "hero", "", "", "");
        assertEquals("42", MeltatecSdKApi.getCurrentUser().getId());
        // isLogin is read inside the callback, so the entry "logout false" shows that the login
        // flag was already cleared when the game was told.
        MeltatecSdKApi.registerLogoutCallback(() -> got.add("logout " + MeltatecSdKApi.isLogin()));

        MeltatecSdKApi.startLogout();
        // Runs any main-looper work that startLogout queued before the checks below.
        idle();

        assertEquals(List.of("logout false"), got);
        assertNull(MeltatecSdKApi.getCurrentUser());
        assertNull(SdkConfig.getInstance().getGameUserInfo());
    }

    /** A guest is asked to bind first (and led to binding); an account goes to the login screen. */
    @Test
    public void changeAccount() {
        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"42\",\"is_yk\":1}"));
        MeltatecSdKApi.startChangeAccount();
        idle();
        // For a user with is_yk 1 nothing starts yet: the dialog comes first, and only its
        // positive button opens OMAccountBindActivity.
        assertNull(shadowOf(game).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog(), "ace_btn_positive");
        assertEquals(OMAccountBindActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"43\",\"is_yk\":0}"));
        MeltatecSdKApi.startChangeAccount();
        // With is_yk 0 the login screen starts at once, without an idle, and it is flagged as an
        // account change.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(OMLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_CHANGE_ACCOUNT", false));
    }

    /** The ad calls reach the ad module with the unit first; without a game activity the game hears 5004. */
    @Test
    public void rewardedVideoCallsReachTheAdModuleAndTheGame() {
        List<List<Object>> topOn = new ArrayList<>();
        // Map.of() gives the double no answers, so each call returns null, false or 0 and is only
        // recorded.
        OMProvider.getInstance().register("topon_service", fake(ITopOnService.class, topOn, Map.of()));
        MeltatecSdKApi.entryAdScenario("scenario-1", "unit-1");
        idle();
        // A recorded call is the method name followed by its arguments, so the unit comes before
        // the scenario, the reverse of the order entryAdScenario was given them.
        assertEquals(List.of("entryAdScenario", "unit-1", "scenario-1"), topOn.get(0));

        // With no game activity, initRewardedVideo must fail through the callback with code 5004
        // and report nothing else.
        MeltatecSdKApi.setGameActivity(null);
        MeltatecSdKApi.initRewardedVideo(new String[]{"unit-1"}, new AceRewardedVideoCallback() {
            public void onRewardedVideoAdSuccess(String adCode, String amount, JSONObject params) {
            }

            public void onRewardedVideoAdFail(String adCode, int errorCode, String error) {
                got.add("fail " + errorCode);
            }

            public void onRewardedVideoAdShow(String adCode) {
            }

            public void onRewardedVideoAdClick(String adCode) {
            }
        });
        idle();
        assertEquals(List.of("fail 5004"), got);
    }

    /** The game's events reach the analytics modules: common ones (empty values dropped) Adjust and ThinkingData, JSON ones ThinkingData. */
    @Test
    public void analyticsEventsReachTheModules() throws Exception {
        List<List<Object>> adjust = new ArrayList<>();
        List<List<Object>> thinking = new ArrayList<>();
        OMProvider.getInstance().register("adjust_service", fake(IAdjustService.class, adjust, Map.of()));
        OMProvider.getInstance().register("thinking_data_service", fake(IThinkingDataService.class, thinking, Map.of()));
        // Copied into a HashMap because Map.of is immutable and is not a HashMap; vip is empty and
        // should be dropped.
        HashMap<String, String> params = new HashMap<>(Map.of("level", "3", "vip", ""));

        MeltatecSdKApi.logCommon("level_up", params);
        MeltatecSdKApi.thinkingEvent("buy", "{\"gem\":60}");

        // Element 2 of the first recorded IAdjustService call is the Bundle argument, coming after
        // the method name and the event name.
        Bundle sent = (Bundle) adjust.get(0).get(2);
        assertEquals(List.of("logEvent", "level_up"), adjust.get(0).subList(0, 2));
        assertEquals("3", sent.getString("level"));
        // Only level survives: the empty value of vip was dropped, so the Bundle holds one entry.
        assertEquals(1, sent.size());
        // Bundle does not override equals, so this passes only if the IThinkingDataService double
        // received the very Bundle that the IAdjustService double got.
        assertEquals(List.of("sendEvent", "level_up", sent), thinking.get(0));
        // The JSON event arrives as its name and a JSONObject parsed from the string, so gem reads
        // back as the int 60.
        assertEquals("buy", thinking.get(1).get(1));
        assertEquals(60, ((JSONObject) thinking.get(1).get(2)).getInt("gem"));
    }
}
