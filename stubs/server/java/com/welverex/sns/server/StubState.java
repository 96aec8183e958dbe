// Stand-in for the app's backend: the in-memory state of the stand-in server (users, wallet, pets, chat, tasks), seeded from seed/*.json.
package com.welverex.sns.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds the whole state of an in-memory server: seed lists and config read once from classpath
 * JSON in the constructor, plus users, login tokens, chat messages, moments, orders and uploaded
 * objects kept in maps and lists for the life of the process. auth resolves a caller by mapping a
 * token to its uid, and gives null when a different non-empty uid is sent or the user is
 * cancelled; the other helpers build response maps whose values are mostly strings. Messages and
 * orders share one id counter, and uids count up from 100001, so nothing persists across a
 * restart. Chat cost, sign-in status and the daily video allowance are derived on each call from
 * the seed config, the user's registration date and the recorded signs and video count. Images are
 * generated on the fly as single-colour PNGs, and a pet's frame archive is a zip of such
 * placeholder frames.
 */
class StubState {

    static class User {
        String uid, phone, inviter, nickname = "", avatar = "", sex = "1", birthday = "", age = "", signature = "", cover = "";
        int coin;
        long vipUntil;
        boolean svip, cancelled, tipClosed, commentDone;
        LocalDate registered = LocalDate.now();
        Set<String> signs = new HashSet<>();
        List<String> pets = new ArrayList<>();
        String videoDay = "";
        int videoCount, invitesPaid;
        int systemUnread;

        boolean isVip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    static class Msg {
        long id, createAt;
        String from, to, type, text;
        int diamond;
        Map<String, Object> info = new LinkedHashMap<>();
        boolean read;
    }

    static class Moment {
        long id, time;
        String uid, content;
        List<String> imgs = new ArrayList<>();
        Set<String> loves = new HashSet<>();
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    static class Order {
        String id, uid, kind, packageId, rewardName;
        int reward;
        boolean paid;
        long time;
    }

    final Gson gson = new Gson();
    final Random random = new Random();
    String base = "";

    // seed data
    final List<Map<String, String>> pets, gifts, banners, notices, greets, recharge, vip, tasks;
    final List<String> signCoins;
    final int signBagCoin;
    final JsonObject config;

    // state
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> phoneUids = new HashMap<>();
    final Map<String, String> thirdUids = new HashMap<>();
    final Map<String, String> phoneCodes = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Moment> moments = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> complaints = new ArrayList<>();
    final Set<String> stsTokens = new HashSet<>();
    final Map<String, byte[]> objects = new HashMap<>();
    private long nextId = 1;
    private int nextUid = 100001;

    StubState() {
        pets = list("pets.json");
        gifts = list("gifts.json");
        banners = list("banners.json");
        notices = list("notices.json");
        greets = list("greets.json");
        JsonObject packages = seed("packages.json").getAsJsonObject();
        recharge = strings(packages.get("recharge"));
        vip = strings(packages.get("vip"));
        JsonObject taskSeed = seed("tasks.json").getAsJsonObject();
        tasks = strings(taskSeed.get("tasks"));
        signCoins = gson.fromJson(taskSeed.get("sign_coins"), new TypeToken<List<String>>() {
        }.getType());
        signBagCoin = taskSeed.get("sign_bag_coin").getAsInt();
        config = seed("config.json").getAsJsonObject();
        JsonObject cs = config.getAsJsonObject("custom_service");
        User service = new User();
        service.uid = cs.get("uid").getAsString();
        service.nickname = cs.get("nickname").getAsString();
        users.put(service.uid, service);
    }

