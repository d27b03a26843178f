/*
 * Account and settings screen showing the current user's id, nickname and verification state, with
 * rows for switching or binding accounts, copying the id, changing the password, feedback and
 * real-name verification. initViews wires every row to onClick and shows or hides the verification
 * and account-switch rows from SdkConfig. onStart refills the fields from SdkConfig's user bean
 * each time the screen becomes visible, so returning from another screen shows current data.
 * onClick ignores rapid repeat taps, lets back work offline, and requires a network connection for
 * every other row.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

/**
 * 账号和设置
 */

public class OMPersonActivity extends OMBaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout progressBarLayout;
    private LinearLayout contentLayout;
    private TextView userIdText;
    private TextView userNameText;
    private TextView verifiedUserStatusText;
    private LinearLayout modifyPasswordLayout;
    private LinearLayout copyLayout;
    private LinearLayout accountChangeLayout;
    private LinearLayout verifiedUserLayout;
    private LinearLayout playerFeedbackLayout;
    private RelativeLayout personTitleLayout;
    private View feedbackRedView;
    private LinearLayout accountBandLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_person"));
        initViews();
    }

    private void initViews() {
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));
        progressBarLayout = findViewById(ResourcesUtil.getViewId(this, "progress_bar_layout"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "content_layout"));
        verifiedUserLayout = findViewById(ResourcesUtil.getViewId(this, "verified_user_layout"));
        accountBandLayout = findViewById(ResourcesUtil.getViewId(this, "account_band_layout"));
        accountChangeLayout = findViewById(ResourcesUtil.getViewId(this, "account_change_layout"));
        playerFeedbackLayout = findViewById(ResourcesUtil.getViewId(this, "player_feedback_layout"));
        modifyPasswordLayout = findViewById(ResourcesUtil.getViewId(this, "modify_passwd_layout"));
        copyLayout = findViewById(ResourcesUtil.getViewId(this, "copy_layout"));
        userIdText = findViewById(ResourcesUtil.getViewId(this, "user_id_text"));
        userNameText = findViewById(ResourcesUtil.getViewId(this, "user_name_text"));
        verifiedUserStatusText = findViewById(ResourcesUtil.getViewId(this, "verified_user_status_text"));
        personTitleLayout = findViewById(ResourcesUtil.getViewId(this, "person_title_layout"));
        feedbackRedView = findViewById(ResourcesUtil.getViewId(this, "feedback_red_view"));

        personTitleLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        accountChangeLayout.setOnClickListener(this);
        accountBandLayout.setOnClickListener(this);
        verifiedUserLayout.setOnClickListener(this);
        playerFeedbackLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);

        // The verification row appears only when real-name checking is enabled in SdkConfig.
        if(SdkConfig.getInstance().isRealNameEnabled()){
            verifiedUserLayout.setVisibility(View.VISIBLE);
        }else{
            verifiedUserLayout.setVisibility(View.GONE);
        }

        //邀请码模式下，隐藏登录方式切换项
        if (SdkConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
            accountChangeLayout.setVisibility(View.GONE);
        } else {
            accountChangeLayout.setVisibility(View.VISIBLE);
        }

    }


    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
    }


    /**
     * showProgress and showContent run in the same pass with no wait between them, because the
     * user data is read synchronously from SdkConfig.
     */
    private void loadUserInfo() {

        showProgress();

        OMUserBean omUserBean = SdkConfig.getInstance().getUserBean();

        // With no user bean, the text fields and the password row keep their earlier state.
        if (omUserBean != null) {

            userIdText.setText(omUserBean.getUser_id());
            userNameText.setText(omUserBean.getNick_name());


            // The password row is shown only for users where isAccount() is true.
            if (omUserBean.isAccount()) {
                modifyPasswordLayout.setVisibility(View.VISIBLE);
            } else {
                modifyPasswordLayout.setVisibility(View.GONE);
            }

            // A status of exactly 1 counts as verified; any other value shows the unverified text.
            if (omUserBean.getAuthentication_status() == 1) {//验证
                verifiedUserStatusText.setText(ResourcesUtil.getStringId(this, "m_verified_tip3"));
            } else {//未認證
                verifiedUserStatusText.setText(ResourcesUtil.getStringId(this, "m_verified_tip4"));
            }
        }
        // The feedback red dot is always hidden on each refresh.
        feedbackRedView.setVisibility(View.GONE);

        showContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of onCreate refreshes the page after the bind, verify or
        // password screens close.
        loadUserInfo();
    }



    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any row is handled, including back.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        // Back is checked before the network test, so the screen can always be closed offline.
        if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            finish();
            return;
        }

        // Offline, every other row only logs and does nothing.
        if (!isNetworkAvailable()) {
            OMLog.log("网络异常");
            return;
        }


        if (v.getId() == ResourcesUtil.getViewId(this, "account_change_layout")) {
            OMUserBean userBean = SdkConfig.getInstance().getUserBean();
            // Guest users (isYk) get a bind prompt whose confirm button opens account binding;
            // everyone else goes straight to the login screen.
            if (userBean != null && userBean.isYk()) {
                OMLog.log("当前用户类型为游客");
                AceDialogHelper.showAccountBindDialog(this, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog aceDialog) {
                        OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                        Navigator.openAccountBind(OMPersonActivity.this);
                    }
                }, null);

            } else {
                Navigator.openLogin(this, true);
            }

        } else if (v.getId() == ResourcesUtil.getViewId(this, "account_band_layout")) {
            Navigator.openAccountBind(this);

        } else if (v.getId() == ResourcesUtil.getViewId(this, "copy_layout")) {
            // With no user bean there is no id to copy, so the tap does nothing.
            if (SdkConfig.getInstance().getUserBean() == null) {
                return;
            }
            // Safe to dereference here because the null check just above returned early.
            MeltatecSdKApi.copyText(SdkConfig.getInstance().getUserBean().getUser_id());
            showToast(ResourcesUtil.getStringId(this, "m_copy_success"));

        } else if (v.getId() == ResourcesUtil.getViewId(this, "modify_passwd_layout")) {
            OMLog.log("修改密码");
            Navigator.openModifyPassword(this);
        } else if (v.getId() == ResourcesUtil.getViewId(this, "player_feedback_layout")) {
            Navigator.openQuestion(this);

        } else if (v.getId() == ResourcesUtil.getViewId(this, "verified_user_layout")) {
            // An authentication_status of 1 means already verified, and with no user bean there is
            // no one to verify, so tapping the row does nothing.
            OMUserBean userBean = SdkConfig.getInstance().getUserBean();
            if(userBean == null || userBean.getAuthentication_status() == 1){
                return;
            }
            Navigator.openVerifiedUser(OMPersonActivity.this);
        }

    }



}
