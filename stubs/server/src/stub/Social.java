package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: sharing for gain. Share-to-earn (goodAction get_Goods_share,
 * get_type_goods_list, get_share_profit_info) lists the goods of the top categories with the
 * commission ("share_earn" rate) a sale brings, and sums the commission of the paid orders made
 * through the user's share (orders whose shop_code is the user), also by day with each day's goods
 * (get_shareProfit_notes, get_shareProfit_notes_detail); get_auth_state says whether the
 * user's real name is verified (or an application, add_auth_seller, is under review),
 * get_wwq_info gives the share card of one goods. The invite page
 * (addressAction get_sharemitl_url) gives the user's own invite links. The business-order data
 * share (ShareAction get_attr_list, set_share_info) lets the user pick a card design
 * ("share_attrs") and gives the link to share; the first share is marked new.
 */
public final class Social {

    private Social() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_Goods_share", r -> {
            List<Object> types = new ArrayList<Object>();
            for (Map<String, Object> c : data.list("categories")) {
                if ("0".equals(Data.str(c.get("parent_id")))) {
                    types.add(Reply.map("type_id", Data.toLong(c.get("id"), 0), "type_name", c.get("name")));
                }
            }
            return Reply.ok(Reply.map("share_img_url", data.serverRoot + "/img/share_earn.png", "goods_type", types));
        });
        d.on(":get_type_goods_list", r -> {
            String type = r.str("type_id");
            int page = Math.max(1, r.integer("curPage", 1));
            int size = Math.max(1, r.integer("pageSize", 20));
            double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
            List<Object> all = new ArrayList<Object>();
            for (Map<String, Object> g : data.list("goods")) {
                if (Goods.onSale(g) && (type.isEmpty() || "0".equals(type) || Goods.inCategory(data, g, type))) {
                    Map<String, Object> p = Goods.cheapest(data, g);
                    double price = Goods.price(data, g);
                    Map<String, Object> best = bestCoupon(data, g, price);
                    double coupon = best == null ? 0 : Data.toDouble(best.get("amount"), 0);
                    all.add(Reply.map("good_id", Data.str(g.get("good_id")), "weapons_id", Data.str(g.get("good_id")),
                            "img_url", g.get("img_url"), "title", g.get("good_name"), "sell_price", Data.money2(price),
                            "market_price", Data.money2(Data.toDouble(p == null ? null : p.get("market_price"), price)),
                            "coupon_amount", Data.money2(coupon), "average_profit", Data.money(price * rate / 100)));
                }
            }
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                out.add(all.get(i));
            }
            return Reply.ok(out);
        });
        d.on(":get_share_profit_info", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String today = Data.now().substring(0, 10);
            String month = today.substring(0, 7);
            String year = today.substring(0, 4);
            double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
            double total = 0;
            for (Map<String, Object> o : MyShop.shopOrders(data, r.sellerId())) {
                if (ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5) {
                    total += Data.toDouble(o.get("order_amount"), 0) * rate / 100;
                }
            }
            return Reply.ok(Reply.map("profit", Data.money2(total), "dayProfit", profit(data, r.sellerId(), today, rate),
                    "monthProfit", profit(data, r.sellerId(), month, rate), "yearProfit", profit(data, r.sellerId(), year, rate)));
        });
        d.on(":get_shareProfit_notes", r -> {
            // the commission of the user's share by day, newest first, a page of days
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
            java.util.TreeMap<String, Double> days = new java.util.TreeMap<String, Double>(java.util.Collections.reverseOrder());
            double total = 0;
            for (Map<String, Object> o : MyShop.shopOrders(data, r.sellerId())) {
                if (ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5) {
                    double gain = Data.toDouble(o.get("order_amount"), 0) * rate / 100;
                    String day = Data.str(o.get("create_time")).substring(0, 10);
                    days.put(day, gain + (days.containsKey(day) ? days.get(day) : 0));
                    total += gain;
                }
            }
            int size = Math.max(1, r.integer("pageSize", 20));
            int from = (Math.max(1, r.integer("curPage", 1)) - 1) * size;
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Double> e : days.entrySet()) {
                if (from-- <= 0 && list.size() < size) {
                    list.add(Reply.map("dates", e.getKey(), "profit", Data.money2(e.getValue())));
                }
            }
            return Reply.ok(Reply.map("total_Profit", Data.money2(total), "day_Profit_List", list));
        });
        d.on(":get_shareProfit_notes_detail", r -> {
            // the goods of that day's orders through the user's share, with their commission
            double rate = Data.toDouble(data.object("share_earn").get("rate"), 5);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> o : MyShop.shopOrders(data, r.sellerId())) {
                if ((ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5) && Data.str(o.get("create_time")).startsWith(r.str("dates"))) {
                    for (Object l : o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>()) {
                        Map<?, ?> line = (Map<?, ?>) l;
                        list.add(Reply.map("goods_name", line.get("name"), "profit", Data.money2(Data.toDouble(line.get("real_price"), 0)
                                * Data.toLong(line.get("goods_nums"), 1) * rate / 100)));
                    }
                }
            }
            return Reply.ok(list);
        });
        d.on(":get_wwq_info", r -> {
            // the share card of one goods (wwq_id, a goods id): its pictures, text, link and coupon
            Map<String, Object> g = data.goods(r.str("wwq_id"));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "商品已下架");
            }
            double price = Goods.price(data, g);
            Map<String, Object> best = bestCoupon(data, g, price);
            String url = data.serverRoot + "/share/goods.html?good_id=" + g.get("good_id") + "&seller_id=" + r.sellerId();
            List<Object> imgs = new ArrayList<Object>();
            for (Object i : g.get("images") instanceof List ? (List<?>) g.get("images") : Reply.list(g.get("img_url"))) {
                imgs.add(Reply.map("img_url", i));
            }
            return Reply.ok(Reply.map("goods_name", g.get("good_name"), "sell_price", price,
                    "coupon_amount", best == null ? 0.0 : Data.toDouble(best.get("amount"), 0),
                    "coupon_begin_time", jsonDate(best == null ? Data.now() : Data.str(best.get("begin_date"))),
                    "coupon_end_time", jsonDate(best == null ? Data.now() : Data.str(best.get("end_date"))),
                    "key_words", new ArrayList<Object>(), "SHARE_SECRETS", "",
                    "TEXT_DESCRIPTION", g.get("good_name") + "，到手价¥" + Data.money2(price - (best == null ? 0 : Data.toDouble(best.get("amount"), 0))) + "，戳链接购买 " + url,
                    "IMG_LIST", imgs, "SHARE_GOODS_URL", url));
        });
        // sharing for gain needs a real name: 2 verified, 0 not yet
        d.on("getMainShowGoods:get_auth_state", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(Reply.map("state", data.find("real_names", "seller_id", r.sellerId()) != null ? 2
                    : data.find("share_applications", "seller_id", r.sellerId()) != null ? 1 : 0));
        });
        d.on("getMainShowGoods:add_auth_seller", r -> {
            // an application to share for gain, under review from then on
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            data.list("share_applications").add(Reply.map("seller_id", r.sellerId(), "QQ", r.str("QQ"), "WeChat", r.str("WeChat"),
                    "TaoKe", r.str("TaoKe"), "wechat_group", r.str("wechat_group"), "wechat_group_count", r.str("wechat_group_count")));
            return Reply.ok(Reply.map("msg", "资料已提交，请等待审核", "wechat", ""));
        });
        d.on(":get_sharemitl_url", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            String id = Data.str(u.get("seller_id"));
            List<Object> infos = new ArrayList<Object>();
            infos.add(Reply.map("showInfo", Reply.map("title", "邀请好友注册", "desc", "好友注册后双方各得红包"),
                    "shareInfo", Reply.map("url", data.serverRoot + "/invite/register.html?inviter=" + id,
                            "title", u.get("nick_name") + "邀请您注册", "txt", "注册即领新人红包", "logo", u.get("logo_url"),
                            "shareId", "0")));
            infos.add(Reply.map("showInfo", Reply.map("title", "邀请好友开店", "desc", "好友开店后您可获得奖励"),
                    "shareInfo", Reply.map("url", data.serverRoot + "/invite/shop.html?inviter=" + id,
                            "title", u.get("nick_name") + "邀请您开店", "txt", "零成本开店，分享就能赚", "logo", u.get("logo_url"),
                            "shareId", "1")));
            return Reply.ok(Reply.map("img_url", data.serverRoot + "/img/make_money.png", "img_btn", data.serverRoot + "/img/make_money_btn.png",
                    "shareInfos", infos));
        });
        d.on(":get_attr_list", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> mine = data.find("data_shares", "seller_id", r.sellerId());
            List<Object> attrs = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("share_attrs")) {
                attrs.add(Reply.map("attr_id", Data.toLong(a.get("attr_id"), 0), "attr_img", a.get("attr_img"),
                        "attr_click_img", a.get("attr_click_img"),
                        "check", mine != null && Data.str(a.get("attr_id")).equals(Data.str(mine.get("attr_id")))));
            }
            return Reply.ok(Reply.map("state", mine == null ? 2 : 1, "share_title", "我的生意经", "share_content", "看看我的经营数据",
                    "share_url", mine == null ? "" : shareUrl(data, r.sellerId()), "share_img", data.serverRoot + "/img/data_share.png",
                    "attr_list", attrs));
        });
        d.on(":set_share_info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> a = data.find("share_attrs", "attr_id", r.str("attr_id"));
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (a == null) {
                return Reply.fail("0001", "请选择一种样式");
            }
            Map<String, Object> mine = data.find("data_shares", "seller_id", r.sellerId());
            boolean isNew = mine == null;
            if (isNew) {
                mine = Reply.map("seller_id", r.sellerId(), "create_time", Data.now());
                data.list("data_shares").add(mine);
            }
            mine.put("attr_id", Data.str(a.get("attr_id")));
            double sales = 0;
            for (Map<String, Object> o : MyShop.shopOrders(data, r.sellerId())) {
                if (ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5) {
                    sales += Data.toDouble(o.get("order_amount"), 0);
                }
            }
            String url = shareUrl(data, r.sellerId());
            return Reply.ok(Reply.map("QR_code_url", data.serverRoot + "/qr.png?text=" + url, "url", url, "amount", Data.money2(sales),
                    "is_new", isNew ? 1 : 0, "title", u.get("nick_name") + "的生意经", "content", "累计成交 ¥" + Data.money2(sales)));
        });
    }

    /** The coupon centre's best coupon for a goods at that price, or null. */
    private static Map<String, Object> bestCoupon(Data data, Map<String, Object> g, double price) {
        List<Long> pids = new ArrayList<Long>();
        for (Map<String, Object> x : data.products(g)) {
            pids.add(Data.toLong(x.get("id"), 0));
        }
        Map<String, Object> best = null;
        for (Map<String, Object> t : data.list("coupons")) {
            if (Data.toBool(t.get("in_center")) && Coupons.inScope(data, t, pids) && price >= Data.toDouble(t.get("meet_amount"), 0)
                    && (best == null || Data.toDouble(t.get("amount"), 0) > Data.toDouble(best.get("amount"), 0))) {
                best = t;
            }
        }
        return best;
    }

    /** A time as the app's .NET JSON dates give it: /Date(millis)/. */
    private static String jsonDate(String time) {
        try {
            return "/Date(" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + ")/";
        } catch (java.text.ParseException e) {
            return "/Date(" + System.currentTimeMillis() + ")/";
        }
    }

    private static String shareUrl(Data data, String seller) {
        return data.serverRoot + "/share/data.html?seller_id=" + seller;
    }

    private static Map<String, Object> profit(Data data, String seller, String prefix, double rate) {
        double paid = 0;
        int count = 0;
        for (Map<String, Object> o : MyShop.shopOrders(data, seller)) {
            if (Data.str(o.get("create_time")).startsWith(prefix) && (ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5)) {
                paid += Data.toDouble(o.get("order_amount"), 0) * rate / 100;
                count++;
            }
        }
        return Reply.map("profit_a", Data.money(paid), "profit_b", 0.0, "share_count", 0, "share_count_2", 0,
                "pay_count", count, "pay_count_2", 0, "receive_coupon", 0, "receive_coupon_2", 0, "profit_c", 0.0, "profit_c_2", 0.0);
    }
}
