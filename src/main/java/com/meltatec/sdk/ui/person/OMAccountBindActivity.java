/*
 * Shows back, phone and email rows that share one click handler, then waits for the bind screen it
 * opened to return a result. Only the two exact request and result pairs count as a bind. In that
 * case the stored user is converted and sent to the bind callback, and this screen closes. Any
 * other result, such as a cancelled bind, leaves the screen open.
 */
package com.meltatec.sdk.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.BeanConverter;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.callback.CallbackDispatcher;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * Binds the guest account: a phone (OMPhoneLoginActivity in bind mode, 2005 -> 2006) or an email
 * and password (OMSetAccountActivity, 2003 -> 2004). A bind is reported to the game.
 */
public class OMAccountBindActivity extends OMBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_account_bind"));
        // All three rows route to onClick, which tells them apart by comparing the resolved view
        // ids.
        for (String name : new String[]{"back_layout", "bind_phone_layout", "bind_email_layout"}) {
            findViewById(ResourcesUtil.getViewId(this, name)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap in quick succession, so a bind screen is not opened twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
        } else if (id == ResourcesUtil.getViewId(this, "bind_phone_layout")) {
            Navigator.openPhoneRegister(this);
        } else if (id == ResourcesUtil.getViewId(this, "bind_email_layout")) {
            Navigator.openSetAccount(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pairs must match exactly; for example, request 2005 with result 2004 is ignored and
        // nothing is dispatched.
        if ((requestCode == 2005 && resultCode == 2006) || (requestCode == 2003 && resultCode == 2004)) {
            // Reads the user from SdkConfig at this moment, after the bind screen has returned,
            // rather than from any copy kept by this activity.
            CallbackDispatcher.getInstance().dispatchBindAccount(BeanConverter.toOMUser(SdkConfig.getInstance().getUser()));
            finish();
        }
    }
}
