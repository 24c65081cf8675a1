package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the bank (Vopen) credit account used to pay by instalments
 * (sellerAction VopenAcctApplyStatus, SetIncreaseState; orderAction VopenAcctQuery,
 * VopenInstallmentCalculate). The account is the user's "credit_accounts" record of type 1; its
 * quota less what the user owes is what may still be spent. The instalment plans (3, 6 and 12
 * terms) are computed from the amount and the monthly rate of the "instalment" settings.
 */
public final class Vopen {

    private Vopen() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":VopenAcctApplyStatus", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> a = account(data, r.sellerId());
            return Reply.ok(Reply.map("status", a == null ? "N" : "1".equals(Data.str(a.get("state"))) ? "Y" : "P"));
        });
        d.on(":VopenAcctQuery", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> a = account(data, r.sellerId());
            if (u == null || a == null) {
                return Reply.fail("0001", "您尚未开通分期账户");
            }
            double quota = Data.toDouble(a.get("amount"), 0);
            double used = Data.toDouble(a.get("used"), 0);
            Map<String, Object> out = Reply.ok(Reply.map("contractNo", "C" + r.sellerId(), "creditQuota", Data.money2(quota),
                    "availableQuota", Data.money2(quota - used), "debtAmount", Data.money2(used), "totalDebtAmount", Data.money2(used),
                    "setupDate", Data.str(a.get("setup_date")), "overdueInd", "N", "overdueAmt", "0.00", "lateFeeAmt", "0.00",
                    "loanInterestRate", String.valueOf(rate(data)), "hasBindCard", data.filter("bank_cards", "seller_id", r.sellerId()).isEmpty() ? "N" : "Y",
                    "hasTransaction", used > 0 ? "Y" : "N"));
            out.put("white", 0);
            out.put("Ious_state", (int) Data.toLong(a.get("state"), 0));
            out.put("zlogo_url", Data.str(u.get("logo_url")));
            out.put("vip_level", (int) Data.toLong(u.get("vip_level"), 0));
            return out;
        });
        d.on(":VopenInstallmentCalculate", r -> {
            Map<String, Object> a = account(data, r.sellerId());
            if (a == null) {
                return Reply.fail("0001", "您尚未开通分期账户");
            }
            double amount = Data.toDouble(r.get("loanAmt"), 0);
            if (amount <= 0) {
                return Reply.fail("0001", "分期金额有误");
            }
            if (amount > Data.toDouble(a.get("amount"), 0) - Data.toDouble(a.get("used"), 0) + 0.001) {
                return Reply.fail("0001", "可用额度不足");
            }
            double monthRate = rate(data) / 100;
            List<Object> plans = new ArrayList<Object>();
            for (int term : new int[]{3, 6, 12}) {
                double interest = Data.money(amount * monthRate * term);
                List<Object> schedules = new ArrayList<Object>();
                Calendar c = Calendar.getInstance();
                double principalLeft = amount;
                double interestLeft = interest;
                for (int i = 1; i <= term; i++) {
                    c.add(Calendar.MONTH, 1);
                    double prin = i == term ? Data.money(principalLeft) : Data.money(amount / term);
                    double inte = i == term ? Data.money(interestLeft) : Data.money(interest / term);
                    principalLeft -= prin;
                    interestLeft -= inte;
                    schedules.add(Reply.map("currTerm", String.valueOf(i), "pmtDueDate", Data.date(c.getTimeInMillis()).substring(0, 10),
                            "termPrin", Data.money2(prin), "termInt", Data.money2(inte), "termSvcFee", "0.00", "agentFee", "0.00",
                            "lifeInsuFee", "0.00", "termTotAmt", Data.money2(prin + inte), "termInstallFee", Data.money2(inte), "prepayPkgFee", "0.00"));
                }
                plans.add(Reply.map("loanTerm", String.valueOf(term), "data", Reply.map("term", String.valueOf(term),
                        "initPrin", Data.money2(amount), "intSum", Data.money2(interest), "feeSum", Data.money2(amount + interest),
                        "couponInfoList", new ArrayList<Object>(), "schedules", schedules)));
            }
            return Reply.ok(plans);
        });
        d.on(":SetIncreaseState", r -> {
            Map<String, Object> a = account(data, r.sellerId());
            if (a == null) {
                a = Credit.card(data, r.sellerId());
            }
            if (a == null) {
                return Reply.fail("0001", "您尚未开通分期账户");
            }
            if (Data.toLong(a.get("increase_state"), 0) == 1) {
                return Reply.fail("0001", "提额申请正在处理中");
            }
            a.put("increase_state", 1);
            a.put("increase_time", Data.now());
            return Reply.okMsg("提额申请已提交", null);
        });
    }

    static Map<String, Object> account(Data data, String seller) {
        for (Map<String, Object> a : data.filter("credit_accounts", "seller_id", seller)) {
            if ("1".equals(Data.str(a.get("type")))) {
                return a;
            }
        }
        return null;
    }

    private static double rate(Data data) {
        return Data.toDouble(data.object("instalment").get("month_rate"), 0.6);
    }
}
