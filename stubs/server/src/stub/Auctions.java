package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: auctions (AuctionGoodsService ActionMain, field ActionName).
 * Auctions come from the data file's "auctions": a bidding one ("fixed_price" absent) takes bids
 * between current price + step and current price + "markup_high"; a fixed-price one is bought at
 * its price, less the user's largest coupon that fits it, while it runs and stock lasts. When a
 * bidding auction has ended, its top bidder gets one unpaid order at the final price (made when
 * the auction is next read). Covers
 * GetYouGoodsLandTop, GetYouBiddingGoods, GetUyouGoodsList, GetUyouGoodsDetails,
 * GetOfferPriceList, OfferPriceAction, BuyGoods and GetMyUyouGoodsList, and the picture code of a
 * fixed-price buy (goodAction get_v_code, check_v_code).
 */
public final class Auctions {

    private Auctions() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":GetYouGoodsLandTop", r -> {
            List<Object> fixed = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("auctions")) {
                if (isFixed(a) && status(a) < 3) {
                    fixed.add(listItem(data, a));
                }
            }
            List<Object> labels = new ArrayList<Object>();
            List<Object> levels = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("auctions")) {
                String level = Data.str(a.get("level"));
                boolean seen = false;
                for (Object l : levels) {
                    seen |= level.equals(((Map<?, ?>) l).get("label_name"));
                }
                if (!level.isEmpty() && !seen) {
                    levels.add(Reply.map("label_id", level, "label_name", level));
                }
            }
            labels.add(Reply.map("group_id", "level", "group_name", "成色", "labelList", levels, "seeAll", true));
            return Reply.ok(Reply.map("levelStatement", "成色由平台质检给出", "banner", new ArrayList<Object>(),
                    "seckillGoodsList", fixed, "ruleDescription", "出价最高者在结束时得拍，得拍后请在订单中付款", "label", labels));
        });
        d.on(":GetYouBiddingGoods", r -> {
            settle(data);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long tomorrow = c.getTimeInMillis();
            List<Object> today = new ArrayList<Object>();
            List<Object> later = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("auctions")) {
                if (isFixed(a) || status(a) == 3) {
                    continue;
                }
                (ServiceGroups.millis(a.get("begin_time")) < tomorrow ? today : later).add(listItem(data, a));
            }
            return Reply.ok(Reply.map("todayBiddingGoodsList", today, "tomorrowBiddingGoodsList", later));
        });
        d.on(":GetUyouGoodsList", r -> {
            settle(data);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("auctions")) {
                if (isFixed(a) && status(a) < 3) {
                    out.add(listItem(data, a));
                }
            }
            return Reply.ok(out);
        });
        d.on(":GetUyouGoodsDetails", r -> {
            settle(data);
            Map<String, Object> a = data.find("auctions", "id", r.str("auctionId"));
            if (a == null) {
                return Reply.fail("0001", "竞拍商品不存在");
            }
            Map<String, Object> g = data.goods(Data.str(a.get("goods_id")));
            Map<String, Object> p = g == null ? null : Goods.cheapest(data, g);
            String mine = "0";
            for (Map<String, Object> b : bids(a)) {
                if (r.sellerId().equals(Data.str(b.get("seller_id")))) {
                    mine = Data.money2(Data.toDouble(b.get("price"), 0));
                }
            }
            List<Object> imgs = g == null ? new ArrayList<Object>() : Goods.images(g, "images");
            return Reply.ok(Reply.map("goodsId", Data.str(a.get("goods_id")), "goodsName", title(data, a),
                    "productId", p == null ? 0 : Data.toLong(p.get("id"), 0), "currPrice", Data.money2(price(a)), "bidPrice", mine,
                    "etime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("end_time"))), "btime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("begin_time"))),
                    "isFixedPrice", isFixed(a) ? 1 : 0, "level", Data.str(a.get("level")), "auctionId", Data.str(a.get("id")),
                    "photoItem", Reply.list(Reply.map("CategoryName", "商品图片", "imgList", imgs)), "imgurl", imgs,
                    "remark", g == null ? "" : g.get("intro"), "checkItem", checkItems(a),
                    "imgDescUrl", data.serverRoot + "/help/auction_desc.html", "isBlackWhite", 0,
                    "mamarket_price", p == null ? "" : Data.money2(Data.toDouble(p.get("market_price"), 0)),
                    // a fixed price takes no markup: the buy dialog reckons its coupon from the price plus this
                    "priceMarkupLower", Data.money2(isFixed(a) ? 0 : Data.toDouble(a.get("step"), 1)),
                    "priceMarkupHigh", Data.money2(Data.toDouble(a.get("markup_high"), Data.toDouble(a.get("step"), 1) * 10)),
                    "yngGoodsId", Data.str(a.get("goods_id"))));
        });
        d.on(":GetOfferPriceList", r -> {
            Map<String, Object> a = data.find("auctions", "id", r.str("auctionId"));
            if (a == null) {
                return Reply.fail("0001", "竞拍商品不存在");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> b : bids(a)) {
                Map<String, Object> u = data.user(Data.str(b.get("seller_id")));
                out.add(0, Reply.map("auctionId", Data.str(a.get("id")), "auctionPrice", Data.money2(Data.toDouble(b.get("price"), 0)),
                        "auctionTime", ServiceGroups.jsonDate(ServiceGroups.millis(b.get("time"))), "nick_name", u == null ? "" : u.get("nick_name"),
                        "seller_id", Data.str(b.get("seller_id")), "isSelf", r.sellerId().equals(Data.str(b.get("seller_id")))));
            }
            return Reply.ok(out);
        });
        d.on(":OfferPriceAction", r -> {
            String user = r.sellerId();
            Map<String, Object> a = data.find("auctions", "id", r.str("auctionId"));
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (a == null || isFixed(a)) {
                return Reply.fail("0001", "竞拍商品不存在");
            }
            if (status(a) != 2) {
                return Reply.fail("0001", status(a) == 1 ? "竞拍尚未开始" : "竞拍已结束");
            }
            if (ServiceGroups.address(data, user, r.str("address_id")) == null) {
                return Reply.fail("0001", "请选择收货地址");
            }
            double offer = Data.toDouble(r.get("auctionPrice"), -1);
            double current = price(a);
            double step = Data.toDouble(a.get("step"), 1);
            double high = Data.toDouble(a.get("markup_high"), step * 10);
            boolean first = bids(a).isEmpty();
            if (offer < (first ? current : current + step) - 0.001) {
                return Reply.fail("0001", "出价不能低于 ¥" + Data.money2(first ? current : current + step));
            }
            if (offer > current + high + 0.001) {
                return Reply.fail("0001", "加价幅度不能大于" + Data.money2(high) + "元");
            }
            List<Map<String, Object>> bids = bids(a);
            if (!bids.isEmpty() && user.equals(Data.str(bids.get(bids.size() - 1).get("seller_id")))) {
                return Reply.fail("0001", "您已是当前最高出价");
            }
            bids.add(Reply.map("seller_id", user, "price", Data.money(offer), "time", Data.now(), "address_id", r.str("address_id")));
            a.put("current_price", Data.money(offer));
            return Reply.okMsg("出价成功", null);
        });
        d.on(":BuyGoods", r -> {
            String user = r.sellerId();
            Map<String, Object> a = data.find("auctions", "id", r.str("auctionId"));
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (a == null || !isFixed(a)) {
                return Reply.fail("0001", "该商品不能直接购买");
            }
            if (status(a) != 2) {
                return Reply.fail("0001", status(a) == 1 ? "活动尚未开始" : "活动已结束");
            }
            Map<String, Object> address = ServiceGroups.address(data, user, r.str("address_id"));
            if (address == null) {
                return Reply.fail("0001", "请选择收货地址");
            }
            if (Data.toLong(a.get("stock"), 1) <= 0) {
                return Reply.fail("0001", "已售罄");
            }
            Map<String, Object> g = data.goods(Data.str(a.get("goods_id")));
            Map<String, Object> p = g == null ? null : Goods.cheapest(data, g);
            Map<String, Object> o = ServiceGroups.makeOrder(data, user, g, p, title(data, a), price(a), 1, address, 18);
            o.put("auction_id", Data.str(a.get("id")));
            // the largest held coupon that the detail offered for this goods (get_goods_couponcenter) is taken off
            Map<String, Object> coupon = null;
            List<Long> pids = java.util.Collections.singletonList(p == null ? 0L : Data.toLong(p.get("id"), 0));
            for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
                if (Coupons.state(data, c) == 0 && Coupons.fits(data, c, price(a), pids) && (coupon == null
                        || Data.toDouble(Coupons.template(data, c).get("amount"), 0) > Data.toDouble(Coupons.template(data, coupon).get("amount"), 0))) {
                    coupon = c;
                }
            }
            if (coupon != null) {
                double off = Math.min(price(a), Data.toDouble(Coupons.template(data, coupon).get("amount"), 0));
                o.put("payoff_amount", Data.money(off));
                o.put("order_amount", Data.money(price(a) - off));
                o.put("coupon_id", Data.str(coupon.get("Id")));
                coupon.put("is_use", "1");
                coupon.put("used_order", o.get("order_no"));
            }
            a.put("stock", Data.toLong(a.get("stock"), 1) - 1);
            return Reply.okMsg("下单成功", Reply.map("orderNo", o.get("order_no"), "orderId", Data.str(o.get("orderid")),
                    "totalIntegral", "0", "real_amount", Data.money2(Data.toDouble(o.get("order_amount"), 0)),
                    "pay_orderId", o.get("zpay_orderid"), "webpay_url", "", "wxprepay_id", ""));
        });
        // the picture code asked before a fixed-price buy (ValidationActivity): the code is kept in
        // "v_codes" (the picture is a plain square here; a test reads the code from the state)
        d.on(":get_v_code", r -> Reply.ok(newCode(data, r.sellerId())));
        d.on(":check_v_code", r -> {
            Map<String, Object> c = data.find("v_codes", "code_id", r.str("code_id"));
            String message = c == null || Data.toBool(c.get("used")) || !r.sellerId().equals(Data.str(c.get("seller_id")))
                    ? "验证码已失效，请重新输入" : !Data.str(c.get("v_code")).equalsIgnoreCase(r.str("v_code").trim()) ? "验证码错误" : null;
            if (c != null) {
                c.put("used", true);
            }
            if (message != null) {
                // a wrong code is used up: the answer carries the next picture
                Map<String, Object> m = Reply.fail("0001", message);
                m.put("Data", newCode(data, r.sellerId()));
                return m;
            }
            return Reply.okMsg("验证成功", Reply.map("code_id", Data.toLong(c.get("code_id"), 0), "img_url", ""));
        });
        d.on(":GetMyUyouGoodsList", r -> {
            settle(data);
            String user = r.sellerId();
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : data.list("auctions")) {
                boolean took = false;
                for (Map<String, Object> b : bids(a)) {
                    took |= user.equals(Data.str(b.get("seller_id")));
                }
                Map<String, Object> order = null;
                for (Map<String, Object> o : data.list("orders")) {
                    if (Data.str(a.get("id")).equals(Data.str(o.get("auction_id"))) && user.equals(Data.str(o.get("user_id")))) {
                        order = o;
                    }
                }
                // an auction still running is not listed yet; an ended one without an order is lapsed
                if (!took && order == null || order == null && status(a) != 3) {
                    continue;
                }
                out.add(0, Reply.map("goodsId", Data.str(a.get("goods_id")), "goodsName", title(data, a),
                        "currPrice", Data.money2(price(a)), "etime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("end_time"))),
                        "btime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("begin_time"))), "isFixedPrice", isFixed(a) ? "1" : "0",
                        "level", Data.str(a.get("level")), "auctionId", Data.str(a.get("id")), "remark", "",
                        "checkItem", new ArrayList<Object>(), "order", order == null ? null : Reply.map(
                                "order_no", order.get("order_no"), "order_time", order.get("create_time"),
                                "real_amount", Data.money2(Data.toDouble(order.get("order_amount"), 0)),
                                "type", Data.str(order.get("type")), "status", Data.str(order.get("status")),
                                "pay_orderId", order.get("zpay_orderid"), "pay_status", Data.str(order.get("pay_status")),
                                "distribution_status", Data.str(order.get("distribution_status")))));
            }
            return Reply.ok(out);
        });
    }

    /** A new picture code for the user, kept in "v_codes"; its id and picture. */
    private static Map<String, Object> newCode(Data data, String user) {
        long id = data.nextId("v_codes", "code_id", 500);
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        data.list("v_codes").add(Reply.map("code_id", id, "seller_id", user, "v_code", code, "used", false));
        return Reply.map("code_id", id, "img_url", data.serverRoot + "/img/vcode" + id + ".png");
    }

    private static boolean isFixed(Map<String, Object> a) {
        return a.get("fixed_price") != null;
    }

    private static double price(Map<String, Object> a) {
        return isFixed(a) ? Data.toDouble(a.get("fixed_price"), 0) : Data.toDouble(a.get("current_price"), Data.toDouble(a.get("start_price"), 0));
    }

    /** 1 not started, 2 running, 3 ended. */
    private static int status(Map<String, Object> a) {
        long now = System.currentTimeMillis();
        return now < ServiceGroups.millis(a.get("begin_time")) ? 1 : now < ServiceGroups.millis(a.get("end_time")) ? 2 : 3;
    }

    private static String title(Data data, Map<String, Object> a) {
        Map<String, Object> g = data.goods(Data.str(a.get("goods_id")));
        return Data.str(a.get("title")).isEmpty() && g != null ? Data.str(g.get("good_name")) : Data.str(a.get("title"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> bids(Map<String, Object> a) {
        if (!(a.get("bids") instanceof List)) {
            a.put("bids", new ArrayList<Object>());
        }
        return (List<Map<String, Object>>) a.get("bids");
    }

    /** An ended bidding auction gives its top bidder one unpaid order at the final price. */
    private static void settle(Data data) {
        for (Map<String, Object> a : data.list("auctions")) {
            List<Map<String, Object>> bids = bids(a);
            if (isFixed(a) || status(a) != 3 || bids.isEmpty() || a.get("order_no") != null) {
                continue;
            }
            Map<String, Object> top = bids.get(bids.size() - 1);
            String user = Data.str(top.get("seller_id"));
            Map<String, Object> g = data.goods(Data.str(a.get("goods_id")));
            Map<String, Object> o = ServiceGroups.makeOrder(data, user, g, g == null ? null : Goods.cheapest(data, g), title(data, a),
                    price(a), 1, ServiceGroups.address(data, user, Data.str(top.get("address_id"))), 0);
            o.put("auction_id", Data.str(a.get("id")));
            a.put("order_no", o.get("order_no"));
        }
    }

    private static Map<String, Object> listItem(Data data, Map<String, Object> a) {
        Map<String, Object> g = data.goods(Data.str(a.get("goods_id")));
        Map<String, Object> p = g == null ? null : Goods.cheapest(data, g);
        return Reply.map("goodsName", title(data, a), "imgurl", g == null ? "" : g.get("img_url"), "auctionId", Data.str(a.get("id")),
                "goodsId", Data.str(a.get("goods_id")),
                "expectedPrice", Data.money2(price(a)), "market_price", p == null ? "" : Data.money2(Data.toDouble(p.get("market_price"), 0)),
                "activateStatus", 1, "couponList", new ArrayList<Object>(), "levelSort", (int) Data.toLong(a.get("level_sort"), 1),
                "level", Data.str(a.get("level")), "auctionNum", bids(a).size() >= 3 ? 1 : 0, "goodLabels", Data.str(a.get("level")),
                "labelList", Data.str(a.get("level")).isEmpty() ? new ArrayList<Object>() : Reply.list(Data.str(a.get("level"))),
                "currPrice", Data.money2(price(a)), "isFixedPrice", isFixed(a) ? 1 : 0,
                "etime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("end_time"))), "btime", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("begin_time"))),
                "remark", "", "checkItem", checkItems(a),
                "mamarket_price", p == null ? "" : Data.money2(Data.toDouble(p.get("market_price"), 0)));
    }

    /** The goods' check results (the data file's "check_items" of the auction: 屏, 机, 显, 功). */
    private static Object checkItems(Map<String, Object> a) {
        return a.get("check_items") instanceof List ? a.get("check_items") : new ArrayList<Object>();
    }
}
