/*
 * Stand-in for the shop backend (POST <host>/v1/index.php/<ctrl>/<action>, answers {"code","msg","data"}) and for the
 * map reverse geocoder (GET <host>/geocoder/v2/?location=lat,lng), which can't be had here. A small in-memory server
 * on 127.0.0.1 on the JDK's HTTP server: its catalogue, suppliers by area, seeded user and stores come from shopdata.json
 * beside this file; users, sessions, carts, orders, wallet, coupons and stores change as the app calls it.
 * Start: ShopServer.start(0), then point ConfigValue.API_URL / GEOCODER_URL (system properties vallalin.api.url /
 * vallalin.geocoder.url) at baseUrl() / geocoderUrl().
 */
package com.vallalin.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopServer implements HttpHandler {

    /** The salt the app's login, register and forget screens put after the password before MD5. */
    public static final String PASSWORD_SALT = "YOUR_PASSWORD_SALT";
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    static final String API = "/v1/index.php/";

    private final HttpServer http;
    private final String host;
    private JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();   // mobile -> user
    private final Map<String, String> sessions = new HashMap<String, String>();              // key -> mobile
    private final Map<String, String> smsCodes = new HashMap<String, String>();              // mobile -> code
    private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();   // goods_id -> goods
    private final Map<String, JsonObject> specs = new HashMap<String, JsonObject>();         // wholesale_id -> spec
    private final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();      // searched -> count
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    private final Random random = new Random();
    private int seq = 1000;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
        http.createContext("/", this);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return host + API.substring(1);
    }

    public String geocoderUrl() {
        return host + "geocoder/v2/";
    }

    /** Back to the seed data: the state a fresh start has. */
    public synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, sessions, smsCodes, goods, specs, keywords}) m.clear();
        orders.clear();
        seq = 1000;
        try {
            data = new Gson().fromJson(readData().replace("{host}", host), JsonObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        seed();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone (the answer's data also carries it). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The warehouse ships an order: 待发货 → 待收货. */
    public synchronized void ship(String orderId) {
        JsonObject o = order(orderId);
        if (o != null && s(o, "order_status").equals("2")) o.addProperty("order_status", "3");
    }

    /** The back office refunds a deposit the user applied for: 已申请 → 已退还. */
    public synchronized void refundDeposit(String orderId) {
        JsonObject o = order(orderId);
        if (o == null || !s(o, "_deposit").equals("2")) return;
        o.addProperty("_deposit", "4");
        for (JsonObject u : users.values())
            if (mine(u, o) && s(o, "_deposit_type").equals("0")) log(u, "押金退还 " + s(o, "order_sn"), d(s(o, "package_money")), now(), false);
    }

    /** The reviewer decides on a store: 1 审核中, 2 通过, 3 未通过, 4 未完善. */
    public synchronized void audit(String mobile, String storeNumber, String status) {
        JsonObject st = store(users.get(mobile), "store_number", storeNumber);
        if (st != null) st.addProperty("store_status", status);
    }

    /** The back office sets a store's key custody status (2 keys collected, 6 ended by the office). */
    public synchronized void keyStatus(String mobile, String storeId, String status) {
        JsonObject st = store(users.get(mobile), "store_id", storeId);
        if (st != null) st.addProperty("_key", status);
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop API: " + server.baseUrl() + "\ngeocoder: " + server.geocoderUrl());
    }

    // ---------------------------------------------------------------- seed

    private static String readData() throws IOException {
        String own = System.getProperty("vallalin.shop.data");   // a seed file of one's own, where one is named
        InputStream in = own != null ? new FileInputStream(new File(own)) : ShopServer.class.getResourceAsStream("shopdata.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/com/vallalin/stub/shopdata.json"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return new String(out.toByteArray(), UTF8);
    }

    private void seed() {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            def(g, "brief", "");
            def(g, "p_tag", "");
            def(g, "thumb", host + "img/goods" + s(g, "goods_id") + ".png");
            def(g, "foot_img", "");
            def(g, "content", "<p>" + s(g, "goods_name") + "</p><img src=\"" + s(g, "thumb") + "\"/>");
            if (!g.has("album")) g.add("album", arr(s(g, "thumb")));
            def(g, "is_attention", "0");
            def(g, "supplier_id", s(data, "supplier_id"));
            double lo = 1e9, hi = 0;
            for (JsonElement w : g.getAsJsonArray("wholesale")) {
                JsonObject sp = w.getAsJsonObject();
                sp.addProperty("goods_id", s(g, "goods_id"));
                def(sp, "unit", "件");
                def(sp, "every_unit", s(g, "every_unit"));
                def(sp, "unit_price", s(sp, "wholesale_price"));
                def(sp, "market_price", s(sp, "wholesale_price"));
                def(sp, "p_tag", s(g, "p_tag"));
                for (String k : new String[]{"pinjie", "volume_title", "package_name"}) def(sp, k, "");
                def(sp, "start_num", "1");
                def(sp, "is_volume", "0");
                def(sp, "package_price", "0.00");
                def(sp, "scale", "1");
                def(sp, "weight", g.has("weight") ? s(g, "weight") : "1");
                def(sp, "is_proce", "0");
                def(sp, "is_free_deposit", "0");
                for (JsonElement v : arr(sp, "volume")) {
                    JsonObject vj = v.getAsJsonObject();
                    def(vj, "money_pinjie", "¥" + s(vj, "volume_price") + "/" + s(sp, "unit"));
                    def(vj, "number_pinjie", "满" + s(vj, "volume_number") + s(sp, "unit"));
                    def(vj, "volume_tag", "");
                }
                specs.put(s(sp, "wholesale_id"), sp);
                lo = Math.min(lo, d(s(sp, "unit_price")));
                hi = Math.max(hi, d(s(sp, "unit_price")));
            }
            def(g, "price_range", lo == hi ? "¥" + m(lo) : "¥" + m(lo) + "-" + m(hi));
            goods.put(s(g, "goods_id"), g);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("ads").entrySet()) adDefaults(e.getValue());
        for (JsonElement e : data.getAsJsonArray("hot_keywords")) keywords.put(e.getAsString(), 1);
        long now = now();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String hash = md5(md5(s(u, "password") + PASSWORD_SALT) + s(u, "ec_salt"));
            u.remove("password");
            u.addProperty("passwd", hash);
            users.put(s(u, "mobile"), u);
            log(u, "账户充值", d(s(u, "user_money")), now - 30 * 86400L, true);
            if (u.has("coupons")) for (JsonElement t : u.getAsJsonArray("coupons")) giveCoupon(u, bonusType(t.getAsString()));
            JsonArray seeded = arr(u, "stores");
            u.add("stores", new JsonArray());
            for (JsonElement se : seeded) {
                JsonObject st = newStore(u);
                for (Map.Entry<String, JsonElement> f : se.getAsJsonObject().entrySet())
                    if (!f.getKey().equals("consignees")) st.add(f.getKey(), f.getValue());
                st.addProperty("is_storelng", s(st, "latitude").isEmpty() ? "1" : "0");
                for (JsonElement c : arr(se.getAsJsonObject(), "consignees")) {
                    JsonObject cj = c.getAsJsonObject();
                    saveConsignee(st, null, s(cj, "consignee_name"), s(cj, "consignee_tel"), s(cj, "is_default"));
                }
            }
            String store = firstStore(u);
            for (JsonElement oe : arr(u, "orders")) {
                JsonObject so = oe.getAsJsonObject();
                List<JsonObject> lines = new ArrayList<JsonObject>();
                for (JsonElement l : so.getAsJsonArray("lines"))
                    lines.add(o("wholesale_id", l.getAsJsonArray().get(0).getAsString(), "number", l.getAsJsonArray().get(1).getAsInt(), "goods_mark", ""));
                long t = now - so.get("days_ago").getAsLong() * 86400L;
                JsonObject ord = newOrder(u, lines, store, "0", t, "");
                boolean arrears = s(so, "arrears").equals("1");
                ord.addProperty("order_status", s(so, "status"));
                ord.addProperty("pay_name", arrears ? "月结" : "余额支付");
                if (arrears) {
                    ord.addProperty("_arrears", "1");
                    ord.addProperty("_pay_status", "1");
                    ord.addProperty("_statement", s(so, "statement"));
                } else if (!s(so, "status").equals("1")) {   // 待付款 stays unpaid, as newOrder leaves it
                    ord.addProperty("money_paid", s(ord, "total_amount"));
                    ord.addProperty("order_amount", "0.00");
                }
            }
            u.remove("orders");
            for (JsonElement r : arr(u, "refunds")) {
                JsonObject rj = r.getAsJsonObject();
                long t = now - rj.get("days_ago").getAsLong() * 86400L;
                rj.remove("days_ago");
                rj.addProperty("order_id", "" + (++seq));
                fillRefund(rj, t);
            }
            for (JsonElement t : arr(u, "past_coupons")) giveCoupon(u, bonusType(t.getAsString()));   // handed out earlier, expired by now
        }
    }

    /** Every ad / navigation item gets all the keys the home screen reads. */
    private static void adDefaults(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) adDefaults(i);
        if (!e.isJsonObject()) return;
        JsonObject a = e.getAsJsonObject();
        if (a.has("ad")) {
            adDefaults(a.get("ad"));
            return;
        }
        for (String k : new String[]{"ad_id", "ad_name", "ad_code", "ad_link", "ad_width", "ad_height", "article_desc", "link",
                "go_urltitle", "cat_name"}) def(a, k, "");
        def(a, "go_tag", "0");
        def(a, "cat_tag", "0");
    }

    // ---------------------------------------------------------------- transport

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String out;
        try {
            Map<String, String> p = new HashMap<String, String>();
            Map<String, Integer> files = new HashMap<String, Integer>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, p, files);
            else parseForm(new String(body, UTF8), p);
            if (path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
                return;
            }
            if (path.startsWith("/geocoder/v2")) out = geocode(p.get("location")).toString();
            else if (path.startsWith(API)) out = call(path.substring(API.length()), p, files).toString();
            else out = err("404", "没有这个接口").toString();
        } catch (Exception e) {
            out = err("500", "服务器错误: " + e).toString();
        }
        send(ex, "application/json; charset=utf-8", out.getBytes(UTF8));
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become params; file parts are only counted (name -> number of files). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, Integer> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        for (String part : new String(body, LATIN1).split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String n = name.group(1).replace("[]", "");
            if (head.contains("filename=")) files.put(n, (files.containsKey(n) ? files.get(n) : 0) + 1);
            else p.put(n, new String(value.getBytes(LATIN1), UTF8));
        }
    }

    // ---------------------------------------------------------------- the API

    private JsonObject call(String route, Map<String, String> p, Map<String, Integer> files) {
        String sup = str(p, "supplier_id");
        JsonObject ads = data.getAsJsonObject("ads");
        switch (route) {   // calls without a login
            case "first/huiyuanrelated": return ok(data.get("huiyuanrelated"));
            case "first/lunbo": case "first/daohang": case "first/gonggao": case "first/indeximgad":
            case "first/indexpromotion": case "first/indextopic": case "first/indexfoot":
                return ok(only(ads.get(route.substring(6)), sup));
            case "first/newlist": return ok(block("is_new", false, sup));
            case "first/bestlist": return ok(block("is_best", false, sup));
            case "first/hotlist": return ok(block("is_hot", false, sup));
            case "first/promotelist": return ok(block("is_promote", false, sup));
            case "first/supsalelist": return ok(block("is_supsale", false, sup));
            case "first/firstprolist": return ok(block("is_promote", true, sup));
            case "first/androidappversion": {
                JsonObject v = data.getAsJsonObject("app_version");
                return s(v, "ver").equals(p.get("version")) ? err("1", "已是最新版本") : ok(v);
            }
            case "store/getsupplierid": {
                double lat = d(str(p, "lat")), lng = d(str(p, "lng"));
                JsonObject a = area(lat, lng);
                return dist(a, lat, lng) > 1 ? err("1", "您所在的区域暂未开通") : ok(o("supplier_id", s(a, "supplier_id")));
            }
            case "goods/classifytree": return ok(only(data.get("categories"), sup));
            case "goods/goodslist": return ok(o("list", page(goodsList(p), p)));
            case "goods/hotsearch": return ok(o("hotsearch", hotKeywords()));
            case "goods/topic": return topic(p.get("topic_id"), sup);
            case "order/deliveryway": return ok(data.get("deliveryway"));
            case "user/ecsalt": {
                JsonObject u = users.get(p.get("username"));
                return u == null ? err("1", "该手机号未注册") : ok(o("ec_salt", s(u, "ec_salt")));
            }
            case "user/login": {
                JsonObject u = users.get(p.get("mobile_phone"));
                if (u == null) return err("1", "该手机号未注册");
                if (!s(u, "passwd").equalsIgnoreCase(str(p, "passwd"))) return err("1", "密码错误");
                String key = md5(s(u, "mobile") + System.nanoTime() + random.nextInt());
                sessions.put(key, s(u, "mobile"));
                return ok(o("key", key, "userid", s(u, "user_id"), "user_rank", s(u, "user_rank")));
            }
            case "user/regsendmcode": case "user/sendmcode": {
                String mobile = str(p, "mobile_phone");
                if (!mobile.matches("1\\d{10}")) return err("1", "请输入正确的手机号");
                boolean known = users.containsKey(mobile);
                if (route.equals("user/regsendmcode") && known) return err("1", "该手机号已注册");
                if (route.equals("user/sendmcode") && !known) return err("1", "该手机号未注册");
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(mobile, code);
                return ok(o("mobile_code", code));
            }
            case "user/register": case "user/password": {
                String mobile = str(p, "mobile_phone");
                boolean reg = route.equals("user/register");
                if (reg == users.containsKey(mobile)) return err("1", reg ? "该手机号已注册" : "该手机号未注册");
                if (!str(p, "mobile_code").equals(smsCodes.get(mobile))) return err("1", "验证码错误");
                if (str(p, "passwd").isEmpty()) return err("1", "请输入密码");
                smsCodes.remove(mobile);
                JsonObject u = users.get(mobile);
                if (reg) {
                    u = o("user_id", "" + (++seq), "mobile", mobile, "ec_salt", "" + (1000 + random.nextInt(9000)), "user_rank", "1",
                            "user_money", "0.00", "headimgurl", "", "visit_show", "0", "for_payment_type", "0", "max_num", "999",
                            "promotion_code", str(p, "promotion_code"), "stores", new JsonArray());
                    users.put(mobile, u);
                    u.addProperty("passwd", md5(str(p, "passwd") + s(u, "ec_salt")));   // login sends MD5(passwd + ec_salt)
                } else {
                    u.addProperty("passwd", str(p, "passwd"));                            // sent already salted with ec_salt
                    for (String k : new ArrayList<String>(sessions.keySet())) if (sessions.get(k).equals(mobile)) sessions.remove(k);
                }
                return ok(null, reg ? "注册成功" : "密码修改成功");
            }
            case "user/refundinfo": {
                for (JsonObject u : users.values())
                    for (JsonElement r : arr(u, "refunds"))
                        if (s(r.getAsJsonObject(), "order_id").equals(p.get("order_id"))) return ok(r);
                return err("1", "没有该退款记录");
            }
        }
        JsonObject u = p.get("key") == null ? null : users.get(sessions.get(p.get("key")));
        String key = str(p, "key");
        if (u == null) {
            switch (route) {   // calls where the key may be missing
                case "goods/goodsinfo": return goodsInfo(null, p.get("goods_id"), sup);
                case "goods/recommendlist": return ok(page(recommend(null, sup), p));
                case "first/popup": return ok(new JsonArray());
            }
            return err("-220", "请重新登录");
        }
        switch (route) {
            case "first/popup":
                return ok(s(u, "visit_show").matches("[346]") ? only(ads.get("popup"), sup) : new JsonArray());
            case "goods/goodsinfo": return goodsInfo(u, p.get("goods_id"), sup);
            case "goods/recommendlist": return ok(page(recommend(u, sup), p));
            case "goods/browselist": return ok(page(goodsItems(arr(u, "browse"), sup), p));
            case "goods/collectlist": return ok(page(goodsItems(arr(u, "collect"), sup), p));
            case "goods/collect": case "goods/qcollect": {
                if (!goods.containsKey(p.get("goods_id"))) return err("1", "商品不存在");
                JsonArray c = arr(u, "collect");
                remove(c, p.get("goods_id"));
                if (route.equals("goods/collect")) c.add(p.get("goods_id"));
                return ok(null, route.equals("goods/collect") ? "收藏成功" : "已取消收藏");
            }
            case "goods/cartlist": return ok(cartList(u));
            case "goods/addcart": case "goods/charnum": {
                JsonObject sp = specs.get(p.get("wholesale_id"));
                if (sp == null) return err("1", "商品已下架");
                int n = (int) d(str(p, "num"));
                if (n < (int) d(s(sp, "start_num"))) return err("1", "该商品" + s(sp, "start_num") + s(sp, "unit") + "起订");
                if (n > (int) d(s(u, "max_num"))) return err("1", "超过最大购买数量" + s(u, "max_num"));
                JsonObject line = cartLine(u, s(sp, "wholesale_id"));
                if (line == null) {
                    line = o("rec_id", "" + (++seq), "wholesale_id", s(sp, "wholesale_id"), "goods_mark", "");
                    arr(u, "cart").add(line);
                }
                line.addProperty("number", n);
                return ok(null, "操作成功");
            }
            case "goods/delcart": {
                List<String> ids = idList(p.get("wholesale_id"));
                JsonArray cart = arr(u, "cart");
                for (int i = cart.size() - 1; i >= 0; i--)
                    if (ids.contains(s(cart.get(i).getAsJsonObject(), "wholesale_id"))) cart.remove(i);
                return ok(null, "删除成功");
            }
            case "goods/cartstat": {
                List<String> ids = idList(p.get("wholesale_id"));
                List<JsonObject> lines = new ArrayList<JsonObject>();
                for (JsonElement e : arr(u, "cart"))
                    if (ids.contains(s(e.getAsJsonObject(), "wholesale_id"))) lines.add(e.getAsJsonObject());
                double[] t = totals(lines);
                return ok(o("number", "" + lines.size(), "money", m(t[0]), "package_money", m(t[1])));
            }
            case "goods/goodsmark": {
                JsonObject line = cartLine(u, p.get("wholesale_id"));
                if (line == null) return err("1", "购物车中没有该商品");
                line.addProperty("goods_mark", str(p, "goods_mark"));
                return ok(null, "备注成功");
            }
            case "order/fendan": return fendan(u, p);
            case "order/servertime": return ok(o("time", "" + now()));
            case "order/paylist": return ok(data.get("paylist"));
            case "order/orderbouns": return ok(pub(usable(u, "bonus", d(str(p, "money")))));
            case "order/ordercoupon": return ok(pub(usable(u, "coupon", d(str(p, "money")))));
            case "order/ordershipcoupon": return ok(pub(usable(u, "shipping_coupon", d(str(p, "money")))));
            case "order/addorderbonus": case "user/addbonus": return addBonus(u, str(p, "bonus_sn"));
            case "order/checkcreate": return checkCreate(u, p);
            case "order/orderlist": {
                String type = p.containsKey("type") ? p.get("type") : "0";
                List<JsonElement> list = new ArrayList<JsonElement>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject ord = orders.get(i);
                    if (mine(u, ord) && !s(ord, "_hidden").equals("1") && (type.equals("0") || s(ord, "order_status").equals(type)))
                        list.add(pub(ord));
                }
                return ok(page(list, p));
            }
            case "order/lorder": {
                JsonObject ord = order(p.get("order_id"));
                return ok(mine(u, ord) ? arr(pub(ord)) : new JsonArray());
            }
            case "order/qorder": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord) || !s(ord, "order_status").equals("1")) return err("1", "该订单不能取消");
                cancel(u, ord, "取消订单");
                return ok(null, "订单已取消");
            }
            case "order/received": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord) || !s(ord, "order_status").equals("3")) return err("1", "该订单还不能确认收货");
                ord.addProperty("order_status", "4");
                return ok(null, "已确认收货");
            }
            case "order/noshoworder": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord) || !s(ord, "order_status").matches("[45]")) return err("1", "该订单不能删除");
                ord.addProperty("_hidden", "1");
                return ok(null, "订单已删除");
            }
            case "order/orderreminder": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord) || !s(ord, "order_status").equals("2")) return err("1", "该订单不能催单");
                if (s(ord, "_reminded").equals("1")) return err("1", "已催单，请耐心等待");
                ord.addProperty("_reminded", "1");
                return ok(null, "催单成功");
            }
            case "order/reorder": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord)) return err("1", "订单不存在");
                for (JsonElement e : ord.getAsJsonArray("goods")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!specs.containsKey(s(g, "wholesale_id"))) continue;
                    JsonObject line = cartLine(u, s(g, "wholesale_id"));
                    if (line == null) {
                        line = o("rec_id", "" + (++seq), "wholesale_id", s(g, "wholesale_id"), "number", 0, "goods_mark", "");
                        arr(u, "cart").add(line);
                    }
                    line.addProperty("number", line.get("number").getAsInt() + (int) d(s(g, "goods_number")));
                }
                return ok(null, "已加入购物车");
            }
            case "order/repay": {
                JsonObject ord = order(p.get("order_id"));
                boolean arrears = ord != null && s(ord, "_arrears").equals("1") && !s(ord, "_pay_status").equals("2");
                if (mine(u, ord) && s(ord, "order_status").equals("5")) return err("4", "订单已取消");
                if (!mine(u, ord) || !(arrears || s(ord, "order_status").equals("1"))) return err("5", "该订单不需要支付");
                if (!arrears && ord.get("qdjtime").getAsLong() <= now()) return err("3", "订单已超过支付时间");   // the app cancels it (order/qorder)
                double use = d(str(p, "surplus")), due = d(s(ord, "order_amount"));
                if (use > d(s(u, "user_money")) + 0.005) return err("1", "余额不足");
                use = Math.min(use, due);
                pay(u, ord, use, arrears ? "还款" : "订单支付");
                return ok(payParams(ord, d(s(ord, "order_amount"))));
            }
            case "store/storelist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(u, "stores")) list.add(pub(e.getAsJsonObject()));
                return ok(list);
            }
            case "store/storedefault": {
                JsonObject st = store(u, "store_number", p.get("store_number"));
                if (st == null || !s(st, "store_status").equals("2")) return err("1", "设置当前门店失败");
                for (JsonElement e : arr(u, "stores")) e.getAsJsonObject().addProperty("is_default", "0");
                st.addProperty("is_default", "1");
                return ok(null, "设置成功");
            }
            case "store/storenumber": return ok(o("store_number", s(newStore(u), "store_number")));
            case "store/storeinfo": {
                JsonObject st = store(u, "store_number", p.get("store_number"));
                return st == null ? err("1", "门店不存在") : ok(pub(st));
            }
            case "store/addstore": return addStore(u, p, files);
            case "store/address": {
                JsonObject st = store(u, "store_number", p.get("store_number"));
                if (st == null) return err("2", "门店不存在");
                if (str(p, "consignee_name").isEmpty() || !str(p, "consignee_tel").matches("1\\d{10}"))
                    return err("2", "请填写收货人和正确的手机号");
                return saveConsignee(st, p.get("consignee_id"), str(p, "consignee_name"), str(p, "consignee_tel"), str(p, "is_default"))
                        ? ok(null, "保存成功") : err("1", "保存失败，或未修改信息");
            }
            case "store/addresslist": {
                JsonObject st = store(u, "store_number", p.get("store_number"));
                return st == null ? err("1", "门店不存在") : ok(arr(st, "_consignees"));
            }
            case "store/addrdefault": case "store/deladdress": {
                JsonObject st = store(u, "store_number", p.get("store_number"));
                JsonArray cs = st == null ? new JsonArray() : arr(st, "_consignees");
                JsonObject c = find(cs, "consignee_id", p.get("consignee_id"));
                if (c == null) return err("1", "收货人不存在");
                if (route.equals("store/deladdress")) {
                    cs.remove(c);
                    c = find(cs, "is_default", "1");
                    if (c == null && cs.size() > 0) c = cs.get(0).getAsJsonObject();
                }
                for (JsonElement e : cs) e.getAsJsonObject().addProperty("is_default", "0");
                if (c != null) c.addProperty("is_default", "1");
                st.addProperty("default_consignee_name", c == null ? "" : s(c, "consignee_name"));
                st.addProperty("default_consignee_tel", c == null ? "" : s(c, "consignee_tel"));
                return ok(null, "设置成功");
            }
            case "store/getidtype": return ok(data.get("idtypes"));
            case "store/getstoreclass": return ok(data.get("storeclass"));
            case "user/userinfo": return ok(userInfo(u, sup));
            case "user/eleckey": case "user/eleckeystart": case "user/handover": case "user/eleckeyhandover": case "user/eleckey_remove":
                return elecKey(u, route.substring(5), p, files);
            case "user/bonus": return ok(pub(coupons(u, "bonus")));
            case "user/coupon": return ok(pub(coupons(u, "coupon")));
            case "user/shipping_coupon": return ok(pub(coupons(u, "shipping_coupon")));
            case "user/bonuslist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("bonus_types")) {
                    JsonObject t = e.getAsJsonObject();
                    if (!s(t, "claimable").equals("1")) continue;
                    boolean held = false;
                    for (JsonElement c : coupons(u, kindList(s(t, "kind"))))
                        held |= s(c.getAsJsonObject(), "_type_id").equals(s(t, "type_id")) && c.getAsJsonObject().get("status_num").getAsInt() == 0;
                    long start = now() / 86400 * 86400;
                    list.add(o("type", held ? s(t, "kind") : "3", "type_id", s(t, "type_id"), "type_money", s(t, "type_money"),
                            "sc_mode", t.has("sc_mode") ? s(t, "sc_mode") : "1", "min_goods_amount", s(t, "min_goods_amount"),
                            "use_start_date", "" + start, "use_end_date", "" + (start + t.get("days").getAsLong() * 86400L)));
                }
                return ok(list);
            }
            case "user/addbonusid": {
                JsonObject t = bonusType(str(p, "type_id"));
                if (t == null || !s(t, "claimable").equals("1")) return err("1", "该券不存在");
                JsonArray claimed = arr(u, "_claimed");
                if (claimed.contains(new com.google.gson.JsonPrimitive(s(t, "type_id")))) return err("1", "您已领取过该券");
                claimed.add(s(t, "type_id"));
                giveCoupon(u, t);
                return ok(null, "领取成功");
            }
            case "user/userpayamount": return ok(data.get("userpayamount"));
            case "user/userpay": {
                double money = d(str(p, "money"));
                JsonObject preset = find(data.getAsJsonArray("userpayamount"), "id", p.get("money_id"));
                if (preset != null) money = d(s(preset, "amount")) - d(s(preset, "save_amount"));
                if (money <= 0) return err("1", "请输入充值金额");
                JsonObject pay = o("order_id", "" + (++seq), "order_amount", m(money));   // stays unpaid: WeChat can't pay here
                return ok(payParams(pay, money));
            }
            case "user/userpaylist": {
                Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
                JsonArray log = arr(u, "_log");
                for (int i = log.size() - 1; i >= 0; i--) {
                    JsonObject l = log.get(i).getAsJsonObject();
                    if (!s(l, "_topup").equals("1")) continue;
                    long t = Long.parseLong(s(l, "change_time"));
                    String month = fmt("yyyy-MM", t);
                    if (p.get("month") != null && !p.get("month").equals(month)) continue;
                    if (!months.containsKey(month)) months.put(month, new JsonArray());
                    months.get(month).add(o("d_logo", host + "img/topup.png", "d_title", s(l, "change_desc"),
                            "d_money", "+" + s(l, "user_money"), "d_time", fmt("yyyy-MM-dd HH:mm", t)));
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> e : months.entrySet()) list.add(o("month", e.getKey(), "list", e.getValue()));
                return ok(list);
            }
            case "user/userrepay": {
                double money = d(str(p, "money"));
                if (money <= 0 || money > d(s(u, "user_money")) + 0.005) return err("1", "提现失败");
                log(u, "余额提现", -money, now(), false);
                return ok(null, "提现申请已提交");
            }
            case "user/surpluslist": {
                JsonArray list = new JsonArray();
                JsonArray log = arr(u, "_log");
                for (int i = log.size() - 1; i >= 0; i--) list.add(pub(log.get(i).getAsJsonObject()));
                return ok(list);
            }
            case "user/usersurplus": return ok(o("user_money", s(u, "user_money")));
            case "user/arrearslist": {
                JsonArray list = new JsonArray();
                for (JsonObject ord : orders)
                    if (mine(u, ord) && s(ord, "_arrears").equals("1") && !s(ord, "_pay_status").equals("2"))
                        list.add(arrearsItem(ord, "待还款"));
                return ok(list);
            }
            case "user/statementlist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(u, "statements")) {
                    JsonObject st = e.getAsJsonObject().deepCopy();
                    st.addProperty("is_pay_ok", d(s(statement(u, s(st, "statement_id")), "amount")) > 0 ? "未还款" : "已还款");
                    st.addProperty("d_logo", host + "img/statement.png");
                    list.add(st);
                }
                return ok(list);
            }
            case "user/statement": {
                JsonObject st = statement(u, str(p, "statement_id"));
                return st == null ? err("1", "账单不存在") : ok(st);
            }
            case "user/statementpay": {
                JsonObject st = statement(u, str(p, "statement_id"));
                if (st == null) return err("1", "账单不存在");
                double use = d(str(p, "surplus"));
                if (use > d(s(u, "user_money")) + 0.005) return err("1", "余额不足");
                use = Math.min(use, d(s(st, "amount")));
                for (JsonObject ord : orders)
                    if (mine(u, ord) && s(ord, "_statement").equals(str(p, "statement_id")) && !s(ord, "_pay_status").equals("2") && use > 0.005) {
                        double part = Math.min(use, d(s(ord, "order_amount")));
                        pay(u, ord, part, "账单还款");
                        use -= part;
                    }
                double left = d(s(statement(u, str(p, "statement_id")), "amount"));
                return ok(payParams(o("order_id", str(p, "statement_id")), left));
            }
            case "user/refundlist": {
                JsonArray list = new JsonArray(), all = arr(u, "refunds");
                for (int i = all.size() - 1; i >= 0; i--) list.add(all.get(i));
                return ok(page(toList(list), p));
            }
            case "user/deposit": {
                JsonArray list = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject ord = orders.get(i);
                    if (mine(u, ord) && s(ord, "order_status").equals("4") && d(s(ord, "package_money")) > 0) list.add(deposit(ord));
                }
                return ok(list);
            }
            case "user/refunddeposit": {
                JsonObject ord = order(p.get("order_id"));
                if (!mine(u, ord) || !s(ord, "order_status").equals("4") || d(s(ord, "package_money")) <= 0) return err("1", "没有可退的押金");
                if (!deposit(ord).get("status").getAsString().equals("1")) return err("1", "押金退还已申请");
                ord.addProperty("_deposit", "2");
                ord.addProperty("_deposit_type", str(p, "deposit_type"));
                ord.addProperty("_deposit_time", fmt("yyyy-MM-dd HH:mm", now()));
                return ok(null, "申请已提交");
            }
        }
        return err("404", "没有这个接口: " + route);
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject block(String flag, boolean withSpecs, String sup) {
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.values()) {
            if (!s(g, flag).equals("1") || !ours(g, sup)) continue;
            JsonObject item = o("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "thumb", s(g, "thumb"),
                    "price_range", s(g, "price_range"), "every_unit", s(g, "every_unit"));
            if (withSpecs) item.add("goodslist", g.get("wholesale"));
            list.add(item);
        }
        return o("is_show", list.size() > 0 ? "1" : "0", "list", list);
    }

    private JsonObject goodsItem(JsonObject g) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"goods_id", "goods_name", "thumb", "brief", "p_tag", "price_range", "every_unit", "wholesale"})
            item.add(k, g.get(k));
        return item;
    }

    private List<JsonElement> goodsItems(JsonArray ids, String sup) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement id : ids) {
            JsonObject g = goods.get(id.getAsString());
            if (g != null && ours(g, sup)) list.add(goodsItem(g));
        }
        return list;
    }

    private List<JsonElement> goodsList(Map<String, String> p) {
        String words = str(p, "keywords").trim(), cat = str(p, "cat_id"), act = str(p, "act_type"), sort = str(p, "sort"),
                sup = str(p, "supplier_id");
        if (!words.isEmpty()) keywords.put(words, (keywords.containsKey(words) ? keywords.get(words) : 0) + 1);
        String catAct = "0";
        for (JsonElement top : data.getAsJsonArray("categories"))
            for (JsonElement c : top.getAsJsonObject().getAsJsonArray("child"))
                if (s(c.getAsJsonObject(), "cat_id").equals(cat)) catAct = s(c.getAsJsonObject(), "act_type");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject g : goods.values()) {
            if (!ours(g, sup)) continue;
            if (!words.isEmpty() && !s(g, "goods_name").contains(words) && !s(g, "brief").contains(words)) continue;
            if (!cat.isEmpty() && catAct.equals("0") && !s(g, "cat_id").equals(cat)) continue;
            if ((act.equals("1") || !catAct.equals("0")) && !s(g, "is_promote").equals("1")) continue;
            found.add(g);
        }
        if (sort.equals("2") || sort.equals("3")) {
            final String by = sort.equals("2") ? "goods_id" : "sales";
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(d(s(b, by)), d(s(a, by)));
                }
            });
        }
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject g : found) list.add(goodsItem(g));
        return list;
    }

    private JsonArray hotKeywords() {
        List<Map.Entry<String, Integer>> all = new ArrayList<Map.Entry<String, Integer>>(keywords.entrySet());
        Collections.sort(all, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < 10; i++) list.add(all.get(i).getKey());
        return list;
    }

    /** Goods the user bought (most often first), then the best sellers. */
    private List<JsonElement> recommend(JsonObject u, String sup) {
        final Map<String, Integer> bought = new HashMap<String, Integer>();
        if (u != null)
            for (JsonObject ord : orders)
                if (mine(u, ord))
                    for (JsonElement e : ord.getAsJsonArray("goods")) {
                        String id = s(e.getAsJsonObject(), "goods_id");
                        bought.put(id, (bought.containsKey(id) ? bought.get(id) : 0) + 1);
                    }
        List<JsonObject> all = new ArrayList<JsonObject>(goods.values());
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                Integer x = bought.get(s(a, "goods_id")), y = bought.get(s(b, "goods_id"));
                int c = (y == null ? 0 : y) - (x == null ? 0 : x);
                return c != 0 ? c : Double.compare(d(s(b, "sales")), d(s(a, "sales")));
            }
        });
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonObject g : all) if (ours(g, sup)) list.add(goodsItem(g));
        return list;
    }

    private JsonObject goodsInfo(JsonObject u, String id, String sup) {
        JsonObject g = goods.get(id);
        if (g == null || !ours(g, sup)) return err("1", "商品不存在或已下架");
        g = g.deepCopy();
        if (u != null) {
            g.addProperty("is_attention", arr(u, "collect").contains(new com.google.gson.JsonPrimitive(id)) ? 1 : 0);
            JsonArray b = arr(u, "browse");
            remove(b, id);
            JsonArray nb = arr(id);
            nb.addAll(b);
            u.add("browse", nb);
        } else g.addProperty("is_attention", 0);
        return ok(g);
    }

    private JsonObject topic(String id, String sup) {
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "topic_id").equals(id) || !ours(t, sup)) continue;
            JsonObject out = t.deepCopy();
            for (JsonElement i : out.getAsJsonArray("info")) {
                JsonObject info = i.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement g : goodsItems(info.getAsJsonArray("goods"), sup)) list.add(g);
                info.add("goods", list);
            }
            return ok(arr(out));
        }
        return err("1", "专题不存在");
    }

    // ---------------------------------------------------------------- cart and orders

    private JsonObject cartLine(JsonObject u, String wholesaleId) {
        return find(arr(u, "cart"), "wholesale_id", wholesaleId);
    }

    /** Price of one unit of a spec when n are bought (volume tiers apply to is_volume specs). */
    private static double unitPrice(JsonObject sp, int n) {
        double price = d(s(sp, "wholesale_price"));
        if (s(sp, "is_volume").equals("1"))
            for (JsonElement v : sp.getAsJsonArray("volume"))
                if (n >= d(s(v.getAsJsonObject(), "volume_number"))) price = Math.min(price, d(s(v.getAsJsonObject(), "volume_price")));
        return price;
    }

    /** The CartLine / bag line view of a stored cart line. */
    private JsonObject lineView(JsonObject line) {
        JsonObject sp = specs.get(s(line, "wholesale_id")), g = goods.get(s(sp, "goods_id"));
        int n = line.get("number").getAsInt();
        JsonObject v = sp.deepCopy();
        v.addProperty("rec_id", s(line, "rec_id"));
        v.addProperty("number", n);
        v.addProperty("goods_number", "" + n);
        v.addProperty("goods_price", m(unitPrice(sp, n)));
        v.addProperty("goods_name", s(g, "goods_name"));
        v.addProperty("thumb", s(g, "thumb"));
        v.addProperty("goods_mark", s(line, "goods_mark"));
        v.addProperty("weight", d(s(sp, "weight")));
        v.add("goods_proce", new JsonArray());
        return v;
    }

    /** {goods money, package money, weight} of cart lines. */
    private double[] totals(List<JsonObject> lines) {
        double[] t = new double[3];
        for (JsonObject line : lines) {
            JsonObject sp = specs.get(s(line, "wholesale_id"));
            int n = line.get("number").getAsInt();
            t[0] += unitPrice(sp, n) * n;
            t[1] += d(s(sp, "package_price")) * n;
            t[2] += d(s(sp, "weight")) * n;
        }
        return t;
    }

    private JsonObject cartList(JsonObject u) {
        JsonArray list = new JsonArray();
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonElement e : arr(u, "cart")) {
            lines.add(e.getAsJsonObject());
            list.add(lineView(e.getAsJsonObject()));
        }
        double[] t = totals(lines);
        return o("number", lines.size(), "total", m(t[0]), "package_total", m(t[1]), "goodslist", list);
    }

    /** The chosen cart lines split into bags: the goods' "fendan" group 1 or 2. Null if a rec_id isn't in the cart. */
    private List<List<JsonObject>> bags(JsonObject u, String recIds) {
        List<JsonObject> one = new ArrayList<JsonObject>(), two = new ArrayList<JsonObject>();
        for (String id : idList(recIds)) {
            JsonObject line = find(arr(u, "cart"), "rec_id", id);
            if (line == null) return null;
            String group = s(goods.get(s(specs.get(s(line, "wholesale_id")), "goods_id")), "fendan");
            (group.equals("2") ? two : one).add(line);
        }
        List<List<JsonObject>> bags = new ArrayList<List<JsonObject>>();
        if (!one.isEmpty()) bags.add(one);
        if (!two.isEmpty()) bags.add(two);
        return bags;
    }

    private JsonObject fendan(JsonObject u, Map<String, String> p) {
        List<List<JsonObject>> bags = bags(u, p.get("rec_id"));
        if (bags == null) return err("5", "购物车商品已变化，请刷新后重新结算");
        if (bags.isEmpty()) return err("1", "请选择要结算的商品");
        double[] all = new double[3];
        JsonArray out = new JsonArray();
        JsonArray days = new JsonArray();
        days.add("明天(" + fmt("MM-dd", now() + 86400) + ")");
        days.add("后天(" + fmt("MM-dd", now() + 2 * 86400) + ")");
        for (List<JsonObject> bag : bags) {
            double[] t = totals(bag);
            JsonArray list = new JsonArray();
            for (JsonObject line : bag) list.add(lineView(line));
            out.add(o("money", m(t[0]), "package_money", m(t[1]), "weight", t[2], "f_day", days, "f_time", data.get("f_time"), "list", list));
            for (int i = 0; i < 3; i++) all[i] += t[i];
        }
        if (all[0] < d(s(data, "min_order"))) return err("5", "商品金额满" + s(data, "min_order") + "元起送，请继续选购");
        return ok(o("fendan_num", bags.size(), "money", m(all[0]), "package_money", m(all[1]), "weight", all[2],
                "service_fee", s(data, "service_fee"), "service_desc", s(data, "service_desc"), "bag", out));
    }

    private JsonObject checkCreate(JsonObject u, Map<String, String> p) {
        if (now() - d(str(p, "xd_time")) > 1800) return err("3", "下单时间超时");
        List<List<JsonObject>> bags = bags(u, p.get("rec_id"));
        if (bags == null || bags.isEmpty()) return err("4", "购物车商品已变化，请重新下单");
        JsonObject st = store(u, "store_id", p.get("store_id"));
        if (st == null || !s(st, "store_status").equals("2")) return err("5", "该门店不能下单");
        JsonObject ship = find(data.getAsJsonArray("deliveryway"), "shipping_id", p.get("shipping_id"));
        if (ship == null) return err("1", "请选择配送方式");
        double goodsMoney = 0;
        for (List<JsonObject> bag : bags) goodsMoney += totals(bag)[0];
        JsonObject bonus = coupon(u, "bonus", "bonus_id", p.get("bonus_id"), goodsMoney);
        JsonObject cash = coupon(u, "coupon", "coupon_id", p.get("coupon_id"), goodsMoney);
        JsonObject shipCoupon = coupon(u, "shipping_coupon", "shipping_coupon_id", p.get("shipping_coupon_id"), goodsMoney);
        if ((p.get("bonus_id") != null && bonus == null) || (p.get("coupon_id") != null && cash == null)
                || (p.get("shipping_coupon_id") != null && shipCoupon == null)) return err("1", "所选优惠券不可用");
        double surplus = d(str(p, "surplus"));
        if (surplus > d(s(u, "user_money")) + 0.005) return err("1", "余额不足");
        JsonObject conf = ship.getAsJsonObject("configure");
        double fee = goodsMoney < d(s(conf, "stage_one_free_money")) ? d(s(conf, "stage_one_fee"))
                : goodsMoney < d(s(conf, "free_money")) ? d(s(conf, "stage_two_fee")) : d(s(conf, "pay_fee"));
        List<JsonObject> made = new ArrayList<JsonObject>();
        for (int i = 0; i < bags.size(); i++) {
            JsonObject ord = newOrder(u, bags.get(i), s(st, "store_id"), bags.size() == 1 ? "0" : "" + (i + 1), now(),
                    i == 0 ? str(p, "best_time") : str(p, "best_time_f"));
            ord.addProperty("message", str(p, "message"));
            ord.addProperty("shipping_name", s(ship, "shipping_name"));
            JsonObject pay = find(data.getAsJsonArray("paylist"), "pay_id", p.get("pay_id"));
            ord.addProperty("pay_name", pay == null ? "余额支付" : s(pay, "pay_name"));
            if (i == 0) {   // the first order carries the fees and the coupons
                double shipOff = shipCoupon == null ? 0 : s(shipCoupon, "sc_mode").equals("0") ? fee : Math.min(fee, d(s(shipCoupon, "sc_amount")));
                double b = bonus == null ? 0 : d(s(bonus, "type_money")), c = cash == null ? 0 : d(s(cash, "send_amount"));
                ord.addProperty("shipping_fee", m(fee));
                ord.addProperty("service_fee", s(data, "service_fee"));
                ord.addProperty("bonus", m(b));
                ord.addProperty("coupon", m(c));
                ord.addProperty("shipping_coupon", m(shipOff));
                double total = d(s(ord, "total")) + d(s(ord, "package_money")) + d(s(data, "service_fee")) + fee - shipOff - b - c;
                ord.addProperty("total_amount", m(Math.max(0, total)));
                ord.addProperty("order_amount", m(Math.max(0, total)));
                for (JsonObject used : new JsonObject[]{bonus, cash, shipCoupon})
                    if (used != null) used.addProperty("_used", s(ord, "order_id"));
            }
            made.add(ord);
        }
        if (made.size() == 2) {
            made.get(0).addProperty("brother_order_id", s(made.get(1), "order_id"));
            made.get(1).addProperty("brother_order_id", s(made.get(0), "order_id"));
        }
        JsonArray cart = arr(u, "cart");
        for (List<JsonObject> bag : bags) for (JsonObject line : bag) cart.remove(line);
        double due = 0;
        for (JsonObject ord : made) {
            double use = Math.min(surplus, d(s(ord, "order_amount")));
            surplus -= use;
            pay(u, ord, use, "订单支付");
            due += d(s(ord, "order_amount"));
        }
        return ok(payParams(made.get(0), due));
    }

    /** A new order (status 待支付) from cart-like lines {wholesale_id, number, goods_mark}. */
    private JsonObject newOrder(JsonObject u, List<JsonObject> lines, String storeId, String parent, long time, String bestTime) {
        JsonObject st = store(u, "store_id", storeId);
        JsonArray list = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject v = lineView(line);
            list.add(o("goods_id", s(v, "goods_id"), "goods_name", s(v, "goods_name"), "goods_number", s(v, "goods_number"),
                    "goods_price", s(v, "goods_price"), "goods_thumb", s(v, "thumb"), "goods_weight", m(d(s(v, "weight"))),
                    "wholesale_id", s(v, "wholesale_id"), "wholesale_scale", s(v, "scale"), "wholesale_m_unit", s(v, "unit"),
                    "every_unit", s(v, "every_unit"), "package_name", s(v, "package_name"), "package_price", s(v, "package_price"),
                    "proce_id", "0", "proce_name", "", "price_type", "0", "pinjie", s(v, "pinjie"), "goods_mark", s(v, "goods_mark")));
        }
        double[] t = totals(lines);
        String id = "" + (++seq);
        JsonObject ord = o("order_id", id, "order_sn", fmt("yyyyMMdd", time) + id, "order_status", "1", "confirm_status", "0",
                "is_pjtimeout", "0", "add_time", "" + time, "qdjtime", time + data.get("pay_seconds").getAsLong(), "nowtime", now(),
                "best_time", bestTime, "total", m(t[0]), "surplus", "0.00", "integral_money", "0.00", "integral", "0",
                "bonus", "0.00", "coupon", "0.00", "shipping_coupon", "0.00", "money_paid", "0.00", "shipping_fee", "0.00",
                "order_amount", m(t[0] + t[1]), "total_amount", m(t[0] + t[1]), "pay_name", "", "shipping_name", "送货上门",
                "consignee", st == null ? "" : s(st, "default_consignee_name"), "mobile", st == null ? "" : s(st, "default_consignee_tel"),
                "address", st == null ? "" : s(st, "store_address"), "inv_type", "", "service_fee", "0.00", "package_money", m(t[1]),
                "store_name", st == null ? "" : s(st, "store_name"), "referer", st == null ? "" : s(st, "store_name"),
                "member_saving", "0.00", "proce_saving", "0.00", "parent_order", parent, "brother_order_id", "0",
                "supplier_id", s(data, "supplier_id"), "message", "", "goods", list, "_user", s(u, "user_id"));
        orders.add(ord);
        return ord;
    }

    /** Takes `use` from the wallet for the order; paid in full ⇒ 待发货 (or the credit marked paid). */
    private void pay(JsonObject u, JsonObject ord, double use, String what) {
        if (use > 0.005) {
            log(u, what + " " + s(ord, "order_sn"), -use, now(), false);
            ord.addProperty("surplus", m(d(s(ord, "surplus")) + use));
            ord.addProperty("money_paid", m(d(s(ord, "money_paid")) + use));
            ord.addProperty("order_amount", m(Math.max(0, d(s(ord, "order_amount")) - use)));
        }
        if (d(s(ord, "order_amount")) < 0.005) {
            if (s(ord, "_arrears").equals("1")) ord.addProperty("_pay_status", "2");
            else if (s(ord, "order_status").equals("1")) ord.addProperty("order_status", "2");
        }
    }

    private void cancel(JsonObject u, JsonObject ord, String why) {
        ord.addProperty("order_status", "5");
        double back = d(s(ord, "surplus"));
        if (back > 0.005) {
            log(u, why + "退款 " + s(ord, "order_sn"), back, now(), false);
            JsonObject r = o("order_id", s(ord, "order_id"), "order_sn", s(ord, "order_sn"), "order_type", why,
                    "refund_account", "余额", "refund_amount", m(back));
            arr(u, "refunds").add(r);
            fillRefund(r, now());
        }
        for (String kind : new String[]{"bonus", "coupon", "shipping_coupon"})
            for (JsonElement c : arr(u, kind))
                if (s(c.getAsJsonObject(), "_used").equals(s(ord, "order_id"))) c.getAsJsonObject().remove("_used");
    }

    private JsonObject order(String id) {
        for (JsonObject ord : orders) if (s(ord, "order_id").equals(id)) return ord;
        return null;
    }

    private static boolean mine(JsonObject u, JsonObject ord) {
        return ord != null && s(ord, "_user").equals(s(u, "user_id"));
    }

    private JsonObject payParams(JsonObject ord, double due) {
        String nonce = md5("" + random.nextLong()).substring(0, 16);
        return o("order_id", s(ord, "order_id"), "order_amount", m(due), "appid", "wx_stand_in", "partnerid", "0000000",
                "prepayid", "stand_in_" + s(ord, "order_id"), "packagesign", "Sign=WXPay", "noncestr", nonce,
                "timestamp", "" + now(), "sign", md5(nonce + s(ord, "order_id")).toUpperCase());
    }

    private JsonObject arrearsItem(JsonObject ord, String state) {
        return o("order_id", s(ord, "order_id"), "order_sn", s(ord, "order_sn"), "add_time", fmt("yyyy-MM-dd", Long.parseLong(s(ord, "add_time"))),
                "order_amount", s(ord, "order_amount"), "order_state", state, "d_logo", host + "img/order.png",
                "pay_status", s(ord, "_pay_status"));
    }

    private JsonObject statement(JsonObject u, String id) {
        if (find(arr(u, "statements"), "statement_id", id) == null) return null;
        JsonArray list = new JsonArray();
        double amount = 0;
        for (JsonObject ord : orders)
            if (mine(u, ord) && s(ord, "_statement").equals(id)) {
                boolean paid = s(ord, "_pay_status").equals("2");
                list.add(arrearsItem(ord, paid ? "已还款" : "待还款"));
                if (!paid) amount += d(s(ord, "order_amount"));
            }
        return o("amount", m(amount), "order", list);
    }

    private JsonObject deposit(JsonObject ord) {
        String status = ord.has("_deposit") ? s(ord, "_deposit") : "1";
        JsonArray pk = new JsonArray();
        for (JsonElement e : ord.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (d(s(g, "package_price")) > 0)
                pk.add(o("package_name", s(g, "package_name"), "package_price", s(g, "package_price"), "goods_number", s(g, "goods_number")));
        }
        return o("deposit_id", s(ord, "order_id"), "order_id", s(ord, "order_id"), "order_sn", s(ord, "order_sn"),
                "deposit_money", s(ord, "package_money"), "submit_time", s(ord, "_deposit_time"), "accept_time", "", "refund_time", "",
                "status", status, "deposit_type", s(ord, "_deposit_type"), "refund_way", status.equals("1") ? "" : s(ord, "_deposit_type").equals("0") ? "退回余额" : "原路退回",
                "mark", "", "deposit_desc", "周转筐押金，退还周转筐后退回", "package_money", s(ord, "package_money"), "package", pk);
    }

    private void fillRefund(JsonObject r, long t) {
        def(r, "order_state", "已退款");
        r.addProperty("add_time", fmt("yyyy-MM-dd HH:mm", t));
        r.addProperty("d_logo", host + "img/refund.png");
        JsonArray steps = arr(o("ref_title", "退款申请", "ref_desc", "退款" + s(r, "refund_amount") + "元将退回" + s(r, "refund_account"),
                "ref_time", fmt("yyyy-MM-dd HH:mm", t)));
        if (s(r, "order_state").equals("已退款"))
            steps.add(o("ref_title", "退款成功", "ref_desc", "退款" + s(r, "refund_amount") + "元已退回" + s(r, "refund_account"),
                    "ref_time", fmt("yyyy-MM-dd HH:mm", t)));
        r.add("refundding", steps);
    }

    // ---------------------------------------------------------------- coupons and wallet

    private JsonObject bonusType(String typeId) {
        return find(data.getAsJsonArray("bonus_types"), "type_id", typeId);
    }

    private static String kindList(String kind) {
        return kind.equals("1") ? "shipping_coupon" : kind.equals("2") ? "coupon" : "bonus";
    }

    private void giveCoupon(JsonObject u, JsonObject t) {
        String id = "" + (++seq), start = "" + now() / 86400 * 86400, end = "" + (now() / 86400 * 86400 + t.get("days").getAsLong() * 86400L);
        String kind = s(t, "kind");
        JsonObject c = kind.equals("1")
                ? o("shipping_coupon_id", id, "sc_name", s(t, "type_name"), "sc_mode", s(t, "sc_mode"), "sc_amount", s(t, "type_money"))
                : kind.equals("2")
                ? o("coupon_id", id, "coupon_name", s(t, "type_name"), "send_amount", s(t, "type_money"), "min_amount", s(t, "min_goods_amount"),
                "send_time", start, "order_id", "0", "status", "0")
                : o("bonus_id", id, "type_name", s(t, "type_name"), "type_money", s(t, "type_money"),
                "min_goods_amount", s(t, "min_goods_amount"), "use_desc", s(t, "use_desc"));
        c.addProperty("use_start_date", start);
        c.addProperty("use_end_date", end);
        c.addProperty("_type_id", s(t, "type_id"));
        c.addProperty("_min", s(t, "min_goods_amount"));
        arr(u, kindList(kind)).add(c);
    }

    /** All coupons of a kind with status_num 0 unused / 1 used / 2 expired. */
    private JsonArray coupons(JsonObject u, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(u, kind)) {
            JsonObject c = e.getAsJsonObject();
            int st = c.has("_used") ? 1 : Long.parseLong(s(c, "use_end_date")) < now() ? 2 : 0;
            c.addProperty("status_num", st);
            if (kind.equals("coupon")) {
                c.addProperty("status", "" + st);
                c.addProperty("order_id", c.has("_used") ? s(c, "_used") : "0");
            }
            list.add(c);
        }
        return list;
    }

    private JsonArray usable(JsonObject u, String kind, double money) {
        JsonArray list = new JsonArray();
        for (JsonElement e : coupons(u, kind))
            if (e.getAsJsonObject().get("status_num").getAsInt() == 0 && d(s(e.getAsJsonObject(), "_min")) <= money + 0.005) list.add(e);
        return list;
    }

    private JsonObject coupon(JsonObject u, String kind, String idKey, String id, double money) {
        if (id == null) return null;
        for (JsonElement e : usable(u, kind, money))
            if (s(e.getAsJsonObject(), idKey).equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject addBonus(JsonObject u, String sn) {
        for (JsonElement e : data.getAsJsonArray("bonus_types")) {
            JsonObject t = e.getAsJsonObject();
            if (sn.isEmpty() || !sn.equalsIgnoreCase(s(t, "sn"))) continue;
            JsonArray used = arr(u, "_sns");
            if (used.contains(new com.google.gson.JsonPrimitive(s(t, "sn")))) return err("1", "该券码已兑换");
            used.add(s(t, "sn"));
            giveCoupon(u, t);
            JsonArray list = arr(u, kindList(s(t, "kind")));
            JsonObject c = list.get(list.size() - 1).getAsJsonObject();
            return ok(o("bonus_id", c.has("bonus_id") ? s(c, "bonus_id") : s(c, c.has("coupon_id") ? "coupon_id" : "shipping_coupon_id")), "兑换成功");
        }
        return err("1", "优惠券码无效");
    }

    private void log(JsonObject u, String what, double change, long time, boolean topup) {
        if (!topup) u.addProperty("user_money", m(d(s(u, "user_money")) + change));
        JsonObject l = o("change_desc", what, "change_time", "" + time, "user_money", m(change));   // the balance screen puts the "+" itself
        if (topup) l.addProperty("_topup", "1");
        arr(u, "_log").add(l);
    }

    // ---------------------------------------------------------------- user, stores, key custody

    private JsonObject userInfo(JsonObject u, String sup) {
        JsonObject st = store(u, "is_default", "1");
        int pay = 0, ship = 0, receipt = 0;
        double arrears = 0, refund = 0;
        for (JsonObject ord : orders) {
            if (!mine(u, ord)) continue;
            String status = s(ord, "order_status");
            if (status.equals("1")) pay++;
            if (status.equals("2")) ship++;
            if (status.equals("3")) receipt++;
            if (s(ord, "_arrears").equals("1") && !s(ord, "_pay_status").equals("2")) arrears += d(s(ord, "order_amount"));
        }
        for (JsonElement r : arr(u, "refunds")) refund += d(s(r.getAsJsonObject(), "refund_amount"));
        return o("mobile", s(u, "mobile"), "user_rank", s(u, "user_rank"), "free_money", s(data, "free_money"),
                "store_id", st == null ? "0" : s(st, "store_id"), "store_name", st == null ? "" : s(st, "store_name"),
                "store_address", st == null ? "" : s(st, "store_address"), "is_storelng", st == null ? "0" : s(st, "is_storelng"),
                "is_fw", st == null ? "0" : s(st, "is_fw"), "max_num", s(u, "max_num"), "user_money", s(u, "user_money"),
                "for_payment_type", s(u, "for_payment_type"), "customer_tel", s(data, "customer_tel"), "supplier_id", st == null ? sup : s(st, "supplier_id"),
                "cart_num", arr(u, "cart").size(), "message_num", (int) d(s(u, "message_num")), "visit_show", s(u, "visit_show"), "headimgurl", s(u, "headimgurl"),
                "refund", m(refund), "arrears", m(arrears), "await_pay", pay, "await_ship", ship, "await_receipt", receipt,
                "bonus_num", "" + usable(u, "bonus", 1e9).size(), "coupon_num", "" + usable(u, "coupon", 1e9).size(),
                "shipping_coupon_num", "" + usable(u, "shipping_coupon", 1e9).size());
    }

    private static final String[] STORE_FIELDS = {"store_name", "store_manager", "store_manager_tel", "store_manager_gender",
            "store_address", "store_address_other", "longitude", "latitude", "province", "city", "district", "storefront_img",
            "other_img_type", "other_img", "other_img_name", "business_licence", "business_licence_name", "business_licens_number",
            "business_licens_expirydate", "delivery_time", "store_class", "default_consignee_name", "default_consignee_tel"};

    private JsonObject newStore(JsonObject u) {
        String id = "" + (++seq);
        JsonObject st = o("store_id", id, "user_id", s(u, "user_id"), "store_number", "S" + id, "store_status", "1", "is_default", "0",
                "is_storelng", "1", "is_fw", "0", "supplier_id", s(data, "supplier_id"), "_key", "0");
        for (String f : STORE_FIELDS) st.addProperty(f, "");
        arr(u, "stores").add(st);
        return st;
    }

    private static JsonObject store(JsonObject u, String by, String value) {
        return find(arr(u, "stores"), by, value);
    }

    private String firstStore(JsonObject u) {
        JsonArray stores = arr(u, "stores");
        return stores.size() == 0 ? "0" : s(stores.get(0).getAsJsonObject(), "store_id");
    }

    private JsonObject addStore(JsonObject u, Map<String, String> p, Map<String, Integer> files) {
        JsonObject st = store(u, "store_number", p.get("store_number"));
        if (st == null) return err("1", "保存失败，门店不存在");
        boolean changed = false;
        for (String f : STORE_FIELDS)
            if (p.containsKey(f) && !p.get(f).equals(s(st, f))) {
                st.addProperty(f, p.get(f));
                changed = true;
            }
        if (p.containsKey("store_class")) {   // the ids chosen become the names the form shows
            StringBuilder names = new StringBuilder();
            for (JsonElement id : new Gson().fromJson(p.get("store_class"), JsonArray.class))
                names.append(names.length() > 0 ? "," : "").append(className(data.getAsJsonArray("storeclass"), id.getAsString()));
            st.addProperty("store_class", names.toString());
        }
        for (String img : new String[]{"storefront_img", "business_licence"})
            if (files.containsKey(img)) st.addProperty(img, host + "img/" + img + (++seq) + ".png");
        if (files.containsKey("other_img")) {
            JsonObject t = find(data.getAsJsonArray("idtypes"), "type_id", str(p, "other_img_type"));
            st.addProperty("other_img", host + "img/cert" + (++seq) + ".png");
            st.addProperty("other_img_name", t == null ? "" : s(t, "type_desc"));
        }
        if (!changed && files.isEmpty()) return err("1", "您未修改信息");
        st.addProperty("is_storelng", s(st, "latitude").isEmpty() || s(st, "longitude").isEmpty() ? "1" : "0");
        return ok(null, "保存成功");
    }

    private static String className(JsonArray classes, String id) {
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            String name = s(c, "class_id").equals(id) ? s(c, "class_name") : c.has("child") ? className(arr(c, "child"), id) : "";
            if (!name.isEmpty()) return name;
        }
        return "";
    }

    /** Adds (id null; the same name and phone again counts as that one) or edits a consignee; false when nothing changed. */
    private boolean saveConsignee(JsonObject st, String id, String name, String tel, String isDefault) {
        JsonArray cs = arr(st, "_consignees");
        JsonObject c = id == null ? null : find(cs, "consignee_id", id);
        for (JsonElement e : cs)
            if (id == null && s(e.getAsJsonObject(), "consignee_name").equals(name) && s(e.getAsJsonObject(), "consignee_tel").equals(tel)) c = e.getAsJsonObject();
        if (c == null) {
            c = o("consignee_id", "" + (++seq), "consignee_name", "", "consignee_tel", "", "is_default", "0");
            cs.add(c);
        } else if (s(c, "consignee_name").equals(name) && s(c, "consignee_tel").equals(tel) && s(c, "is_default").equals(isDefault)) {
            return false;
        }
        c.addProperty("consignee_name", name);
        c.addProperty("consignee_tel", tel);
        if (isDefault.equals("1") || cs.size() == 1) {
            for (JsonElement e : cs) e.getAsJsonObject().addProperty("is_default", "0");
            c.addProperty("is_default", "1");
            st.addProperty("default_consignee_name", name);
            st.addProperty("default_consignee_tel", tel);
        }
        return true;
    }

    /** Key custody per store: 0 unsigned → 1 signed (eleckeystart) → 4 custody (eleckeyhandover) → 5 ended (eleckey_remove). */
    private JsonObject elecKey(JsonObject u, String action, Map<String, String> p, Map<String, Integer> files) {
        JsonObject st = store(u, "store_id", p.get("store_id"));
        if (st == null) return err("1", "门店不存在");
        JsonObject text = data.getAsJsonObject("eleckey_text");
        String status = s(st, "_key");
        if (action.equals("eleckeystart")) {
            if (!files.containsKey("signature_img")) return err("1", "请先签名");
            if (!status.equals("0") && !status.equals("5")) return err("1", "已签署协议");
            st.addProperty("_key", "1");
        } else if (action.equals("eleckeyhandover")) {
            if (!status.equals("1") && !status.equals("2")) return err("1", "请先签署协议");
            if (str(p, "handover_content").isEmpty() || str(p, "handover_code").isEmpty()) return err("1", "请填写交接内容和交接码");
            st.addProperty("_key", "4");
            st.addProperty("_handover_content", str(p, "handover_content"));
            st.addProperty("_handover_code", str(p, "handover_code"));
        } else if (action.equals("eleckey_remove")) {
            if (status.equals("1") || status.equals("2")) st.addProperty("_key", "0");
            else if (status.equals("4")) st.addProperty("_key", "5");
            else return err("1", "当前状态不能解除");
        } else if (action.equals("handover")) {
            return ok(o("handover_person", s(text, "handover_person"), "handover_tel", s(text, "handover_tel"),
                    "handover_content", s(st, "_handover_content")));
        }
        if (!action.equals("eleckey")) return ok(null, "操作成功");
        return ok(o("t_title", s(text, "t_title"), "t_desc", s(text, "t_desc"), "t_url", s(text, "t_url"), "status", s(st, "_key")));
    }

    // ---------------------------------------------------------------- geocoder

    private JsonObject geocode(String location) {
        // Only location is read; any other query parameter is ignored. Any well-formed point gets
        // the nearest seeded area by straight distance in degrees, however far off, with no street
        // part. A real reverse geocoder names the place at the point itself.
        String[] ll = location == null ? new String[0] : location.split(",");
        if (ll.length != 2) return o("status", 1, "msg", "location 参数错误");
        double lat = d(ll[0]), lng = d(ll[1]);
        JsonObject area = area(lat, lng);
        return o("status", 0, "result", o("location", o("lat", lat, "lng", lng),
                "formatted_address", s(area, "province") + s(area, "city") + s(area, "district"),
                "addressComponent", o("province", s(area, "province"), "city", s(area, "city"), "district", s(area, "district"))));
    }

    /** The seeded area nearest to a point. */
    private JsonObject area(double lat, double lng) {
        JsonObject area = null;
        for (JsonElement e : data.getAsJsonArray("areas"))
            if (area == null || dist(e.getAsJsonObject(), lat, lng) < dist(area, lat, lng)) area = e.getAsJsonObject();
        return area;
    }

    /** Distance from an area to a point, in degrees. */
    private static double dist(JsonObject a, double lat, double lng) {
        return Math.hypot(a.get("lat").getAsDouble() - lat, a.get("lng").getAsDouble() - lng);
    }

    // ---------------------------------------------------------------- helpers

    /** True for an entry that names no supplier, or names sup. */
    static boolean ours(JsonElement e, String sup) {
        return !e.isJsonObject() || !e.getAsJsonObject().has("supplier_id") || s(e.getAsJsonObject(), "supplier_id").equals(sup);
    }

    /** A copy without the entries, at any depth, that name another supplier than sup. */
    static JsonElement only(JsonElement e, String sup) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement i : e.getAsJsonArray()) if (ours(i, sup)) a.add(only(i, sup));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) c.add(f.getKey(), only(f.getValue(), sup));
        return c;
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    private static JsonObject ok(JsonElement data, String msg) {
        JsonObject j = o("code", "0", "msg", msg);
        if (data != null) j.add("data", data);
        return j;
    }

    private static JsonObject err(String code, String msg) {
        return o("code", code, "msg", msg);
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
            else j.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return j;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            if (i instanceof JsonElement) a.add((JsonElement) i);
            else a.add(String.valueOf(i));
        }
        return a;
    }

    /** The array under key k, created when missing. */
    static JsonArray arr(JsonObject j, String k) {
        if (!j.has(k) || !j.get(k).isJsonArray()) j.add(k, new JsonArray());
        return j.getAsJsonArray(k);
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(Map<String, String> p, String k) {
        return p.containsKey(k) && p.get(k) != null ? p.get(k) : "";
    }

    static void def(JsonObject j, String k, String v) {
        if (!j.has(k)) j.addProperty(k, v);
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String m(double v) {
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    static JsonObject find(JsonArray a, String k, String v) {
        if (v == null) return null;
        for (JsonElement e : a) if (s(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }

    /** A copy without the stand-in's own "_" keys. */
    static JsonObject pub(JsonObject j) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        if (c.has("nowtime")) c.addProperty("nowtime", now());
        return c;
    }

    static JsonArray pub(JsonArray a) {
        JsonArray c = new JsonArray();
        for (JsonElement e : a) c.add(pub(e.getAsJsonObject()));
        return c;
    }

    /** One id, or a JSON array of ids sent as a string. */
    static List<String> idList(String v) {
        List<String> ids = new ArrayList<String>();
        if (v == null || v.trim().isEmpty()) return ids;
        if (v.trim().startsWith("[")) {
            for (JsonElement e : new Gson().fromJson(v, JsonArray.class)) ids.add(e.getAsString());
        } else ids.add(v.trim());
        return ids;
    }

    static List<JsonElement> toList(JsonArray a) {
        List<JsonElement> l = new ArrayList<JsonElement>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    /** The page (0-based) of `limit` items. */
    static JsonArray page(List<JsonElement> all, Map<String, String> p) {
        int limit = p.containsKey("limit") ? (int) d(p.get("limit")) : 20, page = (int) d(str(p, "page"));
        if (limit <= 0) limit = 20;
        JsonArray a = new JsonArray();
        for (int i = page * limit; i < all.size() && i < (page + 1) * limit; i++) a.add(all.get(i));
        return a;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A 1x1 grey PNG served for every image URL of the seed data. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mOYOXPmfwAGZQLLYH/n1AAAAABJRU5ErkJggg==");
}
