package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.callback.CallbackManager;
import com.telvonix.sdk.TelvoNix;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's process-wide state: the application, init, the game activity and the activities alive now
 * (the last resumed one is the top).
 */
public class MeltatecGameSdk {
    private static final MeltatecGameSdk instance = new MeltatecGameSdk();

    private Application application;
    private Activity gameActivity;
    private final List<Activity> activities = new ArrayList<>();

    public static MeltatecGameSdk getInstance() {
        return instance;
    }

    /** getInstance() under the name the pay screen calls. */
    public static MeltatecGameSdk ccint() {
        return instance;
    }

    /**
     * From the Application's attachBaseContext: keeps the application, hands it to the channel SDK and
     * starts following the activities.
     */
    public void attachBaseContext(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        TelvoNix.getInstance().attachBaseContext(application);
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Registers and starts the modules and the channel SDK's application part. Runs in the main process only (MeltatecSdKApi.initSdk).
     */
    public void init(Application application) {
        attachBaseContext(application);
        OMProvider.getInstance().initServiceImpl(application, true);
        OMProvider.getInstance().initNoNeedPermissionService(application, true);
        TelvoNix.getInstance().applicationOnCreate(application);
        SdkConfig.getInstance().setEnabled(true);
        OMLog.log("SDK初始化完成");
    }

    public boolean isInitSuccess() {
        return SdkConfig.getInstance().isEnabled();
    }

    public boolean isLoggedIn() {
        return SdkConfig.getInstance().isLogin();
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public Activity getActivity() {
        return getGameActivity();
    }

    public Activity getMainActivity() {
        return getGameActivity();
    }

    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * Exits the game: a game that registered an exit callback exits itself; otherwise every activity is
     * finished and the process ends.
     */
    public void exitApp() {
        if (CallbackManager.getInstance().dispatchExitGame()) {
            return;
        }
        finishActivitiesExcept(null);
        Process.killProcess(Process.myPid());
    }

    public void exitGame() {
        exitApp();
    }

    /** Closes the SDK screens stacked on the game activity (the pay screen, once its result is handed on). */
    public void ccif() {
        finishActivitiesExcept(gameActivity);
    }

    public void onCustomerServiceOpened() {
        OMLog.log("客服页面已打开");
    }

    private void finishActivitiesExcept(Activity kept) {
        List<Activity> alive;
        synchronized (activities) {
            alive = new ArrayList<>(activities);
        }
        for (Activity activity : alive) {
            if (activity != kept) {
                activity.finish();
            }
        }
    }

    /** Follows the activities and hands resume and pause to Adjust's session tracking. */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
                activities.add(activity);
            }
            IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
            if (adjustService != null) {
                adjustService.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
            if (adjustService != null) {
                adjustService.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
            if (activity == gameActivity) {
                gameActivity = null;
            }
        }
    }
}
