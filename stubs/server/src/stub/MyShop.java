package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the user's own shop (GoodsWebService getMainShowGoods, field
 * goodAction). The shop's settings live on the user record (shop_name, shop_logo, announcement,
 * is_default, profit_type, profit_value); the goods put in it are kept in "shop_goods" (state 0 on
 * sale, 2 off the shelf) with the shop's price of each product, which must lie between the
 * product's sell price and its market price. Covers get_seller, set_seller, get_paper_img and
 * set_paper_img (the stock shop signs), the shop's customers (OrderService GetUserInfo), getgood_specs,
 * addgood_seller, getgood_seller, setgood_pricestate ("2" takes off the shelf, "1" deletes), one_key,
 * get_share_price (the shop's lowest price of a goods) and getcart_info (the cart by vendor).
 * The shop's orders are the orders whose shop_code is the user's id; get_rebate_order_detail shows
 * one with its state code and commission ("share_earn" rate), and set_taobao_order_no records an outside order
 * number to claim a rebate for ("rebate_claims").
 */
public final class MyShop {

    private MyShop() {
    }

    public static void register(Dispatcher d, final Data data) {
        Dispatcher.Handler seller = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            int all = 0;
            int done = 0;
            int closed = 0;
            int toReceive = 0;
            int unpaid = 0;
            int toSend = 0;
            double sales = 0;
            List<String> clients = new ArrayList<String>();
            for (Map<String, Object> o : shopOrders(data, r.sellerId())) {
                long st = Data.toLong(o.get("status"), 0);
                all++;
                if (st == 1) {
                    unpaid++;
                } else if (st == 2 && Data.toLong(o.get("distribution_status"), 0) == 0) {
                    toSend++;
                } else if (st == 2) {
                    toReceive++;
                } else if (st == 3) {
                    closed++;
                } else if (st == 5) {
                    done++;
                }
                if (st == 2 || st == 5) {
                    sales += Data.toDouble(o.get("order_amount"), 0);
                }
                if (!clients.contains(Data.str(o.get("user_id")))) {
                    clients.add(Data.str(o.get("user_id")));
                }
            }
            Map<String, Object> shop = Reply.map("zshoplogo", Data.str(u.get("shop_logo")), "zshop_name", Data.str(u.get("shop_name")),
                    "shop_name", Data.str(u.get("shop_name")), "paper_img", Data.str(u.get("paper_img")),
                    "zannouncement", Data.str(u.get("announcement")), "visitors", Data.str(Data.toLong(u.get("shop_visitors"), 0)),
                    "salenum", Data.money2(sales), "clientnum", String.valueOf(clients.size()),
                    "add_selling_num", String.valueOf(onSale(data, r.sellerId())), "goodsnum", String.valueOf(onSale(data, r.sellerId())),
                    "accomplishorder", String.valueOf(done), "allorder", String.valueOf(all), "closeOrder", String.valueOf(closed),
                    "consignmentOrder", String.valueOf(toReceive), "obligationOrder", String.valueOf(unpaid),
                    "SendgoodsOrder", String.valueOf(toSend), "is_default", Data.str(u.get("is_default")).isEmpty() ? "0" : Data.str(u.get("is_default")),
                    "profit_type", Data.str(u.get("profit_type")), "profit_value", Data.str(u.get("profit_value")),
                    "pricing_strategy", Data.str(u.get("pricing_strategy")));
            return Reply.ok(Reply.list(shop));
        };
        // the put-away, shop settings and goods edit screens ask the goods service and read 成功;
        // the shop console asks the seller service and takes an empty Message as success
        d.on(":get_seller", seller);
        d.on("SellerService.asmx/getMainShowGoods:get_seller", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> reply = (Map<String, Object>) seller.handle(r);
            return Reply.OK.equals(reply.get("Code")) ? Reply.okMsg("", reply.get("Data")) : reply;
        });
        d.on(":set_seller", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "数据错误");
            }
            if (r.has("zshop_name")) {
                u.put("shop_name", r.str("zshop_name"));
            }
            if (r.has("zannouncement")) {
                u.put("announcement", r.str("zannouncement"));
            }
            if (r.has("zshoplogo")) {
                u.put("shop_logo", r.str("zshoplogo"));
            }
            if (r.has("is_default")) {
                u.put("is_default", r.str("is_default"));
                u.put("profit_type", "1".equals(r.str("is_default")) ? r.str("profit_type") : "");
                u.put("profit_value", "1".equals(r.str("is_default")) ? r.str("profit_value") : "");
            }
            if (r.has("pricing_strategy")) {
                u.put("pricing_strategy", r.str("pricing_strategy"));
            }
            return Reply.ok(null);
        });
        // the stock shop signs to choose from, and the one the shop takes
        d.on(":get_paper_img", r -> Reply.ok(Reply.list(data.serverRoot + "/img/sign1_600x200.png",
                data.serverRoot + "/img/sign2_600x200.png")));
        d.on(":set_paper_img", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "数据错误");
            }
            u.put("paper_img", data.serverRoot + "/img/" + r.str("papername"));
            return Reply.ok(null);
        });
        d.on("OrderService.asmx/GetUserInfo", r -> {
            // the shop's customers: the buyers of its paid or finished orders, page dataFrom of dataLength
            double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
            Map<String, Map<String, Object>> buyers = new java.util.LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> o : shopOrders(data, r.sellerId())) {
                long st = Data.toLong(o.get("status"), 0);
                Map<String, Object> u = data.user(Data.str(o.get("user_id")));
                if ((st == 2 || st == 5) && u != null) {
                    Map<String, Object> c = buyers.get(Data.str(o.get("user_id")));
                    if (c == null) {
                        c = Reply.map("id", Data.str(o.get("user_id")), "head_ico", Data.str(u.get("logo_url")), "username",
                                Data.str(u.get("nick_name")), "mobile", Data.str(u.get("mobile")), "note", "", "province",
                                Data.str(o.get("province")), "city", Data.str(o.get("city")), "area", Data.str(o.get("area")),
                                "address", Data.str(o.get("address")), "order_count", 0, "order_amount", 0.0);
                        buyers.put(Data.str(o.get("user_id")), c);
                    }
                    c.put("order_count", (Integer) c.get("order_count") + 1);
                    c.put("order_amount", (Double) c.get("order_amount") + Data.toDouble(o.get("order_amount"), 0));
                }
            }
            List<Object> out = new ArrayList<Object>();
            int size = Math.max(1, r.integer("dataLength", 10));
            int from = (Math.max(1, r.integer("dataFrom", 1)) - 1) * size;
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(buyers.values());
            for (int i = from; i < all.size() && i < from + size; i++) {
                Map<String, Object> c = all.get(i);
                c.put("zorder_profits", Data.money2((Double) c.get("order_amount") * rate / 100));
                c.put("order_count", String.valueOf(c.get("order_count")));
                c.put("order_amount", Data.money2((Double) c.get("order_amount")));
                out.add(c);
            }
            return Reply.ok(out);
        });
        d.on(":getgood_specs", r -> {
            Map<String, Object> g = data.goods(r.str("good_id", "goods_id"));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "数据错误");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : data.products(g)) {
                double sell = Data.toDouble(p.get("sell_price"), 0);
                out.add(Reply.map("product_id", Data.str(p.get("id")), "product_no", Data.str(p.get("products_no")),
                        "spec", Goods.specText(p), "sell_price", Data.money2(shopPrice(data, r.sellerId(), p)),
                        "cost_price", Data.money2(sell), "good_store", Data.str(p.get("store_nums")),
                        "market_price", Data.money2(Data.toDouble(p.get("market_price"), sell)),
                        "ztag_price_min", Data.money2(sell), "ztag_price_max", Data.money2(Data.toDouble(p.get("market_price"), sell))));
            }
            return Reply.ok(out);
        });
        d.on(":addgood_seller", r -> {
            String user = r.sellerId();
            Map<String, Object> g = data.goods(r.str("goods_id"));
            if (data.user(user) == null || g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "数据错误");
            }
            List<Object> prices = new ArrayList<Object>();
            for (Object o : r.get("products") instanceof List ? (List<?>) r.get("products") : new ArrayList<Object>()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> in = (Map<String, Object>) o;
                Map<String, Object> p = data.product(Data.toLong(in.get("products_id"), -1));
                if (p == null || data.goodsOfProduct(Data.toLong(in.get("products_id"), -1)) != g) {
                    return Reply.fail("0001", "规格不存在");
                }
                double price = Data.toDouble(in.get("price"), 0);
                double min = Data.toDouble(p.get("sell_price"), 0);
                double max = Data.toDouble(p.get("market_price"), min);
                if (price < min - 0.001 || price > max + 0.001) {
                    return Reply.fail("0001", "价格须在 " + Data.money2(min) + " 至 " + Data.money2(max) + " 之间");
                }
                prices.add(Reply.map("products_id", Data.str(p.get("id")), "price", Data.money(price)));
            }
            Map<String, Object> item = shelve(data, user, g);
            if (!prices.isEmpty()) {
                item.put("prices", prices);
            }
            return Reply.ok(Data.str(item.get("commend_id")));
        });
        d.on(":getgood_seller", r -> {
            String user = r.sellerId();
            String state = r.str("state").isEmpty() ? "0" : r.str("state");
            String word = r.str("keyword");
            int from = Math.max(1, r.integer("dataFrom", 1));
            int size = Math.max(1, r.integer("dataLength", 10));
            List<Object> all = new ArrayList<Object>();
            for (Map<String, Object> item : data.filter("shop_goods", "seller_id", user)) {
                Map<String, Object> g = data.goods(Data.str(item.get("goods_id")));
                if (g == null || !state.equals(Data.str(item.get("state"))) || !word.isEmpty() && !Goods.matches(data, g, word)) {
                    continue;
                }
                Map<String, Object> cheapest = Goods.cheapest(data, g);
                double cost = Goods.price(data, g);
                double sell = cheapest == null ? cost : shopPrice(data, user, cheapest);
                all.add(0, Reply.map("id", Data.str(g.get("good_id")), "img", g.get("img_url"), "profit", Data.money2(sell - cost),
                        "market_price", Data.money2(Data.toDouble(cheapest == null ? null : cheapest.get("market_price"), sell)),
                        "sell_price", Data.money2(sell), "name", g.get("good_name"), "store_nums", String.valueOf(Goods.stock(data, g)),
                        "sku", String.valueOf(data.products(g).size()), "min_sell", Data.money2(sell), "min_profit", "0.00",
                        "commend_id", Data.str(item.get("commend_id")), "price_type", item.get("prices") == null ? "0" : "1",
                        "zis_special_price", "0", "is_xg", "0", "is_virtual", "0", "sellnum", Data.str(g.get("sell_num"))));
            }
            List<Object> out = new ArrayList<Object>();
            for (int i = (from - 1) * size; i < all.size() && i < from * size; i++) {
                out.add(all.get(i));
            }
            return Reply.ok(out);
        });
        d.on(":get_rebate_order_detail", r -> {
            for (Map<String, Object> o : shopOrders(data, r.sellerId())) {
                if (r.str("order_no").equals(Data.str(o.get("order_no")))) {
                    return Reply.ok(rebateDetail(data, o));
                }
            }
            return Reply.fail("0001", "订单不存在");
        });
        // the rebate mall page (GetRebateConfig): its page, and whether it offers the button that
        // opens the order-number dialog, titled with the picture buttn_open_url names
        d.on(":get_rebate_config", r -> Reply.ok(data.object("config").get("rebate_mall")));
        d.on(":set_taobao_order_no", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String no = r.str("order_no");
            if (!no.matches("\\d{10,20}")) {
                return Reply.fail("0001", "请输入正确的订单号");
            }
            if (data.find("rebate_claims", "order_no", no) != null) {
                return Reply.fail("0001", "该订单号已提交过");
            }
            data.list("rebate_claims").add(Reply.map("seller_id", r.sellerId(), "order_no", no, "state", "0", "time", Data.now()));
            return Reply.okMsg("提交成功，返利将在订单确认后发放", null);
        });
        d.on(":get_share_price", r -> {
            Map<String, Object> g = data.goods(r.str("goods_id"));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "数据错误");
            }
            double min = Double.MAX_VALUE;
            for (Map<String, Object> p : data.products(g)) {
                min = Math.min(min, shopPrice(data, r.sellerId(), p));
            }
            return Reply.ok(min == Double.MAX_VALUE ? null : Data.money2(min));
        });
        d.on(":getcart_info", r -> {
            // the cart by vendor, each line as the older goods pages read it (cart count badge)
            String user = r.str("user_id", "seller_id");
            Map<String, Object> u = data.user(user);
            if (u == null) {
                return Reply.fail("0001", "数据错误");
            }
            Map<String, List<Object>> byVendor = new java.util.LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> c : data.filter("carts", "user_id", user)) {
                Map<String, Object> p = data.product(Data.toLong(c.get("products_id"), 0));
                Map<String, Object> g = data.goodsOfProduct(Data.toLong(c.get("products_id"), 0));
                if (p == null || g == null) {
                    continue;
                }
                String vid = Data.str(g.get("vendor_id"));
                Map<String, Object> v = data.vendor(vid);
                if (!byVendor.containsKey(vid)) {
                    byVendor.put(vid, new ArrayList<Object>());
                }
                double sell = Data.toDouble(p.get("sell_price"), 0);
                byVendor.get(vid).add(Reply.map("Id", Data.str(c.get("Id")), "userid", user, "usertype", "0",
                        "goods_id", Data.str(g.get("good_id")), "products_id", Data.str(p.get("id")), "number", Data.str(c.get("number")),
                        "products_no", Data.str(p.get("products_no")), "market_price", Data.money2(Data.toDouble(p.get("market_price"), sell)),
                        "sell_price", Data.money2(sell), "cost_price", Data.money2(sell), "store_nums", Data.str(p.get("store_nums")),
                        "name", g.get("good_name"), "img", g.get("img_url"), "vendor_id", vid,
                        "logo", v == null ? "" : Data.str(v.get("vendor_logo")), "nick_name", v == null ? "" : Data.str(v.get("vendor_name")),
                        "spec_array", Goods.specArray(p)));
            }
            return Reply.ok(byVendor.isEmpty() ? null : new ArrayList<Object>(byVendor.values()));
        });
        // the goods list's batch actions on the goods on sale ("goods": their ids, none for all):
        // state 1 deletes, 2 takes off the shelf, 99 recommends (commend_id 4, as the list marks it);
        // state 0 puts the listed goods on sale in the shop (the micro arms' 一键上架)
        d.on(":one_key", r -> {
            List<String> ids = new ArrayList<String>();
            for (Object o : r.get("goods") instanceof List ? (List<?>) r.get("goods") : new ArrayList<Object>()) {
                ids.add(Data.str(o));
            }
            if ("0".equals(r.str("state"))) {
                List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
                for (String id : ids) {
                    Map<String, Object> g = data.goods(id);
                    if (g != null && Goods.onSale(g)) {
                        goods.add(g);
                    }
                }
                if (data.user(r.sellerId()) == null || goods.isEmpty()) {
                    return Reply.fail("0001", "数据错误");
                }
                for (Map<String, Object> g : goods) {
                    shelve(data, r.sellerId(), g);
                }
                return Reply.ok(null);
            }
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : data.filter("shop_goods", "seller_id", r.sellerId())) {
                if ("0".equals(Data.str(item.get("state"))) && (ids.isEmpty() || ids.contains(Data.str(item.get("goods_id"))))) {
                    items.add(item);
                }
            }
            String state = r.str("state");
            if (items.isEmpty() || !"1".equals(state) && !"2".equals(state) && !"99".equals(state)) {
                return Reply.fail("0001", "数据错误");
            }
            for (Map<String, Object> item : items) {
                if ("1".equals(state)) {
                    data.list("shop_goods").remove(item);
                } else if ("2".equals(state)) {
                    item.put("state", "2");
                } else {
                    item.put("commend_id", "4");
                }
            }
            return Reply.ok(null);
        });
        d.on(":setgood_pricestate", r -> {
            Map<String, Object> item = shopItem(data, r.sellerId(), r.str("goods_id"));
            if (item == null || !r.str("com_id").isEmpty() && !r.str("com_id").equals(Data.str(item.get("commend_id")))) {
                return Reply.fail("0001", "数据错误");
            }
            if ("1".equals(r.str("state"))) {
                data.list("shop_goods").remove(item);
            } else if ("2".equals(r.str("state"))) {
                item.put("state", "2");
            } else {
                return Reply.fail("0001", "数据错误");
            }
            return Reply.ok(null);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rebateDetail(Data data, Map<String, Object> o) {
        double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
        List<Object> goods = new ArrayList<Object>();
        for (Object l : o.get("goods") instanceof List ? (List<Object>) o.get("goods") : new ArrayList<Object>()) {
            Map<String, Object> line = (Map<String, Object>) l;
            goods.add(Reply.map("name", line.get("name"), "img", line.get("img"), "goods_price", Data.toDouble(line.get("real_price"), 0),
                    "goods_nums", (int) Data.toLong(line.get("goods_nums"), 1)));
        }
        List<?> vendors = o.get("vendor") instanceof List ? (List<?>) o.get("vendor") : new ArrayList<Object>();
        Map<?, ?> v = vendors.isEmpty() ? null : (Map<?, ?>) vendors.get(0);
        double amount = Data.toDouble(o.get("order_amount"), 0);
        // the state as the rebate detail reads it: "7" unpaid, "2" paid, "6" completed, "8" cancelled before paying
        long st = Data.toLong(o.get("status"), 0);
        String state = st == 1 ? "7" : st == 2 ? "2" : st == 5 ? "6" : st == 3 ? "8" : "";
        boolean paid = ServiceGroups.paid(o) || st == 5;
        return Reply.map("orderInfo", Reply.map("order_no", o.get("order_no"), "order_status", state,
                "create_time", o.get("create_time"), "order_amount", amount, "commission", Data.money(amount * rate / 100)),
                "vendor", Reply.map("name", v == null ? "" : v.get("name"), "logo", v == null ? "" : v.get("logo")),
                "orderGood", goods, "payInfo", Reply.map("is_show", paid, "name", paid ? "已支付" : "未支付"));
    }

    static List<Map<String, Object>> shopOrders(Data data, String seller) {
        return data.filter("orders", "shop_code", seller);
    }

    private static int onSale(Data data, String seller) {
        int n = 0;
        for (Map<String, Object> item : data.filter("shop_goods", "seller_id", seller)) {
            n += "0".equals(Data.str(item.get("state"))) ? 1 : 0;
        }
        return n;
    }

    /** Whether the goods is on sale in the seller's shop. */
    static boolean onShelf(Data data, String seller, Map<String, Object> g) {
        Map<String, Object> item = shopItem(data, seller, Data.str(g.get("good_id")));
        return item != null && "0".equals(Data.str(item.get("state")));
    }

    /** Puts the goods on sale in the seller's shop (a new shop item where it has none). */
    private static Map<String, Object> shelve(Data data, String seller, Map<String, Object> g) {
        Map<String, Object> item = shopItem(data, seller, Data.str(g.get("good_id")));
        if (item == null) {
            item = Reply.map("commend_id", String.valueOf(data.nextId("shop_goods", "commend_id", 5000)), "seller_id", seller,
                    "goods_id", Data.str(g.get("good_id")), "create_time", Data.now());
            data.list("shop_goods").add(item);
        }
        item.put("state", "0");
        return item;
    }

    private static Map<String, Object> shopItem(Data data, String seller, String goodsId) {
        for (Map<String, Object> item : data.filter("shop_goods", "seller_id", seller)) {
            if (goodsId.equals(Data.str(item.get("goods_id")))) {
                return item;
            }
        }
        return null;
    }

    /** The shop's price of a product: its own when set, else the sell price raised by the shop's default markup. */
    @SuppressWarnings("unchecked")
    static double shopPrice(Data data, String seller, Map<String, Object> p) {
        Map<String, Object> g = data.goodsOfProduct(Data.toLong(p.get("id"), -1));
        Map<String, Object> item = g == null ? null : shopItem(data, seller, Data.str(g.get("good_id")));
        if (item != null && item.get("prices") instanceof List) {
            for (Map<String, Object> x : (List<Map<String, Object>>) item.get("prices")) {
                if (Data.str(p.get("id")).equals(Data.str(x.get("products_id")))) {
                    return Data.toDouble(x.get("price"), 0);
                }
            }
        }
        double sell = Data.toDouble(p.get("sell_price"), 0);
        Map<String, Object> u = data.user(seller);
        if (u != null && "1".equals(Data.str(u.get("is_default")))) {
            double v = Data.toDouble(u.get("profit_value"), 0);
            double raised = "2".equals(Data.str(u.get("profit_type"))) ? sell * (1 + v / 100) : sell + v;
            return Data.money(Math.min(raised, Data.toDouble(p.get("market_price"), raised)));
        }
        return sell;
    }
}
