// Stand-in for the app's shop back end: the hot-fix patch check (server/hot-path).
// No patch is offered unless the system property shop.patch (read at every call) asks for one:
// "1" offers the placeholder package {root}/app.apk as the patch with its MD5 as sign, "bad" the
// same with a sign that does not match it.
package shopserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

final class PatchApi extends Api {
    PatchApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("server/hot-path", this::hotPath);
    }

    /** uid, versionCode → {"patch":0|1,"downloadUrl","sign":"<md5 hex>"}. */
    JsonObject hotPath(Req r) throws Exception {
        String mode = System.getProperty("shop.patch", "0").trim();
        if (!mode.equals("1") && !mode.equals("bad")) return Json.ok(Json.obj("patch", 0, "downloadUrl", "", "sign", ""));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(ShopServer.APK)));
        return Json.ok(Json.obj("patch", 1, "downloadUrl", r.base + "/app.apk",
                "sign", mode.equals("1") ? md5 : new StringBuilder(md5).reverse().toString()));
    }
}
