/*
 * Checks OmCountDownTextView's cycle by advancing the main looper's clock. The text starts as the
 * default, then a 60-second count-down disables clicks, then the resend text appears with clicks
 * enabled again.
 */
package com.meltatec.sdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The send-code button of phone login: 60 s of count-down, then it can send again. */
@RunWith(RobolectricTestRunner.class)
public class OmCountDownTextViewTest {

    @Test
    public void countsDownThenOffersToSendAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OmCountDownTextView view = new OmCountDownTextView(activity);
        activity.setContentView(view);
        assertEquals("获取验证码", view.getText().toString());
        view.startCountDown();
        // Idling shows the first tick.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后可重新发送", view.getText().toString());
        assertFalse(view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        // 51 seconds in, 60 - 51 = 9 remain.
        assertEquals("9秒后可重新发送", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The remaining 9 seconds end the count at 60 in all.
        assertEquals("重新获取验证码", view.getText().toString());
        assertTrue(view.isClickable());
    }
}
