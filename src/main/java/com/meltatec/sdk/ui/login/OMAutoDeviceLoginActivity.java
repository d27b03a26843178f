package com.meltatec.sdk.ui.login;

import android.os.Bundle;

/**
 * Device login (login UI type DEVICEIDAUTO): logs in with this device's guest account at once; if
 * that fails, the login chooser is shown.
 */
public class OMAutoDeviceLoginActivity extends OMLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guestLogin(false);
    }
}
