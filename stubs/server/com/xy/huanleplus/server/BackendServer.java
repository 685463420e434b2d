// Backend replacement for the app's LEXUE content server and QZY order/pay server (test/start use only; not part of the app)
package com.xy.huanleplus.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/** /LEXUE/ 内容接口和 /QZY/ 订购支付接口；回答由目录和已存状态算出，地址用请求的 Host。 */
public class BackendServer {
    static class Param {
        String mobile, password, code, type, userip, videoTypeId, videoId, videoTime, typeName, head, birthday, userName;
        Integer pageNum, pageSize, sex;
    }

    static class User {
        String password, userName, birthday = "", head = "files/head/default.png", sessionId;
        int sex;
        List<History> history = new ArrayList<>();
        List<Integer> collection = new ArrayList<>();
        User(String password, String userName) { this.password = password; this.userName = userName; }
    }

    static class History {
        int id, segment; String videoTime;
        History(int id, int segment, String videoTime) { this.id = id; this.segment = segment; this.videoTime = videoTime; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Catalogue cat = Catalogue.load();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Integer> plays = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), state15 = new HashMap<>(), state10 = new HashMap<>();
    private final Set<String> checked = new HashSet<>();
    private final Map<String, byte[]> heads = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private int serial = 1;

    private BackendServer(int port) throws IOException {
        for (Catalogue.Video v : cat.videos) for (Catalogue.Segment s : v.segments) plays.put(s.id, s.playtimes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(Integer.parseInt(args[0]));
        System.out.println("BackendServer on " + s.baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----
    public synchronized void setOrderState15(String mobile, String state) { state15.put(mobile, state); }

    public synchronized void setOrderState10(String mobile, String state) { state10.put(mobile, state); }

    public synchronized String codeOf(String mobile) { return codes.get(mobile); }

    /** 收到的请求，每条为 "路径[?查询] 请求体"，按到达顺序。 */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** 路径（不计查询和末尾的 /）等于 path 或以 "/"+path 结尾的最后一个请求的请求体；没有则 null。 */
    public String lastBody(String path) {
        List<String> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            String[] line = all.get(i).split(" ", 2), p = {trim(line[0].split("\\?")[0]), trim(path)};
            if (p[0].equals(p[1]) || p[0].endsWith("/" + p[1])) return line[1];
        }
        return null;
    }

    private static String trim(String p) { return p.replaceAll("/+$", ""); }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + (query == null ? "" : "?" + query) + " " + body);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/LEXUE/";
            Param q = body.trim().isEmpty() ? null : gson.fromJson(body, Param.class);
            Object answer;
            synchronized (this) {
                answer = route(trim(path), query, q == null ? new Param() : q, base);
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
            } else if (answer instanceof byte[]) {
                sendFile(ex, path, (byte[]) answer);
            } else {
                byte[] b = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                send(ex, 200, b, 0, b.length);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private void sendFile(HttpExchange ex, String path, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, b, 0, b.length);
            return;
        }
        // Only the from-to form is read: a suffix range such as bytes=-500, which HTTP defines as
        // the last 500 bytes, makes parseInt throw, and handle then answers 400.
        String[] r = range.substring(6).split("-", -1);
        int from = Integer.parseInt(r[0]);
        int to = r[1].isEmpty() ? b.length - 1 : Math.min(Integer.parseInt(r[1]), b.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        send(ex, 206, b, from, to - from + 1);
    }

    private static void send(HttpExchange ex, int code, byte[] b, int off, int len) throws IOException {
        ex.sendResponseHeaders(code, len);
        try (OutputStream o = ex.getResponseBody()) { o.write(b, off, len); }
    }

    private Object route(String path, String query, Param q, String base) {
        if (path.startsWith("/LEXUE/files/")) return file(path.substring("/LEXUE/files/".length()));
        User u = q.mobile == null ? null : users.get(q.mobile);
        switch (path) {
            case "/LEXUE/newShowMain":
                return map("newVideo", items(sorted(Comparator.comparing((Catalogue.Video v) -> v.added).reversed()), 6, base));
            case "/LEXUE/showMain":
                return map("hotPlay", items(sorted(Comparator.comparingInt(this::playtimes).reversed()), 6, base));
            case "/LEXUE/choiceVideo": {
                List<Object> sections = new ArrayList<>();
                for (Catalogue.Category c : cat.categories) sections.add(map("typeName", c.title, "choice", items(inCategory(c.higherId), 4, base)));
                return map("videoType", sections);
            }
            case "/LEXUE/pageGetVideoByType": {
                List<Catalogue.Video> list = inCategory(Integer.parseInt(queryValue(query, "higherId")));
                return list.isEmpty() ? null : page(list, q, base);
            }
            case "/LEXUE/pageSearchVideo": {
                String word = q.typeName == null ? "" : q.typeName.trim().toLowerCase();
                return page(cat.videos.stream().filter(v -> v.name.toLowerCase().contains(word)).collect(Collectors.toList()), q, base);
            }
            case "/LEXUE/video": {
                Catalogue.Video v = cat.byId.get(Integer.parseInt(queryValue(query, "id")));
                return v == null ? null : videoModel(v, u, base);
            }
            case "/LEXUE/addPlayTimes": {
                Integer seg = number(q.videoId);
                if (seg == null || !plays.containsKey(seg)) return result("1");
                plays.put(seg, plays.get(seg) + 1);
                return result("0");
            }
            case "/LEXUE/register": {
                if (empty(q.mobile) || empty(q.password)) return result("手机号和密码不能为空");
                if (u != null) return result("该手机号已注册");
                users.put(q.mobile, new User(q.password, q.mobile));
                return result("0");
            }
            case "/LEXUE/login":
                if (u == null) return result("用户不存在");
                if (!u.password.equals(q.password)) return result("密码错误");
                u.sessionId = "S" + serial++;
                return loginModel(u, q.mobile);
            case "/LEXUE/sendCodeQZY":
                if (empty(q.mobile)) return result("手机号不能为空");
                codes.put(q.mobile, String.format("%06d", random.nextInt(1000000)));
                checked.remove(q.mobile);
                return result("0");
            case "/LEXUE/checkCode":
                if (q.code == null || !q.code.equals(codes.get(q.mobile))) return result("验证码错误");
                checked.add(q.mobile);
                return result("0");
            case "/LEXUE/resetPassword":
                if (u == null) return result("用户不存在");
                if (empty(q.password)) return result("密码不能为空");
                if (!checked.remove(q.mobile)) return result("请先验证手机号");
                u.password = q.password;
                return result("0");
            case "/LEXUE/alterUserName":
                if (u == null || empty(q.userName)) return result("1");
                u.userName = q.userName;
                return result("0");
            case "/LEXUE/alterSex":
                if (u == null || q.sex == null || (q.sex != 0 && q.sex != 1)) return result("1");
                u.sex = q.sex;
                return result("0");
            case "/LEXUE/alterBirthday":
                if (u == null || empty(q.birthday)) return result("1");
                u.birthday = q.birthday;
                return result("0");
            case "/LEXUE/UpdateHead":
                return updateHead(u, q);
            case "/LEXUE/showHistory": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (History h : u.history) {
                    Catalogue.Video v = cat.bySegment.get(h.segment);
                    list.add(map("id", h.id, "videoName", v.name, "loadUrl", loadUrl(v, base), "picUrl", picUrl(v),
                            "parts", part(v, h.segment), "videoTime", h.videoTime));
                }
                return map("history", list);
            }
            case "/LEXUE/addHistory": {
                Integer seg = number(q.videoId);
                if (u == null || seg == null || !cat.bySegment.containsKey(seg) || !isNumber(q.videoTime)) return result("1");
                Catalogue.Video v = cat.bySegment.get(seg);
                u.history.removeIf(h -> cat.bySegment.get(h.segment) == v);
                u.history.add(0, new History(serial++, seg, q.videoTime));
                return result("0");
            }
            case "/LEXUE/removeHistory": {
                Integer id = number(q.videoId);
                return result(u != null && id != null && u.history.removeIf(h -> h.id == id) ? "0" : "1");
            }
            case "/LEXUE/showCollection": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (int id : u.collection) {
                    Catalogue.Video v = cat.byId.get(id);
                    list.add(map("videoName", v.name, "loadUrl", loadUrl(v, base), "picUrl", picUrl(v)));
                }
                return map("userCollectionList", list);
            }
            case "/LEXUE/addCollection": {
                Catalogue.Video v = collectable(q.videoTypeId);
                if (u == null || v == null) return result("1");
                if (!u.collection.contains(v.id)) u.collection.add(0, v.id);
                return result("0");
            }
            case "/LEXUE/delCollection": {
                Catalogue.Video v = collectable(q.videoTypeId);
                return result(u != null && v != null && u.collection.remove((Integer) v.id) ? "0" : "1");
            }
            case "/QZY/CheckOrderStatus15":
                return result(state15.getOrDefault(q.mobile, "1"));
            case "/QZY/CheckOrderStatus":
                return result(state10.getOrDefault(q.mobile, "1"));
            case "/QZY/order15":
            case "/QZY/order":
                return result("1");
            case "/QZY/getOrderMsg":
                return alipayOrder(q);
            case "/QZY/testwxAppPay":
                return weChatOrder(q);
            default:
                return null;
        }
    }

