package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: flash sale, group buy and share texts. The flash sale
 * (get_seckill_goods) reads the data file's "seckill" sessions, whose hours count from the current
 * hour, today or tomorrow. Group buy (GrouponService ActionMain: get_groupon_list, get_groupon_info,
 * get_groupon_goods_info, get_goods_info_to_order, get_my_groupon, open_groupon, get_share_info)
 * reads "groupon_types" and "groupon_goods"; a group is opened or joined only for a paid order (when
 * it is paid, or by open_groupon) and is kept in "groupons". Goods share texts (goodAction get_share_info) and the bargain share
 * (GoodsBargainAction get_bargain_goods_share) are made from the goods, the user and the order;
 * a special topic's share text (get_share_title_info) from the data file's "specials". A share's WeChat
 * card (user_name, password_path) opens the data file's "mini_program" at the shared thing's page.
 */
public final class Sales {

    private Sales() {
    }

    public static void register(Dispatcher d, final Data data) {
        // ---- flash sale ----
        d.on(":get_seckill_goods", r -> {
            Map<String, Object> share = Reply.map("share_title", "限时秒杀，手慢无", "share_content", "每天准点开抢",
                    "share_url", data.serverRoot + "/share/seckill.html?seller_id=" + r.sellerId(),
                    "share_img", data.serverRoot + "/img/seckill.png", "img_bg", data.serverRoot + "/img/seckill_bg.png",
                    "user_name", data.object("mini_program").get("username"), "password_path", "pages/seckill/index?seller_id=" + r.sellerId());
            return Reply.ok(Reply.map("share_info", share, "today_goods", seckillDay(data, 0), "tomorrow_goods", seckillDay(data, 1)));
        });

        // ---- group buy ----
        d.on(":get_groupon_list", r -> {
            String type = r.str("type_id");
            int page = Math.max(1, r.integer("curpage", 1));
            List<Object> f1 = new ArrayList<Object>();
            for (Map<String, Object> t : data.list("groupon_types")) {
                f1.add(Reply.map("type_id", Data.str(t.get("type_id")), "type_name", t.get("type_name"), "img", t.get("img")));
            }
            List<Object> f3 = new ArrayList<Object>();
            if (page == 1) {
                for (Map<String, Object> gp : data.list("groupons")) {
                    if (grouponState(data, gp) == 4) {
                        Map<String, Object> g = data.goods(Data.str(gp.get("goods_id")));
                        Map<String, Object> leader = data.user(Data.str(gp.get("leader")));
                        f3.add(Reply.map("groupon_id", Data.toLong(gp.get("groupon_id"), 0),
                                "nick_name", leader == null ? "" : leader.get("nick_name"),
                                "goods_name", g == null ? "" : g.get("good_name"), "last_number", lastNumber(data, gp)));
                    }
                }
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> gg : data.list("groupon_goods")) {
                if (type.isEmpty() || type.equals(Data.str(gg.get("type_id")))) {
                    all.add(gg);
                }
            }
            List<Object> f4 = new ArrayList<Object>();
            for (int i = (page - 1) * 10; i < all.size() && i < page * 10; i++) {
                Map<String, Object> item = grouponGoods(data, all.get(i));
                if (item != null) {
                    f4.add(item);
                }
            }
            return Reply.ok(Reply.map("F1", f1, "F2", page == 1 ? data.list("groupon_banners") : new ArrayList<Object>(), "F3", f3, "F4", f4));
        });
        d.on(":get_groupon_goods_info", r -> {
            Map<String, Object> gg = data.find("groupon_goods", "goods_id", r.str("goods_id"));
            Map<String, Object> g = gg == null ? null : data.goods(Data.str(gg.get("goods_id")));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "拼团商品不存在或已结束");
            }
            Map<String, Object> m = Goods.listItem(data, g);
            m.put("groupon_price", Data.toDouble(gg.get("groupon_price"), 0));
            m.put("groupon_number", (int) Data.toLong(gg.get("groupon_number"), 2));
            // the goods' open groups, to join from the detail (a JSON text, as the app reads it)
            List<Object> open = new ArrayList<Object>();
            for (Map<String, Object> gp : data.list("groupons")) {
                if (Data.str(gp.get("goods_id")).equals(Data.str(g.get("good_id"))) && grouponState(data, gp) == 4) {
                    Map<String, Object> leader = data.user(Data.str(gp.get("leader")));
                    open.add(Reply.map("groupon_id", Data.toLong(gp.get("groupon_id"), 0),
                            "head_img", leader == null ? "" : leader.get("logo_url"), "nick_name", leader == null ? "" : leader.get("nick_name"),
                            "end_time", ServiceGroups.jsonDate(Data.toLong(gp.get("end_millis"), 0)), "last_number", String.valueOf(lastNumber(data, gp))));
                }
            }
            m.put("groupon_list", Json.write(open));
            return Reply.ok(m);
        });
        d.on(":get_groupon_info", r -> {
            Map<String, Object> gp = data.find("groupons", "groupon_id", r.str("groupon_id"));
            if (gp == null) {
                return Reply.fail("0001", "拼团不存在");
            }
            String user = r.sellerId();
            int state = grouponState(data, gp);
            if (state == 4 && !members(gp).contains(user)) {
                state = 1;
            }
            List<Object> users = new ArrayList<Object>();
            for (Map<String, Object> m : memberRecords(gp)) {
                Map<String, Object> u = data.user(Data.str(m.get("seller_id")));
                users.add(Reply.map("head_img", u == null ? "" : u.get("logo_url"), "nick_name", u == null ? "" : u.get("nick_name"),
                        "create_time", ServiceGroups.jsonDate(ServiceGroups.millis(m.get("create_time"))), "isNull", false));
            }
            Map<String, Object> gg = data.find("groupon_goods", "goods_id", gp.get("goods_id"));
            Map<String, Object> f1 = gg == null ? null : grouponGoods(data, gg);
            List<Object> f4 = new ArrayList<Object>();
            int page = Math.max(1, r.integer("curpage", 1));
            List<Map<String, Object>> others = data.list("groupon_goods");
            for (int i = (page - 1) * 10; i < others.size() && i < page * 10; i++) {
                if (others.get(i) != gg && grouponGoods(data, others.get(i)) != null) {
                    f4.add(grouponGoods(data, others.get(i)));
                }
            }
            return Reply.ok(Reply.map("state", state, "sys_time", ServiceGroups.jsonDate(System.currentTimeMillis()), "F1", f1,
                    "F2", Reply.map("user_list", users, "last_number", lastNumber(data, gp),
                            "end_time", ServiceGroups.jsonDate(Data.toLong(gp.get("end_millis"), 0))),
                    "F3", Reply.map("url", data.serverRoot + "/help/groupon_play.html"), "F4", f4));
        });
        d.on(":get_goods_info_to_order", r -> {
            // the group's goods as a one-line cart (TrolleyV2Entity) at the group price
            Map<String, Object> gp = data.find("groupons", "groupon_id", r.str("groupon_id"));
            if (gp == null) {
                return Reply.fail("0001", "拼团不存在");
            }
            if (grouponState(data, gp) != 4) {
                return Reply.fail("0001", "该拼团已结束");
            }
            if (members(gp).contains(r.sellerId())) {
                return Reply.fail("0001", "您已参加该拼团");
            }
            Map<String, Object> gg = data.find("groupon_goods", "goods_id", gp.get("goods_id"));
            Map<String, Object> g = data.goods(Data.str(gp.get("goods_id")));
            Map<String, Object> p = g == null ? null : Goods.cheapest(data, g);
            if (gg == null || p == null) {
                return Reply.fail("0001", "拼团商品不存在");
            }
            String vid = Data.str(g.get("vendor_id"));
            Map<String, Object> v = data.vendor(vid);
            double price = Data.toDouble(gg.get("groupon_price"), 0);
            Map<String, Object> vendorInfo = Reply.map("vendor_id", vid, "vendor_name", v == null ? "" : v.get("vendor_name"),
                    "vendor_logo", v == null ? "" : v.get("vendor_logo"));
            Map<String, Object> item = Reply.map("Id", 0, "products_id", Data.toLong(p.get("id"), 0), "goods_id", Data.str(g.get("good_id")),
                    "vendor_id", vid, "userid", Data.toLong(r.sellerId(), 0), "name", g.get("good_name"), "product_name", g.get("good_name"),
                    "products_no", Data.str(p.get("products_no")), "img", g.get("img_url"), "sell_price", price, "cost_price", price,
                    "original_price", Data.toDouble(p.get("sell_price"), price), "market_price", Data.toDouble(p.get("market_price"), price),
                    "number", 1, "store_nums", (int) Data.toLong(p.get("store_nums"), 0), "is_del", 0, "is_cansale", "1",
                    "spec_array", Goods.specArray(p), "goods_type", 0, "pay_type", Reply.list("1"), "vendorInfo", vendorInfo);
            Map<String, Object> postage = new java.util.LinkedHashMap<String, Object>(vendorInfo);
            postage.put("vendor_postage", v == null ? 0.0 : Data.toDouble(v.get("postage"), 0));
            postage.put("free_postage", v == null ? 0.0 : Data.toDouble(v.get("free_postage"), 0));
            postage.put("postage_desc", Shopping.postageDesc(v));
            postage.put("area_postage_notice", Shopping.postageDesc(v));
            postage.put("shop_code", "");
            return Reply.ok(Reply.list(Reply.map("PostageInfo", postage, "ProductCartInfo", Reply.list(item), "coupons", new ArrayList<Object>())));
        });
        d.on(":get_my_groupon", r -> {
            String user = r.sellerId();
            String want = r.str("state");
            int page = Math.max(1, r.integer("curpage", 1));
            List<Object> mine = new ArrayList<Object>();
            for (Map<String, Object> gp : data.list("groupons")) {
                if (!members(gp).contains(user)) {
                    continue;
                }
                int s = grouponState(data, gp);
                int my = s == 4 ? 1 : s;
                if (!want.isEmpty() && !want.equals(String.valueOf(my))) {
                    continue;
                }
                Map<String, Object> gg = data.find("groupon_goods", "goods_id", gp.get("goods_id"));
                Map<String, Object> g = data.goods(Data.str(gp.get("goods_id")));
                String orderNo = "";
                for (Map<String, Object> m : memberRecords(gp)) {
                    if (user.equals(Data.str(m.get("seller_id")))) {
                        orderNo = Data.str(m.get("order_no"));
                    }
                }
                mine.add(0, Reply.map("groupon_id", Data.toLong(gp.get("groupon_id"), 0), "order_no", orderNo,
                        "img", g == null ? "" : g.get("img_url"), "name", g == null ? "" : g.get("good_name"),
                        "spec", g == null ? "" : Goods.firstSpecText(data, g),
                        "groupon_price", gg == null ? "" : Data.money2(Data.toDouble(gg.get("groupon_price"), 0)), "state", my));
            }
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * 10; i < mine.size() && i < page * 10; i++) {
                out.add(mine.get(i));
            }
            return Reply.ok(out);
        });
        d.on(":open_groupon", r -> {
            String user = r.sellerId();
            Map<String, Object> o = Shopping.order(data, user, r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            return openOrJoin(data, o, r.str("groupon_id"));
        });
        d.on("GrouponService.asmx/ActionMain:get_share_info", r -> {
            Map<String, Object> gp = data.find("groupons", "groupon_id", r.str("groupon_id"));
            if (gp == null) {
                return Reply.fail("0001", "拼团不存在");
            }
            Map<String, Object> g = data.goods(Data.str(gp.get("goods_id")));
            String query = "groupon_id=" + gp.get("groupon_id") + "&seller_id=" + r.sellerId();
            return Reply.ok(Reply.map("share_title", "还差" + lastNumber(data, gp) + "人，快来和我一起拼" + (g == null ? "" : g.get("good_name")),
                    "share_content", "拼团价更优惠，人满即发货",
                    "share_url", data.serverRoot + "/share/groupon.html?" + query,
                    "share_img", g == null ? "" : g.get("img_url"), "img", g == null ? "" : g.get("img_url"), "img_bg", "",
                    "user_name", data.object("mini_program").get("username"), "password_path", "pages/groupon/detail?" + query));
        });

        // ---- goods share ----
        d.on(":get_share_info", r -> {
            Map<String, Object> g = Goods.goodsOf(data, r.str("goods_id"));
            if (g == null) {
                return Reply.fail("0001", "商品不存在");
            }
            String price = Data.money2(Goods.price(data, g));
            Map<String, Object> a = data.find("auctions", "id", r.str("auctionId"));
            if (a != null) {
                price = Data.money2(Data.toDouble(a.get("current_price"), 0));
            }
            Map<String, Object> s = data.find("seckill", "Id", r.str("seckillId"));
            if (s != null) {
                price = Data.money2(Data.toDouble(s.get("price"), 0));
            }
            String query = "goods_id=" + Data.str(g.get("good_id")) + "&seller_id=" + r.sellerId()
                    + (r.has("shopcode") ? "&shopcode=" + r.str("shopcode") : "") + (a != null ? "&auctionId=" + a.get("id") : "");
            // the WeChat card opens the mini program (WxFollow's) at the goods' page, with the url's query
            return Reply.ok(Reply.map("title", g.get("good_name"), "url", data.serverRoot + "/share/goods.html?" + query,
                    "imgurl", data.serverRoot + "/img/share_code.png", "price", price,
                    "user_name", data.object("mini_program").get("username"), "password_path", "pages/goods/detail?" + query, "img_bg", ""));
        });
        d.on(":get_share_title_info", r -> {
            Map<String, Object> s = data.find("specials", "sid", r.str("sid"));
            if (s == null) {
                return Reply.fail("0001", "专题不存在");
            }
            // "url" is the share's picture (the WeChat card's thumbnail): the topic's own
            return Reply.ok(Reply.map("title", s.get("title"), "copywriting", s.get("copywriting"), "imgurl", s.get("imgurl"),
                    "url", s.get("imgurl"),
                    "user_name", data.object("mini_program").get("username"), "password_path", "pages/special/detail?sid=" + s.get("sid")));
        });
        d.on(":get_bargain_goods_share", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_id"));
            if (o == null) {
                return Reply.fail("0001", "砍价订单不存在");
            }
            Map<String, Object> g = data.goods(firstGoodsId(o));
            String query = "bargain_id=" + r.str("bargain_id") + "&order_id=" + r.str("order_id") + "&seller_id=" + r.sellerId();
            return Reply.ok(Reply.map("Title", "帮我砍一刀：" + (g == null ? "" : g.get("good_name")),
                    "Contents", "我正在砍价，订单金额 ¥" + Data.money2(Data.toDouble(o.get("order_amount"), 0)) + "，快来帮我砍价",
                    "Url", data.serverRoot + "/share/bargain.html?" + query,
                    "logourl", g == null ? "" : g.get("img_url"), "img_bg", "", "user_name", data.object("mini_program").get("username"),
                    "password_path", "pages/bargain/detail?" + query));
        });
    }

    // ---- flash sale helpers ----

    private static Map<String, Object> seckillDay(Data data, int day) {
        List<Object> goods = new ArrayList<Object>();
        for (Map<String, Object> s : data.list("seckill")) {
            if (Data.toLong(s.get("day"), 0) != day) {
                continue;
            }
            Map<String, Object> g = data.goods(Data.str(s.get("goods_id")));
            if (g == null || !Goods.onSale(g)) {
                continue;
            }
            long[] times = seckillTimes(s);
            long total = Data.toLong(s.get("total"), 0);
            long sold = Data.toLong(s.get("sold"), 0);
            double price = Data.toDouble(s.get("price"), 0);
            Map<String, Object> p = Goods.cheapest(data, g);
            goods.add(Reply.map("Id", Data.str(s.get("Id")), "goods_id", Data.str(g.get("good_id")), "goods_name", g.get("good_name"),
                    "goods_img", g.get("img_url"),
                    "market_price", Data.money2(Data.toDouble(p == null ? null : p.get("sell_price"), price)),
                    "cost_price", Data.money2(price), "month_price", Data.money2(price / 12),
                    "store_nums", (int) Math.max(0, total - sold), "begin_time", ServiceGroups.jsonDate(times[0]),
                    "end_time", ServiceGroups.jsonDate(times[1]), "sys_time", ServiceGroups.jsonDate(System.currentTimeMillis()),
                    "progress", total > 0 ? String.format("%.2f", sold / (double) total) : "1"));
        }
        return Reply.map("banner", new ArrayList<Object>(), "goods", goods);
    }

    /**
     * A session's begin and end (millis): "begins_in" hours from the current hour, on today's or
     * tomorrow's date ("day"), so that a session runs now and one is still to come at any time of day.
     */
    static long[] seckillTimes(Map<String, Object> s) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, (int) Data.toLong(s.get("day"), 0));
        c.add(Calendar.HOUR_OF_DAY, (int) Data.toLong(s.get("begins_in"), 0));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long begin = c.getTimeInMillis();
        c.add(Calendar.HOUR_OF_DAY, (int) Data.toLong(s.get("hours"), 2));
        return new long[]{begin, c.getTimeInMillis()};
    }

    /** The goods' flash-sale session that has not ended yet, or null. */
    static Map<String, Object> seckillOf(Data data, Map<String, Object> g) {
        for (Map<String, Object> s : data.filter("seckill", "goods_id", Data.str(g.get("good_id")))) {
            if (System.currentTimeMillis() < seckillTimes(s)[1]) {
                return s;
            }
        }
        return null;
    }

    // ---- group buy helpers ----

    /**
     * A paid group order opens a group (no group id) or joins the group named; an order already in
     * a group answers that group. Called by open_groupon and when a group order (type 6) is paid.
     */
    static Map<String, Object> openOrJoin(Data data, Map<String, Object> o, String grouponId) {
        String user = Data.str(o.get("user_id"));
        if (Data.toLong(o.get("status"), 0) != 2) {
            return Reply.fail("0001", "订单尚未支付，不能参团");
        }
        for (Map<String, Object> gp : data.list("groupons")) {
            for (Map<String, Object> m : memberRecords(gp)) {
                if (Data.str(o.get("order_no")).equals(Data.str(m.get("order_no")))) {
                    return Reply.ok(Reply.map("groupon_id", Data.toLong(gp.get("groupon_id"), 0)));
                }
            }
        }
        String goodsId = firstGoodsId(o);
        Map<String, Object> gg = data.find("groupon_goods", "goods_id", goodsId);
        if (gg == null) {
            return Reply.fail("0001", "该订单不是拼团商品");
        }
        Map<String, Object> member = Reply.map("seller_id", user, "order_no", Data.str(o.get("order_no")), "create_time", Data.now());
        Map<String, Object> gp;
        if (grouponId.isEmpty()) {
            gp = Reply.map("groupon_id", data.nextId("groupons", "groupon_id", 60000), "goods_id", goodsId, "leader", user,
                    "number", (int) Data.toLong(gg.get("groupon_number"), 2), "members", new ArrayList<Object>(),
                    "end_millis", System.currentTimeMillis() + Data.toLong(gg.get("hours"), 24) * 3600000L);
            data.list("groupons").add(gp);
        } else {
            gp = data.find("groupons", "groupon_id", grouponId);
            if (gp == null) {
                return Reply.fail("0001", "拼团不存在");
            }
            if (!goodsId.equals(Data.str(gp.get("goods_id")))) {
                return Reply.fail("0001", "订单商品与拼团商品不符");
            }
            if (members(gp).contains(user)) {
                return Reply.fail("0001", "您已参加该拼团");
            }
            if (grouponState(data, gp) != 4) {
                return Reply.fail("0001", "该拼团已结束");
            }
        }
        memberRecords(gp).add(member);
        o.put("groupon_id", Data.str(gp.get("groupon_id")));
        return Reply.okMsg(grouponId.isEmpty() ? "开团成功" : "参团成功",
                Reply.map("groupon_id", Data.toLong(gp.get("groupon_id"), 0)));
    }

    private static Map<String, Object> grouponGoods(Data data, Map<String, Object> gg) {
        Map<String, Object> g = data.goods(Data.str(gg.get("goods_id")));
        if (g == null || !Goods.onSale(g)) {
            return null;
        }
        Map<String, Object> p = Goods.cheapest(data, g);
        return Reply.map("goods_id", Data.toLong(g.get("good_id"), 0), "img", g.get("img_url"), "name", g.get("good_name"),
                "spec", Goods.firstSpecText(data, g), "groupon_price", Data.money2(Data.toDouble(gg.get("groupon_price"), 0)),
                "market_price", Data.money2(Data.toDouble(p == null ? null : p.get("sell_price"), 0)),
                "groupon_number", (int) Data.toLong(gg.get("groupon_number"), 2), "is_new", (int) Data.toLong(gg.get("is_new"), 0));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> memberRecords(Map<String, Object> gp) {
        if (!(gp.get("members") instanceof List)) {
            gp.put("members", new ArrayList<Object>());
        }
        return (List<Map<String, Object>>) gp.get("members");
    }

    private static List<String> members(Map<String, Object> gp) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> m : memberRecords(gp)) {
            out.add(Data.str(m.get("seller_id")));
        }
        return out;
    }

    private static int lastNumber(Data data, Map<String, Object> gp) {
        return (int) Math.max(0, Data.toLong(gp.get("number"), 2) - memberRecords(gp).size());
    }

    /** 2 full, 3 ended without filling, 4 still open. */
    private static int grouponState(Data data, Map<String, Object> gp) {
        if (lastNumber(data, gp) == 0) {
            return 2;
        }
        return System.currentTimeMillis() > Data.toLong(gp.get("end_millis"), 0) ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    static String firstGoodsId(Map<String, Object> order) {
        Object goods = order.get("goods");
        if (goods instanceof List && !((List<Object>) goods).isEmpty()) {
            return Data.str(((Map<String, Object>) ((List<Object>) goods).get(0)).get("goods_id"));
        }
        return "";
    }
}
