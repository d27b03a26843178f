/*
 * Drives the SDK's native payment flow under Robolectric against a local HTTP server. In the first
 * test, startPay opens the chooser, and picking a pay type creates an order and starts the web pay
 * page. Leaving that page unpaid shows a failed-check dialog whose retry reports the payment once
 * the server marks the order paid. The second test creates orders through OMDataManager and
 * launches the Toutiao activity, which reports through the same pay callback. The paid slot is the
 * state that callback and the assertions share, and setup refills one order info before each test.
 */
package com.meltatec.sdk.ui.pay;

import com.telvonix.sdk.TestSupport;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.call;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.click;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.guest;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.open;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.row;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.started;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.text;
import static com.meltatec.sdk.ui.person.ScreenTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.BeanConverter;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.SdkEndpoints;
import server.StandInServer;

/** The native pay chooser to an order and its pay page, and the Toutiao order check. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * Single slot written by the registered pay callback; it stays null until a payment is
     * reported, which is what the assertions and the polling loop check.
     */
    private final OMPayResult[] paid = new OMPayResult[1];
    private final OMOrderInfo info = new OMOrderInfo();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server and the extra pay item are set up once per class; the "wechat" item is the
        // one the chooser test later picks from the last row.
        StandInServer.start();
        SdkEndpoints.addPayItem("wechat", "http://127.0.0.1:18765/wechat.png");
    }

    @Before
    public void game() {
        guest();
        // With H5 pay switched off, startPay takes the native chooser path this class tests.
        SdkConfig.getInstance().setH5PayEnabled(false);
        MeltatecSdKApi.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Registered in every setup, so whichever test runs reports into the same paid slot.
        MeltatecSdKApi.registerPayCallback(result -> paid[0] = result);
        // These values come back in the assertions: the purchase name and "CNY 6" on the chooser
        // row, and "ext-1" as the extend of the reported result.
        info.setServerId("s1");
        info.setPlayerId("p1");
        info.setPurchaseId("gem60");
        info.setPurchaseName("60 Gems");
        info.setPayAmount("6");
        info.setPayCurrency("CNY");
        info.setExtend("ext-1");
    }

    @Test
    public void chooserMakesTheOrderAndThePayPageVerifiesIt() {
        MeltatecSdKApi.startPay(info);
        OMChoseActivity chooser = open(OMChoseActivity.class).get();
        RecyclerView list = view(chooser, "recyclerview");
        // The adapter is set only after the pay list arrives, so the rows can be read only once it
        // is non-null.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals("60 Gems", ((TextView) row(list, 0).findViewById(ResourcesUtil.getViewId(chooser, "tv_commodity_info"))).getText().toString());
        // The price text is the currency, a space, then the amount: "CNY" and "6" give "CNY 6".
        assertEquals("CNY 6", ((TextView) row(list, 0).findViewById(ResourcesUtil.getViewId(chooser, "tv_commodity_price"))).getText().toString());
        // the way to pay that this test added comes after the server's own
        click(row(list, list.getAdapter().getItemCount() - 1).findViewById(ResourcesUtil.getViewId(chooser, "btn_pay_action")));
        // The order number is read from the started intent because the chooser creates the order
        // before opening the page.
        Intent page = started(OMChooseWebActivity.class);
        assertEquals("wechat", page.getStringExtra("pay_type"));
        String orderNo = page.getStringExtra("pay_order_number");
        assertTrue(chooser.isFinishing());

        // leaving the page unpaid: the check fails and offers to check again
        OMChooseWebActivity web = Robolectric.buildActivity(OMChooseWebActivity.class, page).setup().get();
        // Backing out of the page runs the order check; the server has not marked the order paid
        // yet, so the check fails.
        web.onBackPressed();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog verifyFail = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) verifyFail.findViewById(ResourcesUtil.getViewId(web, "ace_tv_content"))).getText().toString().contains(orderNo));
        // A failed check reports nothing to the game.
        assertNull(paid[0]);
        // Marking the order paid before pressing the positive button lets the second check pass.
        SdkEndpoints.markPaid(orderNo);
        click(verifyFail.findViewById(ResourcesUtil.getViewId(web, "ace_btn_positive")));
        TestSupport.waitFor(web::isFinishing);
        // The reported result carries the SDK order number, the chosen pay type and the extend
        // from the order info.
        assertEquals(orderNo, paid[0].getOmOrderId());
        assertEquals("wechat", paid[0].getPayType());
        assertEquals("ext-1", paid[0].getExtend());
    }

    @Test
    public void toutiaoOrderIsVerifiedAndReportedPaid() {
        // The converted order bean rides inside the Toutiao bean passed to the activity.
        OMOrderBean order = BeanConverter.toOrderBean(info);
        // call hands a callback to createOrder and returns the order data it receives, so the
        // order exists on the server before the activity starts.
        OMPayOrderBean.DataBean created = call(cb -> OMDataManager.getInstance().createOrder("s1", "p1", "60 Gems", "gem60",
                "tou_tiao", "6", "CNY", "ext-1", cb));
        SdkEndpoints.markPaid(created.getPay_order_number());
        MToutiaoOrderBean toutiao = new MToutiaoOrderBean();
        toutiao.setSdkOrderId(created.getPay_order_number());
        toutiao.setToutiaoOrderId("tt-1");
        toutiao.setToutiaoAppId("tt-app");
        toutiao.setOmOrderBean(order);
        // The activity reads the "toutiaoOrder" extra and checks the order; because it was marked
        // paid, the callback fires with the Toutiao order id as its pay order id.
        Robolectric.buildActivity(OMToutiaoPayAcvity.class, new Intent().putExtra("toutiaoOrder", toutiao)).setup();
        TestSupport.waitFor(() -> paid[0] != null);
        assertEquals(created.getPay_order_number(), paid[0].getOmOrderId());
        assertEquals("tt-1", paid[0].getPayOrderId());
        assertEquals("tou_tiao", paid[0].getPayType());

        // unpaid: checked once more 2 s later, then reported all the same
        paid[0] = null;
        OMPayOrderBean.DataBean unpaid = call(cb -> OMDataManager.getInstance().createOrder("s1", "p1", "60 Gems", "gem60",
                "tou_tiao", "6", "CNY", "ext-1", cb));
        // The same Toutiao bean is reused with only the SDK order id swapped for the unpaid order.
        toutiao.setSdkOrderId(unpaid.getPay_order_number());
        Robolectric.buildActivity(OMToutiaoPayAcvity.class, new Intent().putExtra("toutiaoOrder", toutiao)).setup();
        // Each round advances the main looper clock by 100 ms so the delayed re-check can run, and
        // sleeps 20 ms of real time for background work; 100 rounds cover 10 s of looper time,
        // well past the 2 s delay.
        for (int i = 0; i < 100 && paid[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        // The unpaid order is still reported, under its own order number.
        assertEquals(unpaid.getPay_order_number(), paid[0].getOmOrderId());
    }
}
