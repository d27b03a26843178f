/*
 * Activity shown as a full-width input panel anchored to the bottom of the screen. The caller
 * passes inputId, inputType, inputHint and inputMessage as extras; pressing submit returns the
 * trimmed text and the same inputId with result code 1001, then closes. The window attributes are
 * adjusted after the content view is set.
 */
package com.meltatec.sdk.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;

/**
 * 输入文案弹窗
 */
public class MInputDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Echoed back unchanged in the result extras; defaults to 0 when the caller sends none.
     */
    private int inputId;
    private int inputType;
    private String inputHint;
    private String inputMessage;

    private EditText inputEdit;
    private Button submitButton; // 提交按钮

    /**
     * 配置窗口
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度充满整个屏幕
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度适应内容
        windowParams.gravity = Gravity.BOTTOM; // 设置窗口在屏幕底部
        window.setAttributes(windowParams);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is matched by the resource ID resolved from its name; clicks on any
        // other view do nothing.
        if (view.getId() == ResourcesUtil.getViewId(this, "submit_button")) {
            // When getText() is null the activity still finishes but sets no result, so the caller
            // gets the default cancelled result.
            if (inputEdit.getText() != null) {
                String inputText = inputEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("inputMessage", inputText);
                intent.putExtra("inputId", inputId);
                setResult(1001, intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_input_dialog"));
        configureWindow();

        Intent intent = getIntent();
        inputId = intent.getIntExtra("inputId", 0);
        inputType = intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
        inputHint = intent.getStringExtra("inputHint");
        inputMessage = intent.getStringExtra("inputMessage");

        inputEdit = findViewById(ResourcesUtil.getViewId(this, "input_edittext"));
        submitButton = findViewById(ResourcesUtil.getViewId(this, "submit_button"));
        submitButton.setOnClickListener(this);

        // A non-empty inputMessage prefills the field and the hint is not set; for example an
        // empty message with hint "Name" shows only the hint.
        if (TextUtils.isEmpty(inputMessage)) {
            // 设置输入框的提示文本
            if (!TextUtils.isEmpty(inputHint)) {
                inputEdit.setHint(inputHint);
            }
        } else {
            inputEdit.setText(inputMessage);
        }

        inputEdit.setInputType(inputType);
        // The comparison is against the whole inputType value, so the password transformation is
        // applied only when the caller passed exactly TYPE_TEXT_VARIATION_PASSWORD.
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            OMLog.log("隐藏输入");
            inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Gives the field focus as soon as the panel opens.
        inputEdit.requestFocus();

    }
}
