package com.meltatec.omgbase.google;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Google module; only its init is called.
 */
public interface IGoogleService extends IService {
    void init(Application application, boolean isDebug);
}
