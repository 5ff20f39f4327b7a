// Stand-in for the app's shop back end: account endpoints
// (user/login, user/login-auth-code, user/center).
package shopserver;

import com.google.gson.JsonObject;

final class AccountApi extends Api {
    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.post("user/login", this::login);
        r.post("user/login-auth-code", this::loginAuthCode);
        r.get("user/center", this::center);
    }

    /** username (phone), loginType 1 password / 2 SMS code, password or authcode → {"token"}; 2 not registered; 3 wrong secret. */
    JsonObject login(Req r) {
        String phone = r.p("username").trim();
        if (phone.isEmpty()) throw Json.fail(1, "请输入手机号");
        String type = r.p("loginType").trim();
        if (!type.equals("1") && !type.equals("2")) throw Json.fail(1, "不支持的登录方式");
        Model.User u = store.userByMobile(phone);
        if (u == null) throw Json.fail(2, "该手机号未注册");
        if (type.equals("1")) {
            if (!u.password.equals(r.p("password"))) throw Json.fail(3, "手机号或密码错误");
        } else if (!store.takeSmsCode(phone, r.p("authcode").trim())) {
            throw Json.fail(3, "验证码错误");
        }
        return Json.ok(Json.obj("token", store.issueToken(u)));
    }

    /** telephone → issues a login code kept for that phone (always Store.SMS_TEST_CODE; nothing is sent). */
    JsonObject loginAuthCode(Req r) {
        String phone = r.p("telephone").trim();
        if (!phone.matches("\\d{5,20}")) throw Json.fail(1, "请输入正确的手机号");
        store.issueSmsCode(phone);
        return Json.ok("验证码已发送", new JsonObject());
    }

    JsonObject center(Req r) {
        Model.User u = user(r);
        return Json.ok(Json.obj(
                "user_info", Json.obj("face", r.url(u.face), "shop_name", u.shopName, "user_level", u.userLevel),
                "customer_service", store.customerService,
                "order_statistics", Json.arr(
                        Json.obj("order_count", store.orderCount(u.uid, 0)),
                        Json.obj("order_count", store.orderCount(u.uid, 1)),
                        Json.obj("order_count", store.orderCount(u.uid, 2)))));
    }
}
