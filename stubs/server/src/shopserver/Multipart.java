// Stand-in for the app's shop back end: a small multipart/form-data parser.
// Text parts become strings (UTF-8); parts with a filename are kept as bytes.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Multipart {
    /** One uploaded file part. */
    record FilePart(String name, String filename, String contentType, byte[] bytes) {}

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, List<FilePart>> files = new LinkedHashMap<>();

    /** Boundary from a Content-Type header, or null when it is not multipart/form-data. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = t.substring(9).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    static Multipart parse(byte[] body, String boundary) {
        Multipart m = new Multipart();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int after = pos + delim.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') break; // closing delimiter
            int headStart = skipLineEnd(body, after);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int sepLen = 4;
            if (headEnd < 0) { // tolerate bare LF line ends
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                sepLen = 2;
            }
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + sepLen);
            if (next < 0) break;
            int dataEnd = next;
            if (dataEnd >= 1 && body[dataEnd - 1] == '\n') dataEnd--;
            if (dataEnd >= 1 && body[dataEnd - 1] == '\r') dataEnd--;
            int dataStart = headEnd + sepLen;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            m.addPart(new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8), data);
            pos = next;
        }
        return m;
    }

    private void addPart(String headers, byte[] data) {
        String name = null, filename = null, type = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = attr(value, "name");
                filename = attr(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.computeIfAbsent(name, k -> new ArrayList<>()).add(new FilePart(name, filename, type, data));
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** Value of attribute {@code key} in a Content-Disposition value (quoted or bare). */
    private static String attr(String disposition, String key) {
        for (String p : disposition.split(";")) {
            String t = p.trim();
            int eq = t.indexOf('=');
            if (eq < 0 || !t.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = t.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
