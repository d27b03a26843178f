/*
 * Shows a consent dialog whose message contains two tappable links, each opening an AceAuthDialog
 * for the privacy or user agreement text. Confirm stores the isFStart preference as "1", reports
 * code "1" through onSuccess and then dismisses. Cancel dismisses first and then reports code "0"
 * through onFail. The layout is resolved by name and must provide views named title_tv, confirm
 * and cancel.
 */
package com.telvonix.sdk.framework.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.framework.util.AceAuthDialog;
import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户隐私协议弹窗
 *
 * Shown before the game can be entered. The caller gets onSuccess when the user agrees and
 * onFail when the user refuses.
 */
public class AcePermissionDialog extends AceBaseDialog {

    private TextView titleTv;
    private TextView confitmTV, cancelTV;

    private Context mContext;
    private SdkCallback sdkCallback;

    public AcePermissionDialog(Context context, SdkCallback callback) {
        super(context);
        mContext = context;
        sdkCallback = callback;
    }

    @Override
    protected String getLayoutName() {
        return "ace_dialog_permission";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tip1 = "在您使用我们服务前，请您务必审慎阅读、充分理解";
        String tipsub1 = "《";
        String tipsub2 = "》";
        String tip2 = "隐私政策";
        String tip3 = "用户协议";
        String tip4 = "的各项条款。\n" + "如您已详细阅读并同意用户协议、隐私政策，请点击\"同意\"开始使用我们的服务。如您拒绝，将无法进入游戏。";
        String tipsub3 = "、";

        // Views are found through ResourcesUtil by their string name, not by generated R ids.
        titleTv = (TextView) findViewById(ResourcesUtil.getViewId(mContext, "title_tv"));

        //添加可点击文本
        SpannableString ss1 = new SpannableString(tip1);
        SpannableString ss4 = new SpannableString(tip4);
        SpannableString ssub3 = new SpannableString(tipsub3);
        SpannableString ssub1 = new SpannableString(tipsub1);
        SpannableString ssub2 = new SpannableString(tipsub2);

        SpannableString ss2 = new SpannableString(tip2);
        // The colour span and the click span both run from 0 to the word's length, so the whole
        // word looks like a link and acts as one.
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, tip2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The AceAuthDialog result is ignored; opening an agreement does not change this
                // dialog's state.
                new AceAuthDialog.Builder().setCallback(new AceAuthDialog.Callback() {
                    @Override
                    public void onResult(boolean isReceive) {

                    }
                }).build(getContext(), "privacy").show();
            }
        }, 0, tip2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString(tip3);
        ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#239FFF")), 0, tip3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                new AceAuthDialog.Builder().setCallback(new AceAuthDialog.Callback() {
                    @Override
                    public void onResult(boolean isReceive) {

                    }
                }).build(getContext(), "user").show();
            }
        }, 0, tip3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set; without
        // it the links would show their colour but do nothing.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Assembles the sentence as intro, 《隐私政策》, 、, 《用户协议》 and then the closing text.
        // TextUtils.concat copies the pieces into a new styled result, which is why the bracket
        // strings can appear twice.
        titleTv.setText(TextUtils.concat(ss1, ssub1, ss2, ssub2, ssub3, ssub1, ss3, ssub2, ss4));

        confitmTV = (TextView) findViewById(ResourcesUtil.getViewId(mContext, "confirm"));
        confitmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the callback and before dismissing, so it is stored
                // even if onSuccess throws.
                SharedPreferencesUtil.putValue(mContext, "isFStart", "1");
                try {
                    String string = "{\"message\":\"确定\",\"code\":\"1\"}";
                    JSONObject jsonObject = new JSONObject(string);
                    // onSuccess runs before dismiss here, while the cancel handler below dismisses
                    // first.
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
                    dismiss();
                    JSONObject jsonObject = new JSONObject(string);
                    sdkCallback.onFail(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The eight outer radii are the x and y radius of each of the four corners, 30 pixels
        // each; the null inner rectangle gives a filled rounded shape.
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(new RoundRectShape(
                new float[]{
                        30, 30, 30, 30,
                        30, 30, 30, 30
                },
                null, null
        ));
        // Cancel gets a red fill, and confirm below gets a green one.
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
