// Stand-in for the app's shop back end: delivery address endpoints.
// A user has at most one default address; the first one added becomes it.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Address endpoints over Store.addresses, filtered per user through addressesOf. select and delete
 * answer the refreshed list, while add and update answer only a message.
 */
final class AddressApi extends Api {
    static final int MAX_ADDRESSES = 20;

    AddressApi(Store store) {
        super(store);
    }

    @Override
    void register(Router r) {
        r.get("consignee/list", this::list);
        r.post("consignee/select", this::select);
        r.post("consignee/delete", this::delete);
        r.post("consignee/add", this::add);
        r.post("consignee/update", this::update);
    }

    private JsonObject addressList(Req r, Model.User u) {
        JsonArray list = new JsonArray();
        for (Model.Address a : store.addressesOf(u.uid)) list.add(address(r, a));
        return Json.ok(Json.obj("address_lists", list));
    }

    private Model.Address find(Req r, Model.User u) {
        for (Model.Address a : store.addressesOf(u.uid)) if (a.addressId.equals(r.p("address_id").trim())) return a;
        throw Json.fail(1, "This address does not exist");
    }

    JsonObject list(Req r) {
        return addressList(r, user(r));
    }

    /** Makes address_id the only default; answers the list. */
    JsonObject select(Req r) {
        Model.User u = user(r);
        Model.Address chosen = find(r, u);
        for (Model.Address a : store.addressesOf(u.uid)) a.defaultAddress = a == chosen ? 1 : 0;
        return addressList(r, u);
    }

    /** Removes address_id (a removed default passes to the first remaining one); answers the list. */
    JsonObject delete(Req r) {
        Model.User u = user(r);
        Model.Address gone = find(r, u);
        store.addresses.remove(gone);
        // The list is read again after the removal, so the default passes to the first remaining
        // address, or to none when the list is now empty.
        if (gone.defaultAddress == 1 && !store.addressesOf(u.uid).isEmpty()) store.addressesOf(u.uid).get(0).defaultAddress = 1;
        return addressList(r, u);
    }

    JsonObject add(Req r) {
        Model.User u = user(r);
        if (store.addressesOf(u.uid).size() >= MAX_ADDRESSES) throw Json.fail(1, "You can keep at most " + MAX_ADDRESSES + " addresses");
        Model.Address a = new Model.Address();
        fill(r, a);
        a.addressId = store.nextId();
        a.uid = u.uid;
        a.defaultAddress = store.addressesOf(u.uid).isEmpty() ? 1 : 0;
        store.addresses.add(a);
        return Json.ok("Address saved", new JsonObject());
    }

    JsonObject update(Req r) {
        Model.User u = user(r);
        fill(r, find(r, u));
        return Json.ok("Address saved", new JsonObject());
    }

    /** Checks the form, then copies it into the address (nothing is changed on a failure). */
    private void fill(Req r, Model.Address a) {
        String name = r.p("consignee").trim(), phone = r.p("phone").trim(), detail = r.p("address_detail").trim();
        String card = r.p("id_card").trim(), province = r.p("province").trim();
        if (name.isEmpty()) throw Json.fail(1, "Please enter the consignee's name");
        if (!phone.matches(AccountApi.MOBILE)) throw Json.fail(1, "Please enter a valid mobile number");
        if (store.regionName(province).isEmpty()) throw Json.fail(1, "Please choose the region");
        if (detail.length() < 5) throw Json.fail(1, "Please enter the street address (at least 5 characters)");
        if (!card.isEmpty() && !card.matches("\\d{17}[\\dXx]|\\d{15}")) throw Json.fail(1, "Please enter a valid ID card number");
        a.consignee = name;
        a.phone = phone;
        a.addressDetail = detail;
        a.idCard = card.toUpperCase();
        a.province = province;
        a.city = r.p("city").trim();
        a.area = r.p("area").trim();
        a.cardImgFront = r.p("card_img_front").trim();
        a.cardImgBack = r.p("card_img_back").trim();
    }
}
