/*
 * Holds at most one StatisticsProxy, created by reflection in init() from a class name, and
 * forwards initChannel, onApplicationCreate, onCreate and setGamePayment to it. Each forward
 * checks for null, so calls made before init(), after an empty name or after a failed load are
 * dropped without notice.
 */
package com.telvonix.sdk.framework.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.util.AceLogUtil;

import org.json.JSONObject;

/**
 * Passes the SDK's statistics calls to the optional plugin named in the config; without one they
 * do nothing.
 */
public class StatisticsImpl {
    private static final StatisticsImpl INSTANCE = new StatisticsImpl();

    /**
     * Set only by init(); a second init() with another name replaces it, and a failed reload
     * leaves the earlier proxy in place.
     */
    private StatisticsProxy mProxy;

    public static StatisticsImpl getInstance() {
        return INSTANCE;
    }

    public void init(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // A missing class, no public no-argument constructor, or a class that is not a
        // StatisticsProxy all land in the catch and are logged, not thrown.
        try {
            mProxy = (StatisticsProxy) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            AceLogUtil.e("统计插件加载失败：" + className, e);
        }
    }

    public void initChannel(Context context, JSONObject config) {
        if (mProxy != null) {
            mProxy.initChannel(context, config);
        }
    }

    public void onApplicationCreate(Application application) {
        if (mProxy != null) {
            mProxy.onApplicationCreate(application);
        }
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        if (mProxy != null) {
            mProxy.onCreate(savedInstanceState, activity);
        }
    }

    public void setGamePayment(AceRoleParam roleParam, AcePayParam payParam, String currency, float amount, int payType, boolean success) {
        if (mProxy != null) {
            mProxy.setGamePayment(roleParam, payParam, currency, amount, payType, success);
        }
    }
}
