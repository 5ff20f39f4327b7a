// Stand-in for the app's shop back end: all state, in memory, loaded from the seed
// file (stubs/server/seed.json) at start. Nothing is persisted; a new start is a fresh shop.
// Callers hold the Store's monitor while they read or change it (ShopServer does this per request).
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    /** The SMS code every user/login-auth-code call issues (test stand-in: no SMS is sent). */
    static final String SMS_TEST_CODE = "123456";
    static final long TOKEN_TTL_SECONDS = 30L * 24 * 3600;

    /** Shape of seed.json. */
    static final class Seed {
        String customerService = "";
        String inviteTelephone = "";
        List<String> inviteCodes = new ArrayList<>();
        List<Model.ModeInfo> modes = new ArrayList<>();
        List<Model.Category> categories = new ArrayList<>();
        List<Model.Brand> brands = new ArrayList<>();
        List<Model.Country> countries = new ArrayList<>();
        List<Model.Goods> goods = new ArrayList<>();
        List<Model.Ad> ads = new ArrayList<>();
        List<Model.Region> regions = new ArrayList<>();
        JsonObject dict = new JsonObject();
        JsonObject home = new JsonObject();
        JsonObject update = new JsonObject();
        Map<String, String> pages = new HashMap<>();
        List<Model.User> users = new ArrayList<>();
        List<Model.Address> addresses = new ArrayList<>();
        List<Model.Coupon> coupons = new ArrayList<>();
        List<Model.UserCoupon> userCoupons = new ArrayList<>();
        List<Model.Order> orders = new ArrayList<>();
    }

    static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    final String seedSource;
    final String customerService;
    final String inviteTelephone;
    final List<String> inviteCodes;
    final List<Model.ModeInfo> modes;
    final List<Model.Category> categories;
    final List<Model.Brand> brands;
    final List<Model.Country> countries;
    final List<Model.Goods> goods;
    final List<Model.Ad> ads;
    final List<Model.Region> regions;
    final JsonObject dict;
    final JsonObject home;
    final JsonObject update;
    final Map<String, String> pages;

    final Map<String, Model.User> usersByMobile = new LinkedHashMap<>();
    final Map<String, Model.Session> sessions = new HashMap<>(); // token -> session
    final Map<String, String> smsCodes = new HashMap<>(); // purpose:phone -> pending code
    final List<Model.Address> addresses;
    final List<Model.Coupon> coupons;
    final List<Model.UserCoupon> userCoupons;
    final List<Model.Order> orders;
    final List<Model.CartLine> cart = new ArrayList<>();
    final Map<String, Model.CartLine> buyNow = new HashMap<>(); // uid -> pending buy-now line
    final Map<String, byte[]> uploads = new HashMap<>(); // file name under img/ -> bytes
    final List<String[]> feedback = new ArrayList<>(); // {uid, content, contact, date}
    private int nextId = 100; // seed ids stay below 100

    private final SecureRandom random = new SecureRandom();

    private Store(Seed s, String source) {
        seedSource = source;
        customerService = s.customerService;
        inviteTelephone = s.inviteTelephone;
        inviteCodes = s.inviteCodes;
        modes = s.modes;
        categories = s.categories;
        brands = s.brands;
        countries = s.countries;
        goods = s.goods;
        ads = s.ads;
        regions = s.regions;
        dict = s.dict;
        home = s.home;
        update = s.update;
        pages = s.pages;
        addresses = s.addresses;
        coupons = s.coupons;
        userCoupons = s.userCoupons;
        orders = s.orders;
        for (Model.User u : s.users) usersByMobile.put(u.mobile, u);
        for (Model.Order o : orders) {
            for (Model.OrderLine l : o.lines) snapshot(l, goods(l.goodsId), l.modeId);
            price(o);
        }
    }

    static Store load(Reader seedJson, String source) {
        Seed s = SEED_GSON.fromJson(seedJson, Seed.class);
        if (s == null) throw new IllegalStateException("empty seed: " + source);
        return new Store(s, source);
    }

    /**
     * Seed lookup: system property {@code shop.seed} (a path); else stubs/server/seed.json in the
     * working directory or one of its parents; else the classpath resource /shopserver/seed.json.
     */
    static Store loadDefault() {
        String prop = System.getProperty("shop.seed");
        try {
            if (prop != null && !prop.isBlank()) return loadPath(Paths.get(prop));
            for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
                Path p = dir.resolve("stubs/server/seed.json");
                if (Files.isRegularFile(p)) return loadPath(p);
            }
            InputStream in = Store.class.getResourceAsStream("/shopserver/seed.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return load(r, "classpath:/shopserver/seed.json");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed: " + e, e);
        }
        throw new IllegalStateException("seed not found: set -Dshop.seed=<path> or run from the project root "
                + "(looked for stubs/server/seed.json from " + Paths.get("").toAbsolutePath() + " upwards)");
    }

    static Store loadPath(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return load(r, p.toAbsolutePath().toString());
        }
    }

    // ---- users and tokens ----

    Model.User userByMobile(String mobile) {
        return usersByMobile.get(mobile);
    }

    Model.User userById(String uid) {
        for (Model.User u : usersByMobile.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    String issueToken(Model.User u) {
        return issueToken(u, System.currentTimeMillis() / 1000 + TOKEN_TTL_SECONDS);
    }

    /**
     * Token the app can decode: {@code <header>.<standard Base64 of {"sub":"uid","exp":secs}>.<random hex>}
     * — exactly two dots, and the payload uses the standard alphabet (no '-' or '_').
     */
    String issueToken(Model.User u, long exp) {
        Base64.Encoder b64 = Base64.getEncoder();
        String header = b64.withoutPadding().encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = Json.obj("sub", u.uid, "exp", exp);
        String payload = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        byte[] sig = new byte[16];
        random.nextBytes(sig);
        StringBuilder hex = new StringBuilder();
        for (byte b : sig) hex.append(String.format("%02x", b));
        String token = header + "." + payload + "." + hex;
        sessions.put(token, new Model.Session(token, u.uid, exp));
        return token;
    }

    /** The user of a token, or null when the token was never issued or has expired (an expired one is forgotten). */
    Model.User userForToken(String token) {
        Model.Session s = sessions.get(token);
        if (s == null) return null;
        if (s.exp() <= System.currentTimeMillis() / 1000) {
            sessions.remove(token);
            return null;
        }
        return userById(s.uid());
    }

    // ---- SMS codes ----

    /** Issues (and remembers) a code for a purpose (login, reg, forget) and phone; always {@link #SMS_TEST_CODE}. */
    String issueSmsCode(String purpose, String phone) {
        smsCodes.put(purpose + ":" + phone, SMS_TEST_CODE);
        return SMS_TEST_CODE;
    }

    /** True when {@code code} is the code issued for that purpose and phone; a matching code is used up. */
    boolean takeSmsCode(String purpose, String phone, String code) {
        String expected = smsCodes.get(purpose + ":" + phone);
        if (expected == null || !expected.equals(code)) return false;
        smsCodes.remove(purpose + ":" + phone);
        return true;
    }

    /** Forgets every token of a user (after a password reset). */
    void revokeTokens(String uid) {
        sessions.values().removeIf(x -> x.uid().equals(uid));
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    // ---- catalogue ----

    Model.Goods goods(String goodsId) {
        for (Model.Goods g : goods) if (g.goodsId.equals(goodsId)) return g;
        return null;
    }

    static Model.GoodsMode mode(Model.Goods g, int modeId) {
        if (g != null) for (Model.GoodsMode m : g.modeData) if (m.modeId == modeId) return m;
        return null;
    }

    Model.ModeInfo modeInfo(int modeId) {
        for (Model.ModeInfo m : modes) if (m.modeId == modeId) return m;
        return null;
    }

    String modeName(int modeId) {
        Model.ModeInfo m = modeInfo(modeId);
        return m == null ? "" : m.modeName;
    }

    Model.Category category(int cateId) {
        for (Model.Category c : categories) if (c.cateId == cateId) return c;
        return null;
    }

    Model.Brand brand(int brandId) {
        for (Model.Brand b : brands) if (b.brandId == brandId) return b;
        return null;
    }

    Model.Country country(int countryId) {
        for (Model.Country c : countries) if (c.countryId == countryId) return c;
        return null;
    }

    /** Name of a region id at any level, "" when unknown. */
    String regionName(String id) {
        return regionName(regions, id.trim());
    }

    private static String regionName(List<Model.Region> list, String id) {
        if (list == null || id.isEmpty()) return "";
        for (Model.Region g : list) {
            if (String.valueOf(g.regionId).equals(id)) return g.regionName;
            String n = regionName(g.children, id);
            if (!n.isEmpty()) return n;
        }
        return "";
    }

    /** "Province City Area detail" from region ids (a city named as its province once). */
    String fullAddress(String province, String city, String area, String detail) {
        StringBuilder b = new StringBuilder();
        String last = "";
        for (String id : new String[] {province, city, area}) {
            String n = regionName(id);
            if (!n.isEmpty() && !n.equals(last)) b.append(n).append(' '); // "Beijing Beijing" → "Beijing"
            last = n;
        }
        return b.append(detail).toString().trim();
    }

    // ---- money and dates ----

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** Epoch millis of a "yyyy-MM-dd HH:mm:ss" date (local time); 0 when empty or unreadable. */
    static long millis(String date) {
        try {
            return LocalDateTime.parse(date, DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- cart ----

    static final int MAX_CART_LINES = 50;

    List<Model.CartLine> cartOf(String uid) {
        List<Model.CartLine> list = new ArrayList<>();
        for (Model.CartLine l : cart) if (l.uid.equals(uid)) list.add(l);
        return list;
    }

    /** A quantity on the goods' grid (sale_base_num + k·sale_change_num), at most the stock when the stock allows the base. */
    static int snap(Model.Goods g, Model.GoodsMode m, int n) {
        int base = Math.max(1, g.saleBaseNum), step = Math.max(1, g.saleChangeNum);
        n = Math.max(n, base);
        if (n > m.storeNum && m.storeNum >= base) n = m.storeNum;
        return base + (n - base) / step * step;
    }

    /** Buyable as it stands: on sale, not sold out, stock covers the quantity. */
    boolean buyable(Model.CartLine l) {
        Model.Goods g = goods(l.goodsId);
        Model.GoodsMode m = mode(g, l.modeId);
        return g != null && m != null && g.isSale == 1 && g.isSoldOut != 11 && m.storeNum >= l.goodsNum;
    }

    /**
     * Puts goods into a user's cart: a new line gets {@code qty} on the grid (≥ sale_base_num), an
     * existing one grows by {@code qty} up to the stock. 0 = done; 2 = cart full or already all the stock.
     */
    int addToCart(String uid, Model.Goods g, Model.GoodsMode m, int qty) {
        for (Model.CartLine l : cartOf(uid)) {
            if (!l.goodsId.equals(g.goodsId) || l.modeId != m.modeId) continue;
            int n = snap(g, m, l.goodsNum + qty);
            if (n <= l.goodsNum) return 2;
            l.goodsNum = n;
            return 0;
        }
        if (cartOf(uid).size() >= MAX_CART_LINES) return 2;
        Model.CartLine l = new Model.CartLine();
        l.cartId = Integer.parseInt(nextId());
        l.uid = uid;
        l.goodsId = g.goodsId;
        l.modeId = m.modeId;
        l.goodsNum = snap(g, m, qty);
        cart.add(l);
        return 0;
    }

    // ---- orders ----

    static final long PAY_WINDOW_MILLIS = 2 * 3600 * 1000L;

    /** A user's orders, newest first; an unpaid order past its 2-hour window is cancelled first (stock and coupon back). */
    List<Model.Order> ordersOf(String uid) {
        List<Model.Order> list = new ArrayList<>();
        for (Model.Order o : orders) {
            if (!o.uid.equals(uid)) continue;
            long deadline = millis(o.createDate) + PAY_WINDOW_MILLIS;
            if (o.orderStatus == 0 && deadline < System.currentTimeMillis()) {
                cancel(o);
                o.cancelDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(deadline), ZoneId.systemDefault()).format(DATE);
            }
            list.add(0, o);
        }
        return list;
    }

    Model.Order order(String uid, String orderIdOrSn) {
        for (Model.Order o : ordersOf(uid)) if (o.orderId.equals(orderIdOrSn) || o.orderSn.equals(orderIdOrSn)) return o;
        return null;
    }

    int orderCount(String uid, int status) {
        int n = 0;
        for (Model.Order o : ordersOf(uid)) if (o.orderStatus == status) n++;
        return n;
    }

    /** Unpaid → cancelled: the stock comes back, a used coupon is usable again. */
    void cancel(Model.Order o) {
        o.orderStatus = 11;
        o.cancelDate = now();
        for (Model.OrderLine l : o.lines) {
            Model.GoodsMode m = mode(goods(l.goodsId), l.modeId);
            if (m != null) m.storeNum += l.goodsNum;
        }
        for (Model.UserCoupon c : userCoupons) {
            if (c.uid.equals(o.uid) && c.code.equals(o.couponCode) && c.status == 2) {
                c.status = 1;
                c.useTime = "";
            }
        }
    }

    /** Copies what an order line shows from the goods and its mode (price only when not yet set). */
    void snapshot(Model.OrderLine l, Model.Goods g, int modeId) {
        if (g == null) return;
        l.goodsId = g.goodsId;
        l.goodsSn = g.goodsSn;
        l.goodsTitle = g.goodsTitle;
        l.goodsImg = g.goodsImg.isEmpty() ? "" : g.goodsImg.get(0);
        l.goodsUnit = g.goodsUnit;
        l.modeId = modeId;
        Model.GoodsMode m = mode(g, modeId);
        if (l.salePrice == 0 && m != null) l.salePrice = m.salePrice;
    }

    /** Goods amount, tariff (mode rate × amount) and shipping (highest mode shipping per warehouse) of lines. */
    double[] totals(List<Model.OrderLine> lines) {
        double amount = 0, tariff = 0;
        Map<Integer, Double> shipping = new HashMap<>();
        for (Model.OrderLine l : lines) {
            double a = l.salePrice * l.goodsNum;
            amount += a;
            Model.GoodsMode m = mode(goods(l.goodsId), l.modeId);
            if (m != null) {
                tariff += a * m.tariff;
                shipping.merge(l.modeId, m.shipping, Math::max);
            }
        }
        double ship = 0;
        for (double v : shipping.values()) ship += v;
        return new double[] {round2(amount), round2(ship), round2(tariff)};
    }

    void price(Model.Order o) {
        double[] t = totals(o.lines);
        o.goodsAmount = t[0];
        o.shipping = t[1];
        o.tariff = t[2];
    }

    // ---- coupons ----

    Model.Coupon coupon(String code) {
        for (Model.Coupon c : coupons) if (c.code.equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** 1 usable, 2 used, 3 expired (end time passed, not used). */
    int couponStatus(Model.UserCoupon uc) {
        if (uc.status == 2) return 2;
        Model.Coupon c = coupon(uc.code);
        return c == null || millis(c.endTime) < System.currentTimeMillis() ? 3 : 1;
    }

    /** The user's usable coupon with that code that applies to a goods amount, or null. */
    Model.UserCoupon usableCoupon(String uid, String code, double goodsAmount) {
        for (Model.UserCoupon uc : userCoupons) {
            if (!uc.uid.equals(uid) || !uc.code.equalsIgnoreCase(code.trim()) || couponStatus(uc) != 1) continue;
            Model.Coupon c = coupon(uc.code);
            if (millis(c.startTime) <= System.currentTimeMillis() && goodsAmount >= c.amountLimit) return uc;
        }
        return null;
    }

    // ---- addresses ----

    List<Model.Address> addressesOf(String uid) {
        List<Model.Address> list = new ArrayList<>();
        for (Model.Address a : addresses) if (a.uid.equals(uid)) list.add(a);
        return list;
    }

    Model.Address defaultAddress(String uid) {
        for (Model.Address a : addressesOf(uid)) if (a.defaultAddress == 1) return a;
        return null;
    }
}
