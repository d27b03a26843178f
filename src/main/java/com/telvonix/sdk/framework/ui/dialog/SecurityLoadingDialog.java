/*
 * Works like LoadingDialog but with the ace_dialog_loading_security layout: it starts the
 * background frame animation and shows the given caption.
 */
package com.telvonix.sdk.framework.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class SecurityLoadingDialog extends AceBaseDialog {

    private String mText;

    public SecurityLoadingDialog(Context context, String text) {
        super(context);
        mText = text;
    }

    @Override
    protected String getLayoutName() {
        return "ace_dialog_loading_security";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = (ImageView) findViewById("imageView");
        // imageView in that layout needs an AnimationDrawable background, or the cast or the start
        // call fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        TextView textView = (TextView) findViewById("text");
        textView.setText(mText);
    }
}
