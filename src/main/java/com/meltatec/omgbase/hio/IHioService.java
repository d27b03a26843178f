package com.meltatec.omgbase.hio;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Hio module; only its init is called.
 */
public interface IHioService extends IService {
    void init(Application application, boolean isDebug);
}