    private JsonElement seed(String name) {
        try (Reader reader = new InputStreamReader(StubState.class.getClassLoader()
                .getResourceAsStream("seed/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed/" + name, e);
        }
    }

    private List<Map<String, String>> list(String name) {
        return strings(seed(name));
    }

    private List<Map<String, String>> strings(JsonElement json) {
        return gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    String cfg(String key) {
        return config.get(key).getAsString();
    }

    String serviceUid() {
        return config.getAsJsonObject("custom_service").get("uid").getAsString();
    }

    long newId() {
        return nextId++;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    /** A URL under this server for a path kept relative in the seed data. */
    String abs(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : base + "/" + path;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    // ---- users ----

    User newUser(String phone) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        u.nickname = "用户" + u.uid;
        u.coin = Integer.parseInt(cfg("register_coin"));
        users.put(u.uid, u);
        return u;
    }

    String login(User u) {
        String token = newToken();
        tokens.put(token, u.uid);
        return token;
    }

    /** The user whose token and uid came with the request, or null. */
    User auth(String uid, String token) {
        String owner = token == null ? null : tokens.get(token);
        if (owner == null || (uid != null && !uid.isEmpty() && !uid.equals(owner))) {
            return null;
        }
        User u = users.get(owner);
        return u == null || u.cancelled ? null : u;
    }

    Map<String, Object> userBase(User u) {
        return map("uid", u.uid, "nickname", u.nickname, "avatar", avatar(u), "level", u.isVip() ? "2" : "1");
    }

    String avatar(User u) {
        return u.avatar.isEmpty() ? abs("img/avatar_" + u.uid + ".png") : u.avatar;
    }

    Map<String, Object> userInfo(User u, boolean self) {
        Map<String, Object> m = userBase(u);
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("birthday", u.birthday);
        m.put("text_signature", u.signature);
        m.put("page_cover", u.cover);
        m.put("audit_nickname", "0");
        m.put("audit_avatar", "0");
        m.put("audit_page_cover", "0");
        m.put("audit_text_signature", "0");
        m.put("quality_anchor", "0");
        m.put("is_vip", u.isVip() ? "1" : "0");
        m.put("vip_expire_date", u.vipUntil > 0 ? date(u.vipUntil, "yyyy-MM-dd") : "");
        if (self) {
            m.put("coin", String.valueOf(u.coin));
            m.put("phone", u.phone == null ? "" : u.phone);
        }
        return m;
    }

    // ---- chat ----

    /** Coins one chat message costs its sender (messages to or from the custom service are free). */
    int messageCost(User from, User to) {
        return from.uid.equals(serviceUid()) || to.uid.equals(serviceUid()) ? 0 : chatCost(from);
    }

    int chatCost(User from) {
        JsonObject c = config.getAsJsonObject("config");
        return Integer.parseInt(c.get(from.isVip() ? "vip_message_coin" : "default_message_coin").getAsString());
    }

    Msg addMessage(String from, String to, String type, String text, int diamond, Map<String, Object> info) {
        Msg m = new Msg();
        m.id = newId();
        m.createAt = System.currentTimeMillis() / 1000;
        m.from = from;
        m.to = to;
        m.type = type;
        m.text = text;
        m.diamond = diamond;
        if (info != null) {
            m.info.putAll(info);
        }
        messages.add(m);
        return m;
    }

    Map<String, Object> messageBody(Msg m) {
        return map("fromUser", userBase(users.get(m.from)), "toUser", userBase(users.get(m.to)),
                "data", map("type", m.type, "msg", m.text, "create_at", String.valueOf(m.createAt),
                        "diamond", String.valueOf(m.diamond), "show_diamond", m.diamond > 0 ? "1" : "0", "info", m.info));
    }

    Msg message(long id) {
        for (Msg m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    boolean hasSent(String from, String to) {
        for (Msg m : messages) {
            if (m.from.equals(from) && m.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    // ---- pets ----

    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (m.get(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    int useCount(Map<String, String> pet) {
        int count = Integer.parseInt(pet.get("use_count"));
        for (User u : users.values()) {
            if (u.pets.contains(pet.get("pet_id"))) {
                count++;
            }
        }
        return count;
    }

    Map<String, Object> petRow(Map<String, String> pet, User u) {
        Map<String, Object> m = new LinkedHashMap<>(pet);
        m.put("thumb_url", abs("img/pet_" + pet.get("pet_id") + ".png"));
        m.put("detail_image", abs("img/pet_" + pet.get("pet_id") + "_detail.png"));
        m.put("use_count", String.valueOf(useCount(pet)));
        m.put("have_pet", u != null && u.pets.contains(pet.get("pet_id")) ? "1" : "0");
        m.put("_request_id", pet.get("pet_id"));
        return m;
    }

    /** Zip of placeholder frames in the folders the floating pet reads, under a folder named like the pet. */
    byte[] frameZip(String name) {
        String[][] folders = {{"goleft", "2"}, {"left", "2"}, {"pose1", "2"}, {"pose2", "2"}, {"pose3", "2"},
                {"drop", "1"}, {"touch", "1"}};
        int seedColor = name.hashCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int f = 0; f < folders.length; f++) {
                for (int i = 0; i < Integer.parseInt(folders[f][1]); i++) {
                    zip.putNextEntry(new ZipEntry(name + "/" + folders[f][0] + "/" + i + ".png"));
                    zip.write(png(32, 32, seedColor + f * 0x203040 + i * 0x101010));
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-colour PNG image. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- wallet and tasks ----

    Order newOrder(User u, String kind, String packageId, int reward, String rewardName) {
        Order o = new Order();
        o.id = date(System.currentTimeMillis(), "yyyyMMddHHmmss") + newId();
        o.uid = u.uid;
        o.kind = kind;
        o.packageId = packageId;
        o.reward = reward;
        o.rewardName = rewardName;
        o.time = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    /** A reward-video order: the reward is credited on the ad order, since the video always completes here. */
    Map<String, Object> adOrder(User u, int reward, String rewardName) {
        Order o = newOrder(u, "ad", "", reward, rewardName);
        o.paid = true;
        u.coin += reward;
        return map("order_no", o.id, "reward_amount", String.valueOf(reward), "reward_name", rewardName);
    }

    int videosLeft(User u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.videoDay)) {
            u.videoDay = today;
            u.videoCount = 0;
        }
        return Integer.parseInt(find(tasks, "task_type", "video").get("limit")) - u.videoCount;
    }

    /** Days since registration split into 7-day sign cycles: {cycle, day 1..7}. */
    int[] signDay(User u) {
        long days = ChronoUnit.DAYS.between(u.registered, LocalDate.now());
        return new int[]{(int) (days / 7), (int) (days % 7) + 1};
    }

    String signStatus(User u, int day) {
        int[] today = signDay(u);
        if (day == 8) {
            if (u.signs.contains(today[0] + ":8")) {
                return "2";
            }
            for (int d = 1; d <= 7; d++) {
                if (!u.signs.contains(today[0] + ":" + d)) {
                    return "3";
                }
            }
            return "0";
        }
        if (u.signs.contains(today[0] + ":" + day)) {
            return "2";
        }
        return day == today[1] ? "0" : day < today[1] ? "4" : "3";
    }
}
