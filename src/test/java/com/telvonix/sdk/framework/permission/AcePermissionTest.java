/*
 * Exercises the consent dialogs and the runtime permission helper. The first test walks the
 * privacy agreement, its linked policy page, the refusal confirmation and the final consent,
 * recording each SdkCallback answer and the stored isFStart flag. The second drives AcePermission
 * through a granted, a mixed, a forced-with-settings and a still-refused request, playing the
 * system's part by calling PermissionFragment's result methods directly.
 */
package com.telvonix.sdk.framework.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.telvonix.sdk.TestSupport;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.util.AceAuthDialog;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AcePermissionTest {
    /**
     * One entry per callback call, in order: ok or fail followed by the message's code.
     */
    private final List<String> answers = new ArrayList<>();
    private final SdkCallback callback = new SdkCallback() {
        @Override
        public void onSuccess(JSONObject msg) {
            answers.add("ok" + msg.optString("code"));
        }

        @Override
        public void onFail(JSONObject msg) {
            answers.add("fail" + msg.optString("code"));
        }
    };

    @Test
    public void privacyAgreementStoresConsentAndRefusalIsConfirmed() throws Exception {
        Activity activity = TestSupport.start();
        AcePermissionDialog agreement = new AcePermissionDialog(activity, callback);
        agreement.show();
        TextView text = (TextView) agreement.findViewById("title_tv");
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan privacy = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        ForegroundColorSpan colour = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        // The colour span and the clickable span must end at the same offset, so the highlighted
        // text does not run past the link.
        assertEquals(spanned.getSpanEnd(privacy), spanned.getSpanEnd(colour));
        privacy.onClick(text);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AceAuthDialog);

        // Refusing closes the agreement; confirming the follow-up tips dialog must still leave
        // isFStart empty, so a confirmed refusal does not store consent.
        agreement.findViewById("cancel").performClick();
        assertFalse(agreement.isShowing());
        AcePermissionTipsDialog tips = new AcePermissionTipsDialog(activity, callback);
        tips.show();
        tips.findViewById("confirm").performClick();
        assertEquals("", SharedPreferencesUtil.getString(activity, "isFStart"));

        agreement = new AcePermissionDialog(activity, callback);
        agreement.show();
        agreement.findViewById("confirm").performClick();
        // The three answers come from the refusal, its confirmation and the final consent
        // together, and the order of one fail then two oks is part of what is checked.
        assertEquals(Arrays.asList("fail0", "ok1", "ok1"), answers);
        assertEquals("1", SharedPreferencesUtil.getString(activity, "isFStart"));
    }

    @Test
    public void runtimePermissionsReportGrantedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        AcePermission.PermissionCallback collect = (ok, granted, denied) -> results.add(ok + " " + granted + " " + denied);
        // With CAMERA already granted, the callback gets true and two empty lists once the looper
        // idles, with no result call from the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        AcePermission.requestPermission(activity, collect, CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true [] []", results.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        // After the denial, both names go into one request; the fragment found by its tag is
        // answered by the test in place of the system, using request code 2.
        AcePermission.requestPermission(activity, collect, CAMERA, RECORD_AUDIO);
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO}, requested(activity));
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("PermissionFragment");
        // The callback follows the result array rather than the shadow's state: CAMERA counts as
        // granted here though it was denied above, and one refusal makes the first argument false.
        fragment.onRequestPermissionsResult(2, new String[]{CAMERA, RECORD_AUDIO}, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("false [" + CAMERA + "] [" + RECORD_AUDIO + "]", results.get(1));

        // forced: a refusal leads to the settings page, and what is granted there counts as granted
        AcePermission.requestPermission(activity, true, collect, RECORD_AUDIO);
        assertArrayEquals(new String[]{RECORD_AUDIO}, requested(activity));
        fragment.onRequestPermissionsResult(2, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        // Request code 110 is the return from the settings page; the grant made in the meantime
        // turns the result to true.
        fragment.onActivityResult(110, Activity.RESULT_OK, null);
        assertEquals("true [" + RECORD_AUDIO + "] []", results.get(2));

        // still refused after the settings page: the single request then asked for may come back empty
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        AcePermission.requestPermission(activity, true, collect, RECORD_AUDIO);
        fragment.onRequestPermissionsResult(2, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        fragment.onActivityResult(110, Activity.RESULT_OK, null);
        // Request code 3 is the one sent after the settings page; an empty answer to it must add
        // no callback, so the list still holds the three earlier results.
        fragment.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertEquals(3, results.size());
    }

    /**
     * Takes the next intent the activity started, so each call consumes one permission request;
     * the names are read from Android's request-permissions extra.
     */
    private static String[] requested(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }
}
