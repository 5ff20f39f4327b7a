// Stand-in for the app's shop back end: bootstrap and system endpoints
// (server/info, cate/list, system/pull-region, system/dict). The pages, the APK and
// images are plain files, served by ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class BootstrapApi extends Api {
    BootstrapApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("server/info", this::serverInfo);
        r.get("cate/list", this::cateList);
        r.getUnversioned("system/pull-region", this::pullRegion);
        r.getUnversioned("system/dict", this::dict);
    }

    /**
     * Hosts point back at this server, as the client reached it. The update block comes from the
     * seed's "update"; system property shop.update (read at every call) overrides it: "1" offers
     * an update, "force" a forced one, "0" none. The package is GET {root}/app.apk. The hot-fix
     * setting is 0 unless system property shop.hotfix (read at every call) is 1.
     */
    JsonObject serverInfo(Req r) {
        String host = r.base.substring("http://".length());
        return Json.ok(Json.obj(
                "hosts", Json.obj(
                        "api", Json.obj("https", 0, "domain", host),
                        "img-base", Json.obj("https", 0, "domain", Json.arr(host)),
                        "img-process", Json.obj("https", 0, "domain", host)),
                "update", update(r),
                "settings", Json.obj("hotFix", Integer.getInteger("shop.hotfix", 0), "useMaa", 0)));
    }

    private JsonObject update(Req r) {
        int offer = store.update.has("new_version") ? store.update.get("new_version").getAsInt() : 0;
        int force = store.update.has("is_force") ? store.update.get("is_force").getAsInt() : 0;
        String prop = System.getProperty("shop.update", "").trim();
        if (!prop.isEmpty()) {
            offer = prop.equals("0") ? 0 : 1;
            force = prop.equals("force") ? 1 : 0;
        }
        return Json.obj("newVersion", offer,
                "title", offer == 1 && store.update.has("title") ? store.update.get("title").getAsString() : "",
                "change", offer == 1 && store.update.has("change") ? store.update.get("change").getAsString() : "",
                "ardPackLink", r.base + "/app.apk", "isForce", force);
    }

    /** Top-level categories (cate_pid "0"); children come with cate/tree. */
    JsonObject cateList(Req r) {
        JsonArray list = new JsonArray();
        for (Model.Category c : store.categories) {
            if (c.catePid != 0) continue;
            list.add(Json.obj("cate_id", c.cateId, "cate_name", c.cateName,
                    "cate_pid", String.valueOf(c.catePid), "cate_img", r.url(c.cateImg)));
        }
        return Json.ok(list);
    }

    JsonObject pullRegion(Req r) {
        return Json.ok(Json.obj("regions", regions(store.regions)));
    }

    private static JsonArray regions(List<Model.Region> list) {
        JsonArray a = new JsonArray();
        for (Model.Region g : list) {
            a.add(Json.obj("region_id", g.regionId, "region_name", g.regionName,
                    "children", regions(g.children == null ? List.of() : g.children)));
        }
        return a;
    }

    JsonObject dict(Req r) {
        return Json.ok(Json.obj("dict", store.dict.deepCopy()));
    }
}
