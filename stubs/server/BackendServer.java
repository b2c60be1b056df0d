/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver + Gson) that serves the 43 paths of com.bravatro.yiche.http.ApiService in the
 * JSON shapes of the app's beans (BaseResponse / BasePageResponse, code "0" = success, else a msg),
 * working on in-memory state loaded from stubs/server/seed.json. It serves its own placeholder images
 * (stubs/server/img) and uploaded avatars at /img/<name>. No SMS gateway: codes are printed to stdout
 * and can be read with codeFor(phone).
 *
 * Start: java -cp <classes>:<gson jar> server.BackendServer [port]    (or: mvn -q compile exec:java)
 * Settings: port argument or -Dserver.port (default 18089), -Dserver.dir (default stubs/server).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    static class Entity { String id; }
    static class User extends Entity { String phone, nickname, head, sex, birthday, address, signature; }
    static class Tag extends Entity { String type; JsonElement tag, content; }
    static class Img extends Entity { String img, width, height; List<Tag> tags; }
    static class Note extends Entity { String uid, title, content, address, releaseTime; List<Img> imgs; }
    static class Comment extends Entity { String aid, uid, content, createTime, pid, tocid, touid; }
    static class Category extends Entity { String icon, name; List<Category> child; }
    static class Banner extends Entity { String img, content, type; }
    static class Spec extends Entity { String title, price, img; }
    static class Goods extends Entity {
        String name, content, picture, price, original_price, cid, created_at;
        List<String> banner, imgs;
        List<Spec> spec;
        int sales;
    }
    static class Region { String address_id, area_name; List<Region> children; }
    static class Address extends Entity {
        String uid, contact_name, contact_phone, province_id, city_id, area_id, province_name, city_name, area_name,
                address, is_default, updated_at;
    }
    static class Order extends Entity {
        String uid, goodsid, spe_id, address_id, order_state, created_at, order_sn;
        String goods_name, goods_picture, goods_price, sku_title, sku_price, sku_img, all_price;
        int num;
        long deadline;
        Address addr;
    }
    static class Seed {
        List<User> users;
        List<Note> notes;
        List<Comment> comments;
        List<Category> categories;
        List<Banner> banners;
        List<Goods> goods;
        List<Region> regions;
        List<Address> addresses;
        List<Order> orders;
        Map<String, Integer> hot;
        List<String[]> follows, noteLikes, noteCollections, commentLikes, goodsCollections;
    }
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long PAY_MS = 15 * 60_000L, RECEIVE_MS = 7 * 24 * 3600_000L;

    final int port;
    final File dir = new File(System.getProperty("server.dir", "stubs/server"));
    final HttpServer http;
    final Seed state;
    // pairs "a/b": follower/followee, uid/aid, uid/aid, uid/cid, uid/goodsid; insertion order = time order
    final Set<String> follows = new LinkedHashSet<>(), noteLikes = new LinkedHashSet<>(),
            noteCollections = new LinkedHashSet<>(), commentLikes = new LinkedHashSet<>(),
            goodsCollections = new LinkedHashSet<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry ms}
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Random random = new Random();
    int nextId = 1000;
    // the request being handled (requests are handled one at a time, under the lock)
    Map<String, String> params;
    String base;
    User me;

    public static synchronized BackendServer start(int port) throws IOException {
        BackendServer server = RUNNING.get(port);
        if (server == null) {
            server = new BackendServer(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    /** The last verification code made for phone and not used yet, or null. */
    public static synchronized String codeFor(String phone) {
        for (BackendServer server : RUNNING.values()) {
            synchronized (server) {
                String[] code = server.codes.get(phone);
                if (code != null) return code[0];
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18089);
        start(port);
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + "/");
    }

    BackendServer(int port) throws IOException {
        this.port = port;
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)) {
            state = GSON.fromJson(in, Seed.class);
        }
        pairs(state.follows, follows);
        pairs(state.noteLikes, noteLikes);
        pairs(state.noteCollections, noteCollections);
        pairs(state.commentLikes, commentLikes);
        pairs(state.goodsCollections, goodsCollections);
        for (Address a : state.addresses) names(a, a.province_id, a.city_id, a.area_id);
        long now = System.currentTimeMillis();
        for (Order o : state.orders) {
            Goods g = byId(state.goods, o.goodsid);
            snapshot(o, g, spec(g, o.spe_id), byId(state.addresses, o.address_id));
            o.deadline = now + ("1".equals(o.order_state) ? PAY_MS : RECEIVE_MS);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    static void pairs(List<String[]> from, Set<String> to) {
        for (String[] p : from) to.add(p[0] + "/" + p[1]);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                serveImage(ex, new File(path.substring(5)).getName());
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (this) {
                params = query(ex.getRequestURI().getRawQuery());
                String host = ex.getRequestHeaders().getFirst("Host");
                base = "http://" + (host == null ? "127.0.0.1:" + port : host) + "/";
                me = p("uid") == null ? null : byId(state.users, p("uid"));
                try {
                    Object data = api(path.substring(1), body, ex.getRequestHeaders().getFirst("Content-Type"));
                    out.put("msg", "success");
                    out.put("code", "0");
                    out.put("data", data);
                } catch (Fail f) {
                    out.put("msg", f.getMessage());
                    out.put("code", f.code);
                }
            }
            send(ex, "404".equals(out.get("code")) ? 404 : 200, "application/json;charset=UTF-8",
                    GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        File file = new File(dir, "img/" + name);
        if (bytes == null && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "image/png", bytes);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    /** The bytes of the multipart part called name, or null. */
    static byte[] part(byte[] body, String type, String name) {
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String p : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = p.indexOf("\r\n\r\n");
            if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\"") && p.endsWith("\r\n"))
                return p.substring(h + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---- request helpers ----

    /** A request value; absent, "" and "null" all count as not given. */
    String p(String key) {
        String v = params.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    User need() {
        if (me == null) throw new Fail("204", "请先登录");
        return me;
    }

    static Fail fail(String msg) { return new Fail("-1", msg); }

    static <T extends Entity> T byId(List<T> list, String id) {
        for (T x : list) if (x.id.equals(id)) return x;
        return null;
    }

    static <T extends Entity> T get(List<T> list, String id, String msg) {
        T x = id == null ? null : byId(list, id);
        if (x == null) throw fail(msg);
        return x;
    }

    String next() { return String.valueOf(++nextId); }

    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static <T> List<T> filter(List<T> list, Predicate<T> f) {
        return list.stream().filter(f).collect(Collectors.toList());
    }

    Map<String, Object> page(List<?> all) {
        int page = Math.max(1, i("page", 1)), size = i("pageSize", 20);
        if (size < 1) size = 20;
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return m("totalPage", (all.size() + size - 1) / size, "page", page,
                "result", new ArrayList<>(all.subList(from, to)), "totalNum", String.valueOf(all.size()));
    }

    String url(String name) { return name == null ? null : base + "img/" + name; }

    static String flag(boolean b) { return b ? "1" : "0"; }

    boolean has(Set<String> pairs, String b) { return me != null && pairs.contains(me.id + "/" + b); }

    static void set(Set<String> pairs, String a, String b, String on) {
        pairs.remove(a + "/" + b);
        if ("1".equals(on)) pairs.add(a + "/" + b);
    }

    /** The b of every pair a/b (latest first). */
    static List<String> seconds(Set<String> pairs, String a) {
        List<String> list = new ArrayList<>();
        for (String k : pairs) if (k.startsWith(a + "/")) list.add(0, k.substring(a.length() + 1));
        return list;
    }

    /** The a of every pair a/b (latest first). */
    static List<String> firsts(Set<String> pairs, String b) {
        List<String> list = new ArrayList<>();
        for (String k : pairs) if (k.endsWith("/" + b)) list.add(0, k.substring(0, k.length() - b.length() - 1));
        return list;
    }

    static boolean matches(String text, String keyword) {
        return keyword == null || text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    void countSearch(String keyword) {
        if (keyword != null) state.hot.merge(keyword.trim(), 1, Integer::sum);
    }

    static String str(JsonElement e) { return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }

    static BigDecimal price(String p) { return new BigDecimal(p); }

    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    // ---- JSON shapes of the app's beans ----

    Map<String, Object> user(User u) {
        return m("id", u.id, "head", url(u.head), "nickname", u.nickname, "sex", u.sex, "isFocus", flag(has(follows, u.id)));
    }

    Map<String, Object> profile(User u) {
        return m("id", u.id, "head", url(u.head), "nickname", u.nickname, "sex", u.sex, "birthday", u.birthday,
                "address", u.address, "signature", u.signature == null ? "" : u.signature, "phone", u.phone,
                "focusNumber", String.valueOf(seconds(follows, u.id).size()),
                "fansNumber", String.valueOf(firsts(follows, u.id).size()),
                "collectionNumber", String.valueOf(seconds(noteCollections, u.id).size()),
                "articleNumber", String.valueOf(filter(state.notes, n -> n.uid.equals(u.id)).size()),
                "isFocus", flag(has(follows, u.id)));
    }

    List<Object> imgs(Note n, boolean tags) {
        return map(n.imgs, im -> {
            Map<String, Object> x = m("id", im.id, "img", url(im.img), "width", im.width, "height", im.height);
            if (tags) x.put("tags", im.tags == null ? new ArrayList<>() : map(im.tags,
                    t -> m("id", t.id, "tag", str(t.tag), "type", t.type, "content", str(t.content))));
            return x;
        });
    }

    Map<String, Object> findNote(Note n) {
        return m("id", n.id, "title", n.title, "content", n.content, "releaseTime", n.releaseTime, "uid", n.uid,
                "likeNumber", firsts(noteLikes, n.id).size(), "imgs", imgs(n, false), "isLike", flag(has(noteLikes, n.id)),
                "user", user(byId(state.users, n.uid)));
    }

    Map<String, Object> followNote(Note n) {
        List<Comment> top = filter(state.comments, c -> c.aid.equals(n.id) && "0".equals(c.pid));
        Collections.reverse(top);
        return m("id", n.id, "title", n.title, "content", n.content, "releaseTime", n.releaseTime,
                "address", n.address == null ? "" : n.address, "uid", n.uid,
                "likeNumber", firsts(noteLikes, n.id).size(), "isCollection", flag(has(noteCollections, n.id)),
                "collectionNumber", firsts(noteCollections, n.id).size(),
                "commentsNumber", filter(state.comments, c -> c.aid.equals(n.id)).size(),
                "isLike", flag(has(noteLikes, n.id)), "user", user(byId(state.users, n.uid)), "imgs", imgs(n, true),
                "comment", map(top.subList(0, Math.min(3, top.size())), c -> {
                    Map<String, Object> x = comment(c, false);
                    x.put("childNumber", String.valueOf(replies(c.id).size()));
                    x.put("likeNumber", String.valueOf(x.get("likeNumber")));
                    x.remove("touser");
                    return x;
                }));
    }

    List<Comment> replies(String pid) { return filter(state.comments, c -> pid.equals(c.pid)); }

    /** NoteAllCommentResponse when top, else NoteAllCommentResponse.Comment. */
    Map<String, Object> comment(Comment c, boolean top) {
        Map<String, Object> x = m("id", c.id, "uid", c.uid, "aid", c.aid, "tocid", c.tocid, "content", c.content,
                "createTime", c.createTime, "touid", c.touid, "pid", c.pid);
        if (top) x.put("childNumber", replies(c.id).size());
        x.put("likeNumber", firsts(commentLikes, c.id).size());
        x.put("isLike", flag(has(commentLikes, c.id)));
        x.put("user", user(byId(state.users, c.uid)));
        if (top) {
            List<Comment> child = replies(c.id);
            x.put("child", map(child.subList(0, Math.min(2, child.size())), r -> comment(r, false)));
        } else {
            User to = byId(state.users, c.touid);
            x.put("touser", to == null ? null : user(to));
        }
        return x;
    }

    Map<String, Object> goodsItem(Goods g) {
        return m("id", g.id, "name", g.name, "content", g.content, "picture", url(g.picture), "price", g.price,
                "original_price", g.original_price, "cid", g.cid);
    }

    List<Object> pictures(List<String> names) {
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < names.size(); k++) list.add(m("id", String.valueOf(k + 1), "img", url(names.get(k)), "width", "64", "height", "64"));
        return list;
    }

    Map<String, Object> address(Address a) {
        return m("id", a.id, "contact_name", a.contact_name, "contact_phone", a.contact_phone, "is_default", a.is_default,
                "updated_at", a.updated_at, "province_id", a.province_id, "city_id", a.city_id, "area_id", a.area_id,
                "province_name", a.province_name, "city_name", a.city_name, "area_name", a.area_name, "address", a.address);
    }

    Map<String, Object> order(Order o) {
        String failure = "1".equals(o.order_state) ? String.valueOf(o.deadline / 1000)
                : "4".equals(o.order_state) ? String.valueOf(Math.max(0, o.deadline - System.currentTimeMillis())) : null;
        Address a = o.addr;
        return m("id", o.id, "order_sn", o.order_sn, "order_state", o.order_state, "created_at", o.created_at,
                "failure_time", failure, "num", String.valueOf(o.num), "all_price", o.all_price, "goods_all_price", o.all_price,
                "goods", m("id", o.goodsid, "name", o.goods_name, "picture", url(o.goods_picture), "price", o.goods_price),
                "sku", m("id", o.spe_id, "title", o.sku_title, "price", o.sku_price, "img", url(o.sku_img)),
                "address", m("contact_name", a.contact_name, "contact_phone", a.contact_phone, "province_name", a.province_name,
                        "city_name", a.city_name, "area_name", a.area_name, "address", a.address));
    }

    // ---- state rules ----

    List<Note> newest(Predicate<Note> f) {
        List<Note> list = filter(state.notes, f);
        list.sort(Comparator.comparing((Note n) -> n.releaseTime).reversed());
        return list;
    }

    static List<Goods> sortGoods(List<Goods> list, int type) {
        if (type == 1) list.sort(Comparator.comparingInt((Goods g) -> g.sales).reversed());
        if (type == 2) list.sort(Comparator.comparing((Goods g) -> g.created_at).reversed());
        if (type == 3) list.sort(Comparator.comparing((Goods g) -> price(g.price)));
        if (type == 4) list.sort(Comparator.comparing((Goods g) -> price(g.price)).reversed());
        return list;
    }

    static Spec spec(Goods g, String speId) {
        if (speId == null || speId.isEmpty()) return null;
        Spec sp = g.spec == null ? null : byId(g.spec, speId);
        if (sp == null) throw fail("规格不存在");
        return sp;
    }

    static Region region(List<Region> list, String id) {
        if (list != null) for (Region r : list) if (r.address_id.equals(id)) return r;
        return null;
    }

    /** Sets the region names of a from the tree; false if the path is not in it. */
    boolean names(Address a, String provinceId, String cityId, String areaId) {
        Region p = region(state.regions, provinceId), c = p == null ? null : region(p.children, cityId),
                ar = c == null ? null : region(c.children, areaId);
        if (ar == null) return false;
        a.province_id = provinceId;
        a.city_id = cityId;
        a.area_id = areaId;
        a.province_name = p.area_name;
        a.city_name = c.area_name;
        a.area_name = ar.area_name;
        return true;
    }

    void fillAddress(Address a) {
        if (p("contact_name") == null) throw fail("请输入收货人姓名");
        if (p("contact_phone") == null || !p("contact_phone").matches("\\d{11}")) throw fail("手机号码输入有误");
        if (!names(a, p("province_id"), p("city_id"), p("area_id"))) throw fail("请选择所在地区");
        if (p("address") == null) throw fail("请输入详细地址");
        a.contact_name = p("contact_name");
        a.contact_phone = p("contact_phone");
        a.address = p("address");
        a.updated_at = now("yyyy-MM-dd HH:mm:ss");
    }

    /** The user's addresses, the default first, then the most recently updated. */
    List<Address> addresses(String uid) {
        List<Address> list = filter(state.addresses, a -> a.uid.equals(uid));
        list.sort(Comparator.comparing((Address a) -> a.is_default).thenComparing(a -> a.updated_at)
                .thenComparing(a -> Integer.parseInt(a.id)).reversed());
        return list;
    }

    void makeDefault(Address d) {
        for (Address a : state.addresses) if (a.uid.equals(d.uid)) a.is_default = flag(a == d);
    }

    /** Keeps exactly one default when the user has addresses. */
    void fixDefault(String uid) {
        List<Address> list = addresses(uid);
        if (!list.isEmpty()) makeDefault(list.get(0));
    }

    Address myAddress() {
        Address a = get(state.addresses, p("address_id"), "地址不存在");
        if (!a.uid.equals(need().id)) throw fail("地址不存在");
        return a;
    }

    void snapshot(Order o, Goods g, Spec sp, Address a) {
        BigDecimal unit = price(sp != null ? sp.price : g.price);
        o.goods_name = g.name;
        o.goods_picture = g.picture;
        o.goods_price = money(unit);
        o.sku_title = sp == null ? "" : sp.title;
        o.sku_price = sp == null ? null : sp.price;
        o.sku_img = sp == null ? null : sp.img;
        o.all_price = money(unit.multiply(new BigDecimal(o.num)));
        o.addr = GSON.fromJson(GSON.toJson(a), Address.class);
        o.order_sn = o.created_at.replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(o.id) % 10000);
    }

    /** Unpaid orders past their deadline are cancelled, shipped ones past theirs are received. */
    void expire() {
        long now = System.currentTimeMillis();
        for (Order o : state.orders) {
            if (o.deadline < now && "1".equals(o.order_state)) o.order_state = "2";
            if (o.deadline < now && "4".equals(o.order_state)) o.order_state = "5";
        }
    }

    Order myOrder() {
        expire();
        Order o = get(state.orders, p("order_id"), "订单不存在");
        if (!o.uid.equals(need().id)) throw fail("订单不存在");
        return o;
    }

    int num() {
        int num = i("num", 0);
        if (num < 1) throw fail("购买数量有误");
        return num;
    }

    // ---- the 43 paths of ApiService ----

    Object api(String path, byte[] body, String contentType) {
        switch (path) {
            // users and login
            case "Users/getVerificationCode": {
                String phone = p("phone");
                if (phone == null || !phone.matches("\\d{11}")) throw fail("手机号码输入有误");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000L)});
                System.out.println("[sms] verification code for " + phone + ": " + code);
                return null;
            }
            case "Users/login": {
                String phone = p("phone");
                String[] code = phone == null ? null : codes.get(phone);
                if (code == null || !code[0].equals(p("code"))) throw fail("验证码错误");
                codes.remove(phone);
                if (Long.parseLong(code[1]) < System.currentTimeMillis()) throw fail("验证码已过期");
                List<User> found = filter(state.users, u -> phone.equals(u.phone));
                if (found.isEmpty()) {
                    User u = new User();
                    u.id = next();
                    u.phone = phone;
                    u.nickname = "乙车用户" + phone.substring(7);
                    u.head = "avatar.png";
                    u.sex = "0";
                    u.address = "";
                    u.signature = "";
                    state.users.add(u);
                    found.add(u);
                }
                me = found.get(0);
                return profile(me);
            }
            case "Users/getUserInfo": {
                String touid = p("touid");
                return profile(touid == null || touid.equals("0") ? need() : get(state.users, touid, "用户不存在"));
            }
            case "Users/editUserInfo": {
                User u = need();
                String birthday = p("birthday"), signature = p("signature") == null ? "" : p("signature");
                if (p("nickname") == null) throw fail("昵称不能为空");
                if (!"0".equals(p("sex")) && !"1".equals(p("sex"))) throw fail("请选择性别");
                if (birthday != null) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    f.setLenient(false);
                    try {
                        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ParseException(birthday, 0);
                        f.parse(birthday);
                    } catch (ParseException e) {
                        throw fail("生日格式有误");
                    }
                }
                if (signature.length() > 50) throw fail("个性签名不能超过50字");
                u.nickname = p("nickname");
                u.sex = p("sex");
                u.birthday = birthday;
                u.address = p("address") == null ? "" : p("address");
                u.signature = signature;
                return profile(u);
            }
            case "Users/upload": {
                User u = need();
                byte[] file = part(body, contentType, "upfile");
                if (file == null || file.length == 0) throw fail("请选择图片");
                u.head = "up" + next() + ".png";
                uploads.put(u.head, file);
                return null;
            }
            case "Users/feedback": {
                if (p("phone") == null || !p("phone").matches("\\d{11}")) throw fail("手机号码输入有误");
                if (p("content") == null) throw fail("反馈内容不能为空");
                feedback.add(m("uid", me == null ? null : me.id, "phone", p("phone"), "content", p("content"),
                        "time", now("yyyy-MM-dd HH:mm:ss")));
                System.out.println("[feedback] " + feedback.get(feedback.size() - 1));
                return null;
            }
            // follow graph and per-user lists
            case "Users/isUserFocus": {
                User u = need(), to = get(state.users, p("focusId"), "用户不存在");
                if (u == to) throw fail("不能关注自己");
                set(follows, u.id, to.id, p("isFocus"));
                return null;
            }
            case "Users/getUserFocusList":
            case "Users/getUserFansList": {
                User subject = p("touid") == null ? need() : get(state.users, p("touid"), "用户不存在");
                List<String> ids = path.endsWith("FocusList") ? seconds(follows, subject.id) : firsts(follows, subject.id);
                return page(map(ids, id -> user(byId(state.users, id))));
            }
            case "Users/getUserArticleList": {
                User subject = p("touid") == null ? need() : get(state.users, p("touid"), "用户不存在");
                return page(map(newest(n -> n.uid.equals(subject.id)), this::findNote));
            }
            case "Users/getArticleCollectionList":
                return page(map(seconds(noteCollections, need().id), id -> findNote(byId(state.notes, id))));
            case "Users/getGoodsCollectionList":
                return page(map(seconds(goodsCollections, need().id), id -> goodsItem(byId(state.goods, id))));
            // notes
            case "Article/getArticleList":
                return page(map(newest(n -> true), this::findNote));
            case "Article/getArtucleCollectionList": {
                Set<String> followed = new HashSet<>(me == null ? new ArrayList<>() : seconds(follows, me.id));
                return page(map(newest(n -> followed.contains(n.uid)), this::followNote));
            }
            case "Article/getArticleDetails": {
                Map<String, Object> x = followNote(get(state.notes, p("aid"), "笔记不存在"));
                x.remove("comment");
                return x;
            }
            case "Article/giveArticleCollection":
                set(noteCollections, need().id, get(state.notes, p("aid"), "笔记不存在").id, p("isCollection"));
                return null;
            case "Article/giveArticleLike":
                set(noteLikes, need().id, get(state.notes, p("aid"), "笔记不存在").id, p("isLike"));
                return null;
            case "Article/getRelatedArticleList": {
                Note n = get(state.notes, p("aid"), "笔记不存在");
                Set<String> labels = new HashSet<>();
                for (Img im : n.imgs) if (im.tags != null) for (Tag t : im.tags) labels.add(str(t.content));
                Map<String, Integer> score = new HashMap<>();
                for (Note o : state.notes) {
                    int sc = o.uid.equals(n.uid) ? 2 : 0;
                    for (Img im : o.imgs) if (im.tags != null) for (Tag t : im.tags) if (labels.contains(str(t.content))) sc++;
                    score.put(o.id, sc);
                }
                List<Note> list = newest(o -> o != n);
                list.sort(Comparator.comparing((Note o) -> score.get(o.id)).reversed());
                return page(map(list, this::findNote));
            }
            case "Article/getArticleSearchList": {
                String kw = p("content");
                countSearch(kw);
                List<Note> list = newest(n -> matches(n.title, kw) || matches(n.content, kw));
                if (i("type", 0) == 1) list.sort(Comparator.comparing((Note n) -> firsts(noteLikes, n.id).size()).reversed());
                return page(map(list, this::findNote));
            }
            case "Article/getHotSearchList": {
                List<String> terms = new ArrayList<>(state.hot.keySet()), top = new ArrayList<>(terms);
                top.sort(Comparator.comparing((String t) -> state.hot.get(t)).reversed());
                return map(top.subList(0, Math.min(10, top.size())), t -> m("id", String.valueOf(terms.indexOf(t) + 1), "content", t));
            }
            // comments
            case "Article/addComments": {
                User u = need();
                Note n = get(state.notes, p("aid"), "笔记不存在");
                if (p("content") == null || p("content").trim().isEmpty()) throw fail("评论内容不能为空");
                Comment c = new Comment();
                c.pid = c.tocid = c.touid = "0";
                if (p("pid") != null && !"0".equals(p("pid"))) {
                    Comment root = get(state.comments, p("pid"), "评论不存在");
                    Comment to = p("tocid") == null || "0".equals(p("tocid")) ? root : get(state.comments, p("tocid"), "评论不存在");
                    if (!root.aid.equals(n.id) || !"0".equals(root.pid) || to != root && !root.id.equals(to.pid))
                        throw fail("评论不存在");
                    c.pid = root.id;
                    c.tocid = to.id;
                    c.touid = to.uid;
                }
                c.id = next();
                c.aid = n.id;
                c.uid = u.id;
                c.content = p("content");
                c.createTime = now("yyyy-MM-dd HH:mm");
                state.comments.add(c);
                return comment(c, true);
            }
            case "Article/getCommentsList": {
                String aid = get(state.notes, p("aid"), "笔记不存在").id;
                return page(map(filter(state.comments, c -> c.aid.equals(aid) && "0".equals(c.pid)), c -> comment(c, true)));
            }
            case "Article/getCommentsReplyList": {
                Comment root = get(state.comments, p("id"), "评论不存在");
                List<Comment> list = replies(root.id);
                list.add(0, root);
                return page(map(list, c -> comment(c, false)));
            }
            case "Article/giveCommentsLike":
                set(commentLikes, need().id, get(state.comments, p("cid"), "评论不存在").id, p("isLike"));
                return null;
            case "Article/deleteComments": {
                Comment c = get(state.comments, p("id"), "评论不存在");
                if (!c.uid.equals(need().id)) throw fail("只能删除自己的评论");
                state.comments.removeIf(x -> x == c || c.id.equals(x.pid));
                return null;
            }
            // mall
            case "Goods/getGoodsHome": {
                List<Object> category = new ArrayList<>();
                for (Category top : state.categories) for (Category c : top.child) category.add(m("id", c.id, "icon", url(c.icon), "name", c.name));
                List<Goods> goods = new ArrayList<>(state.goods);
                goods.sort(Comparator.comparingInt((Goods g) -> g.sales).thenComparing(g -> g.created_at).reversed());
                return m("banner", map(state.banners, b -> m("id", b.id, "img", url(b.img), "content", b.content, "type", b.type)),
                        "category", category, "goods", page(map(goods, this::goodsItem)));
            }
            case "Goods/getGoodsCategoty":
                return map(state.categories, c -> m("id", c.id, "icon", url(c.icon), "name", c.name,
                        "child", map(c.child, b -> m("id", b.id, "icon", url(b.icon), "name", b.name)), "isCheck", false));
            case "Goods/getCategotyGoodsList": {
                Set<String> cids = new HashSet<>();
                cids.add(p("cid"));
                Category top = "1".equals(p("ispid")) ? byId(state.categories, p("cid")) : null;
                if (top != null) for (Category c : top.child) cids.add(c.id);
                return page(map(sortGoods(filter(state.goods, g -> cids.contains(g.cid)), i("type", 0)), this::goodsItem));
            }
            case "Goods/getGoodsDetils": {
                Goods g = get(state.goods, p("goodsid"), "商品不存在");
                Map<String, Object> x = goodsItem(g);
                x.put("isCollection", flag(has(goodsCollections, g.id)));
                x.put("banner", pictures(g.banner));
                x.put("imgs", pictures(g.imgs));
                x.put("spec", map(g.spec, sp -> m("id", sp.id, "title", sp.title, "price", sp.price, "img", url(sp.img))));
                return x;
            }
            case "Goods/giveGoodsCollection":
                set(goodsCollections, need().id, get(state.goods, p("goods_id"), "商品不存在").id, p("isCollection"));
                return null;
            case "Goods/getGoodsSearchList": {
                String kw = p("content");
                countSearch(kw);
                return page(map(sortGoods(filter(state.goods, g -> matches(g.name, kw) || matches(g.content, kw)), i("type", 0)), this::goodsItem));
            }
            // regions and addresses
            case "address/get_address":
                return state.regions;
            case "user/query_user_address_list":
                return map(addresses(need().id), this::address);
            case "user/add_user_address": {
                Address a = new Address();
                a.uid = need().id;
                fillAddress(a);
                a.id = next();
                a.is_default = "0";
                state.addresses.add(a);
                if ("1".equals(p("is_default"))) makeDefault(a);
                fixDefault(a.uid);
                return null;
            }
            case "user/update_user_address": {
                Address a = myAddress();
                fillAddress(a);
                if ("1".equals(p("is_default"))) makeDefault(a);
                return null;
            }
            case "user/set_default_address":
                makeDefault(myAddress());
                return null;
            case "user/delete_user_address": {
                Address a = myAddress();
                state.addresses.remove(a);
                fixDefault(a.uid);
                return null;
            }
            // orders
            case "order/create_order_info": {
                List<Address> mine = addresses(need().id);
                Goods g = get(state.goods, p("goodsid"), "商品不存在");
                Spec sp = spec(g, p("spe_id"));
                int num = num();
                Address a = mine.isEmpty() ? null : mine.get(0);
                return m("address", a == null ? null : m("id", a.id, "contact_name", a.contact_name, "contact_phone", a.contact_phone,
                                "province_name", a.province_name, "city_name", a.city_name, "area_name", a.area_name, "address", a.address),
                        "goods", m("id", g.id, "name", g.name, "picture", url(g.picture), "price", g.price,
                                "pay_price", money(price(sp != null ? sp.price : g.price).multiply(new BigDecimal(num)))),
                        "sku", sp == null ? null : m("id", sp.id, "title", sp.title, "price", sp.price, "img", url(sp.img)));
            }
            case "order/confirm_create_order": {
                Goods g = get(state.goods, p("goodsid"), "商品不存在");
                Order o = new Order();
                o.uid = need().id;
                o.goodsid = g.id;
                o.spe_id = p("spe_id");
                o.num = num();
                o.address_id = myAddress().id;
                o.id = next();
                o.order_state = "1";
                o.created_at = now("yyyy-MM-dd HH:mm:ss");
                o.deadline = System.currentTimeMillis() + PAY_MS;
                snapshot(o, g, spec(g, o.spe_id), byId(state.addresses, o.address_id));
                g.sales += o.num;
                state.orders.add(o);
                return m("order_id", o.id, "order_sn", o.order_sn);
            }
            case "Order/getOrderList": {
                expire();
                String uid = need().id;
                List<Order> list = filter(state.orders, o -> o.uid.equals(uid));
                list.sort(Comparator.comparing((Order o) -> o.created_at).thenComparing(o -> Integer.parseInt(o.id)).reversed());
                return page(map(list, this::order));
            }
            case "order/query_order_info":
                return order(myOrder());
            case "Order/cancel_order": {
                Order o = myOrder();
                if (!"1".equals(o.order_state)) throw fail("当前订单状态不能取消");
                o.order_state = "2";
                return null;
            }
            case "Order/confirm_receipt": {
                Order o = myOrder();
                if (!"4".equals(o.order_state)) throw fail("当前订单状态不能确认收货");
                o.order_state = "5";
                return null;
            }
            default:
                throw new Fail("404", "接口不存在: " + path);
        }
    }
}
