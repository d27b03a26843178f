/*
 * Shows toasts with a custom layout: makeToast inflates "m_layout_ace_toast" with the application
 * context, puts the message into its "tv_content" TextView and centres the toast on screen. The
 * show overloads default to LENGTH_SHORT, resolve string resource IDs through the application, and
 * build and show a fresh toast on every call.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.Utils;

public class AceToast {

    private static Toast makeToast(CharSequence message, int duration) {
        // The empty text given to makeText never appears, because setView below replaces the
        // default view with the inflated layout.
        Toast toast = Toast.makeText(Utils.getApp(), "", duration);
        View view = ((LayoutInflater)Utils.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourcesUtil.getLayoutId(Utils.getApp(), "m_layout_ace_toast"), null);
        TextView tvContent = view.findViewById(ResourcesUtil.getViewId(Utils.getApp(),"tv_content"));
        tvContent.setText(message);
        toast.setView(view);
        //将Toast显示的位置设为垂直居中并且水平居中
        toast.setGravity(Gravity.CENTER, -1, -1);
        return toast;
    }

    public static void show(int textResId) {
        show(textResId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        makeToast(text, duration).show();
    }

    public static void show(int textResId, int duration) {
        makeToast(Utils.getApp().getString(textResId), duration).show();
    }
}
