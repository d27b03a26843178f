package com.meltatec.sdk.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.callback.DataCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.SdkEndpoints;
import server.StandInServer;

/** OMDataManager against the SDK server stand-in, as the screens, helpers and workers call it. */
@RunWith(RobolectricTestRunner.class)
public class OMDataManagerTest {

    private final OMDataManager data = OMDataManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void loggedOut() {
        SdkConfig.getInstance().setLogin(false);
    }

    @Test
    public void guestSetsAccountChangesPasswordAndLogsInWithIt() {
        OMUserBean guest = login(call(cb -> data.ykLogin(cb)));
        assertTrue(guest.isYk());
        String email = guest.getUser_id() + "@mail.test";

        OMUserBean account = login(call(cb -> data.ykSetAccount(guest.getUser_id(), email, "secret1", cb)));
        assertEquals(guest.getUser_id(), account.getUser_id());
        assertTrue(!account.isYk() && account.isAccount());
        assertEquals(20025, failure(cb -> data.ykSetAccount(guest.getUser_id(), email, "secret1", cb)));

        assertEquals(20006, failure(cb -> data.modifyPasswd("wrong", "secret2", cb)));
        login(call(cb -> data.modifyPasswd("secret1", "secret2", cb)));
        SdkConfig.getInstance().setLogin(false);
        assertEquals(20003, failure(cb -> data.loginByAccount(email, "secret1", cb)));
        assertEquals(guest.getUser_id(), login(call(cb -> data.loginByAccount(email, "secret2", cb))).getUser_id());
    }

    @Test
    public void phoneLoginTakesOnlyTheIssuedCodeAndAPhoneBindsOnce() {
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        this.<OMCommonBean>call(cb -> data.sendPhoneCode(phone, cb));
        String code = SdkEndpoints.smsCode(phone);
        assertEquals(20025, failure(cb -> data.loginByPhone("10001", "ace_1", phoneBody(phone, code + "1"), cb)));
        OMUserBean owner = login(call(cb -> data.loginByPhone("10001", "ace_1", phoneBody(phone, code), cb)));
        assertTrue(owner.isRegister());
        SdkConfig.getInstance().setLogin(false);

        OMUserBean guest = login(call(cb -> data.ykLogin(cb)));
        this.<OMCommonBean>call(cb -> data.sendPhoneCode(phone, cb));
        String again = SdkEndpoints.smsCode(phone);
        assertEquals(20009, failure(cb -> data.bindUser(guest.getUser_id(), phoneBody(phone, again), "phone_code", cb)));
    }

    @Test
    public void channelLoginKeepsItsUserAndRealNameLiftsTheAddictionPrompt() {
        String openId = "\"open_id\":\"ch" + System.nanoTime() + "\"";
        OMUserBean first = this.<OMUserBean>call(cb -> data.loginByCode9("{" + openId + ",\"access_token\":\"t1\"}", "ace_1", cb));
        OMUserBean second = this.<OMUserBean>call(cb -> data.loginByCode9("{" + openId + ",\"access_token\":\"t2\"}", "ace_1", cb));
        assertEquals(first.getUser_id(), second.getUser_id());
        assertTrue(first.isRegister() && !second.isRegister());
        assertNotEquals(first.getUser_token(), second.getUser_token());
        assertEquals(150005, failure(cb -> data.loginByCode9("{" + openId + "}", "ace_1", cb)));
        SdkConfig.getInstance().saveUser(second);

        assertEquals(40010, addiction().getCode());
        assertEquals(20030, failure(cb -> data.verifiedUser("Li Lei", "12345", cb)));
        OMUserBean verified = login(call(cb -> data.verifiedUser("Li Lei", "11010119900307123X", cb)));
        assertEquals(1, verified.getAuthentication_status());
        OMAddictionTimeBean adult = addiction();
        assertEquals(1, adult.getCode());
        assertTrue(adult.getServerTime() > 0);
    }

    @Test
    public void anOrderVerifiesOnlyOnceItIsPaid() {
        login(call(cb -> data.ykLogin(cb)));
        String order = this.<com.meltatec.sdk.bean.OMPayOrderBean.DataBean>call(cb -> data.createOrder("s1", "p1",
                "Gems", "gem_60", "alipay", "6.00", "CNY", "ext", cb)).getPay_order_number();
        assertNotNull(order);
        assertEquals(30002, failure(cb -> data.payVerify(order, "T-1", "6.00", "CNY", cb)));
        assertEquals(30001, failure(cb -> data.payVerify("SDK-none", "T-1", "6.00", "CNY", cb)));

        SdkEndpoints.markPaid(order);
        OMPayResultBean.DataBean paid = call(cb -> data.payVerify(order, "T-1", "6.00", "CNY", cb));
        assertEquals(5, paid.getPay_status());
        assertEquals(4, paid.getPay_game_status());
        assertEquals(order, paid.getPay_order_number());
        assertEquals("T-1", paid.getOrder_number());
    }

