// Stand-in for the app's shop back end: stock tab, search and goods endpoints
// — category tree and goods, brands of a category, keyword and brand
// search, filter options, goods details and the buy-now totals.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoodsApi extends Api {
    GoodsApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("cate/tree", this::cateTree);
        r.get("cate/goods", this::cateGoods);
        r.get("cate/brand/{cate_id}", this::cateBrand);
        r.get("search/goods", this::searchGoods);
        r.get("brand/goods", this::brandGoods);
        r.get("search/filter-list", this::filterList);
        r.get("goods/stat-info", this::statInfo);
        r.get("goods/{goods_id}", this::detail);
    }

    /** True when the goods' category is cateId or a child of it. */
    private boolean inCate(Model.Goods g, int cateId) {
        Model.Category c = store.category(g.cateId);
        return g.cateId == cateId || (c != null && c.catePid == cateId);
    }

    private List<Model.Goods> ofCate(int cateId) {
        List<Model.Goods> list = new ArrayList<>();
        for (Model.Goods g : onSale()) if (inCate(g, cateId)) list.add(g);
        return list;
    }

    /** Every word of the keyword occurs in the title, sn, brand or category names (case ignored). */
    private boolean matches(Model.Goods g, String keyword) {
        Model.Brand b = store.brand(g.brandId);
        Model.Category c = store.category(g.cateId);
        Model.Category top = c == null ? null : store.category(c.catePid);
        String text = (g.goodsTitle + " " + g.goodsSn + " " + (b == null ? "" : b.brandName) + " "
                + (c == null ? "" : c.cateName) + " " + (top == null ? "" : top.cateName)).toLowerCase(Locale.ROOT);
        for (String w : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!text.contains(w)) return false;
        return true;
    }

    /** [{"cate_id","cate_name","cate_img","sub_cate":[{"cate_id","cate_name"}]}] */
    JsonObject cateTree(Req r) {
        JsonArray tree = new JsonArray();
        for (Model.Category c : store.categories) {
            if (c.catePid != 0) continue;
            JsonArray subs = new JsonArray();
            for (Model.Category s : store.categories) {
                if (s.catePid == c.cateId) subs.add(Json.obj("cate_id", s.cateId, "cate_name", s.cateName, "cate_img", r.url(s.cateImg)));
            }
            tree.add(Json.obj("cate_id", c.cateId, "cate_name", c.cateName, "cate_img", r.url(c.cateImg), "sub_cate", subs));
        }
        return Json.ok(tree);
    }

    /** Goods of a category (top level includes its children), filtered and sorted. */
    JsonObject cateGoods(Req r) {
        List<Model.Goods> all = filtered(ofCate(r.i("cate_id", 0)), r);
        return Json.ok(goodsPage(r, sorted(all, r.p("sortField"), r.p("sortBy"))));
    }

    /** Brands with goods on sale in the category, all at once. */
    JsonObject cateBrand(Req r) {
        JsonArray list = new JsonArray();
        List<Model.Goods> goods = ofCate(r.i("cate_id", -1));
        for (Model.Brand b : store.brands) {
            boolean has = false;
            for (Model.Goods g : goods) has |= g.brandId == b.brandId;
            if (has) list.add(Json.obj("brand_id", b.brandId, "brand_code", b.brandCode, "brand_name", b.brandName, "logo", r.url(b.logo)));
        }
        return Json.ok(list);
    }

    JsonObject searchGoods(Req r) {
        String keyword = r.p("keyword").trim();
        if (keyword.isEmpty()) throw Json.fail(1, "Please enter a keyword");
        List<Model.Goods> all = new ArrayList<>();
        for (Model.Goods g : onSale()) if (matches(g, keyword)) all.add(g);
        return Json.ok(goodsPage(r, sorted(filtered(all, r), r.p("sortField"), r.p("sortBy"))));
    }

    JsonObject brandGoods(Req r) {
        List<Model.Goods> all = filtered(onSale(), r);
        if (r.i("brand_id", 0) == 0) all.clear();
        return Json.ok(goodsPage(r, sorted(all, r.p("sortField"), r.p("sortBy"))));
    }

    /** Modes, brands and countries of the goods a list shows (brand_id, keyword, cate_id, ad_id; 0/"null"/"" = unused). */
    JsonObject filterList(Req r) {
        int brand = r.i("brand_id", 0), cate = r.i("cate_id", 0), adId = r.i("ad_id", 0);
        String keyword = r.p("keyword").trim();
        List<String> adGoods = null;
        for (Model.Ad a : store.ads) if (a.adId == adId) adGoods = a.goodsIds;
        Map<Integer, String> modes = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), countries = new LinkedHashMap<>();
        for (Model.ModeInfo m : store.modes) modes.put(m.modeId, null);
        for (Model.Goods g : onSale()) {
            if ((brand != 0 && g.brandId != brand) || (cate != 0 && !inCate(g, cate))
                    || (!keyword.isEmpty() && !matches(g, keyword)) || (adId != 0 && (adGoods == null || !adGoods.contains(g.goodsId)))) continue;
            for (Model.GoodsMode m : g.modeData) modes.put(m.modeId, store.modeName(m.modeId));
            Model.Brand b = store.brand(g.brandId);
            if (b != null) brands.put(b.brandId, b.brandName);
            Model.Country c = store.country(g.countryId);
            if (c != null) countries.put(c.countryId, c.countryName);
        }
        return Json.ok(Json.obj("mode_list", options(modes), "brand_list", options(brands), "country_list", options(countries)));
    }

    private static JsonArray options(Map<Integer, String> m) {
        JsonArray a = new JsonArray();
        m.forEach((id, name) -> {
            if (name != null) a.add(Json.obj("id", id, "name", name));
        });
        return a;
    }

    /** Goods detail; an unknown id answers status 1 with {"status":1,"msg"} in data (the screen reads data's). */
    JsonObject detail(Req r) {
        Model.Goods g = store.goods(r.p("goods_id").trim());
        if (g == null) throw Json.fail(1, "This item does not exist", Json.obj("status", 1, "msg", "This item does not exist"));
        JsonArray imgs = new JsonArray();
        for (String i : g.goodsImg) imgs.add(r.url(i));
        Model.Brand b = store.brand(g.brandId);
        Model.Category c = store.category(g.cateId);
        Model.Country k = store.country(g.countryId);
        return Json.ok(Json.obj("goods_id", g.goodsId, "goods_title", g.goodsTitle, "goods_sn", g.goodsSn,
                "goods_desc", g.goodsDesc, "goods_img", imgs, "default_mode", g.defaultMode, "mode_data", modes(g),
                "market_price", g.marketPrice, "min_limit_amount", g.minLimitAmount, "remark", g.remark,
                "shipping", g.shipping, "sale_base_num", g.saleBaseNum, "sale_change_num", Math.max(1, g.saleChangeNum),
                "goods_unit", g.goodsUnit, "is_sale", g.isSale, "is_sold_out", g.isSoldOut, "sold_nums", g.soldNums,
                "brand", b == null ? new JsonObject() : Json.obj("brand_id", String.valueOf(b.brandId), "brand_code", b.brandCode,
                        "logo", r.url(b.logo), "brand_name", b.brandName),
                "category", Json.obj("cate_id", g.cateId, "cate_name", c == null ? "" : c.cateName),
                "country", k == null ? new JsonObject() : Json.obj("country_id", k.countryId, "flag_uri", r.url(k.flagUri),
                        "country_name", k.countryName)));
    }

    /**
     * Totals for goods_num of goods_id in mode_id: amount, tariff (mode rate), shipping (mode);
     * btn_flag 1 with check_remark when it cannot be bought that way (off sale, stock, minimum amount).
     */
    JsonObject statInfo(Req r) {
        Model.Goods g = store.goods(r.p("goods_id").trim());
        if (g == null) throw Json.fail(1, "This item does not exist");
        Model.GoodsMode m = Store.mode(g, r.i("mode_id", 0));
        if (m == null) throw Json.fail(1, "This item is not sold in that trade mode");
        int num = Math.max(0, r.i("goods_num", 0));
        double amount = Store.round2(m.salePrice * num), tariff = Store.round2(amount * m.tariff);
        String remark = "";
        if (g.isSale != 1) remark = "This item is no longer on sale";
        else if (g.isSoldOut == 11 || m.storeNum <= 0) remark = "Sold out";
        else if (num > m.storeNum) remark = "Only " + m.storeNum + " left in stock";
        else if (amount < g.minLimitAmount) remark = "Minimum order for this item: ¥" + Store.money(g.minLimitAmount);
        return Json.ok(Json.obj("goods_shipping", Store.money(m.shipping), "goods_amount", amount,
                "goods_tariff", Store.money(tariff), "total_amount", Store.round2(amount + tariff + m.shipping),
                "min_limit_amount", g.minLimitAmount, "tariff_desc", m.tariffDesc,
                "check_remark", remark, "btn_flag", remark.isEmpty() ? 0 : 1));
    }
}
