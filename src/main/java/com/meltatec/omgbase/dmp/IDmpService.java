package com.meltatec.omgbase.dmp;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The DMP module; only its init is called.
 */
public interface IDmpService extends IService {
    void init(Application application, boolean isDebug);
}
