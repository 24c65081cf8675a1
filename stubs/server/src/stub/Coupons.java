package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: coupons. Templates come from the data file's "coupons"; a claimed
 * coupon is a record in "user_coupons" (seller_id, coupon_id, is_use). Covers my coupons
 * (ActivityAction get_coupons), order coupons (get_order_coupons), the coupon centre
 * (CouponsAction get_couponcenter_catalog / _content, set_couponcenter_coupon), goods coupons
 * (get_goods_couponcenter) and redeeming a code (GetCouponsRemark, setcouponsuser). Each template can be claimed
 * once per user ("per_user", default 1) while its "total" lasts.
 */
public final class Coupons {

    private Coupons() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_coupons", r -> {
            String user = r.str("user_id", "seller_id");
            String want = r.str("is_use").isEmpty() ? "0" : r.str("is_use");
            long after = r.num("cid", 0);
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("user_coupons", "seller_id", user);
            for (Map<String, Object> c : mine) {
                if (String.valueOf(state(data, c)).equals(want) && (after == 0 || Data.toLong(c.get("Id"), 0) < after)) {
                    out.add(0, view(data, c));
                }
            }
            // newest first, ten a page after the cursor
            return Reply.ok(out.size() > 10 ? new ArrayList<Object>(out.subList(0, 10)) : out);
        });
        d.on(":get_order_coupons", r -> {
            String user = r.str("user_id", "seller_id");
            double amount = Data.toDouble(r.get("amount"), 0);
            List<Long> pids = Shopping.productIds(r);
            List<Map<String, Object>> usable = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> unusable = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
                if (state(data, c) != 0) {
                    continue;
                }
                if (fits(data, c, amount, pids)) {
                    usable.add(c);
                } else {
                    unusable.add(c);
                }
            }
            if (r.has("max_limit")) {
                Map<String, Object> best = null;
                for (Map<String, Object> c : usable) {
                    if (best == null || Data.toDouble(template(data, c).get("amount"), 0) > Data.toDouble(template(data, best).get("amount"), 0)) {
                        best = c;
                    }
                }
                return Reply.ok(Reply.map("count", usable.size(), "maxCoupon", best == null ? null : view(data, best)));
            }
            boolean wantUsable = !"1".equals(r.str("usable"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : wantUsable ? usable : unusable) {
                Map<String, Object> v = view(data, c);
                v.put("IsVaildCouponOfOrder", wantUsable ? "1" : "0");
                out.add(v);
            }
            return Reply.ok(out);
        });
        d.on(":get_couponcenter_catalog", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : data.list("coupon_catalogs")) {
                out.add(Reply.map("catalog_Id", Data.str(c.get("catalog_Id")), "name", c.get("name")));
            }
            return Reply.ok(out);
        });
        d.on(":get_couponcenter_content", r -> {
            String catalog = r.str("catalog_id");
            long after = r.num("offset_id", 0);
            List<Object> coupons = new ArrayList<Object>();
            boolean passed = after == 0;
            for (Map<String, Object> t : data.list("coupons")) {
                if (!Data.toBool(t.get("in_center")) || !catalog.equals(Data.str(t.get("catalog_id")))) {
                    continue;
                }
                if (!passed) {
                    passed = Data.toLong(t.get("Id"), -1) == after;
                    continue;
                }
                if (coupons.size() < 10) {
                    coupons.add(centreView(data, t, r.sellerId()));
                }
            }
            List<Object> banner = new ArrayList<Object>();
            for (Map<String, Object> c : data.filter("coupon_catalogs", "catalog_Id", catalog)) {
                if (c.get("banner") != null && after == 0) {
                    banner.add(Reply.map("img_url", c.get("banner"), "imgurl", c.get("banner"), "title", c.get("name")));
                }
            }
            return Reply.ok(Reply.map("coupons", coupons, "banner", banner));
        });
        d.on(":set_couponcenter_coupon", r -> {
            Map<String, Object> t = data.find("coupons", "Id", r.str("content_id", "coupon_id"));
            if (t == null) {
                return Reply.fail("0001", "优惠券不存在");
            }
            return claim(data, r.sellerId(), t, "领取成功");
        });
        // the redeem screen's note under the code field: the data file's config "coupons_remark"
        d.on(":GetCouponsRemark", r -> Reply.ok(Data.str(data.object("config").get("coupons_remark"))));
        d.on(":setcouponsuser", r -> {
            String code = r.str("coupons_code", "code");
            Map<String, Object> t = null;
            for (Map<String, Object> x : data.list("coupons")) {
                if (!code.isEmpty() && code.equalsIgnoreCase(Data.str(x.get("promo_code")))) {
                    t = x;
                }
            }
            if (t == null) {
                return Reply.fail("0001", "兑换码无效");
            }
            return claim(data, r.sellerId(), t, "兑换成功，优惠券已放入您的账户");
        });
        // the user's interest-free instalment coupons (coupon_type 3) for an order or some goods:
        // those fitting its amount and goods are available, the others not
        d.on(":get_goods_coupon", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("orderNo"));
            double amount = o == null ? 0 : Data.toDouble(o.get("order_amount"), 0) - Data.toDouble(o.get("payment_amount"), 0);
            List<Long> pids = new ArrayList<Long>();
            for (Object l : o != null && o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>()) {
                pids.add(Data.toLong(((Map<?, ?>) l).get("products_id"), 0));
            }
            for (Object id : r.get("goodsListID") instanceof List ? (List<?>) r.get("goodsListID") : new ArrayList<Object>()) {
                Map<String, Object> g = data.goods(Data.str(id));
                for (Map<String, Object> p : g == null ? new ArrayList<Map<String, Object>>() : data.products(g)) {
                    pids.add(Data.toLong(p.get("id"), 0));
                }
                amount += g == null ? 0 : Goods.price(data, g);
            }
            List<Object> avail = new ArrayList<Object>();
            List<Object> unavail = new ArrayList<Object>();
            double min = 0;
            for (Map<String, Object> c : data.filter("user_coupons", "seller_id", r.sellerId())) {
                Map<String, Object> t = template(data, c);
                if (state(data, c) != 0 || Data.toLong(t.get("coupon_type"), 0) != 3) {
                    continue;
                }
                (fits(data, c, amount, pids) ? avail : unavail).add(view(data, c));
                double meet = Data.toDouble(t.get("meet_amount"), 0);
                min = min == 0 ? meet : Math.min(min, meet);
            }
            return Reply.ok(Reply.map("AvailableCouponsList", avail, "UnavailableCouponsList", unavail, "msg", "", "minAmount", min));
        });
        // the user's e-coupons (the data file's "ecoupons"): usable ones, and those used or past their date
        d.on(":get_ecoupon", r -> {
            List<Object> avail = new ArrayList<Object>();
            List<Object> closed = new ArrayList<Object>();
            List<Map<String, Object>> usable = usableECoupons(data, r.sellerId());
            for (Map<String, Object> e : data.filter("ecoupons", "seller_id", r.sellerId())) {
                (usable.contains(e) ? avail : closed).add(Reply.map("cid", Data.toLong(e.get("cid"), 0), "show_name", e.get("show_name"),
                        "amount", Data.toDouble(e.get("amount"), 0), "totalamount", Data.toDouble(e.get("amount"), 0),
                        "begindate", ServiceGroups.jsonDate(ServiceGroups.millis(e.get("begindate"))), "closedate", ServiceGroups.jsonDate(ServiceGroups.millis(e.get("closedate"))),
                        "state", usable.contains(e) ? 1 : 2));
            }
            return Reply.ok(Reply.map("avail", Reply.map("num", avail.size(), "list", avail),
                    "inavil", Reply.map("num", 0, "list", new ArrayList<Object>()), "closed", Reply.map("num", closed.size(), "list", closed)));
        });
        // the coupon centre's coupons for the goods of each vendor in the cart (the older cart's 领券)
        d.on(":get_car_goods_couponcenter", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Object o : r.get("product_Ids") instanceof List ? (List<?>) r.get("product_Ids") : new ArrayList<Object>()) {
                Map<?, ?> vendor = (Map<?, ?>) o;
                List<Long> pids = new ArrayList<Long>();
                for (Object p : vendor.get("products_id") instanceof List ? (List<?>) vendor.get("products_id") : new ArrayList<Object>()) {
                    pids.add(Data.toLong(p, 0));
                }
                List<Object> coupons = new ArrayList<Object>();
                for (Map<String, Object> t : data.list("coupons")) {
                    if (Data.toBool(t.get("in_center")) && inScope(data, t, pids)) {
                        coupons.add(centreView(data, t, r.sellerId()));
                    }
                }
                out.add(Reply.map("vendor_id", Data.str(vendor.get("vendor_id")), "coupons", coupons));
            }
            return Reply.ok(out);
        });
        d.on(":get_goods_couponcenter", r -> {
            String user = r.sellerId();
            List<Long> pids = new ArrayList<Long>();
            for (Object o : r.get("product_Ids") instanceof List ? (List<?>) r.get("product_Ids") : new ArrayList<Object>()) {
                pids.add(Data.toLong(o, 0));
            }
            List<Object> content = new ArrayList<Object>();
            List<Object> desc = new ArrayList<Object>();
            for (Map<String, Object> t : data.list("coupons")) {
                if (!Data.toBool(t.get("in_center")) || !inScope(data, t, pids)) {
                    continue;
                }
                Map<String, Object> v = centreView(data, t, user);
                int state = (int) Data.toLong(v.get("state"), 0);
                if (state != 2) {
                    // a coupon to get, in the app's codes (0 to start, its countdown to the start; 1 can get; 2 gone);
                    // a claimed one is listed among the held ("coupon")
                    v.put("CouponStatus", state == 4 ? 2 : state);
                    v.put("deadline", state == 0 ? v.get("coupon_begin_date") : v.get("deadline"));
                    content.add(v);
                }
                desc.add(Reply.map("meet_amount", Data.toDouble(t.get("meet_amount"), 0), "amount", Data.toDouble(t.get("amount"), 0),
                        "stage", 0, "payment", "", "state", state, "interestFreeType", ""));
            }
            List<Object> mine = new ArrayList<Object>();
            for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
                if (state(data, c) == 0 && inScope(data, template(data, c), pids)) {
                    mine.add(view(data, c));
                }
            }
            return Reply.ok(Reply.map("couponContent", content, "coupon", mine, "couponContentDesc", desc));
        });
    }

    /** The user's e-coupons not used by an order and in their dates. */
    static List<Map<String, Object>> usableECoupons(Data data, String user) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String now = Data.now();
        for (Map<String, Object> e : data.filter("ecoupons", "seller_id", user)) {
            if (Data.str(e.get("used_order")).isEmpty() && now.compareTo(Data.str(e.get("begindate"))) >= 0
                    && now.compareTo(Data.str(e.get("closedate"))) <= 0) {
                out.add(e);
            }
        }
        return out;
    }

    static Object claim(Data data, String user, Map<String, Object> t, String okText) {
        if (data.user(user) == null) {
            return Reply.fail("0001", "请先登录");
        }
        String now = Data.now();
        if (now.compareTo(Data.str(t.get("end_date"))) > 0) {
            return Reply.fail("0001", "优惠券已过期");
        }
        long total = Data.toLong(t.get("total"), Long.MAX_VALUE);
        if (Data.toLong(t.get("taken"), 0) >= total) {
            return Reply.fail("0001", "优惠券已被抢光");
        }
        int have = 0;
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
            if (Data.str(c.get("coupon_id")).equals(Data.str(t.get("Id")))) {
                have++;
            }
        }
        if (have >= Data.toLong(t.get("per_user"), 1)) {
            return Reply.fail("0001", "您已领取过该优惠券");
        }
        t.put("taken", Data.toLong(t.get("taken"), 0) + 1);
        Map<String, Object> c = Reply.map("Id", data.nextId("user_coupons", "Id", 0), "seller_id", user,
                "coupon_id", Data.str(t.get("Id")), "is_use", "0", "create_date", now);
        data.list("user_coupons").add(c);
        return Reply.okMsg(okText, null);
    }

    static Map<String, Object> template(Data data, Map<String, Object> userCoupon) {
        Map<String, Object> t = data.find("coupons", "Id", userCoupon.get("coupon_id"));
        return t == null ? Reply.map() : t;
    }

    static Map<String, Object> userCoupon(Data data, String user, String id) {
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
            if (Data.str(c.get("Id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** 0 usable, 1 used, 2 expired. */
    static int state(Data data, Map<String, Object> userCoupon) {
        if ("1".equals(Data.str(userCoupon.get("is_use")))) {
            return 1;
        }
        Object end = template(data, userCoupon).get("end_date");
        if (end != null && Data.now().compareTo(Data.str(end)) > 0) {
            return 2;
        }
        return 0;
    }

    static boolean fits(Data data, Map<String, Object> userCoupon, double amount, List<Long> pids) {
        Map<String, Object> t = template(data, userCoupon);
        return amount >= Data.toDouble(t.get("meet_amount"), 0) && inScope(data, t, pids)
                && Data.now().compareTo(beginDate(t)) >= 0;
    }

    /** scope 0 all goods, 1 a vendor, 2 a category or brand, 3 listed goods ids. */
    static boolean inScope(Data data, Map<String, Object> t, List<Long> pids) {
        int scope = (int) Data.toLong(t.get("scope"), 0);
        if (scope == 0) {
            return true;
        }
        String value = Data.str(t.get("scope_value"));
        for (Long pid : pids) {
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (g == null) {
                g = data.goods(String.valueOf(pid));
            }
            if (g == null) {
                continue;
            }
            if (scope == 1 && value.equals(Data.str(g.get("vendor_id")))
                    || scope == 2 && (Goods.inCategory(data, g, value) || value.equals(Data.str(g.get("brand_id"))))
                    || scope == 3 && ("," + value + ",").contains("," + Data.str(g.get("good_id")) + ",")) {
                return true;
            }
        }
        return false;
    }

    /** The coupons of a goods shown on its detail page: the user's usable ones in scope. */
    static List<Object> forGoods(Data data, Map<String, Object> g, String user) {
        List<Object> out = new ArrayList<Object>();
        List<Long> pids = new ArrayList<Long>();
        for (Map<String, Object> p : data.products(g)) {
            pids.add(Data.toLong(p.get("id"), 0));
        }
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
            if (state(data, c) == 0 && inScope(data, template(data, c), pids)) {
                out.add(view(data, c));
            }
        }
        return out;
    }

    /** Gives back the coupon of a cancelled order. */
    static void release(Data data, Map<String, Object> order) {
        String no = Data.str(order.get("order_no"));
        for (Map<String, Object> c : data.list("user_coupons")) {
            if (no.equals(Data.str(c.get("used_order")))) {
                c.put("is_use", "0");
                c.remove("used_order");
            }
        }
    }

    /** A claimed coupon as MyCouponEntity reads it; CouponStatus in the app's codes (5 usable, 6 used, 7 expired). */
    static Map<String, Object> view(Data data, Map<String, Object> c) {
        Map<String, Object> t = template(data, c);
        return Reply.map("Id", Data.str(c.get("Id")), "title", t.get("title"), "goods_scope", t.get("title"),
                "amount", Data.str(t.get("amount")), "coupon_amount", Data.str(t.get("amount")),
                "meet_amount", Data.str(t.get("meet_amount")), "begin_date", ServiceGroups.jsonDate(ServiceGroups.millis(beginDate(t))),
                "end_date", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("end_date"))),
                "deadline", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("end_date"))), "is_use", Data.str(c.get("is_use")), "seller_id", Data.str(c.get("seller_id")),
                "user_id", Data.str(c.get("seller_id")), "scope", (int) Data.toLong(t.get("scope"), 0),
                "scope_value", Data.str(t.get("scope_value")), "instructions", t.get("instructions"),
                "create_date", c.get("create_date"), "promo_code", Data.str(t.get("promo_code")),
                "coupon_type", (int) Data.toLong(t.get("coupon_type"), 0), "interestFreeType", t.get("interestFreeType"), "stageList", t.get("stageList"),
                "type", "0", "user_type", "0", "payment", "", "overdue", state(data, c) == 2 ? "1" : "0",
                "CouponStatus", new int[]{5, 6, 7}[state(data, c)], "new_user", (int) Data.toLong(t.get("new_user"), 0));
    }

    /** A template's start: "begins_in" seconds after the stand-in's clock at this request, else its begin_date. */
    static String beginDate(Map<String, Object> t) {
        return t.containsKey("begins_in") ? Data.date(System.currentTimeMillis() + Data.toLong(t.get("begins_in"), 0) * 1000)
                : Data.str(t.get("begin_date"));
    }

    /** A template as the coupon centre reads it, with this user's state (1 can claim, 2 claimed, 4 gone). */
    static Map<String, Object> centreView(Data data, Map<String, Object> t, String user) {
        boolean claimed = false;
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", user)) {
            claimed |= Data.str(c.get("coupon_id")).equals(Data.str(t.get("Id")));
        }
        long total = Data.toLong(t.get("total"), 0);
        long taken = Data.toLong(t.get("taken"), 0);
        String begin = beginDate(t);
        int state = claimed ? 2 : (total > 0 && taken >= total ? 4 : (Data.now().compareTo(begin) < 0 ? 0 : 1));
        return Reply.map("catalog_Id", Data.str(t.get("catalog_id")), "content_Id", Data.str(t.get("Id")),
                "name", t.get("title"), "title", t.get("title"), "state", state, "CouponStatus", state,
                "scope", (int) Data.toLong(t.get("scope"), 0), "scope_value", Data.str(t.get("scope_value")), "coupon_type", 0,
                "coupon_val", Data.str(t.get("amount")), "meet_amount", Data.toDouble(t.get("meet_amount"), 0),
                "amount", Data.toDouble(t.get("amount"), 0), "stage", 0, "payment", "", "new_user", (int) Data.toLong(t.get("new_user"), 0),
                "process", total > 0 ? (int) (taken * 100 / total) : 0, "RemainCouponNum", (int) Math.max(0, total - taken),
                "instructions", t.get("instructions"), "begin_time", ServiceGroups.jsonDate(ServiceGroups.millis(begin)),
                "receive_begin_time", ServiceGroups.jsonDate(ServiceGroups.millis(begin)), "receive_end_time", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("end_date"))),
                "coupon_begin_date", ServiceGroups.jsonDate(ServiceGroups.millis(begin)), "coupon_end_date", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("end_date"))),
                "deadline", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("end_date"))));
    }
}
