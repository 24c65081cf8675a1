package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: phone credit and data recharge (UyouRechargeService, field
 * UyouRechargeAction; RechargeService, field ActionName). The carrier comes from the number's
 * prefix; the offers are "recharge_products" (credit) and "flow_products" (data) of the data file.
 * An order (set_uyourecharge_order, set_flowrecharge_order) must name an offer of the number's
 * carrier at its price; the user's balance and a coupon may pay part of it, and the rest is an
 * unpaid order (type 2) until a test marks it paid; an order they pay wholly is paid at once.
 */
public final class Recharge {

    private Recharge() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_mobilephone_service", r -> {
            String carrier = carrier(r.str("mobilephone", "mobile"));
            if (carrier == null) {
                return Reply.fail("0001", "请输入正确的手机号");
            }
            return Reply.ok(Reply.map("carrier", carrier));
        });
        d.on(":get_uyourecharge_ads", r -> Reply.ok(data.list("recharge_ads")));
        // the user's recharge orders (type 2), newest first, as the record lists them
        d.on(":get_uyourecharge_orders", r -> {
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("orders", "user_id", r.sellerId());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> o = mine.get(i);
                if (Data.toLong(o.get("type"), 0) != 2) {
                    continue;
                }
                int st = (int) Data.toLong(o.get("status"), 0);
                String mobile = Data.str(o.get("mobile"));
                out.add(Reply.map("orderid", o.get("orderid"), "order_no", o.get("order_no"), "zpay_orderid", o.get("zpay_orderid"),
                        "state", st, "state_desc", st == 1 ? "待付款" : st == 2 ? "已付款" : st == 3 ? "已取消" : "已完成",
                        "payable_amount", Data.toDouble(o.get("order_amount"), 0), "payable_freight", 0.0,
                        "vendor", Reply.map("logo", "", "name", carrier(mobile) == null ? "话费充值" : carrier(mobile)),
                        "good", Reply.map("img", "", "name", ((Map<?, ?>) ((List<?>) o.get("goods")).get(0)).get("name"), "mobile", mobile,
                                "real_price", Data.money2(Data.toDouble(o.get("payable_amount"), 0)), "goods_nums", 1)));
            }
            return Reply.ok(out);
        });
        // one of the user's recharge orders by its number: the order, its offer, the carrier and the
        // pay lines (coupon and balance taken off, the paid channel)
        d.on(":get_uyourecharge_orderdetail", r -> {
            for (Map<String, Object> o : data.filter("orders", "user_id", r.sellerId())) {
                if (Data.toLong(o.get("type"), 0) != 2 || !Data.str(o.get("order_no")).equals(r.str("orderNo"))) {
                    continue;
                }
                int st = (int) Data.toLong(o.get("status"), 0);
                String mobile = Data.str(o.get("mobile"));
                String goods = Data.str(((Map<?, ?>) ((List<?>) o.get("goods")).get(0)).get("name"));
                String[] name = goods.split(" ");
                double price = Data.toDouble(o.get("payable_amount"), 0);
                List<Object> pays = new ArrayList<Object>();
                for (String[] off : new String[][]{{"优惠券", "payoff_amount"}, {"余额", "balance_paid"}}) {
                    if (Data.toDouble(o.get(off[1]), 0) > 0) {
                        pays.add(Reply.map("name", off[0], "amount", o.get(off[1]), "is_show", false));
                    }
                }
                pays.addAll((List<?>) o.get("pay"));
                return Reply.ok(Reply.map("orderInfo", Reply.map("orderid", o.get("orderid"), "order_no", o.get("order_no"),
                        "zpay_orderid", o.get("zpay_orderid"), "state", st,
                        "statedesc", st == 1 ? "待付款" : st == 2 ? "已付款" : st == 3 ? "已取消" : "已完成", "is_send", 0,
                        "create_time", ServiceGroups.jsonDate(ServiceGroups.millis(o.get("create_time"))), "mobile", mobile,
                        "mobileservice", carrier(mobile), "recharge_type", name[0], "denomination", name[1],
                        "payable_amount", price, "order_amount", o.get("order_amount"), "real_amount", o.get("order_amount")),
                        "_good", Reply.map("name", goods, "img", "", "goods_price",
                                name[1].endsWith("元") ? Data.toDouble(name[1].replace("元", ""), price) : price, "goods_nums", 1),
                        "vendor", Reply.map("name", carrier(mobile), "logo", ""), "payInfo", pays));
            }
            return Reply.fail("0001", "订单不存在");
        });
        // the page's popup advert, when the data file has one
        d.on("RechargeService.asmx/RechargeMain:get_popup_window", r -> Reply.ok(data.root.get("recharge_popup")));
        d.on(":get_uyourecharge_config", r -> {
            String carrier = r.has("carrier") ? r.str("carrier") : carrier(r.str("mobile"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : data.list("recharge_products")) {
                if (carrier == null || Data.str(p.get("carrier")).isEmpty() || carrier.equals(Data.str(p.get("carrier")))) {
                    double face = Data.toDouble(p.get("price"), 0);
                    out.add(Reply.map("productId", Data.toLong(p.get("productId"), 0), "isFlow", false, "price", face,
                            "total_amount", face, "real_amount", Data.toDouble(p.get("real_amount"), face),
                            "max_virtual_amount", 0.0, "max_goldstamp_amount", 0.0, "enabel", 1, "reason", "",
                            "remark", Data.str(p.get("remark")), "text_value", Data.money2(face) + "元"));
                }
            }
            return Reply.ok(out);
        });
        d.on(":get_flowrecharge_list", r -> {
            String carrier = carrier(r.str("phone_num", "mobilephone"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : data.list("flow_products")) {
                if (carrier == null || Data.str(p.get("carrier")).isEmpty() || carrier.equals(Data.str(p.get("carrier")))) {
                    double price = Data.toDouble(p.get("price"), 0);
                    out.add(Reply.map("productId", Data.toLong(p.get("productId"), 0), "isFlow", true, "price", price,
                            "total_amount", price, "real_amount", price, "package_amount", Data.toDouble(p.get("package_amount"), 0),
                            "package_unit", Data.str(p.get("package_unit")), "enabel", 1, "reason", "",
                            "text_value", Data.str(p.get("package_amount")) + Data.str(p.get("package_unit"))));
                }
            }
            return Reply.ok(out);
        });
        d.on(":set_uyourecharge_order", r -> {
            String carrier = carrier(r.str("mobilephone"));
            Map<String, Object> offer = null;
            for (Map<String, Object> p : data.list("recharge_products")) {
                if (Math.abs(Data.toDouble(p.get("price"), 0) - Data.toDouble(r.get("total_amount"), -1)) < 0.001
                        && (Data.str(p.get("carrier")).isEmpty() || Data.str(p.get("carrier")).equals(carrier))) {
                    offer = p;
                }
            }
            if (offer == null) {
                return Reply.fail("0001", carrier == null ? "请输入正确的手机号" : "该面值暂不可充值");
            }
            double price = Data.toDouble(offer.get("real_amount"), Data.toDouble(offer.get("price"), 0));
            return order(data, r, price, "话费充值 " + Data.money2(Data.toDouble(offer.get("price"), 0)) + "元 " + r.str("mobilephone"));
        });
        d.on(":set_flowrecharge_order", r -> {
            String carrier = carrier(r.str("mobilephone"));
            Map<String, Object> offer = null;
            String unit = "1".equals(r.str("flow_unit")) ? "M" : "G";
            for (Map<String, Object> p : data.list("flow_products")) {
                if (Math.abs(Data.toDouble(p.get("package_amount"), 0) - Data.toDouble(r.get("flow_package"), -1)) < 0.001
                        && unit.equals(Data.str(p.get("package_unit")))
                        && (Data.str(p.get("carrier")).isEmpty() || Data.str(p.get("carrier")).equals(carrier))) {
                    offer = p;
                }
            }
            if (offer == null) {
                return Reply.fail("0001", carrier == null ? "请输入正确的手机号" : "该流量包暂不可充值");
            }
            return order(data, r, Data.toDouble(offer.get("price"), 0),
                    "流量充值 " + Data.str(offer.get("package_amount")) + unit + " " + r.str("mobilephone"));
        });
    }

    /** The carrier of a mainland mobile number by its prefix, or null when it is not one. */
    static String carrier(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return null;
        }
        String p3 = mobile.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p3)) {
            return "联通";
        }
        if ("133 149 153 173 177 180 181 189 199".contains(p3)) {
            return "电信";
        }
        return "移动";
    }

    @SuppressWarnings("unchecked")
    private static Object order(Data data, Req r, double price, String name) {
        Map<String, Object> u = data.user(r.sellerId());
        if (u == null) {
            return Reply.fail("0001", "请先登录");
        }
        if (Math.abs(Data.toDouble(r.get("real_amount"), -1) - price) > 0.001) {
            return Reply.fail("0001", "价格已变动，请刷新后重试");
        }
        Map<String, Object> pay = r.get("pay") instanceof Map ? (Map<String, Object>) r.get("pay") : Reply.map();
        double balance = Data.toDouble(pay.get("balance_amount"), 0);
        if (balance > Data.toDouble(u.get("balance_amount"), 0) + 0.001) {
            return Reply.fail("0001", "余额不足");
        }
        Map<String, Object> coupon = null;
        double off = 0;
        if (pay.get("coupon") instanceof Map && ((Map<String, Object>) pay.get("coupon")).get("coupon_id") != null) {
            coupon = Coupons.userCoupon(data, r.sellerId(), Data.str(((Map<String, Object>) pay.get("coupon")).get("coupon_id")));
            if (coupon == null || Coupons.state(data, coupon) != 0 || !Coupons.fits(data, coupon, price, new ArrayList<Long>())) {
                return Reply.fail("0001", "所选优惠券不可用");
            }
            off = Math.min(price, Data.toDouble(Coupons.template(data, coupon).get("amount"), 0));
        }
        double rest = Data.money(Math.max(0, price - off - balance));
        if (Math.abs(Data.toDouble(r.get("pay_amount"), -1) - rest) > 0.001) {
            return Reply.fail("0001", "支付金额有误，请刷新后重试");
        }
        Map<String, Object> o = ServiceGroups.makeOrder(data, r.sellerId(), null, null, name, rest, 1, null, 2);
        o.put("payable_amount", price);
        o.put("payoff_amount", Data.money(off));
        o.put("balance_paid", Data.money(balance));
        o.put("mobile", r.str("mobilephone"));
        u.put("balance_amount", Data.money(Data.toDouble(u.get("balance_amount"), 0) - balance));
        if (rest == 0) {
            // covered wholly by the balance (and the coupon): paid as it is made
            o.put("status", 2);
            o.put("pay_status", 1);
            ((List<Object>) o.get("pay")).add(Reply.map("payment_id", 0, "status", 1, "is_show", true,
                    "name", "余额支付", "pay_time", Data.now(), "amount", Data.money(balance)));
        }
        if (coupon != null) {
            coupon.put("is_use", "1");
            coupon.put("used_order", o.get("order_no"));
        }
        return Reply.okMsg("下单成功", Reply.map("orderId", Data.str(o.get("orderid")), "orderNo", o.get("order_no"),
                "pay_orderId", o.get("zpay_orderid"), "isrms", false, "wxprepay_id", ""));
    }
}
