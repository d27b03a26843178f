package com.meltatec.omgbase.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltatec.omgbase.base.IService;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.share.params.ShareParams;

/**
 * 分享接口
 */
public interface IShareService extends IService {
    /**
     * Call this before the other methods; SharePlatformServiceImpl only logs calls made before
     * init and skips them.
     */
    void init(Context context,boolean isDebug);

    /**
     * 分享返回值处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onShareActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置分享页回调
     *
     * @param callback
     */
    void setShareEventCallback(OMShareEventCallback callback);

    /**
     * 分享请求
     *
     * @param activity
     * @param params
     * @param listener
     */
    void share(Activity activity, ShareParams params, IOMShareListener listener);
}
