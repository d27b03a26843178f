package com.meltatec.omgbase.analytics;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Analytics module; only its init is called.
 */
public interface IAnalyticsService extends IService {
    void init(Application application, boolean isDebug);
}
