package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: paying an order found by its number, as the scan / offline pay
 * and the cashier do (orderAction get_offline_payinfo, get_miniprogram_payinfo,
 * orange_stage_precalculate, get_orange_pay_state). The amount due is what the order still owes;
 * the instalment trial splits an amount over 3, 6 and 12 terms at the "instalment" monthly rate;
 * the pay state is read from the order (1 paid, 0 a payment was started and is being checked,
 * 2 not paid). The home-credit instalment channel (28, InstallmentAction get_homecredit_limit,
 * get_installment_amount): the user's "homecredit_limit" (none: not activated yet), the
 * provider's pages for the order, and one term of an amount at the "instalment" monthly rate.
 * No payment completes here.
 */
public final class Offline {

    private Offline() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_offline_payinfo", r -> {
            Map<String, Object> o = Shopping.order(data, "", r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            Map<String, Object> store = data.find("stores", "id", o.get("shop_code"));
            String shop = store != null ? Data.str(store.get("name")) : "";
            if (shop.isEmpty() && o.get("vendor") instanceof List && !((List<?>) o.get("vendor")).isEmpty()) {
                shop = Data.str(((Map<?, ?>) ((List<?>) o.get("vendor")).get(0)).get("name"));
            }
            double due = Data.toDouble(o.get("order_amount"), 0) - Data.toDouble(o.get("payment_amount"), 0);
            return Reply.ok(Reply.map("order_no", o.get("order_no"), "payable_amount", Data.money2(due), "shop_name", shop));
        });
        d.on(":get_miniprogram_payinfo", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            return Reply.ok(Reply.map("username", "gh_stub_pay", "path", "pages/pay/pay?order_no=" + o.get("order_no")));
        });
        d.on(":orange_stage_precalculate", r -> {
            double amount = Data.toDouble(r.get("amount"), 0);
            if (amount <= 0) {
                return Reply.fail("0001", "分期金额有误");
            }
            double rate = Data.toDouble(data.object("instalment").get("month_rate"), 0.6) / 100;
            List<Object> items = new ArrayList<Object>();
            for (int term : new int[]{3, 6, 12}) {
                double fee = Data.money(amount * rate * term);
                items.add(Reply.map("type", "1", "period", String.valueOf(term), "perdPrcpAmt", Data.money2(amount / term),
                        "mInterest", Data.money2(fee / term), "mPrincipal", Data.money2(amount)));
            }
            return Reply.ok(Reply.map("result", items));
        });
        d.on(":ynh_offline_pay", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> o = Shopping.order(data, "", r.str("order_no"));
            if (u == null || o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            Map<String, Object> a = Vopen.account(data, r.sellerId());
            if (a == null || !"1".equals(Data.str(a.get("state")))) {
                return Reply.fail("0001", "您尚未开通桔子分期");
            }
            double due = Data.toDouble(o.get("order_amount"), 0) - Data.toDouble(o.get("payment_amount"), 0);
            if (Math.abs(due - Data.toDouble(r.get("amount"), -1)) > 0.001) {
                return Reply.fail("0001", "付款金额有误");
            }
            if (due > Data.toDouble(a.get("amount"), 0) - Data.toDouble(a.get("used"), 0) + 0.001) {
                return Reply.fail("0001", "您的桔子分期额度不足");
            }
            if (!java.util.Arrays.asList("3", "6", "12").contains(r.str("term"))) {
                return Reply.fail("0001", "请选择分期期数");
            }
            // as Finance: the password comes RSA-encrypted, so only that one is set and one was sent
            if (!Finance.hasPassword(u)) {
                return Reply.fail("0001", "请先设置支付密码");
            }
            if (r.str("pay_psw").isEmpty()) {
                return Reply.fail("0001", "请输入支付密码");
            }
            data.list("pay_attempts").add(Reply.map("order_no", o.get("order_no"), "payment_id", "ynh_offline", "time", Data.now()));
            return Reply.okMsg("付款已提交，等待支付结果", null);
        });
        d.on(":get_homecredit_limit", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_no"));
            if (u == null || o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            String page = data.serverRoot + "/homecredit/";
            Map<String, Object> activate = Reply.map("webpay_url", page + "activate.html?seller_id=" + r.sellerId(),
                    "back_url", page + "back.html", "success_url", page + "success.html", "downpay_url", "");
            Map<String, Object> pay = Reply.map("webpay_url", page + "pay.html?order_no=" + o.get("order_no"),
                    "back_url", page + "back.html", "success_url", page + "success.html", "downpay_url", "");
            return Reply.ok(Reply.map("payment_id", 28, "name", "捷信分期", "need_activate", 1,
                    "is_Activated", u.containsKey("homecredit_limit") ? 1 : 0, "activate_Url", Json.write(activate),
                    "Pay_Url", pay, "limit_Amount", Data.toDouble(u.get("homecredit_limit"), 0)));
        });
        d.on(":get_installment_amount", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            double amount = Data.toDouble(r.get("order_amount"), 0);
            int terms = r.integer("installment_num", 0);
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (amount <= 0 || terms <= 0) {
                return Reply.fail("0001", "分期金额有误");
            }
            if (!u.containsKey("homecredit_limit")) {
                return Reply.fail("0001", "请先激活捷信分期");
            }
            if (amount > Data.toDouble(u.get("homecredit_limit"), 0) + 0.001) {
                return Reply.fail("0001", "您的捷信分期额度不足");
            }
            double rate = Data.toDouble(data.object("instalment").get("month_rate"), 0.6) / 100;
            double fee = Data.money(amount * rate * terms);
            return Reply.ok(Data.money2((amount + fee) / terms));
        });
        // the order a pay result page shows (found by its pay order id): what was paid, for what
        d.on(":get_pay_order_info", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("zpay_orderid"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            List<Object> products = new ArrayList<Object>();
            for (Object l : o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>()) {
                Map<?, ?> line = (Map<?, ?>) l;
                // the line's spec is kept as the order list reads it ({"name":..,"value":..}): its value
                String spec = Data.str(line.get("goods_array"));
                Object parsed = spec.startsWith("{") ? Json.parse(spec) : null;
                products.add(Reply.map("img", line.get("img"), "name", line.get("name"),
                        "spec", parsed instanceof Map ? Data.str(((Map<?, ?>) parsed).get("value")) : spec,
                        "cost_price", Data.money2(Data.toDouble(line.get("real_price"), 0)),
                        "market_price", Data.money2(Data.toDouble(line.get("market_price"), 0)), "goods_nums", Data.str(line.get("goods_nums"))));
            }
            return Reply.ok(Reply.map("order_head", Reply.map("payable_amount", Data.money2(Data.toDouble(o.get("order_amount"), 0)),
                    "accept_name", Data.str(o.get("accept_name")), "mobile", Data.str(o.get("mobile")), "card_no", "",
                    "address", Data.str(o.get("address")), "recharge_amount", Data.money2(Data.toDouble(o.get("payable_amount"), 0)),
                    "recharge_mobile", Data.str(o.get("mobile")), "order_type", (int) Data.toLong(o.get("type"), 0),
                    "notion", ServiceGroups.paid(o) ? "订单已支付" : "订单待支付", "is_stages", 0, "wait_downPay", 0),
                    "products", products));
        });
        d.on(":get_orange_pay_state", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            String state = ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5 ? "1"
                    : data.find("pay_attempts", "order_no", o.get("order_no")) != null ? "0" : "2";
            return Reply.ok(Reply.map("pay_state", state));
        });
    }
}
