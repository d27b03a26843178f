package com.telvonix.sdk.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * Base of the SDK's dialogs: the layout and the views are found by name, in the TelvoNixDialog
 * style (no title, transparent window).
 */
public abstract class AceBaseDialog extends Dialog {

    public AceBaseDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "TelvoNixDialog"));
    }

    protected abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), getLayoutName()));
    }

    public View findViewById(String idName) {
        return findViewById(ResourcesUtil.getViewId(getContext(), idName));
    }

    /**
     * Settings the SDK's web pages need: script, DOM storage, UTF-8 text.
     */
    protected void buildWebSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
