// Stand-in for the app's shop back end: payment endpoints (unversioned).
// They only hand out channel parameters: the order stays unpaid. Only a test's own
// call (ShopServer.markOrderPaid) marks an order paid.
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

final class PaymentApi extends Api {
    static final List<String> CHANNELS = List.of("aliPay", "wxPay", "yijifu", "globalAliPay");

    PaymentApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.postUnversioned("payment/detail", this::detail);
        r.postUnversioned("payment/confirm", this::confirm);
    }

    /** The user's unpaid order with orderSn, or a failure saying why it cannot be paid. */
    private Model.Order unpaid(Req r, Model.User u) {
        Model.Order o = store.order(u.uid, r.p("orderSn").trim());
        if (o == null || r.p("orderSn").trim().isEmpty()) throw Json.fail(1, "This order does not exist");
        if (o.orderStatus == 11) throw Json.fail(1, "This order has been cancelled");
        if (o.orderStatus != 0) throw Json.fail(1, "This order has already been paid");
        return o;
    }

    /** orderSn → {"orderInfo":{order_amount, remain_time (s)}, "paymentList":{channel:{useable,payId}}}. */
    JsonObject detail(Req r) {
        Model.Order o = unpaid(r, user(r));
        long remain = (Store.millis(o.createDate) + Store.PAY_WINDOW_MILLIS - System.currentTimeMillis()) / 1000;
        JsonObject channels = new JsonObject();
        for (String c : CHANNELS) channels.add(c, Json.obj("useable", 1, "payId", c));
        return Json.ok(Json.obj("orderInfo", Json.obj("order_amount", o.pay(), "remain_time", Math.max(0, remain)),
                "paymentList", channels));
    }

    /** orderSn, payId → {"payResponse":{…}} with the channel's parameters; the order stays unpaid. */
    JsonObject confirm(Req r) {
        Model.User u = user(r);
        Model.Order o = unpaid(r, u);
        String pay = r.p("payId").trim();
        String amount = Store.money(o.pay());
        JsonObject resp = switch (pay) {
            // Unlike an Alipay order string, which carries an app id and a signature, this pay_str
            // is a plain unsigned query.
            case "aliPay", "globalAliPay" -> Json.obj("pay_str", "channel=" + pay + "&out_trade_no=" + o.orderSn
                    + "&total_amount=" + amount + "&subject=Order " + o.orderSn);
            // The appid, partnerid and sign are fixed here, whereas WeChat Pay app parameters
            // carry issued ids and a signature over the other fields.
            case "wxPay" -> Json.obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + o.orderSn,
                    "package", "Sign=WXPay", "noncestr", Integer.toHexString(o.orderSn.hashCode()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in");
            case "yijifu" -> Json.obj("tradeNo", "YJF" + o.orderSn, "uid", u.uid);
            default -> throw Json.fail(1, "Please choose a payment method");
        };
        return Json.ok(Json.obj("payResponse", resp));
    }
}
