/*
 * Stand-in for the app's backend ("Xapi"), which cannot be had: a small HTTP server on 127.0.0.1
 * that takes the app's "u"/"v" form posts (and its multipart uploads) under /Xapi/<method> and
 * answers each method the app calls, in the shape its caller reads. Every reply is computed from
 * in-memory state, seeded from seed.json beside this file, and from the request. Payment orders
 * stay unpaid unless a test calls markPaid.
 */
package xapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ixvenor.wzb.tools.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class XapiServer {
    private static XapiServer running;

    private final HttpServer http;
    private final String base;
    private final Map<String, Integer> calls = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> nextReplies = new HashMap<>();
    private JSONObject seed;
    private JSONObject member;
    private JSONArray articles;
    private JSONArray log;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> joinedGoods = new HashSet<>();
    private final Set<String> takenPackets = new HashSet<>();
    private final Map<String, JSONObject> plans = new LinkedHashMap<>();
    private final Map<String, String> notify = new HashMap<>();
    private boolean loggedOut;
    private int nextId = 1000;

    private XapiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::serve);
        reset();
        http.start();
    }

    /**
     * Starts the server once per process and points the app at it (system property wzb.xapi,
     * which ConnectionManager reads). Returns the server.
     */
    public static synchronized XapiServer start() {
        if (running == null) {
            try {
                running = new XapiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("wzb.xapi", running.base + "Xapi/");
        return running;
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        try (InputStream in = XapiServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            member = seed.getJSONObject("member");
            articles = seed.getJSONArray("articles");
            log = seed.getJSONArray("log");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        calls.clear();
        orders.clear();
        joinedGoods.clear();
        takenPackets.clear();
        plans.clear();
        notify.clear();
        nextReplies.clear();
        loggedOut = false;
    }

    /** For a test's own call: the next call of that method is answered with this body as it is. */
    public synchronized void replyNext(String method, String body) {
        nextReplies.put(method.toLowerCase(Locale.ROOT), body);
    }

    /** How many times a method was called since the last reset. */
    public synchronized int calls(String method) {
        Integer n = calls.get(method.toLowerCase(Locale.ROOT));
        return n == null ? 0 : n;
    }

    /** What a payment notice from WeChat would do: the order is paid and the member is VIP. */
    public synchronized void markPaid(String orderId) {
        try {
            orders.get(orderId).put("paid", true);
            member.put("is_vip", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/Xapi/")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/")) {
                    parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), form);
                }
                String v = form.get("v");
                JSONObject args = v == null || v.isEmpty() ? new JSONObject() : new JSONObject(v);
                reply = answer(path.substring(6), args, files).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/Uploads/")) {
                reply = upload(path.substring(9));
                type = "image/png";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] upload(String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data != null) return data;
        try (InputStream in = XapiServer.class.getResourceAsStream("placeholder.png")) {
            return in.readAllBytes();
        }
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- the methods ----

    private synchronized String answer(String method, JSONObject v, Map<String, byte[]> files) throws Exception {
        String key = method.toLowerCase(Locale.ROOT);
        calls.merge(key, 1, Integer::sum);
        if (nextReplies.containsKey(key)) return nextReplies.remove(key);
        switch (key) {
            case "member_login": return wrap(method, login());
            case "member_updateinfo": return wrap(method, new JSONObject().put("status", "ok"));
            case "home_getindexcontent": return wrap(method, seed.getJSONObject("index"));
            case "index/getinfo": return list(page(urls(seed.getJSONArray("users"), "image"), v));
            case "article/getlist": return list(page(urls(myArticles(v), "avator", "images"), v));
            case "article/loveit": return loveIt(v.optString("tid"));
            case "article/fabu": return post(v.optString("content"), files);
            case "fabu/getlist": return page(urls(filter(seed.getJSONArray("posts"), "cate_id", v.optString("cate_id")), "images"), v).toString();
            case "goods/getgoodslist": return page(goods(), v).toString();
            case "goods/joinme": return join(v.optString("good_id"));
            case "hb/gethblist": return packets().toString();
            case "hb/gethb": return takePacket(v.optString("tid"));
            case "hb/gettuanlist": return team("level", v.optString("stype"), v, "num_all");
            case "user/gettuanlist": return team("sso", v.optString("stype"), v, "num_tuan");
            case "user_gethb": return wrap(method, rewardPacket());
            case "user_gethblist": return wrap(method, page(logOf(v.optString("type")), v));
            case "task/getnum": return taskNumbers().toString();
            case "task/getinfo": return list(page(tasks(), v));
            case "renwu_getinfo": return wrap(method, new JSONObject().put("list", seed.getJSONObject("renwu")));
            case "user/getinfo": return profile().toString();
            case "user/getscorelist": return balances().put("list", page(logOf(v.optString("type")), v)).toString();
            case "user/getdonglist": return list(page(logOf("gongxian"), v));
            case "user/getmoneylist": return page(rows(logOf("money")), v).toString();
            case "user/getgoodslist": return page(rows(logOf("exchange")), v).toString();
            case "user/gettixianlist": return tixianOptions().toString();
            case "user/submittixian": return withdraw(v.optString("select_money"));
            case "user/gettixianhistory": return list(page(logOf("out"), v));
            case "user/idcheck": return idCheck(v.optString("realname"), v.optString("idcard"));
            case "diamond/getnum": return balances().put("vip_content", member.getString("vip_content")).toString();
            case "diamond/duihuan": return exchange(v.optString("dui_diamond"), true);
            case "diamond/tixian": return exchange(v.optString("dui_diamond"), false);
            case "member/getmember": return profile().toString();
            case "member/updatedata": return updateField(v.optString("f_name"), v.optString("f_value"));
            case "member/updateavator": return updateAvatar(files);
            case "member/logout": loggedOut = true; return ok("已退出登录");
            case "order/getvipinfo": return new JSONObject().put("vip_content", vipPrices() + member.getString("vip_content"))
                    .put("is_vip", member.getInt("is_vip") == 1 ? "yes" : "no").toString();
            case "order/getnew": return newOrder(v);
            case "order/getinfo": return orderState(v.optString("orderid"));
            case "order/getflowerlist": return balances().put("vip_content", member.getString("vip_content"))
                    .put("list", page(seed.getJSONArray("flower_packs"), v)).toString();
            case "plan_upload": plans.put(v.optString("eid"), v); return wrap(method, new JSONObject().put("status", "ok"));
            case "plan_update": return wrap(method, planUpdate(v.optString("eid"), v.optString("status")));
            case "plan_overflow": return wrap(method, planStats());
            case "user_updatenotify": notify.put(v.optString("name"), v.optString("yesno")); return wrap(method, new JSONObject().put("status", "ok"));
            default: return new JSONObject().put("e", "E0001").toString();
        }
    }

    private static String wrap(String method, Object value) throws JSONException {
        return new JSONObject().put(method, value).toString();
    }

    private static String list(JSONArray rows) throws JSONException {
        return new JSONObject().put("list", rows).toString();
    }

    private static String ok(String str) throws JSONException {
        return new JSONObject().put("success", "yes").put("str", str).toString();
    }

    private static String refuse(String str) throws JSONException {
        return new JSONObject().put("success", "no").put("str", str).toString();
    }

    private static JSONArray page(JSONArray rows, JSONObject v) throws JSONException {
        int offset = v.optInt("offset", 0);
        int limit = v.optInt("limit", 20);
        JSONArray out = new JSONArray();
        for (int i = offset; i < rows.length() && i < offset + limit; i++) out.put(rows.get(i));
        return out;
    }

    private static JSONArray filter(JSONArray rows, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) out.put(rows.getJSONObject(i));
        }
        return out;
    }

    /** Copies of the rows with their image names ("a.png|b.png") turned into this server's URLs. */
    private JSONArray urls(JSONArray rows, String... fields) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            for (String field : fields) row.put(field, url(row.optString(field)));
            out.put(row);
        }
        return out;
    }

    private String url(String names) {
        if (names.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        for (String name : names.split("\\|")) out.append(out.length() > 0 ? "|" : "").append(base).append(name);
        return out.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date());
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private String store(byte[] data) {
        String name = "up" + newId() + ".jpg";
        uploads.put(name, data);
        return "Uploads/" + name;
    }

    private void addLog(String kind, String name, String type, String num) throws JSONException {
        JSONObject entry = new JSONObject().put("kind", kind).put("name", name).put("type", type)
                .put("num", num).put("tdate", now());
        JSONArray newer = new JSONArray().put(entry);
        for (int i = 0; i < log.length(); i++) newer.put(log.get(i));
        log = newer;
    }

    /** Log rows of one kind, newest first, in the row shapes the lists read. */
    private JSONArray logOf(String kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < log.length(); i++) {
            JSONObject entry = log.getJSONObject(i);
            if (!entry.getString("kind").equals(kind)) continue;
            out.put(new JSONObject().put("name", entry.getString("name")).put("reason", entry.getString("name"))
                    .put("type", entry.getString("type")).put("num", entry.getString("num"))
                    .put("tdate", entry.getString("tdate")).put("status", "1"));
        }
        return out;
    }

    /** Log rows as the three-column lists show them. */
    private static JSONArray rows(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            out.put(new JSONObject().put("name1", e.getString("name")).put("name2", e.getString("type") + e.getString("num"))
                    .put("name3", e.getString("tdate")));
        }
        return out;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---- member ----

    private JSONObject login() throws JSONException {
        boolean bound = !member.getString("mobile").isEmpty() && !loggedOut;
        return new JSONObject().put("status", "ok").put("uid", member.getString("uid"))
                .put("nickname", member.getString("nickname")).put("avator", url(member.getString("avator")))
                .put("is_vip", member.getInt("is_vip")).put("sso_id", member.getString("sso_id"))
                .put("mobile", member.getString("mobile")).put("need_login", bound ? "no" : "yes");
    }

    private JSONObject profile() throws JSONException {
        JSONObject out = new JSONObject(member.toString());
        out.put("avator", url(member.getString("avator")));
        return out;
    }

    private JSONObject balances() throws JSONException {
        return new JSONObject().put("num_gongxian", member.getInt("num_gongxian"))
                .put("num_flower", member.getDouble("num_flower")).put("num_diamond", member.getInt("num_diamond"))
                .put("num_money", member.getDouble("hb_money")).put("hb_money", money(member.getDouble("hb_money")));
    }

    private String updateField(String field, String value) throws JSONException {
        if (!field.equals("realname") && !field.equals("nickname") && !field.equals("user_heart") && !field.equals("sex_id")) {
            return refuse("不能修改该项");
        }
        member.put(field, value);
        return ok("修改成功");
    }

    private String updateAvatar(Map<String, byte[]> files) throws JSONException {
        byte[] image = files.get("image_1");
        if (image == null || image.length == 0) {
            return new JSONObject().put("result", "fail").put("msg", "请选择图片").toString();
        }
        member.put("avator", store(image));
        return new JSONObject().put("result", "success").put("avator", url(member.getString("avator"))).toString();
    }

    private String idCheck(String realname, String idcard) throws JSONException {
        if (realname.trim().length() < 2 || !idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return refuse("姓名或身份证号不正确");
        }
        member.put("realname", realname).put("is_idcheck", 1);
        return ok("认证成功");
    }

    // ---- articles, posts ----

    private JSONArray myArticles(JSONObject v) throws JSONException {
        return "yes".equals(v.optString("ismy")) ? filter(articles, "uid", member.getString("uid")) : articles;
    }

    private String loveIt(String tid) throws JSONException {
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (article.getString("id").equals(tid)) {
                article.put("num_love", String.valueOf(article.getInt("num_love") + 1));
                return new JSONObject().put("result", "success").put("msg", "点赞成功").toString();
            }
        }
        return new JSONObject().put("result", "fail").put("msg", "信息不存在").toString();
    }

    private String post(String content, Map<String, byte[]> files) throws JSONException {
        if (content.trim().isEmpty()) {
            return new JSONObject().put("result", "fail").put("msg", "请填写发布内容").toString();
        }
        StringBuilder images = new StringBuilder();
        for (byte[] image : files.values()) images.append(images.length() > 0 ? "|" : "").append(store(image));
        JSONObject article = new JSONObject().put("id", newId()).put("uid", member.getString("uid"))
                .put("nickname", member.getString("nickname")).put("avator", member.getString("avator"))
                .put("content", content).put("tdate", now()).put("num_love", "0").put("images", images.toString());
        JSONArray newer = new JSONArray().put(article);
        for (int i = 0; i < articles.length(); i++) newer.put(articles.get(i));
        articles = newer;
        return new JSONObject().put("result", "success").put("msg", "发布成功").toString();
    }

    // ---- goods ----

    private JSONArray goods() throws JSONException {
        JSONArray rows = urls(seed.getJSONArray("goods"), "image");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("have_join", joinedGoods.contains(row.getString("id")) ? "yes" : "no");
            row.put("video_bfb", (row.getInt("num_video_now") * 100 / row.getInt("num_video")) + "%");
        }
        return rows;
    }

    private String join(String goodId) throws JSONException {
        JSONArray goods = seed.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject good = goods.getJSONObject(i);
            if (!good.getString("id").equals(goodId)) continue;
            if (joinedGoods.contains(goodId)) return refuse("您已加入本期");
            if (good.getInt("num_mem_now") >= good.getInt("num_mem")) return refuse("本期人数已满");
            joinedGoods.add(goodId);
            good.put("num_mem_now", String.valueOf(good.getInt("num_mem_now") + 1));
            addLog("exchange", good.getString("title"), "+", "1");
            return ok("加入成功");
        }
        return refuse("活动不存在");
    }

    // ---- red packets ----

    /** One packet an hour today: taken, open now, waiting, or gone. */
    private JSONArray packets() throws JSONException {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String day = now().substring(0, 10);
        JSONArray out = new JSONArray();
        for (int h = 0; h < 24; h++) {
            String state = takenPackets.contains(day + "/" + h) ? "have" : h == hour ? "can" : h > hour ? "wait" : "not";
            out.put(new JSONObject().put("id", String.valueOf(h + 1)).put("hour", String.valueOf(h)).put("is_can", state));
        }
        return out;
    }

    private String takePacket(String tid) throws JSONException {
        JSONArray all = packets();
        for (int i = 0; i < all.length(); i++) {
            JSONObject packet = all.getJSONObject(i);
            if (!packet.getString("id").equals(tid)) continue;
            if (!packet.getString("is_can").equals("can")) return refuse("该红包现在不能领取");
            takenPackets.add(now().substring(0, 10) + "/" + packet.getString("hour"));
            double amount = seed.getDouble("hb_money_per_packet");
            member.put("hb_money", member.getDouble("hb_money") + amount);
            addLog("in", "红包雨", "+", money(amount));
            return ok("领取成功，获得" + money(amount) + "元");
        }
        return refuse("红包不存在");
    }

    private JSONObject rewardPacket() throws JSONException {
        JSONObject reward = seed.getJSONObject("hb_reward");
        double amount = reward.getDouble("money");
        member.put("hb_money", member.getDouble("hb_money") + amount);
        addLog("in", reward.getString("title"), "+", money(amount));
        return new JSONObject().put("title", reward.getString("title")).put("money", money(amount))
                .put("desc", reward.getString("desc")).put("hb_money", money(member.getDouble("hb_money")));
    }

    private String team(String field, String value, JSONObject v, String countKey) throws JSONException {
        JSONArray members = urls(filter(seed.getJSONArray("team"), field, value), "avator");
        int active = filter(members, "status", "已激活").length();
        return new JSONObject().put(countKey, members.length()).put("num_active", active)
                .put("list", page(members, v)).toString();
    }

    // ---- tasks ----

    private JSONObject taskNumbers() throws JSONException {
        JSONObject state = seed.getJSONObject("task_state");
        return new JSONObject().put("num_video", state.getInt("num_video")).put("num_gongxian", member.getInt("num_gongxian"))
                .put("num_diamond", member.getInt("num_diamond")).put("num_all_gongxian", state.getInt("num_all_gongxian"))
                .put("num_zt_gongxian", state.getInt("num_zt_gongxian"));
    }

    /** The task list, each with its status from the day's progress. */
    private JSONArray tasks() throws JSONException {
        JSONObject state = seed.getJSONObject("task_state");
        JSONArray tasks = seed.getJSONArray("tasks");
        JSONArray out = new JSONArray();
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = new JSONObject(tasks.getJSONObject(i).toString());
            int max = task.getInt("max");
            String status;
            switch (task.getString("unit")) {
                case "video": status = state.getInt("num_video") < max ? "go" : "finish"; break;
                case "sign": status = state.getInt("sign") >= max ? "finish" : "no"; break;
                default: status = "no";
            }
            out.put(task.put("status", status));
        }
        return out;
    }

    // ---- wallet ----

    private JSONObject tixianOptions() throws JSONException {
        double balance = member.getDouble("hb_money");
        JSONArray options = new JSONArray(seed.getJSONArray("tixian_options").toString());
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            option.put("is_can", balance >= option.getDouble("money") ? "1" : "0");
        }
        return new JSONObject().put("list", options).put("hb_money", money(balance))
                .put("num_flower", member.getDouble("num_flower"));
    }

    private String withdraw(String optionId) throws JSONException {
        JSONArray options = seed.getJSONArray("tixian_options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (!option.getString("id").equals(optionId)) continue;
            double amount = option.getDouble("money");
            double balance = member.getDouble("hb_money");
            if (balance < amount) return refuse("余额不足");
            member.put("hb_money", balance - amount);
            addLog("out", "提现", "-", money(amount));
            addLog("money", "提现到微信", "-", money(amount));
            return new JSONObject().put("success", "yes").put("str", "提现申请已提交")
                    .put("hb_money", money(member.getDouble("hb_money"))).toString();
        }
        return refuse("请选择提现金额");
    }

    private String exchange(String diamonds, boolean toFlowers) throws JSONException {
        int n;
        try {
            n = Integer.parseInt(diamonds.trim());
        } catch (NumberFormatException e) {
            return refuse("请输入兑换数量");
        }
        if (n <= 0) return refuse("请输入兑换数量");
        if (n > member.getInt("num_diamond")) return refuse("钻石不足");
        member.put("num_diamond", member.getInt("num_diamond") - n);
        if (toFlowers) {
            double flowers = (double) n / seed.getInt("diamond_per_flower");
            member.put("num_flower", member.getDouble("num_flower") + flowers);
            addLog("gold", "钻石兑换玫瑰", "-", String.valueOf(n));
            addLog("exchange", "兑换玫瑰" + money(flowers) + "支", "-", n + "钻石");
            return ok("兑换成功，获得" + money(flowers) + "支玫瑰");
        }
        double yuan = (double) n / seed.getInt("diamond_per_yuan");
        member.put("hb_money", member.getDouble("hb_money") + yuan);
        addLog("gold", "钻石提现", "-", String.valueOf(n));
        addLog("money", "钻石提现", "+", money(yuan));
        return ok("提现成功，" + money(yuan) + "元已存入钱包");
    }

    // ---- orders ----

    private String newOrder(JSONObject v) throws JSONException {
        String period = v.optString("select_money");
        JSONObject prices = seed.getJSONObject("vip_prices");
        if (!prices.has(period)) return refuse("请选择开通时长");
        String orderId = now().replaceAll("\\D", "") + newId();
        orders.put(orderId, new JSONObject().put("money", prices.getString(period)).put("paid", false));
        Map<String, String> pay = new java.util.TreeMap<>();
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", "wx" + orderId);
        pay.put("noncestr", Md5Util.md5(orderId).substring(0, 16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JSONObject out = new JSONObject().put("success", "yes").put("need_pay", "yes").put("orderid", orderId);
        for (Map.Entry<String, String> e : pay.entrySet()) out.put(e.getKey(), e.getValue());
        return out.put("sign", Md5Util.md5(signed.toString()).toUpperCase(Locale.ROOT)).toString();
    }

    /** "1个月 ￥30  4个月 ￥98 ..." from the price list. */
    private String vipPrices() throws JSONException {
        JSONObject prices = seed.getJSONObject("vip_prices");
        String[][] periods = {{"month", "1个月"}, {"month4", "4个月"}, {"year", "12个月"}};
        StringBuilder out = new StringBuilder();
        for (String[] period : periods) out.append(period[1]).append(" ￥").append(prices.getString(period[0])).append("  ");
        return out.append("\n").toString();
    }

    /** The latest order's id. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    private String orderState(String orderId) throws JSONException {
        JSONObject order = orders.get(orderId);
        boolean paid = order != null && order.getBoolean("paid");
        return new JSONObject().put("success", paid ? "yes" : "no")
                .put("is_vip", member.getInt("is_vip") == 1 ? "yes" : "no").toString();
    }


    // ---- plans ----

    private JSONObject planUpdate(String eid, String status) throws JSONException {
        JSONObject plan = plans.computeIfAbsent(eid, k -> new JSONObject());
        plan.put("status", status).put("status_date", now().substring(0, 10));
        return new JSONObject().put("status", "ok");
    }

    private JSONObject planStats() throws JSONException {
        int finished = 0;
        Set<String> days = new HashSet<>();
        for (JSONObject plan : plans.values()) {
            if ("1".equals(plan.optString("status"))) {
                finished++;
                days.add(plan.optString("status_date"));
            }
        }
        return new JSONObject().put("finish_num", finished).put("finish_day", days.size());
    }

}
