/*
 * Shows a full-screen splash with the system bars hidden, then after one second on the main thread
 * opens the game entry activity named by SdkConfig and closes itself. onCreate hides the system
 * UI, runs super.onCreate, then calls handleRedirect, which subclasses override to insert their
 * own steps before leaving. finish, startActivity and startActivityForResult each apply the same
 * fade-in and fade-out animations, looked up by resource name, so transitions out of this screen
 * and its subclasses fade. Back presses are swallowed, so the user cannot leave before the
 * redirect fires.
 */
package com.meltatec.sdk.ui.splash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.config.SdkConfig;

public class MSplashLogoActivity extends FragmentActivity {

    protected void handleRedirect() {
        // The 1000 ms delay keeps the splash visible for a second; the runnable both starts the
        // target and finishes this activity, so the splash does not stay in the back stack.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // 拉起游戏入口
                intent.setComponent(new ComponentName(MSplashLogoActivity.this, SdkConfig.getInstance().getMainActivityClassName()));
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideSystemUI() {
        int flags;
        // From KitKat on, the sticky immersive flag is included; older releases get the
        // low-profile flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | 0x04000000;
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | 0x04000000;
        }
        // Flags are written only when the decor view's current visibility differs from the
        // computed set, so identical flags are not re-applied.
        if (getWindow().getDecorView().getSystemUiVisibility() != flags)
            getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏虚拟按键
        hideSystemUI();
        super.onCreate(savedInstanceState);
        handleRedirect();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish or startActivity to affect that transition;
        // both animation IDs are resolved by name through ResourcesUtil.
        overridePendingTransition(ResourcesUtil.getAnimId(this, "m_fade_in_dialog"), ResourcesUtil.getAnimId(this, "m_fade_out_dialog"));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(ResourcesUtil.getAnimId(this, "m_fade_in_dialog"), ResourcesUtil.getAnimId(this, "m_fade_out_dialog"));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(ResourcesUtil.getAnimId(this, "m_fade_in_dialog"), ResourcesUtil.getAnimId(this, "m_fade_out_dialog"));
    }

    @Override
    public void onBackPressed() {
        // 启动页不允许响应back键
    }
}
