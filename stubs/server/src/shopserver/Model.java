// Stand-in for the app's shop back end: the records the stand-in keeps in memory.
// Field names map to the seed file's snake_case keys (goodsId <-> goods_id).
package shopserver;

import java.util.ArrayList;
import java.util.List;

final class Model {
    private Model() {}

    /** A trade mode: 1 general trade, 2 direct mail, 3 bonded. */
    static final class ModeInfo {
        int modeId;
        String modeName = "";
        String modeColor = "";
    }

    static final class Category {
        int cateId;
        String cateName = "";
        int catePid; // 0 = top level
        String cateImg = "";
    }

    static final class Brand {
        int brandId;
        String brandCode = "";
        String brandName = "";
        String logo = "";
        int countryId;
    }

    static final class Country {
        int countryId;
        String countryName = "";
        String flagUri = "";
    }

    /** One mode a goods item is sold in, with its price and stock. */
    static final class GoodsMode {
        int modeId;
        double salePrice;
        String priceType = "vip";
        int storeNum;
        double tariff;
        String tariffDesc = "";
        double shipping;
    }

    static final class Goods {
        String goodsId = "";
        String goodsSn = "";
        String goodsTitle = "";
        List<String> goodsImg = new ArrayList<>();
        String goodsDesc = "";
        String marketPrice = "0.00";
        String goodsUnit = "";
        int saleBaseNum = 1;
        int saleChangeNum = 1;
        int defaultMode = 1;
        double shipping;
        int isSale = 1;
        int isSoldOut;
        double minLimitAmount;
        String remark = "";
        int cateId;
        int brandId;
        int countryId;
        int soldNums;
        String createdAt = "";
        List<GoodsMode> modeData = new ArrayList<>();
    }

    static final class Region {
        int regionId;
        String regionName = "";
        List<Region> children = new ArrayList<>();
    }

    /** A dealer account. {@code mobile} is the login phone; {@code phone} the contact phone of the profile. */
    static final class User {
        String uid = "";
        String mobile = "";
        String password = "";
        String inviteCode = "";
        String shopName = "";
        String realName = "";
        String face = ""; // stored path, e.g. "img/face-10001.png"
        String email = "";
        String phone = "";
        String province = "";
        String city = "";
        String area = "";
        String address = "";
        String salePerMonth = "";
        String business = "";
        int userLevel = 1;
    }

    /** An issued token and whom it belongs to. */
    record Session(String token, String uid, long exp) {}

    /** An order; only what user/center counts so far. */
    static final class Order {
        String orderId = "";
        String uid = "";
        int orderStatus;
    }
}
