package com.meltatec.omgbase.utils;

import android.view.View;

/**
 * One click per 500 ms, across all the SDK's debounced views.
 */
public final class ClickUtils {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * true for a click within the interval after the last accepted one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public abstract static class OnDebouncingClickListener implements View.OnClickListener {

        public abstract void onDebouncingClick(View v);

        @Override
        public final void onClick(View v) {
            if (!isFastDoubleClick()) {
                onDebouncingClick(v);
            }
        }
    }
}
