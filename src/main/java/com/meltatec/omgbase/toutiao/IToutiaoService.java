package com.meltatec.omgbase.toutiao;

import android.app.Application;

import com.meltatec.omgbase.base.IService;

/**
 * The Toutiao module; only its init is called.
 */
public interface IToutiaoService extends IService {
    void init(Application application, boolean isDebug);
}
