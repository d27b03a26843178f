/*
 * Starts the SDK's screens from a caller's Activity or Context, passing arguments as Intent
 * extras. Most Activity-based openers follow startActivity with a fade transition; the
 * Context-based ones do not. The phone and set-account screens use startActivityForResult, so the
 * caller gets a result under a fixed request code. The login openers pick between two login
 * screens by the login UI type held in ConfigManager. openCustomerService reads its target from
 * AppConfig and notifies MeltatecGameSdk after a delay.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.PlatformUtils;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.sdk.ui.pay.OMChooseWebActivity;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.person.OMWebViewActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class Navigator {

    public static void openSubmitQuestion(Activity activity) {
        Intent intent = new Intent(activity, OMSubmitQuestionActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity immediately to replace the default
        // animation for this switch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openLogin(Activity activity, boolean isChange) {
        // Uses the login UI type already stored and passes false for isHideClose.
        openLogin(activity, isChange, false);
    }

    public static void openPerson(Activity activity) {
        Intent intent = new Intent(activity, OMPersonActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openMyQuestionList(Activity activity) {
        Intent intent = new Intent(activity, OMMyQuestionListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openPhoneRegister(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        // One screen serves both registration and login; isLogin is false here, and the result
        // returns under request code 2005.
        intent.putExtra("isLogin", false);
        activity.startActivityForResult(intent, 2005);
    }

    public static void openPhoneLogin(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        intent.putExtra("isLogin", true);
        // The result reaches the caller's onActivityResult with request code 2007, distinct from
        // the register flow's 2005.
        activity.startActivityForResult(intent, 2007);
    }

    public static void openSetAccount(Activity activity) {
        Intent intent = new Intent(activity, OMSetAccountActivity.class);
        // No extras; the result comes back under request code 2003.
        activity.startActivityForResult(intent, 2003);
    }

    /**
     * Opens OMAutoDeviceLoginActivity when the stored login UI type is DEVICEIDAUTO, and
     * OMLoginActivity otherwise.
     */
    public static void openLogin(Activity activity, boolean isChange, boolean isHideClose) {
        Intent intent = new Intent(activity, OMLoginActivity.class);
        if (ConfigManager.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }
        // Both booleans travel as extras on whichever of the two screens was chosen.
        intent.putExtra("IS_CHANGE_ACCOUNT", isChange);
        intent.putExtra("IS_HIDE_CLOSE", isHideClose);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openVerifiedUser(Context context) {
        Intent intent = new Intent(context, OMVerifiedUserActivity.class);
        context.startActivity(intent);
    }

    public static void openModifyPassword(Context context) {
        Intent intent = new Intent(context, OMAccountModifyPasswdActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the three-argument form, this overwrites the stored login UI type before choosing the
     * screen, so later calls to the shorter overloads reuse it.
     */
    public static void openLogin(Activity activity, boolean isChange, boolean isHideClose, MLoginUIType type) {
        Intent intent = new Intent(activity, OMLoginActivity.class);
        // Written before the check below so that the choice reflects the new type.
        ConfigManager.getInstance().setLoginUIType(type);
        if (ConfigManager.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }
        intent.putExtra("IS_CHANGE_ACCOUNT", isChange);
        intent.putExtra("IS_HIDE_CLOSE", isHideClose);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //意见反馈
    public static void openQuestion(Activity activity) {
        Intent intent = new Intent(activity, OMQuestionActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openQuestionList(Activity activity, int typeId, String typeName) {
        Intent intent = new Intent(activity, OMQuestionListActivity.class);
        intent.putExtra("type_id", typeId);
        intent.putExtra("title", typeName);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openMyQuestionInfo(Activity activity, int questionId) {
        Intent intent = new Intent(activity, OMMyQuestionInfoActivity.class);
        intent.putExtra("question_id", questionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openWebView(Activity activity,String url,String title,boolean isUseActionBar){
        Intent intent = new Intent(activity, OMWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("use_action_bar",isUseActionBar);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    public static void openAccountBind(Context context) {
        Intent intent = new Intent(context, OMAccountBindActivity.class);
        context.startActivity(intent);
    }

    /**
     * The H5 pay flag in ConfigManager, set by UserConfigLoader from the user config, picks the
     * web chooser over the native one. Either way the converted OMOrderBean goes as the order
     * extra.
     */
    public static void openPay(Activity activity, OMOrderInfo orderInfo) {
        // A null orderInfo yields a null bean, which is still put as the extra.
        OMOrderBean orderBean = BeanConverter.toOrderBean(orderInfo);
        if (ConfigManager.getInstance().isH5PayEnabled()) {
            OMLog.log("发起Web选择支付");
            Intent intent = new Intent(activity, OMChooseWebActivity.class);
            intent.putExtra("order", orderBean);
            activity.startActivity(intent);
        } else {
            OMLog.log("发起选择支付");
            Intent intent = new Intent(activity, OMChoseActivity.class);
            intent.putExtra("order", orderBean);
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openCustomerService(Activity activity, String type){
        // type doubles as the AppConfig key; its stored value is used as a mail address, a page
        // link or a URI to view.
        String url = AppConfig.readStringConfig(type);
        // The raw value is kept so that a failed launch toasts it rather than the converted page
        // URL.
        String toast = url;
        // Three seconds by default, cut to one second only once an activity has started, so the
        // callback below fires sooner after a successful launch.
        long delay = 3000;
        try {
            // An empty email value falls to the else branch and is opened as an ACTION_VIEW URI.
            if (type.equals("emailCustomerService") && !url.isEmpty()){
                Uri parseEmail = Uri.parse("mailto:"+url);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, parseEmail);
                try {
                    activity.startActivity(emailIntent);
                    delay = 1000;
                }catch (ActivityNotFoundException ex){
                    url = toast;
                    AceToast.show(url);
                }

            }else {
                if (type.equals("facebookCustomerService") && !url.isEmpty()){
                    toast = url;
                    // PlatformUtils rewrites the stored value into the link to open, while toast
                    // keeps the original.
                    url = PlatformUtils.getFacebookPageURL(activity.getApplicationContext(),url);
                    OMLog.log("facebookLink:"+url);
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(intent);
                delay = 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OMLog.log("open customer fail");
            // Any other launch failure toasts the raw stored value, and delay stays at 3000 ms.
            url = toast;
            AceToast.show(url);
        }

        // Runs whether or not a launch succeeded, posting onCustomerServiceOpened to the main
        // thread after delay ms.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                MeltatecGameSdk.getInstance().onCustomerServiceOpened();
            }
        },delay);
    }
}
