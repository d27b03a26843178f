/*
 * Contract a statistics plugin implements: channel setup with the config JSON, application and
 * activity creation, game events, login and register ids, and payments. StatisticsImpl forwards
 * only initChannel, onApplicationCreate, onCreate and setGamePayment; setGameEvent,
 * setLoginSuccess and setRegisterAccountID have no forward there.
 */
package com.telvonix.sdk.framework.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;

import org.json.JSONObject;

/**
 * A statistics plugin, named in the config (SDK_STATISTICS_PLUGIN) and created by StatisticsImpl
 * through its public no-argument constructor.
 */
public abstract class StatisticsProxy {

    public abstract void initChannel(Context applicationContext, JSONObject config);

    public abstract void setGameEvent(AceRoleParam roleParam, String event);

    public abstract void setLoginSuccess(String userId);

    public abstract void setRegisterAccountID(String userId);

    public abstract void onApplicationCreate(Application application);

    public abstract void setGamePayment(AceRoleParam roleParam, AcePayParam payParam, String currency, float amount, int payType, boolean success);

    public abstract void onCreate(Bundle savedInstanceState, Activity activity);
}
