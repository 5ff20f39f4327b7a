// Stand-in for the app's shop back end: checkout and order endpoints.
// An order takes the pending buy-now line of its mode, else the checked cart lines
// of the asked modes, and ships to the user's default address.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrderApi extends Api {
    static final Map<Integer, String> STATUS_NAMES = Map.of(0, "Awaiting payment", 1, "Awaiting shipment",
            2, "Shipped", 3, "Completed", 4, "Completed", 12, "Completed", 11, "Cancelled", 13, "Awaiting pickup");
    static final String REMINDER = "Please check the consignee; cross-border goods (bonded, direct mail) need the consignee's ID card number.";
    static final String NOTICE = "Orders not paid within 2 hours are cancelled automatically.";

    OrderApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.post("order/checkout", this::checkout);
        r.post("order/confirm-order", this::confirmOrder);
        r.get("order/lists", this::lists);
        r.get("order/detail", this::detail);
        r.post("order/cancel-order", this::cancel);
        r.post("order/confirm-receive", this::confirmReceive);
        r.post("order/re-buy", this::reBuy);
    }

    // ---- checkout ----

    /** Modes asked for ("1" or "1,3"), in the seed's mode order. */
    private List<Integer> modes(Req r) {
        Set<String> asked = new HashSet<>();
        for (String s : r.p("mode_id").split(",")) asked.add(s.trim());
        List<Integer> out = new ArrayList<>();
        for (Model.ModeInfo m : store.modes) if (asked.contains(String.valueOf(m.modeId))) out.add(m.modeId);
        return out;
    }

    /** The pending buy-now line when its mode is asked, else the checked buyable cart lines of the modes. */
    /** The pending buy-now line, else the checked cart lines; buyable ones only, unless an order checks them itself. */
    private List<Model.CartLine> lines(Model.User u, List<Integer> modes, boolean onlyBuyable) {
        Model.CartLine now = store.buyNow.get(u.uid);
        if (now != null && modes.contains(now.modeId)) return List.of(now);
        List<Model.CartLine> out = new ArrayList<>();
        for (Model.CartLine l : store.cartOf(u.uid)) {
            if (modes.contains(l.modeId) && l.isChecked == 1 && (!onlyBuyable || store.buyable(l))) out.add(l);
        }
        if (out.isEmpty()) throw Json.fail(1, "Please choose the goods to check out");
        return out;
    }

    private List<Model.OrderLine> orderLines(List<Model.CartLine> lines) {
        List<Model.OrderLine> out = new ArrayList<>();
        for (Model.CartLine c : lines) {
            Model.OrderLine l = new Model.OrderLine();
            l.goodsNum = c.goodsNum;
            store.snapshot(l, store.goods(c.goodsId), c.modeId);
            out.add(l);
        }
        return out;
    }

    private static int pieces(List<Model.OrderLine> lines) {
        int n = 0;
        for (Model.OrderLine l : lines) n += l.goodsNum;
        return n;
    }

    /** Lines, warehouses (one per mode), totals, default address and the coupons usable for the goods amount. */
    JsonObject checkout(Req r) {
        Model.User u = user(r);
        List<Integer> modes = modes(r);
        List<Model.CartLine> cart = lines(u, modes, true);
        List<Model.OrderLine> all = orderLines(cart);
        JsonArray warehouses = new JsonArray();
        for (int mode : modes) {
            List<Model.OrderLine> ls = new ArrayList<>();
            JsonArray goods = new JsonArray();
            for (int i = 0; i < all.size(); i++) {
                Model.OrderLine l = all.get(i);
                if (l.modeId != mode) continue;
                ls.add(l);
                goods.add(Json.obj("cart_id", String.valueOf(cart.get(i).cartId), "warehouse_id", String.valueOf(mode),
                        "goods_id", l.goodsId, "sale_price", Store.money(l.salePrice), "goods_unit", l.goodsUnit,
                        "goods_num", String.valueOf(l.goodsNum), "goods_title", l.goodsTitle, "goods_img", r.url(l.goodsImg)));
            }
            if (ls.isEmpty()) continue;
            double[] t = store.totals(ls);
            Model.ModeInfo info = store.modeInfo(mode);
            warehouses.add(Json.obj("warehouse_name", info.warehouseName, "w_goods_amount", Store.money(t[0]),
                    "w_order_tariff", Store.money(t[2]), "w_shipping_fee", Store.money(t[1]),
                    "w_total_amount", Store.money(t[0] + t[1] + t[2]), "w_goods_count", String.valueOf(pieces(ls)),
                    "warehouse_goods", goods));
        }
        double[] t = store.totals(all);
        Model.UserCoupon uc = r.p("coupon_code").trim().isEmpty() ? null : store.usableCoupon(u.uid, r.p("coupon_code"), t[0]);
        double saving = uc == null ? 0 : store.coupon(uc.code).minusAmount;
        JsonArray coupons = new JsonArray();
        for (Model.UserCoupon c : store.userCoupons) {
            if (c.uid.equals(u.uid) && store.usableCoupon(u.uid, c.code, t[0]) == c) coupons.add(coupon(c));
        }
        Model.Address a = store.defaultAddress(u.uid);
        JsonArray modeIds = new JsonArray();
        for (int m : modes) modeIds.add(String.valueOf(m));
        return Json.ok(Json.obj("order_reminder", REMINDER,
                "address_info", a == null ? Json.obj("address_id", "") : address(r, a),
                "mode_ids", modeIds, "order_list", warehouses,
                "goods_amount", Store.money(t[0]), "shipping_fee", Store.money(t[1]), "order_tariff", Store.money(t[2]),
                "coupon_list", coupons, "coupon_saving", Store.money(saving),
                "total_amount", Store.money(Math.max(0, t[0] + t[1] + t[2] - saving)), "goods_count", String.valueOf(pieces(all))));
    }

    /**
     * Places the order (status 0): 2 no address, 3 the address lacks the ID card a cross-border mode
     * needs, 4 stock; stock is taken, the lines leave the cart, the coupon is used.
     */
    JsonObject confirmOrder(Req r) {
        Model.User u = user(r);
        List<Integer> modes = modes(r);
        List<Model.CartLine> cart = lines(u, modes, false);
        Model.Address a = store.defaultAddress(u.uid);
        if (a == null) throw Json.fail(2, "Please add a delivery address first");
        List<Integer> used = new ArrayList<>();
        for (int m : modes) for (Model.CartLine l : cart) if (l.modeId == m && !used.contains(m)) used.add(m);
        if ((used.contains(2) || used.contains(3)) && a.idCard.isEmpty()) {
            throw Json.fail(3, "Cross-border orders need the consignee's ID card number");
        }
        for (Model.CartLine l : cart) {
            Model.Goods g = store.goods(l.goodsId);
            Model.GoodsMode m = Store.mode(g, l.modeId);
            if (g.isSale != 1 || g.isSoldOut == 11) throw Json.fail(4, g.goodsTitle + " is no longer on sale");
            if (m.storeNum < l.goodsNum) throw Json.fail(4, "Only " + m.storeNum + " of " + g.goodsTitle + " left in stock");
            if (m.salePrice * l.goodsNum < g.minLimitAmount) {
                throw Json.fail(1, "Minimum order for " + g.goodsTitle + ": ¥" + Store.money(g.minLimitAmount));
            }
        }
        List<Model.OrderLine> lines = orderLines(cart);
        for (int mode : used) {
            List<Model.OrderLine> ls = new ArrayList<>();
            for (Model.OrderLine l : lines) if (l.modeId == mode) ls.add(l);
            Model.ModeInfo info = store.modeInfo(mode);
            if (mode != 2 && cart.get(0).cartId != 0 && store.totals(ls)[0] < info.minAmount) {
                throw Json.fail(1, "Minimum order ¥" + Store.money(info.minAmount) + " for " + info.modeName);
            }
        }
        Model.Order o = new Model.Order();
        o.lines = lines;
        store.price(o);
        String code = r.p("coupon_code").trim();
        if (!code.isEmpty()) {
            Model.UserCoupon uc = store.usableCoupon(u.uid, code, o.goodsAmount);
            if (uc == null) throw Json.fail(1, "This coupon cannot be used for this order");
            uc.status = 2;
            uc.useTime = Store.now();
            o.couponCode = uc.code;
            o.saving = store.coupon(uc.code).minusAmount;
        }
        int id = 50001;
        for (Model.Order x : store.orders) id = Math.max(id, Integer.parseInt(x.orderId) + 1);
        o.orderId = String.valueOf(id);
        o.orderSn = "VB" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id;
        o.uid = u.uid;
        o.modeIds = used;
        o.leaveMessage = r.p("leave_message").trim();
        o.address.consignee = a.consignee;
        o.address.phone = a.phone;
        o.address.addressFull = store.fullAddress(a.province, a.city, a.area, a.addressDetail);
        o.address.idCard = a.idCard;
        o.createDate = Store.now();
        for (Model.OrderLine l : lines) Store.mode(store.goods(l.goodsId), l.modeId).storeNum -= l.goodsNum;
        if (cart.get(0).cartId == 0) store.buyNow.remove(u.uid);
        else store.cart.removeAll(cart);
        store.orders.add(o);
        return Json.ok("Order placed", Json.obj("order_id", o.orderId, "order_sn", o.orderSn, "mode_id", o.modeIds));
    }

    // ---- orders ----

    private Model.Order order(Req r, Model.User u) {
        Model.Order o = store.order(u.uid, r.p("order_id").trim());
        if (o == null) throw Json.fail(1, "This order does not exist");
        return o;
    }

    /** page, optional order_status → {"notice","order_list","current_page","total_page"}, newest first. */
    JsonObject lists(Req r) {
        Model.User u = user(r);
        List<Model.Order> all = new ArrayList<>();
        boolean filter = !r.p("order_status").trim().isEmpty();
        for (Model.Order o : store.ordersOf(u.uid)) if (!filter || o.orderStatus == r.i("order_status", -1)) all.add(o);
        int page = pageNo(r);
        JsonArray list = new JsonArray();
        for (Model.Order o : page(all, page)) {
            JsonArray imgs = new JsonArray();
            for (Model.OrderLine l : o.lines) imgs.add(r.url(l.goodsImg));
            list.add(Json.obj("order_id", o.orderId, "order_sn", o.orderSn, "order_status", o.orderStatus,
                    "order_status_name", STATUS_NAMES.getOrDefault(o.orderStatus, ""), "order_pay", Store.money(o.pay()),
                    "order_shipping", Store.money(o.shipping), "total_goods_count", pieces(o.lines),
                    "order_goods_img", imgs, "create_date", o.createDate));
        }
        return Json.ok(Json.obj("notice", Json.arr(NOTICE), "order_list", list,
                "current_page", page, "total_page", totalPage(all.size())));
    }

    /** Order goods OG. */
    private JsonObject line(Req r, Model.OrderLine l) {
        return Json.obj("goods_id", l.goodsId, "goods_sn", l.goodsSn, "goods_title", l.goodsTitle,
                "goods_img", r.url(l.goodsImg), "goods_num", String.valueOf(l.goodsNum),
                "sale_price", Store.money(l.salePrice), "goods_unit", l.goodsUnit);
    }

    JsonObject detail(Req r) {
        Model.User u = user(r);
        Model.Order o = order(r, u);
        JsonArray parcels = new JsonArray(), unshipped = new JsonArray();
        Set<String> shipped = new HashSet<>();
        for (Model.Parcel p : o.parcels) {
            JsonArray goods = new JsonArray();
            for (Model.OrderLine l : o.lines) if (p.goodsIds.contains(l.goodsId)) goods.add(line(r, l));
            shipped.addAll(p.goodsIds);
            parcels.add(Json.obj("express_name", p.expressName, "tracking_number", p.trackingNumber,
                    "shipped_at", p.shippedAt, "goods", goods));
        }
        for (Model.OrderLine l : o.lines) if (!shipped.contains(l.goodsId)) unshipped.add(line(r, l));
        JsonArray modeIds = new JsonArray();
        for (int m : o.modeIds) modeIds.add(String.valueOf(m));
        return Json.ok(Json.obj("order_id", o.orderId, "order_sn", o.orderSn, "order_status", String.valueOf(o.orderStatus),
                "order_status_name", STATUS_NAMES.getOrDefault(o.orderStatus, ""), "mode_id", modeIds,
                "create_date", o.createDate, "pay_date", o.payDate, "shipping_date", o.shippingDate,
                "receiver_date", o.receiverDate, "cancel_date", o.cancelDate, "delete_date", "",
                "order_pay", Store.money(o.pay()), "order_goods_amount", Store.money(o.goodsAmount),
                "order_shipping", Store.money(o.shipping), "order_tariff", Store.money(o.tariff),
                "order_saving", Store.money(o.saving), "leave_message", o.leaveMessage,
                "address_info", Json.obj("consignee", o.address.consignee, "phone", o.address.phone,
                        "address_full", o.address.addressFull, "id_card", o.address.idCard),
                "store_address", o.storeAddress == null ? Json.obj("store_id", "") : Json.of(o.storeAddress),
                "has_shipping", parcels, "none_shipping", unshipped));
    }

    /** Unpaid → cancelled (11): stock and coupon come back. */
    JsonObject cancel(Req r) {
        Model.Order o = order(r, user(r));
        if (o.orderStatus != 0) throw Json.fail(1, "Only unpaid orders can be cancelled");
        store.cancel(o);
        return Json.ok("Order cancelled", new JsonObject());
    }

    /** Shipped (2) or awaiting pickup (13) → received (3). */
    JsonObject confirmReceive(Req r) {
        Model.Order o = order(r, user(r));
        if (o.orderStatus != 2 && o.orderStatus != 13) throw Json.fail(1, "This order has not been shipped yet");
        o.orderStatus = 3;
        o.receiverDate = Store.now();
        return Json.ok("Receipt confirmed", new JsonObject());
    }

    /** The order's goods back into the cart (those still buyable) → {"mode_id":["1",…]}; 2 = cart full. */
    JsonObject reBuy(Req r) {
        Model.User u = user(r);
        Model.Order o = order(r, u);
        JsonArray modes = new JsonArray();
        boolean full = false;
        for (Model.OrderLine l : o.lines) {
            Model.Goods g = store.goods(l.goodsId);
            Model.GoodsMode m = Store.mode(g, l.modeId);
            if (g == null || m == null || g.isSale != 1 || g.isSoldOut == 11 || m.storeNum < Math.max(1, g.saleBaseNum)) continue;
            if (store.addToCart(u.uid, g, m, l.goodsNum) == 2) {
                full = true;
            } else if (!modes.contains(Json.of(String.valueOf(l.modeId)))) {
                modes.add(String.valueOf(l.modeId));
            }
        }
        if (modes.isEmpty() && full) throw Json.fail(2, "Your cart is full or already holds all the stock");
        if (modes.isEmpty()) throw Json.fail(1, "None of these goods can be bought now");
        return Json.ok("Added to cart", Json.obj("mode_id", modes));
    }
}
