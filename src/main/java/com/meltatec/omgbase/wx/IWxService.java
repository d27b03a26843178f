/*
 * Service contract for WeChat features: initialise it with the application and a debug flag, start
 * a payment from many order strings, log in, and check whether WeChat is installed. Results come
 * back through the given listeners.
 */
package com.meltatec.omgbase.wx;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.listener.IOMPayListener;

public interface IWxService extends IService {

    void init(Application context, boolean debug);

    void pay(Activity activity, String spread, String addition, String bean, String money, String region, String omgId
            , String tx_id, String pay_type, String order, IOMPayListener listener);

    void login(Activity activity, String service, IOMLoginListener listener);

    boolean isInstallWx(Activity activity);
}
