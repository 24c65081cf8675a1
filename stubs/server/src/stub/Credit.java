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
                "overstmtDate", now.compareTo(Data.str(b.get("stmtDate"))) > 0 ? "Y" : "N", "dueDate", due,
                "overduesign", overdue ? "Y" : "N", "overduesignDays", "0", "graceDaysFullInd", paidOff(b) ? "Y" : "N",
                "repayallDate", due, "overpmtDueDate", overdue ? "Y" : "N", "needPayAmt", Data.money2(Math.max(0, amount - repaid)),
                "penalAmt", "0.00", "refundAmt", "0.00", "currStmtAmt", Data.money2(amount), "billamount", Data.money2(amount),
                "repayAmount", Data.money2(repaid));
    }
}
