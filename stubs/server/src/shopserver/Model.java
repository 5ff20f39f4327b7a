// Stand-in for the app's shop back end: the records the stand-in keeps in memory.
// Field names map to the seed file's snake_case keys (goodsId <-> goods_id).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Model {
    private Model() {}

    /** A trade mode: 1 general trade, 2 direct mail, 3 bonded; minAmount = least checked cart amount to check out. */
    static final class ModeInfo {
        int modeId;
        String modeName = "";
        String modeColor = "";
        String warehouseName = "";
        double minAmount;
        String notice = "";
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

    /** A promotion (home action type 8): its goods. */
    static final class Ad {
        int adId;
        String title = "";
        List<String> goodsIds = new ArrayList<>();
    }

    /** A cart line of a user; unique per (goods, mode). The pending buy-now line has cartId 0. */
    static final class CartLine {
        int cartId;
        String uid = "";
        String goodsId = "";
        int modeId;
        int goodsNum;
        int isChecked = 1;
    }

    /** One ordered line, a snapshot of the goods when ordered. */
    static final class OrderLine {
        String goodsId = "";
        String goodsSn = "";
        String goodsTitle = "";
        String goodsImg = "";
        String goodsUnit = "";
        int modeId;
        int goodsNum;
        double salePrice;
    }

    /** A parcel sent for an order: which goods it holds. */
    static final class Parcel {
        String expressName = "";
        String trackingNumber = "";
        String shippedAt = "";
        List<String> goodsIds = new ArrayList<>();
    }

    /** Where an order is handed over: consignee snapshot, or a pickup store (storeAddress non-null). */
    static final class OrderAddress {
        String consignee = "";
        String phone = "";
        String addressFull = "";
        String idCard = "";
    }

    /** Order statuses: 0 unpaid, 1 paid, 2 shipped, 3/4/12 finished, 11 cancelled, 13 awaiting pickup. */
    static final class Order {
        String orderId = "";
        String orderSn = "";
        String uid = "";
        int orderStatus;
        List<Integer> modeIds = new ArrayList<>();
        List<OrderLine> lines = new ArrayList<>();
        double goodsAmount;
        double shipping;
        double tariff;
        double saving;
        String couponCode = "";
        String leaveMessage = "";
        OrderAddress address = new OrderAddress();
        Map<String, String> storeAddress; // pickup store, or null
        List<Parcel> parcels = new ArrayList<>();
        String createDate = "";
        String payDate = "";
        String shippingDate = "";
        String receiverDate = "";
        String cancelDate = "";

        double pay() {
            return Math.max(0, Store.round2(goodsAmount + shipping + tariff - saving));
        }
    }

    static final class Address {
        String addressId = "";
        String uid = "";
        String consignee = "";
        String phone = "";
        String province = "";
        String city = "";
        String area = "";
        String addressDetail = "";
        String idCard = "";
        String cardImgFront = ""; // stored path from the upload
        String cardImgBack = "";
        int defaultAddress;
    }

    /** A coupon as issued: claimable by code; amountLimit = least goods amount it applies to. */
    static final class Coupon {
        String code = "";
        String name = "";
        String summary = "";
        String description = "";
        double amountLimit;
        double minusAmount;
        String startTime = "";
        String endTime = "";
        String distribution = "";
    }

    /** A coupon a user holds; status 1 usable, 2 used (3 expired is derived from endTime). */
    static final class UserCoupon {
        String id = "";
        String uid = "";
        String code = "";
        String getTime = "";
        String useTime = "";
        int status = 1;
    }
}
