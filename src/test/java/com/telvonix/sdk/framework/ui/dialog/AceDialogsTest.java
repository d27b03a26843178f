/*
 * Checks two SDK dialogs against the running SDK: the loading dialog that AceLoginController shows
 * during a login request, and the exit tip that turns an HTML update link into plain text and
 * copies the link when it is confirmed.
 */
package com.telvonix.sdk.framework.ui.dialog;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.telvonix.sdk.TestSupport;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.simple.sdk.controller.AceLoginController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AceDialogsTest {

    @Test
    public void loadingDialogIsShownUntilTheReplyArrives() throws Exception {
        Activity activity = TestSupport.start();
        boolean[] failed = {false};
        // An unknown account makes the login fail, and that failure is what signals to waitFor
        // that the reply has arrived.
        AceLoginController.login(activity, "nobody1", "secret1", new SdkCallback() {
            @Override
            public void onSuccess(JSONObject msg) {
            }

            @Override
            public void onFail(JSONObject msg) {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        // Taken as the first dialog shown in this test; by the time the reply has arrived it must
        // be dismissed, while its label still reads the login text.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("用户登录", ((TextView) loading.findViewById("text")).getText().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void exitTipCopiesTheUpdateLink() throws Exception {
        Activity activity = TestSupport.start();
        AceTipExitDialog tip = new AceTipExitDialog(activity,
                "有新版本，请前往 <a href=\"https://example.com/game.apk\">下载</a>");
        tip.show();
        assertEquals("有新版本，请前往 下载", ((TextView) tip.findViewById("message_text")).getText().toString());
        // Confirming copies the anchor's href, not its visible text, to the clipboard and reports
        // this with a toast.
        tip.findViewById("ok_button").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/game.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("更新链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
