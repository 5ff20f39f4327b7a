// Stand-in for the app's shop back end: home tab endpoints — the
// quick-nav blocks, recommended / hot / often-bought / cross-border lists and
// promotion (ad) goods.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi extends Api {
    HomeApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("index/quick-nav", this::quickNav);
        r.get("index/main-recommend", this::mainRecommend);
        r.get("index/hot-recommend", this::hotRecommend);
        r.get("index/often-buy-list", this::oftenBuy);
        r.get("index/cross-border", this::crossBorder);
        r.get("ad/goods", this::adGoods);
    }

    /** The seed's home blocks (banners, nav, brand/active adverts, category tiles) with absolute image URLs. */
    JsonObject quickNav(Req r) {
        JsonObject home = store.home.deepCopy();
        absolute(home, r);
        return Json.ok(home);
    }

    private static void absolute(JsonElement e, Req r) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) absolute(x, r);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                if (x.getKey().equals("img") && x.getValue().isJsonPrimitive()) {
                    x.setValue(Json.of(r.url(x.getValue().getAsString())));
                } else {
                    absolute(x.getValue(), r);
                }
            }
        }
    }

    private static JsonObject pagination(int page, int count) {
        return Json.obj("currentPageNo", page, "totalPage", totalPage(count));
    }

    /** Goods on sale, in seed order: {"recommendGoods":[G + store_num], "pagination"}. */
    JsonObject mainRecommend(Req r) {
        int page = pageNo(r);
        List<Model.Goods> all = onSale();
        JsonArray list = new JsonArray();
        for (Model.Goods g : page(all, page)) list.add(goods(r, g));
        return Json.ok(Json.obj("recommendGoods", list, "pagination", pagination(page, all.size())));
    }

    /** A hot/often-bought row: numbers the screens parse from text come as text. */
    private JsonObject textRow(Req r, Model.Goods g) {
        JsonObject o = goods(r, g);
        for (String k : new String[] {"sale_base_num", "sale_change_num", "store_num", "sold_nums"}) {
            o.addProperty(k, o.get(k).getAsString());
        }
        return o;
    }

    /** Best sellers first (sold_nums). */
    JsonObject hotRecommend(Req r) {
        int page = pageNo(r);
        List<Model.Goods> all = sorted(onSale(), "sales", "desc");
        JsonArray list = new JsonArray();
        for (Model.Goods g : page(all, page)) list.add(textRow(r, g));
        return Json.ok(Json.obj("pagination", pagination(page, all.size()), "list", list));
    }

    /**
     * Goods the user ordered (cancelled orders left out), with buy_nums = pieces bought; sortField
     * time (last ordered) | sales (buy_nums) | price; empty until the user orders.
     */
    JsonObject oftenBuy(Req r) {
        Model.User u = user(r);
        Map<String, int[]> bought = new LinkedHashMap<>(); // goods id -> {pieces}
        Map<String, String> last = new LinkedHashMap<>();
        for (Model.Order o : store.ordersOf(u.uid)) {
            if (o.orderStatus == 11) continue;
            for (Model.OrderLine l : o.lines) {
                bought.computeIfAbsent(l.goodsId, k -> new int[1])[0] += l.goodsNum;
                last.merge(l.goodsId, o.createDate, (a, b) -> a.compareTo(b) >= 0 ? a : b);
            }
        }
        List<Model.Goods> all = new ArrayList<>();
        for (String id : bought.keySet()) if (store.goods(id) != null) all.add(store.goods(id));
        Comparator<Model.Goods> c = switch (r.p("sortField")) {
            case "sales" -> Comparator.comparingInt(g -> bought.get(g.goodsId)[0]);
            case "price" -> Comparator.comparingDouble(Api::price);
            default -> Comparator.comparing(g -> last.get(g.goodsId));
        };
        all.sort("asc".equals(r.p("sortBy")) ? c : c.reversed());
        int page = pageNo(r);
        JsonArray list = new JsonArray();
        for (Model.Goods g : page(all, page)) {
            JsonObject o = textRow(r, g);
            o.addProperty("buy_nums", String.valueOf(bought.get(g.goodsId)[0]));
            list.add(o);
        }
        return Json.ok(Json.obj("pagination", pagination(page, all.size()), "list", list));
    }

    /** Goods sold in direct mail (2) or bonded (3) mode; sortField time | sales. */
    JsonObject crossBorder(Req r) {
        List<Model.Goods> all = new ArrayList<>();
        for (Model.Goods g : onSale()) if (Store.mode(g, 2) != null || Store.mode(g, 3) != null) all.add(g);
        all = sorted(all, r.p("sortField"), r.p("sortBy"));
        int page = pageNo(r);
        JsonArray list = new JsonArray();
        for (Model.Goods g : page(all, page)) list.add(goods(r, g));
        return Json.ok(Json.obj("pagination", pagination(page, all.size()), "list", list));
    }

    /** Goods of promotion ad_id, filtered by mode/brand/country, sorted popularity | sales | price. */
    JsonObject adGoods(Req r) {
        Model.Ad ad = null;
        for (Model.Ad a : store.ads) if (a.adId == r.i("ad_id", -1)) ad = a;
        if (ad == null) throw Json.fail(1, "This promotion has ended", Json.obj("list", new JsonArray(), "currentPageNo", 1, "totalPage", 0));
        List<Model.Goods> all = new ArrayList<>();
        for (String id : ad.goodsIds) {
            Model.Goods g = store.goods(id);
            if (g != null && g.isSale == 1) all.add(g);
        }
        JsonObject data = goodsPage(r, sorted(filtered(all, r), r.p("sortField"), r.p("sortBy")));
        for (JsonElement e : data.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("people_hot", o.get("sold_nums").getAsInt() * 3);
            o.addProperty("sale_num", o.get("sold_nums").getAsInt());
        }
        return Json.ok(data);
    }
}
