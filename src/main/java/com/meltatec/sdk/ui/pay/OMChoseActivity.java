/*
 * Loads the server's pay types into the list once the screen is built, and on a tap creates the
 * order on the server before handing off to the pay page. Both steps use the order bean read from
 * the intent's "order" extra, so the listed items and the created order carry the same product,
 * amount and currency. The progress view is visible while either request runs and is hidden again
 * on each failure. A successful order closes this screen, so back from the pay page does not
 * return here.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import java.util.List;

/**
 * The native pay chooser: the product and the server's ways to pay (ChoosePayAdapter); a choice
 * creates the order of that pay type, which the pay page (OMChooseWebActivity) then pays.
 */
public class OMChoseActivity extends OMBaseActivity implements ChoosePayAdapter.OnPayItemClickListener {

    /**
     * Parcelable extra "order", read once in onCreate and passed unchanged to the adapter, the
     * create-order call and the next screen. onPayItemClick calls its getters without a null
     * check, so any launcher must supply it.
     */
    private OMOrderBean orderBean;
    private RecyclerView recyclerView;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_choose_pay"));
        orderBean = getIntent().getParcelableExtra("order");
        recyclerView = findViewById(ResourcesUtil.getViewId(this, "recyclerview"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(ResourcesUtil.getViewId(this, "back_layout")).setOnClickListener(v -> finish());
        // The list has no adapter until this answer arrives. On failure it stays empty and only
        // the server message is shown.
        OMDataManager.getInstance().getPayList(new OMHttpResponseCallback<List<OMPayItemBean>>() {
            @Override
            public void onSuccess(List<OMPayItemBean> items) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setAdapter(new ChoosePayAdapter(items, orderBean, OMChoseActivity.this));
            }

            @Override
            public void onFail(int code, String msg) {
                progressBar.setVisibility(View.GONE);
                showMessage(msg);
            }
        });
    }

    @Override
    public void onPayItemClick(OMPayItemBean itemBean) {
        // Shown again for the order request. Only onFail hides it, because onSuccess finishes the
        // screen instead.
        progressBar.setVisibility(View.VISIBLE);
        // The pay type is the only argument taken from the tapped item. Every other value comes
        // from the game's order bean, so two different items create orders that differ only in pay
        // type.
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(),
                orderBean.getPurchaseId(), itemBean.getPay_type(), orderBean.getPayAmount(), orderBean.getPayCurrency(),
                orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean data) {
                        // The pay page gets the original order, the chosen pay type and the
                        // pay_order_number from the server's reply.
                        Intent intent = new Intent(OMChoseActivity.this, OMChooseWebActivity.class);
                        intent.putExtra("order", orderBean);
                        intent.putExtra("pay_type", itemBean.getPay_type());
                        intent.putExtra("pay_order_number", data.getPay_order_number());
                        startActivity(intent);
                        // Finishing here removes the chooser from the back stack once the order
                        // exists.
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        progressBar.setVisibility(View.GONE);
                        AceDialogHelper.showOrderCreateErrorDialog(OMChoseActivity.this, msg,
                                getString(android.R.string.ok), null);
                    }
                });
    }
}
