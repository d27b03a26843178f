/*
 * Lets the current user attach an email address and password to their account. Clicks go through
 * onClick, which drops fast repeats and then submits the form, closes the screen or opens the
 * shared input dialog for a field. attemptSetAccount checks the trimmed input in a fixed order,
 * shows the progress panel and calls ykSetAccount with the saved user's id. On success it re-saves
 * the returned user, sets result 2004 and finishes; on failure it shows a toast and restores the
 * form. The checkbox switches the password field between plain and masked text.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

/**
 * Listens both to its own clicks and to the show-password checkbox.
 */
public class OMSetAccountActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText emailEdit;
    private EditText passwdEdit;
    private Button setAccountButton;
    private AppCompatCheckBox showPasswdCheckBox;
    private LinearLayout contentLayout;
    private LinearLayout progressBarLayout;
    private LinearLayout backLayout;

    /**
     * Must run after setContentView; the form is shown at once because nothing loads when the
     * screen opens.
     */
    private void initViews() {
        emailEdit = findViewById(ResourcesUtil.getViewId(this, "email_edittext"));
        passwdEdit = findViewById(ResourcesUtil.getViewId(this, "passwd_edittext"));
        setAccountButton = findViewById(ResourcesUtil.getViewId(this, "set_account_button"));
        showPasswdCheckBox = findViewById(ResourcesUtil.getViewId(this, "show_passwd_checkbox"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));

        backLayout.setOnClickListener(this);
        setAccountButton.setOnClickListener(this);
        showPasswdCheckBox.setOnCheckedChangeListener(this);
        emailEdit.setOnClickListener(this);
        passwdEdit.setOnClickListener(this);

        // 设置成明文换行符文本样式
        passwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        showContent();
    }

    /**
     * Relies on initViews having found both panels, since there is no null guard here.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    private void attemptSetAccount() {
        // Returns without a toast when offline, while each validation failure below shows one.
        if (!isNetworkAvailable()) {
            return;
        }

        // Both values are trimmed, so a password of only spaces counts as empty and spaces at
        // either end never reach the server.
        String name = emailEdit.getText().toString().trim();
        String pass = passwdEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty name, empty password, email
        // format, then password length; for example "a@b" with an empty password reports the empty
        // password, not the bad email.
        if (TextUtils.isEmpty(name)) {
            OMLog.log("用户名不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip1"));
        } else if (TextUtils.isEmpty(pass)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip2"));
        } else if (!RegexUtils.isEmail(name)) {
            OMLog.log("邮箱地址不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip3"));
            // A bad email is cleared and refocused, while a bad password below is only cleared.
            emailEdit.setText("");
            emailEdit.requestFocus();
        } else if (!RegexUtils.checkPasswdLength(pass)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(this, "m_account_login_tip4"));
            passwdEdit.setText("");
        } else {

            OMLog.log("验证通过开始设置账户请求");

            // 隐藏键盘
            KeyboardUtils.hideSoftInput(this);

            // 显示加载动画
            showProgress();

            // 发送设置玩家信息
            OMUserBean userBean = SdkConfig.getInstance().getUser();
            // Needs a saved user; its id names the account that receives the email and password.
            OMDataManager.getInstance().ykSetAccount(userBean.getUser_id(), name, pass, new OMHttpResponseCallback<OMLoginUserBean>() {
                @Override
                public void onSuccess(OMLoginUserBean data) {

                    // 设置玩家帐号成功后，重新缓存用户信息
                    SdkConfig.getInstance().saveUser(data.getData());
                    showToast(ResourcesUtil.getStringId(OMSetAccountActivity.this, "m_account_set_tip1"));

                    // 返回设置成功
                    setResult(2004);
                    finish();
                }

                @Override
                public void onFail(int status, String msg) {

                    // Status 20025 gets its own toast and any other status gets the generic
                    // failure toast; both branches restore the form so the player can retry.
                    if (status == 20025) {

                        showToast(ResourcesUtil.getStringId(OMSetAccountActivity.this, "m_account_set_tip3"));

                        // 取消加载动画
                        showContent();
                    } else {
                        showToast(ResourcesUtil.getStringId(OMSetAccountActivity.this, "m_account_set_tip2"));

                        // 取消加载动画
                        showContent();
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            passwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fast-click guard applies here; the network check sits inside attemptSetAccount,
        // so back and field taps still work offline.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }

        if (v.getId() == ResourcesUtil.getViewId(this, "set_account_button")) {

            attemptSetAccount();

        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {

            // Closes with finish() and sets no result, so the caller receives the default canceled
            // result.
            finish();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "email_edittext")) {

            String accountStr = emailEdit.getText().toString();
            // Opens the shared input dialog prefilled with the field's text, with an email input
            // type here and a password input type for the password field.
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_user_hint"))
                    , accountStr);

        } else if (v.getId() == ResourcesUtil.getViewId(this, "passwd_edittext")) {

            String pswStr = passwdEdit.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_account_login_input_passwd_hint"))
                    , pswStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_set_account"));

        initViews();
    }

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

}
