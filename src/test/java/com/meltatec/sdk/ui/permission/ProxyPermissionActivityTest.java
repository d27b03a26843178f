/*
 * Exercises MPermissionHelper.request, which starts ProxyPermissionActivity; each test builds that
 * started activity from its intent and records listener calls as strings in results. A single list
 * comparison then shows both which callback ran and how many times it ran. The cases are a
 * permission already held, a denial reported straight back, and a denial that with showDialog on
 * leads through a settings prompt. The proxy is finishing at the end of every case.
 */
package com.meltatec.sdk.ui.permission;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meltatec.sdk.helper.MPermissionHelper;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The invisible permission proxy as MPermissionHelper.request starts it: granted, denied, the settings path. */
@RunWith(RobolectricTestRunner.class)
public class ProxyPermissionActivityTest {

    /**
     * The only permission requested in every case.
     */
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects "granted" or "denied " plus the inSetting flag; a new list exists for each test
     * because JUnit creates a new instance per test method.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * The message string is what the settings prompt shows when showDialog is true; the proxy is
     * built from the intent the helper started, so it gets the helper's extras.
     */
    private ProxyPermissionActivity request(boolean showDialog) {
        MPermissionHelper.request(app, new String[]{STORAGE}, "请在设置中开启存储权限", showDialog, new MPermissionHelper.Listener() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(boolean inSetting) {
                results.add("denied " + inSetting);
            }
        });
        return Robolectric.buildActivity(ProxyPermissionActivity.class, started(ProxyPermissionActivity.class)).setup().get();
    }

    /** The tip dialog names what the permission is for; its button asks the system. */
    private void acceptTip(ProxyPermissionActivity proxy) {
        // The tip is the latest dialog the proxy showed while it was being set up.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) tip.findViewById(ResourcesUtil.getViewId(app, "ace_tv_title"))).getText().toString());
        assertEquals("存储权限用于保存游戏资源和图片。",
                ((TextView) tip.findViewById(ResourcesUtil.getViewId(app, "ace_tv_content"))).getText().toString());
        click(tip.findViewById(ResourcesUtil.getViewId(app, "ace_btn_positive")));
        // Accepting the tip leads to a start for result with request code 986, the same code the
        // tests pass back to onRequestPermissionsResult.
        assertEquals(986, shadowOf(proxy).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void heldPermissionIsGrantedAtOnce() {
        // Granting before the request means no tip or system prompt is shown, and the listener
        // hears "granted" straight away.
        shadowOf(app).grantPermissions(STORAGE);
        ProxyPermissionActivity proxy = request(false);
        assertEquals(List.of("granted"), results);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void deniedWithoutDialogIsReported() {
        ProxyPermissionActivity proxy = request(false);
        acceptTip(proxy);
        // The system's answer is simulated by calling onRequestPermissionsResult directly with the
        // denied result.
        proxy.onRequestPermissionsResult(986, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // With showDialog false, the denial reaches the listener at once as onDenied(true), and
        // the proxy closes.
        assertEquals(List.of("denied true"), results);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void deniedForGoodLeadsToSettings() {
        ProxyPermissionActivity proxy = request(true);
        acceptTip(proxy);
        proxy.onRequestPermissionsResult(986, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // With showDialog true, the denial is not reported yet; an AlertDialog shows the helper's
        // message instead.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请在设置中开启存储权限", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        click(retry.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button opens the app's details page in Settings for a result.
        Intent settings = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permission is granted while the user is in Settings; the proxy then checks again
        // when the result comes back.
        shadowOf(app).grantPermissions(STORAGE);
        // The result code 0 is Activity.RESULT_CANCELED, so the proxy decides from the permission
        // state, not from the result code.
        shadowOf(proxy).receiveResult(settings, 0, null);
        assertEquals(List.of("granted"), results);
        assertTrue(proxy.isFinishing());
    }
}
