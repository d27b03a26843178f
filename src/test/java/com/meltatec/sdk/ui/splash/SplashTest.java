/*
 * Runs the three splash activities to the home activity named by the appHomeActivity config,
 * advancing the main looper's clock so their delays pass. The logo splash ignores back. The
 * permission splash shows the privacy dialog when sdkShowPrivacyProtection is set, finishes on
 * refusal, and on consent goes through ProxyPermissionActivity. The upgrade splash goes through
 * the same proxy. With privacy agreed and isShowThridSplash set, it starts AceThirdSplashActivity,
 * which then goes home.
 */
package com.meltatec.sdk.ui.splash;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.codenine.AceThirdSplashActivity;
import com.meltatec.sdk.ui.permission.ProxyPermissionActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The three splashes, each to the home activity: plain; privacy and permissions; and then the upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * The permission splashes ask for what a subclass returns, so these two ask only for
     * READ_PHONE_STATE.
     */
    public static class GamePermissionSplash extends MSplashPermissionActivity {
        @Override
        protected String[] getPermissions() {
            return new String[]{PHONE};
        }
    }

    public static class GameUpgradeSplash extends MSplashUpgradeActivity {
        @Override
        protected String[] getPermissions() {
            return new String[]{PHONE};
        }
    }

    /**
     * Runs the main looper's tasks due within ms of simulated time, so posted delays elapse
     * without real waiting.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home activity of the config was started, and the splash is gone. */
    private static void wentHome(Activity splash) {
        // A second of looper time covers the splash's delay before the home intent is read.
        after(1000);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppConfig.readStringConfig("appHomeActivity"), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void privacyAnswer(String button) {
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.findViewById(ResourcesUtil.getViewId(privacy.getContext(), button)));
    }

    @Test
    public void logoSplashOpensTheHomeAndIgnoresBack() {
        MSplashLogoActivity splash = Robolectric.buildActivity(MSplashLogoActivity.class).setup().get();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        wentHome(splash);
    }

    @Test
    public void permissionSplashAsksPrivacyThenPermissions() {
        AppConfig.saveSdkConfig("sdkShowPrivacyProtection", "true");
        GamePermissionSplash declined = Robolectric.buildActivity(GamePermissionSplash.class).setup().get();
        after(500);
        // Refusing leaves privacy not agreed and closes the splash without going home.
        privacyAnswer("ace_btn_negative");
        assertFalse(SdkConfig.getInstance().isAgreedPrivacyProtection());
        assertTrue(declined.isFinishing());

        GamePermissionSplash splash = Robolectric.buildActivity(GamePermissionSplash.class).setup().get();
        after(500);
        privacyAnswer("ace_btn_positive");
        assertTrue(SdkConfig.getInstance().isAgreedPrivacyProtection());
        // The permission is granted before ProxyPermissionActivity is built, and the splash then
        // goes home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        Intent proxy = started(ProxyPermissionActivity.class);
        Robolectric.buildActivity(ProxyPermissionActivity.class, proxy).setup();
        wentHome(splash);
    }

    @Test
    public void upgradeSplashChecksForAnUpgradeAfterPermissions() {
        GameUpgradeSplash splash = Robolectric.buildActivity(GameUpgradeSplash.class).setup().get();
        after(800);
        ProxyPermissionActivity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class,
                started(ProxyPermissionActivity.class)).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getViewId(proxy, "ace_btn_positive")));
        // The permission result is delivered by hand with request code 986 and a denial; the
        // splash goes home all the same.
        proxy.onRequestPermissionsResult(986, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        wentHome(splash);

        // agreed before: straight to the upgrade check, then the third splash when configured, then home
        SdkConfig.getInstance().setAgreedPrivacyProtection(true);
        // With privacy already agreed the dialog is skipped, and this config puts the third splash
        // between the upgrade splash and home.
        AppConfig.saveSdkConfig("isShowThridSplash", "true");
        GameUpgradeSplash again = Robolectric.buildActivity(GameUpgradeSplash.class).setup().get();
        after(1000);
        AceThirdSplashActivity third = Robolectric.buildActivity(AceThirdSplashActivity.class,
                started(AceThirdSplashActivity.class)).setup().get();
        assertTrue(again.isFinishing());
        wentHome(third);
    }
}
