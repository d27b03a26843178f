package com.meltatec.omgbase.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenUtils {

    private static Display display() {
        return ((WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static Point realSize() {
        Point point = new Point();
        display().getRealSize(point);
        return point;
    }

    public static int getScreenWidth() {
        return realSize().x;
    }

    public static int getScreenHeight() {
        return realSize().y;
    }

    /**
     * The width the app's windows get, without system decorations.
     */
    public static int getAppScreenWidth() {
        Point point = new Point();
        display().getSize(point);
        return point.x;
    }

    /**
     * "width*height" of the screen in pixels.
     */
    public static String getScreenInfo() {
        Point size = realSize();
        return size.x + "*" + size.y;
    }

    /**
     * The display cutout as JSON text: hasNotch and the safe insets in pixels (all 0 without a
     * cutout, and before API 29, where the display does not tell it).
     */
    public static String getPhoneNotchInfo() throws JSONException {
        DisplayCutout cutout = Build.VERSION.SDK_INT >= 29 ? display().getCutout() : null;
        return new JSONObject()
                .put("hasNotch", cutout != null)
                .put("safeInsetTop", cutout == null ? 0 : cutout.getSafeInsetTop())
                .put("safeInsetBottom", cutout == null ? 0 : cutout.getSafeInsetBottom())
                .put("safeInsetLeft", cutout == null ? 0 : cutout.getSafeInsetLeft())
                .put("safeInsetRight", cutout == null ? 0 : cutout.getSafeInsetRight())
                .toString();
    }
}
