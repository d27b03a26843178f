/*
 * Drives the SDK's login and account screens under Robolectric against the server that
 * StandInServer.start() runs. Each screen's started-for-result activities are followed, and their
 * results are handed back by hand through receiveResult. forResult finds and builds the screen
 * that was started, giveResult returns its result to the caller, and sendCode fills in a phone
 * together with the code that SdkEndpoints saw sent. Outcomes are read from the login and bind
 * callbacks registered before each test, from toasts, from the user saved in SdkConfig and from
 * the screens' result codes.
 */
package com.meltatec.sdk.ui.login;

import com.telvonix.sdk.TestSupport;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.guest;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.toastText;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltatec.sdk.open.CoreTestSupport.fake;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.widget.MInputDialogActivity;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.SdkEndpoints;
import server.StandInServer;

/** The login chooser, device login, phone login and bind, set account and change password, as the game opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * One-element arrays so that the callbacks can store the user they receive; they stay null
     * until then.
     */
    private final OMUser[] loggedIn = new OMUser[1];
    private final OMUser[] bound = new OMUser[1];

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, and every test talks to this server.
        StandInServer.start();
    }

    @Before
    public void game() {
        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                loggedIn[0] = user;
            }

            @Override
            public void onLoginFail(int code, String message) {
            }
        });
        MeltatecSdKApi.registerBindAccountCallback(user -> bound[0] = user);
        // Reset for each test, since a test may start login with another UI type.
        SdkConfig.getInstance().setLoginUIType(MLoginUIType.DEFAULT);
        AppConfig.saveSdkConfig("sdkAntiAddiction", "false");  // its real-name prompt is another test's
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
    }

    /** The activity its caller started for a result, opened; the caller gets its result back. */
    private static <T extends Activity> T forResult(Activity caller, Class<T> type, int requestCode) {
        // Intents started for a result are taken in the order they were started, and any for other
        // classes are discarded until one for the wanted class appears. Its request code must
        // match before the screen is built from that same intent.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        while (!type.getName().equals(next.intent.getComponent().getClassName())) {
            next = shadowOf(caller).getNextStartedActivityForResult();  // the activities started before
        }
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static void giveResult(Activity caller, Activity callee) {
        ShadowActivity callee1 = shadowOf(callee);
        // The callee's own intent is passed as the request, and the callee's recorded result code
        // and data are delivered to the caller.
        shadowOf(caller).receiveResult(callee.getIntent(), callee1.getResultCode(), callee1.getResultIntent());
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String phone() {
        // Eleven digits: 13 followed by the first nine digits of nanoTime, so 123456789012345
        // gives 13123456789, and runs rarely reuse a phone.
        return "13" + String.valueOf(System.nanoTime()).substring(0, 9);
    }

    /** Sends a code to the typed phone and types the code the SMS service sent. */
    private static void sendCode(OMPhoneLoginActivity screen, String phone) {
        type(screen, "phone_edittext", phone);
        click(screen, "send_phone_code_text");
        // The send button's text turning into a countdown that starts with 60 is taken as the sign
        // that the code went out; only after that does SdkEndpoints hold the code for this phone.
        TestSupport.waitFor(() -> text(screen, "send_phone_code_text").startsWith("60"));
        type(screen, "code_edittext", SdkEndpoints.smsCode(phone));
    }

    @Test
    public void chooserPhoneLoginReportsTheSavedUser() {
        MeltatecSdKApi.startLogin();
        OMLoginActivity chooser = open(OMLoginActivity.class).get();
        click(chooser, "phone_login_layout");
        // Request code 2007 opens phone login from the chooser, and a successful login there
        // finishes with result 2008, checked below.
        OMPhoneLoginActivity screen = forResult(chooser, OMPhoneLoginActivity.class, 2007);
        assertEquals("手机号登录", text(screen, "title_text"));

        // the phone comes from the input dialog
        click(screen, "phone_edittext");
        MInputDialogActivity input = forResult(screen, MInputDialogActivity.class, 1000);
        String phone = phone();
        // Padded with spaces, because the phone field must receive the number trimmed.
        type(input, "input_edittext", " " + phone + " ");
        click(input, "submit_button");
        assertTrue(input.isFinishing());
        giveResult(screen, input);
        assertEquals(phone, text(screen, "phone_edittext"));

        sendCode(screen, phone);
        // Without the agreement box ticked, login must not go ahead and the screen stays open.
        click(screen, "login_button");  // the agreement is not ticked yet
        assertFalse(screen.isFinishing());
        ((CheckBox) view(screen, "cb_protocol_login")).setChecked(true);
        click(screen, "login_button");
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(2008, shadowOf(screen).getResultCode());
        OMUserBean user = SdkConfig.getInstance().getUser();
        // The saved user is read before the result goes back; the chooser must then report that
        // user to the game and close.
        giveResult(chooser, screen);
        assertEquals(user.getUser_id(), loggedIn[0].getId());
        assertTrue(chooser.isFinishing());
    }

    /** With a one-tap service, phone login tries it 2 s after opening, unless back closed the screen first. */
    @Test
    public void oneTapLoginIsTriedOnlyByAScreenStillOpen() {
        List<List<Object>> calls = new ArrayList<>();
        // The double answers true to isSdkAvailable and records every call, including login with
        // the screen as its first argument.
        OMProvider.getInstance().register("aliyun_service", fake(IAliyunService.class, calls, Map.of("isSdkAvailable", true)));
        try {
            OMPhoneLoginActivity left = Robolectric.buildActivity(OMPhoneLoginActivity.class).setup().get();
            // This screen closes before the 2 s pass, so it must not try one-tap login.
            left.onBackPressed();
            OMPhoneLoginActivity stayed = Robolectric.buildActivity(OMPhoneLoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // There must be exactly one login call, made with the screen that stayed open.
            assertEquals(List.of(stayed), calls.stream().filter(c -> c.get(0).equals("login")).map(c -> c.get(1))
                    .collect(Collectors.toList()));
        } finally {
            // Removed in finally so that later tests never meet the double.
            OMProvider.getInstance().remove("aliyun_service");
        }
    }

    @Test
    public void accountLoginChecksThenLogsIn() {
        MeltatecSdKApi.startLogin();
        OMLoginActivity chooser = open(OMLoginActivity.class).get();
        click(chooser, "login_button");
        // An empty email is refused with a toast before any login goes through.
        assertEquals("邮箱不能为空", toastText());
        type(chooser, "email_edittext", "nobody@mail.test");
        type(chooser, "passwd_edittext", "secret1");
        click(chooser, "login_button");
        // The unknown account gets the server's error as a toast, and the chooser stays open.
        TestSupport.waitFor(() -> toastText().equals("account or password error"));
        assertFalse(chooser.isFinishing());

        // a new account registered here: a guest of this device with an email and password set
        click(chooser, "register_text");
        // The set-account screen is not started at once, so the test waits until some activity has
        // been started before taking it.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        OMSetAccountActivity set = forResult(chooser, OMSetAccountActivity.class, 2003);
        String email = "u" + System.nanoTime() + "@mail.test";
        type(set, "email_edittext", email);
        type(set, "passwd_edittext", "secret1");
        click(set, "set_account_button");
        TestSupport.waitFor(set::isFinishing);
        giveResult(chooser, set);
        assertTrue(chooser.isFinishing());
        // The new account is reported with getIsBind equal to 1.
        assertEquals(1, loggedIn[0].getIsBind());

        loggedIn[0] = null;
        // A fresh chooser logs in with the email and password just set, and it must report the
        // saved user.
        OMLoginActivity again = Robolectric.buildActivity(OMLoginActivity.class).setup().get();
        type(again, "email_edittext", email);
        type(again, "passwd_edittext", "secret1");
        click(again, "login_button");
        TestSupport.waitFor(again::isFinishing);
        assertEquals(SdkConfig.getInstance().getUser().getUser_id(), loggedIn[0].getId());
    }

    @Test
    public void deviceLoginLogsTheGuestInAtOnce() {
        // With DEVICEIDAUTO the device screen logs in without any input and then closes itself.
        MeltatecSdKApi.startLogin(MLoginUIType.DEVICEIDAUTO);
        OMAutoDeviceLoginActivity screen = open(OMAutoDeviceLoginActivity.class).get();
        TestSupport.waitFor(screen::isFinishing);
        assertNotNull(loggedIn[0]);
        assertEquals(SdkConfig.getInstance().getUser().getUser_id(), loggedIn[0].getId());
    }

    @Test
    public void guestBindsAPhoneThenSetsAnAccountAndChangesItsPassword() {
        guest();
        OMAccountBindActivity bind = Robolectric.buildActivity(OMAccountBindActivity.class).setup().get();
        click(bind, "bind_phone_layout");
        // Request code 2005 opens the phone screen as a bind; success ends with result 2006 and a
        // toast.
        OMPhoneLoginActivity screen = forResult(bind, OMPhoneLoginActivity.class, 2005);
        assertEquals("绑定手机号", text(screen, "title_text"));
        sendCode(screen, phone());
        click(screen, "login_button");
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(2006, shadowOf(screen).getResultCode());
        assertEquals("绑定成功", toastText());
        assertFalse(SdkConfig.getInstance().getUser().isYk());
        giveResult(bind, screen);
        assertEquals(SdkConfig.getInstance().getUser().getUser_id(), bound[0].getId());
        assertTrue(bind.isFinishing());

        // set account: its checks in order, then the account
        OMAccountBindActivity bind2 = Robolectric.buildActivity(OMAccountBindActivity.class).setup().get();
        click(bind2, "bind_email_layout");
        OMSetAccountActivity set = forResult(bind2, OMSetAccountActivity.class, 2003);
        // Each row holds an email, a password and the expected toast, in the order the checks run:
        // empty email, empty password, email format, then password length (123 is under six
        // characters).
        String[][] steps = {{"", "", "邮箱不能为空"}, {"a", "", "密码不能为空"}, {"a", "secret1", "邮箱格式不正确"},
                {"u" + System.nanoTime() + "@mail.test", "123", "密码长度需为6-20位"}};
        for (String[] step : steps) {
            type(set, "email_edittext", step[0]);
            type(set, "passwd_edittext", step[1]);
            click(set, "set_account_button");
            assertEquals(step[2], toastText());
        }
        // After the length failure the password field has been cleared, so a valid password is
        // typed before the final submit.
        assertEquals("", text(set, "passwd_edittext"));
        type(set, "passwd_edittext", "secret1");
        click(set, "set_account_button");
        TestSupport.waitFor(set::isFinishing);
        assertEquals(2004, shadowOf(set).getResultCode());
        assertTrue(SdkConfig.getInstance().getUser().isAccount());

        // change password: mismatch, wrong old password, then done
        OMAccountModifyPasswdActivity modify = Robolectric.buildActivity(OMAccountModifyPasswdActivity.class).setup().get();
        // Each row holds the old password, the new one, the new one again and the toast awaited:
        // first a mismatch, then a wrong old password, then secret1 to secret2, which succeeds and
        // closes the screen.
        String[][] tries = {{"secret1", "secret2", "secret3", "两次输入的新密码不一致"}, {"wrong12", "secret2", "secret2", "原密码错误"},
                {"secret1", "secret2", "secret2", "密码修改成功"}};
        for (String[] t : tries) {
            type(modify, "old_passwd_edittext", t[0]);
            type(modify, "new_passwd_edittext", t[1]);
            type(modify, "new_passwd_edittext_again", t[2]);
            click(modify, "modify_button");
            TestSupport.waitFor(() -> toastText().equals(t[3]));
        }
        assertTrue(modify.isFinishing());
    }
}
