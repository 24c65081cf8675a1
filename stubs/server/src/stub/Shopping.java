package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: cart, orders and addresses. The cart (ShoppingCartInfo:
 * getcart_prostage_info_v7, addcart_info, update_cart, delcart_info), the order confirm
 * (get_order_account, get_FreightVendorGoods, InsertOrderInfo), my orders (GetOrderInfov7,
 * cancelorder_info, del_order, CompleteOrderInfo) and the address book (MainAddress:
 * getuser_address, adduser_address, updateuser_address, deluser_address). Prices, freight and
 * totals are computed here from the goods in the data file, never taken from the request.
 * <p>
 * Order status as the app reads it: status 1 unpaid, 2 paid (distribution_status 0 to ship,
 * 1 shipped), 3 cancelled, 5 completed. Orders stay unpaid until a test calls /admin/pay.
 */
public final class Shopping {

    private Shopping() {
    }

    public static void register(Dispatcher d, final Data data) {
        // ---- cart ----
        // the older cart screen asks for the same cart by its own action name
        d.on("", new String[]{"getcart_prostage_info_v7", "getcart_prostage_info_version117"}, r -> {
            String user = r.str("user_id", "seller_id");
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(cart(data, user));
        });
        // the gifts of the vendors named (comma separated) for their order amounts
        d.on(":get_gifts_goods_list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (String vid : r.str("vendor_id").split(",")) {
                List<Object> goods = new ArrayList<Object>();
                fullGifts(data, vid, goods);
                out.add(Reply.map("vendor_id", vid, "goods_list", goods));
            }
            return Reply.ok(out);
        });
        // the gifts the user has won in activities, kept in the cart beside the goods
        d.on(":get_activity_gifts_goods_list", r -> Reply.ok(data.filter("activity_gifts", "seller_id", r.sellerId())));
        d.on(":addcart_info", r -> {
            String user = r.str("user_id", "seller_id");
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            long pid = r.num("products_id", 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (p == null || g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            int num = Math.max(1, r.integer("goods_nums", 1));
            Map<String, Object> item = null;
            for (Map<String, Object> c : data.filter("carts", "user_id", user)) {
                if (Data.toLong(c.get("products_id"), 0) == pid) {
                    item = c;
                }
            }
            int total = num + (item == null ? 0 : (int) Data.toLong(item.get("number"), 0));
            if (total > Data.toLong(p.get("store_nums"), 0)) {
                return Reply.fail("0001", "库存不足");
            }
            if (item == null) {
                item = Reply.map("Id", data.nextId("carts", "Id", 0), "user_id", user, "products_id", pid,
                        "goods_id", Data.str(g.get("good_id")), "vendor_id", Data.str(g.get("vendor_id")), "number", 0,
                        "add_price", Data.toDouble(p.get("sell_price"), 0));
                data.list("carts").add(item);
            }
            item.put("number", total);
            item.put("updatetime", Data.now());
            return Reply.okMsg("加入购物车成功", cartCount(data, user));
        });
        d.on(":update_cart", r -> {
            String user = r.str("user_id", "seller_id");
            List<?> car = r.get("car") instanceof List ? (List<?>) r.get("car") : new ArrayList<Object>();
            for (Object o : car) {
                @SuppressWarnings("unchecked")
                Map<String, Object> cn = (Map<String, Object>) o;
                Map<String, Object> item = cartItem(data, user, Data.toLong(cn.get("id"), -1));
                if (item == null) {
                    return Reply.fail("0001", "购物车中没有该商品");
                }
                int num = (int) Data.toLong(cn.get("num"), 1);
                Map<String, Object> p = data.product(Data.toLong(item.get("products_id"), 0));
                if (num < 1) {
                    return Reply.fail("0001", "数量不能小于1");
                }
                if (p != null && num > Data.toLong(p.get("store_nums"), 0)) {
                    return Reply.fail("0001", "库存不足");
                }
            }
            for (Object o : car) {
                @SuppressWarnings("unchecked")
                Map<String, Object> cn = (Map<String, Object>) o;
                Map<String, Object> item = cartItem(data, user, Data.toLong(cn.get("id"), -1));
                item.put("number", (int) Data.toLong(cn.get("num"), 1));
                item.put("updatetime", Data.now());
            }
            return Reply.ok(String.valueOf(cartCount(data, user)));
        });
        d.on(":delcart_info", r -> {
            final String user = r.str("user_id", "seller_id");
            final List<String> ids = new ArrayList<String>();
            Object idv = r.get("id");
            if (idv instanceof List) {
                for (Object o : (List<?>) idv) {
                    ids.add(Data.str(o));
                }
            } else if (idv != null) {
                for (String s : Data.str(idv).split(",")) {
                    ids.add(s.trim());
                }
            }
            data.list("carts").removeIf(c -> user.equals(Data.str(c.get("user_id"))) && ids.contains(Data.str(c.get("Id"))));
            return Reply.ok(String.valueOf(cartCount(data, user)));
        });

        // ---- order confirm ----
        d.on(":get_FreightVendorGoods", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Object o : r.get("goods") instanceof List ? (List<?>) r.get("goods") : new ArrayList<Object>()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> vg = (Map<String, Object>) o;
                String vid = Data.str(vg.get("vendorId"));
                Map<String, Object> v = data.vendor(vid);
                double amount = Data.toDouble(vg.get("orderAmount"), 0);
                double freight = freight(v, amount);
                out.add(Reply.map("vendor", (int) Data.toLong(vid, 0), "freight", freight,
                        "free_amount", v == null ? 0.0 : Data.toDouble(v.get("free_postage"), 0),
                        "freight_str", freight > 0 ? "运费 ¥" + Data.money2(freight) : "免运费"));
            }
            return Reply.ok(out);
        });
        d.on(":get_order_account", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            double amount = Data.toDouble(r.get("amount"), 0);
            int usable = 0;
            for (Map<String, Object> c : data.filter("user_coupons", "seller_id", r.sellerId())) {
                if (Coupons.state(data, c) == 0 && Coupons.fits(data, c, amount, productIds(r))) {
                    usable++;
                }
            }
            double balance = Data.toDouble(u.get("balance_amount"), 0);
            List<Map<String, Object>> eCoupons = Coupons.usableECoupons(data, r.sellerId());
            double eAmount = 0;
            for (Map<String, Object> e : eCoupons) {
                eAmount += Data.toDouble(e.get("amount"), 0);
            }
            return Reply.ok(Reply.map("coupons_count", usable, "coupons_no_count", 0, "gold_count", 0, "elccopon_count", eCoupons.size(),
                    // the rows the confirm screen shows (1) or leaves out (0): coupons, balance and the
                    // user's e-coupons; gold tickets are not taken for orders here
                    "couponShow", "1", "goldShow", "0", "elecShow", eCoupons.isEmpty() ? "0" : "1", "balanceShow", "1", "new_balance", balance,
                    "virtual_amount", Data.toDouble(u.get("virtual_amount"), 0), "gold_amount", 0.0, "elccopon_amount", Data.money(eAmount)));
        });
        d.on("InsertOrderInfo", r -> insertOrder(data, r));

        // ---- my orders ----
        d.on("GetOrderInfov7", r -> {
            String user = r.sellerId();
            String no = r.str("order_no");
            String state = r.str("state");
            String type = r.str("order_type");
            if ("16".equals(type)) {
                return Vip.experienceOrders(data, r);
            }
            // the shop's order management pages with dataFrom/dataLength and lists the orders
            // placed in the user's shop (shop_code) beside the user's own
            boolean shop = r.get("dataFrom") != null;
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : data.list("orders")) {
                if (!user.equals(Data.str(o.get("user_id"))) && !(shop && user.equals(Data.str(o.get("shop_code"))))
                        || Data.toLong(o.get("deleted"), 0) == 1) {
                    continue;
                }
                if (no.isEmpty() && !type.isEmpty() && !type.equals(Data.str(o.get("type")))) {
                    continue;
                }
                if (!no.isEmpty() && !no.equals(Data.str(o.get("order_no"))) && !no.equals(Data.str(o.get("orderid")))
                        && !no.equals(Data.str(o.get("zpay_orderid")))) {
                    continue;
                }
                if (no.isEmpty() && !inTab(o, state)) {
                    continue;
                }
                mine.add(0, o);
            }
            int page = Math.max(1, r.integer(shop ? "dataFrom" : "pageIndex", 1));
            int size = Math.max(1, r.integer(shop ? "dataLength" : "pageSize", 15));
            for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
                out.add(orderView(mine.get(i)));
            }
            if (!no.isEmpty() && out.isEmpty()) {
                return Reply.fail("0001", "订单不存在");
            }
            return Reply.ok(out);
        });
        d.on(":cancelorder_info", r -> {
            Map<String, Object> o = order(data, r.sellerId(), r.str("pay_orderid", "order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "只有待付款的订单可以取消");
            }
            o.put("status", 3);
            o.put("orderCancelTime", Data.now());
            restock(data, o);
            Coupons.release(data, o);
            for (Map<String, Object> e : data.filter("ecoupons", "used_order", Data.str(o.get("order_no")))) {
                e.remove("used_order");
            }
            // the balance the order took goes back
            Map<String, Object> u = data.user(Data.str(o.get("user_id")));
            u.put("balance_amount", Data.money(Data.toDouble(u.get("balance_amount"), 0) + Data.toDouble(o.get("balance_used"), 0)));
            return Reply.okMsg("订单已取消", null);
        });
        d.on(":del_order", r -> {
            Map<String, Object> o = order(data, r.sellerId(), r.str("order_no", "pay_orderid"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            long st = Data.toLong(o.get("status"), 0);
            if (st != 3 && st != 5 && st != 6) {
                return Reply.fail("0001", "该订单当前不能删除");
            }
            o.put("deleted", 1);
            return Reply.okMsg("订单已删除", null);
        });
        d.on("CompleteOrderInfo", r -> {
            Map<String, Object> o = order(data, r.sellerId(), r.str("pay_orderid", "order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 2 || Data.toLong(o.get("distribution_status"), 0) != 1) {
                return Reply.fail("0001", "订单尚未发货，不能确认收货");
            }
            o.put("status", 5);
            o.put("orderFinishTime", Data.now());
            return Reply.okMsg("已确认收货", null);
        });

        // ---- addresses ----
        d.on(":getuser_address", r -> {
            String user = r.str("user_id", "seller_id");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : data.filter("addresses", "user_id", user)) {
                out.add(addressView(data, a));
            }
            return Reply.ok(out);
        });
        Dispatcher.Handler save = r -> {
            String user = r.str("seller_id", "user_id");
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> in = r.get("Address") instanceof Map ? (Map<String, Object>) r.get("Address") : r.body;
            String name = Data.str(in.get("accept_name")).trim();
            String mobile = Data.str(in.get("mobile")).trim();
            String detail = Data.str(in.get("address")).trim();
            if (name.isEmpty() || detail.isEmpty()) {
                return Reply.fail("0001", "请填写收货人和详细地址");
            }
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail("0001", "请输入正确的手机号");
            }
            Map<String, Object> a;
            boolean isNew = "adduser_address".equals(r.action) || Data.toLong(in.get("id"), 0) == 0;
            if (isNew) {
                a = Reply.map("id", data.nextId("addresses", "id", 0), "user_id", user);
                data.list("addresses").add(a);
            } else {
                a = null;
                for (Map<String, Object> x : data.filter("addresses", "user_id", user)) {
                    if (Data.toLong(x.get("id"), -1) == Data.toLong(in.get("id"), 0)) {
                        a = x;
                    }
                }
                if (a == null) {
                    return Reply.fail("0001", "地址不存在");
                }
            }
            a.put("accept_name", name);
            a.put("mobile", mobile);
            a.put("telphone", Data.str(in.get("telphone")));
            a.put("zip", Data.str(in.get("zip")));
            a.put("country", Data.toLong(in.get("country"), 0));
            a.put("province", Data.toLong(in.get("province"), 0));
            a.put("city", Data.toLong(in.get("city"), 0));
            a.put("area", Data.toLong(in.get("area"), 0));
            a.put("address", detail);
            a.put("card_no", Data.str(in.get("card_no")));
            boolean makeDefault = Data.toLong(in.get("default"), 0) == 1 || data.filter("addresses", "user_id", user).size() == 1;
            if (makeDefault) {
                for (Map<String, Object> x : data.filter("addresses", "user_id", user)) {
                    x.put("default", 0);
                }
            }
            a.put("default", makeDefault ? 1 : 0);
            return Reply.okMsg("保存成功", (int) Data.toLong(a.get("id"), 0));
        };
        d.on(":adduser_address", save);
        d.on(":updateuser_address", save);
        d.on(":deluser_address", r -> {
            final String user = r.str("user_id", "seller_id");
            final long id = r.num("id", -1);
            boolean wasDefault = false;
            Map<String, Object> gone = null;
            for (Map<String, Object> x : data.filter("addresses", "user_id", user)) {
                if (Data.toLong(x.get("id"), -2) == id) {
                    gone = x;
                }
            }
            if (gone == null) {
                return Reply.fail("0001", "地址不存在");
            }
            wasDefault = Data.toLong(gone.get("default"), 0) == 1;
            data.list("addresses").remove(gone);
            List<Map<String, Object>> rest = data.filter("addresses", "user_id", user);
            if (wasDefault && !rest.isEmpty()) {
                rest.get(0).put("default", 1);
            }
            return Reply.okMsg("删除成功", null);
        });
    }

    // ---- cart helpers ----

    static int cartCount(Data data, String user) {
        int n = 0;
        for (Map<String, Object> c : data.filter("carts", "user_id", user)) {
            n += (int) Data.toLong(c.get("number"), 0);
        }
        return n;
    }

    static Map<String, Object> cartItem(Data data, String user, long id) {
        for (Map<String, Object> c : data.filter("carts", "user_id", user)) {
            if (Data.toLong(c.get("Id"), -2) == id) {
                return c;
            }
        }
        return null;
    }

    /** The cart grouped by vendor, as TrolleyV2Entity reads it. */
    static List<Object> cart(Data data, String user) {
        Map<String, List<Object>> byVendor = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> c : data.filter("carts", "user_id", user)) {
            long pid = Data.toLong(c.get("products_id"), 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (p == null || g == null) {
                continue;
            }
            String vid = Data.str(g.get("vendor_id"));
            Map<String, Object> v = data.vendor(vid);
            double price = Data.toDouble(p.get("sell_price"), 0);
            Map<String, Object> item = Reply.map("Id", Data.toLong(c.get("Id"), 0), "products_id", pid,
                    "goods_id", Data.str(g.get("good_id")), "vendor_id", vid, "userid", Data.toLong(user, 0),
                    "name", g.get("good_name"), "product_name", g.get("good_name"), "products_no", Data.str(p.get("products_no")),
                    "img", p.get("img_url") != null ? p.get("img_url") : g.get("img_url"),
                    "sell_price", price, "cost_price", price,
                    "original_price", Data.toDouble(c.get("add_price"), price),
                    "market_price", Data.toDouble(p.get("market_price"), price),
                    "number", (int) Data.toLong(c.get("number"), 1), "store_nums", (int) Data.toLong(p.get("store_nums"), 0),
                    "is_del", Goods.onSale(g) ? 0 : 1, "is_cansale", Goods.onSale(g) ? "1" : "0",
                    "spec_array", Goods.specArray(p), "updatetime", c.get("updatetime"), "goods_type", 0,
                    "pay_type", Reply.list("1"),
                    "gifts_list", gifts(data, g, (int) Data.toLong(c.get("number"), 1), Data.toLong(c.get("Id"), 0)),
                    "vendorInfo", Reply.map("vendor_id", vid, "vendor_name", v == null ? "" : v.get("vendor_name"),
                            "vendor_logo", v == null ? "" : v.get("vendor_logo")));
            List<Object> l = byVendor.get(vid);
            if (l == null) {
                l = new ArrayList<Object>();
                byVendor.put(vid, l);
            }
            l.add(0, item);
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byVendor.entrySet()) {
            Map<String, Object> v = data.vendor(e.getKey());
            out.add(Reply.map("PostageInfo", Reply.map("vendor_id", e.getKey(),
                    "vendor_name", v == null ? "" : v.get("vendor_name"), "vendor_logo", v == null ? "" : v.get("vendor_logo"),
                    "vendor_postage", v == null ? 0.0 : Data.toDouble(v.get("postage"), 0),
                    "free_postage", v == null ? 0.0 : Data.toDouble(v.get("free_postage"), 0),
                    "postage_desc", postageDesc(v), "area_postage_notice", postageDesc(v), "shop_code", "",
                    "GiftsAmount", fullGifts(data, e.getKey(), null)),
                    "ProductCartInfo", e.getValue(), "coupons", new ArrayList<Object>()));
        }
        return out;
    }

    /**
     * A vendor's gifts for an order amount (its "full_gifts": meet_amount, product_id, add_amount):
     * their amounts, or with goods given the gifts as GoodsEntity items added to it.
     */
    static List<Object> fullGifts(Data data, String vendorId, List<Object> goods) {
        Map<String, Object> v = data.vendor(vendorId);
        List<Object> amounts = new ArrayList<Object>();
        for (Object o : v != null && v.get("full_gifts") instanceof List ? (List<?>) v.get("full_gifts") : new ArrayList<Object>()) {
            Map<?, ?> fg = (Map<?, ?>) o;
            long pid = Data.toLong(fg.get("product_id"), 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> g = data.goodsOfProduct(pid);
            double meet = Data.toDouble(fg.get("meet_amount"), 0);
            if (!amounts.contains(meet)) {
                amounts.add(meet);
            }
            if (goods != null && p != null && g != null) {
                goods.add(Reply.map("good_id", Data.str(g.get("good_id")), "good_name", g.get("good_name"), "img_url", g.get("img_url"),
                        "product_id", pid, "product_name", p.get("spec") instanceof Map
                                ? ((Map<?, ?>) p.get("spec")).values().toString().replaceAll("[\\[\\],]", "") : "", "vendor_id", vendorId, "goods_type", 0,
                        "sell_price", Data.toDouble(p.get("sell_price"), 0), "market_price", Data.toDouble(p.get("market_price"), 0),
                        "store_nums", (int) Data.toLong(p.get("store_nums"), 0), "is_del", Goods.onSale(g) ? 0 : 1,
                        "meet_amount", meet, "add_amount", Data.toDouble(fg.get("add_amount"), 0), "lable_name", "满赠"));
            }
        }
        return amounts;
    }

    /**
     * The gifts a goods brings (its "gifts": product_id, per, des) for a quantity, as GoodsEntity
     * items; a gift out of stock is left out. giftsId ties them to the cart line they come with.
     */
    @SuppressWarnings("unchecked")
    static List<Object> gifts(Data data, Map<String, Object> g, int num, long giftsId) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : g.get("gifts") instanceof List ? (List<?>) g.get("gifts") : new ArrayList<Object>()) {
            Map<String, Object> gift = (Map<String, Object>) o;
            long pid = Data.toLong(gift.get("product_id"), 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> gg = data.goodsOfProduct(pid);
            if (p == null || gg == null) {
                continue;
            }
            int give = (int) Math.min(Data.toLong(gift.get("per"), 1) * num, Data.toLong(p.get("store_nums"), 0));
            if (give <= 0) {
                continue;
            }
            out.add(Reply.map("good_id", Data.str(gg.get("good_id")), "good_name", gg.get("good_name"), "img_url", gg.get("img_url"),
                    "product_id", pid, "GiveNum", give, "Gift_Des", Data.str(gift.get("des")), "gifts_id", giftsId,
                    "store_nums", (int) Data.toLong(p.get("store_nums"), 0), "vendor_id", Data.str(gg.get("vendor_id")),
                    "goods_type", 0, "is_del", 0, "sell_price", 0.0));
        }
        return out;
    }

    static String postageDesc(Map<String, Object> v) {
        if (v == null) {
            return "";
        }
        double postage = Data.toDouble(v.get("postage"), 0);
        double free = Data.toDouble(v.get("free_postage"), 0);
        if (postage <= 0) {
            return "包邮";
        }
        return free > 0 ? "满" + Data.money2(free) + "元包邮，不满收运费" + Data.money2(postage) + "元" : "运费" + Data.money2(postage) + "元";
    }

    static double freight(Map<String, Object> v, double amount) {
        if (v == null) {
            return 0;
        }
        double postage = Data.toDouble(v.get("postage"), 0);
        double free = Data.toDouble(v.get("free_postage"), 0);
        return free > 0 && amount >= free ? 0 : postage;
    }

    static List<Long> productIds(Req r) {
        List<Long> out = new ArrayList<Long>();
        for (Object o : r.get("product_list") instanceof List ? (List<?>) r.get("product_list") : new ArrayList<Object>()) {
            out.add(Data.toLong(o, 0));
        }
        return out;
    }

    // ---- orders ----

    @SuppressWarnings("unchecked")
    static Object insertOrder(Data data, Req r) {
        Map<String, Object> in = r.get("order") instanceof Map ? (Map<String, Object>) r.get("order") : null;
        List<?> goods = r.get("goods") instanceof List ? (List<?>) r.get("goods") : null;
        Map<String, Object> pay = r.get("pay") instanceof Map ? (Map<String, Object>) r.get("pay") : new LinkedHashMap<String, Object>();
        if (in == null || goods == null || goods.isEmpty()) {
            return Reply.fail("0001", "订单信息不完整");
        }
        String user = Data.str(in.get("user_id"));
        if (data.user(user) == null) {
            return Reply.fail("0001", "请先登录");
        }
        boolean takeself = Data.toLong(in.get("takeself"), 0) == 1;
        if (!takeself && Data.str(in.get("address")).trim().isEmpty()) {
            return Reply.fail("0001", "请选择收货地址");
        }
        // a group order (order_type 6) is priced at the goods' group price; an experience
        // application (16) pays the goods' price as its deposit
        boolean group = Data.toLong(in.get("order_type"), 0) == 6;
        boolean experience = Data.toLong(in.get("order_type"), 0) == 16;
        // lines and totals from the goods in the data file
        List<Object> lines = new ArrayList<Object>();
        Map<String, Double> vendorAmounts = new LinkedHashMap<String, Double>();
        double goodsTotal = 0;
        double marketTotal = 0;
        for (Object o : goods) {
            Map<String, Object> line = (Map<String, Object>) o;
            long pid = Data.toLong(line.get("product_id"), 0);
            int num = (int) Data.toLong(line.get("goods_nums"), 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (p == null || g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            if (num < 1) {
                return Reply.fail("0001", "购买数量不正确");
            }
            if (num > Data.toLong(p.get("store_nums"), 0)) {
                return Reply.fail("0001", "“" + g.get("good_name") + "”库存不足");
            }
            boolean gift = !Data.str(line.get("gifts_id")).isEmpty();
            if (gift && !giftAllowed(data, goods, pid, num)) {
                return Reply.fail("0001", "赠品信息已变化，请返回购物车重新结算");
            }
            Map<String, Object> session = Sales.seckillOf(data, g);
            double price = gift ? 0 : group && Goods.grouponPrice(data, g) >= 0 ? Goods.grouponPrice(data, g)
                    : session != null && System.currentTimeMillis() >= Sales.seckillTimes(session)[0] ? Data.toDouble(session.get("price"), 0)
                    : Data.toDouble(p.get("sell_price"), 0);
            double market = Data.toDouble(p.get("market_price"), price);
            goodsTotal += price * num;
            marketTotal += market * num;
            String vid = Data.str(g.get("vendor_id"));
            vendorAmounts.put(vid, (vendorAmounts.containsKey(vid) ? vendorAmounts.get(vid) : 0) + price * num);
            lines.add(Reply.map("products_id", String.valueOf(pid), "goods_id", Data.str(g.get("good_id")),
                    "strgoods_id", Data.str(g.get("good_id")), "name", g.get("good_name"),
                    "img", p.get("img_url") != null ? p.get("img_url") : g.get("img_url"),
                    "real_price", price, "market_price", market, "goods_nums", num, "vendor_id", vid,
                    "goods_array", Goods.specObject(p), "is_gifts", gift ? 1 : 0, "is_virtual", 0, "goods_type", "0", "is_addcart", 1));
        }
        double freight = 0;
        List<Object> vendors = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : vendorAmounts.entrySet()) {
            Map<String, Object> v = data.vendor(e.getKey());
            freight += freight(v, e.getValue());
            if (v != null) {
                vendors.add(Reply.map("logo", v.get("vendor_logo"), "name", v.get("vendor_name")));
            }
        }
        goodsTotal = Data.money(goodsTotal);
        freight = Data.money(freight);
        // the coupon, if any, must be the user's, unused, in date and fit the amount
        double discount = 0;
        Map<String, Object> coupon = null;
        String couponId = Data.str(pay.get("coupon_id"));
        if (!couponId.isEmpty() && !"0".equals(couponId)) {
            coupon = Coupons.userCoupon(data, user, couponId);
            List<Long> pids = new ArrayList<Long>();
            for (Object o : goods) {
                pids.add(Data.toLong(((Map<String, Object>) o).get("product_id"), 0));
            }
            if (coupon == null || Coupons.state(data, coupon) != 0 || !Coupons.fits(data, coupon, goodsTotal, pids)) {
                return Reply.fail("0001", "所选优惠券不可用");
            }
            discount = Math.min(goodsTotal, Data.toDouble(Coupons.template(data, coupon).get("amount"), 0));
        }
        // the e-coupons chosen (pay.elc_coupon, i: the id): the user's usable ones, at most what is left to pay
        List<Map<String, Object>> eCoupons = new ArrayList<Map<String, Object>>();
        for (Object o : pay.get("elc_coupon") instanceof List ? (List<?>) pay.get("elc_coupon") : new ArrayList<Object>()) {
            String id = Data.str(((Map<String, Object>) o).get("i"));
            Map<String, Object> e = null;
            for (Map<String, Object> x : Coupons.usableECoupons(data, user)) {
                e = id.equals(Data.str(x.get("cid"))) ? x : e;
            }
            if (e == null) {
                return Reply.fail("0001", "所选电子券不可用");
            }
            eCoupons.add(e);
            discount += Data.toDouble(e.get("amount"), 0);
        }
        discount = Math.min(discount, goodsTotal + freight);
        // the balance the user chose to use (pay.new_balance): at most what the user has and what is left to pay
        double balance = Data.toDouble(data.user(user).get("balance_amount"), 0);
        double useBalance = Data.money(Math.max(0, Math.min(Data.toDouble(pay.get("new_balance"), 0),
                Math.min(balance, goodsTotal + freight - discount))));
        double payable = Data.money(goodsTotal + freight - discount - useBalance);
        // stock is taken when the order is made and given back if it is cancelled
        for (Object o : goods) {
            Map<String, Object> line = (Map<String, Object>) o;
            Map<String, Object> p = data.product(Data.toLong(line.get("product_id"), 0));
            p.put("store_nums", Data.toLong(p.get("store_nums"), 0) - Data.toLong(line.get("goods_nums"), 0));
        }
        long orderId = data.nextId("orders", "orderid", 100000);
        String orderNo = "D" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + orderId;
        String payOrderId = "P" + orderId;
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderid", orderId);
        order.put("order_no", orderNo);
        order.put("zpay_orderid", payOrderId);
        order.put("user_id", Data.toLong(user, 0));
        order.put("sellerid", Data.toLong(user, 0));
        order.put("type", group ? 6 : experience ? 16 : 0);
        if (experience) {
            order.put("apply_cause", Data.str(in.get("apply_cause")));
            order.put("deposit", goodsTotal);
        }
        order.put("groupon_id", group ? Data.str(in.get("groupon_id")) : "");
        order.put("status", 1);
        order.put("state", 1);
        order.put("pay_status", 0);
        order.put("distribution_status", 0);
        order.put("create_time", Data.now());
        order.put("accept_name", in.get("accept_name"));
        order.put("mobile", in.get("mobile"));
        order.put("province", Data.str(in.get("province")));
        order.put("city", Data.str(in.get("city")));
        order.put("area", Data.str(in.get("area")));
        order.put("address", fullAddress(data, in));
        streetAndNames(data, order, in);
        order.put("takeself", takeself ? 1 : 0);
        order.put("istakeself", takeself);
        order.put("ConsigneeName", in.get("ConsigneeName"));
        order.put("ConsigneeNumber", in.get("ConsigneeNumber"));
        order.put("sendgood_address", in.get("sendgood_address"));
        order.put("shop_code", Data.str(in.get("shop_code")));
        order.put("distribution", (int) Data.toLong(in.get("distribution"), takeself ? 3 : 1));
        order.put("payable_amount", goodsTotal);
        order.put("zgoods_cost_amount", goodsTotal);
        order.put("payable_freight", freight);
        order.put("payoff_amount", Data.money(discount));
        order.put("order_amount", payable);
        order.put("payment_amount", 0.0);
        order.put("market_amount", Data.money(marketTotal));
        order.put("coupon_id", couponId);
        order.put("goods", lines);
        order.put("vendor", vendors);
        order.put("invoice", 0);
        order.put("postscript", noteOf(r));
        order.put("note", noteOf(r));
        order.put("pay", new ArrayList<Object>());
        data.list("orders").add(order);
        if (coupon != null) {
            coupon.put("is_use", "1");
            coupon.put("used_order", orderNo);
        }
        for (Map<String, Object> e : eCoupons) {
            e.put("used_order", orderNo);
        }
        order.put("balance_used", useBalance);
        data.user(user).put("balance_amount", Data.money(balance - useBalance));
        Main.log("order " + orderNo + " made for user " + user + ": goods " + goodsTotal + " + freight " + freight
                + " - coupon " + discount + " - balance " + useBalance + " = " + payable + " (unpaid)");
        return Reply.okMsg("下单成功", Reply.map("orderId", String.valueOf(orderId), "orderNo", orderNo,
                "pay_orderId", payOrderId, "isrms", false, "state", 1, "title", "下单成功",
                "contents", "订单金额 ¥" + Data.money2(payable)));
    }

    /** Whether the non-gift lines of an order bring at least num of this gift product. */
    @SuppressWarnings("unchecked")
    private static boolean giftAllowed(Data data, List<?> lines, long giftPid, int num) {
        int allowed = 0;
        for (Object o : lines) {
            Map<String, Object> line = (Map<String, Object>) o;
            if (!Data.str(line.get("gifts_id")).isEmpty()) {
                continue;
            }
            Map<String, Object> g = data.goodsOfProduct(Data.toLong(line.get("product_id"), 0));
            if (g == null) {
                continue;
            }
            for (Object gift : gifts(data, g, (int) Data.toLong(line.get("goods_nums"), 1), 0)) {
                Map<String, Object> gm = (Map<String, Object>) gift;
                if (Data.toLong(gm.get("product_id"), 0) == giftPid) {
                    allowed += (int) Data.toLong(gm.get("GiveNum"), 0);
                }
            }
        }
        return num <= allowed;
    }

    @SuppressWarnings("unchecked")
    private static String noteOf(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Object o : r.get("invoice_list") instanceof List ? (List<?>) r.get("invoice_list") : new ArrayList<Object>()) {
            String note = Data.str(((Map<String, Object>) o).get("note"));
            if (!note.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append("；");
                }
                sb.append(note);
            }
        }
        return sb.toString();
    }

    static String fullAddress(Data data, Map<String, Object> in) {
        return areaName(data, in.get("province")) + areaName(data, in.get("city")) + areaName(data, in.get("area"))
                + Data.str(in.get("address"));
    }

    /** The street and the region's names of an order's address, as orderView sends them. */
    static void streetAndNames(Data data, Map<String, Object> order, Map<String, Object> in) {
        order.put("street", Data.str(in.get("address")));
        for (String level : new String[]{"province", "city", "area"}) {
            order.put(level + "_name", areaName(data, in.get(level)));
        }
    }

    static String areaName(Data data, Object code) {
        Object n = data.object("areas").get(Data.str(code));
        return n == null ? regionName(Data.str(code)) : Data.str(n);
    }

    private static Map<?, ?> regionList;
    private static Map<String, String> regions;

    /**
     * The app's own list of regions (src/main/assets/area.json, read from the repository root):
     * "area0" the provinces by code, "area1" a province's cities and "area2" a city's districts as [name, code].
     */
    static synchronized Map<?, ?> regionList() {
        if (regionList == null) {
            regionList = new java.util.HashMap<String, Object>();
            try {
                regionList = (Map<?, ?>) Json.parse(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("src/main/assets/area.json")), java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                Main.log("no region list: " + e);
            }
        }
        return regionList;
    }

    /** A region code's name from the app's own list of regions. */
    private static synchronized String regionName(String code) {
        if (regions == null) {
            regions = new java.util.HashMap<String, String>();
            Map<?, ?> json = regionList();
            if (!json.isEmpty()) {
                for (Map.Entry<?, ?> p : ((Map<?, ?>) json.get("area0")).entrySet()) {
                    regions.put(Data.str(p.getKey()), Data.str(p.getValue()));
                }
                for (String level : new String[]{"area1", "area2"}) {
                    for (Object parts : ((Map<?, ?>) json.get(level)).values()) {
                        for (Object pair : (List<?>) parts) {
                            regions.put(Data.str(((List<?>) pair).get(1)), Data.str(((List<?>) pair).get(0)));
                        }
                    }
                }
            }
        }
        return regions.containsKey(code) ? regions.get(code) : "";
    }

    static boolean inTab(Map<String, Object> o, String tab) {
        long st = Data.toLong(o.get("status"), 0);
        long dist = Data.toLong(o.get("distribution_status"), 0);
        if ("1".equals(tab)) {
            return st == 1;
        }
        if ("2".equals(tab)) {
            return st == 2 && dist == 0;
        }
        if ("3".equals(tab)) {
            return st == 2 && dist == 1;
        }
        if ("4".equals(tab)) {
            return st == 5;
        }
        return true;
    }

    static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = Data.copy(o, "coupon_id", "deleted", "market_amount", "street", "province_name", "city_name", "area_name");
        // the address as the order screens join it: province, city and area by name, then the street
        if (o.containsKey("street")) {
            for (String level : new String[]{"province", "city", "area"}) {
                v.put(level, o.get(level + "_name"));
            }
            v.put("address", o.get("street"));
        }
        long st = Data.toLong(o.get("status"), 0);
        v.put("state", (int) st);
        v.put("state_desc", st == 1 ? "待付款" : st == 2 ? (Data.toLong(o.get("distribution_status"), 0) == 0 ? "待发货" : "待收货")
                : st == 3 ? "已取消" : st == 5 ? "已完成" : "");
        v.put("send_type", Data.toLong(o.get("takeself"), 0) == 1 ? "到店自提" : "快递配送");
        v.put("buy_type", Data.toBool(o.get("is_stages")) ? "分期购买" : "全款购买");
        // the instalment red bag the shop's order detail reads: no order here has one
        v.put("stages_red_packet", Reply.map("visible", 0, "red_state", 0, "red_amount", 0.0));
        // the order's times as the app reads them: "/Date(millis)/"
        for (String time : new String[]{"create_time", "orderCancelTime", "orderFinishTime"}) {
            if (o.get(time) != null) {
                v.put(time, ServiceGroups.jsonDate(ServiceGroups.millis(o.get(time))));
            }
        }
        if (o.get("pay") instanceof List) {
            List<Object> pays = new ArrayList<Object>();
            for (Object p : (List<?>) o.get("pay")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> pay = new LinkedHashMap<String, Object>((Map<String, Object>) p);
                if (pay.get("pay_time") != null) {
                    pay.put("pay_time", ServiceGroups.jsonDate(ServiceGroups.millis(pay.get("pay_time"))));
                }
                pays.add(pay);
            }
            v.put("pay", pays);
        }
        return v;
    }

    static Map<String, Object> order(Data data, String user, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Map<String, Object> o : data.list("orders")) {
            if (!user.isEmpty() && !user.equals(Data.str(o.get("user_id")))) {
                continue;
            }
            if (key.equals(Data.str(o.get("order_no"))) || key.equals(Data.str(o.get("zpay_orderid"))) || key.equals(Data.str(o.get("orderid")))) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static void restock(Data data, Map<String, Object> o) {
        for (Object l : (List<Object>) o.get("goods")) {
            Map<String, Object> line = (Map<String, Object>) l;
            Map<String, Object> p = data.product(Data.toLong(line.get("products_id"), 0));
            if (p != null) {
                p.put("store_nums", Data.toLong(p.get("store_nums"), 0) + Data.toLong(line.get("goods_nums"), 0));
            }
        }
    }

    static Map<String, Object> addressView(Data data, Map<String, Object> a) {
        Map<String, Object> v = Data.copy(a, "user_id");
        v.put("province_name", areaName(data, a.get("province")));
        v.put("city_name", areaName(data, a.get("city")));
        v.put("area_name", areaName(data, a.get("area")));
        return v;
    }
}
