/*
 * Opens the person center through MeltatecSdKApi.startPersonCenter and checks what it shows and
 * what each row starts. The first test runs a guest user and then the same user after setting an
 * account and passing real-name checks. Saving the updated user and cycling the activity
 * controller makes the page refresh its rows. The second test opens the page with no login and
 * shows that the copy and real-name rows do nothing.
 */
package com.meltatec.sdk.ui.person;

import static com.meltatec.sdk.ui.person.ScreenTestSupport.call;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.guest;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.nothingStarted;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.toastText;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The person center as the game opens it (MeltatecSdKApi.startPersonCenter), with a guest and then an account user. */
@RunWith(RobolectricTestRunner.class)
public class OMPersonActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void showsTheUserAndEachRowDoesItsJob() {
        // The guest user bean supplies the id and nickname the page should show.
        OMUserBean guest = guest();
        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MeltatecSdKApi.startPersonCenter();
        ActivityController<OMPersonActivity> controller = open(OMPersonActivity.class);
        OMPersonActivity person = controller.get();
        assertEquals(guest.getUser_id(), text(person, "user_id_text"));
        assertEquals(guest.getNick_name(), text(person, "user_name_text"));
        assertEquals("未认证", text(person, "verified_user_status_text"));
        // A guest has no password to change, so the password row is hidden.
        assertEquals(View.GONE, view(person, "modify_passwd_layout").getVisibility());

        click(person, "copy_layout");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy row puts the user id on the system clipboard.
        assertEquals(guest.getUser_id(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", toastText());
        click(person, "account_band_layout");
        started(OMAccountBindActivity.class);
        click(person, "player_feedback_layout");
        started(OMQuestionActivity.class);
        click(person, "verified_user_layout");
        started(OMVerifiedUserActivity.class);

        // a guest must bind before switching: the prompt's confirm opens the bind page
        click(person, "account_change_layout");
        // Switching as a guest starts nothing directly; it first shows a prompt.
        nothingStarted();
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(com.telvonix.sdk.framework.util.ResourcesUtil.getViewId(person, "ace_btn_positive")));
        started(OMAccountBindActivity.class);

        // the same guest sets an account and is verified; back on the page (onStart) the rows follow
        OMLoginUserBean account = call(cb -> OMDataManager.getInstance().ykSetAccount(guest.getUser_id(),
                guest.getUser_id() + "@mail.test", "secret1", cb));
        // Saving the returned user makes it the one the page reads when it refreshes.
        SdkConfig.getInstance().saveUser(account.getData());
        OMLoginUserBean verified = call(cb -> OMDataManager.getInstance().verifiedUser("Li Lei", "11010119900307123X", cb));
        SdkConfig.getInstance().saveUser(verified.getData());
        // The stop and start cycle runs onStart again, and that is where the rows follow the saved
        // user.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, view(person, "modify_passwd_layout").getVisibility());
        assertEquals("已认证", text(person, "verified_user_status_text"));
        click(person, "verified_user_layout");
        // Once the user is verified, the real-name row starts nothing.
        nothingStarted();
        click(person, "modify_passwd_layout");
        started(OMAccountModifyPasswdActivity.class);
        click(person, "account_change_layout");
        // An account user's switch goes straight to login, marked as a change of account.
        assertTrue(started(OMLoginActivity.class).getBooleanExtra("IS_CHANGE_ACCOUNT", false));

        click(person, "back_layout");
        assertTrue(person.isFinishing());
    }

    /** Opened before login: with no user the copy and real-name rows do nothing. */
    @Test
    public void withNoUserTheCopyAndRealNameRowsDoNothing() {
        // With login off, the page has no user to read.
        SdkConfig.getInstance().setLogin(false);
        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MeltatecSdKApi.startPersonCenter();
        OMPersonActivity person = open(OMPersonActivity.class).get();
        click(person, "copy_layout");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing was copied, because there is no user id to copy.
        assertFalse(clipboard.hasPrimaryClip());
        click(person, "verified_user_layout");
        nothingStarted();
        // The rows doing nothing leaves the page open.
        assertFalse(person.isFinishing());
    }
}
