/*
 * Lets a player sign in, or bind a phone to the already saved user, using a phone number and an
 * SMS code. In sign-in mode it first tries a one-key login through the service from OMProvider.
 * The "isLogin" intent extra picks the mode before the views are built, and that flag then steers
 * the titles, the agreement check, whether the one-key attempt starts and which server call runs.
 * The screen starts on the progress panel; showContent and showProgress swap it with the form
 * around each network call, and the failure paths swap back. A successful login or bind saves the
 * returned user in SdkConfig, sets result 2008 or 2006 and finishes.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.google.gson.JsonObject;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.OmCountDownTextView;

/**
 * Acts as its own click listener for every clickable view and as the login listener given to the
 * one-key service, so both paths report back into this activity.
 */
public class OMPhoneLoginActivity extends OMBaseActivity implements View.OnClickListener, IOMLoginListener {

    private LinearLayout contentLayout;
    private LinearLayout progressBarLayout;
    /**
     * Null when OMProvider supplies no such service; each use checks for null, and onDestroy
     * releases it.
     */
    private IAliyunService aliyunService;
    private OmCountDownTextView countDownText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private LinearLayout backLayout;
    private TextView titleText;
    /**
     * True for sign-in, false for binding; onCreate reads it from the intent and falls back to
     * true when the extra is absent.
     */
    boolean isLogin = true;
    private AppCompatCheckBox protocolCheckBox;
    private LinearLayout protocolLayout;

