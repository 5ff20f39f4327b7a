// Stand-in for the app's shop back end: base of the endpoint groups. A group
// registers its paths in register(Router); each endpoint is one handler method
// taking a Req and returning Json.ok(data) or throwing Json.fail(status, msg).
// Also the shared reply objects (mode M, list goods G, address A, coupon C).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

abstract class Api {
    static final int PAGE_SIZE = 8;

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Router r);

    /**
     * The logged-in user. Logged out (no/empty Authorization) → status 1 without jwt_auth_fail;
     * unknown or expired token → status 1 with data {"jwt_auth_fail":1}.
     */
    Model.User user(Req r) {
        String token = r.token();
        if (token.isEmpty()) throw Json.fail(1, "Please log in first");
        Model.User u = store.userForToken(token);
        if (u == null) throw Json.fail(1, "Your login has expired, please log in again", Json.obj("jwt_auth_fail", 1));
        return u;
    }

    // ---- paging ----

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static int totalPage(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** Requested page, at least 1. */
    static int pageNo(Req r) {
        return Math.max(1, r.i("page", 1));
    }

    // ---- goods ----

    /** Goods on sale, in seed order. */
    List<Model.Goods> onSale() {
        List<Model.Goods> list = new ArrayList<>();
        for (Model.Goods g : store.goods) if (g.isSale == 1) list.add(g);
        return list;
    }

    static Model.GoodsMode defaultMode(Model.Goods g) {
        Model.GoodsMode m = Store.mode(g, g.defaultMode);
        return m != null || g.modeData.isEmpty() ? m : g.modeData.get(0);
    }

    static double price(Model.Goods g) {
        Model.GoodsMode m = defaultMode(g);
        return m == null ? 0 : m.salePrice;
    }

    /**
     * Sorted copy: time = created_at, sales/popularity = sold_nums, price = default-mode price;
     * descending unless sortBy is "asc"; other fields keep the order.
     */
    static List<Model.Goods> sorted(List<Model.Goods> list, String field, String by) {
        Comparator<Model.Goods> c = switch (field) {
            case "time" -> Comparator.comparing(g -> g.createdAt);
            case "sales", "popularity" -> Comparator.comparingInt(g -> g.soldNums);
            case "price" -> Comparator.comparingDouble(Api::price);
            default -> null;
        };
        List<Model.Goods> out = new ArrayList<>(list);
        if (c != null) out.sort("asc".equals(by) ? c : c.reversed());
        return out;
    }

    /** Keeps goods sold in mode_id, of brand_id and from country_id (each 0 or not a number = any). */
    static List<Model.Goods> filtered(List<Model.Goods> list, Req r) {
        int mode = r.i("mode_id", 0), brand = r.i("brand_id", 0), country = r.i("country_id", 0);
        List<Model.Goods> out = new ArrayList<>();
        for (Model.Goods g : list) {
            if ((mode == 0 || Store.mode(g, mode) != null) && (brand == 0 || g.brandId == brand)
                    && (country == 0 || g.countryId == country)) out.add(g);
        }
        return out;
    }

    /** Mode M. */
    JsonObject mode(Model.GoodsMode m) {
        Model.ModeInfo info = store.modeInfo(m.modeId);
        return Json.obj("mode_id", m.modeId, "mode_name", store.modeName(m.modeId), "sale_price", m.salePrice,
                "price_type", m.priceType, "store_num", m.storeNum, "tariff", m.tariff, "tariff_desc", m.tariffDesc,
                "mode_color", info == null ? "" : info.modeColor, "shipping", m.shipping);
    }

    JsonArray modes(Model.Goods g) {
        JsonArray a = new JsonArray();
        for (Model.GoodsMode m : g.modeData) a.add(mode(m));
        return a;
    }

    /** List goods G, plus goods_sn, store_num (default mode), goods_price, sold_nums. */
    JsonObject goods(Req r, Model.Goods g) {
        Model.GoodsMode m = defaultMode(g);
        return Json.obj("goods_id", g.goodsId, "goods_sn", g.goodsSn, "goods_title", g.goodsTitle,
                "goods_img", r.url(g.goodsImg.isEmpty() ? "" : g.goodsImg.get(0)), "market_price", g.marketPrice,
                "goods_unit", g.goodsUnit, "sale_base_num", g.saleBaseNum, "sale_change_num", g.saleChangeNum,
                "default_mode", g.defaultMode, "shipping", g.shipping, "is_sale", g.isSale, "is_sold_out", g.isSoldOut,
                "store_num", m == null ? 0 : m.storeNum, "sold_nums", g.soldNums, "goods_price", goodsPrice(g),
                "mode_data", modes(g));
    }

    /** {"price_type","sale_price":"12.50"} of the default mode. */
    static JsonObject goodsPrice(Model.Goods g) {
        Model.GoodsMode m = defaultMode(g);
        return Json.obj("price_type", m == null ? "" : m.priceType, "sale_price", Store.money(price(g)));
    }

    /** {"list":[G], "currentPageNo", "totalPage"} for a page of goods. */
    JsonObject goodsPage(Req r, List<Model.Goods> all) {
        int page = pageNo(r);
        JsonArray list = new JsonArray();
        for (Model.Goods g : page(all, page)) list.add(goods(r, g));
        return Json.obj("list", list, "currentPageNo", page, "totalPage", totalPage(all.size()));
    }

    // ---- addresses and coupons ----

    /** Address A. */
    JsonObject address(Req r, Model.Address a) {
        return Json.obj("address_id", a.addressId, "consignee", a.consignee, "phone", a.phone,
                "province", a.province, "city", a.city, "area", a.area, "address_detail", a.addressDetail,
                "address_full", store.fullAddress(a.province, a.city, a.area, a.addressDetail),
                "default_address", a.defaultAddress, "id_card", a.idCard,
                "card_img_front", r.url(a.cardImgFront), "card_img_back", r.url(a.cardImgBack),
                "card_img_orig_front", a.cardImgFront, "card_img_orig_back", a.cardImgBack);
    }

    /** Coupon C as the user holds it. */
    JsonObject coupon(Model.UserCoupon uc) {
        Model.Coupon c = store.coupon(uc.code);
        return Json.obj("id", uc.id, "code", c.code, "get_time", uc.getTime, "use_time", uc.useTime,
                "name", c.name, "summary", c.summary, "description", c.description,
                "amount_limit", Store.money(c.amountLimit), "minus_amount", c.minusAmount,
                "start_time", c.startTime, "end_time", c.endTime, "distribution", c.distribution,
                "status", store.couponStatus(uc));
    }
}
