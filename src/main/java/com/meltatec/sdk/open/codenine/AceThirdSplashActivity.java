package com.meltatec.sdk.open.codenine;

import com.meltatec.sdk.ui.splash.MSplashLogoActivity;

/**
 * The third splash (config isShowThridSplash), shown after MSplashUpgradeActivity: its own window
 * background for a second, then the home activity, as MSplashLogoActivity does.
 */
public class AceThirdSplashActivity extends MSplashLogoActivity {
}
