/*
 * Soft-keyboard helpers: hiding works through InputMethodManager with the focused view's window
 * token. Detection compares the root view's height with the visible display frame on each global
 * layout and reports only changes.
 */
package com.meltatec.omgbase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The listener gets the soft keyboard's height (0 when hidden) each time it changes.
     */
    public static void registerSoftInputChangedListener(Window window, OnSoftInputChangedListener listener) {
        View decor = window.getDecorView();
        // A one-element array lets the lambda keep the last height between layouts; because it
        // starts at 0, a hidden keyboard at the first layout is not reported.
        int[] last = {0};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            // The part of the root below the visible frame counts as keyboard, e.g. a root of 2400
            // px with a visible bottom of 1500 gives 900. The result is clamped at 0.
            int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
            // Only a change of height reaches the listener.
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        });
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
