// Stand-in for the app's shop back end: coupon endpoints. Any coupon
// of the seed's pool can be claimed once per user by its code while it is valid.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CouponApi extends Api {
    CouponApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("coupon/list", this::list);
        r.get("coupon/get", this::get);
    }

    /** status 7 usable | 2 used | 3 expired, page → {"list":[C], paging, "total_status7/2/3"}. */
    JsonObject list(Req r) {
        Model.User u = user(r);
        int want = r.i("status", 7) == 7 ? 1 : r.i("status", 7);
        int[] totals = new int[4];
        List<Model.UserCoupon> all = new ArrayList<>();
        for (Model.UserCoupon uc : store.userCoupons) {
            if (!uc.uid.equals(u.uid)) continue;
            int s = store.couponStatus(uc);
            totals[s]++;
            if (s == want) all.add(0, uc);
        }
        int page = pageNo(r);
        JsonArray list = new JsonArray();
        for (Model.UserCoupon uc : page(all, page)) list.add(coupon(uc));
        return Json.ok(Json.obj("list", list, "currentPageNo", page, "totalPage", totalPage(all.size()),
                "total_status7", totals[1], "total_status2", totals[2], "total_status3", totals[3]));
    }

    /** code → the coupon joins the user's list (usable); one already held answers 0 without a second copy. */
    JsonObject get(Req r) {
        Model.User u = user(r);
        String code = r.p("code").trim();
        if (code.isEmpty()) throw Json.fail(1, "Please enter the coupon code");
        Model.Coupon c = store.coupon(code);
        if (c == null) throw Json.fail(1, "No coupon has this code");
        for (Model.UserCoupon uc : store.userCoupons) {
            if (uc.uid.equals(u.uid) && uc.code.equals(c.code)) return Json.ok("You already have this coupon", new JsonObject());
        }
        long now = System.currentTimeMillis();
        if (Store.millis(c.endTime) < now) throw Json.fail(1, "This coupon has expired");
        if (Store.millis(c.startTime) > now) throw Json.fail(1, "This coupon is not valid yet");
        Model.UserCoupon uc = new Model.UserCoupon();
        uc.id = store.nextId();
        uc.uid = u.uid;
        uc.code = c.code;
        uc.getTime = Store.now();
        store.userCoupons.add(uc);
        return Json.ok("Coupon received", new JsonObject());
    }
}
