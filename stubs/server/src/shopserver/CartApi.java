// Stand-in for the app's shop back end: cart endpoints. Every cart
// change answers with the full cart of the asked mode; status 2 = that mode's cart
// is empty (mode_list still lists every mode that has lines).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CartApi extends Api {
    static final String PAY_MSG = "Orders not paid within 2 hours are cancelled automatically.";

    CartApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("cart/lists", this::lists);
        r.post("cart/update", this::update);
        r.post("cart/update-checked", this::updateChecked);
        r.post("cart/delete", this::delete);
        r.get("cart/total", this::total);
        r.post("cart/add", this::add);
        r.post("cart/buy-now", this::buyNow);
    }

    /** The full cart reply of mode_id: status 0, or 2 when that mode has no lines. */
    JsonObject fullCart(Req r, Model.User u, String msg) {
        int modeId = r.i("mode_id", 1);
        List<Model.CartLine> lines = store.cartOf(u.uid);
        JsonArray modeList = new JsonArray();
        for (Model.ModeInfo m : store.modes) {
            boolean has = false;
            for (Model.CartLine l : lines) has |= l.modeId == m.modeId;
            if (has) modeList.add(Json.obj("mode_id", m.modeId, "mode_name", m.modeName));
        }
        JsonArray items = new JsonArray();
        double amount = 0;
        int count = 0;
        for (Model.CartLine l : lines) {
            if (l.modeId != modeId) continue;
            Model.Goods g = store.goods(l.goodsId);
            Model.GoodsMode m = Store.mode(g, l.modeId);
            boolean buyable = store.buyable(l);
            if (buyable && l.isChecked == 1) {
                amount += m.salePrice * l.goodsNum;
                count += l.goodsNum;
            }
            items.add(Json.obj("cart_id", l.cartId, "uid", l.uid, "goods_id", g.goodsId, "goods_sn", g.goodsSn,
                    "goods_num", l.goodsNum, "sale_price", m.salePrice, "store_num", m.storeNum, "goods_unit", g.goodsUnit,
                    "goods_img", r.url(g.goodsImg.isEmpty() ? "" : g.goodsImg.get(0)), "remark", g.remark,
                    "goods_title", g.goodsTitle, "sale_change_num", Math.max(1, g.saleChangeNum),
                    "sale_base_num", g.saleBaseNum, "is_checked", l.isChecked, "is_sale", g.isSale,
                    "stock_short", m.storeNum >= l.goodsNum && g.isSoldOut != 11 ? 1 : 0, "mode_id", l.modeId));
        }
        amount = Store.round2(amount);
        Model.ModeInfo info = store.modeInfo(modeId);
        double min = info == null ? 0 : info.minAmount;
        String remark = count == 0 ? "Select goods to check out"
                : amount < min ? "Minimum order ¥" + Store.money(min) + " for " + info.modeName : "";
        JsonArray modeCart = new JsonArray();
        if (!items.isEmpty()) {
            modeCart.add(Json.obj("mode_id", String.valueOf(modeId), "mode_name", store.modeName(modeId),
                    "mode_amount", amount, "cart_list", items));
        }
        JsonObject data = Json.obj("mode_list", modeList,
                "notice", info == null || info.notice.isEmpty() ? new JsonArray() : Json.arr(info.notice),
                "mode_cart", modeCart, "goods_amount", amount, "goods_count", count,
                "btn_flag", remark.isEmpty() ? 0 : 1, "check_remark", remark,
                "min_limit_amount", Store.money(min), "pay_msg", PAY_MSG);
        return Json.envelope(items.isEmpty() ? 2 : 0, msg, data);
    }

    private Model.CartLine line(Model.User u, int cartId) {
        for (Model.CartLine l : store.cartOf(u.uid)) if (l.cartId == cartId) return l;
        throw Json.fail(1, "This item is no longer in your cart");
    }

    /** mode_id → full cart; drops a pending buy-now line. */
    JsonObject lists(Req r) {
        Model.User u = user(r);
        store.buyNow.remove(u.uid);
        return fullCart(r, u, "");
    }

    /** cart_id, goods_num → quantity set on the goods' grid within the stock. */
    JsonObject update(Req r) {
        Model.User u = user(r);
        Model.CartLine l = line(u, r.i("cart_id", -1));
        Model.Goods g = store.goods(l.goodsId);
        l.goodsNum = Store.snap(g, Store.mode(g, l.modeId), r.i("goods_num", l.goodsNum));
        return fullCart(r, u, "");
    }

    /** cart_id + is_checked, or checked_all Y/N for every line of mode_id (Y checks only buyable lines). */
    JsonObject updateChecked(Req r) {
        Model.User u = user(r);
        if (r.has("checked_all")) {
            boolean all = r.p("checked_all").trim().equalsIgnoreCase("Y");
            for (Model.CartLine l : store.cartOf(u.uid)) {
                if (l.modeId == r.i("mode_id", 1)) l.isChecked = all && store.buyable(l) ? 1 : 0;
            }
        } else {
            line(u, r.i("cart_id", -1)).isChecked = r.i("is_checked", 0) == 1 ? 1 : 0;
        }
        return fullCart(r, u, "");
    }

    /** cart_id "12" or "12,15" → lines removed. */
    JsonObject delete(Req r) {
        Model.User u = user(r);
        List<Model.CartLine> gone = new ArrayList<>();
        for (String id : r.p("cart_id").split(",")) {
            try {
                gone.add(line(u, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw Json.fail(1, "This item is no longer in your cart");
            }
        }
        store.cart.removeAll(gone);
        return fullCart(r, u, "Deleted");
    }

    /** {"total_goods_count": number of cart lines}. */
    JsonObject total(Req r) {
        Model.User u = user(r);
        return Json.ok(Json.obj("total_goods_count", store.cartOf(u.uid).size()));
    }

    /** The goods and mode to buy, or a failure saying why not. */
    private Model.GoodsMode buyableMode(Model.Goods g, int modeId) {
        if (g == null) throw Json.fail(1, "This item does not exist");
        if (g.isSale != 1) throw Json.fail(1, "This item is no longer on sale");
        if (g.isSoldOut == 11) throw Json.fail(1, "This item is sold out");
        Model.GoodsMode m = Store.mode(g, modeId);
        if (m == null) throw Json.fail(1, "This item is not sold in that trade mode");
        if (m.storeNum < Math.max(1, g.saleBaseNum)) throw Json.fail(1, "Not enough stock");
        return m;
    }

    /**
     * goods_id, mode_id (optional goods_num) → a new line at sale_base_num (or goods_num), an existing
     * line + sale_change_num (or goods_num), up to the stock; {"total_goods_count"}; 2 = cart full / at maximum.
     */
    JsonObject add(Req r) {
        Model.User u = user(r);
        Model.Goods g = store.goods(r.p("goods_id").trim());
        Model.GoodsMode m = buyableMode(g, r.i("mode_id", 0));
        boolean had = false;
        for (Model.CartLine l : store.cartOf(u.uid)) had |= l.goodsId.equals(g.goodsId) && l.modeId == m.modeId;
        int qty = r.i("goods_num", 0) > 0 ? r.i("goods_num", 0) : had ? Math.max(1, g.saleChangeNum) : g.saleBaseNum;
        if (store.addToCart(u.uid, g, m, qty) == 2) {
            throw Json.fail(2, had ? "Your cart already holds all " + m.storeNum + " in stock" : "Your cart is full",
                    Json.obj("total_goods_count", store.cartOf(u.uid).size()));
        }
        return Json.ok("Added to cart", Json.obj("total_goods_count", store.cartOf(u.uid).size()));
    }

    /** goods_id, goods_num, mode_id → kept as the user's pending buy-now line for order/checkout; 2 = more than the stock. */
    JsonObject buyNow(Req r) {
        Model.User u = user(r);
        Model.Goods g = store.goods(r.p("goods_id").trim());
        Model.GoodsMode m = buyableMode(g, r.i("mode_id", 0));
        int num = r.i("goods_num", 0), base = Math.max(1, g.saleBaseNum), step = Math.max(1, g.saleChangeNum);
        if (num < base) throw Json.fail(1, "Buy at least " + base);
        if ((num - base) % step != 0) throw Json.fail(1, "Buy " + base + " plus steps of " + step);
        if (num > m.storeNum) throw Json.fail(2, "Only " + m.storeNum + " left in stock");
        if (m.salePrice * num < g.minLimitAmount) throw Json.fail(1, "Minimum order for this item: ¥" + Store.money(g.minLimitAmount));
        Model.CartLine l = new Model.CartLine();
        l.uid = u.uid;
        l.goodsId = g.goodsId;
        l.modeId = m.modeId;
        l.goodsNum = num;
        store.buyNow.put(u.uid, l);
        return Json.ok(new JsonObject());
    }
}
