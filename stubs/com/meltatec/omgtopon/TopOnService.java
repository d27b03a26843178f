package com.meltatec.omgtopon;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatec.omgbase.topon.ITopOnEventListener;
import com.meltatec.omgbase.topon.ITopOnRewardListener;
import com.meltatec.omgbase.topon.ITopOnService;
import com.meltatec.omgbase.topon.TopOnError;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TopOn ad module (com.meltatec.omgtopon.TopOnService, the rewarded-video ad
 * network wrapped as an ITopOnService), which OMProvider loads by name. It serves no real ads: the
 * units given to init load and are ready; a shown unit is a plain dialog standing for the video.
 * Tapping the ad (android:id/message) is a click, closing it (android:id/button1) is a watched
 * video, rewarded with the scenario and the extras the game passed. A unit not loaded fails.
 */
public class TopOnService implements ITopOnService {
    private static final String NETWORK = "stand-in";

    private final Set<String> loaded = new HashSet<>();
    private ITopOnEventListener eventListener;
    private ITopOnRewardListener rewardListener;
    private boolean personalized = true;

    @Override
    public void init(Activity context, String[] unitIds, ITopOnEventListener eventListener, ITopOnRewardListener rewardListener) {
        this.eventListener = eventListener;
        this.rewardListener = rewardListener;
        for (String unitId : unitIds) {
            loaded.add(unitId);
            eventListener.onEvent("rewarded_video_loaded", unitId, NETWORK, "", "", 0, "");
        }
    }

    @Override
    public void init(Application context, boolean isDebug) {
    }

    @Override
    public void entryAdScenario(String unitId, String checkCid) {
        if (eventListener != null && loaded.contains(unitId)) {
            eventListener.onEvent("scenario_entered", unitId, NETWORK, "", "", 0, "");
        }
    }

    @Override
    public boolean isRewardedVideoReady(String unitId) {
        return loaded.contains(unitId);
    }

    @Override
    public void showRewardedVideo(Activity activity, String unitId, String checkCid) {
        showRewardedVideo(activity, unitId, checkCid, null);
    }

    @Override
    public void showRewardedVideo(Activity activity, final String unitId, final String checkCid, final String platform) {
        if (!loaded.remove(unitId)) {
            rewardListener.onRewardedVideoFail(unitId, TopOnError.ERROR_CODE_NOT_READY, "unit " + unitId + " is not loaded");
            return;
        }
        final Dialog video = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.BLACK);
        TextView ad = new TextView(activity);
        ad.setId(android.R.id.message);
        ad.setText("rewarded video " + unitId);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(48, 96, 48, 96);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardListener.onRewardedVideoClick(unitId);
            }
        });
        Button close = new Button(activity);
        close.setId(android.R.id.button1);
        close.setText("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.dismiss();
                // watched to the end: rewarded, and the unit loads its next video
                loaded.add(unitId);
                rewardListener.onRewardedVideoSuccess(unitId, checkCid, extras(platform));
            }
        });
        content.addView(ad);
        content.addView(close);
        video.setContentView(content);
        video.setCancelable(false);
        video.show();
        eventListener.onEvent("rewarded_video_shown", unitId, NETWORK, "", "", 0, "");
        rewardListener.onRewardedVideoShow(unitId);
    }

    /** The game's key/value JSON text comes back with the reward; other text gives an empty object. */
    private static JSONObject extras(String text) {
        try {
            return new JSONObject(text == null ? "" : text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void setPersonalizedAdStatus(boolean isPersonalizedAd) {
        personalized = isPersonalizedAd;
    }

    @Override
    public boolean getPersonalizedAdStatus() {
        return personalized;
    }
}
