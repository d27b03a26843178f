/*
 * Screen where a signed-in user changes the password by entering the old password and the new one
 * twice. Taps on the three fields, the back row and the submit button all go through onClick,
 * which drops rapid repeat taps and then dispatches by resource id. Submitting runs local checks
 * first. It then swaps the form for a progress layout while OMDataManager sends the old and new
 * passwords, and the callback either stores the returned user data and closes the screen or
 * restores the form. The checkbox switches all three fields between plain and masked text
 * together.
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
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMAccountModifyPasswdActivity extends OMBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText oldPasswdEditText, newPasswdEditText, newPasswdAgainEditText;
    private Button modifyButton;
    private AppCompatCheckBox passwordCheckBox;
    private LinearLayout progressBarLayout, contentLayout, backLayout;

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_account_modify_passwd"));
        initViews();
    }

    /**
     * Views are found by resource name at run time. The edit texts get click listeners so that
     * taps reach onClick, which passes them on to showPasswdEditor.
     */
    private void initViews() {
        oldPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "old_passwd_edittext"));
        newPasswdEditText = findViewById(ResourcesUtil.getViewId(this, "new_passwd_edittext"));
        newPasswdAgainEditText = findViewById(ResourcesUtil.getViewId(this, "new_passwd_edittext_again"));
        oldPasswdEditText.setOnClickListener(this);
        newPasswdEditText.setOnClickListener(this);
        newPasswdAgainEditText.setOnClickListener(this);
        modifyButton = findViewById(ResourcesUtil.getViewId(this, "modify_button"));
        passwordCheckBox = findViewById(ResourcesUtil.getViewId(this, "show_passwd_checkbox"));

        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        backLayout.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        passwordCheckBox.setOnCheckedChangeListener(this);

        // The form starts visible with the progress layout hidden, because the two are switched
        // only through showContent and showProgress.
        showContent();
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }


    private void submitModifyPasswd() {
        // Without a network nothing is validated or sent, and this method shows no message of its
        // own.
        if (!isNetworkAvailable()) {
            return;
        }

        // Values are trimmed first, so a field holding only spaces counts as empty and surrounding
        // spaces are never sent.
        String oldPasswd = oldPasswdEditText.getText().toString().trim();
        String newPasswd = newPasswdEditText.getText().toString().trim();
        String newPasswdAgain = newPasswdAgainEditText.getText().toString().trim();

        // The empty checks run in field order and stop at the first failure, each with its own
        // toast, and they leave the field contents untouched.
        if (TextUtils.isEmpty(oldPasswd)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip1"));
            return;
        }

        if (TextUtils.isEmpty(newPasswd)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip2"));
            return;
        }

        if (TextUtils.isEmpty(newPasswdAgain)) {
            OMLog.log("密码不能为空");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip3"));
            return;
        }

        // A length failure clears only the field that failed and moves focus there. For example, a
        // valid old password with a too-short new one keeps the old text, and only the new field
        // is emptied.
        if (!RegexUtils.checkPasswdLength(oldPasswd)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_login_tip4"));
            oldPasswdEditText.setText("");
            oldPasswdEditText.requestFocus();
            return;
        }

        if (!RegexUtils.checkPasswdLength(newPasswd)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_login_tip4"));
            newPasswdEditText.setText("");
            newPasswdEditText.requestFocus();
            return;
        }

        if (!RegexUtils.checkPasswdLength(newPasswdAgain)) {
            OMLog.log("密码不合法");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_login_tip4"));
            newPasswdAgainEditText.setText("");
            newPasswdAgainEditText.requestFocus();
            return;
        }

        // This comparison runs only after all three values have passed the length check, and on a
        // mismatch both new fields keep their text.
        if (!newPasswd.equals(newPasswdAgain)) {
            OMLog.log("两次密码不一致");
            showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip4"));
            return;
        }

        // The soft keyboard is closed before the form is hidden behind the progress layout.
        KeyboardUtils.hideSoftInput(this);

        OMLog.log("修改密码");

        showProgress();
        OMHttpResponseCallback<OMLoginUserBean> responseCallback = new OMHttpResponseCallback<OMLoginUserBean>() {

            @Override
            public void onSuccess(OMLoginUserBean bean) {
                // The user record held by SdkConfig is replaced with the data from the response
                // before the success toast and finish.
                SdkConfig.getInstance().setUserBean(bean.getData());
                showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip5"));
                finish();
            }

            @Override
            public void onFail(int error, String message) {
                // Error 20006 gets its own toast and every other failure gets a general one. Both
                // branches bring the form back with the typed values still present, so the user
                // can try again.
                if (error == 20006) {
                    showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip7"));
                    showContent();
                } else {
                    showToast(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_tip6"));
                    showContent();
                }
            }
        };
        // Only the old and new passwords are sent, and the repeated entry serves only the local
        // match check.
        OMDataManager.getInstance().modifyPasswd(oldPasswd, newPasswd, responseCallback);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This applies to all three fields at once: checked shows the text as typed, and unchecked
        // masks it again.
        if (isChecked) {
            oldPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdAgainEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdAgainEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // The repeat-tap guard covers every clickable view here, so a tap that ClickUtils reports
        // as too quick is ignored for the submit button, the back row and the fields alike.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        // Ids are resolved by name on each click and compared with the clicked view's id, and a
        // view that matches none of them is ignored.
        if (v.getId() == ResourcesUtil.getViewId(this, "modify_button")) {
            submitModifyPasswd();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "old_passwd_edittext")) {
            // The field's current text and its hint are passed to showPasswdEditor along with the
            // password input type, keyed by the field's id.
            String content = oldPasswdEditText.getText().toString();
            showPasswdEditor(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    getString(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_old_passwd_hint")), content);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "new_passwd_edittext")) {
            String content = newPasswdEditText.getText().toString();
            showPasswdEditor(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    getString(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_new_passwd_hint")), content);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "new_passwd_edittext_again")) {
            String content = newPasswdAgainEditText.getText().toString();
            showPasswdEditor(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    getString(ResourcesUtil.getStringId(OMAccountModifyPasswdActivity.this, "m_account_modify_new_passwd_again_hint")), content);
        }
    }
}
