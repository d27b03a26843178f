/*
 * Builds and shows the SDK's modal prompts: account errors, login failures, anti-addiction and
 * real-name notices, payment and order failures, permission tips, privacy consent, bind and unbind
 * confirmations, and image preview. Each public method chains a new dialog in the same order:
 * title, message and button labels, then show() last. Labels are looked up by resource name
 * through ResourcesUtil and resolved with StringUtils, and the caller's callbacks go straight onto
 * the buttons. Changes that need the dialog's own views live in the private helpers passed to
 * setDialogBuildCallback, which receive the dialog and edit its root or content view. These cover
 * width, height, centring, HTML content, scrolling and tap-outside dismissal. No state is kept
 * between calls.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.SpanUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.dialog.AceImagePreviewDialog;
import com.meltatec.sdk.ui.dialog.AcePrivacyDialog;

public class AceDialogHelper {

    /*************************************************弹窗提示**********************************************************/
    // 账号异常，请联系客服：
    public static void showAccountErrorDialog(Activity context, AceDialogCallback okCallback) {
        // The support email string is formatted into the m_login_fail_tip4 text as its only
        // argument, so the tip shows where to write.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_login_fail_tip4"), StringUtils.getString(ResourcesUtil.getStringId(context, "m_kf_email"))))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_ok_text")), okCallback)
                .cancelButton(null)
                .setDialogBuildCallback(dialog -> applyAccountErrorWidth385(dialog))
                .show();
    }

    /**
     * Reads the root view's layout params, overwrites only the width and writes them back; the
     * setLayoutParams call is what makes the view lay itself out again with the new width.
     */
    private static void applyAccountErrorWidth385(GarnoNorDialog dialog) {
        // 设置宽度：385
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        // dp2px scales by screen density, so 385 dp becomes about 770 px on a density-2.0 screen
        // and about 1155 px on density 3.0.
        layoutParams.width = ConvertUtils.dp2px(385);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    //账号封停提示
    public static void showAccountSuspendedDialog(Activity context, String msg, String positiveText, String negativeText, AceDialogCallback positiveCallback, AceDialogCallback negativeCallback) {
        // An empty message falls back to the m_login_fail_tip5 text; both button labels and
        // callbacks come from the caller unchanged.
        new GarnoNorDialog(context)
                .message(StringUtils.isEmpty(msg) ? StringUtils.getString(ResourcesUtil.getStringId(context, "m_login_fail_tip5")) : msg)
                .okButton(positiveText, positiveCallback)
                .cancelButton(negativeText, negativeCallback)
                .setDialogBuildCallback(dialog -> applyAccountSuspendedLayout(dialog))
                .show();
    }

    // 账号封停布局设置
    private static void applyAccountSuspendedLayout(GarnoNorDialog dialog) {
        dialog.setClickDismiss(false); // 点击空白处不关闭
        dialog.getContentTextView().setGravity(android.view.Gravity.CENTER_HORIZONTAL); // 文案水平居中
    }

    //防沉迷提示
    public static void showAntiAddictionTipDialog(Activity context, AceDialogCallback okCallback) {
        // No message is set here; the body text and height are applied later by
        // applyVerifiedTip12Content.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip13")), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> applyVerifiedTip12Content(context, dialog))
                .show();
    }

    //防沉迷通知弹窗
    public static void showAntiAddictionDialog(Activity context, String msg, AceDialogCallback positiveCallback, AceDialogCallback negativeCallback) {
        // The cancel label is a literal string, not a resource lookup, so it does not follow the
        // resource language. The caller's msg is passed on to applyAntiAddictionContent, which
        // falls back to a default when it is empty.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip15")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip13")), positiveCallback)
                .cancelButton("切换账号", negativeCallback)
                .setDialogBuildCallback(dialog -> applyAntiAddictionContent(msg, context, dialog))
                .show();
    }


    //去绑定实名认证
    public static void showBindRealNameDialog(Activity context, AceDialogCallback positiveCallback, AceDialogCallback negativeCallback) {
        // The body comes from m_verified_tip7 through applyVerifiedTip7Content, which also sets a
        // 400 dp width.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip9")), positiveCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip17")), negativeCallback)
                .setDialogBuildCallback(dialog -> applyVerifiedTip7Content(context, dialog))
                .show();
    }

    // 快速登录失败
    public static void showAccountLoginFailDialog(Activity context, int errorCode, AceDialogCallback positiveCallback) {
        // The integer errorCode is formatted into the m_quick_login_fail_tip text, and passing
        // null as the cancel label keeps this variant to the retry button only.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_fail_tip"), errorCode))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_try")), positiveCallback)
                .cancelButton(null) //现在没有第二个按钮
                .show();
    }

    // 快速登录失败
    public static void showAccountLoginFailDialog(Activity context, int errorCode, AceDialogCallback positiveCallback, AceDialogCallback negativeCallback) {
        // Overload of the single-button version that adds a relogin button wired to
        // negativeCallback; title, message and retry button are the same.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_fail_tip"), errorCode))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_try")), positiveCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_relogin")), negativeCallback)
                .show();
    }

    // 重新登录提示:
    public static void showAccountReLoginDialog(Activity context, int errorCode, AceDialogCallback okCallback) {
        // The error code is formatted into the m_token_error_tip_code text; the only action
        // offered is to log in again.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_token_error_tip_code"), errorCode))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_quick_login_relogin")), okCallback)
                .cancelButton() //现在没有第二个按钮
                .show();
    }

    // 订单创建失败弹窗：
    public static void showOrderCreateErrorDialog(Activity context, String ensureTip, String subCode, AceDialogCallback okCallback) {
        // Both texts come from the caller: ensureTip becomes the message and subCode becomes the
        // ok button's label, not a value shown in the body.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(ensureTip)
                .okButton(subCode, okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> centerOrderCreateText(dialog))
                .show();
    }

    // 订单创建失败文案水平居中
    private static void centerOrderCreateText(GarnoNorDialog dialog) {
        dialog.getContentTextView().setGravity(android.view.Gravity.CENTER_HORIZONTAL); // 文案水平居中
    }

    // 支付取消提示
    public static void showPayCancelDialog(Activity context, AceDialogCallback okCallback, AceDialogCallback negativeCallback) {
        // okCallback is wired to the "wait" button and negativeCallback to the "confirm cancel"
        // button, so the cancel action runs on the negative side.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_cancel_tip")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_cancel_wait")), okCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_cancel_confirm")), negativeCallback)
                .setDialogBuildCallback(dialog -> applyPayCancelWidth360(dialog))
                .show();
    }

    /**
     * Same read, change and write-back of the root layout params as the 385 dp helper, with a 360
     * dp width.
     */
    private static void applyPayCancelWidth360(GarnoNorDialog dialog) {
        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(360);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    // 支付校验失败
    public static void showPayVerifyFailDialog(Activity context, String message, AceDialogCallback cancelCallback) {
        // The caller's message is formatted into m_pay_verify_fail_info. The parameter named
        // cancelCallback is attached to the ok ("save order") button, and the top of the dialog
        // carries an icon in place of a title.
        new GarnoNorDialog(context)
                .icon(ResourceUtils.getDrawable(ResourcesUtil.getDrawableId(context, "m_icon_pay_verify_fail")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_fail_info"), message))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_save_order")), cancelCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> applyPayVerifyFailLayout(dialog))
                .show();
    }

    /**
     * Centres the body and widens the dialog to 400 dp. About 800 px at density 2.0.
     */
    private static void applyPayVerifyFailLayout(GarnoNorDialog dialog) {
        dialog.getContentTextView().setGravity(android.view.Gravity.CENTER_HORIZONTAL); // 文案水平居中

        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(400);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    // H5支付校验失败：展示商品名称、价格（红色）和订单编号
    public static void showH5PayVerifyFailDialog(Activity context, String productName, String price, String orderNo, AceDialogCallback okCallback, AceDialogCallback negativeCallback) {
        // No message is set; applyPayVerifyFailSpans writes the three-line body straight into the
        // content view.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_title")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_ok")), okCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_verify_cancel")), negativeCallback)
                .setDialogBuildCallback(dialog -> applyPayVerifyFailSpans(productName, price, orderNo, dialog))
                .show();
    }

    private static void applyPayVerifyFailSpans(String productName, String price, String orderNo, GarnoNorDialog dialog) {
        // Each SpanUtils setter styles the piece appended just before it. Only the price turns
        // red, and each of the three lines gets a 34 dp line height. The order number uses append
        // rather than appendLine, so no trailing newline follows it. create() puts the built text
        // onto the content view.
        SpanUtils.with(dialog.getContentTextView())
                .append("商品名称：")
                .appendLine(productName)
                .setLineHeight(ConvertUtils.dp2px(34))
                .append("商品价格：")
                .appendLine(price)
                .setForegroundColor(Color.RED)
                .setLineHeight(ConvertUtils.dp2px(34))
                .append("订单编号：")
                .append(orderNo)
                .setLineHeight(ConvertUtils.dp2px(34))
                .create();

        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        // Same 400 dp width as the plain payment-verify failure dialog.
        layoutParams.width = ConvertUtils.dp2px(400);
        dialog.getRootView().setLayoutParams(layoutParams);

        // Passes false to setClickDismiss, as the suspended-account dialog does, so both prompts
        // are set up the same way for taps outside the dialog.
        dialog.setClickDismiss(false);
    }


    //权限提示
    public static void showPermissionTipDialog(Activity context, String content, boolean isSync, AceDialogCallback dismissCallback) {
        // content is HTML and isSync chooses how much vertical space the dialog leaves free; both
        // are handled in applyPermissionTipContent.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_permission_tip")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_ok_text")), dismissCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> applyPermissionTipContent(content, isSync, dialog))
                .show();
    }

    private static void applyPermissionTipContent(String content, boolean isSync, GarnoNorDialog dialog) {
        // Html.fromHtml turns tags in content into styled text, and ScrollingMovementMethod lets
        // text taller than the view scroll inside it.
        dialog.getContentTextView().setText(Html.fromHtml(content));
        dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        // 设置高度
        if (isSync) {
            // Multiplication binds before subtraction. On a 1920 px tall screen at density 2.0, 48
            // dp is 96 px and 96 × 2 = 192, so the height is 1728 px.
            layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(48) * 2;
        } else {
            // With the same screen, 55 dp is 110 px and 110 × 3 = 330, giving a shorter height of
            // 1590 px.
            layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(55) * 3;
        }
        dialog.getRootView().setLayoutParams(layoutParams);
    }


    //游戏隐私保护弹窗
    public static void showPrivacyProtectionDialog(Activity context, AceDialogCallback positiveCallback, AceDialogCallback negativeCallback) {
        // Uses the privacy dialog type rather than GarnoNorDialog. The app name is formatted into
        // the content text.
        new AcePrivacyDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_privacy_protection")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_privacy_protection_content"), AppUtils.getAppName()))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_privacy_use")), positiveCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_privacy_not_in_use")), negativeCallback)
                .show();
    }


    // 解除绑定
    public static void showAccountUnBindDialog(Activity context, AceDialogCallback okCallback) {
        // The cancel button gets a label but no callback, so only the ok button reports back to
        // the caller.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_unbind_tip")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_dialog_button_ok")), okCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_dialog_button_cancel")))
                .setDialogBuildCallback(dialog -> centerContentText(dialog))
                .show();
    }

    /**
     * Shared by the unbind dialog; it does the same as the order-create and account-suspended
     * centring.
     */
    private static void centerContentText(GarnoNorDialog dialog) {
        dialog.getContentTextView().setGravity(android.view.Gravity.CENTER_HORIZONTAL); // 文案水平居中
    }

    //应用验签失败弹窗
    public static void showAppVerifyFailDialog(Activity context, AceDialogCallback okCallback) {
        // Width is set to 360 dp by applyAppVerifyWidth360; the only button is the ok button.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_sign_tip")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_ok_text")), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> applyAppVerifyWidth360(dialog))
                .show();
    }

    /**
     * Same root-width pattern as the other width helpers, at 360 dp.
     */
    private static void applyAppVerifyWidth360(GarnoNorDialog dialog) {
        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(360);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    // 账号绑定弹窗
    public static void showAccountBindDialog(Activity context, AceDialogCallback okCallback, AceDialogCallback negativeCallback) {
        // okCallback goes to the m_pay_unbind_tip_ok button and negativeCallback to
        // m_pay_unbind_tip_cancel; width is 400 dp.
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_unbind_tip")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_unbind_tip_ok")), okCallback)
                .cancelButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_unbind_tip_cancel")), negativeCallback)
                .setDialogBuildCallback(dialog -> applyAccountBindWidth400(dialog))
                .show();
    }

    // 账号绑定布局设置
    private static void applyAccountBindWidth400(GarnoNorDialog dialog) {
        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(400);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    //订单生成失败提示
    public static void showOrderErrorDialog(Activity context, AceDialogCallback okCallback) {
        new GarnoNorDialog(context)
                .title(StringUtils.getString(ResourcesUtil.getStringId(context, "m_confirm_title")))
                .message(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_success_tip_message")))
                .okButton(StringUtils.getString(ResourcesUtil.getStringId(context, "m_pay_success_verify_fail_ok")), okCallback)
                .cancelButton()
                .setDialogBuildCallback(dialog -> applyOrderErrorWidth360(dialog))
                .show();
    }

    /**
     * Same root-width pattern, 360 dp, used only by showOrderErrorDialog.
     */
    private static void applyOrderErrorWidth360(GarnoNorDialog dialog) {
        // 设置宽度
        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(360);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    /**
     * Fills the anti-addiction tip body with the HTML-parsed m_verified_tip12 text and makes it
     * scrollable. The height formula matches the isSync branch of applyPermissionTipContent.
     */
    private static void applyVerifiedTip12Content(Activity context, GarnoNorDialog dialog) {
        dialog.getContentTextView().setText(Html.fromHtml(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip12"))));
        dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());

        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(48) * 2; // 留两个padding
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    /**实名认证提示tip7**/
    private static void applyVerifiedTip7Content(Activity context, GarnoNorDialog dialog) {
        // Same HTML-and-scroll setup as the tip12 helper, but it fixes the width at 400 dp and
        // leaves the height alone.
        dialog.getContentTextView().setText(Html.fromHtml(StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip7"))));
        dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());

        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(400);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    private static void applyAntiAddictionContent(String msg, Activity context, GarnoNorDialog dialog) {
        // An empty msg falls back to m_verified_tip18. Either text is parsed as HTML, so a
        // caller's msg may carry markup, and its tags are rendered, not shown.
        dialog.getContentTextView().setText(Html.fromHtml(StringUtils.isEmpty(msg) ? StringUtils.getString(ResourcesUtil.getStringId(context, "m_verified_tip18")) : msg));
        dialog.getContentTextView().setMovementMethod(ScrollingMovementMethod.getInstance());

        ViewGroup.LayoutParams layoutParams = dialog.getRootView().getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(400);
        dialog.getRootView().setLayoutParams(layoutParams);
    }

    // 显示图片预览
    public static void showImagePreviewDialog(Context context, ImageView imageView, String url) {
        // Only an Activity can host the preview. Any other context, such as an application
        // context, returns without showing anything or reporting back.
        if (context instanceof Activity) {
            new AceImagePreviewDialog((Activity) context, imageView, url).show();
        }
    }


}
