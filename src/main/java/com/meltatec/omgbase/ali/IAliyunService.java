/*
 * Contract for one-tap login: set up with the application, checks the environment against an
 * activity, reports whether its SDK is usable, and logs in through an IOMLoginListener.
 */
package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;

/**
 * Aliyun one-tap phone login.
 */
public interface IAliyunService extends IService {
    void init(Application application, boolean isDebug);

    void checkEnvAvailable(Activity activity);

    boolean isSdkAvailable();

    void login(Activity activity, String agreementUrl, String platform, IOMLoginListener listener);

    void onDestroy();
}
