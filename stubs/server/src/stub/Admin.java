package stub;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: URLs only tests use (never called by the app). They move an order
 * on as the payment provider and the warehouse would, and read what the stand-in made:
 * <pre>
 *   /admin/pay?order_no=...     mark an unpaid order paid (status 2, pay_status 1); a group order
 *                               (type 6) then opens its group or joins the one it names; with
 *                               &amount=..&name=..&payment_id=.. a part of it is paid; a black-diamond
 *                               repayment order (R...) repays the user's bills
 *   /admin/ship?order_no=...    mark a paid order shipped (distribution_status 1)
 *   /admin/rebate?order_no=...  file an order as a rebate order (type 12), as the backend files an
 *                               outside mall order bought through the rebate mall
 *   /admin/sms?mobile=...       the last SMS code made for a phone
 *   /admin/state?list=orders    a list of the state as JSON (orders, carts, addresses, users ...)
 *   /admin/reset                the state put back as the data file seeds it
 *   /admin/offline?on=1         the network down for the app: its calls end without an answer (on=0 ends it)
 * </pre>
 */
public final class Admin {

    private Admin() {
    }

    /**
     * Books a payment of an unpaid order: at most what it still owes, kept in its "pay" list; once it
     * has all it owes it is paid, and a paid group order opens its group or joins the one it names.
     */
    @SuppressWarnings("unchecked")
    static void book(Data data, Map<String, Object> o, double amount, long paymentId, String name) {
        double paid = Data.toDouble(o.get("payment_amount"), 0);
        double due = Data.money(Data.toDouble(o.get("order_amount"), 0) - paid);
        double part = Math.min(due, amount);
        o.put("payment_amount", Data.money(paid + part));
        ((List<Object>) o.get("pay")).add(Reply.map("payment_id", paymentId, "status", 1,
                "is_show", true, "name", name, "pay_time", Data.now(), "amount", part));
        if (part < due - 0.001) {
            Main.log("admin: order " + o.get("order_no") + " paid " + part + " of " + due);
            return;
        }
        o.put("status", 2);
        o.put("pay_status", 1);
        Main.log("admin: order " + o.get("order_no") + " set paid");
        if (Data.toLong(o.get("type"), 0) == 6) {
            Main.log("admin: group of order " + o.get("order_no") + ": "
                    + Json.write(Sales.openOrJoin(data, o, Data.str(o.get("groupon_id")))));
        }
    }

    public static Object handle(Data data, String what, Map<String, String> params) throws IOException {
        synchronized (data) {
            if ("pay".equals(what) || "ship".equals(what)) {
                String key = params.containsKey("order_no") ? params.get("order_no") : params.get("order_id");
                Map<String, Object> o = Shopping.order(data, "", key);
                Map<String, Object> repay = data.find("credit_repay_orders", "order_no", key);
                if (o == null && repay != null && "pay".equals(what)) {
                    return Credit.repaid(data, repay);
                }
                if (o == null) {
                    return Reply.fail("0001", "no order " + key);
                }
                if ("pay".equals(what)) {
                    if (Data.toLong(o.get("status"), 0) != 1) {
                        return Reply.fail("0001", "order is not unpaid");
                    }
                    // amount (with name, payment_id): a part paid, as by an instalment account up to its
                    // quota; the order stays unpaid until it has all it owes
                    book(data, o, params.containsKey("amount") ? Data.toDouble(params.get("amount"), 0) : Double.MAX_VALUE,
                            Data.toLong(params.get("payment_id"), 1), params.containsKey("name") ? params.get("name") : "测试支付");
                } else {
                    if (Data.toLong(o.get("status"), 0) != 2) {
                        return Reply.fail("0001", "order is not paid");
                    }
                    o.put("distribution_status", 1);
                    o.put("delivery_code", "SF" + o.get("orderid"));
                    o.put("freight_name", "测试快递");
                    o.put("ship_time", Data.now());
                    Main.log("admin: order " + o.get("order_no") + " set shipped");
                }
                return Reply.ok(Shopping.orderView(o));
            }
            if ("rebate".equals(what)) {
                Map<String, Object> o = Shopping.order(data, "", params.get("order_no"));
                if (o == null) {
                    return Reply.fail("0001", "no order " + params.get("order_no"));
                }
                o.put("type", 12);
                Main.log("admin: order " + o.get("order_no") + " filed as a rebate order");
                return Reply.ok(Shopping.orderView(o));
            }
            if ("sms".equals(what)) {
                Object c = data.object("sms_codes").get(params.get("mobile"));
                return c == null ? Reply.fail("0001", "no code for " + params.get("mobile")) : Reply.ok(c);
            }
            if ("reset".equals(what)) {
                Data seeded = Data.load(Main.file, data.serverRoot);
                data.root.clear();
                data.root.putAll(seeded.root);
                Main.log("admin: state reset from " + Main.file);
                return Reply.ok(null);
            }
            if ("offline".equals(what)) {
                Main.offline = "1".equals(params.get("on"));
                Main.log("admin: offline " + Main.offline);
                return Reply.ok(null);
            }
            if ("state".equals(what)) {
                String list = params.containsKey("list") ? params.get("list") : "orders";
                return Reply.ok(data.root.get(list));
            }
            return Reply.fail("9001", "unknown admin call " + what);
        }
    }
}
