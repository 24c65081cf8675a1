package stub;

import java.util.Map;

/**
 * Backend stand-in for the app: the trade (pay) password and the real-name check around it
 * (sellerAction GetUpdatePwdJumpType, TradePasswordVerification, VopenTradePasswordVerification,
 * TradePasswordSetup, ConfirmTradePasswordSetup, VopenTradePasswordSetup, CheckPasswordSetup,
 * VopenTradePasswordVerify, UpdateVopenTradePassword, GetUserPhone, GetForetPwdCode, UserVopenTradePasswordForget,
 * UpdateTradePassword, CheckUpdateTradePasswordCode). The app sends the password RSA-encrypted
 * with a public key whose private half the stand-in does not have, so it keeps only that a
 * password was set; a check passes when one is set and something was sent. Resetting it needs
 * the user's real name and ID number ("real_names") and then the SMS code sent to the user's phone.
 */
public final class Finance {

    private Finance() {
    }

    public static void register(Dispatcher d, final Data data) {
        Dispatcher.Handler isSet = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            return Reply.ok(Reply.map("result", hasPassword(u) ? "Y" : "N"));
        };
        // where the app changes the password: its own screens (type "10" would open jump_value)
        d.on(":GetUpdatePwdJumpType", r -> Reply.ok(Reply.map("jump_type", "0", "jump_value", "")));
        d.on(":TradePasswordVerification", isSet);
        d.on(":VopenTradePasswordVerification", isSet);
        Dispatcher.Handler setup = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            if (r.str("password").isEmpty()) {
                return Reply.fail("0001", "请输入支付密码");
            }
            boolean mayReset = System.currentTimeMillis() < Data.toLong(u.get("trade_pwd_reset_until"), 0);
            if (hasPassword(u) && !mayReset) {
                return Reply.fail("0001", "已设置过支付密码");
            }
            u.put("trade_pwd", r.str("password"));
            u.remove("trade_pwd_reset_until");
            return Reply.okMsg("支付密码设置成功", Reply.map("result", "1000"));
        };
        d.on(":TradePasswordSetup", setup);
        d.on(":ConfirmTradePasswordSetup", setup);
        d.on(":VopenTradePasswordSetup", setup);
        Dispatcher.Handler verify = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            if (!hasPassword(u)) {
                return Reply.fail("0001", "请先设置支付密码");
            }
            if (r.str("password").isEmpty()) {
                return Reply.fail("0001", "请输入支付密码");
            }
            return Reply.ok(Reply.map("result", "1000"));
        };
        d.on(":CheckPasswordSetup", verify);
        d.on(":VopenTradePasswordVerify", verify);
        d.on(":UpdateVopenTradePassword", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            if (!hasPassword(u)) {
                return Reply.fail("0001", "请先设置支付密码");
            }
            if (r.str("passwordold").isEmpty() || r.str("passwordnew").isEmpty()) {
                return Reply.fail("0001", "请输入原密码和新密码");
            }
            u.put("trade_pwd", r.str("passwordnew"));
            return Reply.okMsg("支付密码修改成功", null);
        });
        // the forgotten trade password's page: the user's phone, then a code sent to it
        d.on(":GetUserPhone", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            return u == null || Data.str(u.get("mobile")).isEmpty() ? Reply.fail("0001", "请先绑定手机号") : Reply.ok(Data.str(u.get("mobile")));
        });
        d.on(":GetForetPwdCode", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            return u == null ? Reply.fail("0001", "用户不存在") : Account.sendCode(data, Data.str(u.get("mobile")), "forgotten trade password");
        });
        d.on(":UserVopenTradePasswordForget", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            String mobile = Data.str(u.get("mobile"));
            String bad = Account.checkCode(data, mobile, r.str("check_code"));
            if (bad != null) {
                return Reply.fail("0001", bad);
            }
            if (r.str("password").isEmpty()) {
                return Reply.fail("0001", "请输入新的支付密码");
            }
            Account.useCode(data, mobile);
            u.put("trade_pwd", r.str("password"));
            return Reply.okMsg("支付密码已重置", null);
        });
        d.on(":UpdateTradePassword", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            if (rn == null) {
                return Reply.fail("0001", "您尚未完成实名认证");
            }
            if (!Data.str(rn.get("name")).equals(r.str("name")) || !Data.str(rn.get("id_card")).equalsIgnoreCase(r.str("idCardNo"))) {
                return Reply.fail("0001", "姓名或身份证号与实名信息不符");
            }
            return Account.sendCode(data, Data.str(u.get("mobile")), "reset trade password");
        });
        d.on(":CheckUpdateTradePasswordCode", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            String mobile = Data.str(u.get("mobile"));
            String bad = Account.checkCode(data, mobile, r.str("authCode"));
            if (bad != null) {
                return Reply.fail("0001", bad);
            }
            Account.useCode(data, mobile);
            // the next setup within ten minutes may replace the old password
            u.put("trade_pwd_reset_until", System.currentTimeMillis() + 10 * 60 * 1000L);
            u.remove("trade_pwd");
            return Reply.okMsg("验证成功，请重新设置支付密码", null);
        });
    }

    static boolean hasPassword(Map<String, Object> u) {
        return !Data.str(u.get("trade_pwd")).isEmpty();
    }
}
