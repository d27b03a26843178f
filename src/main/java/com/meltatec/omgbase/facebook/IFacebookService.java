package com.meltatec.omgbase.facebook;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Facebook module; only its init is called.
 */
public interface IFacebookService extends IService {
    void init(Application application, boolean isDebug);
}
