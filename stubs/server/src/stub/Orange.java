package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the instalment (orange) application (sellerAction
 * get_Basicauth_result, SavePictureOCRIdCard, RealNameAuthentication, ShowApiBankCard,
 * SubmitBankCard, ConfirmBankCard, GetApplyUserInfo, OrangeSubmitUserInfo). The real name is kept
 * in "real_names", bank cards in "bank_cards" (bound after the SMS code sent to the card's phone),
 * the application in "orange_applications". A submitted application waits for review (status 3);
 * the stand-in approves nothing by itself. The ID picture is stored, not read: the OCR answer
 * carries the picture's address and what the user's real-name record already says.
 */
public final class Orange {

    private Orange() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_Basicauth_result", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            // 1 once the user's instalment account (credit account of type 1) is open, else the application's status
            for (Map<String, Object> c : data.filter("credit_accounts", "seller_id", r.sellerId())) {
                if ("1".equals(Data.str(c.get("type"))) && "1".equals(Data.str(c.get("state")))) {
                    return Reply.ok(Reply.map("authStatus", "1"));
                }
            }
            Map<String, Object> a = data.find("orange_applications", "seller_id", r.sellerId());
            return Reply.ok(Reply.map("authStatus", a == null ? "0" : Data.str(a.get("status"))));
        });
        d.on(":SavePictureOCRIdCard", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String url = SettingsAndCashier.store(data, "idcard_" + r.sellerId(), r.str("fileBytes"));
            if (url == null) {
                return Reply.fail("0001", "图片无法识别，请重新拍摄");
            }
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            return Reply.ok(Reply.map("url", url, "name", rn == null ? "" : rn.get("name"),
                    "id_card_number", rn == null ? "" : rn.get("id_card"), "address", "", "birthday", "", "gender", "",
                    "race", "", "issued_by", "", "valid_date", "", "side", ""));
        });
        d.on(":RealNameAuthentication", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String name = r.str("name");
            String id = r.str("idNo");
            if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                return Reply.fail("0001", "请填写正确的姓名和身份证号");
            }
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            if (rn != null && !Data.str(rn.get("id_card")).equalsIgnoreCase(id)) {
                return Reply.fail("0001", "与已认证的身份信息不一致");
            }
            if (rn == null) {
                rn = Reply.map("seller_id", r.sellerId());
                data.list("real_names").add(rn);
            }
            rn.put("name", name);
            rn.put("id_card", id);
            rn.put("front", r.str("identityCardFront"));
            rn.put("back", r.str("identityCardBack"));
            return Reply.okMsg("实名认证成功", null);
        });
        d.on(":ShowApiBankCard", r -> {
            String no = r.str("bankCard");
            if (!no.matches("\\d{15,19}")) {
                return Reply.fail("0001", "请输入正确的银行卡号");
            }
            Map<String, Object> bin = null;
            for (Map<String, Object> b : data.list("bank_bins")) {
                if (no.startsWith(Data.str(b.get("bin")))) {
                    bin = b;
                }
            }
            if (bin == null) {
                return Reply.fail("0001", "暂不支持该银行卡");
            }
            return Reply.ok(Reply.map("bankName", bin.get("bankName"), "cardType", bin.get("cardType"), "cardTypeNumber", "",
                    "bankCityCode", "", "bankCityName", "", "bankProvinceCode", "", "bankProvinceName", ""));
        });
        d.on(":SubmitBankCard", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (!r.str("cardNo").matches("\\d{15,19}")) {
                return Reply.fail("0001", "请输入正确的银行卡号");
            }
            Map<String, Object> sent = Account.sendCode(data, r.str("phoneNumber"), "bind bank card");
            if (!Reply.OK.equals(sent.get("Code"))) {
                return sent;
            }
            String serial = "S" + data.code(10);
            data.object("bank_card_requests").put(serial, Reply.map("seller_id", r.sellerId(), "cardNo", r.str("cardNo"),
                    "cellPhone", r.str("phoneNumber")));
            return Reply.okMsg("验证码已发送", Reply.map("serialNumber", serial));
        });
        d.on(":ConfirmBankCard", r -> {
            Object o = data.object("bank_card_requests").get(r.str("serialNumber"));
            @SuppressWarnings("unchecked")
            Map<String, Object> req = o instanceof Map ? (Map<String, Object>) o : null;
            if (req == null || !r.sellerId().equals(Data.str(req.get("seller_id")))) {
                return Reply.fail("0001", "请先获取验证码");
            }
            String bad = Account.checkCode(data, Data.str(req.get("cellPhone")), r.str("verifyCode"));
            if (bad != null) {
                return Reply.fail("0001", bad);
            }
            Account.useCode(data, Data.str(req.get("cellPhone")));
            data.object("bank_card_requests").remove(r.str("serialNumber"));
            String no = Data.str(req.get("cardNo"));
            String bank = "银行卡";
            for (Map<String, Object> b : data.list("bank_bins")) {
                if (no.startsWith(Data.str(b.get("bin")))) {
                    bank = Data.str(b.get("bankName"));
                }
            }
            data.list("bank_cards").add(Reply.map("seller_id", r.sellerId(), "bankName", bank, "cardNo", no,
                    "cellPhone", req.get("cellPhone"), "bind_time", Data.now()));
            return Reply.okMsg("银行卡绑定成功", null);
        });
        d.on(":GetApplyUserInfo", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            List<Object> cards = cards(data, r.sellerId());
            return Reply.ok(Reply.map("name", rn == null ? "" : rn.get("name"), "idNo", rn == null ? "" : rn.get("id_card"),
                    "identityCardFront", rn == null ? "" : Data.str(rn.get("front")), "identityCardBack", rn == null ? "" : Data.str(rn.get("back")),
                    "isSetPwd", Finance.hasPassword(u) ? "1" : "0", "bankInfo", cards));
        });
        d.on(":OrangeSubmitUserInfo", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (data.find("real_names", "seller_id", r.sellerId()) == null) {
                return Reply.fail("0001", "请先完成实名认证");
            }
            if (data.filter("bank_cards", "seller_id", r.sellerId()).isEmpty()) {
                return Reply.fail("0001", "请先绑定银行卡");
            }
            if (!Finance.hasPassword(u)) {
                return Reply.fail("0001", "请先设置支付密码");
            }
            Map<String, Object> a = data.find("orange_applications", "seller_id", r.sellerId());
            if (a != null && !"4".equals(Data.str(a.get("status")))) {
                return Reply.fail("0001", "您已提交过申请");
            }
            if (a == null) {
                a = Reply.map("seller_id", r.sellerId());
                data.list("orange_applications").add(a);
            }
            a.put("status", "3");
            a.put("submit_time", Data.now());
            a.put("info", Data.copy(r.body));
            return Reply.okMsg("申请已提交，请等待审核", null);
        });
    }

    /** The user's bound bank cards as the app lists them. */
    static List<Object> cards(Data data, String seller) {
        List<Object> cards = new ArrayList<Object>();
        for (Map<String, Object> c : data.filter("bank_cards", "seller_id", seller)) {
            cards.add(Reply.map("bankName", c.get("bankName"), "cardNo", c.get("cardNo"), "cellPhone", c.get("cellPhone")));
        }
        return cards;
    }
}
