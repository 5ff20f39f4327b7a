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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** The SMS code every user/login-auth-code call issues (test stand-in: no SMS is sent). */
    static final String SMS_TEST_CODE = "123456";
    static final long TOKEN_TTL_SECONDS = 30L * 24 * 3600;

    /** Shape of seed.json. */
    static final class Seed {
        String customerService = "";
        List<Model.ModeInfo> modes = new ArrayList<>();
        List<Model.Category> categories = new ArrayList<>();
        List<Model.Brand> brands = new ArrayList<>();
        List<Model.Country> countries = new ArrayList<>();
        List<Model.Goods> goods = new ArrayList<>();
        List<Model.Region> regions = new ArrayList<>();
        JsonObject dict = new JsonObject();
        JsonObject home = new JsonObject();
        List<Model.User> users = new ArrayList<>();
    }

    static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    final String seedSource;
    final String customerService;
    final List<Model.ModeInfo> modes;
    final List<Model.Category> categories;
    final List<Model.Brand> brands;
    final List<Model.Country> countries;
    final List<Model.Goods> goods;
    final List<Model.Region> regions;
    final JsonObject dict;
    final JsonObject home;

    final Map<String, Model.User> usersByMobile = new LinkedHashMap<>();
    final Map<String, Model.Session> sessions = new HashMap<>(); // token -> session
    final Map<String, String> smsCodes = new HashMap<>(); // phone -> pending login code
    final List<Model.Order> orders = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();

    private Store(Seed s, String source) {
        seedSource = source;
        customerService = s.customerService;
        modes = s.modes;
        categories = s.categories;
        brands = s.brands;
        countries = s.countries;
        goods = s.goods;
        regions = s.regions;
        dict = s.dict;
        home = s.home;
        for (Model.User u : s.users) usersByMobile.put(u.mobile, u);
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

    /** Issues (and remembers) a login code for a phone; the stand-in always issues {@link #SMS_TEST_CODE}. */
    String issueSmsCode(String phone) {
        smsCodes.put(phone, SMS_TEST_CODE);
        return SMS_TEST_CODE;
    }

    /** True when {@code code} is the code issued for {@code phone}; a matching code is used up. */
    boolean takeSmsCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- orders ----

    int orderCount(String uid, int status) {
        int n = 0;
        for (Model.Order o : orders) if (o.uid.equals(uid) && o.orderStatus == status) n++;
        return n;
    }
}
