// Stand-in for the app's shop back end: the route table. Versioned routes answer
// {root}/ver<anything>/<path>; unversioned ones answer {root}/<path>. A path may
// hold {name} segments (e.g. "goods/{goods_id}"), read with Req.p("goods_id").
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Router {
    /** A handler returns the full envelope, normally Json.ok(data); it may throw Json.Fail. */
    @FunctionalInterface
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private record Route(String method, boolean versioned, String[] segments, Handler handler) {
        boolean hasParams() {
            for (String s : segments) if (s.startsWith("{")) return true;
            return false;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** GET {root}/ver1.0/path */
    void get(String path, Handler h) { add("GET", true, path, h); }

    /** POST {root}/ver1.0/path (multipart/form-data) */
    void post(String path, Handler h) { add("POST", true, path, h); }

    /** GET {root}/path, no version segment */
    void getUnversioned(String path, Handler h) { add("GET", false, path, h); }

    /** POST {root}/path, no version segment */
    void postUnversioned(String path, Handler h) { add("POST", false, path, h); }

    private void add(String method, boolean versioned, String path, Handler h) {
        routes.add(new Route(method, versioned, split(path), h));
    }

    static String[] split(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** Result of a lookup: the handler, or null with {@code methodMismatch} telling whether the path exists under another method. */
    record Match(Handler handler, boolean methodMismatch) {}

    Match find(Req r) {
        String[] segs = split(r.path);
        boolean otherMethod = false;
        // literal routes first, so "goods/stat-info" wins over "goods/{goods_id}"
        List<Route> ordered = new ArrayList<>();
        for (Route route : routes) if (!route.hasParams()) ordered.add(route);
        for (Route route : routes) if (route.hasParams()) ordered.add(route);
        for (Route route : ordered) {
            if (route.versioned != (r.version != null) || route.segments.length != segs.length) continue;
            if (!matches(route.segments, segs, null)) continue;
            if (!route.method.equals(r.method)) {
                otherMethod = true;
                continue;
            }
            matches(route.segments, segs, r);
            return new Match(route.handler, false);
        }
        return new Match(null, otherMethod);
    }

    private static boolean matches(String[] pattern, String[] segs, Req fill) {
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                if (fill != null) fill.pathParams.put(p.substring(1, p.length() - 1), Req.decode(segs[i]));
            } else if (!p.equals(segs[i])) {
                return false;
            }
        }
        return true;
    }
}
