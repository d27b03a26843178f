package com.meltatec.omgbase.trackingio;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * TrackingIO attribution; initialised only once permissions are settled.
 */
public interface ITrackingioService extends IService {
    void initNeedPermission(Application application, boolean isDebug);

    void setAppDuration(long durationMs);
}
