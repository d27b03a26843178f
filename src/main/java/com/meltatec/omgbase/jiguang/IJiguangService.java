/*
 * Contract for a push service that is initialised with the application and a debug flag, then
 * asked for a push token.
 */
package com.meltatec.omgbase.jiguang;

import android.app.Application;
import android.content.Context;

import com.meltatec.omgbase.base.IService;

public interface IJiguangService extends IService {
    void init(Application context, boolean debug);
    String getPushToken(Context context);
}
