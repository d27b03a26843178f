/*
 * Set up with init. checkUpgrade runs against a FragmentActivity and reports through
 * OMUpgradeCallback, while analytics events go to the callback given to setUpgradeEventCallback.
 */
package com.meltatec.omgbase.upgrade;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.meltatec.omgbase.base.IService;

/**
 * App upgrade check.
 */
public interface IUpgradeService extends IService {
    void init(Application application, boolean isDebug);

    void setUpgradeEventCallback(OMUpgradeEventCallback callback);

    void checkUpgrade(FragmentActivity activity, OMUpgradeCallback callback);
}
