/*
 * Runs the login screen's flows and reports a finished login to the game. Email login and guest
 * login both go through OMDataManager with a LoginCallback. For a login, that callback completes
 * the login directly. For a registration, it saves the new guest user and hands off to the
 * set-account screen instead. Phone login and set-account come back through onActivityResult.
 * There, a success result completes the login with the user SdkConfig holds, and an abandoned
 * set-account restores the earlier user. Every completed path ends in onLoginSuccess, which stores
 * the user, starts the token upload and anti-addiction timer, and finishes.
 */
package com.meltatec.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.BeanConverter;
import com.meltatec.sdk.helper.LoginTracker;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.helper.UserConfigLoader;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.CallbackDispatcher;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.work.WorkScheduler;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * The login chooser: email account, guest (this device), phone (OMPhoneLoginActivity, 2007 -> 2008)
 * or a new email account set on a guest (OMSetAccountActivity, 2003 -> 2004). A login is reported to
 * the game as a login, or as a change of account when IS_CHANGE_ACCOUNT is set; IS_HIDE_CLOSE
 * takes away the close button and back.
 */
public class OMLoginActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Both flags are read once from the launching intent in onCreate.
     */
    private boolean isChangeAccount;
    private boolean isHideClose;
    private EditText emailEdit;
    private EditText passwdEdit;
    private LinearLayout contentLayout;
    private LinearLayout progressBarLayout;
    /** The user before a registration started, restored if it is abandoned. */
    private OMUserBean userBeforeRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_login"));
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);
        isHideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);

        emailEdit = findViewById(ResourcesUtil.getViewId(this, "email_edittext"));
        passwdEdit = findViewById(ResourcesUtil.getViewId(this, "passwd_edittext"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        View backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        // The hidden close button pairs with onBackPressed ignoring back, so neither one closes
        // the screen.
        backLayout.setVisibility(isHideClose ? View.GONE : View.VISIBLE);
        // The edit fields get click listeners because text is typed in the input dialog.
        // OMBaseActivity writes the dialog's result back into the field with the clicked id.
        for (View v : new View[]{backLayout, emailEdit, passwdEdit,
                findViewById(ResourcesUtil.getViewId(this, "login_button")),
                findViewById(ResourcesUtil.getViewId(this, "guest_login_layout")),
                findViewById(ResourcesUtil.getViewId(this, "phone_login_layout")),
                findViewById(ResourcesUtil.getViewId(this, "register_text"))}) {
            v.setOnClickListener(this);
        }
        showContent();
    }

    protected void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    protected void showProgress() {
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too soon after the previous one are dropped, so one tap
        // cannot start two requests.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
        } else if (id == ResourcesUtil.getViewId(this, "email_edittext")) {
            // The dialog is seeded with the field's current text and the clicked view's id, so its
            // result lands back in this field.
            showInputDialog(this, id, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint")), emailEdit.getText().toString());
        } else if (id == ResourcesUtil.getViewId(this, "passwd_edittext")) {
            showInputDialog(this, id, InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint")), passwdEdit.getText().toString());
        } else if (!isNetworkAvailable()) {
            // The two edit fields are handled above this check, so they stay editable offline.
            // Every action below it is ignored without a message while there is no network.
            return;
        } else if (id == ResourcesUtil.getViewId(this, "login_button")) {
            accountLogin();
        } else if (id == ResourcesUtil.getViewId(this, "guest_login_layout")) {
            guestLogin(false);
        } else if (id == ResourcesUtil.getViewId(this, "phone_login_layout")) {
            Navigator.openPhoneLogin(this);
        } else if (id == ResourcesUtil.getViewId(this, "register_text")) {
            // The new account is set on a guest account of this device.
            userBeforeRegister = SdkConfig.getInstance().getUser();
            // With true, LoginCallback opens the set-account screen instead of completing the
            // login. userBeforeRegister lets onActivityResult restore the earlier user if that
            // screen returns without 2004.
            guestLogin(true);
        }
    }

    /** Same checks, in the same order, as OMSetAccountActivity. */
    private void accountLogin() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty.
        String email = emailEdit.getText().toString().trim();
        String pass = passwdEdit.getText().toString().trim();
        // The first failing check wins. For example, an empty email together with an empty
        // password shows only tip1.
        if (TextUtils.isEmpty(email)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
        } else if (TextUtils.isEmpty(pass)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
        } else if (!RegexUtils.isEmail(email)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
        } else if (!RegexUtils.checkPasswdLength(pass)) {
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
        } else {
            // The progress view replaces the form until the callback either finishes the activity
            // or brings the form back on failure.
            showProgress();
            OMDataManager.getInstance().loginByAccount(email, pass, new LoginCallback(false));
        }
    }

    protected void guestLogin(boolean thenSetAccount) {
        showProgress();
        OMDataManager.getInstance().ykLogin(new LoginCallback(thenSetAccount));
    }

    /**
     * One instance per request; its flag decides where a success leads.
     */
    private class LoginCallback implements OMHttpResponseCallback<OMLoginUserBean> {
        private final boolean thenSetAccount;

        LoginCallback(boolean thenSetAccount) {
            this.thenSetAccount = thenSetAccount;
        }

        @Override
        public void onSuccess(OMLoginUserBean data) {
            if (thenSetAccount) {
                // The guest is stored in SdkConfig before the set-account screen opens. The login
                // itself completes only later, in onActivityResult.
                SdkConfig.getInstance().saveUser(data.getData());
                Navigator.openSetAccount(OMLoginActivity.this);
            } else {
                onLoginSuccess(data.getData());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // The server's message is shown as it is, and the form comes back for another attempt.
            showMessage(msg);
            showContent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either success pair completes the login with the user SdkConfig holds at this moment.
        // Any other result from 2007 leaves this screen as it was.
        if ((requestCode == 2007 && resultCode == 2008) || (requestCode == 2003 && resultCode == 2004)) {
            onLoginSuccess(SdkConfig.getInstance().getUser());
        } else if (requestCode == 2003) {
            // Any other result from set-account, such as a back press, puts back the user saved
            // before registering, because the guest login had replaced the stored user.
            SdkConfig.getInstance().saveUser(userBeforeRegister);
            showContent();
        }
    }

    /** Stores the user, starts what runs for a logged-in user and tells the game. */
    protected void onLoginSuccess(OMUserBean user) {
        SdkConfig.getInstance().saveUser(user);
        LoginTracker.onLoginSuccess();
        WorkScheduler.getInstance().uploadToken(this);
        WorkScheduler.getInstance().startAntiAddictionTimer();
        UserConfigLoader.load();
        OMUser omUser = BeanConverter.toOMUser(user);
        // The same OMUser goes to the game either as a change of account or as a login, never
        // both, chosen by the IS_CHANGE_ACCOUNT extra.
        if (isChangeAccount) {
            CallbackDispatcher.getInstance().dispatchChangeAccount(omUser);
        } else {
            CallbackDispatcher.getInstance().dispatchLoginSuccess(omUser);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isHideClose) {
            super.onBackPressed();
        }
    }
}
