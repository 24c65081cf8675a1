package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the bank (Vopen) credit account used to pay by instalments
 * (sellerAction VopenAcctApplyStatus, VopenContractProtocol, VopenOptionalSvcStatus, VopenAcctSetup,
 * SetIncreaseState; orderAction VopenAcctQuery,
 * VopenInstallmentCalculate). Opening one: VopenAuthParamsSms sends a code to the card's phone,
 * VopenAuthParamsVerify checks it, the protocol is shown and agreed (VopenStudentAuthProtocol,
 * VopenStudentConfirmProtocol), VopenCreditAuthCode gives the auth code and VopenAcctApply binds the
 * card and files the account, which waits for the bank (state 2, status "U"; granted, state 1, it is
 * "A" with the quota). The account is the user's "credit_accounts" record of type 1; its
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
            // N none opened (accLmt the first quota on offer), U waiting for the bank, A granted (accLmt the quota)
            if (a == null) {
                return Reply.ok(Reply.map("status", "N", "accLmt", Data.money2(Data.toDouble(data.object("instalment").get("first_quota"), 0))));
            }
            if (!"1".equals(Data.str(a.get("state")))) {
                return Reply.ok(Reply.map("status", "U"));
            }
            return Reply.ok(Reply.map("status", "A", "accLmt", Data.money2(Data.toDouble(a.get("amount"), 0))));
        });
        // the granted account's contract, the optional insurance (none offered) and its setup
        d.on(":VopenContractProtocol", r -> Reply.ok(Reply.map("content", protocol(data))));
        d.on(":VopenOptionalSvcStatus", r -> Reply.ok(Reply.map("hasLifeInsurance", "N", "hasPrepayPackage", "N")));
        d.on(":VopenAcctSetup", r -> {
            Map<String, Object> a = account(data, r.sellerId());
            if (a == null || !"1".equals(Data.str(a.get("state")))) {
                return Reply.fail("0001", "您的分期账户尚未开通");
            }
            a.put("acct_setup_time", Data.now());
            return Reply.okMsg("账户已开通", null);
        });
        // opening the account: SMS to the card's phone, verify, protocol, auth code, apply
        d.on(":VopenAuthParamsSms", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (data.find("real_names", "seller_id", r.sellerId()) == null) {
                return Reply.fail("0001", "请先完成实名认证");
            }
            if (!r.str("cardNo").matches("\\d{15,19}")) {
                return Reply.fail("0001", "请输入正确的银行卡号");
            }
            Map<String, Object> sent = Account.sendCode(data, r.str("cellPhone"), "open credit account");
            if (!Reply.OK.equals(sent.get("Code"))) {
                return sent;
            }
            String no = "V" + data.code(10);
            data.object("vopen_applies").put(no, Reply.map("seller_id", r.sellerId(), "cardNo", r.str("cardNo"),
                    "bankName", r.str("bankName"), "cellPhone", r.str("cellPhone"), "step", "sms"));
            return Reply.okMsg("验证码已发送", Reply.map("orderNo", no));
        });
        d.on(":VopenAuthParamsVerify", r -> {
            Map<String, Object> a = apply(data, r.sellerId(), r.str("orderNo"));
            if (a == null) {
                return Reply.fail("0001", "请先获取验证码");
            }
            String bad = Account.checkCode(data, Data.str(a.get("cellPhone")), r.str("smsCode"));
            if (bad != null) {
                return Reply.fail("0001", bad);
            }
            Account.useCode(data, Data.str(a.get("cellPhone")));
            a.put("step", "verified");
            data.object("vopen_applies").put("last_" + r.sellerId(), r.str("orderNo"));
            return Reply.ok(Reply.map("content", protocol(data), "resultData", Reply.map("result", "Y", "userId", r.sellerId())));
        });
        d.on(":VopenStudentAuthProtocol", r -> Reply.ok(Reply.map("isNeedShowProtocol", "Y", "content", protocol(data))));
        d.on(":VopenStudentConfirmProtocol", r -> {
            Map<String, Object> a = apply(data, r.sellerId(), Data.str(data.object("vopen_applies").get("last_" + r.sellerId())));
            if (a == null || !"verified".equals(Data.str(a.get("step")))) {
                return Reply.ok(Reply.map("result", "N"));
            }
            a.put("step", "agreed");
            return Reply.ok(Reply.map("result", "Y"));
        });
        d.on(":VopenCreditAuthCode", r -> {
            String no = Data.str(data.object("vopen_applies").get("last_" + r.sellerId()));
            Map<String, Object> a = apply(data, r.sellerId(), no);
            if (a == null || "sms".equals(Data.str(a.get("step")))) {
                return Reply.fail("0001", "请先验证银行卡");
            }
            String code = data.code(8);
            a.put("authCode", code);
            return Reply.ok(Reply.map("authCode", code, "applyNo", no));
        });
        d.on(":VopenAcctApply", r -> {
            Map<String, Object> a = apply(data, r.sellerId(), r.str("applyNo"));
            if (a == null || !r.str("authCode").equals(Data.str(a.get("authCode")))) {
                return Reply.fail("0001", "授权已失效，请重新验证");
            }
            if (account(data, r.sellerId()) != null) {
                return Reply.fail("0001", "您已开通分期账户");
            }
            data.list("bank_cards").add(Reply.map("seller_id", r.sellerId(), "bankName", a.get("bankName"), "cardNo", a.get("cardNo"),
                    "cellPhone", a.get("cellPhone"), "bind_time", Data.now()));
            // the bank reviews the application: the account waits (state 2) until it is granted
            data.list("credit_accounts").add(Reply.map("seller_id", r.sellerId(), "type", "1", "type_name", "由你花",
                    "amount", Data.toDouble(data.object("instalment").get("first_quota"), 0), "used", 0.0, "state", "2",
                    "month_amount", 0, "bank_card", "1", "setup_date", Data.now()));
            data.object("vopen_applies").remove(r.str("applyNo"));
            return Reply.okMsg("开户申请已提交", null);
        });
        d.on(":VopenAcctQuery", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> a = account(data, r.sellerId());
            if (u == null || a == null) {
                return Reply.fail("0001", "您尚未开通分期账户");
            }
            double quota = Data.toDouble(a.get("amount"), 0);
            double used = Data.toDouble(a.get("used"), 0);
            // the latest statement date: a bill each month on the day the account was set up
            Calendar stmt = Calendar.getInstance();
            int day = (int) Data.toLong(Data.str(a.get("setup_date")).substring(8, 10), 1);
            if (stmt.get(Calendar.DAY_OF_MONTH) < day) {
                stmt.add(Calendar.MONTH, -1);
            }
            stmt.set(Calendar.DAY_OF_MONTH, Math.min(day, stmt.getActualMaximum(Calendar.DAY_OF_MONTH)));
            Map<String, Object> out = Reply.ok(Reply.map("contractNo", "C" + r.sellerId(), "creditQuota", Data.money2(quota),
                    "availableQuota", Data.money2(quota - used), "debtAmount", Data.money2(used), "totalDebtAmount", Data.money2(used),
                    "setupDate", Data.str(a.get("setup_date")), "stmtDate", Data.date(stmt.getTimeInMillis()).substring(0, 10),
                    "overdueInd", "N", "overdueAmt", "0.00", "lateFeeAmt", "0.00",
                    "loanInterestRate", String.valueOf(rate(data)),
                    "hasBindCard", data.filter("bank_cards", "seller_id", r.sellerId()).isEmpty() ? "N" : "Y",
                    "hasTransaction", used > 0 ? "Y" : "N"));
            out.put("white", 0);
            out.put("Ious_state", (int) Data.toLong(a.get("state"), 0));
            out.put("zlogo_url", Data.str(u.get("logo_url")));
            out.put("vip_level", (int) Data.toLong(u.get("vip_level"), 0));
            return out;
        });
        // paying an order from the account (InstallMentMain): amount, quota and the trade password
        // (RSA-encrypted, so only that one is set and one was sent) are checked; the account lends the
        // amount, which pays the order (wholly, or the part its quota allowed)
        d.on(":VopenInstallmentPayMent", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> a = account(data, r.sellerId());
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("tradeSerialNo"));
            if (u == null || o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (a == null || !"1".equals(Data.str(a.get("state")))) {
                return Reply.fail("0001", "您的分期账户尚未开通");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            double amount = Data.toDouble(r.get("amount"), 0);
            double due = Data.toDouble(o.get("order_amount"), 0) - Data.toDouble(o.get("payment_amount"), 0);
            if (amount <= 0 || amount > due + 0.001) {
                return Reply.fail("0001", "付款金额有误");
            }
            if (amount > Data.toDouble(a.get("amount"), 0) - Data.toDouble(a.get("used"), 0) + 0.001) {
                return Reply.fail("0001", "可用额度不足");
            }
            if (!Finance.hasPassword(u)) {
                return Reply.fail("0001", "请先设置支付密码");
            }
            if (r.str("password").isEmpty()) {
                return Reply.fail("0001", "请输入支付密码");
            }
            data.list("pay_attempts").add(Reply.map("order_no", o.get("order_no"), "payment_id", "44",
                    "amount", Data.money2(amount), "term", r.str("loanTerm"), "time", Data.now()));
            a.put("used", Data.money(Data.toDouble(a.get("used"), 0) + amount));
            Admin.book(data, o, amount, 44, "由你花分期");
            return Reply.okMsg("付款成功", null);
        });
        d.on(":VopenInstallmentCalculate", r -> {
            Map<String, Object> a = account(data, r.sellerId());
            if (a == null) {
                return Reply.fail("0001", "您尚未开通分期账户");
            }
            double amount = Data.toDouble(r.get("loanAmt"), 0);
            // a trial of any amount: the quota is checked when paying (above it, the cashier pays the rest otherwise)
            if (amount <= 0) {
                return Reply.fail("0001", "分期金额有误");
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

    @SuppressWarnings("unchecked")
    private static Map<String, Object> apply(Data data, String seller, String no) {
        Object a = data.object("vopen_applies").get(no);
        return a instanceof Map && seller.equals(Data.str(((Map<String, Object>) a).get("seller_id"))) ? (Map<String, Object>) a : null;
    }

    private static String protocol(Data data) {
        return Data.str(data.object("instalment").get("protocol"));
    }

    private static double rate(Data data) {
        return Data.toDouble(data.object("instalment").get("month_rate"), 0.6);
    }
}
