// Stand-in for the app's shop back end: JSON helpers and the reply envelope
// {"status":int,"msg":string,"data":object|array}. Never emits JSON null (the app
// would show the text "null"): a null value is written as "".
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {}

    /** Object from alternating key, value pairs. */
    static JsonObject obj(Object... kv) {
        if (kv.length % 2 != 0) throw new IllegalArgumentException("odd key/value count");
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], of(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(of(x));
        return a;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(of(x));
        return a;
    }

    static JsonElement of(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) return arr(c);
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> o.add(String.valueOf(k), of(x)));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    /** Success envelope. */
    static JsonObject ok(Object data) {
        return envelope(0, "", data);
    }

    static JsonObject ok(String msg, Object data) {
        return envelope(0, msg, data);
    }

    static JsonObject envelope(int status, String msg, Object data) {
        return obj("status", status, "msg", msg == null ? "" : msg, "data", data == null ? new JsonObject() : data);
    }

    /** Thrown by handlers to answer with a failure envelope (still HTTP 200). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject reply;

        Fail(int status, String msg, Object data) {
            super(msg, null, false, false);
            this.reply = envelope(status, msg, data);
        }
    }

    static Fail fail(int status, String msg) {
        return new Fail(status, msg, new JsonObject());
    }

    static Fail fail(int status, String msg, Object data) {
        return new Fail(status, msg, data);
    }
}
