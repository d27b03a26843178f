package com.telvonix.sdk.framework.proxy.push;

import android.text.TextUtils;

import com.telvonix.sdk.framework.util.AceLogUtil;

/**
 * Creates the optional push plugin named in the config (SDK_PUSH_PLUGIN); without a name there is
 * none.
 */
public class PushImpl {
    private static final PushImpl INSTANCE = new PushImpl();

    private Object mPush;

    public static PushImpl getInstance() {
        return INSTANCE;
    }

    public void init(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            mPush = Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            AceLogUtil.e("推送插件加载失败：" + className, e);
        }
    }
}