    @Test
    public void questionsKeepTheirRepliesAndAnUploadedImage() throws Exception {
        login(call(cb -> data.ykLogin(cb)));
        this.<OMCommonBean>call(cb -> data.submitQuestion("Lost gems", "My gems are gone", cb));
        List<OMMyQuestionListBean.DataBean> mine = call(cb -> data.getMyQuestion(cb));
        assertEquals(1, mine.size());
        assertEquals("Lost gems", mine.get(0).getTitle());
        int id = mine.get(0).getId();

        SdkEndpoints.reply(id, "We are looking into it");
        assertEquals(2, this.<List<OMMyQuestionListBean.DataBean>>call(cb -> data.getMyQuestion(cb)).get(0).getStatus());
        this.<OMCommonBean>call(cb -> data.submitQuestionAgain(id, "Still missing", null, cb));
        File image = File.createTempFile("shot", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff, '-', '-'};
        Files.write(image.toPath(), bytes);
        this.<OMCommonBean>call(cb -> data.submitQuestionAgain(id, "image", image, cb));

        List<OMQuestionInfoListBean.DataBean> thread = call(cb -> data.getMyQuestionListInfo(id, cb));
        assertEquals(4, thread.size());
        assertEquals("We are looking into it", thread.get(1).getMessage());
        assertEquals(1, thread.get(1).getMessage_type());
        assertEquals("Still missing", thread.get(2).getMessage());
        String pic = thread.get(3).getPics().get(0);
        assertArrayEquals(bytes, Base64.getDecoder().decode(pic.substring(pic.indexOf(',') + 1)));
        assertEquals(0, this.<List<OMMyQuestionListBean.DataBean>>call(cb -> data.getMyQuestion(cb)).get(0).getStatus());
    }

    @Test
    public void uploadsReachTheServer() throws Exception {
        OMUserBean user = login(call(cb -> data.ykLogin(cb)));
        String id = user.getUser_id();
        data.uploadUserInfo("s1", "player-" + id, "12", "3", "Hero");
        data.uploadLog("log of " + id);
        data.updateAdjustAdid(id, "adid-" + id, "tok", "10001");
        data.updatePushToken("2", "push-" + id);
        data.xEvent("http://127.0.0.1:18765/?device=d1&type=5&version=1&apptype=0", "d1", "1", "5", "0", "contents", "x-" + id);
        assertTrue(uploaded("user.uploadUserInfo", "player_id", "player-" + id));
        assertTrue(uploaded("user.uploadLog", "log", "log of " + id));
        assertTrue(uploaded("user.updateAdjustAdid", "adid", "adid-" + id));
        assertTrue(uploaded("user.updatePushToken", "push_token", "push-" + id));
        assertTrue(uploaded("xevent", "message", "x-" + id));

        assertEquals(1, this.<com.meltatec.sdk.bean.AceVipResultBean>call(cb -> data.crmCheckVip(cb)).getIsAuth().intValue());
        this.<OMBaseResult>call(cb -> data.crmSendSms("13800000000", cb));
        this.<OMBaseResult>call(cb -> data.crmSubmitAuth("Li Lei", "13800000000", cb));
        assertEquals(0, this.<com.meltatec.sdk.bean.AceVipResultBean>call(cb -> data.crmCheckVip(cb)).getIsAuth().intValue());
    }

    @Test
    public void userConfigAndDeviceJsonComeFromTheServer() {
        OMUserBean user = login(call(cb -> data.ykLogin(cb)));
        SdkEndpoints.setUserConfig(user.getUser_id(), 1, 0);
        com.meltatec.sdk.bean.OMUserConfigBean config = call(cb -> data.getUserConfig(cb));
        assertEquals(1, config.getData().getDebugStatus());
        assertEquals(0, config.getData().getH5PayStatus());

        SdkEndpoints.setDeviceJson("{\"Max\":3}");
        com.meltatec.sdk.bean.OMEventUpdateBean.DataBean info = call(cb -> data.getDeviceJsonInfo(cb));
        assertTrue(info.getUpdated_at() > 0);
        assertEquals("{\"Max\":3}", this.<String>call(cb -> data.getEventJson(info.getJson_url(), cb)));
    }

    @Test
    public void aWrongSignatureOrNoUserIsRefused() {
        AppConfig.saveSdkConfig("sdkSecret", "not-the-secret");
        assertEquals(10001, failure(cb -> data.ykLogin(cb)));
        AppConfig.saveSdkConfig("sdkSecret", null);
        assertEquals(10002, failure(cb -> data.getMyQuestion(cb)));
    }

    // ----- helpers -----

    private interface Call<T> {
        void run(OMHttpResponseCallback<T> callback);
    }

    /** The callback of one request, checked to arrive once and on the main thread. */
    private static final class Answer<T> implements OMHttpResponseCallback<T> {
        volatile boolean done, onMain;
        T data;
        int code;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            finish();
        }

        @Override
        public void onFail(int code, String message) {
            this.code = code;
            this.message = message;
            finish();
        }

        private void finish() {
            assertTrue("answered twice", !done);
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private <T> Answer<T> run(Call<T> call) {
        Answer<T> answer = new Answer<>();
        call.run(answer);
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("no answer", answer.done);
        assertTrue("answered off the main thread", answer.onMain);
        return answer;
    }

    private <T> T call(Call<T> call) {
        Answer<T> answer = run(call);
        assertEquals("failed: " + answer.message, 0, answer.code);
        return answer.data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int failure(Call call) {
        Answer<?> answer = run(call);
        assertNotEquals("succeeded", 0, answer.code);
        return answer.code;
    }

    private static OMUserBean login(OMLoginUserBean bean) {
        SdkConfig.getInstance().saveUser(bean.getData());
        return bean.getData();
    }

    private OMAddictionTimeBean addiction() {
        return call(cb -> data.addictionTime(0, new DataCallback<OMAddictionTimeBean>() {
            @Override
            public void onSuccess(OMAddictionTimeBean bean) {
                cb.onSuccess(bean);
            }
        }));
    }

    private static String phoneBody(String phone, String code) {
        return "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}";
    }

    private static boolean uploaded(String method, String key, String value) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> upload : SdkEndpoints.uploads(method)) {
                if (value.equals(upload.get(key))) return true;
            }
            sleep();
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
