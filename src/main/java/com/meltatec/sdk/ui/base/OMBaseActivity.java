package com.meltatec.sdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.ui.widget.MInputDialogActivity;

/**
 * Base of the SDK screens: full-screen window (translucent when the screen asks for it), toasts,
 * the network check and the bottom input dialog whose text goes back into the edited field.
 */
public class OMBaseActivity extends AppCompatActivity {

    private static final int REQUEST_INPUT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTranslucentWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        hideSystemUI();
    }

    protected boolean isTranslucentWindow() {
        return false;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    public void showToast(int resId) {
        AceToast.show(resId);
    }

    public void showMessage(String message) {
        AceToast.show(message);
    }

    /**
     * Opens MInputDialogActivity; its text is written into the EditText with the id viewId.
     */
    public void showInputDialog(Activity activity, int viewId, int inputType, String hint, String message) {
        Intent intent = new Intent(activity, MInputDialogActivity.class);
        intent.putExtra("inputId", viewId);
        intent.putExtra("inputType", inputType);
        intent.putExtra("inputHint", hint);
        intent.putExtra("inputMessage", message);
        activity.startActivityForResult(intent, REQUEST_INPUT);
    }

    public void showPasswdEditor(Activity activity, int viewId, int inputType, String hint, String message) {
        showInputDialog(activity, viewId, inputType, hint, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT && resultCode == 1001 && data != null) {
            View view = findViewById(data.getIntExtra("inputId", 0));
            if (view instanceof EditText) {
                ((EditText) view).setText(data.getStringExtra("inputMessage"));
            }
        }
    }

    /**
     * The soft keyboard brings the system bars back; hide them again once it closes.
     */
    public void onKeyboardHidden() {
        hideSystemUI();
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
