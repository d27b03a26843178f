/*
 * The token is not returned; getPushToken hands it to the listener's onSuccess once it is known.
 */
package com.meltatec.omgbase.firebase;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * Firebase messaging: the push token.
 */
public interface IFirebaseService extends IService {
    void init(Application application, boolean isDebug);

    void getPushToken(IFirebasePushTokenListener listener);
}
