/*
 * Contract for a third-party login service: init once with the application, login from an activity
 * with a channel type, and pass login results back through an IOMLoginListener.
 */
package com.meltatec.omgbase.line;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMLoginListener;

public interface ILineService extends IService {
    void init(Application application, boolean isDebug);
    /**
     * 第三方登录功能
     *
     * @param context
     * @param type         渠道id
     * @param loginListener 登录监听
     */
    public void login(Activity context, String type, IOMLoginListener loginListener);

    /**
     * Receives the activity result that follows login, along with a productId and the listener
     * that will get the outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, String productId, IOMLoginListener loginListener);
}
