// Stand-in for the app's shop back end: a small working replacement server on the
// JDK's com.sun.net.httpserver, with real state in memory (see Store) seeded from
// stubs/server/seed.json. Contract: /work/shared/API.md. Every API reply is JSON
// {"status","msg","data"}; image URLs point at GET {root}/img/<name>.png here.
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
import java.util.regex.Pattern;

public final class ShopServer {
    private static final Pattern VERSION = Pattern.compile("(?i)ver[^/]*");
    private static final Pattern IMAGE = Pattern.compile("[A-Za-z0-9._-]+\\.png");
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
        for (Api api : List.of(new BootstrapApi(store), new AccountApi(store))) api.register(router);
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
            if (segs.length == 2 && segs[0].equals("img") && method.equals("GET")) {
                image(ex, segs[1]);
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

    /** GET {root}/img/<name>.png — a one-colour placeholder for any name. */
    private void image(HttpExchange ex, String name) throws IOException {
        if (!IMAGE.matcher(name).matches()) {
            send(ex, 404, "text/plain; charset=utf-8", "no such image\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
        send(ex, 200, "image/png", images.computeIfAbsent(name, Png::placeholder));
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
