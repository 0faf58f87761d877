package com.alrenix.publicnumber.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A stand-in for the app's backend (the server behind WebManager and the Web*Manager classes).
 * It keeps users, accounts, posts, files, praises, collections, follows, the block list,
 * messages, categories and the version record in memory and answers every request from them,
 * in the JSON shapes the app's beans parse. Each request names the same path as on the real
 * host; WebManager sends it here when the system property {@code publicnumber.server} is set.
 * The verification codes it "sends" by SMS are kept per mobile number ({@link #codeFor}).
 *
 * <p>Answers: {@code ret} 0 is success; 101 bad token, 102 wrong password, 103 bad or missing
 * parameter, 104 not found, 105 not allowed, 106 mobile already registered, 107 wrong
 * verification code, 108 already done.
 */
public class BackendServer {

    private static final Gson GSON = new Gson();
    /** 信息中的整数字段（其余为文本，经纬度为小数） */
    private static final Set<String> INT_FIELDS = Set.of("price", "room", "hall", "bath", "area", "floor",
            "totalFloor", "decoration", "ctype", "travelTime", "useType", "property");

    private final HttpServer mServer;
    private final Map<String, Function<Request, Object>> mRoutes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    // ---- data ----
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<Long, Post> mPosts = new LinkedHashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    /** accountId -> accounts it follows */
    private final Map<String, Set<String>> mFollows = new HashMap<>();
    /** accountId -> accounts it blocks */
    private final Map<String, Set<String>> mBlackList = new HashMap<>();
    private final List<Collect> mCollects = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Category> mCategories = new ArrayList<>();
    /** mobile -> code sent by SMS; mobiles whose code was checked */
    private final Map<String, String> mCodes = new HashMap<>();
    private final Set<String> mVerified = new LinkedHashSet<>();
    private final JsonObject mVersion = new JsonObject();
    private long mNextUserId = 1, mNextPostId = 1, mNextMessageId = 1, mNextFileId = 1;
    private int mNextAccount = 1;

    static class User {
        long id;
        String mobile, password, token, rongToken, nickname, city, district, inviteCode;
        boolean tourist;
        long createTime = System.currentTimeMillis();
    }

    static class Account {
        String id, nickname, head, sign;
        long userId;
        int gender, age, status, msgSet, type;
        long createTime = System.currentTimeMillis();
    }

    static class Post {
        long id, userId;
        String kind, accountId;
        int categoryId;
        long createTime = System.currentTimeMillis(), updateTime = createTime;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Set<String> praises = new LinkedHashSet<>();
    }

    record Collect(String accountId, long noteId, int categoryId, long time) {
    }

    static class Message {
        long id, noteId, createTime = System.currentTimeMillis(), userId, fromUserId;
        String accountId, fromAccountId, content;
        int noteType, type, status;
    }

    record Category(int id, int pid, String name, String img) {
    }

    /** One request: query and body parameters, and the files of a multipart body. */
    static class Request {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        long l(String name, long def) {
            try {
                String v = p(name);
                return v == null ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String name, int def) {
            return (int) l(name, def);
        }
    }

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        seed();
        routes();
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The verification code last sent to this mobile, or null. */
    public synchronized String codeFor(String mobile) {
        return mCodes.get(mobile);
    }

    /** Publishes a new app version; the apk is served at the download url. */
    public synchronized void setVersion(String versionCode, String versionName, String updateInfo, byte[] apk) {
        String key = "app/publicnumber-" + versionCode + ".apk";
        mFiles.put(key, apk);
        mVersion.addProperty("versionCode", versionCode);
        mVersion.addProperty("versionName", versionName);
        mVersion.addProperty("updateInfo", updateInfo);
        mVersion.addProperty("downloadUrl", "http://app.sample-portal.example/" + key);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    private void seed() {
        String[][] tree = {
                {"1", "0", "房产"}, {"7", "0", "家具"}, {"8", "0", "旅游"},
                {"12", "1", "二手房"}, {"13", "1", "租房"}, {"14", "1", "写字楼"}, {"15", "1", "商铺"},
                {"16", "7", "沙发"}, {"17", "7", "床"}, {"18", "7", "餐桌"}, {"19", "7", "衣柜"},
                {"20", "8", "国内游"}, {"86", "8", "出境游"}};
        for (String[] c : tree) {
            mCategories.add(new Category(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2],
                    "category/" + c[0] + ".png"));
        }
        setVersion("1", "1.0", "", new byte[0]);
    }

    // ================= routes =================

    private void routes() {
        // 用户
        mRoutes.put("/user/login", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null || !u.password.equals(r.p("password"))) {
                return result(102, "手机号或密码错误", null);
            }
            u.token = newToken();
            return userComponent(u);
        });
        mRoutes.put("/user/exist", r -> userByMobile(r.p("mobile")) != null
                ? result(106, "用户已存在", null) : result(0, "用户不存在", null));
        mRoutes.put("/user/sendcode", r -> {
            if (r.p("mobile") == null) {
                return result(103, "缺少手机号", null);
            }
            mCodes.put(r.p("mobile"), String.format("%06d", mRandom.nextInt(1000000)));
            mVerified.remove(r.p("mobile"));
            return result(0, "验证码已发送", null);
        });
        mRoutes.put("/user/checkcode", r -> {
            if (!codeMatches(r)) {
                return result(107, "验证码错误", null);
            }
            mVerified.add(r.p("mobile"));
            return result(0, "验证成功", null);
        });
        mRoutes.put("/user/register", r -> {
            String mobile = r.p("mobile");
            if (mobile == null || r.p("password") == null) {
                return result(103, "缺少手机号或密码", null);
            }
            if (userByMobile(mobile) != null) {
                return result(106, "该手机号已注册", null);
            }
            if (!codeMatches(r) && !mVerified.contains(mobile)) {
                return result(107, "验证码错误", null);
            }
            mVerified.remove(mobile);
            mCodes.remove(mobile);
            User u = newUser(mobile, r.p("password"), r.p("nickname"), false);
            Account a = newAccount(u, r.p("certifyType") != null);
            a.head = r.p("head");
            a.gender = r.i("gender", 0);
            u.city = r.p("city");
            u.district = r.p("district");
            u.inviteCode = r.p("inviteCode");
            return userComponent(u);
        });
        mRoutes.put("/user/findpwd", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null) {
                return result(104, "该手机号未注册", null);
            }
            if (r.p("password") == null) {
                return result(103, "缺少密码", null);
            }
            if (!codeMatches(r) && !mVerified.contains(u.mobile)) {
                return result(107, "验证码错误", null);
            }
            mVerified.remove(u.mobile);
            mCodes.remove(u.mobile);
            u.password = r.p("password");
            u.token = null;
            return result(0, "密码已重置", null);
        });
        mRoutes.put("/user/modifypwd", r -> withUser(r, u -> {
            if (!u.password.equals(r.p("oldPassword"))) {
                return result(102, "原密码错误", null);
            }
            if (r.p("password") == null) {
                return result(103, "缺少新密码", null);
            }
            u.password = r.p("password");
            return result(0, "密码已修改", null);
        }));
        mRoutes.put("/user/logout", r -> withUser(r, u -> {
            u.token = null;
            return result(0, "已注销", null);
        }));
        mRoutes.put("/user/tourist", r -> {
            User u = newUser(null, null, "游客", true);
            newAccount(u, false);
            u.token = newToken();
            return userComponent(u);
        });

        // 帐户
        mRoutes.put("/account/init", r -> withUser(r, this::userComponent));
        mRoutes.put("/account/list", r -> {
            JsonArray data = new JsonArray();
            if (r.p("userIds") != null) {
                for (String id : r.p("userIds").split(",")) {
                    for (Account a : accountsOf(parseLong(id.trim()))) {
                        data.add(accountJson(a));
                    }
                }
            }
            return result(0, null, data);
        });
        mRoutes.put("/account/edit", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            if (r.p("nickname") != null) {
                a.nickname = r.p("nickname");
            }
            if (r.p("sign") != null) {
                a.sign = r.p("sign");
            }
            a.gender = r.i("gender", a.gender);
            a.age = r.i("age", a.age);
            return result(0, "修改成功", null);
        }));
        mRoutes.put("/account/photo", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            String key = storeFile(r, "file", "head");
            if (key == null) {
                return result(103, "缺少文件", null);
            }
            a.head = key;
            return result(0, "修改成功", key);
        }));
        mRoutes.put("/upload", r -> {
            String key = storeFile(r, "file", r.p("category") == null ? "file" : r.p("category"));
            return key == null ? result(103, "缺少文件", null) : result(0, "上传成功", key);
        });
        mRoutes.put("/account/home", r -> {
            Account target = mAccounts.get(r.p("accountId"));
            if (target == null) {
                return result(104, "帐户不存在", null);
            }
            User viewer = userByToken(r.p("token"));
            List<Post> posts = mPosts.values().stream()
                    .filter(p -> p.accountId.equals(target.id)).collect(Collectors.toList());
            JsonObject o = middle(window(posts, r), viewer);
            boolean follows = false, blocks = false;
            if (viewer != null) {
                for (Account a : accountsOf(viewer.id)) {
                    follows |= set(mFollows, a.id).contains(target.id);
                    blocks |= set(mBlackList, a.id).contains(target.id);
                }
            }
            o.addProperty("attentionFlag", follows ? 1 : 0);
            o.addProperty("blacklistFlag", blocks ? 1 : 0);
            return o;
        });
        mRoutes.put("/account/collect", r -> withAccount(r, r.p("accountId"), (u, a) ->
                middle(window(collectedPosts(a.id, null), r), u)));

        // 好友
        mRoutes.put("/friends/fans", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            JsonArray data = new JsonArray();
            mFollows.forEach((follower, targets) -> {
                if (targets.contains(a.id) && mAccounts.containsKey(follower)) {
                    data.add(accountJson(mAccounts.get(follower)));
                }
            });
            return result(0, null, data);
        }));
        mRoutes.put("/friends/attention", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            JsonArray data = new JsonArray();
            for (String id : set(mFollows, a.id)) {
                JsonObject item = new JsonObject(), attention = new JsonObject();
                attention.addProperty("accountId", a.id);
                attention.addProperty("attentionAccountId", id);
                item.add("account", accountJson(mAccounts.get(id)));
                item.add("attention", attention);
                data.add(item);
            }
            return result(0, null, data);
        }));
        mRoutes.put("/friends/blacklist", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            JsonArray data = new JsonArray();
            set(mBlackList, a.id).forEach(id -> data.add(accountJson(mAccounts.get(id))));
            return result(0, null, data);
        }));
        // 不再关注：不在黑名单时取消关注并加入黑名单，已在时移出
        mRoutes.put("/friends/notattention", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            boolean add = !set(mBlackList, a.id).contains(r.p("blackAccountId"));
            if (add && mAccounts.containsKey(r.p("blackAccountId"))) {
                set(mFollows, a.id).remove(r.p("blackAccountId"));
            }
            return toggle(set(mBlackList, a.id), r.p("blackAccountId"), add);
        }));
        mRoutes.put("/friends/attention/add", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            Account target = mAccounts.get(r.p("attentionAccountId"));
            if (target == null) {
                return result(104, "帐户不存在", null);
            }
            set(mFollows, a.id).add(target.id);
            Post post = mPosts.get(r.l("noteId", -1));
            if (post != null && collectOf(a.id, post.id) == null) {
                mCollects.add(new Collect(a.id, post.id, post.categoryId, System.currentTimeMillis()));
            }
            message(target, a, u, post, 2, post == null ? "关注了你" : "收藏了" + post.fields.get("title"));
            return result(0, "关注成功", null);
        }));
        mRoutes.put("/friends/attention/cancel", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            String target = r.p("attentionAccountId");
            if (!set(mFollows, a.id).remove(target)) {
                return result(104, "未关注该帐户", null);
            }
            int categoryId = r.i("categoryId", -1);
            mCollects.removeIf(c -> c.accountId().equals(a.id) && c.categoryId() == categoryId
                    && mPosts.containsKey(c.noteId()) && mPosts.get(c.noteId()).accountId.equals(target));
            return result(0, "已取消关注", null);
        }));
        mRoutes.put("/collect/delete", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            Collect c = collectOf(a.id, r.l("noteId", -1));
            if (c == null) {
                return result(104, "未收藏", null);
            }
            mCollects.remove(c);
            return result(0, "已取消收藏", null);
        }));

        // 房源、家具、旅游、附近动态
        for (String kind : new String[]{"house", "furniture", "travel", "status"}) {
            mRoutes.put("/" + kind + "/publish", r -> publish(kind, r));
            mRoutes.put("/" + kind + "/list", r -> page(filter(kind, r, false), r));
            mRoutes.put("/" + kind + "/nearby", r -> page(filter(kind, r, true), r));
            mRoutes.put("/" + kind + "/collect", r -> withAccount(r, r.p("accountId"), (u, a) ->
                    page(collectedPosts(a.id, kind), r)));
            mRoutes.put("/" + kind + "/home", r -> {
                List<Post> posts = mPosts.values().stream()
                        .filter(p -> p.kind.equals(kind) && p.accountId.equals(r.p("accountId")))
                        .collect(Collectors.toList());
                JsonArray data = new JsonArray();
                window(posts, r).forEach(p -> data.add(postJson(p, userByToken(r.p("token")))));
                return result(0, null, data);
            });
            mRoutes.put("/" + kind + "/detail", r -> {
                Post post = mPosts.get(r.l("id", -1));
                if (post == null || !post.kind.equals(kind)) {
                    return result(104, "信息不存在", null);
                }
                return result(0, null, postJson(post, userByToken(r.p("token"))));
            });
            mRoutes.put("/" + kind + "/delete", r -> withUser(r, u -> {
                Post post = mPosts.get(r.l("id", -1));
                if (post == null || !post.kind.equals(kind)) {
                    return result(104, "信息不存在", null);
                }
                if (post.userId != u.id) {
                    return result(105, "只能删除自己发布的信息", null);
                }
                mPosts.remove(post.id);
                mCollects.removeIf(c -> c.noteId() == post.id);
                return result(0, "删除成功", null);
            }));
            mRoutes.put("/" + kind + "/praise", r -> praise(r, true));
            mRoutes.put("/" + kind + "/praise/cancel", r -> praise(r, false));
        }

        // 消息
        mRoutes.put("/message/list", r -> withAccount(r, r.p("accountId"), (u, a) -> {
            List<Message> list = mMessages.stream().filter(m -> m.accountId.equals(a.id))
                    .sorted(Comparator.comparingLong((Message m) -> m.id).reversed())
                    .filter(m -> r.p("maxId") == null || m.id < r.l("maxId", 0))
                    .filter(m -> r.p("minId") == null || m.id > r.l("minId", 0))
                    .limit(r.i("size", 10)).collect(Collectors.toList());
            JsonArray data = new JsonArray();
            for (Message m : list) {
                JsonObject item = new JsonObject();
                item.add("account", accountJson(mAccounts.get(m.fromAccountId)));
                item.add("msg", GSON.toJsonTree(m));
                data.add(item);
            }
            return result(0, null, data);
        }));

        // 分类、版本
        mRoutes.put("/category/list", r -> {
            JsonArray data = new JsonArray();
            mCategories.stream().filter(c -> c.pid() == r.i("pid", 0)).forEach(c -> data.add(GSON.toJsonTree(c)));
            return result(0, null, data);
        });
        mRoutes.put("/product/update", r -> {
            JsonObject data = mVersion.deepCopy();
            data.addProperty("platform", r.i("platform", 0));
            return result(0, null, data);
        });
    }

    // ================= request handling =================

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            // 文件在其key的路径下，缩略图在key + "s.jpg"下
            String key = path.substring(1);
            byte[] bytes = mFiles.containsKey(key) ? mFiles.get(key) : thumbnail(key);
            if (bytes != null) {
                send(exchange, 200, bytes, "application/octet-stream");
                return;
            }
            Function<Request, Object> route = mRoutes.get(path);
            if (route == null) {
                send(exchange, 404, result(404, "no such path: " + path, null).toString().getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Request request = new Request(path);
            FormParser.parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            FormParser.parseBody(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes(), request.params, request.files);
            Object answer = route.apply(request);
            send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The thumbnail at key + "s.jpg": a video's is the thumb uploaded with it, a picture's the picture. */
    private byte[] thumbnail(String name) {
        if (!name.endsWith("s.jpg")) {
            return null;
        }
        String key = name.substring(0, name.length() - "s.jpg".length());
        for (Post post : mPosts.values()) {
            int i = List.of(post.fields.getOrDefault("video", "").split(",")).indexOf(key);
            String[] thumbs = post.fields.getOrDefault("videoThumb", "").split(",");
            if (i >= 0 && i < thumbs.length) {
                return mFiles.get(thumbs[i]);
            }
        }
        return mFiles.get(key);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ================= helpers =================

    static JsonObject result(int ret, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else if (data != null) {
            o.addProperty("data", String.valueOf(data));
        }
        return o;
    }

    private Object withUser(Request r, Function<User, Object> action) {
        User u = userByToken(r.p("token"));
        return u == null ? result(101, "登录已失效，请重新登录", null) : action.apply(u);
    }

    private Object withAccount(Request r, String accountId, java.util.function.BiFunction<User, Account, Object> action) {
        return withUser(r, u -> {
            Account a = mAccounts.get(accountId);
            if (a == null || a.userId != u.id) {
                return result(105, "帐户不属于当前用户", null);
            }
            return action.apply(u, a);
        });
    }

    private User userByToken(String token) {
        return token == null ? null
                : mUsers.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    private User userByMobile(String mobile) {
        return mobile == null ? null
                : mUsers.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private List<Account> accountsOf(long userId) {
        return mAccounts.values().stream().filter(a -> a.userId == userId).collect(Collectors.toList());
    }

    private boolean codeMatches(Request r) {
        String code = mCodes.get(r.p("mobile"));
        return code != null && code.equals(r.p("code"));
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private User newUser(String mobile, String password, String nickname, boolean tourist) {
        User u = new User();
        u.id = mNextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        u.tourist = tourist;
        u.token = newToken();
        u.rongToken = u.id + ":" + newToken();
        mUsers.put(u.id, u);
        return u;
    }

    /** 商家帐户的id以8开头，个人帐户以1开头 */
    private Account newAccount(User u, boolean business) {
        Account a = new Account();
        a.id = (business ? "8" : "1") + String.format("%06d", mNextAccount++);
        a.userId = u.id;
        a.type = business ? 1 : 0;
        a.nickname = u.nickname;
        mAccounts.put(a.id, a);
        return a;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private JsonObject toggle(Set<String> set, String id, boolean add) {
        if (id == null || !mAccounts.containsKey(id)) {
            return result(104, "帐户不存在", null);
        }
        return (add ? set.add(id) : set.remove(id)) ? result(0, null, null) : result(108, "无需重复操作", null);
    }

    private Collect collectOf(String accountId, long noteId) {
        return mCollects.stream().filter(c -> c.accountId().equals(accountId) && c.noteId() == noteId)
                .findFirst().orElse(null);
    }

    private List<Post> collectedPosts(String accountId, String kind) {
        List<Post> posts = new ArrayList<>();
        for (int i = mCollects.size() - 1; i >= 0; i--) {
            Collect c = mCollects.get(i);
            Post p = mPosts.get(c.noteId());
            if (c.accountId().equals(accountId) && p != null && (kind == null || p.kind.equals(kind))) {
                posts.add(p);
            }
        }
        return posts;
    }

    private void message(Account to, Account from, User fromUser, Post post, int type, String content) {
        if (to.id.equals(from.id)) {
            return;
        }
        Message m = new Message();
        m.id = mNextMessageId++;
        m.accountId = to.id;
        m.userId = to.userId;
        m.fromAccountId = from.id;
        m.fromUserId = fromUser.id;
        m.noteId = post == null ? -1 : post.id;
        m.noteType = post == null ? -1 : post.categoryId;
        m.type = type;
        m.content = content;
        mMessages.add(m);
    }

    private String storeFile(Request r, String name, String category) {
        List<byte[]> list = r.files.get(name);
        if (list == null || list.isEmpty() || list.get(0).length == 0) {
            return null;
        }
        String key = category + "/" + (mNextFileId++) + "-" + UUID.randomUUID().toString().substring(0, 8);
        mFiles.put(key, list.get(0));
        return key;
    }

    // ================= posts =================

    private Object publish(String kind, Request r) {
        return withUser(r, u -> {
            Account a = mAccounts.get(r.p("accountId"));
            if (a == null || a.userId != u.id) {
                return result(105, "帐户不属于当前用户", null);
            }
            if (r.p("title") == null) {
                return result(103, "缺少标题", null);
            }
            Post post = new Post();
            post.id = mNextPostId++;
            post.kind = kind;
            post.userId = u.id;
            post.accountId = a.id;
            post.categoryId = r.i("categoryId", -1);
            r.params.forEach((k, v) -> {
                if (!v.isEmpty() && !k.equals("token") && !k.equals("aa")) {
                    post.fields.put(k, v);
                }
            });
            // 随发布一起上传的文件
            String url = join(post.fields.get("url"), storeAll(r, "file", kind));
            String video = join(null, storeAll(r, "videoFile", kind));
            String thumb = join(null, storeAll(r, "videoThumb", kind));
            putIfSet(post.fields, "url", url);
            putIfSet(post.fields, "video", video);
            putIfSet(post.fields, "videoThumb", thumb);
            mPosts.put(post.id, post);
            return result(0, "发布成功", String.valueOf(post.id));
        });
    }

    private List<String> storeAll(Request r, String name, String category) {
        List<String> keys = new ArrayList<>();
        for (byte[] bytes : r.files.getOrDefault(name, List.of())) {
            if (bytes.length > 0) {
                String key = category + "/" + (mNextFileId++) + "-" + UUID.randomUUID().toString().substring(0, 8);
                mFiles.put(key, bytes);
                keys.add(key);
            }
        }
        return keys;
    }

    private static String join(String first, List<String> more) {
        List<String> all = new ArrayList<>();
        if (first != null && !first.isEmpty()) {
            all.add(first);
        }
        all.addAll(more);
        return String.join(",", all);
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    /** 按城市、区域、分类、价格、户型、来源、类型和距离筛选，再按sort排序（如 updateTime:0、price:1、distance:1） */
    private List<Post> filter(String kind, Request r, boolean nearby) {
        double[] here = point(r.p("location"));
        double radius = r.l("distance", 0);
        Comparator<Post> order = Comparator.comparingLong(p -> p.updateTime);
        String sort = r.p("sort") == null ? "updateTime:0" : r.p("sort");
        String[] s = sort.split(":");
        if (s[0].equals("price")) {
            order = Comparator.comparingDouble(p -> number(p.fields.get("price")));
        } else if (s[0].equals("distance") && here != null) {
            order = Comparator.comparingDouble(p -> distance(here, p));
        }
        if (s.length > 1 && s[1].equals("0")) {
            order = order.reversed();
        }
        return mPosts.values().stream()
                .filter(p -> p.kind.equals(kind))
                .filter(p -> r.p("categoryId") == null || r.i("categoryId", -1) == -1 || p.categoryId == r.i("categoryId", -1))
                .filter(p -> nearby || matches(r.p("city"), p.fields.get("city")))
                .filter(p -> r.p("region") == null || containsText(p.fields.get("district"), r.p("region")))
                .filter(p -> equalsIfSet(r.p("room"), p.fields.get("room")))
                .filter(p -> equalsIfSet(r.p("source"), p.fields.get("identity")))
                .filter(p -> equalsIfSet(r.p("ctype"), p.fields.get("ctype")))
                .filter(p -> inRange(r.p("price"), p.fields.get("price")))
                .filter(p -> !nearby || here == null || radius <= 0 || distance(here, p) <= radius)
                .sorted(order).collect(Collectors.toList());
    }

    private static boolean matches(String city, String postCity) {
        if (city == null) {
            return true;
        }
        // "深圳市" 与 "深圳" 视为同一城市
        String a = city.replace("市", ""), b = postCity == null ? "" : postCity.replace("市", "");
        return a.equals(b);
    }

    private static boolean containsText(String value, String text) {
        return value != null && (value.contains(text) || text.contains(value));
    }

    private static boolean equalsIfSet(String wanted, String value) {
        return wanted == null || (value != null && number(wanted) == number(value));
    }

    private static boolean inRange(String range, String value) {
        if (range == null) {
            return true;
        }
        String[] r = range.split(",");
        double v = number(value);
        return r.length == 2 && v >= number(r[0]) && v <= number(r[1]);
    }

    private static double number(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static long parseLong(String text) {
        double v = number(text);
        return Double.isNaN(v) ? -1 : (long) v;
    }

    /** "经度,纬度" */
    private static double[] point(String location) {
        if (location == null) {
            return null;
        }
        String[] s = location.split(",");
        if (s.length != 2 || Double.isNaN(number(s[0])) || Double.isNaN(number(s[1]))) {
            return null;
        }
        return new double[]{number(s[0]), number(s[1])};
    }

    /** 两点间距离（公里） */
    private static double distance(double[] here, Post p) {
        double lng = number(p.fields.get("longitude")), lat = number(p.fields.get("latitude"));
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(lat - here[1]), dLng = Math.toRadians(lng - here[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(here[1]))
                * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /**
     * 分页：页号从1开始（0也给第1页），size条一页；回答里的page是给出的页号，
     * 列表页据此把下一页算成 page+1
     */
    private JsonObject page(List<Post> posts, Request r) {
        int page = Math.max(1, r.i("page", 0)), size = Math.max(1, r.i("size", 10));
        JsonArray data = new JsonArray();
        User viewer = userByToken(r.p("token"));
        posts.stream().skip((long) (page - 1) * size).limit(size).forEach(p -> data.add(postJson(p, viewer)));
        JsonObject o = result(0, null, data);
        o.addProperty("page", page);
        o.addProperty("total", posts.size());
        return o;
    }

    /** maxId/minId：新的在前，maxId只取更早的，minId只取更新的 */
    private static List<Post> window(List<Post> posts, Request r) {
        long maxId = r.l("maxId", Long.MAX_VALUE), minId = r.l("minId", Long.MIN_VALUE);
        return posts.stream().filter(p -> p.id < maxId && p.id > minId)
                .sorted(Comparator.comparingLong((Post p) -> p.id).reversed())
                .limit(r.i("size", 20)).collect(Collectors.toList());
    }

    private JsonObject middle(List<Post> posts, User viewer) {
        JsonObject o = result(0, null, null);
        for (String kind : new String[]{"house", "furniture", "travel"}) {
            JsonArray list = new JsonArray();
            posts.stream().filter(p -> p.kind.equals(kind)).forEach(p -> list.add(postJson(p, viewer)));
            o.add(kind + "List", list);
        }
        return o;
    }

    private JsonObject postJson(Post p, User viewer) {
        JsonObject status = new JsonObject();
        p.fields.forEach((k, v) -> {
            double n = number(v);
            if (!INT_FIELDS.contains(k) && !k.equals("longitude") && !k.equals("latitude")) {
                status.addProperty(k, v);
            } else if (!Double.isNaN(n)) {
                status.addProperty(k, INT_FIELDS.contains(k) ? (Number) Math.round(n) : (Number) n);
            }
        });
        status.addProperty("id", p.id);
        status.addProperty("userId", p.userId);
        status.addProperty("accountId", p.accountId);
        status.addProperty("categoryId", p.categoryId);
        status.addProperty("createTime", p.createTime);
        status.addProperty("updateTime", p.updateTime);
        status.addProperty("praiseCount", p.praises.size());
        status.addProperty("collectCount", mCollects.stream().filter(c -> c.noteId() == p.id).count());
        boolean praised = false, collected = false;
        if (viewer != null) {
            for (Account a : accountsOf(viewer.id)) {
                praised |= p.praises.contains(a.id);
                collected |= collectOf(a.id, p.id) != null;
            }
        }
        JsonObject o = new JsonObject();
        o.add("account", accountJson(mAccounts.get(p.accountId)));
        o.add("status", status);
        o.addProperty("isPraise", praised);
        o.addProperty("isAttention", collected);
        return o;
    }

    private Object praise(Request r, boolean add) {
        return withAccount(r, r.p("accountId"), (u, a) -> {
            Post post = mPosts.get(r.l("noteId", -1));
            if (post == null) {
                return result(104, "信息不存在", null);
            }
            if (!(add ? post.praises.add(a.id) : post.praises.remove(a.id))) {
                return result(108, add ? "已赞过" : "还没有赞过", null);
            }
            if (add) {
                message(mAccounts.get(post.accountId), a, u, post, 1, "赞了" + post.fields.get("title"));
            }
            return result(0, null, null);
        });
    }

    // ================= users and accounts =================

    private JsonElement accountJson(Account a) {
        if (a == null) {
            return null;
        }
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.addProperty("attentionCount", set(mFollows, a.id).size());
        o.addProperty("fansCount", mFollows.values().stream().filter(s -> s.contains(a.id)).count());
        o.addProperty("friendCount", set(mFollows, a.id).stream()
                .filter(id -> set(mFollows, id).contains(a.id)).count());
        return o;
    }

    private JsonObject userComponent(User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("mobile", u.mobile);
        user.addProperty("nickname", u.nickname);
        user.addProperty("city", u.city);
        user.addProperty("district", u.district);
        user.addProperty("wanjiaToken", u.token);
        user.addProperty("token", u.rongToken);
        user.addProperty("createTime", u.createTime);
        JsonArray accounts = new JsonArray();
        accountsOf(u.id).forEach(a -> accounts.add(accountJson(a)));
        JsonObject o = result(0, null, null);
        o.addProperty("token", u.token);
        o.add("user", user);
        o.add("account", accounts);
        o.addProperty("isVisable", !u.tourist);
        return o;
    }
}
