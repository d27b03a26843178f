/*
 * Collects a title and a description and posts them as a new question. Tapping either field opens
 * the base class's input dialog, prefilled with the field's text and keyed by the field's view id.
 * submit trims both values, checks them and the network in turn, then disables the button for the
 * request. Success shows a toast and closes the screen. Failure re-enables the button and shows
 * the server message, so the user can try again.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * Writes and sends a new question (a title and its description). The fields are edited in the
 * input dialog; once the server has it the page closes and the question is under "my questions".
 */
public class OMSubmitQuestionActivity extends OMBaseActivity implements View.OnClickListener {

    private EditText titleEditText;
    private EditText contentEditText;
    private Button submitButton;

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_submit_question"));
        titleEditText = findViewById(ResourcesUtil.getViewId(this, "title_edittext"));
        contentEditText = findViewById(ResourcesUtil.getViewId(this, "content_edittext"));
        submitButton = findViewById(ResourcesUtil.getViewId(this, "submit_button"));
        titleEditText.setOnClickListener(this);
        contentEditText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(this);
    }

    /**
     * The title is checked before the content, so with both empty only the title tip appears. Text
     * of only spaces counts as empty because of the trim.
     */
    private void submit() {
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(ResourcesUtil.getStringId(this, "m_feedback_submit_question_tip1"));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(ResourcesUtil.getStringId(this, "m_feedback_submit_question_tip2"));
            return;
        }
        // When offline, this method stops without a toast of its own, nothing is sent and the
        // button stays enabled.
        if (!isNetworkAvailable()) {
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // Disabled so that repeated taps cannot send the same question while the request runs.
        // Only onFail turns it back on, since success closes the page.
        submitButton.setEnabled(false);
        OMDataManager.getInstance().submitQuestion(title, content, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onSuccess(OMCommonBean data) {
                showToast(ResourcesUtil.getStringId(OMSubmitQuestionActivity.this, "m_feedback_submit_question_success"));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                submitButton.setEnabled(true);
                showMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "submit_button")) {
            submit();
        } else if (v == titleEditText || v == contentEditText) {
            // The hint depends on which field was tapped; for example, a tap on the title field
            // gets m_feedback_input_title.
            String hint = StringUtils.getString(ResourcesUtil.getStringId(this,
                    v == titleEditText ? "m_feedback_input_title" : "m_feedback_input_content"));
            // The field's own view id goes with the dialog so its result can be matched back to
            // that field. The field's current text is the starting value.
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT, hint, ((EditText) v).getText().toString());
        }
    }
}
