/*
 * Drives real-name verification the way the anti-addiction check reaches it. A new phone user logs
 * in through the SDK's server calls, and AntiAddictionTask shows its prompt over the game
 * activity. The prompt's positive button starts OMVerifiedUserActivity, which is built from the
 * intent the program sent. The form is then submitted three times: empty, with a short id number,
 * and with an 18-digit one, after which the saved user's authentication_status is 1.
 */
package com.meltatec.sdk.ui.person;

import com.telvonix.sdk.TestSupport;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.call;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.toastText;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.work.AntiAddictionTask;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkEndpoints;
import server.StandInServer;

/** Real-name verification as the anti-addiction check opens it: no way back until verified. */
@RunWith(RobolectricTestRunner.class)
public class OMVerifiedUserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void antiAddictionPromptLeadsToVerification() {
        // a new, unverified phone user
        String phone = "15" + String.valueOf(System.nanoTime()).substring(0, 9);
        ScreenTestSupport.<OMCommonBean>call(cb -> OMDataManager.getInstance().sendPhoneCode(phone, cb));
        // The code is requested first; the login then sends, inside its JSON argument, the code
        // that SdkEndpoints.smsCode gives for this phone.
        OMLoginUserBean login = call(cb -> OMDataManager.getInstance().loginByPhone("1001", "", "{\"phone\":\"" + phone
                + "\",\"code\":\"" + SdkEndpoints.smsCode(phone) + "\"}", cb));
        SdkConfig.getInstance().saveUser(login.getData());
        // The task runs against this saved user with the SDK enabled, and shows its prompt over
        // the game activity set below.
        SdkConfig.getInstance().setEnabled(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MeltatecSdKApi.setGameActivity(game);

        new AntiAddictionTask().run();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(ResourcesUtil.getViewId(game, "ace_btn_positive")));
        // started polls the main looper up to 500 times, 10 ms apart, for the intent the tap sent,
        // and asserts its class.
        Intent intent = started(OMVerifiedUserActivity.class);
        OMVerifiedUserActivity screen = Robolectric.buildActivity(OMVerifiedUserActivity.class, intent).setup().get();
        assertEquals(View.GONE, view(screen, "back_layout").getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        click(screen, "verified_button");
        assertEquals("姓名不能为空", toastText());
        ((EditText) view(screen, "name_edittext")).setText("Han Meimei");
        ((EditText) view(screen, "id_number_edittext")).setText("123");
        click(screen, "verified_button");
        // Unlike the empty-name toast, this message is waited for, as it appears only after the
        // submit's asynchronous work.
        TestSupport.waitFor(() -> toastText().equals("id number error"));
        ((EditText) view(screen, "id_number_edittext")).setText("110101199003071234");
        click(screen, "verified_button");
        // Success finishes the screen; only then are the toast and the saved status checked.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("实名认证成功", toastText());
        assertEquals(1, SdkConfig.getInstance().getUser().getAuthentication_status());
    }
}