    // ---- answers ----
    private Object loginModel(User u, String mobile) {
        String s15 = state15.getOrDefault(mobile, "1");
        return map("result", "0", "customerHeadUrl", u.head, "customerOrderStatus", "0".equals(s15) || "2".equals(s15) ? 1 : 0,
                "customerUserName", u.userName, "sessionId", u.sessionId, "customerSex", u.sex, "customerBirthday", u.birthday,
                "customerSignAture", "", "canBeTen", "0".equals(state10.getOrDefault(mobile, "1")) ? "1" : "0");
    }

    private Object updateHead(User u, Param q) {
        if (u == null || empty(q.head)) return result("1");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(q.head);
        } catch (IllegalArgumentException e) {
            return result("1");
        }
        heads.remove(u.head.substring("files/".length()));
        u.head = "files/head/" + q.mobile + "_" + serial++ + ".png";
        heads.put(u.head.substring("files/".length()), img);
        return result("0");
    }

    private Object videoModel(Catalogue.Video v, User u, String base) {
        List<Object> list = new ArrayList<>();
        boolean sing = v.lines != null;
        for (Catalogue.Segment s : v.segments) {
            list.add(map("id", s.id, "backMusicUrl", sing ? base + "files/media/" + s.id + "_back.mp4" : null,
                    "lyric", sing ? v.lines.stream().map(l -> l.lrc).collect(Collectors.joining("\n")) : "",
                    "picUrl", picUrl(v), "totalTimelong", s.seconds * 1000, "playtimes", plays.get(s.id), "parts", part(v, s.id),
                    "type", v.type, "typeId", v.id, "totalTime", String.format("%02d:%02d", s.seconds / 60, s.seconds % 60),
                    "url", base + "files/media/" + s.id + ".mp4", "lrcJSON", sing ? lyricLines(v.lines) : null));
        }
        return map("error", "0", "isCollection", u != null && u.collection.contains(v.id) ? "0" : "1", "videoBriefing", v.briefing,
                "playtimes", playtimes(v), "videoName", v.name, "videoList", list);
    }

    /** 歌词行：longType 为开始毫秒，timeDiff 为与上一行开始的差（第一行为与 0 的差）。 */
    private static List<Object> lyricLines(List<Catalogue.Line> lines) {
        List<Object> list = new ArrayList<>();
        int previous = 0;
        for (Catalogue.Line l : lines) {
            list.add(map("standTimeDiff", String.format(Locale.ROOT, "%.2f", (l.start - previous) / 1000.0), "timeDiff", l.start - previous,
                    "lrc", l.lrc, "standType", String.format(Locale.ROOT, "%02d:%05.2f", l.start / 60000, l.start % 60000 / 1000.0),
                    "longType", l.start));
            previous = l.start;
        }
        return list;
    }

    private Object alipayOrder(Param q) {
        if (empty(q.mobile)) return map("code", "1", "msg", "缺少手机号");
        boolean year = "1".equals(q.type);
        // The order string is plain key=value pairs with no sign or sign_type field, unlike the
        // signed order strings Alipay's SDK takes; the PayTask stub never reads it.
        return map("code", "0", "msg", "out_trade_no=HL" + serial++ + "&subject=" + (year ? "乐学包年" : "乐学包月")
                + "&total_amount=" + (year ? "150.00" : "15.00") + "&buyer_mobile=" + q.mobile);
    }

    private Object weChatOrder(Param q) {
        String timestamp = "" + System.currentTimeMillis() / 1000;
        Map<String, Object> m = map("appid", "wxhuanleplus", "partnerid", "1900000109",
                "prepayid", "wx" + timestamp + q.mobile + ("1".equals(q.type) ? "year" : "month"), "package", "Sign=WXPay",
                "noncestr", md5(q.mobile + q.userip + serial++).substring(0, 16), "timestamp", timestamp);
        // The sign is the upper-cased MD5 of the map's toString in insertion order, so it differs
        // from WeChat Pay's, which hashes the ASCII-sorted key=value pairs joined with & and the
        // merchant key.
        m.put("sign", md5(m.toString()).toUpperCase());
        return m;
    }

    private Object file(String name) {
        if (name.startsWith("head/")) return name.equals("head/default.png") ? Catalogue.png(96, 96, 0xB0BEC5) : heads.get(name);
        if (name.startsWith("pic/") && name.endsWith(".png")) {
            Integer id = number(name.substring(4, name.length() - 4));
            return id != null && cat.byId.containsKey(id) ? Catalogue.picture(id) : null;
        }
        if (name.startsWith("media/") && name.endsWith(".mp4")) {
            String n = name.substring(6, name.length() - 4);
            boolean back = n.endsWith("_back");
            Integer seg = number(back ? n.substring(0, n.length() - 5) : n);
            Catalogue.Video v = seg == null ? null : cat.bySegment.get(seg);
            return v == null || (back && v.lines == null) ? null : Catalogue.media(name);
        }
        return null;
    }

    // ---- helpers ----
    private Object page(List<Catalogue.Video> all, Param q, String base) {
        int size = q.pageSize == null || q.pageSize < 1 ? 6 : q.pageSize;
        int num = q.pageNum == null || q.pageNum < 1 ? 1 : q.pageNum;
        List<Catalogue.Video> part = all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size));
        return map("totalPageNums", Math.max(1, (all.size() + size - 1) / size), "videoListType", items(part, size, base));
    }

    private List<Object> items(List<Catalogue.Video> videos, int max, String base) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Video v : videos.subList(0, Math.min(max, videos.size()))) {
            list.add(map("typeName", v.name, "loadURL", loadUrl(v, base), "picURL", picUrl(v), "playtimes", playtimes(v), "type", v.type));
        }
        return list;
    }

    private List<Catalogue.Video> sorted(Comparator<Catalogue.Video> order) {
        return cat.videos.stream().sorted(order).collect(Collectors.toList());
    }

    private List<Catalogue.Video> inCategory(int higherId) {
        return cat.videos.stream().filter(v -> v.higherId == higherId).collect(Collectors.toList());
    }

    /** 收藏的 id：PlayVideoActivity 发视频 id，StudySingActivity 发其第一段的 id（段 id 与视频 id 不重叠）。 */
    private Catalogue.Video collectable(String id) {
        Integer n = number(id);
        return n == null ? null : cat.byId.containsKey(n) ? cat.byId.get(n) : cat.bySegment.get(n);
    }

    private int playtimes(Catalogue.Video v) {
        return v.segments.stream().mapToInt(s -> plays.get(s.id)).sum();
    }

    private static int part(Catalogue.Video v, int segment) {
        for (int i = 0; i < v.segments.size(); i++) if (v.segments.get(i).id == segment) return i + 1;
        return 0;
    }

    private static String loadUrl(Catalogue.Video v, String base) { return base + "video/?id=" + v.id; }

    private static String picUrl(Catalogue.Video v) { return "files/pic/" + v.id + ".png"; }

    /** 按顺序的键值对；值为 null 的键不写出。 */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> result(String r) { return map("result", r); }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String queryValue(String query, String name) {
        if (query != null) for (String kv : query.split("&")) if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        return "";
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
