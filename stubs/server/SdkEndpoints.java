package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's SDK server (sign-in, billing, feedback and upload endpoints that OMDataManager calls): a
 * plain stand-in, not the real service. It reads the bodies in the wire form of the native stand-in (Base64 of the
 * JSON, header security_sign: base64) or as form fields, checks md5_sign as RequestParams computes it, and answers
 * from the state it keeps: accounts (guest by device, phone with the codes it issued, email and password, channel
 * logins) and their tokens, orders (created unpaid; only a test's {@link #markPaid} pays one), questions and their
 * replies, user config, pay items, the device json, play time and the uploads. Its own content, the FAQs and the
 * ways to pay, is read at start from content.json beside it; each SMS code it sends is printed, as the user's phone
 * would show it.
 * Replies are {"code","message","data"}; code 1 is success.
 */
public final class SdkEndpoints {

    static final int OK = 1;
    static final Gson GSON = new Gson();
    static final Random RANDOM = new Random();
    static final AtomicInteger IDS = new AtomicInteger(10000);

    static final class Account {
        String user_id, nick_name, user_token;
        int is_yk, is_account, is_register, authentication_status;
        transient String phone, email, password, real_name, id_number, crm_name, crm_number;
        transient LocalDate playDay;
        transient long playSeconds;
    }

    static final class Order {
        String userId, thirdOrder;
        boolean paid;
    }

    static final class Question {
        int id, status;
        String userId, title;
        final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Login keys ("device:..", "phone:..", "email:..", "<platform>:<token>", "code9:..") to user ids. */
    static final Map<String, String> LOGINS = new ConcurrentHashMap<>();
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<Integer, Question> QUESTIONS = new ConcurrentHashMap<>();
    static final Map<String, int[]> USER_CONFIG = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> FAQS = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> PAY_ITEMS = new CopyOnWriteArrayList<>();
    static final Map<String, List<Map<String, String>>> UPLOADS = new ConcurrentHashMap<>();
    static volatile String deviceJson;
    static volatile long deviceJsonUpdatedAt;

    interface Call {
        Object answer(Map<String, String> p, Account user) throws Exception;
    }

    static void register() throws java.io.IOException {
        loadContent();
        sdk("user.sendSmsCode", false, (p, u) -> {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            CODES.put(p.get("phone"), code);
            System.out.println("sms " + p.get("phone") + ": " + code);  // the message on the user's phone
            return null;
        });
        sdk("user.loginV4", false, (p, u) -> {
            JsonObject data = JsonParser.parseString(p.get("data")).getAsJsonObject();
            String phone = data.get("phone").getAsString();
            if (!useCode(phone, data.get("code").getAsString())) return fail(20025, "verification code error");
            return login("phone:" + phone, a -> a.phone = phone);
        });
        sdk("user.guestLogin", false, (p, u) -> login("device:" + p.get("device_id"), a -> a.is_yk = 1));
        sdk("user.accountLogin", false, (p, u) -> {
            String id = LOGINS.get("email:" + p.get("email"));
            Account a = id == null ? null : ACCOUNTS.get(id);
            if (a == null || !a.password.equals(p.get("password"))) return fail(20003, "account or password error");
            return login("email:" + a.email, null);
        });
        sdk("user.aliyunPhoneLogin", false, (p, u) -> login(p.get("platform") + ":" + p.get("token"), null));
        sdk("user.code9Login", false, (p, u) -> {
            // the channel's login result: its user (open_id) and that login's access_token
            JsonObject result = JsonParser.parseString(p.getOrDefault("login_result", "{}")).getAsJsonObject();
            if (!result.has("open_id") || !result.has("access_token") || result.get("access_token").isJsonNull()) return fail(150005, "channel login invalid");
            return login("code9:" + p.get("login_type") + ":" + result.get("open_id").getAsString(), null);
        });
        sdk("user.bindPhone", true, (p, u) -> {
            if (!u.user_id.equals(p.get("user_id"))) return fail(10002, "user mismatch");
            String key;
            if ("phone_code".equals(p.get("platform"))) {
                JsonObject data = JsonParser.parseString(p.get("token")).getAsJsonObject();
                String phone = data.get("phone").getAsString();
                if (!useCode(phone, data.get("code").getAsString())) return fail(20025, "verification code error");
                key = "phone:" + phone;
                u.phone = phone;
            } else {
                key = p.get("platform") + ":" + p.get("token");
            }
            if (LOGINS.putIfAbsent(key, u.user_id) != null && !LOGINS.get(key).equals(u.user_id)) {
                return fail(20009, "user already exists");
            }
            u.is_yk = 0;
            return u;
        });
        sdk("user.ykSetAccount", true, (p, u) -> {
            if (!u.user_id.equals(p.get("user_id"))) return fail(10002, "user mismatch");
            if (LOGINS.putIfAbsent("email:" + p.get("email"), u.user_id) != null) return fail(20025, "account already exists");
            u.email = p.get("email");
            u.password = p.get("password");
            u.is_yk = 0;
            u.is_account = 1;
            return u;
        });
        sdk("user.editPwdByOld", true, (p, u) -> {
            if (u.password == null || !u.password.equals(p.get("old_password"))) return fail(20006, "old password error");
            u.password = p.get("new_password");
            return u;
        });
        sdk("user.editIdCheck", true, (p, u) -> {
            String id = p.get("id_number");
            if (p.get("real_name") == null || birthDate(id) == null) return fail(20030, "id number error");
            u.real_name = p.get("real_name");
            u.id_number = id;
            u.authentication_status = 1;
            return u;
        });
        sdk("user.addictionTime", true, SdkEndpoints::addictionTime);
        sdk("user.getUserConfig", true, (p, u) -> {
            int[] c = USER_CONFIG.getOrDefault(u.user_id, new int[2]);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("debugStatus", c[0]);
            data.put("h5PayStatus", c[1]);
            return data;
        });
        sdk("pay.getPayList", true, (p, u) -> PAY_ITEMS);
        sdk("pay.getH5PayList", true, (p, u) -> PAY_ITEMS);
        sdk("pay.order", true, (p, u) -> {
            Order order = new Order();
            order.userId = u.user_id;
            String number = "SDK" + IDS.incrementAndGet();
            ORDERS.put(number, order);
            return Map.of("pay_order_number", number);
        });
        // the SDK's H5 pay page (OMChooseWebActivity) shows its order; the channel's page takes order_id
        StandInServer.Endpoint channelPayPage = StandInServer.endpoint("pay.pay");
        StandInServer.register("pay.pay", r -> {
            Order order = ORDERS.get(r.param("pay_order_number"));
            if (order == null) return channelPayPage == null ? null : channelPayPage.handle(r);
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + r.param("pay_type") + "</h3><p>订单号："
                    + r.param("pay_order_number") + "</p><p>状态：" + (order.paid ? "已支付" : "待支付") + "</p></body></html>";
        });
        sdk("pay.check", true, (p, u) -> {
            Order order = ORDERS.get(p.get("pay_order_number"));
            if (order == null || !order.userId.equals(u.user_id)) return fail(30001, "order not found");
            if (!order.paid) return fail(30002, "order not paid");
            order.thirdOrder = p.get("order_number");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pay_order_number", p.get("pay_order_number"));
            data.put("order_number", order.thirdOrder);
            data.put("pay_status", 5);
            data.put("pay_game_status", 4);
            return data;
        });
        sdk("question.submit", true, (p, u) -> {
            Question q = new Question();
            q.id = IDS.incrementAndGet();
            q.userId = u.user_id;
            q.title = p.get("title");
            q.messages.add(message(p.get("message"), 0, null));
            QUESTIONS.put(q.id, q);
            return null;
        });
        sdk("question.submitAgain", true, (p, u) -> {
            Question q = question(p, u);
            if (q == null) return fail(40400, "question not found");
            q.messages.add(message(p.get("message"), 0, p.get("image")));
            q.status = 0;
            return null;
        });
        sdk("question.getMyQuestion", true, (p, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : QUESTIONS.values()) {
                if (!q.userId.equals(u.user_id)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", q.id);
                row.put("title", q.title);
                row.put("status", q.status);
                list.add(row);
            }
            return list;
        });
        sdk("question.getQuestionInfo", true, (p, u) -> {
            Question q = question(p, u);
            return q == null ? fail(40400, "question not found") : q.messages;
        });
        sdk("question.getFaqList", false, (p, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> faq : FAQS) {
                if (faq.get("type_id").toString().equals(p.get("type_id"))) list.add(faq);
            }
            return list;
        });
        StandInServer.register("/faq", r -> {
            Map<String, Object> faq = FAQS.get(Integer.parseInt(r.param("id")));
            return "<html><body><h3>" + faq.get("title") + "</h3><p>" + faq.get("body") + "</p></body></html>";
        });
        sdk("device.getDeviceJsonInfo", false, (p, u) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("json_url", deviceJson == null ? "" : host() + "deviceJson?v=" + deviceJsonUpdatedAt);
            data.put("updated_at", deviceJsonUpdatedAt);
            return data;
        });
        StandInServer.register("/deviceJson", r -> deviceJson);
        for (String upload : new String[]{"user.uploadUserInfo", "user.uploadLog", "user.updateAdjustAdid", "user.updatePushToken"}) {
            sdk(upload, false, (p, u) -> {
                UPLOADS.computeIfAbsent(upload, k -> new CopyOnWriteArrayList<>()).add(p);
                return null;
            });
        }
        // the event collector: the config's x_url, until the game sets its own
        StandInServer.register("/", r -> {
            UPLOADS.computeIfAbsent("xevent", k -> new CopyOnWriteArrayList<>()).add(r.params);
            return GSON.toJson(reply(OK, "success", null));
        });
        crm("crm.checkVip", (p, u) -> {
            Map<String, Object> answer = reply(OK, "success", null);
            answer.put("isAuth", u.crm_number == null ? 1 : 0);
            return new Raw(answer);
        });
        crm("crm.sendSms", (p, u) -> {
            CODES.put("crm:" + p.get("auth_number"), String.valueOf(100000 + RANDOM.nextInt(900000)));
            return null;
        });
        crm("crm.submitAuth", (p, u) -> {
            if (p.get("auth_name") == null || p.get("auth_number") == null) return fail(20030, "auth info missing");
            u.crm_name = p.get("auth_name");
            u.crm_number = p.get("auth_number");
            return null;
        });
    }

    // ----- test hooks (plain Java, never HTTP) -----

    /** Marks an order paid, as the billing service would after a real payment. */
    public static void markPaid(String payOrderNumber) {
        ORDERS.get(payOrderNumber).paid = true;
    }

    /** The last code the SMS service sent to this phone, or null. */
    public static String smsCode(String phone) {
        return CODES.get(phone);
    }

    /** Customer service answers a question: a system row, and the question is processed. */
    public static void reply(int questionId, String message) {
        Question q = QUESTIONS.get(questionId);
        q.messages.add(message(message, 1, null));
        q.status = 2;
    }

    public static void setUserConfig(String userId, int debugStatus, int h5PayStatus) {
        USER_CONFIG.put(userId, new int[]{debugStatus, h5PayStatus});
    }

    public static void setDeviceJson(String json) {
        deviceJson = json;
        deviceJsonUpdatedAt = System.currentTimeMillis() / 1000;
    }

    public static synchronized void addFaq(int typeId, String title, String body) {
        Map<String, Object> faq = new LinkedHashMap<>();
        faq.put("type_id", typeId);
        faq.put("title", title);
        faq.put("web_url", host() + "faq?id=" + FAQS.size());
        faq.put("body", body);
        FAQS.add(faq);
    }

    /** A way to pay that the pay lists offer. */
    public static synchronized void addPayItem(String payType, String icon) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pay_type", payType);
        item.put("icon", icon);
        PAY_ITEMS.add(item);
    }

    /** What the upload endpoints received, by method ("user.uploadLog", "xevent", ...). */
    public static List<Map<String, String>> uploads(String method) {
        return UPLOADS.getOrDefault(method, new ArrayList<>());
    }

    /** The server's own content (stubs/server/content.json): the FAQs of each type and the ways to pay. */
    private static void loadContent() throws java.io.IOException {
        JsonObject content = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (com.google.gson.JsonElement e : content.getAsJsonArray("faqs")) {
            JsonObject faq = e.getAsJsonObject();
            addFaq(faq.get("type_id").getAsInt(), faq.get("title").getAsString(), faq.get("body").getAsString());
        }
        for (com.google.gson.JsonElement e : content.getAsJsonArray("pay_items")) {
            JsonObject item = e.getAsJsonObject();
            addPayItem(item.get("pay_type").getAsString(), host() + item.get("icon").getAsString());
        }
    }

    // ----- the server's rules -----

    /** Play time: unverified users get 60 minutes; verified minors 90 a day; adults play freely. */
    private static Object addictionTime(Map<String, String> p, Account u) {
        long now = System.currentTimeMillis() / 1000;
        long last = Long.parseLong(p.getOrDefault("server_time", "0"));
        if (!LocalDate.now().equals(u.playDay)) {
            u.playDay = LocalDate.now();
            u.playSeconds = 0;
        }
        if (last > 0 && now > last) u.playSeconds += Math.min(now - last, 420);
        long minutes = u.playSeconds / 60;
        int code;
        if (u.authentication_status == 0) {
            code = minutes >= 60 ? 40011 : minutes >= 50 ? 40013 : 40010;
        } else if (birthDate(u.id_number).plusYears(18).isAfter(LocalDate.now())) {
            code = minutes >= 90 ? 40008 : minutes >= 80 ? 40014 : OK;
        } else {
            code = OK;
        }
        Map<String, Object> answer = reply(code, code == OK ? "success" : "play time limited", null);
        answer.put("serverTime", now);
        return new Raw(answer);
    }

    /** The birth date of an 18-character id number, or null if it is not one. */
    private static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return null;
        try {
            return LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    private static boolean useCode(String phone, String code) {
        return code != null && CODES.remove(phone, code);
    }

    interface Setup {
        void apply(Account account);
    }

    /** Finds or creates the account of a login key and gives it a fresh token. */
    private static synchronized Account login(String key, Setup setup) {
        String id = LOGINS.get(key);
        Account a = id == null ? null : ACCOUNTS.get(id);
        if (a == null) {
            a = new Account();
            a.user_id = String.valueOf(IDS.incrementAndGet());
            a.nick_name = "player" + a.user_id;
            a.is_register = 1;
            if (setup != null) setup.apply(a);
            ACCOUNTS.put(a.user_id, a);
            LOGINS.put(key, a.user_id);
        } else {
            a.is_register = 0;
            TOKENS.remove(a.user_token);
        }
        a.user_token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(a.user_token, a.user_id);
        return a;
    }

    private static Question question(Map<String, String> p, Account u) {
        Question q = QUESTIONS.get(Integer.parseInt(p.getOrDefault("question_id", "0")));
        return q != null && q.userId.equals(u.user_id) ? q : null;
    }

    private static Map<String, Object> message(String text, int type, String pic) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", text);
        m.put("message_type", type);
        m.put("pics", pic == null ? new ArrayList<>() : List.of(pic));
        return m;
    }

    // ----- wire form -----

    /** A reply that is sent as it is, not wrapped in data. */
    static final class Raw {
        final Map<String, Object> json;

        Raw(Map<String, Object> json) {
            this.json = json;
        }
    }

    static Raw fail(int code, String message) {
        return new Raw(reply(code, message, null));
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("message", message);
        if (data != null) json.put("data", data);
        return json;
    }

    private static void sdk(String method, boolean needsUser, Call call) {
        StandInServer.Endpoint endpoint = r -> {
            Map<String, String> p = params(r);
            if (!signed(p)) return GSON.toJson(reply(10001, "sign error", null));
            Account user = ACCOUNTS.get(TOKENS.getOrDefault(r.headers.getOrDefault("user-token", ""), ""));
            if (needsUser && user == null) return GSON.toJson(reply(10002, "token invalid, please log in", null));
            return answer(call.answer(p, user));
        };
        StandInServer.Endpoint channel = StandInServer.endpoint(method);
        // pay.order and pay.check are the channel server's methods too: the SDK's requests carry http-token
        StandInServer.register(method, channel == null ? endpoint
                : r -> (r.headers.containsKey("http-token") ? endpoint : channel).handle(r));
    }

    /** The CRM takes the game body (no md5_sign): the user is its sdkUserId. */
    private static void crm(String method, Call call) {
        StandInServer.register(method, r -> {
            Map<String, String> p = params(r);
            Account user = ACCOUNTS.get(p.getOrDefault("sdkUserId", ""));
            return user == null ? GSON.toJson(reply(10002, "user unknown", null)) : answer(call.answer(p, user));
        });
    }

    private static String answer(Object answer) {
        return GSON.toJson(answer instanceof Raw ? ((Raw) answer).json : reply(OK, "success", answer));
    }

    /** The signed fields: Base64 JSON (security_sign: base64), multipart form parts, or the form. */
    static Map<String, String> params(StandInServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        Map<String, String> p = new HashMap<>();
        if ("base64".equals(r.headers.get("security_sign"))) {
            JsonObject json = JsonParser.parseString(new String(Base64.getDecoder().decode(r.body),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : json.keySet()) p.put(key, json.get(key).getAsString());
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0) continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4, part.length() - 2);
                if (part.substring(0, head).contains("filename=")) {
                    p.put(key, "data:image/*;base64," + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    p.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            p.putAll(r.params);
        }
        p.remove("method");
        return p;
    }

    /** md5 of the non-empty values sorted by key, then the sdkSecret, as RequestParams signs them. */
    static boolean signed(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("md5_sign") && !e.getValue().isEmpty() && !e.getKey().equals("image")) sb.append(e.getValue());
        }
        byte[] hash = MessageDigest.getInstance("MD5").digest((sb.toString().trim() + config("sdkSecret")).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        return hex.toString().equals(p.get("md5_sign"));
    }

    static String host() {
        return config("sdkHost");
    }

    /** A value of the SDK's config asset, which the app reads too. */
    static String config(String key) {
        try {
            String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/omg_sdk_config.json")),
                    StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
