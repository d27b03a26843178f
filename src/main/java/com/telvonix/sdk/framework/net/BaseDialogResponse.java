package com.telvonix.sdk.framework.net;

import android.app.Dialog;
import android.content.Context;

import com.telvonix.sdk.framework.ui.dialog.LoadingDialog;
import com.telvonix.sdk.framework.util.ToastUtil;

import java.io.IOException;

/**
 * Shows a waiting dialog (by default a LoadingDialog with the message) while the request runs.
 */
public abstract class BaseDialogResponse extends BaseJsonResponse {
    protected Context mContext;
    private final String mMessage;
    private Dialog mDialog;

    public BaseDialogResponse(Context context, String message) {
        mContext = context;
        mMessage = message;
    }

    public Dialog createDialog() {
        return new LoadingDialog(mContext, mMessage);
    }

    /**
     * A request that got no reply is told to the player; it is not passed on as onFail.
     */
    @Override
    public void onError(IOException e) {
        ToastUtil.show(mContext, "网络连接失败，请稍后重试");
    }

    @Override
    void onStart() {
        mDialog = createDialog();
        mDialog.show();
    }

    @Override
    void onFinish() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
