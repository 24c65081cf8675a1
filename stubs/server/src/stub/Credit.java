package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the black-diamond credit card (YnhBlackCardService: orderAction
 * blackCard_index, my_bill_list, RepaymentHistory; sellerAction query_account). A user's card is
 * the "credit_accounts" record of type 3 (quota "amount", "used", state 1 open or 4 locked); its
 * monthly bills are "credit_bills" (billingCycle YYYY-MM, billamount, repayAmount, dueDate) and
 * its repayments "credit_repays". What is owed and what is still available are summed from them.
 * A bill's detail (my_bill_detail), its orders ("items": GetClientBillByMonth) and refunds ("refunds":
 * GetRefundBill); repaying (GetPayChannel, payorder_info) makes a repayment order in
 * "credit_repay_orders" and gives the pay app's parameters, and stays unpaid until /admin/pay pays it,
 * which books it to the bills.
 */
public final class Credit {

    private Credit() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":blackCard_index", r -> {
            Map<String, Object> a = card(data, r.sellerId());
            if (a == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            String year = Data.now().substring(0, 4);
            List<Object> bills = new ArrayList<Object>();
            for (Map<String, Object> b : data.filter("credit_bills", "seller_id", r.sellerId())) {
                if (Data.str(b.get("billingCycle")).startsWith(year)) {
                    bills.add(bill(b));
                }
            }
            return Reply.ok(Reply.map("billList", bills, "debtAmount", Data.money2(debt(data, r.sellerId())),
                    "creditQuota", Data.money2(Data.toDouble(a.get("amount"), 0)), "availableQuota", Data.money2(available(data, a)),
                    "Banner", new ArrayList<Object>()));
        });
        d.on(":query_account", r -> {
            Map<String, Object> a = card(data, r.sellerId());
            if (a == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            return Reply.ok(Reply.map("accountStatus", Data.str(a.get("state")), "totalAmount", Data.money2(Data.toDouble(a.get("amount"), 0)),
                    "userAmount", Data.money2(available(data, a)), "setupDate", Data.str(a.get("setup_date"))));
        });
        d.on(":my_bill_list", r -> {
            Map<String, Object> a = card(data, r.sellerId());
            if (a == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            String want = r.str("years");
            Map<String, List<Object>> byYear = new LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> b : data.filter("credit_bills", "seller_id", r.sellerId())) {
                String y = Data.str(b.get("billingCycle")).length() >= 4 ? Data.str(b.get("billingCycle")).substring(0, 4) : "";
                if (!want.isEmpty() && !want.equals(y)) {
                    continue;
                }
                if (!byYear.containsKey(y)) {
                    byYear.put(y, new ArrayList<Object>());
                }
                byYear.get(y).add(bill(b));
            }
            List<Object> years = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byYear.entrySet()) {
                years.add(Reply.map("years", e.getKey(), "billlist", e.getValue()));
            }
            List<Object> repays = new ArrayList<Object>();
            for (Map<String, Object> p : data.filter("credit_repays", "seller_id", r.sellerId())) {
                repays.add(Reply.map("billid", Data.str(p.get("billid")), "orderid", Data.str(p.get("repayid")), "ordertype", "huankuan"));
            }
            return Reply.ok(Reply.map("billList", years, "debtAmount", Data.money2(debt(data, r.sellerId())),
                    "creditQuota", Data.money2(Data.toDouble(a.get("amount"), 0)), "availableQuota", Data.money2(available(data, a)),
                    "repayItem", repays));
        });
        d.on(":RepaymentHistory", r -> {
            if (card(data, r.sellerId()) == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            Map<String, List<Object>> byMonth = new LinkedHashMap<String, List<Object>>();
            List<Map<String, Object>> repays = data.filter("credit_repays", "seller_id", r.sellerId());
            for (int i = repays.size() - 1; i >= 0; i--) {
                Map<String, Object> p = repays.get(i);
                String month = Data.str(p.get("repayallDate")).length() >= 7 ? Data.str(p.get("repayallDate")).substring(0, 7) : "";
                if (!byMonth.containsKey(month)) {
                    byMonth.put(month, new ArrayList<Object>());
                }
                Map<String, Object> b = data.find("credit_bills", "billid", p.get("billid"));
                byMonth.get(month).add(Reply.map("repayid", Data.str(p.get("repayid")), "repayallDate", p.get("repayallDate"),
                        "stmtDate", b == null ? "" : Data.str(b.get("stmtDate")), "billid", Data.str(p.get("billid")),
                        "billamount", b == null ? "" : Data.money2(Data.toDouble(b.get("billamount"), 0)),
                        "billstatuss", b != null && paidOff(b) ? "2" : "1", "paytype", Data.str(p.get("paytype")),
                        "repayAmount", Data.money2(Data.toDouble(p.get("amount"), 0)), "paytypeText", Data.str(p.get("paytypeText")),
                        "billstatussText", b != null && paidOff(b) ? "已还清" : "未还清", "hkTypeText", "主动还款"));
            }
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byMonth.entrySet()) {
                String[] ym = e.getKey().split("-");
                out.add(Reply.map("years", ym[0], "month", ym.length > 1 ? ym[1] : "", "repaylist", e.getValue()));
            }
            return Reply.ok(out);
        });
        // a month's bill (years, month) with its repayments and the months the card has had bills in
        d.on(":my_bill_detail", r -> {
            if (card(data, r.sellerId()) == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            String cycle = month(r.str("years") + "-" + r.str("month"));
            String now = Data.now().substring(0, 7);
            String first = now;
            Map<String, Object> b = null;
            for (Map<String, Object> x : data.filter("credit_bills", "seller_id", r.sellerId())) {
                String c = Data.str(x.get("billingCycle"));
                if (c.equals(cycle)) {
                    b = x;
                }
                if (c.compareTo(first) < 0) {
                    first = c;
                }
            }
            List<Object> repays = new ArrayList<Object>();
            for (Map<String, Object> p : data.filter("credit_repays", "seller_id", r.sellerId())) {
                if (b != null && Data.str(p.get("billid")).equals(Data.str(b.get("billid")))) {
                    repays.add(Reply.map("billid", Data.str(p.get("billid")), "orderid", Data.str(p.get("repayid")), "ordertype", "huankuan"));
                }
            }
            Map<String, Object> info = b != null ? bill(b) : Reply.map("month", cycle.substring(5, 7), "years", cycle.substring(0, 4),
                    "hasBill", "N", "billingCycle", cycle, "stmtDate", "", "dueDate", "", "overduesign", "N", "overduesignDays", "0",
                    "graceDaysFullInd", "N", "needPayAmt", "0.00", "penalAmt", "0.00", "refundAmt", "0", "repayAmount", "0.00");
            return Reply.ok(Reply.map("BillInfo", info, "repayItem", repays,
                    "BeginDate", Reply.map("years", first.substring(0, 4), "month", first.substring(5, 7)),
                    "EndDate", Reply.map("years", now.substring(0, 4), "month", now.substring(5, 7))));
        });
        // what a month's bill is made of ("items" of the bill: the orders paid by card), page by page
        d.on(":GetClientBillByMonth", r -> {
            Map<String, Object> b = billOf(data, r.sellerId(), r.str("billmonth"));
            List<Object> out = new ArrayList<Object>();
            List<?> items = b == null || !(b.get("items") instanceof List) ? new ArrayList<Object>() : (List<?>) b.get("items");
            int rows = Math.max(1, r.integer("rows", 10));
            int from = (Math.max(1, r.integer("page", 1)) - 1) * rows;
            for (int i = from; i < items.size() && i < from + rows; i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> it = (Map<String, Object>) items.get(i);
                out.add(Reply.map("billtype", paidOff(b) ? "2" : "1", "billtypename", paidOff(b) ? "已还清" : "已出账",
                        "orderid", Data.str(it.get("orderid")), "billtime", ServiceGroups.jsonDate(ServiceGroups.millis(Data.str(b.get("stmtDate")) + " 00:00:00")),
                        "totalperiod", Data.str(it.get("periods")), "currentperiod", Data.str(it.get("period")),
                        "needpayamount", Data.money2(Data.toDouble(it.get("amount"), 0)),
                        "goodsarr", Reply.list(Reply.map("goodsname", it.get("goodsname"), "goodsno", Data.str(it.get("goodsno")),
                                "orderid", Data.str(it.get("orderid"))))));
            }
            return Reply.ok(out);
        });
        // one order of a bill: its amount, what is repaid and its instalments (one a month from the bill holding its "period")
        d.on(":GetBillDetailById", r -> {
            for (Map<String, Object> b : data.filter("credit_bills", "seller_id", r.sellerId())) {
                for (Object x : b.get("items") instanceof List ? (List<?>) b.get("items") : new ArrayList<Object>()) {
                    Map<?, ?> it = (Map<?, ?>) x;
                    if (!Data.str(it.get("orderid")).equals(r.str("orderid"))) {
                        continue;
                    }
                    double amount = Data.toDouble(it.get("amount"), 0);
                    int periods = (int) Math.max(1, Data.toLong(it.get("periods"), 1));
                    List<Object> stages = new ArrayList<Object>();
                    for (int p = 1; p <= periods; p++) {
                        int shift = p - (int) Data.toLong(it.get("period"), 1);
                        stages.add(Reply.map("period", String.valueOf(p), "billamount", Data.money2(amount / periods), "otherfee", "0.00",
                                "billsend", ServiceGroups.jsonDate(months(Data.str(b.get("stmtDate")), shift)),
                                "deadline", ServiceGroups.jsonDate(months(Data.str(b.get("dueDate")), shift)), "billstates", paidOff(b) ? "2" : "1"));
                    }
                    return Reply.ok(Reply.map("orderid", Data.str(it.get("orderid")), "outtradeno", Data.str(it.get("orderid")),
                            "billtime", ServiceGroups.jsonDate(months(Data.str(b.get("stmtDate")), 0)), "billamount", Data.money2(amount),
                            "orderAmount", Data.money2(amount), "refundamount", "0.00", "repayamount", Data.money2(paidOff(b) ? amount : 0),
                            "periods", String.valueOf(periods), "rate", "0", "otherfee", "0.00", "instalment", stages,
                            "pay", new ArrayList<Object>(), "systemtime", ServiceGroups.jsonDate(System.currentTimeMillis()),
                            "goodsarr", Reply.list(Reply.map("goodsname", it.get("goodsname")))));
                }
            }
            return Reply.fail("0001", "账单明细不存在");
        });
        // the refunds credited to a month's bill ("refunds" of the bill)
        d.on(":GetRefundBill", r -> {
            Map<String, Object> b = billOf(data, r.sellerId(), r.str("refund_month"));
            List<Object> out = new ArrayList<Object>();
            double total = 0;
            if (b != null && b.get("refunds") instanceof List) {
                for (Object o : (List<?>) b.get("refunds")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> f = (Map<String, Object>) o;
                    total += Data.toDouble(f.get("amount"), 0);
                    out.add(Data.copy(f));
                }
            }
            return Reply.ok(Reply.map("refund_bill", out, "total_amount", Data.money2(total)));
        });
        // repaying: the pay channels that have a pay app (WeChat, Alipay), then a repayment order for them
        d.on(":GetPayChannel", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : data.list("pay_channels")) {
                if (Data.toBool(c.get("sdk"))) {
                    out.add(Data.copy(c, "sdk", "ordertypes"));
                }
            }
            return Reply.ok(Reply.map("default_pay_type", out.isEmpty() ? "" : Data.str(((Map<?, ?>) out.get(0)).get("payment_id")),
                    "PayChannels", out));
        });
        d.on(":payorder_info", r -> {
            if (card(data, r.sellerId()) == null) {
                return Reply.fail("0001", "您尚未开通黑钻卡");
            }
            double amount = Data.toDouble(r.get("amount"), 0);
            if (amount <= 0 || amount > debt(data, r.sellerId()) + 0.001) {
                return Reply.fail("0001", "还款金额有误");
            }
            long id = data.nextId("credit_repay_orders", "orderid", 500000);
            Map<String, Object> o = Reply.map("orderid", id, "order_no", "R" + id, "zpay_orderid", "P" + id, "seller_id", r.sellerId(),
                    "order_amount", amount, "status", 1, "bills", r.get("staystill"), "payment_id", r.str("payment_id"),
                    "create_time", Data.now());
            data.list("credit_repay_orders").add(o);
            return SettingsAndCashier.sdkPay(data, o, r.str("payment_id"), true);
        });
    }

    /**
     * A repayment order paid (/admin/pay, as the pay app's notice): its amount repays the user's bills
     * in their order, each part kept as a repayment of its bill.
     */
    static Map<String, Object> repaid(Data data, Map<String, Object> o) {
        if (Data.toLong(o.get("status"), 0) != 1) {
            return Reply.fail("0001", "order is not unpaid");
        }
        o.put("status", 2);
        Map<String, Object> ch = data.find("pay_channels", "payment_id", o.get("payment_id"));
        double left = Data.toDouble(o.get("order_amount"), 0);
        for (Map<String, Object> b : data.filter("credit_bills", "seller_id", o.get("seller_id"))) {
            double part = Math.min(left, Data.money(Data.toDouble(b.get("billamount"), 0) - Data.toDouble(b.get("repayAmount"), 0)));
            if (part <= 0) {
                continue;
            }
            b.put("repayAmount", Data.money(Data.toDouble(b.get("repayAmount"), 0) + part));
            // the pay way as the repayment's detail shows it, before 支付 (微信, 支付宝)
            data.list("credit_repays").add(Reply.map("repayid", o.get("order_no"), "seller_id", Data.str(o.get("seller_id")),
                    "billid", b.get("billid"), "amount", part, "repayallDate", Data.now(), "paytype", Data.str(o.get("payment_id")),
                    "paytypeText", ch == null ? "" : Data.str(ch.get("name")).replaceFirst("支付$", "")));
            left = Data.money(left - part);
        }
        Main.log("admin: repayment " + o.get("order_no") + " paid");
        return Reply.ok(Data.copy(o));
    }

    /** "2026-11" from "2026-11" or "2026-11-..." or "2026-1". */
    private static String month(String yearMonth) {
        String[] ym = yearMonth.split("-");
        return ym.length < 2 ? yearMonth : ym[0] + "-" + (ym[1].length() == 1 ? "0" + ym[1] : ym[1]);
    }

    /** A date (yyyy-MM-dd) moved by that many months, in milliseconds. */
    private static long months(String date, int shift) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ServiceGroups.millis(date + " 00:00:00"));
        c.add(java.util.Calendar.MONTH, shift);
        return c.getTimeInMillis();
    }

    /** The refunds credited to a bill ("refunds"). */
    private static double refunds(Map<String, Object> b) {
        double sum = 0;
        if (b.get("refunds") instanceof List) {
            for (Object o : (List<?>) b.get("refunds")) {
                sum += Data.toDouble(((Map<?, ?>) o).get("amount"), 0);
            }
        }
        return sum;
    }

    private static Map<String, Object> billOf(Data data, String seller, String yearMonth) {
        for (Map<String, Object> b : data.filter("credit_bills", "seller_id", seller)) {
            if (month(yearMonth).equals(Data.str(b.get("billingCycle")))) {
                return b;
            }
        }
        return null;
    }

    static Map<String, Object> card(Data data, String seller) {
        for (Map<String, Object> a : data.filter("credit_accounts", "seller_id", seller)) {
            if ("3".equals(Data.str(a.get("type")))) {
                return a;
            }
        }
        return null;
    }

    private static double available(Data data, Map<String, Object> a) {
        return Math.max(0, Data.toDouble(a.get("amount"), 0) - debt(data, Data.str(a.get("seller_id"))));
    }

    static double debt(Data data, String seller) {
        double owed = 0;
        for (Map<String, Object> b : data.filter("credit_bills", "seller_id", seller)) {
            owed += Data.toDouble(b.get("billamount"), 0) - Data.toDouble(b.get("repayAmount"), 0);
        }
        return Data.money(owed);
    }

    private static boolean paidOff(Map<String, Object> b) {
        return Data.toDouble(b.get("repayAmount"), 0) >= Data.toDouble(b.get("billamount"), 0) - 0.001;
    }

    private static Map<String, Object> bill(Map<String, Object> b) {
        String cycle = Data.str(b.get("billingCycle"));
        String now = Data.now();
        String due = Data.str(b.get("dueDate"));
        boolean overdue = !paidOff(b) && !due.isEmpty() && now.compareTo(due + " 23:59:59") > 0;
        double amount = Data.toDouble(b.get("billamount"), 0);
        double repaid = Data.toDouble(b.get("repayAmount"), 0);
        return Reply.map("month", cycle.length() >= 7 ? cycle.substring(5, 7) : "", "years", cycle.length() >= 4 ? cycle.substring(0, 4) : "",
                "hasBill", "Y", "billingCycle", cycle, "stmtDate", Data.str(b.get("stmtDate")),
                "overstmtDate", now.compareTo(Data.str(b.get("stmtDate"))) > 0 ? "Y" : "N",
                // the last pay day as the app shows and compares it, 2026年12月20日
                "dueDate", due.length() == 10 ? due.substring(0, 4) + "年" + due.substring(5, 7) + "月" + due.substring(8) + "日" : due,
                "overduesign", overdue ? "Y" : "N", "overduesignDays", "0", "graceDaysFullInd", paidOff(b) ? "Y" : "N",
                "repayallDate", due, "overpmtDueDate", overdue ? "Y" : "N", "needPayAmt", Data.money2(amount),
                "penalAmt", "0.00", "refundAmt", refunds(b) == 0 ? "0" : Data.money2(refunds(b)), "currStmtAmt", Data.money2(amount), "billamount", Data.money2(amount),
                "repayAmount", Data.money2(repaid));
    }
}
