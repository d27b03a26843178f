package com.meltatec.omgbase.twitter;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Twitter module; only its init is called.
 */
public interface ITwitterService extends IService {
    void init(Application application, boolean isDebug);
}
