// Stand-in for the app's backend (Url.URL = https://api.example/medicalManage/), which no real server can be
// had for here: a small in-memory replacement that keeps users, addresses, goods, carts, orders, diaries,
// comments, articles, answers and device data, and computes every reply from what the app sent. It also
// stands in for the Baidu OCR calls (a token, and a receipt reply that recognises no text), for the SMS
// gateway (lastSmsCode) and serves the images it names at its own /img/<name>. Seed data: /backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs an HTTP server on the loopback interface that answers the app's form and multipart requests
 * with JSON computed from in-memory lists of JsonObject rows, which are loaded from a seed
 * resource at construction and live only as long as the process. Every request goes through the
 * synchronized handle, so requests are served one at a time: it serves generated or uploaded
 * images under /img/, strips the medicalManage prefix, turns the query, the body and any multipart
 * parts into a Req, and dispatches by path in route. Unknown paths get a 404 reply and
 * RuntimeExceptions get a 500 reply, both as JSON. New users, addresses, cart lines, orders,
 * diaries, uploads and OCR log ids all draw from the one nextId counter. Likes are kept apart from
 * the diary rows as "diaryId:userId" keys.
 */
public class BackendServer {
    private final HttpServer http;
    private final JsonObject app;
    private final List<JsonObject> users, addresses, goods, carts = new ArrayList<>(), orders = new ArrayList<>(),
            articles, answers, topics, advice, diaries, comments, data = new ArrayList<>();
    private final Set<String> likes = new HashSet<>(), tokens = new HashSet<>(); // likes: "diaryId:userId"
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on port " + s.port());
        new CountDownLatch(1).await();
    }

    private BackendServer(int port) throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        seedImages(seed);
        app = seed.getAsJsonObject("app");
        users = table(seed, "users");
        addresses = table(seed, "addresses");
        goods = table(seed, "goods");
        articles = table(seed, "articles");
        answers = table(seed, "answers");
        topics = table(seed, "topics");
        advice = table(seed, "advice");
        diaries = table(seed, "diaries");
        comments = table(seed, "comments");
        for (JsonObject d : diaries) for (JsonElement u : d.remove("likes").getAsJsonArray()) likes.add(d.get("id") + ":" + u);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The SMS gateway stand-in: the code last "sent" to this phone by retrievePhoneSms.do. */
    public String lastSmsCode(String phone) { return sms.get(phone); }

    /** The shop side (a payment notice, shipping): moves an order to a status; only a test's own call uses it. */
    public synchronized void setOrderStatus(String orderId, int status) { find(orders, "id", orderId).addProperty("status", status); }

    // ---- HTTP plumbing -------------------------------------------------------------------------------

    static class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<String>> files = new HashMap<>();
        String s(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject out;
        int code = 200;
        try {
            if (path.startsWith("/img/")) {
                byte[] img = images.get(path.substring(5));
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
                if (img != null) ex.getResponseBody().write(img);
                ex.close();
                return;
            }
            out = route(path.replaceFirst("^/medicalManage/", ""), parse(ex));
            if (out == null) { code = 404; out = res("404", "没有这个接口: " + path); }
        } catch (RuntimeException e) {
            code = 500;
            out = res("500", "服务器错误: " + e);
        }
        byte[] b = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(ex.getRequestBody(), buf);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/form-data")) {
            form(q, new String(buf.toByteArray(), UTF_8));
            return q;
        }
        String all = new String(buf.toByteArray(), ISO_8859_1); // one char per byte, so file bytes survive
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                String ext = file.group(1).toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg";
                String stored = "up" + (nextId++) + ext;
                images.put(stored, value);
                q.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(stored);
            } else {
                q.f.put(name.group(1), new String(value, UTF_8));
            }
        }
        return q;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }

    private static void form(Req q, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) q.f.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    // ---- endpoints -----------------------------------------------------------------------------------

    private JsonObject route(String p, Req q) {
        switch (p) {
            case "userInfo/login.do": return login(q);
            case "userInfo/getUserDetail.do": {
                JsonObject u = find(users, "id", q.s("userId"));
                if (u == null) return res("400", "用户不存在");
                JsonObject d = pick(u, "nick", "viplevel");
                d.addProperty("headPortrait", img(u.get("headPortrait")));
                d.addProperty("gold", u.get("gold").getAsString());
                return ok("获取成功", d);
            }
            case "userInfo/updateUserNike.do": {
                JsonObject u = find(users, "id", q.s("userid"));
                if (u == null) return res("400", "用户不存在");
                if (q.s("nikeName").isEmpty()) return res("400", "请输入昵称");
                u.addProperty("nick", q.s("nikeName"));
                return res("200", "修改成功");
            }
            case "userInfo/uploadUserHeadPortrait.do": {
                JsonObject u = find(users, "id", q.s("userId"));
                List<String> f = q.files.get("headPortraitImageFile");
                if (u == null || f == null) return res("400", u == null ? "用户不存在" : "请选择头像");
                u.addProperty("headPortrait", f.get(0));
                return res("200", "上传成功");
            }
            case "userInfo/retrievePhoneSms.do": {
                if (!q.s("phone").matches("1\\d{10}")) return titled("400", "请输入正确的手机号码");
                sms.put(q.s("phone"), String.format("%06d", random.nextInt(1000000)));
                return titled("200", "验证码已发送");
            }
            case "userInfo/retrievePhone.do": {
                JsonObject u = find(users, "phone", q.s("phone"));
                String err = u == null ? "该手机号未注册" : !codeOk(q) ? "验证码错误"
                        : !q.s("newPhone").matches("1\\d{10}") ? "请输入正确的新手机号码"
                        : find(users, "phone", q.s("newPhone")) != null ? "新手机号已注册" : null;
                if (err != null) return titled("400", err);
                u.addProperty("phone", q.s("newPhone"));
                sms.remove(q.s("phone"));
                return titled("200", "手机号修改成功");
            }
            case "userInfo/register.do": {
                String err = !q.s("phone").matches("1\\d{10}") ? "请输入正确的手机号码"
                        : find(users, "phone", q.s("phone")) != null ? "该手机号已注册" : !codeOk(q) ? "验证码错误"
                        : q.s("pass").length() < 6 ? "密码不能少于6位" : null;
                if (err != null) return res("400", err);
                set(row(users, nextId++), "phone", q.s("phone"), "pass", q.s("pass"), "nick", "用户" + q.s("phone").substring(7),
                        "headPortrait", "", "gold", 0, "viplevel", "普通会员", "alertOnOff", "1");
                sms.remove(q.s("phone"));
                return res("200", "注册成功");
            }
            case "userInfo/forgetPassword.do": {
                JsonObject u = find(users, "phone", q.s("phone"));
                String err = u == null ? "该手机号未注册" : !codeOk(q) ? "验证码错误"
                        : q.s("pass").length() < 6 ? "密码不能少于6位" : null;
                if (err != null) return res("400", err);
                u.addProperty("pass", q.s("pass"));
                sms.remove(q.s("phone"));
                return res("200", "密码已重置");
            }
            case "userInfo/androidVersionChecking": {
                return set(res("200", "获取成功"), "version", app.get("version"), "url", app.get("url"));
            }
            case "userInfo/setingAlertOnOff": {
                JsonObject u = find(users, "id", q.s("id"));
                if (u == null) return res("400", "用户不存在");
                u.addProperty("alertOnOff", "1".equals(q.s("alertOnOff")) ? "1" : "0");
                return res("200", "设置成功");
            }
            case "userInfo/subDataEquipment": return subData(q);
            case "userInfo/userEquipmentData": return equipmentData(q);
            case "userInfo/userAllDetailEquipmentData": {
                JsonArray a = new JsonArray();
                for (JsonObject d : batches(q.s("userId"))) a.add(pick(d, "d1", "phasenum", "subdate", "subdayindex", "type"));
                JsonObject r = ok("获取成功", a);
                r.addProperty("phasenumSize", (a.size() + 6) / 7);
                return r;
            }

            case "userAddress/userAddressList.do": {
                JsonArray a = new JsonArray();
                for (JsonObject x : where(addresses, "userId", q.s("userId")))
                    a.add(pick(x, "id", "name", "phone", "area", "detailaddress", "isDefault"));
                return ok("获取成功", a);
            }
            case "userAddress/addAddress.do": {
                if (find(users, "id", q.s("userId")) == null) return res("400", "用户不存在");
                String err = addressError(q);
                if (err != null) return res("400", err);
                JsonObject a = set(row(addresses, nextId++), "userId", q.i("userId"),
                        "isDefault", where(addresses, "userId", q.s("userId")).isEmpty() ? 0 : 1);
                setAddress(a, q);
                return res("200", "添加成功");
            }
            case "userAddress/updateAddress.do": {
                JsonObject a = find(addresses, "id", q.s("id"));
                String err = a == null ? "地址不存在" : addressError(q);
                if (err != null) return res("400", err);
                setAddress(a, q);
                return res("200", "修改成功");
            }
            case "userAddress/setingDefault.do": {
                JsonObject a = find(addresses, "id", q.s("id"));
                if (a == null) return res("400", "地址不存在");
                for (JsonObject x : where(addresses, "userId", a.get("userId").getAsString())) x.addProperty("isDefault", x == a ? 0 : 1); // 0 marks the default (AddressAdapter ticks 0)
                return res("200", "设置成功");
            }
            case "userAddress/deleteAddress.do": {
                JsonObject a = find(addresses, "id", q.s("id"));
                if (a == null) return res("400", "地址不存在");
                addresses.remove(a);
                List<JsonObject> rest = where(addresses, "userId", a.get("userId").getAsString());
                if (a.get("isDefault").getAsInt() == 0 && !rest.isEmpty()) rest.get(0).addProperty("isDefault", 0);
                return res("200", "删除成功");
            }

            case "goodsface/getGoodsList.do": {
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject g : goods)
                    if (g.get("name").getAsString().contains(q.s("name"))
                            && (q.s("goodstype").isEmpty() || q.s("goodstype").equals(g.get("goodstype").getAsString()))) hit.add(g);
                int size = q.i("pageSize") > 0 ? q.i("pageSize") : 20, from = (Math.max(1, q.i("pageNo")) - 1) * size;
                JsonArray a = new JsonArray();
                for (int i = from; i < Math.min(hit.size(), from + size); i++) a.add(goodsRow(hit.get(i)));
                JsonObject r = ok("获取成功", a);
                r.addProperty("totalPageNum", (hit.size() + size - 1) / size);
                return r;
            }
            case "goodsface/getGoodsDetail.do": {
                JsonObject g = find(goods, "id", q.s("id"));
                return g == null ? res("400", "商品不存在") : ok("获取成功", goodsRow(g));
            }
            case "goodsface/addShoppingCart.do": {
                JsonObject g = find(goods, "id", q.s("goodsId"));
                if (find(users, "id", q.s("userid")) == null || g == null) return res("400", g == null ? "商品不存在" : "请先登录");
                int n = Math.max(1, q.i("goodsNum"));
                for (JsonObject c : where(carts, "userId", q.s("userid")))
                    if (c.get("goodsId").equals(g.get("id"))) {
                        c.addProperty("goodsNum", c.get("goodsNum").getAsInt() + n);
                        return res("200", "已加入购物车");
                    }
                set(row(carts, nextId++), "userId", q.i("userid"), "goodsId", g.get("id"), "goodsNum", n);
                return res("200", "已加入购物车");
            }
            case "goodsface/getShoppingCartList.do": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where(carts, "userId", q.s("userid"))) {
                    a.add(set(line(find(goods, "id", c.get("goodsId").getAsString()), c.get("goodsNum").getAsInt()), "id", c.get("id")));
                }
                return ok("获取成功", a);
            }
            case "goodsface/updateShoppingCartNum.do": {
                JsonObject c = find(carts, "id", q.s("shoppingCartId"));
                if (c == null || q.i("goodsnum") < 1) return res("400", c == null ? "购物车中没有该商品" : "数量不能少于1");
                c.addProperty("goodsNum", q.i("goodsnum"));
                return res("200", "修改成功");
            }
            case "goodsface/delShoppingCart.do": {
                int n = 0;
                for (String id : q.s("shoppingCartId").split(",")) if (carts.remove(find(carts, "id", id.trim()))) n++;
                return n == 0 ? res("400", "请选择要删除的商品") : res("200", "已删除" + n + "件商品");
            }

            case "orderIface/produceOrder": {
                JsonObject u = find(users, "id", q.s("userId"));
                List<JsonObject> picked = new ArrayList<>();
                Matcher m = Pattern.compile("\\d+").matcher(q.s("shoppingcartList")); // "[[4],[9]]"
                while (m.find()) {
                    JsonObject c = find(carts, "id", m.group());
                    if (c != null && u != null && c.get("userId").equals(u.get("id"))) picked.add(c);
                }
                String err = u == null ? "用户不存在" : picked.isEmpty() ? "请选择商品" : goldError(u, q.i("gold"));
                if (err != null) return res("400", err);
                JsonArray lines = new JsonArray();
                for (JsonObject c : picked) {
                    lines.add(line(find(goods, "id", c.get("goodsId").getAsString()), c.get("goodsNum").getAsInt()));
                    carts.remove(c);
                }
                JsonObject o = order(u, lines, q.i("gold"), q.s("paytype"), q.s("remark"));
                return set(res("200", "下单成功"), "orderId", o.get("id").getAsString());
            }
            case "orderIface/produceOrderAndPay": {
                JsonObject u = find(users, "id", q.s("userId")), g = find(goods, "id", q.s("goodsId")),
                        a = find(addresses, "id", q.s("addressId"));
                String err = u == null ? "用户不存在" : g == null ? "商品不存在" : q.i("goodsNum") < 1 ? "数量不能少于1"
                        : a == null || !a.get("userId").equals(u.get("id")) ? "请填写收货地址" : goldError(u, q.i("gold"));
                if (err != null) return set(res("400", err), "message2", err);
                JsonArray lines = new JsonArray();
                lines.add(line(g, q.i("goodsNum")));
                JsonObject o = order(u, lines, q.i("gold"), q.s("payType"), q.s("remark"));
                shipTo(o, a);
                return set(res("200", "下单成功"), "orderId", o.get("id").getAsString());
            }
            case "orderIface/pay": return pay(q);
            case "orderIface/orderList": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : where(orders, "userId", q.s("userId"))) {
                    int st = o.get("status").getAsInt();
                    if (st != 8 && (q.s("status").isEmpty() || q.s("status").equals(String.valueOf(st)))) mine.add(0, o);
                }
                JsonArray a = new JsonArray();
                int from = (Math.max(1, q.i("currentpage")) - 1) * 10;
                for (int i = from; i < Math.min(mine.size(), from + 10); i++) a.add(orderRow(mine.get(i)));
                JsonObject r = ok("获取成功", a);
                r.addProperty("totalPage", (mine.size() + 9) / 10);
                return r;
            }
            case "orderIface/orderDetail": {
                JsonObject o = find(orders, "id", q.s("orderId"));
                if (o == null || o.get("status").getAsInt() == 8) return res("400", "订单不存在");
                JsonObject d = pick(o, "id", "status", "orderno", "orderprice", "name", "phone", "address", "gold", "remark", "addtime");
                JsonArray l2 = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("lines")) l2.add(pick(l.getAsJsonObject(), "goodsNum", "price", "goodsName", "img"));
                d.add("list2", l2);
                return ok("获取成功", d);
            }
            case "orderIface/userOperationOrder.do": {
                JsonObject o = find(orders, "id", q.s("orderId"));
                int st = o == null ? 0 : o.get("status").getAsInt();
                if (q.i("status") == 8 && (st == 1 || st == 6)) {
                    if (st == 1) { // an unpaid order gives its gold beans back
                        JsonObject u = find(users, "id", o.get("userId").getAsString());
                        u.addProperty("gold", u.get("gold").getAsInt() + o.get("gold").getAsInt());
                    }
                    o.addProperty("status", 8);
                    return res("200", st == 1 ? "订单已取消" : "订单已删除");
                }
                if (q.i("status") == 9 && st == 2) {
                    o.addProperty("reminded", true);
                    return res("200", "已提醒卖家发货");
                }
                return res("400", o == null ? "订单不存在" : "当前订单状态不能进行此操作");
            }
            case "orderIface/userSuccessOrder.do": {
                JsonObject o = find(orders, "id", q.s("orderId"));
                if (o == null || o.get("status").getAsInt() != 3) return res("400", "订单不是待收货状态");
                o.addProperty("status", 6);
                return res("200", "已确认收货");
            }

            case "healthyIface/healthyList.do": {
                int size = q.i("pageSize") > 0 ? q.i("pageSize") : 20, from = (Math.max(1, q.i("pageNo")) - 1) * size;
                JsonArray a = new JsonArray();
                for (int i = from; i < Math.min(articles.size(), from + size); i++) {
                    JsonObject x = pick(articles.get(i), "id", "addtime", "title", "detail");
                    x.addProperty("detailImgeurl", img(articles.get(i).get("img")));
                    a.add(x);
                }
                JsonObject r = ok("获取成功", a);
                r.addProperty("totalPageNum", (articles.size() + size - 1) / size);
                return r;
            }
            case "healthyIface/getHealthyDetail.do": {
                JsonObject x = find(articles, "id", q.s("id"));
                if (x == null) return res("400", "文章不存在");
                JsonObject d = pick(x, "id", "title", "detail");
                d.addProperty("imgeurl", img(x.get("img")));
                return ok("获取成功", d);
            }
            case "healthyIface/everybodyanswersList.do": {
                JsonArray a = new JsonArray();
                for (JsonObject x : answers)
                    if (x.get("title").getAsString().contains(q.s("title")) || x.get("detail").getAsString().contains(q.s("title")))
                        a.add(pick(x, "id", "title", "detail"));
                return ok("获取成功", a);
            }
            case "healthyIface/everybodyanswersDetail.do": {
                JsonObject x = find(answers, "id", q.s("id"));
                return x == null ? res("400", "问题不存在") : ok("获取成功", pick(x, "id", "title", "detail"));
            }
            case "healthyIface/getHealthTesting.do": {
                for (JsonObject x : where(advice, "type", q.s("type")))
                    if (x.get("statusType").getAsString().equals(q.s("statusType"))) return ok("获取成功", pick(x, "statusType", "detail"));
                return res("400", "没有对应的健康建议");
            }
            case "userDiary/selectHealthyListInfo.do": {
                JsonArray a = new JsonArray();
                for (JsonObject x : where(topics, "healthyType", q.s("healthyType"))) {
                    JsonObject t = pick(x, "healthyType", "healthyDetail");
                    t.add("imgesArrys", imgs(x.getAsJsonArray("images")));
                    a.add(t);
                }
                return ok("获取成功", a);
            }

            case "userDiary/userDiaryInfo.do":
            case "userDiary/diaryList.do": {
                JsonArray a = new JsonArray();
                for (int i = diaries.size() - 1; i >= 0; i--) {
                    JsonObject d = diaries.get(i);
                    if ((p.endsWith("diaryList.do") || d.get("userId").getAsString().equals(q.s("userId")))
                            && (q.s("logType").isEmpty() || q.s("logType").equals(d.get("logType").getAsString())))
                        a.add(diaryRow(d, q.s("userIdNow")));
                }
                return ok("获取成功", a);
            }
            case "userDiary/userDiaryDetail.do": {
                JsonObject d = find(diaries, "id", q.s("id"));
                if (d == null) return res("400", "日记不存在");
                d.addProperty("looknum", d.get("looknum").getAsInt() + 1);
                JsonObject r = diaryRow(d, q.s("userId"));
                JsonArray cs = new JsonArray();
                for (JsonObject c : where(comments, "diaryId", d.get("id").getAsString())) {
                    JsonObject u = find(users, "id", c.get("userId").getAsString()), x = pick(c, "detail", "time");
                    x.add("nick", u.get("nick"));
                    x.addProperty("headPortrait", img(u.get("headPortrait")));
                    cs.add(x);
                }
                r.add("commentArray", cs);
                return ok("获取成功", r);
            }
            case "userDiary/userFabulous.do": { // adds this user's like once: the app counts +1 on every "200" and never unlikes
                JsonObject d = find(diaries, "id", q.s("id"));
                if (d == null || find(users, "id", q.s("userId")) == null) return res("400", d == null ? "日记不存在" : "请先登录");
                if (!likes.add(d.get("id") + ":" + q.s("userId"))) return res("400", "您已经点过赞了");
                return set(res("200", "点赞成功"), "praisenum", praise(d), "userfabulous", "1");
            }
            case "userDiary/deleteUserDiary.do": {
                JsonObject d = find(diaries, "id", q.s("id"));
                if (d == null) return res("400", "日记不存在");
                diaries.remove(d);
                comments.removeAll(where(comments, "diaryId", q.s("id")));
                likes.removeIf(k -> k.startsWith(d.get("id") + ":"));
                return res("200", "删除成功");
            }
            case "userDiary/addUserrecoverylog.do": {
                if (find(users, "id", q.s("userId")) == null) return res("400", "请先登录");
                if (q.s("logDetail").isEmpty()) return res("400", "请输入日记内容");
                JsonArray pics = new JsonArray();
                for (String f : q.files.getOrDefault("file", Collections.<String>emptyList())) pics.add(f);
                set(row(diaries, nextId++), "userId", q.i("userId"), "logType", q.s("logType"), "weekid", q.s("weekId"),
                        "logdetail", q.s("logDetail"), "time", now("yyyy-MM-dd HH:mm"), "images", pics, "looknum", 0);
                return res("200", "发布成功");
            }

            // Any request whose grant_type is client_credentials gets a token here. client_id is
            // only mixed into the token and client_secret is never read, whereas Baidu's token
            // endpoint rejects unknown or mismatched credentials.
            case "/oauth/2.0/token": { // Baidu OCR stand-in
                if (!"client_credentials".equals(q.f.get("grant_type")))
                    return set(new JsonObject(), "error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported");
                String token = "24." + md5(q.s("client_id") + nextId++ + random.nextLong());
                tokens.add(token);
                // The token stays in tokens for the life of the process and is never checked
                // against expires_in. A Baidu token, by contrast, stops working once that many
                // seconds have passed.
                return set(new JsonObject(), "access_token", token, "expires_in", 2592000);
            }
            case "/rest/2.0/ocr/v1/receipt": { // no text recognition here: an empty result
                JsonObject r = set(new JsonObject(), "log_id", nextId++);
                // Only token membership and a non-empty image field are checked. The image is
                // never decoded, so any non-empty value reaches the empty result below, whereas
                // the Baidu service rejects data that is not a valid base64 image.
                if (!tokens.contains(q.s("access_token")) || q.s("image").isEmpty())
                    return set(r, "error_code", q.s("image").isEmpty() ? 216200 : 110,
                            "error_msg", q.s("image").isEmpty() ? "empty image" : "Access token invalid or no longer valid");
                return set(r, "words_result_num", 0, "words_result", new JsonArray());
            }
            default: return null;
        }
    }

    private JsonObject login(Req q) {
        JsonObject u = find(users, "phone", q.s("phone"));
        if (u == null) return res("400", "该手机号未注册");
        if (!u.get("pass").getAsString().equals(q.s("pass"))) return res("400", "密码错误");
        u.addProperty("deviceToken", q.s("andoirdDeviceToken"));
        return ok("登录成功", set(pick(u, "id", "phone", "pass", "alertOnOff"),
                "rongToken", md5("rong:" + u.get("id")), "code", String.format("%06d", u.get("id").getAsInt())));
    }

    private JsonObject subData(Req q) {
        if (find(users, "id", q.s("userId")) == null) return res("400", "用户不存在");
        JsonObject d = set(new JsonObject(), "userId", q.i("userId"), "subdate", now("yyyy-MM-dd HH:mm"));
        if ("1".equals(q.s("type"))) { // one measuring batch (MyService): 7 batches a cycle, 4 cycles
            int n = batches(q.s("userId")).size();
            if (n >= 28) return res("400", "四个周期的采集已全部完成");
            set(d, "type", 1, "d1", q.i("d1"), "phasenum", n / 7 + 1, "subdayindex", n % 7 + 1);
        } else { // the seven channel averages of one session (Fragment_2)
            JsonArray ch = new JsonArray();
            for (int i = 1; i <= 7; i++) ch.add(q.d("d" + i));
            set(d, "type", 0, "d", ch);
        }
        data.add(d);
        return res("200", "上传成功");
    }

    private JsonObject equipmentData(Req q) {
        if ("1".equals(q.s("type"))) { // the d1 totals summed per cycle
            List<Integer> sums = new ArrayList<>();
            for (JsonObject b : batches(q.s("userId"))) {
                int c = b.get("phasenum").getAsInt() - 1;
                if (c == sums.size()) sums.add(0);
                sums.set(c, sums.get(c) + b.get("d1").getAsInt());
            }
            JsonArray a = new JsonArray();
            for (int s : sums) a.add(s);
            return set(res("200", "获取成功"), "dataSumCount", a);
        }
        List<JsonObject> ups = new ArrayList<>();
        for (JsonObject d : where(data, "userId", q.s("userId"))) if (d.get("type").getAsInt() == 0) ups.add(d);
        if (ups.size() < 7) return res("400", "您还没使用本产品超过一周");
        JsonArray a = new JsonArray();
        for (JsonObject d : ups.subList(ups.size() - 7, ups.size())) { // each upload's mean over its 7 channels
            double s = 0;
            for (JsonElement v : d.getAsJsonArray("d")) s += v.getAsDouble();
            a.add(Math.round(s / 7 * 100) / 100.0);
        }
        return ok("获取成功", a);
    }

    private JsonObject pay(Req q) {
        JsonObject o = find(orders, "id", q.s("orderId")), a = find(addresses, "id", q.s("addressId"));
        if (o == null || o.get("status").getAsInt() != 1) return res("400", "订单不存在或已支付");
        if (a != null && a.get("userId").equals(o.get("userId"))) shipTo(o, a);
        if (o.get("address").getAsString().isEmpty()) return res("400", "请填写收货地址");
        if (!q.s("remark").isEmpty()) o.addProperty("remark", q.s("remark"));
        String no = o.get("orderno").getAsString(), price = o.get("orderprice").getAsString(), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String param;
        if ("1".equals(q.s("payType"))) { // Alipay order string
            String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + price + "\",\"subject\":\"" + o.get("orderName").getAsString()
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            param = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp="
                    + enc(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
            param += "&sign=" + md5(param);
        } else if ("2".equals(q.s("payType"))) { // WeChat pay request, signed over its sorted fields
            JsonObject w = set(new JsonObject(), "appid", "YOUR_WX_APP_ID", "noncestr", md5(no + ts + random.nextLong()),
                    "package", "Sign=WXPay", "partnerid", "YOUR_WX_PARTNER_ID",
                    "prepayid", "wx" + md5("prepay:" + no + ":" + price).substring(0, 28), "timestamp", ts);
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : w.entrySet()) s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue().getAsString());
            w.addProperty("sign", md5(s.toString()).toUpperCase(Locale.US));
            param = w.toString();
        } else {
            return res("400", "请选择支付方式");
        }
        o.addProperty("payType", q.s("payType"));
        return set(res("000", "统一下单成功"), "param", param);
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private JsonObject order(JsonObject u, JsonArray lines, int gold, String payType, String remark) {
        double sum = 0;
        int count = 0;
        for (JsonElement l : lines) {
            sum += l.getAsJsonObject().get("price").getAsDouble() * l.getAsJsonObject().get("goodsNum").getAsInt();
            count += l.getAsJsonObject().get("goodsNum").getAsInt();
        }
        u.addProperty("gold", u.get("gold").getAsInt() - gold);
        JsonObject o = row(orders, nextId++), first = lines.get(0).getAsJsonObject();
        return set(o, "userId", u.get("id"), "orderno", now("yyyyMMddHHmmss") + o.get("id").getAsString(), "status", 1, "gold", gold,
                "payType", payType, "remark", remark, "addtime", now("yyyy-MM-dd HH:mm"),
                "orderName", first.get("goodsName").getAsString() + (lines.size() > 1 ? "等" + lines.size() + "种商品" : ""),
                "oderNum", count, "orderprice", String.format(Locale.US, "%.2f", Math.max(0, sum - gold)),
                "name", "", "phone", "", "address", "", "lines", lines);
    }

    private JsonObject orderRow(JsonObject o) {
        JsonObject r = pick(o, "id", "status", "orderno", "orderName", "oderNum", "orderprice"),
                first = o.getAsJsonArray("lines").get(0).getAsJsonObject();
        return set(r, "price", first.get("price"), "goodsNum", first.get("goodsNum"), "detailmsg", first.get("detailmsg"), "orderimg", first.get("img"));
    }

    /** A goods line as the cart and the orders show it. */
    private JsonObject line(JsonObject g, int num) {
        return set(new JsonObject(), "goodsId", g.get("id"), "goodsNum", num, "price", g.get("homeprice").getAsDouble(),
                "goodsName", g.get("name"), "detailmsg", g.get("detailMsg"), "img", img(g.get("homeimge")));
    }

    private JsonObject goodsRow(JsonObject g) {
        JsonObject r = pick(g, "id", "name", "homeprice", "detailMsg", "goodstype");
        r.addProperty("homeimge", img(g.get("homeimge")));
        return r;
    }

    private JsonObject diaryRow(JsonObject d, String viewer) {
        JsonObject u = find(users, "id", d.get("userId").getAsString());
        return set(pick(d, "id", "userId", "logType", "weekid", "time", "logdetail", "looknum"), "nick", u.get("nick"),
                "headPortrait", img(u.get("headPortrait")), "imgesArrys", imgs(d.getAsJsonArray("images")), "praisenum", praise(d),
                "userfabulous", likes.contains(d.get("id") + ":" + viewer) ? "1" : "0",
                "commentCount", where(comments, "diaryId", d.get("id").getAsString()).size());
    }

    private int praise(JsonObject d) {
        int n = 0;
        for (String k : likes) if (k.startsWith(d.get("id") + ":")) n++;
        return n;
    }

    private boolean codeOk(Req q) {
        return !q.s("code").isEmpty() && q.s("code").equals(sms.get(q.s("phone")));
    }

    private static String goldError(JsonObject u, int gold) {
        return gold < 0 ? "金豆数量不正确" : gold > u.get("gold").getAsInt() ? "金豆不足" : null;
    }

    private static String addressError(Req q) {
        return q.s("name").isEmpty() ? "请输入收货人" : !q.s("phone").matches("1\\d{10}") ? "请输入正确的手机号码"
                : q.s("area").isEmpty() ? "请选择所在地区" : q.s("detailaddress").isEmpty() ? "请输入详细地址" : null;
    }

    private static void setAddress(JsonObject a, Req q) {
        for (String k : new String[]{"name", "phone", "area", "detailaddress"}) a.addProperty(k, q.s(k));
    }

    private List<JsonObject> batches(String userId) {
        List<JsonObject> b = new ArrayList<>();
        for (JsonObject d : where(data, "userId", userId)) if (d.get("type").getAsInt() == 1) b.add(d);
        return b;
    }

    private static List<JsonObject> table(JsonObject seed, String name) {
        List<JsonObject> t = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) t.add(e.getAsJsonObject());
        return t;
    }

    private static JsonObject row(List<JsonObject> t, int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        t.add(o);
        return o;
    }

    private static JsonObject find(List<JsonObject> t, String key, String value) {
        for (JsonObject o : t) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> t, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : t) if (o.has(key) && o.get(key).getAsString().equals(value)) r.add(o);
        return r;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    /** Puts key/value pairs into o: JsonElements as they are, numbers and booleans as such, the rest as strings. */
    private static JsonObject set(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static void shipTo(JsonObject o, JsonObject a) {
        set(o, "name", a.get("name"), "phone", a.get("phone"), "address", a.get("area").getAsString() + a.get("detailaddress").getAsString());
    }

    private static JsonObject res(String result, String message) {
        return set(new JsonObject(), "result", result, "message", message);
    }

    private static JsonObject titled(String result, String title) {
        return set(res(result, title), "title", title);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return set(res("200", message), "data", data);
    }

    private String img(JsonElement name) {
        String n = name == null ? "" : name.getAsString();
        return n.isEmpty() || n.startsWith("http") ? n : "http://127.0.0.1:" + port() + "/img/" + n;
    }

    private JsonArray imgs(JsonArray names) {
        JsonArray a = new JsonArray();
        for (JsonElement n : names) a.add(img(n));
        return a;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every image name in the seed gets a small generated PNG (one colour from the name). */
    private void seedImages(JsonElement e) throws IOException {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) seedImages(x.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) seedImages(x);
        else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) images.put(e.getAsString(), png(e.getAsString().hashCode()));
    }

    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
