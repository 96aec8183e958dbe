// Stand-in for the app's backend: HTTP API and OSS-style file store on one loopback port, the IM WebSocket over TLS on
// another (mockwebserver).
package com.welverex.sns.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.server.StubState.Moment;
import com.welverex.sns.server.StubState.Msg;
import com.welverex.sns.server.StubState.Order;
import com.welverex.sns.server.StubState.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.welverex.sns.server.StubState.find;
import static com.welverex.sns.server.StubState.map;

public class StubServer {

    /** Password of the IM socket's key store. */
    public static final String STORE_PASSWORD = "stubserver";

    private final MockWebServer web = new MockWebServer();
    private final MockWebServer im = new MockWebServer();
    private final File keyStore;
    private final StubState state = new StubState();
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private StubServer() throws IOException {
        keyStore = File.createTempFile("stub-im", ".p12");
        keyStore.deleteOnExit();
    }

    /** Starts the server on free loopback ports: the HTTP API and file store on one, the IM socket (wss) on another. */
    public static StubServer start() throws IOException {
        final StubServer server = new StubServer();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.handle(request);
            }
        };
        server.web.setDispatcher(dispatcher);
        server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        server.state.base = "http://127.0.0.1:" + server.web.getPort();
        server.im.setDispatcher(dispatcher);
        server.im.useHttps(server.tls(), false);
        server.im.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * A self-signed certificate for 127.0.0.1, made by the JDK's keytool into keyStore, and the socket factory that
     * serves it.
     */
    private SSLSocketFactory tls() throws IOException {
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "im", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD).inheritIO().start();
        try {
            if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keyStore)) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:PORT. */
    public String url() {
        return state.base;
    }

    /** The IM socket's port (wss://127.0.0.1:PORT). */
    public int imPort() {
        return im.getPort();
    }

    /** The PKCS12 store (password STORE_PASSWORD) whose certificate a client trusts to reach the IM socket. */
    public File keyStore() {
        return keyStore;
    }

    /** The file store's endpoint for the OSS SDK: a host name, as the SDK sends no Host header for an IP endpoint. */
    public String ossEndPoint() {
        return "http://localhost:" + web.getPort();
    }

    public void shutdown() throws IOException {
        im.shutdown();
        web.shutdown();
    }

    /** The code the server "sent" by SMS for this phone, or null. */
    public synchronized String phoneCode(String phone) {
        return state.phoneCodes.get(phone);
    }

    /** Registers a logged-in user (a peer for chats); returns {uid, token}. */
    public synchronized String[] addUser(String nickname) {
        User u = state.newUser(null);
        u.nickname = nickname;
        return new String[]{u.uid, state.login(u)};
    }

    /** Posts a moment for a user, as the API stores it; returns its id. */
    public synchronized String addMoment(String uid, String content, String... imgs) {
        Map<String, String> p = new HashMap<>();
        p.put("content", content);
        p.put("imgs", String.join(",", imgs));
        addMoment(p, state.users.get(uid));
        return String.valueOf(state.moments.get(state.moments.size() - 1).id);
    }

    public String customServiceUid() {
        return state.serviceUid();
    }

    /** Hands in a text message from one user to another, as the API stores it; returns its id. */
    public synchronized String sendText(String fromUid, String toUid, String text) {
        Msg m = state.addMessage(fromUid, toUid, "text", text, 0, null);
        deliver(m);
        return String.valueOf(m.id);
    }

    /** Hands in a gift sent in a chat (as the live room sends it), stored and pushed like a message; returns its id. */
    public synchronized String sendGift(String fromUid, String toUid, String giftId) {
        Map<String, String> gift = find(state.gifts, "gift_id", giftId);
        Msg m = state.addMessage(fromUid, toUid, "gift", "[礼物]", 0, map("gift_id", giftId, "name", gift.get("name"),
                "icon", state.abs("img/gift_" + giftId + ".png")));
        deliver(m);
        return String.valueOf(m.id);
    }

    /** Pushes one frame {"type":..,"data":..} to a user's IM sockets, as the call and live services do. */
    public synchronized void pushFrame(String uid, String type, Object data) {
        push(uid, map("type", type, "data", data));
    }

    /** True while the user has a logged-in IM socket. */
    public synchronized boolean online(String uid) {
        return sockets.containsKey(uid) && !sockets.get(uid).isEmpty();
    }

    /** How many messages from one user to another are still unread. */
    public synchronized int unread(String uid, String fromUid) {
        return unread(state.users.get(uid), fromUid);
    }

    /** The form parameters of the last call to an API path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path.toLowerCase(Locale.ROOT));
    }

    /** Creates an unpaid order for a recharge or VIP package, as the pay page does; returns its id. */
    public synchronized String placeOrder(String uid, String packageId) {
        return order(state.users.get(uid), packageId).id;
    }

    /** Marks an order paid (payment happens outside the app): credits the coins or the VIP days. */
    public synchronized boolean markPaid(String orderId) {
        Order o = state.orders.get(orderId);
        if (o == null || o.paid || "ad".equals(o.kind)) {
            return false;
        }
        o.paid = true;
        User u = state.users.get(o.uid);
        Map<String, String> pack = find("coin".equals(o.kind) ? state.recharge : state.vip, "id", o.packageId);
        if ("coin".equals(o.kind)) {
            u.coin += Integer.parseInt(pack.get("coin"));
        } else {
            long days = Long.parseLong(pack.get("days"));
            u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + days * 86400000L;
            u.svip |= "2".equals(pack.get("type"));
        }
        u.systemUnread++;
        return true;
    }

    public synchronized int coins(String uid) {
        return state.users.get(uid).coin;
    }

    public synchronized boolean ownsPet(String uid, String petId) {
        return state.users.get(uid).pets.contains(petId);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(state.feedback);
    }

    public synchronized List<Map<String, String>> complaints() {
        return new ArrayList<>(state.complaints);
    }

    /** Puts the app under store review ("1") or out of it ("0"), as the operator's console does. */
    public synchronized void setAndroidState(String androidState) {
        state.config.getAsJsonObject("android").addProperty("android_state", androidState);
        state.config.getAsJsonObject("config").addProperty("android_state", androidState);
    }

    /** Publishes a new app version (its versionCode); the config's upgrade url serves its APK. */
    public synchronized void publishVersion(String versionCode) {
        state.config.getAsJsonObject("upgrade").addProperty("version", versionCode);
        state.config.getAsJsonObject("upgrade").addProperty("version_name", "1.0." + versionCode);
    }

    // ---- dispatch ----

    private MockResponse handle(RecordedRequest request) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new ImSocket());
        }
        String target = request.getPath();
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target.substring(1) : target.substring(1, q));
        Map<String, String> p = form(q < 0 ? "" : target.substring(q + 1));
        String lower = path.toLowerCase(Locale.ROOT);
        synchronized (this) {
            if ("PUT".equals(request.getMethod())) {
                return putObject(path, request);
            }
            if (lower.equals("api/user.file/sign")) {
                return json(sign(p));
            }
            if (lower.startsWith("api/")) {
                p.putAll(form(request.getBody().readUtf8()));
                return json(api(lower, p));
            }
            return getFile(lower, path, p);
        }
    }

    /** Answers one API call; the routes in {@link #OPEN} need no login. */
    private Object api(String path, Map<String, String> p) {
        User me = state.auth(p.get("uid"), p.get("token"));
        lastParams.put(path, new HashMap<>(p));
        Route route = routes.get(path);
        if (route == null) {
            return err("404", "unknown path " + path);
        }
        if (me == null && !OPEN.contains(path)) {
            return err("1001", "登录已失效，请重新登录");
        }
        return route.answer(p, me);
    }

    private interface Route {
        Object answer(Map<String, String> p, User me);
    }

    private static final List<String> OPEN = Arrays.asList("api/user.info/getandroidstate", "api/user.info/getconfig",
            "api/user.account/getphonecode", "api/user.account/loginbyphone", "api/user.account/loginbythird",
            "api/pet.pet/lists", "api/pet.pet/hotrank", "api/pet.pet/detail", "api/home.banner/lists",
            "api/home.notice/lists", "api/room.gift/lists", "api/third.moments/listmoments");

    private final Map<String, Route> routes = new HashMap<>();

    {
        routes.put("api/user.info/getandroidstate", (p, me) -> ok(state.config.get("android")));
        routes.put("api/user.info/getconfig", (p, me) -> config());
        routes.put("api/user.account/getphonecode", (p, me) -> phoneCode(p));
        routes.put("api/user.account/loginbyphone", (p, me) -> loginByPhone(p));
        routes.put("api/user.account/loginbythird", (p, me) -> loginByThird(p));
        routes.put("api/user.account/logout", (p, me) -> {
            state.tokens.remove(p.get("token"));
            return ok(null);
        });
        routes.put("api/user.account/cancellation", (p, me) -> {
            me.cancelled = true;
            state.tokens.values().removeAll(Collections.singleton(me.uid));
            return ok(null);
        });
        routes.put("api/user.info/getinfo", this::getInfo);
        routes.put("api/user.info/update", this::update);
        routes.put("api/user.info/feedback", (p, me) -> store(p, state.feedback, me, "content", "images", "contact"));
        routes.put("api/room.live/complain", (p, me) -> store(p, state.complaints, me, "content", "room_id", "room_type",
                "to_uid", "title", "images"));
        routes.put("api/room.live/heart", (p, me) -> err("1", "房间不存在"));
        routes.put("api/pet.pet/lists", (p, me) -> ok(map("list", page(petRows(me, p.get("type")), p, false))));
        routes.put("api/pet.pet/hotrank", this::hotRank);
        routes.put("api/pet.pet/mypet", this::myPets);
        routes.put("api/pet.pet/detail", this::petDetail);
        routes.put("api/pet.pet/buy", this::buyPet);
        routes.put("api/pet.pet/openpet", this::openPet);
        routes.put("api/home.banner/lists", (p, me) -> banners(p));
        routes.put("api/home.notice/lists", (p, me) -> notices(p));
        routes.put("api/room.gift/lists", (p, me) -> gifts(p));
        routes.put("api/wallet.recharge/package", (p, me) -> ok(map("coin", String.valueOf(me.coin),
                "list", state.recharge, "wxpayReferer", state.base)));
        routes.put("api/wallet.recharge/vippackage", (p, me) -> ok(map("isVip", me.isVip() ? "1" : "0",
                "is_svip", me.isVip() && me.svip ? "1" : "0", "list", state.vip, "wxpayReferer", state.base)));
        routes.put("api/wallet.recharge/scrollrechargerecord", (p, me) -> rechargeRecord(p));
        routes.put("api/wallet.recharge/ttad", (p, me) -> ttAd(me));
        routes.put("api/pet.task/lists", (p, me) -> tasks(me));
        routes.put("api/pet.task/signlist", (p, me) -> signList(me));
        routes.put("api/pet.task/sign", this::sign);
        routes.put("api/pet.task/storecomment", (p, me) -> storeComment(me));
        routes.put("api/pet.task/invite", (p, me) -> invite(me));
        routes.put("api/third.moments/listmoments", this::listMoments);
        routes.put("api/third.moments/addmoments", this::addMoment);
        routes.put("api/third.moments/love", (p, me) -> love(p, me, true));
        routes.put("api/third.moments/cancellove", (p, me) -> love(p, me, false));
        routes.put("api/third.moments/addcomment", this::addComment);
        routes.put("api/third.moments/delmoments", this::delMoment);
        routes.put("api/room.message/lists", this::history);
        routes.put("api/room.message/sendtext", (p, me) -> send(p, me, "text", p.get("message"), map()));
        routes.put("api/room.message/sendvoice", (p, me) -> send(p, me, "voice", "[语音]",
                map("voice_url", p.get("voice_url"), "voice_time", p.get("voice_time"))));
        routes.put("api/room.message/sendimage", (p, me) -> send(p, me, "image", "[图片]", image(p, null)));
        routes.put("api/room.message/sendprivateimage", (p, me) -> send(p, me, "private_image", "[私密照片]", image(p, null)));
        routes.put("api/room.message/sendburnimage", (p, me) -> send(p, me, "burn", "[阅后即焚]", image(p, "0")));
        routes.put("api/room.message/burn", this::burn);
        routes.put("api/room.message/istip", (p, me) -> ok(map("is_tip", !me.tipClosed && state.chatCost(me) > 0 ? "1" : "0")));
        routes.put("api/room.message/closetip", (p, me) -> {
            me.tipClosed = true;
            return ok(null);
        });
        routes.put("api/room.message/getcontactstatus", this::contactStatus);
        routes.put("api/room.message/sendfaq", (p, me) -> sendFaq(me));
        routes.put("api/room.message/getchatlist", this::chatList);
        routes.put("api/room.greet/lists", (p, me) -> ok(map("list", page(rows(state.greets), p, false))));
        routes.put("api/room.greet/greet", this::greet);
        routes.put("api/system.msg/msg_count", (p, me) -> msgCount(me));
    }

    // ---- envelope, paging ----

    private static Map<String, Object> ok(Object data) {
        return ok(data, "success");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return map("code", "0", "msg", msg, "data", data);
    }

    private static Map<String, Object> err(String code, String msg) {
        return map("code", code, "msg", msg, "data", null);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Rows (already in answer order) after the cursor _request_id, at most _rows of them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p,
                                                  boolean descending) {
        String cursor = p.get("_request_id");
        int max = empty(p.get("_rows")) ? 20 : Integer.parseInt(p.get("_rows").trim());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            long id = Long.parseLong(String.valueOf(row.get("_request_id")));
            boolean after = empty(cursor) || "0".equals(cursor)
                    || (descending ? id < Long.parseLong(cursor) : id > Long.parseLong(cursor));
            if (after && out.size() < max) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> rows(List<Map<String, String>> seed) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> s : seed) {
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("_request_id", s.get("id"));
            out.add(row);
        }
        return out;
    }

    // ---- users ----

    /** The config, with the domain keys pointing back at this server. */
    private Object config() {
        JsonObject c = state.config.getAsJsonObject("config").deepCopy();
        for (String key : new String[]{"apiBackUpDomain", "webImBackUpDomain", "ossHost", "oss_host"}) {
            c.addProperty(key, state.base);
        }
        c.addProperty("ossEndPoint", ossEndPoint());
        c.addProperty("oss_endpoint", ossEndPoint());
        c.addProperty("imBackUpDomain", "127.0.0.1");
        c.addProperty("backUpPort", String.valueOf(im.getPort()));
        c.addProperty("ossBucket", state.cfg("bucket"));
        c.addProperty("oss_bucket", state.cfg("bucket"));
        c.addProperty("custom_service", state.serviceUid());
        c.add("upgrade", absolute("upgrade", "url"));
        c.add("home_floating_window", absolute("home_floating_window", "image", "url"));
        return ok(c);
    }

    private JsonObject absolute(String name, String... keys) {
        JsonObject o = state.config.getAsJsonObject(name).deepCopy();
        for (String key : keys) {
            o.addProperty(key, state.abs(o.get(key).getAsString()));
        }
        return o;
    }

    private Object phoneCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return err("1", "请输入正确的手机号");
        }
        String code = String.format(Locale.ROOT, "%04d", state.random.nextInt(10000));
        state.phoneCodes.put(phone, code);
        return ok(null, "验证码已发送");
    }

    private Object loginByPhone(Map<String, String> p) {
        String phone = p.get("phone");
        String code = state.phoneCodes.get(phone);
        if (code == null || !code.equals(p.get("code"))) {
            return err("1003", "验证码错误");
        }
        state.phoneCodes.remove(phone);
        User u = state.users.get(state.phoneUids.get(phone));
        if (u == null || u.cancelled) {
            u = state.newUser(phone);
            u.inviter = p.get("invite_uid");
            state.phoneUids.put(phone, u.uid);
        }
        return loggedIn(u);
    }

    private Object loginByThird(Map<String, String> p) {
        if (empty(p.get("openid"))) {
            return err("1", "授权失败，请重试");
        }
        String key = p.get("type") + ":" + p.get("openid");
        User u = state.users.get(state.thirdUids.get(key));
        if (u != null && u.cancelled) {
            if (empty(p.get("handle"))) {
                return err("1028", "该账号已注销，是否恢复原账号？");
            }
            if ("old".equals(p.get("handle"))) {
                u.cancelled = false;
            } else {
                u = null;
            }
        }
        if (u == null) {
            u = state.newUser(null);
            u.inviter = p.get("invite_uid");
            state.thirdUids.put(key, u.uid);
        }
        return loggedIn(u);
    }

    private Object loggedIn(User u) {
        Map<String, Object> info = state.userInfo(u, true);
        info.put("token", state.login(u));
        return ok(info, "登录成功");
    }

    private Object getInfo(Map<String, String> p, User me) {
        String uid = empty(p.get("to_uid")) ? me.uid : p.get("to_uid");
        User u = state.users.get(uid);
        if (u == null || u.cancelled) {
            return err("1", "用户不存在");
        }
        return ok(state.userInfo(u, u == me));
    }

    private Object update(Map<String, String> p, User me) {
        if (p.containsKey("nickname")) {
            String nickname = p.get("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 16) {
                return err("1", "昵称长度为1-16个字");
            }
            me.nickname = nickname;
        }
        if (!empty(p.get("birthday"))) {
            String[] ymd = p.get("birthday").trim().split("-");
            LocalDate birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            if (birthday.isAfter(LocalDate.now())) {
                return err("1", "生日不能晚于今天");
            }
            me.birthday = birthday.toString();
            me.age = String.valueOf(Period.between(birthday, LocalDate.now()).getYears());
        }
        if (!empty(p.get("sex"))) {
            me.sex = p.get("sex");
        }
        if (!empty(p.get("avatar"))) {
            me.avatar = p.get("avatar");
        }
        if (p.containsKey("text_signature")) {
            me.signature = p.get("text_signature");
        }
        return ok(state.userInfo(me, true), "修改成功");
    }

    private Object store(Map<String, String> p, List<Map<String, String>> into, User me, String... keys) {
        if (empty(p.get(keys[0]))) {
            return err("1", "请填写内容");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("uid", me.uid);
        for (String key : keys) {
            entry.put(key, p.containsKey(key) ? p.get(key) : "");
        }
        into.add(entry);
        return ok(null, "提交成功");
    }

    private Object sign(Map<String, String> p) {
        User u = state.auth(p.get("uid"), p.get("token"));
        if (u == null) {
            return map("StatusCode", 403, "ErrorCode", "InvalidToken", "ErrorMessage", "token invalid");
        }
        String token = state.newToken();
        // The token stays in stsTokens for good, so putObject still accepts it after the stated
        // Expiration. OSS refuses an expired STS security token.
        state.stsTokens.add(token);
        return map("StatusCode", 200, "AccessKeyId", "STS." + u.uid, "AccessKeySecret", state.newToken(),
                "SecurityToken", token, "Expiration",
                Instant.now().plusSeconds(3600).toString().replaceAll("\\.\\d+", ""));
    }

    // ---- pets ----

    private List<Map<String, Object>> petRows(User me, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> pet : state.pets) {
            boolean vip = "1".equals(pet.get("pet_type"));
            if ("1".equals(type) ? vip : !"3".equals(type) || !vip) {
                out.add(state.petRow(pet, me));
            }
        }
        return out;
    }

    private Object hotRank(Map<String, String> p, User me) {
        List<Map<String, Object>> rows = petRows(me, null);
        Collections.sort(rows, (a, b) -> Integer.parseInt((String) b.get("use_count"))
                - Integer.parseInt((String) a.get("use_count")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("pet_rank", String.valueOf(i + 1));
            rows.get(i).put("_request_id", String.valueOf(i + 1));
        }
        return ok(map("list", page(rows, p, false)));
    }

    private Object myPets(Map<String, String> p, User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < me.pets.size(); i++) {
            Map<String, Object> row = state.petRow(find(state.pets, "pet_id", me.pets.get(i)), me);
            boolean vip = "1".equals(row.get("pet_type"));
            row.put("is_expire", vip && !me.isVip() ? "1" : "0");
            row.put("pet_expire", vip ? StubState.date(me.vipUntil, "yyyy-MM-dd") : "永久");
            row.put("_request_id", String.valueOf(i + 1));
            rows.add(row);
        }
        return ok(map("list", page(rows, p, false)));
    }

    private Object petDetail(Map<String, String> p, User me) {
        Map<String, String> pet = find(state.pets, "pet_id", p.get("pet_id"));
        if (pet == null) {
            return err("1", "宠物不存在");
        }
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> row : petRows(me, null)) {
            if (!pet.get("pet_id").equals(row.get("pet_id")) && others.size() < 6) {
                others.add(row);
            }
        }
        return ok(map("info", state.petRow(pet, me), "list", others));
    }

    private Object buyPet(Map<String, String> p, User me) {
        Map<String, String> pet = find(state.pets, "pet_id", p.get("pet_id"));
        if (pet == null) {
            return err("1", "宠物不存在");
        }
        if (me.pets.contains(pet.get("pet_id"))) {
            return err("1", "您已领养该宠物");
        }
        int price = Integer.parseInt(pet.get("coin"));
        if ("1".equals(pet.get("pet_type")) && !me.isVip()) {
            return err("1010", "开通会员即可领养");
        }
        if (me.coin < price) {
            if ("0".equals(pet.get("pet_type")) && state.videosLeft(me) > 0) {
                me.videoCount++;
                return map("code", "1030", "msg", "观看视频领取金币", "data",
                        state.adOrder(me, price - me.coin, "金币"));
            }
            return err("1004", "金币不足");
        }
        me.coin -= price;
        me.pets.add(pet.get("pet_id"));
        return ok(map("surplus_coin", String.valueOf(me.coin)), "领养成功");
    }

    private Object openPet(Map<String, String> p, User me) {
        Map<String, String> pet = find(state.pets, "pet_id", p.get("pet_id"));
        if (pet == null || !me.pets.contains(pet.get("pet_id"))) {
            return err("1", "请先领养该宠物");
        }
        if ("1".equals(pet.get("pet_type")) && !me.isVip()) {
            return err("1010", "会员已过期");
        }
        String key = "pet/" + pet.get("pet_id") + "/pet" + pet.get("pet_id") + ".zip";
        if (!state.objects.containsKey(key)) {
            state.objects.put(key, state.frameZip(pet.get("name")));
        }
        return ok(map("pet_data", state.abs(key)));
    }

    // ---- home, gifts ----

    private Object banners(Map<String, String> p) {
        List<Map<String, Object>> rows = rows(state.banners);
        for (Map<String, Object> row : rows) {
            row.put("url", state.abs((String) row.get("url")));
            row.put("image", state.abs((String) row.get("image")));
        }
        return ok(map("list", page(rows, p, false)));
    }

    private Object notices(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : rows(state.notices)) {
            if (empty(p.get("cate")) || p.get("cate").equals(row.get("cate"))) {
                row.put("url", state.abs((String) row.get("url")));
                rows.add(row);
            }
        }
        return ok(map("list", page(rows, p, false), "can_off", state.cfg("notice_can_off")));
    }

    private Object gifts(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> gift : state.gifts) {
            Map<String, Object> row = new LinkedHashMap<>(gift);
            String id = gift.get("gift_id");
            row.put("icon", state.abs("img/gift_" + id + ".png"));
            row.put("requestId", id);
            row.put("_request_id", id);
            String zip = "";
            if ("1".equals(gift.get("giftType"))) {
                zip = "gift/" + id + "/gift" + id + ".zip";
                if (!state.objects.containsKey(zip)) {
                    state.objects.put(zip, state.frameZip(gift.get("name")));
                }
            }
            row.put("giftData", state.abs(zip));
            rows.add(row);
        }
        return ok(map("list", page(rows, p, false)));
    }

    // ---- wallet ----

    private Order order(User u, String packageId) {
        String kind = find(state.recharge, "id", packageId) != null ? "coin" : "vip";
        if ("vip".equals(kind) && find(state.vip, "id", packageId) == null) {
            throw new IllegalArgumentException("no package " + packageId);
        }
        return state.newOrder(u, kind, packageId, 0, "");
    }

    private Object rechargeRecord(Map<String, String> p) {
        int max = empty(p.get("_rows")) ? 20 : Integer.parseInt(p.get("_rows"));
        List<List<Map<String, Object>>> pages = new ArrayList<>();
        List<Order> paid = new ArrayList<>();
        for (Order o : state.orders.values()) {
            if (o.paid && !"ad".equals(o.kind)) {
                paid.add(0, o);
            }
        }
        for (int i = 0; i < paid.size() && i < max; i++) {
            Order o = paid.get(i);
            boolean coin = "coin".equals(o.kind);
            Map<String, String> pack = find(coin ? state.recharge : state.vip, "id", o.packageId);
            if (i % 2 == 0) {
                pages.add(new ArrayList<>());
            }
            pages.get(pages.size() - 1).add(map("nickname", state.users.get(o.uid).nickname,
                    "desc", coin ? "充值了" + pack.get("coin") + "金币" : "开通了" + pack.get("title"),
                    "type", coin ? "coin" : "vip"));
        }
        return ok(map("list", pages));
    }

    private Object ttAd(User me) {
        if (state.videosLeft(me) <= 0) {
            return err("1", "今日观看次数已用完");
        }
        me.videoCount++;
        return ok(state.adOrder(me, Integer.parseInt(find(state.tasks, "task_type", "video").get("coin")), "金币"));
    }

    // ---- tasks ----

    private Object tasks(User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> t : state.tasks) {
            String type = t.get("task_type");
            boolean done = "sign".equals(type) ? "2".equals(state.signStatus(me, state.signDay(me)[1]))
                    : "video".equals(type) ? state.videosLeft(me) <= 0 : "comment".equals(type) && me.commentDone;
            rows.add(map("task_type", t.get("task_type"), "title", t.get("title"), "desc", t.get("desc"),
                    "url", t.containsKey("url") ? t.get("url") : "", "can_click", done ? "0" : "1",
                    "task_btn_txt", done ? t.get("done_btn_txt") : t.get("task_btn_txt")));
        }
        return ok(map("list", rows));
    }

    private Object signList(User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int day = 1; day <= 8; day++) {
            rows.add(map("sign_day", String.valueOf(day), "sign_status", state.signStatus(me, day),
                    "coin", day == 8 ? String.valueOf(state.signBagCoin) : state.signCoins.get(day - 1)));
        }
        return ok(map("list", rows));
    }

    private Object sign(Map<String, String> p, User me) {
        int day = empty(p.get("sign_day")) ? 0 : Integer.parseInt(p.get("sign_day"));
        if (day < 1 || day > 8) {
            return err("1", "签到日期错误");
        }
        String status = state.signStatus(me, day);
        int coin = day == 8 ? state.signBagCoin : Integer.parseInt(state.signCoins.get(day - 1));
        Map<String, Object> order = map("order_no", "", "reward_amount", "0", "reward_name", "");
        if ("4".equals(status)) {
            order = state.adOrder(me, coin, "金币");
        } else if ("0".equals(status)) {
            me.coin += coin;
        } else {
            return err("1", "2".equals(status) ? "今日已签到" : "还不能签到");
        }
        me.signs.add(state.signDay(me)[0] + ":" + day);
        return ok(map("order_info", order, "coin", String.valueOf(coin)), "签到成功，获得" + coin + "金币");
    }

    private Object storeComment(User me) {
        if (me.commentDone) {
            return err("1", "已领取过好评奖励");
        }
        me.commentDone = true;
        int coin = Integer.parseInt(find(state.tasks, "task_type", "comment").get("coin"));
        me.coin += coin;
        return ok(map("coin", String.valueOf(coin)), "好评奖励" + coin + "金币");
    }

    private Object invite(User me) {
        int invited = 0;
        for (User u : state.users.values()) {
            invited += me.uid.equals(u.inviter) ? 1 : 0;
        }
        int coin = (invited - me.invitesPaid) * Integer.parseInt(find(state.tasks, "task_type", "invite").get("coin"));
        me.invitesPaid = invited;
        me.coin += coin;
        return ok(map("coin", String.valueOf(coin)), "已邀请" + invited + "人，获得" + coin + "金币");
    }

    // ---- moments ----

    private Moment moment(Map<String, String> p) {
        for (Moment m : state.moments) {
            if (String.valueOf(m.id).equals(p.get("moments_id"))) {
                return m;
            }
        }
        return null;
    }

    private Object listMoments(Map<String, String> p, User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = state.moments.size() - 1; i >= 0; i--) {
            Moment m = state.moments.get(i);
            User u = state.users.get(m.uid);
            rows.add(map("id", String.valueOf(m.id), "uid", m.uid, "nickname", u.nickname, "avatar", state.avatar(u),
                    "content", m.content, "imgs", m.imgs, "create_at", StubState.date(m.time, "yyyy-MM-dd HH:mm"),
                    "comment", m.comments, "comment_num", String.valueOf(m.comments.size()),
                    "love_count", String.valueOf(m.loves.size()),
                    "is_love", me != null && m.loves.contains(me.uid) ? "1" : "0", "_request_id", String.valueOf(m.id)));
        }
        return ok(map("list", page(rows, p, true)));
    }

    private Object addMoment(Map<String, String> p, User me) {
        if (empty(p.get("content")) && empty(p.get("imgs"))) {
            return err("1", "请输入内容或选择图片");
        }
        Moment m = new Moment();
        m.id = state.newId();
        m.time = System.currentTimeMillis();
        m.uid = me.uid;
        m.content = p.containsKey("content") ? p.get("content") : "";
        for (String img : empty(p.get("imgs")) ? new String[0] : p.get("imgs").split(",")) {
            m.imgs.add(img.trim());
        }
        state.moments.add(m);
        return ok(map("id", String.valueOf(m.id)), "发布成功");
    }

    private Object love(Map<String, String> p, User me, boolean love) {
        Moment m = moment(p);
        if (m == null) {
            return err("1", "动态不存在");
        }
        if (love) {
            m.loves.add(me.uid);
        } else {
            m.loves.remove(me.uid);
        }
        return ok(map("love_count", String.valueOf(m.loves.size())));
    }

    private Object addComment(Map<String, String> p, User me) {
        Moment m = moment(p);
        if (m == null) {
            return err("1", "动态不存在");
        }
        if (empty(p.get("content"))) {
            return err("1", "请输入评论内容");
        }
        m.comments.add(map("id", String.valueOf(state.newId()), "uid", me.uid, "nickname", me.nickname,
                "content", p.get("content").trim()));
        return ok(null, "评论成功");
    }

    private Object delMoment(Map<String, String> p, User me) {
        Moment m = moment(p);
        if (m == null || !m.uid.equals(me.uid)) {
            return err("1", "只能删除自己的动态");
        }
        state.moments.remove(m);
        return ok(null, "删除成功");
    }

    // ---- chat ----

    private static Map<String, Object> image(Map<String, String> p, String burnStatus) {
        Map<String, Object> info = map("image_url", p.get("image_url"), "image_width", p.get("image_width"),
                "image_height", p.get("image_height"));
        if (burnStatus != null) {
            info.put("status", burnStatus);
        }
        return info;
    }

    private Object send(Map<String, String> p, User me, String type, String text, Map<String, Object> info) {
        User to = state.users.get(p.get("to_uid"));
        if (to == null || to.cancelled) {
            return err("1", "用户不存在");
        }
        if (to == me) {
            return err("1", "不能和自己聊天");
        }
        if (empty(text) || info.containsValue(null)) {
            return err("1", "消息内容不能为空");
        }
        int cost = state.messageCost(me, to);
        if (me.coin < cost) {
            return err("1004", "金币不足");
        }
        me.coin -= cost;
        Msg m = state.addMessage(me.uid, to.uid, type, text, cost, info);
        deliver(m);
        return ok(map("id", String.valueOf(m.id), "coin", String.valueOf(me.coin)), "发送成功");
    }

    private Object history(Map<String, String> p, User me) {
        String peer = p.get("to_uid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            Msg m = state.messages.get(i);
            if ((m.from.equals(me.uid) && m.to.equals(peer)) || (m.from.equals(peer) && m.to.equals(me.uid))) {
                rows.add(map("_request_id", String.valueOf(m.id), "data", state.messageBody(m)));
            }
        }
        List<Map<String, Object>> page = page(rows, p, true);
        Collections.reverse(page);
        return ok(map("list", page));
    }

    private Object burn(Map<String, String> p, User me) {
        Msg m = empty(p.get("id")) ? null : state.message(Long.parseLong(p.get("id")));
        if (m == null || !"burn".equals(m.type) || !m.to.equals(me.uid)) {
            return err("1", "消息不存在");
        }
        m.info.put("status", "1");
        Object notice = map("type", "message.burn", "data", map("data", map("id", String.valueOf(m.id), "status", "1")));
        push(m.from, notice);
        push(m.to, notice);
        return ok(null);
    }

    private Object contactStatus(Map<String, String> p, User me) {
        String peer = p.get("to_uid");
        if (!state.users.containsKey(peer)) {
            return err("1", "用户不存在");
        }
        String status = state.hasSent(peer, me.uid) ? "1" : state.hasSent(me.uid, peer) ? "2" : "0";
        return ok(map("contactStatus", status));
    }

    private Object greet(Map<String, String> p, User me) {
        Map<String, String> phrase = find(state.greets, "id", String.valueOf(p.get("id")));
        User to = state.users.get(p.get("to_uid"));
        if (phrase == null || to == null || to == me) {
            return err("1", "打招呼失败");
        }
        deliver(state.addMessage(me.uid, to.uid, "text", phrase.get("content"), 0, null));
        return ok(null, "打招呼成功");
    }

    private Object sendFaq(User me) {
        JsonObject faq = state.config.getAsJsonObject("faq");
        Map<String, Object> info = state.gson.fromJson(faq, new TypeToken<Map<String, Object>>() {
        }.getType());
        deliver(state.addMessage(state.serviceUid(), me.uid, "custom_faq", faq.get("title").getAsString(), 0, info));
        return ok(null);
    }

    private Object chatList(Map<String, String> p, User me) {
        Map<String, Msg> last = new LinkedHashMap<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            Msg m = state.messages.get(i);
            String peer = m.from.equals(me.uid) ? m.to : m.to.equals(me.uid) ? m.from : null;
            if (peer != null && !peer.equals(state.serviceUid()) && !last.containsKey(peer)) {
                last.put(peer, m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            boolean chatted = state.hasSent(me.uid, e.getKey());
            if ("1".equals(p.get("type")) && !chatted || "2".equals(p.get("type")) && chatted) {
                continue;
            }
            User u = state.users.get(e.getKey());
            Map<String, Object> row = state.userBase(u);
            row.put("quality_anchor", "0");
            row.put("last_msg", e.getValue().text);
            row.put("update_at", StubState.date(e.getValue().createAt * 1000, "MM-dd HH:mm"));
            row.put("msg_count", String.valueOf(unread(me, e.getKey())));
            row.put("_request_id", String.valueOf(e.getValue().id));
            rows.add(row);
        }
        return ok(map("list", page(rows, p, true)));
    }

    private int unread(User me, String from) {
        int n = 0;
        for (Msg m : state.messages) {
            if (m.to.equals(me.uid) && m.from.equals(from) && !m.read) {
                n++;
            }
        }
        return n;
    }

    private Object msgCount(User me) {
        int chatted = 0, greet = 0, service = 0;
        for (Msg m : state.messages) {
            if (m.to.equals(me.uid) && !m.read) {
                if (m.from.equals(state.serviceUid())) {
                    service++;
                } else if (state.hasSent(me.uid, m.from)) {
                    chatted++;
                } else {
                    greet++;
                }
            }
        }
        return ok(map("chatted_msg_count", String.valueOf(chatted), "greet_msg_count", String.valueOf(greet),
                "custom_service_msg_count", String.valueOf(service), "system_msg_count", String.valueOf(me.systemUnread)));
    }

    // ---- IM socket ----

    private void deliver(Msg m) {
        Object push = map("type", "custom_faq".equals(m.type) ? "message_send_custom_faq" : "message.send",
                "_request_id", String.valueOf(m.id), "data", state.messageBody(m));
        push(m.from, push);
        push(m.to, push);
    }

    private void push(String uid, Object message) {
        List<WebSocket> open = sockets.get(uid);
        if (open != null) {
            String text = state.gson.toJson(message);
            for (WebSocket ws : open) {
                ws.send(text);
            }
        }
    }

    private class ImSocket extends WebSocketListener {
        private String uid;

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StubServer.this) {
                JsonObject json = state.gson.fromJson(text, JsonObject.class);
                JsonElement data = json.get("data");
                JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                switch (json.get("type").getAsString()) {
                    case "connect.login":
                        User u = state.auth(string(d, "uid"), string(d, "token"));
                        close(webSocket);
                        if (u == null) {
                            webSocket.send(state.gson.toJson(map("type", "connect.login_error",
                                    "data", map("code", "400", "msg", "登录已失效"))));
                        } else {
                            uid = u.uid;
                            if (!sockets.containsKey(uid)) {
                                sockets.put(uid, new ArrayList<WebSocket>());
                            }
                            sockets.get(uid).add(webSocket);
                        }
                        break;
                    case "message.read":
                        for (Msg m : state.messages) {
                            if (uid != null && m.to.equals(uid) && m.from.equals(string(d, "from_uid"))) {
                                m.read = true;
                            }
                        }
                        break;
                    default:
                        // connect.ping and live.heart keep the connection; nothing to answer
                        break;
                }
            }
        }

        private String string(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
        }

        private void close(WebSocket webSocket) {
            if (uid != null && sockets.containsKey(uid)) {
                sockets.get(uid).remove(webSocket);
            }
            uid = null;
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onClosed(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (StubServer.this) {
                close(webSocket);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onClosed(webSocket, 1006, null);
        }
    }

    // ---- files, pages ----

    private String objectKey(String path) {
        String bucket = state.cfg("bucket") + "/";
        return path.startsWith(bucket) ? path.substring(bucket.length()) : path;
    }

    private MockResponse putObject(String path, RecordedRequest request) {
        // Only the security token is checked. The request signature made with the returned
        // AccessKeySecret is never verified, whereas OSS rejects a request whose signature does
        // not match.
        if (!state.stsTokens.contains(request.getHeader("x-oss-security-token"))) {
            return new MockResponse().setResponseCode(403).setHeader("Content-Type", "application/xml")
                    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                            + "<Message>security token invalid</Message><RequestId>" + state.newId()
                            + "</RequestId></Error>");
        }
        byte[] bytes = request.getBody().readByteArray();
        state.objects.put(objectKey(path), bytes);
        return new MockResponse().setHeader("ETag", "\"" + okio.ByteString.of(bytes).md5().hex().toUpperCase(Locale.ROOT)
                + "\"").setHeader("x-oss-request-id", String.valueOf(state.newId()));
    }

    private MockResponse getFile(String lower, String path, Map<String, String> p) {
        byte[] bytes = state.objects.get(objectKey(path));
        if (bytes == null && lower.startsWith("img/") && lower.endsWith(".png")) {
            bytes = StubState.png(48, 48, path.hashCode() | 0x404040);
        }
        // the upgrade url: a zip archive standing in for the published version's APK
        if (bytes == null && path.equals(state.config.getAsJsonObject("upgrade").get("url").getAsString())) {
            bytes = state.frameZip("apk" + state.config.getAsJsonObject("upgrade").get("version").getAsString());
        }
        if (bytes != null) {
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".zip") ? "application/zip"
                    : lower.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
        }
        if (lower.startsWith("recharge")) {
            User u = state.auth(p.get("uid"), p.get("token"));
            String body;
            if (u == null) {
                body = "请先登录";
            } else if (find(state.recharge, "id", String.valueOf(p.get("package_id"))) == null
                    && find(state.vip, "id", String.valueOf(p.get("package_id"))) == null) {
                body = "套餐不存在";
            } else {
                body = "订单 " + order(u, p.get("package_id")).id + " 待支付 ¥" + p.get("money");
            }
            return html(body);
        }
        if (lower.startsWith("page/") || lower.startsWith("protocol/") || lower.startsWith("share/")) {
            return html(path);
        }
        return new MockResponse().setResponseCode(404).setBody("not found: " + path);
    }

    private static MockResponse html(String text) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><p>"
                        + text + "</p></body></html>");
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(state.gson.toJson(body));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                try {
                    out.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }
}
