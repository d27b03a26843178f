/*
 * Obtains a pay order number, taken from the intent or from an order created with the server. It
 * then loads the SDK host's pay page for that number in an embedded OMBrowser. The back button,
 * the system back key, and a success or failure reported by the page all lead to verifyOrder.
 * verifyOrder asks the server for the order's status before anything goes to the game. A cancel
 * from the page shows a dialog that only closes the screen. If the order cannot be created, an
 * error dialog shows and the screen closes.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.CallbackDispatcher;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

/**
 * The H5 pay page of an order (extra "order"; "pay_order_number" and "pay_type" when the native
 * chooser made the order, else an "h5" order is made here). The SDK server's pay page pays it;
 * when the page reports success, or the player leaves, the server verifies the order: paid goes to
 * the game, unpaid offers verifying again or leaving.
 */
public class OMChooseWebActivity extends OMBaseActivity implements IOMH5PayListener {

    private OMOrderBean orderBean;
    private String payType;
    private String payOrderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_choose_web"));
        orderBean = getIntent().getParcelableExtra("order");
        payType = getIntent().getStringExtra("pay_type");
        payOrderNumber = getIntent().getStringExtra("pay_order_number");
        // The back button is wired before any order exists. Until payOrderNumber is set,
        // verifyOrder simply finishes.
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(v -> verifyOrder());
        if (payType == null) {
            // Without a pay_type extra, the order is created and paid as h5. The same value goes
            // into the page URL and into the pay result.
            payType = "h5";
        }
        if (TextUtils.isEmpty(payOrderNumber)) {
            // The server receives the fields of the intent's OMOrderBean. The returned number is
            // stored before the page loads, so verifyOrder can check it later.
            OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(),
                    orderBean.getPurchaseId(), payType, orderBean.getPayAmount(), orderBean.getPayCurrency(),
                    orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                        @Override
                        public void onSuccess(OMPayOrderBean.DataBean data) {
                            payOrderNumber = data.getPay_order_number();
                            loadPayPage();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // No order was made, so there is nothing to verify, and the dialog's
                            // button only closes the screen.
                            AceDialogHelper.showOrderCreateErrorDialog(OMChooseWebActivity.this, msg,
                                    getString(android.R.string.ok), dialog -> finish());
                        }
                    });
        } else {
            loadPayPage();
        }
    }

    private void loadPayPage() {
        FrameLayout container = findViewById(ResourcesUtil.getViewId(this, "container"));
        // The URL is the configured sdkHost with query parameters added. For example, number P1
        // and type h5 give sdkHost?method=pay.pay&pay_order_number=P1&pay_type=h5.
        OMBrowser.with(this)
                .setWebParent(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setUseActionBar(false)
                .loadUrl(AppConfig.readStringConfig("sdkHost") + "?method=pay.pay&pay_order_number=" + payOrderNumber
                        + "&pay_type=" + payType);
    }

    private void verifyOrder() {
        // With no order number there is nothing to check, so the screen just closes.
        if (TextUtils.isEmpty(payOrderNumber)) {
            finish();
            return;
        }
        OMDataManager.getInstance().payVerify(payOrderNumber, payOrderNumber, orderBean.getPayAmount(), orderBean.getPayCurrency(),
                new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayResultBean.DataBean data) {
                        // Only pay status 5 together with game status 4 is reported as paid. Any
                        // other pair goes to onFail with the pay status as code, which shows the
                        // retry dialog.
                        if (data.getPay_status() == 5 && data.getPay_game_status() == 4) {
                            // The result carries the pay order number, the server's order number
                            // from this reply, the logged-in user id, the pay type and the order's
                            // extend value.
                            CallbackDispatcher.getInstance().dispatchPayResult(new OMPayResult(payOrderNumber, data.getOrder_number(),
                                    SdkConfig.getInstance().getUser().getUser_id(), payType, orderBean.getExtend()));
                            finish();
                        } else {
                            onFail(data.getPay_status(), "");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The dialog shows the item name and the price as currency then amount,
                        // e.g. USD 4.99. Its first action verifies again, as many times as chosen,
                        // and its second closes without telling the game anything.
                        AceDialogHelper.showH5PayVerifyFailDialog(OMChooseWebActivity.this, orderBean.getPurchaseName(),
                                orderBean.getPayCurrency() + " " + orderBean.getPayAmount(), payOrderNumber,
                                dialog -> verifyOrder(), dialog -> finish());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        verifyOrder();
    }

    @Override
    public void onPaySuccess() {
        verifyOrder();
    }

    @Override
    public void onPayCancel() {
        // A cancel is not verified with the server; the dialog's action only closes the screen.
        AceDialogHelper.showPayCancelDialog(this, null, dialog -> finish());
    }

    @Override
    public void onPayFailed(String error) {
        // The page's error is shown, but the order is still checked, since the server's status
        // decides what the game is told.
        showMessage(error);
        verifyOrder();
    }
}
