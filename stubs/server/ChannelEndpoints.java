package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel server's endpoints of the stand-in server (see StandInServer), as the telvonix SDK
 * calls them: form or query parameters in, JSON {"code":0 on success,"msg":..,"data":..} out (the
 * pay page and the agreement page are HTML). It keeps accounts (md5 passwords), tokens, orders and
 * the last report of each kind. Orders stay unpaid unless a test calls markPaid.
 */
public final class ChannelEndpoints {
    /** username -> {user_id, md5 password} */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();
    /** user_id -> username */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** token or sdk_token -> user_id */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> REPORTS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(100000);

    private ChannelEndpoints() {
    }

    static void register() {
        StandInServer.register("user.userReg", ChannelEndpoints::userReg);
        StandInServer.register("user.login", ChannelEndpoints::login);
        StandInServer.register("/game/?ct=Games&ac=getPartnerPayStatus", r -> USERS.containsKey(r.param("user_id"))
                ? ok(new JSONObject().put("is_ace_pay", 1).put("partner_out", 0)) : fail("用户不存在"));
        StandInServer.register("pay.order", r -> order(r, false));
        StandInServer.register("/partner/order", r -> order(r, true));
        StandInServer.register("pay.pay", ChannelEndpoints::payPage);
        StandInServer.register("pay.check", ChannelEndpoints::payCheck);
        StandInServer.register("user.pushActiveUserData", r -> r.param("user_id").equals(TOKENS.get(r.param("sdk_token")))
                ? report("user.pushActiveUserData", r) : fail("登录已失效"));
        for (String key : new String[]{"user.log", "user.oaid", "/custompoint/report"}) {
            StandInServer.register(key, r -> report(key, r));
        }
        StandInServer.register("/game/?ct=goUrl", ChannelEndpoints::agreementPage);
    }

    /** Test hook: the order has been paid. */
    public static void markPaid(String orderId) throws JSONException {
        ORDERS.get(orderId).put("status", 1);
    }

    /** Test hook: the parameters of the last report under a key ("user.log", "user.oaid", ...), or null. */
    public static Map<String, String> lastReport(String key) {
        return REPORTS.get(key);
    }

    private static String userReg(StandInServer.Request r) throws JSONException {
        String username = r.param("username");
        if (username.isEmpty() || r.param("password").isEmpty()) return fail("用户名或密码不能为空");
        String userId = String.valueOf(IDS.incrementAndGet());
        if (ACCOUNTS.putIfAbsent(username, new String[]{userId, r.param("password")}) != null) return fail("用户名已存在");
        USERS.put(userId, username);
        return loginData(userId, username);
    }

    private static String login(StandInServer.Request r) throws JSONException {
        String[] account = ACCOUNTS.get(r.param("username"));
        if (account == null || !account[1].equals(r.param("password"))) return fail("用户名或密码错误");
        return loginData(account[0], r.param("username"));
    }

    private static String loginData(String userId, String username) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        String sdkToken = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        TOKENS.put(sdkToken, userId);
        return ok(new JSONObject().put("user_id", userId).put("username", username).put("specialUser", "0")
                .put("userStatus", 1).put("nick_name", username).put("channelId", "").put("gameId", "")
                .put("phone", "").put("token", token).put("sdk_token", sdkToken)
                .put("bind_phone", 0).put("user_type", 1).put("id_check", 0));
    }

    private static String order(StandInServer.Request r, boolean partner) throws JSONException {
        if (!USERS.containsKey(r.param("user_id"))) return fail("用户不存在");
        double money;
        try {
            money = Double.parseDouble(r.param("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) return fail("金额错误");
        String orderId = "ACE" + System.currentTimeMillis() + IDS.incrementAndGet();
        ORDERS.put(orderId, new JSONObject().put("user_id", r.param("user_id")).put("money", money)
                .put("product_name", r.param("product_name")).put("cp_bill", r.param("cp_bill")).put("status", 0));
        JSONObject data = new JSONObject().put("orderId", orderId).put("payChannel", new JSONArray().put("wechath5pay"));
        return ok(partner ? data.put("payType", 2) : data);
    }

    private static String payPage(StandInServer.Request r) {
        JSONObject order = ORDERS.get(r.param("order_id"));
        if (order == null) return "<html><body><p>订单不存在</p></body></html>";
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<h3>" + html(r.param("pay_channel")) + "</h3>"
                + "<p>订单号：" + html(r.param("order_id")) + "</p>"
                + "<p>商品：" + html(order.optString("product_name")) + "</p>"
                + "<p>金额：" + order.optDouble("money") + " 元</p>"
                + "<p>状态：" + (order.optInt("status") == 1 ? "已支付" : "待支付") + "</p></body></html>";
    }

    private static String payCheck(StandInServer.Request r) throws JSONException {
        JSONObject order = ORDERS.get(r.param("order_id"));
        if (order == null) return fail("订单不存在");
        return ok(new JSONArray().put(new JSONObject().put("order_id", r.param("order_id")).put("status", order.optInt("status"))));
    }

    private static String report(String key, StandInServer.Request r) throws JSONException {
        REPORTS.put(key, r.params);
        return ok(new JSONObject());
    }

    private static String agreementPage(StandInServer.Request r) {
        String title = "user".equals(r.param("licence")) ? "用户注册服务协议"
                : "privacy".equals(r.param("licence")) ? "用户隐私协议" : null;
        if (!"agreement".equals(r.param("page")) || title == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>本页由本机的代用服务器提供。</p></body></html>";
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).toString();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
