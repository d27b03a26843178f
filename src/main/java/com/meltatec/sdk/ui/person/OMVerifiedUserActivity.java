/*
 * Collects a name and an id number through the base input dialog and sends them for verification.
 * The canBack extra defaults to true. When it is false, the back row is hidden and onBackPressed
 * does nothing, so the screen closes only after a successful verify. showContent swaps the form
 * for a progress layout during the request. Success stores the returned user and closes the
 * screen; failure shows the message and restores the form.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * Real-name verification of the logged-in user: name and id number. With extra canBack false
 * (the anti-addiction prompt) there is no way back but verifying.
 */
public class OMVerifiedUserActivity extends OMBaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent in onCreate; both the back row's visibility and onBackPressed
     * depend on it.
     */
    private boolean canBack;
    private EditText nameEdit;
    private EditText idNumberEdit;
    private LinearLayout contentLayout;
    private LinearLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_verified_user"));
        canBack = getIntent().getBooleanExtra("canBack", true);
        nameEdit = findViewById(ResourcesUtil.getViewId(this, "name_edittext"));
        idNumberEdit = findViewById(ResourcesUtil.getViewId(this, "id_number_edittext"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        View backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        // Hiding the row removes the on-screen way out. The listener is still attached, but a row
        // that is gone cannot be tapped.
        backLayout.setVisibility(canBack ? View.VISIBLE : View.GONE);
        backLayout.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        idNumberEdit.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "verified_button")).setOnClickListener(this);
        // Starts in the form state, whatever visibility the layout file sets.
        showContent(true);
    }

    /**
     * The two layouts are always opposite: true shows the form and hides the progress layout, and
     * false does the reverse.
     */
    private void showContent(boolean show) {
        contentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBarLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ignores a rapid second tap, which also keeps verify from sending two requests.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
        } else if (id == ResourcesUtil.getViewId(this, "name_edittext")) {
            showInputDialog(this, id, InputType.TYPE_CLASS_TEXT,
                    getString(ResourcesUtil.getStringId(this, "m_verified_name_hint")), nameEdit.getText().toString());
        } else if (id == ResourcesUtil.getViewId(this, "id_number_edittext")) {
            showInputDialog(this, id, InputType.TYPE_CLASS_TEXT,
                    getString(ResourcesUtil.getStringId(this, "m_verified_id_number_hint")), idNumberEdit.getText().toString());
        } else if (id == ResourcesUtil.getViewId(this, "verified_button") && isNetworkAvailable()) {
            verify();
        }
    }

    private void verify() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // The name is checked before the id number, and text of only spaces counts as empty after
        // the trim.
        if (TextUtils.isEmpty(name)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_name_empty"));
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showToast(ResourcesUtil.getStringId(this, "m_verified_id_number_empty"));
            return;
        }
        showContent(false);
        OMDataManager.getInstance().verifiedUser(name, idNumber, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean data) {
                // The returned user replaces the stored one before the screen closes, so later
                // reads from SdkConfig see the verified data.
                SdkConfig.getInstance().saveUser(data.getData());
                showToast(ResourcesUtil.getStringId(OMVerifiedUserActivity.this, "m_verified_success"));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                showMessage(msg);
                showContent(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }
}