    /**
     * The null check makes this a no-op until initViews has found both panels.
     */
    private void showContent() {
        if (contentLayout != null && progressBarLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (contentLayout != null && progressBarLayout != null) {
            contentLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the double-click guard and the view dispatch, so with no network every
        // click, back included, is only logged and ignored.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }

        // When ClickUtils reports a fast repeat, the click is dropped, so one tap cannot fire two
        // requests.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }

        // View ids are resolved by resource name at click time through ResourcesUtil, so each
        // branch compares against a name looked up in the layout.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();

        } else if (v.getId() == ResourcesUtil.getViewId(this, "send_phone_code_text")) {
            OMLog.log("发送验证码");
            String phone = phoneEdit.getText().toString();

            // Empty and malformed numbers are rejected before any request; a malformed one is also
            // cleared so the player retypes it.
            if (TextUtils.isEmpty(phone)) {
                showToast(ResourcesUtil.getStringId(this, "m_phone_login_phone_send_code_tip1"));
                return;
            }

            if (!RegexUtils.isMobileSimple(phone)) {
                showToast(ResourcesUtil.getStringId(this, "m_phone_login_phone_send_code_tip2"));
                phoneEdit.setText("");
                return;
            }

            // The countdown starts only after the server accepts the request; on failure a toast
            // is shown and no countdown runs.
            OMDataManager.getInstance().sendPhoneCode(phone, new OMHttpResponseCallback<OMCommonBean>() {
                @Override
                public void onSuccess(OMCommonBean data) {

                    // 倒计时
                    countDownText.startCountDown();
                }

                @Override
                public void onFail(int status, String msg) {
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_phone_login_phone_send_code_tip"));
                }
            });

        } else if (v.getId() == ResourcesUtil.getViewId(this, "login_button")) {

            OMLog.log("登录");

            // Only sign-in requires the agreement box; binding skips the check, and initViews
            // keeps the agreement row invisible in that mode.
            if (isLogin) {
                if (!checkProtocolAccepted()) { // 判断用户协议
                    return;
                }
            }

            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                showToast(ResourcesUtil.getStringId(this, "m_phone_login_phone_send_code_tip1"));
                return;
            }

            if (!RegexUtils.isMobileSimple(phone)) {
                showToast(ResourcesUtil.getStringId(this, "m_phone_login_phone_send_code_tip2"));
                phoneEdit.setText("");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                showToast(ResourcesUtil.getStringId(this, "m_phone_login_phone_send_code_tip3"));
                return;
            }

            // Both branches switch to the progress panel themselves, so it appears only after
            // every local check has passed.
            if (isLogin) {
                loginPhone(phone, code);
            } else {
                bindPhoneCode(phone, code);
            }

        } else if (v.getId() == ResourcesUtil.getViewId(this, "phone_edittext")) {
            String phoneStr = phoneEdit.getText().toString();
            // Tapping a field opens the shared input dialog prefilled with its current text, using
            // a phone keypad here and a number keypad for the code.
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_PHONE,
                    getString(ResourcesUtil.getStringId(this, "m_phone_login_phone_hint"))
                    , phoneStr);

        } else if (v.getId() == ResourcesUtil.getViewId(this, "code_edittext")) {
            String code = codeEdit.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_NUMBER,
                    getString(ResourcesUtil.getStringId(this, "m_phone_login_phone_code_hint"))
                    , code);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "tv_protocol_login")) {
            // 用户协议
            Navigator.openWebView(this, AppConfig.readStringConfig("userAgreementLink"),
                    StringUtils.getString(ResourcesUtil.getStringId(this, "m_user_protocol_text")), true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_phone_login"));
        // Must be read before initViews and initAliyunService, since both branch on it.
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        initViews();

        initAliyunService();
    }

    @Override
    protected boolean isTranslucentWindow() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the service that initAliyunService may have started with checkEnvAvailable.
        if (aliyunService != null) {
            aliyunService.onDestroy();
        }
    }

    @Override
    public void serviceLoginFail( String errorMsg) {

        // Posted to the main thread, so the form is shown there whichever thread the service calls
        // back on.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
    }

    /**
     * Sends the service's user token and platform name to the server, either as a third-party
     * login or as a bind to the saved user; the bind branch uses the same result code and failure
     * toasts as bindPhoneCode.
     */
    @Override
    public void serviceLoginSuccess(String platform, OMAccountBean result) {

        OMLog.log("一键登录授权成功");

        if (isLogin) {
            String appid = SdkConfig.getInstance().getAppId();
            String channel = SdkConfig.getInstance().getChannel();

            OMDataManager.getInstance().loginByThrid(appid, channel, result.getUserToken(), platform, new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onSuccess(OMUserBean data) {
                    SdkConfig.getInstance().saveUser(data);

                    // The same result code that loginPhone sets, so the caller sees one outcome
                    // for both login paths.
                    setResult(2008);
                    finish();
                }

                @Override
                public void onFail(int status, String msg) {
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_phone_login_phone_tip3"));
                    showContent();
                }
            });
        } else {
            // Needs a saved user; its id names the account that receives the binding.
            OMUserBean userBean = SdkConfig.getInstance().getUser();
            String userId = userBean.getUser_id();

            OMDataManager.getInstance().bindUser(userId, result.getUserToken(), platform, new OMHttpResponseCallback<OMLoginUserBean>() {
                @Override
                public void onSuccess(OMLoginUserBean data) {
                    SdkConfig.getInstance().saveUser(data.getData());
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_account_set_tip1"));

                    // 返回绑定成功
                    setResult(2006);
                    finish();
                }

                @Override
                public void onFail(int status, String msg) {
                    if (status == 20009) { // 用户已存在
                        showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_bind_user_exist_fail"));
                    } else {
                        showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_bind_fail"));
                    }

                    showContent();
                }
            });
        }
    }

    /**
     * In sign-in mode with the service present, the progress panel stays up while the service
     * checks its environment, and the one-key attempt runs 2000 ms later on the main thread;
     * otherwise the form appears at once.
     */
    private void initAliyunService() {

        aliyunService = OMProvider.getInstance().getAliyunService();
        if (aliyunService != null && isLogin) {
            aliyunService.checkEnvAvailable(this);

            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    checkAliyunAndLogin();
                }
            }, 2000L);

        } else {
            showContent();
        }
    }

    private void initViews() {
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        phoneEdit = findViewById(ResourcesUtil.getViewId(this, "phone_edittext"));
        codeEdit = findViewById(ResourcesUtil.getViewId(this, "code_edittext"));
        loginButton = findViewById(ResourcesUtil.getViewId(this, "login_button"));
        countDownText = findViewById(ResourcesUtil.getViewId(this, "send_phone_code_text"));

        titleText = findViewById(ResourcesUtil.getViewId(this, "title_text"));

        protocolCheckBox = findViewById(ResourcesUtil.getViewId(this, "cb_protocol_login"));
        protocolLayout = findViewById(ResourcesUtil.getViewId(this, "layout_protocol_login"));

        if (isLogin) {
            protocolLayout.setVisibility(View.VISIBLE);
            titleText.setText(getString(ResourcesUtil.getStringId(this, "m_phone_login_title")));
            loginButton.setText(getString(ResourcesUtil.getStringId(this, "m_phone_login_phone_button_text")));
        } else {
            protocolLayout.setVisibility(View.INVISIBLE);
            titleText.setText(getString(ResourcesUtil.getStringId(this, "m_phone_bind_title")));
            loginButton.setText(getString(ResourcesUtil.getStringId(this, "m_phone_bind_phone_button_text")));
        }

        countDownText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);

        findViewById(ResourcesUtil.getViewId(this, "tv_protocol_login")).setOnClickListener(this);

        // 显示加载中
        showProgress();
    }

    /**
     * Falls back to the code form when the service reports itself unusable. The same configured
     * agreement link used by the protocol text is passed to the service. Does nothing once the
     * screen is finishing, as after back within the 2000 ms wait.
     */
    private void checkAliyunAndLogin() {

        if (isFinishing() || contentLayout == null || progressBarLayout == null) {
            return;
        }

        if (aliyunService != null && aliyunService.isSdkAvailable()) {
            // The activity passes itself as listener, so the outcome arrives in
            // serviceLoginSuccess or serviceLoginFail; "ali_phone" is passed on unchanged.
            aliyunService.login(this, AppConfig.readStringConfig("userAgreementLink"), "ali_phone", this);

        } else {
            showContent();
        }
    }

    /**
     * Returns the checkbox state and shakes the agreement row when it is unchecked, so the refusal
     * shows without a toast.
     */
    private boolean checkProtocolAccepted() {
        boolean isChecked = protocolCheckBox.isChecked();
        if (!isChecked) {
            shakeView(protocolLayout);
        }
        return isChecked;
    }

    private void loginPhone(String phone, String code) {

        // 显示加载动画
        showProgress();

        // Number and code travel as one JSON string, for example
        // {"phone":"<number>","code":"1234"}, together with the app id and channel from SdkConfig.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("code", code);

        String appid = SdkConfig.getInstance().getAppId();
        String channel = SdkConfig.getInstance().getChannel();

        OMDataManager.getInstance().loginByPhone(appid, channel, jsonObject.toString(), new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean data) {

                // 缓存用户信息
                SdkConfig.getInstance().saveUser(data.getData());

                setResult(2008);
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Status 20025 gets its own localized toast; any other failure shows the message
                // text the server returned.
                if (errorCode == 20025) {
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_phone_login_phone_tip1"));
                } else {
                    showMessage(msg);
                }

                // 取消登录动画
                showContent();
            }
        });
    }

    /**
     * Uses the same bindUser call as the one-key path, but the credential is the phone/code JSON
     * string and the platform is "phone_code" in place of a service token.
     */
    private void bindPhoneCode(String phone, String code) {

        // 显示加载动画
        showProgress();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("code", code);

        OMUserBean userBean = SdkConfig.getInstance().getUser();
        String userId = userBean.getUser_id();

        OMDataManager.getInstance().bindUser(userId, jsonObject.toString(), "phone_code", new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean data) {

                // 绑定成功后，重新缓存用户信息
                SdkConfig.getInstance().saveUser(data.getData());
                showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_account_set_tip1"));

                // 返回绑定
                setResult(2006);
                finish();
            }

            @Override
            public void onFail(int status, String msg) {

                if (status == 20009) { // 用户已存在
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_bind_user_exist_fail"));
                } else {
                    showToast(ResourcesUtil.getStringId(OMPhoneLoginActivity.this, "m_bind_fail"));
                }

                showContent();
            }
        });
    }

    /**
     * CycleInterpolator(2) maps progress t to sin(4πt), so the x offset is 30·sin(4πt) pixels:
     * over 300 ms the view swings to +30 at 37.5 ms, back through 0 at 75 ms, to -30 at 112.5 ms,
     * and is back at rest after two full swings.
     */
    private void shakeView(View v) {
        TranslateAnimation trans = new TranslateAnimation(0.0f, 30.0f, 0.0f, 0.0f);
        trans.setDuration(300);
        trans.setInterpolator(new CycleInterpolator(2.0f));
        v.startAnimation(trans);
    }
}
