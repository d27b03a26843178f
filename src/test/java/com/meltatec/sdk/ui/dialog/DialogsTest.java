/*
 * Opens the SDK's dialogs on a Robolectric activity and checks their texts, links, buttons and
 * dismissal. The privacy consent is opened through MeltatecSdKApi, and the anti-addiction notice
 * and the image preview through AceDialogHelper. Views are found by resource name with
 * ResourcesUtil, and ShadowDialog.getLatestDialog picks up the dialog just shown.
 */
package com.meltatec.sdk.ui.dialog;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The dialogs the jobs open: privacy consent, the anti-addiction notice, the image preview. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, already
     * set up.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TextView text(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getViewId(activity, id));
    }

    @Test
    public void privacyDialogHasItsLinksAndOnlyItsButtonsCloseIt() {
        // Boxed and one element long so that the lambda can store the answer; it stays null if the
        // callback never runs.
        Boolean[] agreed = new Boolean[1];
        MeltatecSdKApi.openPrivacyProtection(activity, isAgree -> agreed[0] = isAgree);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私保护提示", text(dialog, "ace_tv_title").getText().toString());
        CharSequence content = text(dialog, "ace_tv_content").getText();
        assertTrue(content.toString().startsWith("欢迎来到Game！"));
        // The content is read as Spanned so that its links can be counted, and it must hold
        // exactly two URLSpans.
        assertEquals(2, ((Spanned) content).getSpans(0, content.length(), URLSpan.class).length);
        // Back must not dismiss the consent dialog; only a button may.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(text(dialog, "ace_btn_positive"));
        assertFalse(dialog.isShowing());
        assertTrue(agreed[0]);
        // Agreeing is also kept in SdkConfig, not only reported to the callback.
        assertTrue(SdkConfig.getInstance().isAgreedPrivacyProtection());
    }

    @Test
    public void antiAddictionNoticeShowsTheServerMessageOrItsOwn() {
        boolean[] switched = new boolean[1];
        // An empty message makes the dialog fall back to its own text; the last argument is the
        // handler that the negative button calls with the dialog.
        AceDialogHelper.showAntiAddictionDialog(activity, "", null, d -> switched[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("根据国家防沉迷规定，您今日的游戏时间已用完，请合理安排游戏时间。", text(dialog, "ace_tv_content").getText().toString());
        assertEquals("切换账号", text(dialog, "ace_btn_negative").getText().toString());
        click(text(dialog, "ace_btn_negative"));
        assertTrue(switched[0]);
        assertFalse(dialog.isShowing());
        // A server message is shown with its HTML markup removed, so "<b>limit</b> reached" reads
        // "limit reached".
        AceDialogHelper.showAntiAddictionDialog(activity, "<b>limit</b> reached", null, null);
        assertEquals("limit reached", text(ShadowDialog.getLatestDialog(), "ace_tv_content").getText().toString());
    }

    @Test
    public void imagePreviewClosesWhenDraggedAway() {
        ImageView source = new ImageView(activity);
        AceDialogHelper.showImagePreviewDialog(activity, source, "http://127.0.0.1:18765/none.png");
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        View container = preview.findViewById(ResourcesUtil.getViewId(activity, "layout_container"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the opening transition
        long t = SystemClock.uptimeMillis();
        // One gesture, all stamped at the same time t: down at y 100, moves to 200 and then 900,
        // and up at 900, a drag of 800 pixels downwards.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the closing transition
        assertFalse(preview.isShowing());
    }
}
