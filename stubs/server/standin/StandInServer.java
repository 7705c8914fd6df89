/*
 * Stand-in for the game server (also the push gateway and the analytics collector): plain, in memory, on loopback.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * One server per class loader ({@link #shared()}). Every answer is HTTP 200 with the envelope
 * {"code":0,"error":"","data":{...}} (push gateway: {"code":0,"msg":"","data":{...}}).
 * Users are found by the "token" request header; times in answers are Unix seconds; cash is in cents.
 */
public final class StandInServer {

    /** Handles one API path; returns the envelope's data. Throws {@link Fail} for a non-zero code. */
    interface Handler { JsonElement handle(Req r); }

    static final class Req {
        JsonObject in; User u;
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String error) { super(error); this.code = code; }
    }

    /** Per-user state, in plain fields and maps. */
    public static final class User {
        public final String token, userId;
        public long coins, cash;
        public String userName = "";
        public int guideStatus = 0;
        public final long createTime = now();
        public final JsonObject login = new JsonObject();
        public final List<JsonObject> messages = new ArrayList<>();   // newest first
        public int unread;
        public final List<JsonObject> feedback = new ArrayList<>();
        public final List<JsonObject> offerWall = new ArrayList<>();  // pending {platform_id, transaction_id, amount}
        public final Map<Integer, Card> cards = new LinkedHashMap<>();
        // check-in (7-day cycle)
        public int checkInDays; public long lastCheckInDay = Long.MIN_VALUE; public long tzOffsetMs;
        // daily counters
        long day = Long.MIN_VALUE;
        public int freeSpins, adSpins, paidSpins;
        public final List<Long> adSpinTimes = new ArrayList<>();
        public final Map<Integer, Integer> rewardCounts = new HashMap<>();
        public final Map<String, Long> lastReward = new HashMap<>(); // base coins for double rewards
        // lotto
        public final List<String> lottoPicks = new ArrayList<>();
        public long lottoOpenTime; public String lottoWinning = "";
        // shards
        public final Map<String, Task> tasks = new LinkedHashMap<>();
        public int shards;
        public int luckySelected = -1;

        User(String token, String userId) { this.token = token; this.userId = userId; }

        long today() { return Math.floorDiv(System.currentTimeMillis() + tzOffsetMs, 86_400_000L); }

        void roll() {
            long t = today();
            if (t != day) { day = t; freeSpins = adSpins = paidSpins = 0; rewardCounts.clear(); }
        }
    }

    public static final class Card {
        public JsonObject view, reward; public int status; public boolean doubled; public long eventId;
    }

    public static final class Task {
        public String name, game, prize; public int count, max; public boolean rewarded;
        Task(String name, String game, int max, String prize) { this.name = name; this.game = game; this.max = max; this.prize = prize; }
        public boolean finished() { return count >= max; }
    }

    // ---- settable server-wide state ----
    /** Version code /app/version answers; above 12 the app offers an update. */
    public volatile int versionCode = 12;
    public volatile int updateType = 1;
    public volatile long appConfigVersion = 20240101000001L, adConfigVersion = 20240101000001L;
    /** Seconds from the first lotto pick of a round to its draw. */
    public volatile long lottoWaitSeconds = 600;
    public final Map<String, String> pushGuids = new HashMap<>();    // device key -> guid
    public final Map<String, JsonObject> pushDevices = new HashMap<>(); // device key -> last body
    public final Map<String, String> aliases = new HashMap<>();      // guid -> alias
    public final List<JsonObject> winners = new ArrayList<>();       // newest first

    private static final Gson GSON = new Gson();
    private static final String[] RAFFLE = {"coin:500", "cash:10", "shard:1", "coin:1000", "cash:50", "shard:1", "coin:2000", "cash:100"};
    private static final String[] WHEEL = {"1:100", "1:200", "2:5", "1:500", "1:1000", "2:10", "1:2000", "2:50"}; // reward_type:amount
    private static final String[] LOTTO_RULE = {"1:100", "1:500", "1:2000", "2:100", "2:1000", "2:100000"};   // match_1..6
    private static final int[] CHECKIN_COIN = {100, 200, 300, 400, 500, 600, 1000};
    private static StandInServer shared;

    private final HttpServer server;
    private final String url;
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final Map<String, Object[]> failures = new HashMap<>();
    private User lastUser;
    private long seq = 10000;

    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = new StandInServer();
            for (String k : new String[]{"goldentime.api", "goldentime.push", "goldentime.analytics"}) {
                System.setProperty(k, shared.url);
            }
        }
        return shared;
    }

    /** Start command: runs the shared server until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server at " + shared().url());
        Thread.currentThread().join();
    }

    private StandInServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
        server.createContext("/", this::serve);
        // The dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        routes();
    }

    // ---- public API ----
    public String url() { return url; }

    public synchronized User user(String token) { return users.get(token); }

    public synchronized User lastUser() { return lastUser; }

    public synchronized void failNext(String path, int code, String error) { failures.put(norm(path), new Object[]{code, error}); }
    /** The next request to that path answers this body as it is (e.g. one that isn't JSON). */
    public synchronized void answerNext(String path, String body) { failures.put(norm(path), new Object[]{body}); }

    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(norm(path), List.of()));
    }

    // ---- the path -> handler table ----
    private void routes() {
        Map<String, Handler> t = routes;
        t.put("user/register", this::register);
        t.put("user/status", r -> status(r.u));
        t.put("user/login", this::login);
        t.put("user/guide", r -> { r.u.guideStatus = 1; return o(); });
        t.put("user/report", r -> o()); // reports are kept by requests(path)
        t.put("user/feedback", r -> { r.u.feedback.add(r.in); return o(); });
        t.put("user/message", this::messages);
        t.put("user/recent/winners", r -> o("list", winners.subList(0, Math.min(20, winners.size()))));
        t.put("user/share/get", r -> o("share_title", "Golden Time", "share_text", "Scratch cards and win cash with me! My id: " + r.u.userId,
                "share_pic", url + "img/share.png", "share_domain_url", url + "s/" + r.u.userId + "?p=" + s(r.in, "platform_id")));
        t.put("user/reward", this::reward);
        t.put("double/reward/v1", this::doubleRewardV1);
        t.put("luckydraw/number", this::luckyNumbers);
        t.put("luckydraw", this::luckyDraw);
        t.put("game/signin/list", this::checkInList);
        t.put("game/signin/reward", this::checkInReward);
        t.put("user/wheel/config/v2", r -> wheel(r.u));
        t.put("user/wheel/status/v2", r -> wheel(r.u));
        t.put("user/wheel/play/v2", this::wheelPlay);
        t.put("user/wheel/double/reward", r -> doubled(r.u, "wheel", i(r.in, "reward_double", 1)));
        t.put("cards", this::cards);
        t.put("v3/cards/scratcher", this::cardReward);
        t.put("game/scratcher", this::scratch);
        t.put("game/scratcher/double", this::scratchDouble);
        t.put("offer/wall/reward", this::offerWall);
        t.put("game/lottery", this::lottoPick);
        t.put("game/lottery/record", this::lottoRecord);
        t.put("game/lottery/result", this::lottoResult);
        t.put("cards/lottery", r -> lottoRule());
        t.put("reddot", r -> o("lottery_status", lottoStatus(r.u), "system_time", now(), "lottery_open_time", r.u.lottoOpenTime));
        t.put("shard/list", r -> shardList(r.u));
        t.put("shard/done", this::shardDone);
        t.put("shard/reward", this::shardReward);
        t.put("user/common/config/v2", this::config);
        t.put("app/version", r -> o("version_code", versionCode, "type", updateType, "subject", "New version",
                "content", versionCode > 12 ? "Version " + versionCode + " is available." : ""));
        t.put("time", r -> o("system_time", now(), "server_time", System.currentTimeMillis()));
        // push gateway (no token)
        t.put("v1/pushaksk/updateuserinfo", this::pushUserInfo);
        t.put("v1/pushaksk/userbindalias", r -> { aliases.put(s(r.in, "guid"), s(r.in, "alias")); return o(); });
        t.put("v1/pushaksk/clientmsgnotify", r -> o()); // receipts are kept by requests(path)
    }

    // ---- dispatch ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            // The raw request target: "//x" would otherwise parse as an authority.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = norm(URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = parse(body, q < 0 ? null : target.substring(q + 1));
            if (path.endsWith(".zip") || path.endsWith(".png") || path.endsWith(".jpg")) {
                synchronized (this) { record(path, in); }
                byte[] b = path.endsWith(".zip") ? zip(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)) : png(path);
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".zip") ? "application/zip" : "image/png");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            boolean push = path.startsWith("v1/pushaksk/");
            JsonObject env = new JsonObject();
            int code = 0; String error = ""; JsonElement data = o();
            Object[] f;
            synchronized (this) {
                record(path, in);
                f = failures.remove(path);
                if (f != null && f.length == 1) data = null;
                else try {
                    if (f != null) throw new Fail((Integer) f[0], (String) f[1]);
                    Req r = new Req(); r.in = in;
                    if (!push && !path.equals("collect") && !path.startsWith("collect/") && !path.equals("user/register")) {
                        r.u = users.get(ex.getRequestHeaders().getFirst("token"));
                        // The app asks for its configs and reports the install before it has a token.
                        if (r.u == null && !path.equals("user/common/config/v2") && !path.equals("user/report")) throw new Fail(9001, "invalid token");
                        if (r.u != null) {
                            lastUser = r.u;
                            r.u.roll();
                        }
                    }
                    Handler h = routes.get(path);
                    if (h != null) data = h.handle(r);
                } catch (Fail e) {
                    code = e.code; error = e.getMessage();
                } catch (RuntimeException e) {
                    code = 9000; error = String.valueOf(e);
                }
            }
            env.addProperty("code", code);
            env.addProperty(push ? "msg" : "error", error);
            env.add("data", data);
            byte[] b = (data == null ? (String) f[0] : env.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private void record(String path, JsonObject in) { requests.computeIfAbsent(path, k -> new ArrayList<>()).add(in); }

    // ---- users and status ----
    private JsonElement register(Req r) {
        User u = new User(UUID.randomUUID().toString(), String.valueOf(++seq));
        for (int id = 1; id <= 5; id++) u.cards.put(id, newCard(id));
        u.tasks.put("1", new Task("Start now", "homepage", 1, "cash"));
        u.tasks.put("2", new Task("Scratch 5 cards", "scratch", 5, "cash"));
        u.tasks.put("3", new Task("Spin the wheel 5 times", "wheel", 5, "cash"));
        u.tasks.put("4", new Task("Play lotto", "lotto", 1, "cash"));
        message(u, "Welcome", "Welcome to Golden Time!", 0, 0);
        users.put(u.token, u);
        lastUser = u;
        return o("token", u.token, "user_id", u.userId, "new_guide_switch", 1, "new_guide_ab_test", 0, "two_dollars", 0);
    }

    private JsonObject status(User u) {
        return o("coin", u.coins, "cash", u.cash, "message_count", u.unread, "guide_status", u.guideStatus,
                "user_name", u.userName, "create_time", u.createTime, "country_code", "US",
                "country_rate", o("rate", 1000000, "unit", "$", "total_cash", u.cash),
                "fyber_offer_wall_reward", u.offerWall, "megam_balance", 0, "is_prompt", 0, "can_pop", 0,
                "two_dollars", 0, "bucket_num", 0, "activity_entrance", 0, "activity_invite_friend_entry", 0,
                "play_one_dollars_is_corner", 0);
    }

    private JsonElement login(Req r) {
        for (String k : r.in.keySet()) r.u.login.add(k, r.in.get(k));
        if (!s(r.in, "facebook_nickname").isEmpty()) r.u.userName = s(r.in, "facebook_nickname");
        return o("play_one_dollars", 0, "play_one_dollars_dialogs", 0, "message", "");
    }

    private void message(User u, String title, String content, long coin, long cash) {
        u.messages.add(0, o("id", ++seq, "title", title, "content", content, "coin", coin, "cash", cash, "time", now()));
        u.unread++;
    }

    /** Adds coins and cash, leaves a message, and lists cash wins. */
    private void credit(User u, long coin, long cash, String why) {
        u.coins += coin; u.cash += cash;
        if (coin == 0 && cash == 0) return;
        message(u, why, (coin > 0 ? "+" + coin + " coins " : "") + (cash > 0 ? "+" + cash + " cents" : ""), coin, cash);
        if (cash > 0) winners.add(0, o("user_id", u.userId, "name", u.userName, "avatar", s(u.login, "facebook_avatar"), "amount", cash, "create_time", now()));
    }

    private JsonElement messages(Req r) {
        int page = Math.max(1, i(r.in, "page_name", 1)), size = Math.max(1, i(r.in, "page_size", 20));
        List<JsonObject> all = r.u.messages;
        int from = (page - 1) * size;
        if (page == 1) r.u.unread = 0;
        return o("list", from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- rewards ----
    private JsonElement reward(Req r) {
        int type = i(r.in, "reward_type", 0);
        int used = r.u.rewardCounts.getOrDefault(type, 0);
        if (used >= 10) throw new Fail(9014, "reward limit reached");
        r.u.rewardCounts.put(type, used + 1);
        long amount = type == 6 ? 500 : type == 5 ? 300 : 200;
        credit(r.u, amount, 0, "Reward");
        r.u.lastReward.put("reward_" + type, amount);
        return rewardInt(r.u, "reward_" + type, amount, 10 - used - 1);
    }

    private JsonObject rewardInt(User u, String gameType, long added, int remaining) {
        return o("coin", u.coins, "cash", u.cash, "add_coin", added, "double_reward", added, "game_type", gameType, "reward_remaining_num", remaining);
    }

    /** Pays base reward of that kind times reward_double, once per base reward. */
    private JsonObject doubled(User u, String kind, int times) {
        Long base = u.lastReward.remove(kind);
        if (base == null) throw new Fail(9011, "nothing to double");
        long add = base * Math.max(1, times);
        credit(u, add, 0, "Double reward");
        return o("double_reward", add, "coin", u.coins, "cash", u.cash, "reward_remaining_num", 0);
    }

    private JsonElement doubleRewardV1(Req r) {
        String kind = s(r.in, "game_type");
        int times = i(r.in, "reward_double", 1);
        JsonObject d = doubled(r.u, kind, times);
        // A check-in's x2 (reward_double 1) may be followed by its x4 (reward_double 2).
        if (kind.equals("sign_reward") && times == 1) r.u.lastReward.put(kind, d.get("double_reward").getAsLong());
        return rewardInt(r.u, kind, d.get("double_reward").getAsLong(), 0);
    }

    private JsonElement luckyNumbers(Req r) {
        String[] labels = {"100", "200", "300", "500", "800", "1000", "1500", "2000"};
        String sel = labels[random.nextInt(labels.length)];
        r.u.luckySelected = Integer.parseInt(sel);
        credit(r.u, r.u.luckySelected, 0, "Lucky draw");
        return o("numbers", labels, "selected_num", sel);
    }

    private JsonElement luckyDraw(Req r) {
        if (r.u.luckySelected < 0) throw new Fail(9012, "no lucky draw");
        // The drawn number was credited when it was drawn; a multiple m adds it m-1 times more.
        long add = (long) r.u.luckySelected * (Math.max(1, i(r.in, "multiple", 1)) - 1);
        r.u.luckySelected = -1;
        credit(r.u, add, 0, "Lucky draw");
        return rewardInt(r.u, "luckydraw", add, 0);
    }

    private JsonElement offerWall(Req r) {
        String tx = s(r.in, "transaction_id");
        JsonObject hit = null;
        for (JsonObject p : r.u.offerWall) if (s(p, "transaction_id").equals(tx)) hit = p;
        if (hit == null) throw new Fail(9041, "unknown transaction");
        r.u.offerWall.remove(hit);
        long amount = i(hit, "amount", 0);
        credit(r.u, amount, 0, "Offer wall");
        return o("amount", amount, "platform_id", i(r.in, "platform_id", 0), "transaction_id", tx, "coin", r.u.coins);
    }

    // ---- check-in (7 days; status 0 locked, 1 claimable today, 2 claimed) ----
    private JsonElement checkInList(Req r) {
        User u = r.u;
        u.tzOffsetMs = i(r.in, "user_time_zone", 0);
        if (u.checkInDays == 7 && u.lastCheckInDay != u.today()) u.checkInDays = 0;
        JsonArray list = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            int st = d <= u.checkInDays ? 2 : d == u.checkInDays + 1 && u.lastCheckInDay != u.today() ? 1 : 0;
            list.add(o("day", d, "coin", CHECKIN_COIN[d - 1], "extra_coin", 0, "extra_cash", d == 7 ? 10 : 0,
                    "status", st, "draw_status", d == 7 ? 1 : 0, "mission_id", d));
        }
        return o("list", list);
    }

    private JsonElement checkInReward(Req r) {
        User u = r.u;
        int day = i(r.in, "day", 0);
        if (u.lastCheckInDay == u.today() || day != u.checkInDays + 1 || day > 7) throw new Fail(9010, "cannot check in");
        u.checkInDays = day; u.lastCheckInDay = u.today();
        credit(u, CHECKIN_COIN[day - 1], day == 7 ? 10 : 0, "Check-in day " + day);
        u.lastReward.put("sign_reward", (long) CHECKIN_COIN[day - 1]);
        return o("coin", u.coins, "cash", u.cash);
    }

    // ---- wheel ----
    private JsonObject wheel(User u) {
        long t = System.currentTimeMillis();
        u.adSpinTimes.removeIf(x -> t - x >= 1_800_000L);
        long wait = u.adSpinTimes.size() >= 3 ? (u.adSpinTimes.get(0) + 1_800_000L - t) / 1000 : 0;
        JsonArray slots = new JsonArray();
        for (int k = 0; k < WHEEL.length; k++) {
            String[] p = WHEEL[k].split(":");
            slots.add(o("id", k + 1, "reward_type", Integer.parseInt(p[0]), "amount", Integer.parseInt(p[1])));
        }
        return o("wheel_data", slots, "free", u.freeSpins, "watch_ad_time", wait, "need_money", 4000,
                "money_play_times", u.paidSpins, "money_play_max_times", 30,
                "every_day_watch_num", u.adSpins, "every_day_watch_max_num", 5,
                "half_hour_watch_ad_num", u.adSpinTimes.size(), "half_hour_watch_ad_max_num", 3);
    }

    private JsonElement wheelPlay(Req r) {
        User u = r.u;
        int type = i(r.in, "wheel_type", 1);
        if (type == 1) {
            if (u.freeSpins > 0) throw new Fail(9030, "no free spin left");
            u.freeSpins++;
        } else if (type == 2) {
            if (u.adSpins >= 5 || wheel(u).get("watch_ad_time").getAsLong() > 0) throw new Fail(9031, "spin limit reached");
            u.adSpins++; u.adSpinTimes.add(System.currentTimeMillis());
        } else {
            if (u.paidSpins >= 30) throw new Fail(9031, "spin limit reached");
            if (u.coins < 4000) throw new Fail(9032, "not enough coins");
            u.coins -= 4000; u.paidSpins++;
        }
        int k = random.nextInt(WHEEL.length);
        String[] p = WHEEL[k].split(":");
        int amount = Integer.parseInt(p[1]);
        boolean coin = p[0].equals("1");
        credit(u, coin ? amount : 0, coin ? 0 : amount, "Lucky wheel");
        if (coin) u.lastReward.put("wheel", (long) amount); else u.lastReward.remove("wheel");
        progress(u, "wheel");
        return o("wid", k + 1, "coin", u.coins, "cash", u.cash);
    }

    // ---- scratch cards ----
    private Card newCard(int id) {
        Card c = new Card();
        boolean won = id % 2 == 1;
        int coin = 100 * id, cashCents = id == 5 ? 100 : 0;
        JsonObject match = o("id", 100 + id, "url", url + "img/icon_" + id + ".png");
        c.view = o("card_id", id, "card_type", 1, "status", 0, "unique_id", ++seq, "config_id", id, "order", id,
                "priority", 6 - id, "ui_id", id, "card_generate_ts", String.valueOf(now()), "match_num", 3,
                "reward_coin_num", coin, "reward_cash_num", cashCents, "description", "Match 3 to win",
                "cover", o("id", id, "url", url + "img/cover_" + id + ".png"), "match_element", match,
                "interval", 0, "refresh_cycle", 0, "life_cycle", 0, "open_time", 0);
        JsonArray elements = new JsonArray();
        for (int e = 0; e < 9; e++) {
            boolean hit = won ? e % 3 == 0 : e == 4;
            elements.add(o("id", hit ? 100 + id : 200 + e, "url", hit ? match.get("url").getAsString() : url + "img/other_" + e + ".png"));
        }
        c.reward = o("unique_id", c.view.get("unique_id"), "card_id", id, "won", won ? 1 : 0, "reward_coin_num", coin,
                "reward_cash_num", won ? cashCents : 0, "bouns", 10 * id, "elements", elements);
        return c;
    }

    private JsonElement cards(Req r) {
        JsonArray list = new JsonArray();
        for (Card c : r.u.cards.values()) if (c.status < 2) list.add(c.view);
        return o("system_time", now(), "list", list);
    }

    private Card card(Req r) {
        Card c = r.u.cards.get(i(r.in, "card_id", -1));
        if (c == null) throw new Fail(9020, "no such card");
        return c;
    }

    private JsonElement cardReward(Req r) {
        Card c = card(r);
        if (c.eventId == 0) c.eventId = ++seq;
        c.reward.addProperty("event_id", c.eventId);
        return c.reward;
    }

    private JsonElement scratch(Req r) {
        Card c = card(r);
        int st = i(r.in, "status", 1);
        if (st >= 2 && c.status < 2) {
            boolean won = c.reward.get("won").getAsInt() == 1;
            long bonus = c.reward.get("bouns").getAsLong();
            credit(r.u, (won ? c.reward.get("reward_coin_num").getAsLong() : 0) + bonus, c.reward.get("reward_cash_num").getAsLong(), "Scratch card");
            progress(r.u, "scratch");
        }
        c.status = Math.max(c.status, Math.min(st, 2));
        c.view.addProperty("status", c.status);
        return o("status", c.status, "coin", r.u.coins, "cash", r.u.cash);
    }

    private JsonElement scratchDouble(Req r) {
        long ev = i(r.in, "record_id", -1);
        for (Card c : r.u.cards.values()) {
            if (c.eventId == ev && c.status == 2 && !c.doubled) {
                c.doubled = true;
                boolean won = c.reward.get("won").getAsInt() == 1;
                r.u.lastReward.put("scratch", (won ? c.reward.get("reward_coin_num").getAsLong() : 0) + c.reward.get("bouns").getAsLong());
                return doubled(r.u, "scratch", i(r.in, "reward_double", 1));
            }
        }
        throw new Fail(9011, "nothing to double");
    }

    // ---- lotto (status 1 may pick, 2 waiting for the draw, 3 result ready) ----
    private int lottoStatus(User u) { return u.lottoPicks.isEmpty() ? 1 : now() < u.lottoOpenTime ? 2 : 3; }

    private JsonElement lottoPick(Req r) {
        User u = r.u;
        if (lottoStatus(u) == 3) throw new Fail(9040, "check the last result first");
        if (u.lottoPicks.size() >= 3) throw new Fail(9040, "pick limit reached");
        StringBuilder sb = new StringBuilder();
        for (int n = 1; n <= 6; n++) {
            int v = i(r.in, "num_" + n, 0);
            if (v < 1 || v > 60) throw new Fail(9042, "bad number");
            sb.append(n > 1 ? "," : "").append(v);
        }
        if (u.lottoPicks.isEmpty()) { u.lottoOpenTime = now() + lottoWaitSeconds; u.lottoWinning = ""; }
        u.lottoPicks.add(sb.toString());
        progress(u, "lotto");
        return o("open_time", u.lottoOpenTime);
    }

    private JsonElement lottoRecord(Req r) {
        if (r.u.lottoPicks.isEmpty()) return o();
        JsonArray list = new JsonArray();
        for (String p : r.u.lottoPicks) list.add(o("picked_num", p, "open_time", r.u.lottoOpenTime, "system_time", now()));
        return o("list", list);
    }

    private JsonElement lottoResult(Req r) {
        User u = r.u;
        List<String> picks = new ArrayList<>(u.lottoPicks);
        if (lottoStatus(u) != 3) return o("picked_num", picks, "winning_num", "", "coin", 0, "cash", 0);
        TreeSet<Integer> five = new TreeSet<>();
        while (five.size() < 5) five.add(1 + random.nextInt(60));
        int mega = 1 + random.nextInt(60);
        StringBuilder sb = new StringBuilder();
        for (int n : five) sb.append(n).append(',');
        u.lottoWinning = sb.append(mega).toString();
        long coin = 0, cash = 0;
        for (String p : picks) {
            String[] n = p.split(",");
            int m = 0;
            for (int k = 0; k < 5; k++) if (five.contains(Integer.parseInt(n[k]))) m++;
            if (Integer.parseInt(n[5]) == mega) m++;
            if (m == 0) continue;
            String[] rule = LOTTO_RULE[m - 1].split(":");
            if (rule[0].equals("1")) coin += Long.parseLong(rule[1]); else cash += Long.parseLong(rule[1]);
        }
        credit(u, coin, cash, "Lotto");
        u.lottoPicks.clear();
        return o("picked_num", picks, "winning_num", u.lottoWinning, "coin", coin, "cash", cash);
    }

    private JsonElement lottoRule() {
        JsonObject d = o();
        for (int m = 1; m <= 6; m++) {
            String[] p = LOTTO_RULE[m - 1].split(":");
            d.add("match_" + m + "_reward", o("reward_type", Integer.parseInt(p[0]), "amount", Integer.parseInt(p[1])));
        }
        return d;
    }

    // ---- shards ----
    private void progress(User u, String game) {
        for (Task t : u.tasks.values()) if (t.game.equals(game) && t.count < t.max) t.count++;
    }

    private JsonElement shardList(User u) {
        JsonObject tasks = o();
        u.tasks.forEach((id, t) -> tasks.add(id, o("name", t.name, "finished", t.finished(), "rewarded", t.rewarded,
                "count", t.count, "max", t.max, "game", t.game, "prize", o("type", t.prize, "values", new int[]{10, 50, 100}))));
        JsonArray raffle = new JsonArray();
        for (String x : RAFFLE) raffle.add(o("type", x.split(":")[0], "value", Integer.parseInt(x.split(":")[1])));
        return o("task", tasks, "raffle", raffle, "shards", u.shards);
    }

    private JsonElement shardDone(Req r) {
        String game = s(r.in, "game_type");
        progress(r.u, game);
        int count = 0;
        for (Task t : r.u.tasks.values()) if (t.game.equals(game)) count = t.count;
        return o("reward_type", "progress", "reward_value", count, "reward_index", -1);
    }

    private JsonElement shardReward(Req r) {
        Task t = r.u.tasks.get(s(r.in, "task_id"));
        if (t == null || !t.finished()) throw new Fail(9050, "task not finished");
        if (t.rewarded) throw new Fail(9051, "task already rewarded");
        t.rewarded = true;
        int k = random.nextInt(RAFFLE.length);
        String type = RAFFLE[k].split(":")[0];
        int value = Integer.parseInt(RAFFLE[k].split(":")[1]);
        if (type.equals("shard")) r.u.shards += value;
        else credit(r.u, type.equals("coin") ? value : 0, type.equals("cash") ? value : 0, "Task reward");
        return o("reward_type", type, "reward_value", value, "reward_index", k);
    }

    // ---- config ----
    private JsonElement config(Req r) {
        boolean ad = i(r.in, "module_id", 0) == 1;
        long current = ad ? adConfigVersion : appConfigVersion;
        if (r.in.has("file_version") && r.in.get("file_version").getAsBigDecimal().longValue() == current) throw new Fail(9029, "no change");
        if (ad) {
            JsonArray placements = new JsonArray();
            String[][] p = {{"interstitialenter_int", "int"}, {"open_int", "int"}, {"extra_int", "int"}, {"game_int", "int"},
                    {"game_reward", "reward"}, {"gift_reward", "reward"}, {"sign_reward", "reward"}, {"prize_reward", "reward"},
                    {"extra_reward", "reward"}, {"game_banner", "banner"}, {"result_native", "native"}};
            for (String[] x : p) {
                placements.add(o("name", x[0], "enable", true, "second_units", new JsonArray(), "units", List.of(
                        o("platform", x[1].equals("banner") || x[1].equals("native") ? "facebook" : "max", "ad_id", "standin-" + x[0], "type", x[1], "enable", true, "clickable_area", "all", "parallel_units", new JsonArray()))));
            }
            return o("advertising_config", o("file_version", current, "config_version", 1, "update_interval", 3600, "module_id", 1,
                    "ad_load_timeout", 10, "ad_refresh_interval", 60, "max_used_platform", "", "placements", placements));
        }
        JsonObject app = o("file_version", current, "config_version", 1, "update_interval", 1800, "module_id", 4,
                "fileName", "app_config.json", "user_id", s(r.in, "user_id"), "h5UrlBase", url + "h5/index.html",
                "gift", o("need_icons_min", 50000, "request_interval", 120, "gift_reward_count", 10, "preload_ad", true),
                "withdraw", o("show", false),
                "luck_wheel", o("show_play_button_icons_min", 50000, "show_int_interval", 4, "ok_btn_ad_interval", 3),
                "slots", o("version", 1, "url", url + "games/slots/index.html", "pkg_url", url + "games/slots.zip"),
                "knife", o("version", 1, "url", url + "games/knife/index.html", "pkg_url", url + "games/knife.zip"));
        return o("app_config", app); // ConfigBean {app_config}
    }

    private JsonElement pushUserInfo(Req r) {
        String key = r.in.has("device_token1") ? s(r.in, "device_token1") : s(r.in, "app_id") + ":" + s(r.in, "imei");
        pushDevices.put(key, r.in);
        return o("guid", pushGuids.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", "")));
    }

    // ---- helpers ----
    static long now() { return System.currentTimeMillis() / 1000; }

    static String norm(String p) {
        String s = p == null ? "" : p.trim();
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k, int def) {
        try { return new java.math.BigDecimal(s(o, k)).intValue(); } catch (NumberFormatException e) { return def; }
    }

    private static JsonObject parse(String body, String rawQuery) {
        JsonObject in = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                in.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!body.isBlank()) {
            JsonElement e;
            try { e = JsonParser.parseString(body); } catch (RuntimeException ex) { e = null; }
            if (e != null && e.isJsonObject()) for (String k : e.getAsJsonObject().keySet()) in.add(k, e.getAsJsonObject().get(k));
            else in.add(e != null && e.isJsonArray() ? "list" : "raw", e != null && e.isJsonArray() ? e : GSON.toJsonTree(body));
        }
        return in;
    }

    private static byte[] zip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            String[][] files = {
                    {"index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + id + "</title></head>"
                            + "<body><h1>" + id + "</h1><p>Placeholder game from the stand-in server.</p></body></html>"},
                    {"info.json", o("game_id", id, "version", 1).toString()},
                    {"libs/standin.js", "// placeholder\n"}};
            for (String[] f : files) {
                z.putNextEntry(new ZipEntry(f[0]));
                z.write(f[1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A plain opaque image, one solid colour per image name. */
    private static byte[] png(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The hue follows the name; covers are dark, match icons vivid and other images pale, so they stand apart.
        float saturation = name.startsWith("icon_") ? 0.9f : name.startsWith("cover_") ? 0.5f : 0.3f;
        int rgb = Color.HSBtoRGB((name.hashCode() * 0x9E3779B9 >>> 16) / 65536f, saturation, name.startsWith("cover_") ? 0.45f : 0.95f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
