package com.meltatec.omgbase.topon;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.base.IService;

public interface ITopOnService extends IService {
    /**
     * Two ways to initialise: from an Activity with its ad units and both listeners, or at
     * Application level with a debug flag.
     */
    void init(Activity context, String[] unitIds, ITopOnEventListener eventListener, ITopOnRewardListener rewardListener);
    void init(Application context, boolean isDebug);

    /**
     * 进入广告场景
     *
     * @param unitId        广告单元ID
     * @param checkCid      CheckId
     */
    void entryAdScenario(String unitId, String checkCid);

    /**
     * Whether the given unit can be shown now.
     */
    boolean isRewardedVideoReady(String unitId);

    /**
     * 播放激励视频
     *
     * @param activity      当前Activity
     * @param unitId        广告单元ID
     * @param checkCid      CheckId
     */
    void showRewardedVideo(Activity activity, String unitId, String checkCid);

    /**
     * 播放激励视频
     *
     * @param activity      当前Activity
     * @param unitId        广告单元ID
     * @param checkCid      CheckId
     * @param platform      平台名称
     */
    void showRewardedVideo(Activity activity, String unitId, String checkCid, String platform);

    /**
     * The personalised-ad setting, read back through getPersonalizedAdStatus.
     */
    void setPersonalizedAdStatus(boolean isPersonalizedAd);

    boolean getPersonalizedAdStatus();
}
