/*
 * Dialog defined entirely by its ace_dialog_progress layout name; onCreate adds nothing beyond the
 * base class.
 */
package com.telvonix.sdk.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;

public class ProgressDialog extends AceBaseDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "ace_dialog_progress";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
