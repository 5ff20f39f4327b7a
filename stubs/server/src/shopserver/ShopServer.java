// Stand-in for the app's shop back end: a small working replacement server on the
// JDK's com.sun.net.httpserver, with real state in memory (see Store) seeded from
// stubs/server/seed.json. Endpoints: stubs/server/README.md. Every API reply is JSON
// {"status","msg","data"}; image URLs point at GET {root}/img/<name> here; the
// pages {root}/<name>.html and the update package {root}/app.apk are plain files.
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {
    private static final Pattern VERSION = Pattern.compile("(?i)ver[^/]*");
    private static final Pattern IMAGE = Pattern.compile("[A-Za-z0-9._-]+\\.(png|jpe?g|gif|webp)");
    private static final Pattern PAGE = Pattern.compile("[a-z0-9-]+\\.html");
    /** The update package offered by server/info: a small placeholder, not a real APK. */
    static final byte[] APK = "Placeholder update package of the shop server stand-in.\n".repeat(600)
            .getBytes(StandardCharsets.US_ASCII);
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9.\\-\\[\\]:]+");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Router router = new Router();
    private final String bindHost;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private ShopServer(Store store, String bindHost, int port) throws IOException {
        this.store = store;
        this.bindHost = bindHost;
        for (Api api : List.of(new BootstrapApi(store), new AccountApi(store), new HomeApi(store), new GoodsApi(store),
                new CartApi(store), new OrderApi(store), new PaymentApi(store), new AddressApi(store), new CouponApi(store),
                new PatchApi(store))) {
            api.register(router);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server with a fresh state from the seed file on {@code port} (0 = any free port),
     * bound to 127.0.0.1 (system property {@code shop.bind} to change). Seed: see Store.loadDefault.
     */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(Store.loadDefault(), System.getProperty("shop.bind", "127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start shop server on port " + port + ": " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;" — the value for the app's API root. */
    public String baseUrl() {
        boolean any = bindHost.equals("0.0.0.0") || bindHost.equals("::");
        return "http://" + (any ? "127.0.0.1" : bindHost) + ":" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test hook, not reachable by the app: sets a goods' stock in one mode, as another dealer's
     * orders or the warehouse would. False when there is no such goods or mode.
     */
    public boolean setStock(String goodsId, int modeId, int storeNum) {
        synchronized (store) {
            Model.Goods g = store.goods(goodsId);
            Model.GoodsMode m = g == null ? null : Store.mode(g, modeId);
            if (m == null) return false;
            m.storeNum = storeNum;
            return true;
        }
    }

    /**
     * Test hook, not reachable over HTTP: marks the unpaid order with this order_sn paid (status 1,
     * pay_date now, goods' sold counts up), as a payment channel's notice would. False when there is
     * no such unpaid order.
     */
    public boolean markOrderPaid(String orderSn) {
        synchronized (store) {
            for (Model.Order o : store.orders) {
                if (!o.orderSn.equals(orderSn) || o.orderStatus != 0) continue;
                o.orderStatus = 1;
                o.payDate = Store.now();
                for (Model.OrderLine l : o.lines) {
                    Model.Goods g = store.goods(l.goodsId);
                    if (g != null) g.soldNums += l.goodsNum;
                }
                return true;
            }
            return false;
        }
    }

    /** Port from args[0], else system property shop.port, else 8787; blocks until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("shop.port", "8787"));
        ShopServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("shop server (stand-in) on " + s.baseUrl() + ", seed " + s.store.seedSource);
        new CountDownLatch(1).await();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String[] segs = Router.split(rawPath(ex));
            if (method.equals("GET") && segs.length == 2 && segs[0].equals("img")) {
                image(ex, segs[1]);
                return;
            }
            if (method.equals("GET") && segs.length == 1 && (segs[0].equals("app.apk") || PAGE.matcher(segs[0]).matches())) {
                file(ex, segs[0]);
                return;
            }
            String version = segs.length > 0 && VERSION.matcher(segs[0]).matches() ? segs[0] : null;
            String path = String.join("/", version == null ? segs : Arrays.copyOfRange(segs, 1, segs.length));

            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, List<Multipart.FilePart>> files = new LinkedHashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = Multipart.boundary(contentType);
            if (boundary != null) {
                Multipart m = Multipart.parse(body, boundary);
                form.putAll(m.fields);
                files.putAll(m.files);
            } else if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                form.putAll(Req.parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            Req req = new Req(method, path, version, publicBase(ex), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Authorization"), form, files);

            Router.Match match = router.find(req);
            JsonObject reply;
            int code = 200;
            if (match.handler() == null) {
                code = match.methodMismatch() ? 405 : 404;
                reply = Json.envelope(1, (code == 405 ? "method not allowed: " : "no such endpoint: ")
                        + method + " " + rawPath(ex), new JsonObject());
                System.err.println("shop server: " + code + " " + method + " " + ex.getRequestURI());
            } else {
                try {
                    synchronized (store) {
                        reply = match.handler().handle(req);
                    }
                } catch (Json.Fail f) {
                    reply = f.reply;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 500;
                    reply = Json.envelope(1, "server error: " + e, new JsonObject());
                }
            }
            send(ex, code, "application/json; charset=utf-8", Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request path; a leading "//" (which java.net.URI reads as an authority) is kept as path. */
    private static String rawPath(HttpExchange ex) {
        URI u = ex.getRequestURI();
        String path = u.getRawPath() == null ? "" : u.getRawPath();
        return u.getScheme() == null && u.getRawAuthority() != null ? "//" + u.getRawAuthority() + path : path;
    }

    /** GET {root}/img/<name> — an uploaded image as stored, else a one-colour placeholder for any *.png name. */
    private void image(HttpExchange ex, String name) throws IOException {
        byte[] upload;
        synchronized (store) {
            upload = store.uploads.get(name);
        }
        if (upload != null) {
            String ext = name.substring(name.lastIndexOf('.') + 1);
            send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), upload);
        } else if (IMAGE.matcher(name).matches() && name.endsWith(".png")) {
            ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
            send(ex, 200, "image/png", images.computeIfAbsent(name, Png::placeholder));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "no such image\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * GET {root}/<page>.html (the seed's "pages": about, agreement) or {root}/app.apk, the latter
     * with Content-Length and, for a "Range: bytes=N-" request, 206 from byte N (416 past the end).
     */
    private void file(HttpExchange ex, String name) throws IOException {
        if (!name.equals("app.apk")) {
            String html;
            synchronized (store) {
                html = store.pages.get(name.substring(0, name.length() - ".html".length()));
            }
            if (html == null) send(ex, 404, "text/plain; charset=utf-8", "no such page\n".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-\\d*").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", APK);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= APK.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(APK, (int) from, APK.length));
    }

    /** "http://" + the Host the client used (so an emulator's 10.0.2.2:port gets URLs it can reach), else baseUrl(). */
    private String publicBase(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !HOST.matcher(host.trim()).matches()) return baseUrl();
        host = host.trim();
        if (!host.contains(":") || host.endsWith("]")) host = host + ":80";
        return "http://" + host;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
