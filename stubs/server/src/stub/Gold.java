package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: gold tickets (CouponsService GoldStempMain, field GoldStampAction).
 * A user's tickets are in "gold_tickets" (state 0 usable, 1 frozen in a trade, 2 used up). The
 * owner may offer one to another user at a price the buyer pays (set_goldstamp_pay, payamount):
 * the charge is "gold_trade" charge_rate percent of it, at least min_charge, and the owner gets
 * the rest (orderamount); this makes an unpaid order for the
 * buyer (type 8, kept with the shop's orders) and freezes the ticket, which the buyer then finds among
 * the frozen tickets, to pay (get_goldsporder_buyerinfo), and the owner there waiting. Once a test marks that order
 * paid, the ticket is used up and the owner's withdrawable amount grows by the price less the
 * charge; cancelling (cancle_goldsporder) gives the ticket back. The buyer's pay parameters
 * (get_goldsporder_payinfo) go to the pay SDK stand-in, which never completes a payment.
 */
public final class Gold {

    private Gold() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_goldstamp", r -> {
            String user = r.sellerId();
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            settle(data);
            String type = r.str("goldStamp_type").isEmpty() ? "0" : r.str("goldStamp_type");
            long after = r.num("goldStampId", 0);
            int[] counts = new int[3];
            List<Object> out = new ArrayList<Object>();
            // the user's own tickets, and those offered to the user (frozen until the user pays), newest first
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(data.filter("gold_tickets", "seller_id", user));
            for (Map<String, Object> o : data.filter("orders", "user_id", user)) {
                Map<String, Object> t = o.get("gold_stamp_id") == null || Data.toLong(o.get("status"), 0) != 1 ? null
                        : traded(data, o);
                if (t != null && state(t) == 1) {
                    mine.add(t);
                }
            }
            mine.sort((a, b) -> Long.compare(Data.toLong(b.get("goldSpId"), 0), Data.toLong(a.get("goldSpId"), 0)));
            for (Map<String, Object> t : mine) {
                int st = state(t);
                counts[st]++;
                if (type.equals(String.valueOf(st)) && (after == 0 || Data.toLong(t.get("goldSpId"), 0) < after) && out.size() < 10) {
                    out.add(view(t, user));
                }
            }
            return Reply.ok(Reply.map("goldstamps", out, "goldStampTypeNum", Reply.map("BindGoldStamps", counts[0],
                    "FrozenGoldStamps", counts[1], "InvaildGoldStamps", counts[2]),
                    "illus", "金票可转让给其他用户，对方付款后金额计入您的收益"));
        });
        d.on(":get_goldstamp_payinfo", r -> {
            Map<String, Object> set = data.object("gold_trade");
            return Reply.ok(Reply.map("charge_rate", Data.toDouble(set.get("charge_rate"), 0.6),
                    "min_charge", Data.toDouble(set.get("min_charge"), 1), "handle_charge", (int) Data.toLong(set.get("handle_charge"), 0)));
        });
        d.on(":get_simple_seller", r -> {
            Map<String, Object> u = data.userByMobile(r.str("get_mobile"));
            if (u == null) {
                return Reply.fail("0001", "该手机号未注册");
            }
            if (Data.str(u.get("seller_id")).equals(r.sellerId())) {
                return Reply.fail("0001", "不能转让给自己");
            }
            return Reply.ok(Reply.map("get_sellerId", Data.str(u.get("seller_id")), "nick_name", u.get("nick_name")));
        });
        d.on(":set_goldstamp_pay", r -> {
            String user = r.sellerId();
            Map<String, Object> t = ticket(data, user, r.str("goldStampId"));
            if (t == null) {
                return Reply.fail("0001", "金票不存在");
            }
            settle(data);
            if (state(t) != 0) {
                return Reply.fail("0001", "该金票当前不能转让");
            }
            Map<String, Object> buyer = data.user(r.str("buyerId"));
            if (buyer == null || Data.str(buyer.get("seller_id")).equals(user)) {
                return Reply.fail("0001", "请填写正确的买方手机号");
            }
            // payamount: what the buyer pays; orderamount: what the owner gets, less the charge
            double price = Data.toDouble(r.get("payamount"), 0);
            if (price <= 0) {
                return Reply.fail("0001", "请输入转让价格");
            }
            double charge = charge(data, price);
            if (Math.abs(charge - Data.toDouble(r.get("charge"), -1)) > 0.001
                    || Math.abs(price - charge - Data.toDouble(r.get("orderamount"), -1)) > 0.001) {
                return Reply.fail("0001", "手续费已变动，请刷新后重试");
            }
            Map<String, Object> o = ServiceGroups.makeOrder(data, Data.str(buyer.get("seller_id")), null, null,
                    "金票 ¥" + Data.str(t.get("amount")), price, 1, null, 8);
            o.put("gold_stamp_id", Data.str(t.get("goldSpId")));
            o.put("gold_seller", user);
            o.put("gold_charge", charge);
            t.put("state", 1);
            t.put("order_no", o.get("order_no"));
            return Reply.okMsg("已发起转让，等待对方付款", Data.str(o.get("orderid")));
        });
        d.on(":get_goldsporder_buyerinfo", r -> {
            settle(data);
            // the ticket of an offer the user has made, or has been made (the screen is the buyer's)
            Map<String, Object> t = null;
            for (Map<String, Object> x : data.list("gold_tickets")) {
                if (Data.str(x.get("goldSpId")).equals(r.str("goldStampId"))) {
                    t = x;
                }
            }
            Map<String, Object> o = t == null ? null : Shopping.order(data, "", Data.str(t.get("order_no")));
            if (o == null || state(t) != 1 || !r.sellerId().equals(Data.str(t.get("seller_id"))) && !r.sellerId().equals(Data.str(o.get("user_id")))) {
                return Reply.fail("0001", "该金票没有进行中的转让");
            }
            return Reply.ok(Reply.map("goldstamp", view(t, r.sellerId()), "order_detl", detail(data, o, r.sellerId())));
        });
        d.on(":get_goldsporder_info", r -> {
            settle(data);
            Map<String, Object> o = goldOrder(data, r.sellerId(), r.str("goldstampOrderId"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            Map<String, Object> t = traded(data, o);
            return Reply.ok(Reply.map("goldstamp", t == null ? null : view(t, r.sellerId()), "order_detl", detail(data, o, r.sellerId())));
        });
        d.on(":cancle_goldsporder", r -> {
            Map<String, Object> o = goldOrder(data, r.sellerId(), r.str("goldstampOrderId"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            o.put("status", 3);
            o.put("orderCancelTime", Data.now());
            Map<String, Object> t = traded(data, o);
            if (t != null) {
                t.put("state", 0);
                t.remove("order_no");
            }
            return Reply.okMsg("已取消转让", null);
        });
        d.on(":get_goldstamp_orders", r -> {
            settle(data);
            String user = r.sellerId();
            String type = r.str("type");
            long after = r.num("last_orderId", 0);
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> all = data.list("orders");
            for (int i = all.size() - 1; i >= 0 && out.size() < 10; i--) {
                Map<String, Object> o = all.get(i);
                if (o.get("gold_stamp_id") == null || !user.equals(Data.str(o.get("gold_seller"))) && !user.equals(Data.str(o.get("user_id")))) {
                    continue;
                }
                int st = tradeState(o);
                if (!type.isEmpty() && !"0".equals(type) && !type.equals(String.valueOf(st)) || after != 0 && Data.toLong(o.get("orderid"), 0) >= after) {
                    continue;
                }
                out.add(Reply.map("orderId", Data.toLong(o.get("orderid"), 0),
                        "goldstamp_amount", Data.str(ticketAmount(data, o)), "pay_amount", Data.money2(Data.toDouble(o.get("order_amount"), 0)),
                        "createtime", ServiceGroups.jsonDate(ServiceGroups.millis(o.get("create_time"))), "state", st, "state_desc", stateText(st)));
            }
            return Reply.ok(out);
        });
        d.on(":get_goldsporder_payinfo", r -> {
            Map<String, Object> o = goldOrder(data, r.sellerId(), r.str("goldstampOrderId"));
            if (o == null || !Data.str(o.get("user_id")).equals(r.sellerId())) {
                return Reply.fail("0001", "订单不存在");
            }
            return ServiceGroups.payJson(data, o, r.str("payment_id"));
        });
    }

    /** A paid trade hands the ticket to the buyer and pays its owner the price less the charge. */
    static void settle(Data data) {
        for (Map<String, Object> o : data.list("orders")) {
            if (o.get("gold_stamp_id") == null || !ServiceGroups.paid(o) || o.get("gold_settled") != null) {
                continue;
            }
            Map<String, Object> t = traded(data, o);
            if (t != null) {
                t.put("seller_id", Data.str(o.get("user_id")));
                t.put("state", 0);
                t.remove("order_no");
            }
            Map<String, Object> seller = data.user(Data.str(o.get("gold_seller")));
            if (seller != null) {
                double get = Data.toDouble(o.get("order_amount"), 0) - Data.toDouble(o.get("gold_charge"), 0);
                seller.put("can_total_amount", Data.money(Data.toDouble(seller.get("can_total_amount"), 0) + get));
            }
            o.put("gold_settled", Data.now());
        }
    }

    private static double charge(Data data, double price) {
        Map<String, Object> set = data.object("gold_trade");
        double c = Data.toDouble(set.get("charge_rate"), 0.6) * price / 100;
        return Data.money(Math.max(c, Data.toDouble(set.get("min_charge"), 1)));
    }

    /** The ticket that a trade order sells, whoever holds it now. */
    private static Map<String, Object> traded(Data data, Map<String, Object> o) {
        return data.find("gold_tickets", "goldSpId", o.get("gold_stamp_id"));
    }

    private static Map<String, Object> ticket(Data data, String user, String id) {
        for (Map<String, Object> t : data.filter("gold_tickets", "seller_id", user)) {
            if (Data.str(t.get("goldSpId")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static Object ticketAmount(Data data, Map<String, Object> o) {
        Map<String, Object> t = traded(data, o);
        return t == null ? "" : t.get("amount");
    }

    private static Map<String, Object> goldOrder(Data data, String user, String id) {
        for (Map<String, Object> o : data.list("orders")) {
            if (o.get("gold_stamp_id") != null && Data.str(o.get("orderid")).equals(id)
                    && (user.equals(Data.str(o.get("gold_seller"))) || user.equals(Data.str(o.get("user_id"))))) {
                return o;
            }
        }
        return null;
    }

    /** 0 usable, 1 frozen, 2 used up or expired. */
    static int state(Map<String, Object> t) {
        int st = (int) Data.toLong(t.get("state"), 0);
        if (st == 0 && Data.now().compareTo(Data.str(t.get("endDt"))) > 0) {
            return 2;
        }
        return st;
    }

    /** 1 done, 2 waiting for payment, 3 closed. */
    private static int tradeState(Map<String, Object> o) {
        long st = Data.toLong(o.get("status"), 0);
        return st == 2 || st == 5 ? 1 : st == 1 ? 2 : 3;
    }

    private static String stateText(int st) {
        return st == 1 ? "已完成" : st == 2 ? "待付款" : "已关闭";
    }

    private static Map<String, Object> view(Map<String, Object> t, String viewer) {
        int st = state(t);
        boolean mine = viewer.equals(Data.str(t.get("seller_id")));
        // state as the app reads it: 1 its button may be tapped (its owner's transfer, the buyer's payment of an offer)
        return Reply.map("goldSpId", (int) Data.toLong(t.get("goldSpId"), 0), "amount", Data.str(t.get("amount")),
                "totalamount", Data.str(t.get("amount")), "beginDt", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("beginDt"))),
                "endDt", ServiceGroups.jsonDate(ServiceGroups.millis(t.get("endDt"))), "state", st == 0 || st == 1 && !mine ? 1 : 0,
                "btn_txt", st == 0 ? "转让" : st == 1 ? (mine ? "待付款" : "去付款") : "", "checked", false);
    }

    private static Map<String, Object> detail(Data data, Map<String, Object> o, String viewer) {
        boolean selling = viewer.equals(Data.str(o.get("gold_seller")));
        Map<String, Object> other = data.user(selling ? Data.str(o.get("user_id")) : Data.str(o.get("gold_seller")));
        double price = Data.toDouble(o.get("order_amount"), 0);
        // the charge is the seller's: the buyer pays the price
        double charge = selling ? Data.toDouble(o.get("gold_charge"), 0) : 0;
        int st = tradeState(o);
        return Reply.map("orderId", Data.toLong(o.get("orderid"), 0), "trade_no", o.get("order_no"), "is_sell", selling ? 1 : 0,
                "pay_amount", price, "charge", charge, "real_amount", Data.money(price - charge),
                "mobile", other == null ? "" : other.get("mobile"), "trade_nickname", other == null ? "" : other.get("nick_name"),
                "tradeId", other == null ? "" : Data.str(other.get("seller_id")), "goodname", "金票",
                "state", st, "state_desc", stateText(st), "createtime", ServiceGroups.jsonDate(ServiceGroups.millis(o.get("create_time"))), "pay_type_name", "");
    }
}
