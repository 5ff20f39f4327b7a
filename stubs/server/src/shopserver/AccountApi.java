// Stand-in for the app's shop back end: account endpoints — login,
// registration, passwords, dealer profile, feedback and the image upload.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AccountApi extends Api {
    static final String MOBILE = "1[3-9]\\d{9}";
    static final String PASSWORD = "[\\x21-\\x7E]{6,20}";

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.post("user/login", this::login);
        r.post("user/login-auth-code", this::loginAuthCode);
        r.get("user/center", this::center);
        r.post("user/register-step1", this::registerStep1);
        r.get("user/get-invite-code", this::getInviteCode);
        r.post("user/reg-auth-code", this::regAuthCode);
        r.post("user/register-step2", this::registerStep2);
        r.post("user/update-info", this::updateInfo);
        r.post("user/forget-passwd-auth-code", this::forgetAuthCode);
        r.post("user/forget-passwd", this::forgetPasswd);
        r.post("user/modify-passwd", this::modifyPasswd);
        r.post("business/suggest", this::suggest);
        r.post("user/update", this::update);
        r.get("user/info", this::info);
        r.postUnversioned("postImg/store", this::upload);
    }

    /** username (phone), loginType 1 password / 2 SMS code, password or authcode → {"token"}; 2 not registered; 3 wrong secret. */
    JsonObject login(Req r) {
        String phone = r.p("username").trim();
        if (phone.isEmpty()) throw Json.fail(1, "Please enter your phone number");
        String type = r.p("loginType").trim();
        if (!type.equals("1") && !type.equals("2")) throw Json.fail(1, "Unsupported login type");
        Model.User u = store.userByMobile(phone);
        if (u == null) throw Json.fail(2, "This phone number is not registered");
        if (type.equals("1")) {
            if (!u.password.equals(r.p("password"))) throw Json.fail(3, "Wrong phone number or password");
        } else if (!store.takeSmsCode("login", phone, r.p("authcode").trim())) {
            throw Json.fail(3, "The verification code is wrong");
        }
        return Json.ok(Json.obj("token", store.issueToken(u)));
    }

    /** telephone → issues a login code kept for that phone (always Store.SMS_TEST_CODE; nothing is sent). */
    JsonObject loginAuthCode(Req r) {
        String phone = r.p("telephone").trim();
        if (!phone.matches("\\d{5,20}")) throw Json.fail(1, "Please enter a valid phone number");
        store.issueSmsCode("login", phone);
        return Json.ok("The code has been sent", new JsonObject());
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

    // ---- registration ----

    private String validInviteCode(String code) {
        // The match ignores case but answers the seed's own spelling, so "abc" gives "ABC" when
        // "ABC" is the seed code.
        for (String c : store.inviteCodes) if (c.equalsIgnoreCase(code)) return c;
        return null;
    }

    /** invite_code → {"invite_code"} when it is one of the seed's codes. */
    JsonObject registerStep1(Req r) {
        String code = r.p("invite_code").trim();
        if (code.isEmpty()) throw Json.fail(1, "Please enter the invite code");
        String valid = validInviteCode(code);
        if (valid == null) throw Json.fail(1, "This invite code is not valid");
        return Json.ok(Json.obj("invite_code", valid));
    }

    /** The number a dealer calls to get an invite code. */
    JsonObject getInviteCode(Req r) {
        return Json.ok(Json.obj("telephone", store.inviteTelephone));
    }

    JsonObject regAuthCode(Req r) {
        String phone = r.p("telephone").trim();
        if (!phone.matches(MOBILE)) throw Json.fail(1, "Please enter a valid mobile number");
        if (store.userByMobile(phone) != null) throw Json.fail(1, "This phone number is already registered");
        store.issueSmsCode("reg", phone);
        return Json.ok("The code has been sent", new JsonObject());
    }

    /** Creates the dealer and logs in: {"token"}. invite_code may be "" (the register link of a home banner). */
    JsonObject registerStep2(Req r) {
        String phone = r.p("username").trim();
        String invite = r.p("invite_code").trim();
        if (!phone.matches(MOBILE)) throw Json.fail(1, "Please enter a valid mobile number");
        if (store.userByMobile(phone) != null) throw Json.fail(1, "This phone number is already registered");
        if (!invite.isEmpty() && validInviteCode(invite) == null) throw Json.fail(1, "This invite code is not valid");
        checkNewPassword(r);
        if (!store.takeSmsCode("reg", phone, r.p("authcode").trim())) throw Json.fail(1, "The verification code is wrong");
        Model.User u = new Model.User();
        // New ids start at 10001 plus the number of users, so with 3 users the first try is 10004;
        // the loop below steps past any id already taken.
        u.uid = String.valueOf(10001 + store.usersByMobile.size());
        while (store.userById(u.uid) != null) u.uid = String.valueOf(Integer.parseInt(u.uid) + 1);
        u.mobile = phone;
        u.phone = phone;
        u.password = r.p("password").trim();
        u.inviteCode = invite.isEmpty() ? "" : validInviteCode(invite);
        store.usersByMobile.put(phone, u);
        return Json.ok(Json.obj("token", store.issueToken(u)));
    }

    private static void checkNewPassword(Req r) {
        String pwd = r.p("password").trim();
        if (!pwd.matches(PASSWORD)) throw Json.fail(1, "The password must be 6 to 20 letters, digits or symbols");
        if (!pwd.equals(r.p("repassword").trim())) throw Json.fail(1, "The two passwords do not match");
    }

    /** Base info after registration: shop_name, real_name, region ids (may be ""), address. */
    JsonObject updateInfo(Req r) {
        Model.User u = user(r);
        String shop = r.p("shop_name").trim(), name = r.p("real_name").trim();
        if (shop.isEmpty()) throw Json.fail(1, "Please enter the shop name");
        if (name.isEmpty()) throw Json.fail(1, "Please enter your name");
        u.shopName = shop;
        u.realName = name;
        u.province = r.p("province").trim();
        u.city = r.p("city").trim();
        u.area = r.p("area").trim();
        u.address = r.p("address").trim();
        return Json.ok("Saved", new JsonObject());
    }

    // ---- passwords ----

    JsonObject forgetAuthCode(Req r) {
        String phone = r.p("telephone").trim();
        if (!phone.matches(MOBILE)) throw Json.fail(1, "Please enter a valid mobile number");
        if (store.userByMobile(phone) == null) throw Json.fail(1, "This phone number is not registered");
        store.issueSmsCode("forget", phone);
        return Json.ok("The code has been sent", new JsonObject());
    }

    /** Resets the password with the SMS code; the user's tokens are revoked. */
    JsonObject forgetPasswd(Req r) {
        String phone = r.p("username").trim();
        Model.User u = store.userByMobile(phone);
        if (u == null) throw Json.fail(1, "This phone number is not registered");
        checkNewPassword(r);
        if (!store.takeSmsCode("forget", phone, r.p("authcode").trim())) throw Json.fail(1, "The verification code is wrong");
        u.password = r.p("password").trim();
        store.revokeTokens(u.uid);
        return Json.ok("Your password has been reset", new JsonObject());
    }

    JsonObject modifyPasswd(Req r) {
        Model.User u = user(r);
        if (!u.password.equals(r.p("oldpassword").trim())) throw Json.fail(1, "The current password is wrong");
        checkNewPassword(r);
        u.password = r.p("password").trim();
        return Json.ok("Password changed", new JsonObject());
    }

    /** content, contact → kept with the sender (when logged in) and the date. */
    JsonObject suggest(Req r) {
        String content = r.p("content").trim();
        if (content.isEmpty()) throw Json.fail(1, "Please enter your feedback");
        Model.User u = r.token().isEmpty() ? null : store.userForToken(r.token());
        store.feedback.add(new String[] {u == null ? "" : u.uid, content, r.p("contact").trim(), Store.now()});
        return Json.ok("Thank you for your feedback", new JsonObject());
    }

    // ---- dealer profile ----

    /** The app sends " " for an empty field. */
    private static String field(Req r, String name) {
        return r.p(name).trim();
    }

    /** Dealer profile edit; user/info then shows what was saved. */
    JsonObject update(Req r) {
        Model.User u = user(r);
        String shop = field(r, "shop_name"), name = field(r, "real_name"), email = field(r, "email");
        String sale = field(r, "sale_per_month");
        if (shop.isEmpty()) throw Json.fail(1, "Please enter the shop name");
        if (name.isEmpty()) throw Json.fail(1, "Please enter your name");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Json.fail(1, "Please enter a valid email address");
        if (!sale.isEmpty() && !isPreSale(sale)) throw Json.fail(1, "Please choose the monthly sales");
        List<String> business = new ArrayList<>();
        // business is a comma list of category ids. Non-numbers, unknown ids and repeats are
        // dropped, so "3, x,3,99" keeps only 3 when 3 is a category and 99 is not.
        for (String id : field(r, "business").split(",")) {
            try {
                if (store.category(Integer.parseInt(id.trim())) != null && !business.contains(id.trim())) business.add(id.trim());
            } catch (NumberFormatException ignored) {
                // not a category id
            }
        }
        u.shopName = shop;
        u.realName = name;
        u.email = email;
        u.phone = field(r, "phone");
        u.province = field(r, "province");
        u.city = field(r, "city");
        u.area = field(r, "area");
        u.address = field(r, "address");
        u.salePerMonth = sale;
        u.business = String.join(",", business);
        // face changes only when the request sends it, so a save without it keeps the current
        // image.
        if (r.has("face")) u.face = field(r, "face");
        return Json.ok("Profile saved", new JsonObject());
    }

    private boolean isPreSale(String itemId) {
        JsonElement items = store.dict.get("shopPreSale");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) return true;
            }
        }
        return false;
    }

    /** Dealer profile as user/update keeps it, plus mobile, face_url and region names. */
    JsonObject info(Req r) {
        Model.User u = user(r);
        return Json.ok(Json.obj("uid", u.uid, "mobile", u.mobile, "face", u.face, "face_url", r.url(u.face),
                "shop_name", u.shopName, "real_name", u.realName, "phone", u.phone, "email", u.email,
                "province", u.province, "city", u.city, "area", u.area,
                "province_name", store.regionName(u.province), "city_name", store.regionName(u.city),
                "area_name", store.regionName(u.area), "address", u.address,
                "sale_per_month", u.salePerMonth, "business", u.business, "user_level", u.userLevel));
    }

    // ---- upload ----

    static final int MAX_UPLOAD = 5 * 1024 * 1024;

    /**
     * {img-process}/postImg/store/: imgType user@avator | user@idcard, files uploadImgs[] (1–2) →
     * [{"img_url","local_file"}] in upload order; the bytes are served back at img_url.
     */
    JsonObject upload(Req r) {
        String type = r.p("imgType").trim();
        if (!type.equals("user@avator") && !type.equals("user@idcard")) throw Json.fail(1, "Unknown image type");
        List<Multipart.FilePart> files = r.files("uploadImgs[]");
        if (files.isEmpty() || files.size() > 2) throw Json.fail(1, "Please choose one or two images");
        JsonArray out = new JsonArray();
        for (Multipart.FilePart f : files) {
            // Every file is checked before any is stored, so one empty or oversized file leaves
            // Store.uploads unchanged.
            if (f.bytes().length == 0 || f.bytes().length > MAX_UPLOAD) throw Json.fail(1, "The image is empty or larger than 5 MB");
        }
        for (Multipart.FilePart f : files) {
            String fn = f.filename().toLowerCase(Locale.ROOT);
            // The extension is kept only for known image types: "Photo.PNG" gives png, and
            // "scan.bmp" gives jpg.
            String ext = fn.matches(".*\\.(jpe?g|png|gif|webp)") ? fn.substring(fn.lastIndexOf('.') + 1) : "jpg";
            String name = "up-" + store.nextId() + "." + ext;
            store.uploads.put(name, f.bytes());
            out.add(Json.obj("img_url", r.url("img/" + name), "local_file", "img/" + name));
        }
        return Json.ok(out);
    }
}
