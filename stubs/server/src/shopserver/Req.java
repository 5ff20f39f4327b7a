// Stand-in for the app's shop back end: one parsed request as handlers see it —
// path (version segment removed), query and form parameters, file parts, path
// parameters from {name} segments, the bearer token and this server's public base URL.
package shopserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {
    final String method;
    /** Path without the version segment and without leading/trailing slashes, e.g. "user/login". */
    final String path;
    /** The version segment as sent ("ver1.0"), or null for an unversioned path. */
    final String version;
    /** "http://host:port" as the client reached this server (from the Host header). */
    final String base;
    final Map<String, String> query;
    final Map<String, String> form;
    final Map<String, List<Multipart.FilePart>> files;
    final Map<String, String> pathParams = new LinkedHashMap<>();
    private final String authorization;

    Req(String method, String path, String version, String base, String rawQuery, String authorization,
        Map<String, String> form, Map<String, List<Multipart.FilePart>> files) {
        this.method = method;
        this.path = path;
        this.version = version;
        this.base = base;
        this.query = parseQuery(rawQuery);
        this.authorization = authorization;
        this.form = form;
        this.files = files;
    }

    /** Parameter from the form body, else the query string, else a {name} path segment; "" when absent. */
    String p(String name) {
        String v = form.get(name);
        if (v == null) v = query.get(name);
        if (v == null) v = pathParams.get(name);
        return v == null ? "" : v;
    }

    boolean has(String name) {
        return form.containsKey(name) || query.containsKey(name) || pathParams.containsKey(name);
    }

    /** Integer parameter; {@code def} when absent or not a number. */
    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<Multipart.FilePart> files(String name) {
        return files.getOrDefault(name, List.of());
    }

    /** Bearer token, or "" when logged out (no header, or the app's empty "Authorization: "). */
    String token() {
        String a = authorization == null ? "" : authorization.trim();
        if (a.toLowerCase(Locale.ROOT).startsWith("bearer")) a = a.substring(6).trim();
        return a;
    }

    /** Absolute URL for a stored image reference ("img/x.png" or already "http…"). */
    String url(String ref) {
        if (ref == null || ref.isEmpty()) return "";
        if (ref.startsWith("http://") || ref.startsWith("https://")) return ref;
        return base + (ref.startsWith("/") ? ref : "/" + ref);
    }

    /** Parses "a=1&b=2" and the app's "?&a=1" form; values are decoded leniently (raw text kept if not valid %-encoding). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
