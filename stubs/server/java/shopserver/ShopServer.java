// Stand-in for the shop's server: a small HTTP server on 127.0.0.1 that answers the app's API calls
// (Api_links.Main_Url and Main_Url_2) from the seed file shop-seed.json plus what the
// app sends. It is not the real server. Activation codes and reset passwords are printed to System.out.
package shopserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    static final String MAIN = "/ApiFinal/wifimarket/public/api/", MAIN2 = "/api/";
    static final int PAGE_SIZE = 4;
    static final String MAX_ORDERS = "We reached maximum number of orders at this time";
    static final String[] PRODUCT_KEYS = {"product_id", "product_name", "product_name_en", "product_text", "main_cat_id",
            "sub_cat_id", "product_img", "product_view", "product_comment", "product_active", "product_price", "product_omla",
            "product_date", "sup_id", "product_slider", "photo_link", "users", "comments", "photos", "rating"};
    static final String[] BASKET_KEYS = {"id", "name", "total", "tax", "percantage", "profit", "discount", "created_at",
            "created_by", "delevier_address", "geo", "pay_to", "pay_from", "payment_type", "invoice_type", "delivered",
            "promocode", "updated_at", "items"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JSONArray users, stores, products, offers, slots, coupons, orders, messages, specialOrders;

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    /** "http://127.0.0.1:<port>/", the app's server base. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed and drops everything received since. */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json")) {
            if (in == null) throw new IllegalStateException("shop-seed.json is not on the class path");
            JSONObject seed = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            users = seed.getJSONArray("users");
            stores = seed.getJSONArray("stores");
            offers = seed.getJSONArray("offers");
            slots = seed.getJSONArray("slots");
            coupons = seed.getJSONArray("coupons");
            products = new JSONArray();
            orders = new JSONArray();
            messages = new JSONArray();
            specialOrders = new JSONArray();
            uploads.clear();
            for (JSONObject p : list(seed.getJSONArray("products"))) {
                JSONObject d = new JSONObject(seed.getJSONObject("product_defaults").toString()); // fresh arrays per product
                JSONObject[] cat = category(p.getString("sub_cat_id"));
                d.put("main_cat_id", cat[1].getString("id"));
                d.put("sup_id", cat[0].getString("id"));
                d.put("product_comment", String.valueOf(p.has("comments") ? p.getJSONArray("comments").length() : 0));
                JSONObject f = new JSONObject();
                for (String k : PRODUCT_KEYS) f.put(k, p.has(k) ? p.get(k) : d.opt(k));
                products.put(f);
            }
            for (JSONObject o : list(seed.getJSONArray("orders"))) {
                Map<String, String> form = new HashMap<>();
                for (String k : keys(o)) form.put(k, o.get(k).toString());
                JSONObject order = createOrder(find(users, "phone", o.getString("user")), form, false);
                order.put("delivered", o.optString("delivered", "1"));
                order.put("created_at", o.optString("created_at", now()));
                order.put("updated_at", order.getString("created_at"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the seed", e);
        }
    }

    // ---- read access for tests (copies) ----

    public synchronized JSONArray orders() {
        return (JSONArray) copy(orders);
    }

    public synchronized JSONArray messages() {
        return (JSONArray) copy(messages);
    }

    public synchronized JSONArray specialOrders() {
        return (JSONArray) copy(specialOrders);
    }

    /** The stored user with this phone (with password, code, token, is_active), or null. */
    public synchronized JSONObject user(String phone) {
        return (JSONObject) copy(find(users, "phone", phone));
    }

    /** The stored product (product_img relative to base()), or null. */
    public synchronized JSONObject product(String id) {
        return (JSONObject) copy(find(products, "product_id", id));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            Request r = new Request(ex);
            synchronized (this) {
                out = uploads.get(path.substring(1));
                if (out != null) {
                    type = path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : path.matches("(?i).*\\.png") ? "image/png" : "application/octet-stream";
                } else {
                    out = route(path, r).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            out = f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = obj("result", "0", "msg", "server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Cache-Control", "no-store");
        if (code == 401) h.set("WWW-Authenticate", "Code realm=\"shop\"");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String path, Request r) throws Exception {
        if (path.startsWith(MAIN)) {
            switch (path.substring(MAIN.length())) {
                case "Login": return login(r);
                case "Register": return register(r);
                case "activation": return activation(r);
                case "reActivation": return reActivation(r);
                case "changePassword": return changePassword(r);
                case "updateProfile": return updateProfile(r);
                case "categoryIndex": return categoryIndex();
                case "productsByCategory": return productsByCategory(r);
                case "showAProduct": return showAProduct(r);
                case "search": return search(r);
                case "makeACommentToTarget": return comment(r);
                case "createCartRequest": return createCart(r);
                case "myOrders": return myOrders(r);
                case "getOrderProducts": return orderProducts(r);
                case "rateCart": return rateCart(r);
            }
        } else if (path.startsWith(MAIN2)) {
            String rest = path.substring(MAIN2.length());
            if (rest.startsWith("resetPassword/")) return resetPassword(Request.decode(rest.substring(14)));
            if (rest.startsWith("topCategory/")) return topCategory(Request.decode(rest.substring(12)));
            switch (rest) {
                case "stores": return stores();
                case "slider": return obj("data", offers);
                case "delivery":
                case "delivery_all": return delivery();
                case "checkCoupon": return checkCoupon(r);
                case "sendMsg": return sendMsg(r);
                case "addSpecialOrder": return specialOrder(r);
            }
        }
        throw fail(404, "result", "0", "msg", "not found: " + path);
    }

    // ---- users ----

    private Object login(Request r) throws JSONException {
        JSONObject u = find(users, "phone", r.get("phone").trim());
        if (u == null || !u.getString("password").equals(r.get("password"))) return obj("result", "0", "msg", "wrong credentials");
        if (!"1".equals(u.optString("is_active"))) return obj("result", "2", "msg", "account not activated");
        if (u.optString("token").isEmpty()) u.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        u.put("fcm_token", r.get("fcm_token"));
        return obj("result", "1", "user", userOut(u, "id", "token", "name", "email", "phone", "type", "is_active", "photo_link"));
    }

    private Object register(Request r) throws JSONException {
        JSONObject errors = checkUser(r, null);
        if (r.get("password").length() < 6) errors.put("password", new JSONArray().put("The password must be at least 6 characters."));
        if (errors.length() > 0) throw fail(400, "result", "0", "msg", obj("error", errors));
        JSONObject u = obj("id", nextId(users, "id"), "name", r.get("name").trim(), "email", r.get("email").trim(),
                "phone", r.get("phone").trim(), "password", r.get("password"), "type", "1", "is_active", "0", "photo_link", "uploads/users/default.png",
                "token", "", "fcm_token", r.get("fcm_token"), "language_code", r.get("language_code"));
        users.put(u);
        newCode(u);
        return obj("result", "1", "user", userOut(u, "id", "name", "email", "phone"));
    }

    /** Field errors for a registration or profile update by `self` (null when registering). */
    private JSONObject checkUser(Request r, JSONObject self) throws JSONException {
        JSONObject e = new JSONObject();
        String phone = r.get("phone").trim(), email = r.get("email").trim();
        if (r.get("name").trim().isEmpty()) e.put("name", new JSONArray().put("The name field is required."));
        JSONObject other = find(users, "phone", phone);
        if (phone.isEmpty()) e.put("phone", new JSONArray().put("The phone field is required."));
        else if (other != null && other != self) e.put("phone", new JSONArray().put("The phone has already been taken."));
        for (JSONObject u : list(users)) {
            if (u != self && !email.isEmpty() && email.equalsIgnoreCase(u.optString("email"))) {
                e.put("email", new JSONArray().put("The email has already been taken."));
            }
        }
        return e;
    }

    private void newCode(JSONObject u) throws JSONException {
        String old = u.optString("code");
        // A fresh code never repeats the one it replaces; so too a new password below.
        do {
            u.put("code", String.valueOf(1000 + random.nextInt(9000)));
        } while (u.getString("code").equals(old));
        System.out.println("activation code for " + u.getString("phone") + ": " + u.getString("code"));
    }

    private Object activation(Request r) throws JSONException {
        JSONObject u = find(users, "phone", r.get("phone").trim());
        if (u == null || u.optString("code").isEmpty() || !u.getString("code").equals(r.get("code").trim())) {
            throw fail(401, "result", "0", "msg", "invalid code");
        }
        u.put("is_active", "1");
        u.put("code", "");
        return obj("result", "1");
    }

    private Object reActivation(Request r) throws JSONException {
        JSONObject u = find(users, "phone", r.get("phone").trim());
        if (u == null) throw fail(404, "result", "0", "msg", "unknown phone");
        if ("1".equals(u.optString("is_active"))) throw fail(422, "result", "0", "msg", "account already active");
        newCode(u);
        return obj("result", "1");
    }

    private Object resetPassword(String phone) throws JSONException {
        JSONObject u = find(users, "phone", phone.trim());
        if (u == null) return obj("status", false);
        String old = u.getString("password");
        do {
            u.put("password", String.format("%06d", random.nextInt(1000000)));
        } while (u.getString("password").equals(old));
        System.out.println("new password for " + u.getString("phone") + ": " + u.getString("password"));
        return obj("status", true);
    }

    private Object changePassword(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        if (u == null) return obj("result", "0", "msg", "unknown token");
        if (!u.getString("password").equals(r.get("old_password"))) return obj("result", "0", "msg", "wrong password");
        if (r.get("new_password").length() < 6) return obj("result", "0", "msg", "the new password must be at least 6 characters");
        u.put("password", r.get("new_password"));
        return obj("result", "1");
    }

    private Object updateProfile(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        if (u == null) throw fail(404, "result", "0", "msg", "unknown token");
        JSONObject errors = checkUser(r, u);
        if (errors.length() > 0) throw fail(400, "result", "0", "msg", obj("error", errors));
        for (String k : new String[]{"name", "email", "phone"}) u.put(k, r.get(k).trim());
        if (r.params.containsKey("language_code")) u.put("language_code", r.get("language_code"));
        Request.Upload photo = r.files.get("photo_link");
        if (photo != null) {
            String path = "uploads/users/u" + u.getString("id") + "_" + System.currentTimeMillis() + ext(photo.name);
            uploads.put(path, photo.data);
            u.put("photo_link", path);
        }
        return obj("result", "1", "user", userOut(u, "id", "name", "type", "photo_link", "phone", "email"));
    }

    private JSONObject userOut(JSONObject u, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, k.equals("photo_link") ? abs(u.optString(k)) : u.optString(k));
        return o;
    }

    // ---- catalogue ----

    private Object stores() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : list(stores)) {
            data.put(obj("id", s.getString("id"), "name_ar", s.getString("name_ar"), "eng_name", s.getString("eng_name"),
                    "photo_link", abs(s.getString("photo_link"))));
        }
        return obj("status", true, "data", data);
    }

    private Object topCategory(String storeId) throws JSONException {
        JSONObject s = find(stores, "id", storeId);
        if (s == null) throw fail(404, "result", "0", "msg", "unknown store " + storeId);
        JSONArray out = new JSONArray();
        for (JSONObject m : list(s.getJSONArray("categories"))) {
            JSONArray subs = new JSONArray();
            for (JSONObject c : list(m.getJSONArray("sub_categories"))) {
                subs.put(obj("id", c.getString("id"), "parent_id", m.getString("id"), "name_ar", c.getString("name_ar"),
                        "eng_name", c.getString("eng_name")));
            }
            out.put(obj("id", m.getString("id"), "name_ar", m.getString("name_ar"), "eng_name", m.getString("eng_name"),
                    "photo_link", abs(m.getString("photo_link")), "sub_categories", subs));
        }
        return out;
    }

    /** All stores' main categories with their sub categories, in categoryIndex's vocabulary. */
    private Object categoryIndex() throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject s : list(stores)) {
            for (JSONObject m : list(s.getJSONArray("categories"))) {
                JSONArray subs = new JSONArray();
                for (JSONObject c : list(m.getJSONArray("sub_categories"))) {
                    subs.put(obj("cat_id", c.getString("id"), "cat_name", c.getString("name_ar"), "cat_name_en", c.getString("eng_name"),
                            "cat_root", m.getString("id"), "is_root", "0", "cat_active", "1", "photo_link", abs(c.getString("photo_link")),
                            "products", inCategory(c.getString("id")).size()));
                }
                data.put(obj("cat_id", m.getString("id"), "cat_name", m.getString("name_ar"), "cat_name_en", m.getString("eng_name"),
                        "cat_root", "0", "is_root", "1", "cat_active", "1", "photo_link", abs(m.getString("photo_link")),
                        "sub_category", subs));
            }
        }
        return obj("result", "1", "data", data);
    }

    /** {store, main category, sub category or null} for a category id, or null. */
    private JSONObject[] category(String id) throws JSONException {
        for (JSONObject s : list(stores)) {
            for (JSONObject m : list(s.getJSONArray("categories"))) {
                if (m.getString("id").equals(id)) return new JSONObject[]{s, m, null};
                for (JSONObject c : list(m.getJSONArray("sub_categories"))) {
                    if (c.getString("id").equals(id)) return new JSONObject[]{s, m, c};
                }
            }
        }
        return null;
    }

    private List<JSONObject> inCategory(String id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(products)) {
            if (id.equals(p.optString("sub_cat_id")) || id.equals(p.optString("main_cat_id"))) out.add(p);
        }
        return out;
    }

    private Object productsByCategory(Request r) throws JSONException {
        String id = r.get("category_id").trim();
        List<JSONObject> all = inCategory(id);
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, from = 0, to = all.size();
        if (r.params.containsKey("page")) {
            int page;
            try {
                page = Integer.parseInt(r.get("page").trim());
            } catch (NumberFormatException e) {
                page = 0;
            }
            from = page < 1 ? to : Math.min(to, (page - 1) * PAGE_SIZE);
            to = Math.min(to, from + PAGE_SIZE);
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : all.subList(from, to)) out.put(productOut(p));
        return obj("result", category(id) == null ? "0" : "1", "pages", pages, "Products", out);
    }

    private JSONObject productOut(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject(p.toString());
        o.put("product_img", abs(p.getString("product_img")));
        return o;
    }

    private Object showAProduct(Request r) throws JSONException {
        JSONObject p = find(products, "product_id", r.get("id").trim());
        if (p == null) throw fail(404, "result", "0", "msg", "unknown product");
        return obj("product", productOut(p));
    }

    private Object search(Request r) throws JSONException {
        String word = r.get("word").trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject p : list(products)) {
            String text = p.getString("product_name") + "\n" + p.getString("product_name_en") + "\n"
                    + p.getString("product_text").replaceAll("<[^>]*>", " ");
            if (!word.isEmpty() && text.toLowerCase(Locale.ROOT).contains(word)) out.put(productOut(p));
        }
        return obj("result", "1", "Products", out);
    }

    private Object comment(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        JSONObject p = find(products, "product_id", r.get("product_id").trim());
        double rating;
        try {
            rating = Double.parseDouble(r.get("rating"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (u == null) return obj("result", "0", "msg", "unknown token");
        if (p == null) return obj("result", "0", "msg", "unknown product");
        if (r.get("comment").trim().isEmpty() || rating < 0 || rating > 5) return obj("result", "0", "msg", "comment and a rating 0-5 are required");
        JSONArray comments = p.getJSONArray("comments");
        comments.put(obj("comment", r.get("comment"), "rating", r.get("rating"),
                "user", obj("name", u.getString("name"), "photo_link", abs(u.optString("photo_link")))));
        double sum = 0;
        for (JSONObject c : list(comments)) sum += c.getDouble("rating");
        p.put("rating", BigDecimal.valueOf(sum / comments.length()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        p.put("product_comment", String.valueOf(comments.length()));
        return obj("result", "1");
    }

    // ---- delivery, coupons, orders ----

    private Object delivery() throws JSONException {
        JSONObject out = new JSONObject();
        for (JSONObject s : list(slots)) {
            if (!out.has(s.getString("day"))) out.put(s.getString("day"), new JSONArray());
            out.getJSONArray(s.getString("day")).put(new JSONObject(s.toString()));
        }
        return out;
    }

    /** Why a coupon code cannot be used ({ar, en}), or null when it can. */
    private String[] couponProblem(JSONObject c) {
        if (c == null) return new String[]{"كود الخصم غير صحيح", "The coupon code is not valid"};
        String expires = c.optString("expires");
        if (!expires.isEmpty() && LocalDate.parse(expires).isBefore(LocalDate.now())) {
            return new String[]{"انتهت صلاحية كود الخصم", "The coupon has expired"};
        }
        return null;
    }

    private Object checkCoupon(Request r) throws JSONException {
        JSONObject c = find(coupons, "code", r.get("coupon").trim());
        String[] problem = couponProblem(c);
        if (problem != null) return obj("status", "false", "errorMsg", problem[0], "errorMsg_en", problem[1]);
        return obj("status", "true", "coupon", obj("code", c.getString("code"), "discount", c.getString("discount")));
    }

    private static Fail cartFail(String msg) {
        return fail(400, "result", "0", "msg", obj("error", msg));
    }

    private Object createCart(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        if (u == null) throw cartFail("Unknown user, please log in again");
        return obj("result", "1", "cart_id", createOrder(u, r.params, true).getString("id"));
    }

    /** Builds and stores an order from createCartRequest's fields; `limit` enforces the slot's order limit. */
    private JSONObject createOrder(JSONObject u, Map<String, String> p, boolean limit) throws JSONException {
        String address = val(p, "address"), code = val(p, "coupon").trim();
        if (address.trim().isEmpty()) throw cartFail("The address is required");
        JSONArray items;
        try {
            items = new JSONArray(val(p, "products"));
        } catch (JSONException e) {
            throw cartFail("products must be a JSON array");
        }
        if (items.length() == 0) throw cartFail("The basket is empty");
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray lines = new JSONArray();
        for (JSONObject it : list(items)) {
            JSONObject prod = find(products, "product_id", it.optString("product_id"));
            if (prod == null) throw cartFail("Unknown product " + it.optString("product_id"));
            BigDecimal qty;
            try {
                qty = new BigDecimal(it.optString("quantity"));
            } catch (NumberFormatException e) {
                qty = BigDecimal.ZERO;
            }
            if (qty.signum() <= 0) throw cartFail("Bad quantity for product " + it.optString("product_id"));
            sum = sum.add(new BigDecimal(prod.getString("product_price")).multiply(qty));
            lines.put(obj("product_id", prod.getString("product_id"), "product_qty", it.optString("quantity"),
                    "product_price", prod.getString("product_price"), "product_img", prod.getString("product_img"),
                    "product_name", prod.getString("product_name"), "product_name_en", prod.getString("product_name_en")));
        }
        LocalDate date;
        try {
            date = LocalDate.parse(val(p, "delivery_date"), DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw cartFail("delivery_date must be dd-MM-yyyy");
        }
        String day = String.valueOf((date.getDayOfWeek().getValue() + 1) % 7); // "0" = Saturday … "6" = Friday
        String time = val(p, "delivery_time").trim().replaceAll("\\s+", " ");
        JSONObject slot = null;
        for (JSONObject s : list(slots)) {
            if (s.getString("day").equals(day) && time.equalsIgnoreCase(s.getString("from") + " - " + s.getString("to"))) slot = s;
        }
        if (slot == null) throw cartFail("No delivery at " + time + " on " + val(p, "delivery_date"));
        if (limit) {
            int taken = 0;
            for (JSONObject o : list(orders)) {
                if (o.getString("slot_id").equals(slot.getString("id")) && o.getString("delivery_date").equals(val(p, "delivery_date"))
                        && !"5".equals(o.getString("delivered"))) taken++;
            }
            if (taken >= Integer.parseInt(slot.getString("orders"))) throw cartFail(MAX_ORDERS);
        }
        BigDecimal percent = BigDecimal.ZERO;
        if (!code.isEmpty()) {
            JSONObject c = find(coupons, "code", code);
            String[] problem = couponProblem(c);
            if (problem != null) throw cartFail(problem[1]);
            percent = new BigDecimal(c.getString("discount"));
        }
        BigDecimal discount = sum.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        String total = money(sum.subtract(discount)), now = now();
        JSONObject o = obj("id", nextId(orders, "id"), "name", "", "total", total, "tax", "0.00", "percantage", percent.toPlainString(),
                "profit", "0.00", "discount", money(discount), "created_at", now, "created_by", u.getString("id"),
                "delevier_address", address, "geo", val(p, "lat") + "," + val(p, "lng"), "pay_to", "", "pay_from", "",
                "payment_type", val(p, "payment_type"), "invoice_type", "", "delivered", "1", "promocode", val(p, "coupon"),
                "updated_at", now, "items", lines,
                // the rest is not part of an order-list row
                "user_id", u.getString("id"), "lat", val(p, "lat"), "lng", val(p, "lng"), "delivery_date", val(p, "delivery_date"),
                "delivery_time", val(p, "delivery_time"), "slot_id", slot.getString("id"), "delivery_cost", slot.getString("price"),
                "subtotal", money(sum), "total_price", total);
        orders.put(o);
        return o;
    }

    private Object myOrders(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        if (u == null) return obj("result", "0", "orders", new JSONArray());
        JSONArray out = new JSONArray();
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject o = orders.getJSONObject(i);
            if (!o.getString("user_id").equals(u.getString("id"))) continue;
            JSONObject row = new JSONObject();
            for (String k : BASKET_KEYS) row.put(k, o.get(k));
            out.put(row);
        }
        return obj("result", "1", "orders", out);
    }

    private Object orderProducts(Request r) throws JSONException {
        JSONObject o = find(orders, "id", r.get("cart_id").trim());
        if (o == null) throw fail(404, "result", "0", "msg", "unknown order");
        return obj("cart", obj("cart_status", o.getString("delivered"), "address", o.getString("delevier_address"),
                "payment_type", o.getString("payment_type"), "cart_date_res", o.getString("delivery_date"),
                "time", o.getString("delivery_time"), "delivery_cost", o.getString("delivery_cost"),
                "total_price", o.getString("total_price")), "products", o.getJSONArray("items"));
    }

    private Object rateCart(Request r) throws JSONException {
        JSONObject u = find(users, "token", r.get("token"));
        JSONObject o = find(orders, "id", r.get("cart_id").trim());
        if (u == null || o == null || !o.getString("user_id").equals(u.getString("id"))) return obj("status", false, "msg", "unknown order");
        JSONObject rating;
        try {
            rating = new JSONObject(r.get("rating"));
        } catch (JSONException e) {
            return obj("status", false, "msg", "rating must be a JSON object");
        }
        String notes = rating.optString("notes").trim();
        o.put("rating", rating);
        o.put("name", notes.isEmpty() ? "rated" : notes); // a non-empty name hides the app's rate link
        o.put("updated_at", now());
        return obj("status", true);
    }

    // ---- messages ----

    private Object sendMsg(Request r) throws JSONException {
        if (r.get("msg_txt").trim().isEmpty()) return obj("status", false, "msg", "the message text is required");
        JSONObject m = obj("id", nextId(messages, "id"), "created_at", now());
        for (String k : new String[]{"msg_txt", "msg_phone", "msg_email", "msg_sub", "msg_user_name", "msg_country"}) m.put(k, r.get(k));
        messages.put(m);
        return obj("status", true);
    }

    private Object specialOrder(Request r) throws JSONException {
        if (r.get("name").trim().isEmpty() || r.get("quantity").trim().isEmpty() || r.get("notes").trim().isEmpty()) {
            throw fail(422, "result", "0", "msg", "the product, quantity and notes are required");
        }
        String id = nextId(specialOrders, "id");
        JSONObject s = obj("id", id, "user_id", r.get("user_id"), "phone", r.get("phone"), "name", r.get("name"),
                "quantity", r.get("quantity"), "notes", r.get("notes"), "img", "", "img_name", "", "img_type", "", "img_bytes", 0,
                "created_at", now());
        Request.Upload img = r.files.get("img");
        if (img != null) {
            String path = "uploads/special/s" + id + ext(img.name);
            uploads.put(path, img.data);
            s.put("img", path).put("img_name", img.name).put("img_type", img.type).put("img_bytes", img.data.length);
        }
        specialOrders.put(s);
        return obj("status", true, "result", "1", "id", id);
    }

    // ---- helpers ----

    static final class Fail extends RuntimeException {
        final int code;
        final JSONObject body;

        Fail(int code, JSONObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static Fail fail(int code, Object... kv) {
        return new Fail(code, obj(kv));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object copy(Object json) {
        try {
            return json == null ? null : json instanceof JSONArray ? new JSONArray(json.toString()) : new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    /** The first object whose `key` equals a non-empty `value`, or null. */
    private static JSONObject find(JSONArray a, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : list(a)) if (value.equals(o.optString(key))) return o;
        return null;
    }

    private static String nextId(JSONArray a, String key) {
        int max = 0;
        for (JSONObject o : list(a)) max = Math.max(max, Integer.parseInt(o.optString(key, "0")));
        return String.valueOf(max + 1);
    }

    private static String val(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String ext(String filename) {
        int dot = filename.lastIndexOf('.');
        String e = dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
        return e.matches("\\.[a-z0-9]{1,5}") ? e : ".bin";
    }

    /** A stored relative path as an absolute URL under this server; "" stays "". */
    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base() + path;
    }
}
