package com.meltatec.omgbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PlatformUtils {

    /**
     * A link that the Facebook app opens when it is installed, else the page's web URL.
     */
    public static String getFacebookPageURL(Context context, String pageUrl) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + pageUrl;
        } catch (PackageManager.NameNotFoundException e) {
            return pageUrl;
        }
    }
}
