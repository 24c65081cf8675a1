package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in for the app: the calls beyond shopping. Each group of
 * calls lives in its own class; this one registers them and makes the orders they share (one
 * goods line at a price the stand-in sets, unpaid until a test calls /admin/pay).
 */
public final class ServiceGroups {

    private ServiceGroups() {
    }

    public static void register(Dispatcher d, final Data data) {
        Sales.register(d, data);
        Auctions.register(d, data);
        Wallet.register(d, data);
        Stores.register(d, data);
        Messages.register(d, data);
        Logs.register(d, data);
        MyShop.register(d, data);
        Play.register(d, data);
        Vip.register(d, data);
        Gold.register(d, data);
        Recharge.register(d, data);
        Points.register(d, data);
        Finance.register(d, data);
        Social.register(d, data);
        Bounty.register(d, data);
        Credit.register(d, data);
        Orange.register(d, data);
        Vopen.register(d, data);
        Offline.register(d, data);
        Annual.register(d, data);
        Arms.register(d, data);
    }

    /**
     * An unpaid order of one line, kept with the shop's orders so /admin/pay and the order list
     * see it. The price comes from the caller (auction, points goods, recharge, membership ...),
     * never from the request. A null address means a virtual order.
     */
    static Map<String, Object> makeOrder(Data data, String user, Map<String, Object> g, Map<String, Object> p, String name,
                                         double price, int num, Map<String, Object> address, int type) {
        long orderId = data.nextId("orders", "orderid", 100000);
        String orderNo = "D" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + orderId;
        double amount = Data.money(price * num);
        Map<String, Object> line = Reply.map("products_id", p == null ? "" : Data.str(p.get("id")),
                "goods_id", g == null ? "" : Data.str(g.get("good_id")), "strgoods_id", g == null ? "" : Data.str(g.get("good_id")),
                "name", name, "img", g == null ? "" : g.get("img_url"), "real_price", price,
                "market_price", p == null ? price : Data.toDouble(p.get("market_price"), price), "goods_nums", num,
                "vendor_id", g == null ? "" : Data.str(g.get("vendor_id")), "goods_array", Goods.specObject(p),
                "is_gifts", 0, "is_virtual", address == null ? 1 : 0, "goods_type", String.valueOf(type), "is_addcart", 0);
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("orderid", orderId);
        o.put("order_no", orderNo);
        o.put("zpay_orderid", "P" + orderId);
        o.put("user_id", Data.toLong(user, 0));
        o.put("sellerid", Data.toLong(user, 0));
        o.put("type", type);
        o.put("status", 1);
        o.put("state", 1);
        o.put("pay_status", 0);
        o.put("distribution_status", 0);
        o.put("create_time", Data.now());
        if (address != null) {
            o.put("accept_name", address.get("accept_name"));
            o.put("mobile", address.get("mobile"));
            o.put("province", Data.str(address.get("province")));
            o.put("city", Data.str(address.get("city")));
            o.put("area", Data.str(address.get("area")));
            o.put("address", Shopping.fullAddress(data, address));
            Shopping.streetAndNames(data, o, address);
        }
        o.put("takeself", 0);
        o.put("payable_amount", amount);
        o.put("zgoods_cost_amount", amount);
        o.put("payable_freight", 0.0);
        o.put("payoff_amount", 0.0);
        o.put("order_amount", amount);
        o.put("payment_amount", 0.0);
        o.put("goods", new ArrayList<Object>(Reply.list(line)));
        o.put("vendor", new ArrayList<Object>());
        o.put("pay", new ArrayList<Object>());
        data.list("orders").add(o);
        if (p != null) {
            p.put("store_nums", Data.toLong(p.get("store_nums"), 0) - num);
        }
        Main.log("order " + orderNo + " (" + name + ") made for user " + user + ": " + amount + " (unpaid)");
        return o;
    }

    /** The user's address with this id, or the default one when the id is empty. */
    static Map<String, Object> address(Data data, String user, String id) {
        Map<String, Object> found = null;
        for (Map<String, Object> a : data.filter("addresses", "user_id", user)) {
            if (id.isEmpty() ? Data.toLong(a.get("default"), 0) == 1 : id.equals(Data.str(a.get("id")))) {
                found = a;
            }
        }
        return found;
    }

    /** A time as the app's DateUtils.parseTimestampMillis reads it: "/Date(millis)/". */
    static String jsonDate(long millis) {
        return "/Date(" + millis + ")/";
    }

    /** "yyyy-MM-dd HH:mm:ss" to millis (0 when it does not parse). */
    static long millis(Object time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Data.str(time)).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * Pay parameters of an unpaid order for the pay SDK stand-ins (as the cashier's PayOrderInfo
     * gives them), for the channels the data file marks "sdk". The payment never completes here.
     */
    static Object payJson(Data data, Map<String, Object> o, String paymentId) {
        if (Data.toLong(o.get("status"), 0) != 1) {
            return Reply.fail("0001", "订单已支付或已关闭");
        }
        Map<String, Object> ch = data.find("pay_channels", "payment_id", paymentId);
        if (ch == null || !Data.toBool(ch.get("sdk"))) {
            return Reply.fail("0001", "该支付方式暂不可用");
        }
        String nonce = data.code(16);
        Map<String, Object> pay = Reply.map("appid", "STUB_APP", "partnerid", "STUB_PARTNER",
                "prepayid", "stub_" + o.get("zpay_orderid") + "_" + nonce, "noncestr", nonce,
                "package", "Sign=WXPay", "mpackage", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Data.md5(o.get("zpay_orderid") + nonce).toUpperCase(), "out_trade_no", o.get("zpay_orderid"),
                "total_fee", Data.money2(Data.toDouble(o.get("order_amount"), 0)));
        data.list("pay_attempts").add(Reply.map("order_no", o.get("order_no"), "payment_id", paymentId, "time", Data.now()));
        return Reply.ok(Json.write(pay));
    }

    static boolean paid(Map<String, Object> order) {
        return order != null && Data.toLong(order.get("status"), 0) == 2;
    }
}
