/*
 * Shows a plain-text follow-up dialog asking the user to confirm refusing the agreements. Confirm
 * reports code "1" through onSuccess and then dismisses; cancel dismisses and then reports code
 * "0" through onFail. Unlike AcePermissionDialog, it writes no preference and has no links.
 */
package com.telvonix.sdk.framework.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AcePermissionTipsDialog extends AceBaseDialog {

    private TextView titleTv;
    private TextView confitmTV, cancelTV;

    private Context mContext;
    private SdkCallback sdkCallback;
    public AcePermissionTipsDialog(Context context, SdkCallback callback) {
        super(context);
        mContext = context;
        sdkCallback = callback;
    }

    @Override
    protected String getLayoutName() {
        // Layout name for this dialog; it must contain the title_tv, confirm and cancel views
        // looked up below.
        return "ace_dialog_permission_tips";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tip5 = "您确定拒绝用户协议和隐私政策吗？拒绝后将直接退出游戏客户端哦？";

        titleTv = (TextView) findViewById(ResourcesUtil.getViewId(mContext, "title_tv"));

        // The text is plain, with no spans, so no movement method is needed here.
        titleTv.setText(tip5);

        confitmTV = (TextView) findViewById(ResourcesUtil.getViewId(mContext, "confirm"));
        confitmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String string = "{\"message\":\"确定\",\"code\":\"1\"}";
                    JSONObject jsonObject = new JSONObject(string);
                    // Callback first, then dismiss; this is the reverse of the cancel handler
                    // below.
                    sdkCallback.onSuccess(jsonObject);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cancelTV = (TextView) findViewById(ResourcesUtil.getViewId(mContext, "cancel"));
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String string = "{\"message\":\"取消\",\"code\":\"0\"}";
                    // Dismisses before building the result, so the dialog is already closed when
                    // onFail runs.
                    dismiss();
                    JSONObject jsonObject = new JSONObject(string);
                    sdkCallback.onFail(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same rounded shapes as AcePermissionDialog: 30-pixel radii on all four corners, red for
        // cancel and green for confirm.
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(new RoundRectShape(
                new float[]{
                        30, 30, 30, 30,
                        30, 30, 30, 30
                },
                null, null
        ));
        shapeDrawable1.getPaint().setColor(Color.parseColor("#ec3447"));
        cancelTV.setBackgroundDrawable(shapeDrawable1);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(new RoundRectShape(
                new float[]{
                        30, 30, 30, 30,
                        30, 30, 30, 30
                },
                null, null
        ));
        shapeDrawable2.getPaint().setColor(Color.parseColor("#22cf47"));
        confitmTV.setBackgroundDrawable(shapeDrawable2);

    }
}
