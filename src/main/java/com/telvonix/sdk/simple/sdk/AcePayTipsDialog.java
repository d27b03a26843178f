/*
 * Shows a prompt with the order ID that cannot be cancelled. It turns the player's answer into a
 * pay result sent through TelvoNix.getInstance().sendResult. The done button dismisses the prompt
 * and passes the stored pay type and parameters to AcePayController.checkOrderId. That call's
 * onSuccess or onFail is mapped to the success or failure code, with the returned JSON passed
 * along. The cancel button dismisses the prompt and sends the cancel code with no data. Both
 * fields are set once in the constructor and read only from the click handlers.
 */
package com.telvonix.sdk.simple.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.callback.AceResultCallback;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.simple.sdk.controller.AcePayController;

import org.json.JSONObject;

/**
 * Asks after the pay page whether the order was paid. "Paid" has the server check the order
 * (CODE_PAY_SUCCESS, or CODE_PAY_FAILURE while it is unpaid); "cancel" reports CODE_PAY_CANCEL.
 */
public class AcePayTipsDialog extends AceBaseDialog {
    private final String mPayType;
    private final AcePayParam mPayParam;

    private AcePayTipsDialog(Context context, String payType, AcePayParam payParam) {
        super(context);
        mPayType = payType;
        mPayParam = payParam;
        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // its two buttons, and each button leads to a result.
        setCancelable(false);
    }

    public static AcePayTipsDialog newInstance(Context context, String payType, AcePayParam payParam) {
        return new AcePayTipsDialog(context, payType, payParam);
    }

    @Override
    protected String getLayoutName() {
        return "ace_pay_tips";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById("ace_pay_tips_text")).setText("订单号：" + mPayParam.getOrderID() + "\n请确认是否已完成支付");
        findViewById("ace_pay_tips_done").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the order check starts; the result arrives later
                // through the callback, after the dialog is gone.
                dismiss();
                AcePayController.checkOrderId(getContext(), mPayType, mPayParam, new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        TelvoNix.getInstance().sendResult(AceResultCallback.CODE_PAY_SUCCESS, data);
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        TelvoNix.getInstance().sendResult(AceResultCallback.CODE_PAY_FAILURE, data);
                    }
                });
            }
        });
        findViewById("ace_pay_tips_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The data is null because a cancel has no server response to pass on.
                TelvoNix.getInstance().sendResult(AceResultCallback.CODE_PAY_CANCEL, null);
            }
        });
    }
}
