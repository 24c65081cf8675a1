package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: accounts. The login2 service (LoginV2Service.asmx, method = action:
 * Login, LoginByCode, SendLoginCode, SendCode, Register ...), the seller basic info and the user info
 * web pages receive (Encrypt_User_Info). Passwords
 * arrive as the lower-case MD5 hex of the text typed; SMS codes are made here and written to the
 * log. WeChat and QQ sign-in only find accounts already bound in the data file.
 */
public final class Account {

    private Account() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on("Login", r -> {
            Map<String, Object> u = data.userByMobile(r.str("mobile"));
            if (u == null) {
                return Reply.fail("0004", "该手机号未注册");
            }
            // Accounts made by code or by WeChat have an empty password, so they get 0002, which
            // points to code login, rather than the generic mismatch of 0001.
            if (Data.str(u.get("password")).isEmpty()) {
                return Reply.fail("0002", "该账号未设置密码，请用验证码登录");
            }
            if (!passwordMatches(u, r.str("password"))) {
                return Reply.fail("0001", "手机号或密码错误");
            }
            // The deletion check comes after the password check, so the 0005 reply is given only
            // once the right password is sent.
            if (deleting(u)) {
                return Reply.fail("0005", DELETING);
            }
            return login(u);
        });
        d.on("LoginByCode", r -> {
            String mobile = r.str("mobile");
            // The code is checked before the user lookup, so an unregistered phone with a good
            // code gets 0004 and its code stays stored.
            String err = checkCode(data, mobile, r.str("checkCode", "checkcode", "check_code"));
            if (err != null) {
                return Reply.fail("0001", err);
            }
            Map<String, Object> u = data.userByMobile(mobile);
            if (u == null) {
                return Reply.fail("0004", "该手机号未注册");
            }
            if (deleting(u)) {
                return Reply.fail("0005", DELETING);
            }
            // The code is consumed only after every check passes; an unknown or blocked account
            // leaves it valid for a retry within its 5 minutes.
            useCode(data, mobile);
            return login(u);
        });
        // One handler serves six method names. The stored purpose is the method name, plus "/" and
        // codeType when the request has one, so SendCode with codeType 2 stores "SendCode/2". The
        // purpose only goes to the log, and checkCode never compares it, so a code sent under any
        // of these names passes every handler's check.
        Dispatcher.Handler send = r -> sendCode(data, r.str("mobile", "new_mobile", "phone"), r.method + (r.has("codeType") ? "/" + r.str("codeType") : ""));
        d.on("SendLoginCode", send);
        d.on("SendCode", send);
        d.on("SendBindPhoneCode", send);
        d.on("GetCheckCode", send);
        d.on("SellerAddCode", send);
        d.on("GetBindCode", send);
        d.on("CheckPhoneRegister", r -> {
            String mobile = r.str("mobile");
            // The code is checked only when one is sent, and it is never consumed here, so the
            // same code still works for a later Register.
            if (r.has("checkCode")) {
                String err = checkCode(data, mobile, r.str("checkCode"));
                if (err != null) {
                    return Reply.fail("0001", err);
                }
            }
            Map<String, Object> u = data.userByMobile(mobile);
            // Unlike WeixinAccountState, states 1 and 2 here come from the account's wechat flag,
            // not from whether it has a phone.
            int state = u == null ? 0 : (Data.toLong(u.get("wechat"), 0) == 1 ? 1 : 2);
            return Reply.ok(Reply.map("state", state,
                    "logo", u == null ? "" : u.get("logo_url"),
                    "name", u == null ? "" : u.get("nick_name")));
        });
        d.on("Register", r -> {
            String mobile = r.str("mobile");
            String err = checkCode(data, mobile, r.str("checkcode", "checkCode", "check_code"));
            if (err != null) {
                return Reply.fail("0001", err);
            }
            // An already registered phone is refused after the code check but before useCode, so
            // the code survives.
            if (data.userByMobile(mobile) != null) {
                return Reply.fail("0003", "该手机号已注册");
            }
            useCode(data, mobile);
            // newUser has already added the user to users, so the password fields set next land on
            // the stored map.
            Map<String, Object> u = newUser(data, mobile, r.str("seller_name"));
            String pwd = r.str("password");
            // The password arrives as MD5 hex. It is kept lower-cased in password_md5 and exactly
            // as sent in password, and login reads password to set is_pass.
            if (!pwd.isEmpty()) {
                u.put("password_md5", pwd.toLowerCase());
                u.put("password", pwd);
                u.put("is_pass", "1");
            }
            return login(u);
        });
        d.on("RegisterWithWeixin", r -> {
            String mobile = r.str("mobile");
            String err = checkCode(data, mobile, r.str("check_code", "checkcode", "checkCode"));
            if (err != null) {
                return Reply.fail("0001", err);
            }
            // An account that already has this phone is reused and bound to the WeChat; only a
            // newly made one takes the nickname and picture.
            Map<String, Object> u = data.userByMobile(mobile);
            if (u == null) {
                // a new account takes the WeChat's name and picture
                u = newUser(data, mobile, r.str("nickname"));
                if (!r.str("headimgurl").isEmpty()) {
                    u.put("logo_url", r.str("headimgurl"));
                }
            }
            useCode(data, mobile);
            // bindWeixin does nothing when the union id is empty, yet login still succeeds, then
            // with wechat 0.
            bindWeixin(u, r.str("union_id", "unionid"), r.str("open_id", "openid"), r.str("nickname"), r.str("headimgurl"));
            return login(u);
        });
        d.on("WeixinLogin", r -> {
            // byWeixin gives null for an empty union id, so such a request gets "not bound"
            // instead of matching an account that has no WeChat.
            Map<String, Object> u = byWeixin(data, r.str("unionid", "union_id"));
            if (u != null && deleting(u)) {
                return Reply.fail("0005", DELETING);
            }
            return u == null ? Reply.fail("0001", "该账户未绑定") : login(u);
        });
        d.on("QQLogin", r -> {
            Map<String, Object> u = data.find("users", "qq_openid", r.str("openid"));
            // An empty openid is refused even when find returns an account, so an empty key never
            // signs anyone in.
            return u == null || r.str("openid").isEmpty() ? Reply.fail("0001", "该账户未绑定") : login(u);
        });
        d.on("WeixinAccountState", r -> {
            // 0: no account has this WeChat, 1: an account with a phone has it, 2: an account without a phone
            Map<String, Object> u = byWeixin(data, r.str("unionid"));
            return Reply.ok(u == null ? 0 : Data.str(u.get("mobile")).isEmpty() ? 2 : 1);
        });
        d.on("GetSellerWxInfo", r -> {
            Map<String, Object> u = data.userByMobile(r.str("mobile"));
            // The seller id goes back as text, under the key user_id.
            return u == null ? Reply.fail("0004", "该手机号未注册") : Reply.ok(Reply.map("user_id", Data.str(u.get("seller_id"))));
        });
        d.on("BindPhone", r -> {
            String mobile = r.str("new_mobile", "mobile");
            String err = checkCode(data, mobile, r.str("checkcode", "checkCode"));
            if (err != null) {
                return Reply.fail("0001", err);
            }
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            Map<String, Object> other = data.userByMobile(mobile);
            // Binding the phone the account already holds is allowed: the maps are compared by
            // reference, so the same map found both ways passes.
            if (other != null && other != u) {
                return Reply.fail("0003", "该手机号已绑定其他账号");
            }
            useCode(data, mobile);
            u.put("mobile", mobile);
            return Reply.ok(null);
        });
        d.on("BindPhoneAndWeixin", r -> {
            Map<String, Object> u = data.userByMobile(r.str("mobile"));
            Map<String, Object> weixinAccount = byWeixin(data, r.str("union_id"));
            if (u == null && weixinAccount != null && Data.str(weixinAccount.get("mobile")).isEmpty()) {
                // the phone, new here, goes to the WeChat's account that has none
                weixinAccount.put("mobile", r.str("mobile"));
                return Reply.ok(null);
            }
            // When the phone's account exists, the WeChat is bound to it whatever the WeChat's
            // current account holds.
            if (u == null) {
                return Reply.fail("0004", "该手机号未注册");
            }
            bindWeixin(u, r.str("union_id"), r.str("open_id"), r.str("nickname"), r.str("headimgurl"));
            return Reply.ok(null);
        });
        d.on("AccountBindWeixin", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            Map<String, Object> other = byWeixin(data, r.str("unionid"));
            // As in BindPhone, rebinding the WeChat the account already holds is allowed.
            if (other != null && other != u) {
                return Reply.fail("0003", "该微信已绑定其他账号");
            }
            bindWeixin(u, r.str("unionid"), r.str("openid"), r.str("nickname"), r.str("headimgurl"));
            return Reply.ok(null);
        });
        d.on("UpdataSellerWxInfoByUserID", r -> {
            Map<String, Object> u = data.userByMobile(r.str("mobile"));
            if (u == null) {
                return Reply.fail("0004", "该手机号未注册");
            }
            bindWeixin(u, r.str("wx_unionid"), r.str("wx_openid"), r.str("nickname"), r.str("headimgurl"));
            return Reply.ok(null);
        });
        d.on("TransferWeixin", r -> {
            Map<String, Object> from = data.user(r.str("clearseller_id"));
            Map<String, Object> to = data.user(r.str("curr_sellerid"));
            if (from == null || to == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // The source account's WeChat name and picture move to the target, while the ids come
            // from the request. Setting wechat to 0 keeps the flag read by CheckPhoneRegister in
            // step with the removed ids.
            Object nick = from.remove("wx_nickname");
            Object head = from.remove("wx_headimgurl");
            from.remove("wx_unionid");
            from.remove("wx_openid");
            from.put("wechat", 0);
            // A missing name or picture stays null, so bindWeixin leaves the target's own
            // wx_nickname or wx_headimgurl untouched.
            bindWeixin(to, r.str("wx_unionid"), r.str("wx_openid"), nick == null ? null : Data.str(nick), head == null ? null : Data.str(head));
            return Reply.ok(true);
        });
        d.on("ModifyPassword", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // An account without a password, such as one made by code or WeChat, may set one
            // without sending old_pwd.
            boolean hasPassword = !Data.str(u.get("password")).isEmpty();
            if (hasPassword && !passwordMatches(u, r.str("old_pwd"))) {
                return Reply.fail("0001", "原密码错误");
            }
            setPassword(u, r.str("new_pwd"));
            return Reply.okMsg("修改成功", null);
        });
        d.on("ModifyPasswordByPhone", r -> {
            String mobile = r.str("mobile");
            String err = checkCode(data, mobile, r.str("checkcode", "checkCode"));
            if (err != null) {
                return Reply.fail("0001", err);
            }
            Map<String, Object> u = data.userByMobile(mobile);
            if (u == null) {
                return Reply.fail("0004", "该手机号未注册");
            }
            useCode(data, mobile);
            setPassword(u, r.str("new_pwd"));
            return Reply.okMsg("修改成功", null);
        });
        d.on("DelAccountInfo", r -> Reply.ok(Reply.map(
                "logoutInfo", "注销后，账号的订单、优惠券、余额等信息将无法找回。",
                "logoutReason", Reply.list("不再使用", "有多个账号"))));
        d.on("validate_seller_logout", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // Orders are matched by user_id against the account's seller_id, and any single order
            // in status 2 blocks deletion.
            for (Map<String, Object> o : data.filter("orders", "user_id", u.get("seller_id"))) {
                int st = (int) Data.toLong(o.get("status"), 0);
                if (st == 2) { // paid, not yet received (1 unpaid, 3 cancelled, 5 received)
                    return Reply.fail("0001", "您还有未完成的订单，暂不能注销");
                }
            }
            return Reply.ok(null);
        });
        d.on("validate_seller_logout_info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            // All three must hold. One shared message keeps the reply the same whichever of them
            // is wrong.
            if (u == null || !r.str("mobile").equals(Data.str(u.get("mobile"))) || !passwordMatches(u, r.str("pwd"))) {
                return Reply.fail("0001", "手机号或登录密码不正确");
            }
            return Reply.ok(null);
        });
        d.on("DelAccountApply", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // checked by an SMS code to the account's phone, or by the account's own WeChat
            String unionId = r.str("union_id");
            // An empty union id never counts as a match, so an account without WeChat always goes
            // the SMS way, through the phone stored on the account rather than one from the
            // request.
            if (unionId.isEmpty() || !unionId.equals(Data.str(u.get("wx_unionid")))) {
                String err = checkCode(data, Data.str(u.get("mobile")), r.str("checkCode"));
                if (err != null) {
                    return Reply.fail("0001", err);
                }
                useCode(data, Data.str(u.get("mobile")));
            }
            // logoff_time, in milliseconds, starts the 30-day block checked by deleting(); the
            // account itself stays in users.
            u.put("logoff_time", System.currentTimeMillis());
            // Each application is appended with the whole request body and the phone taken from
            // phone or mobile.
            Map<String, Object> apply = Reply.map("id", data.nextId("delete_applies", "id", 0), "seller_id", r.sellerId(),
                    "phone", r.str("phone", "mobile"), "time", Data.now(), "body", r.body);
            data.list("delete_applies").add(apply);
            return Reply.okMsg("申请已提交", null);
        });

        // binding a phone to an account that has none (UserBandPhoneActivity): the app shows the
        // reply's Data, so it carries the message
        d.on("CheckMobileReg", r -> {
            String mobile = r.str("mobile");
            if (data.userByMobile(mobile) != null) {
                // Unlike SendCode, this route refuses a phone that is already in use before any
                // code is made.
                return withData(Reply.fail("0003", "该手机号已被其他账号绑定"));
            }
            return withData(sendCode(data, mobile, r.method));
        });
        d.on("BindMobileForUser", r -> {
            String mobile = r.str("mobile");
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return withData(Reply.fail("0001", "用户不存在"));
            }
            String err = checkCode(data, mobile, r.str("check_code"));
            if (err != null) {
                return withData(Reply.fail("0001", err));
            }
            // This is checked after the code, so a taken phone keeps its code. Unlike BindPhone,
            // the account's own current phone is refused here too.
            if (data.userByMobile(mobile) != null) {
                return withData(Reply.fail("0003", "该手机号已被其他账号绑定"));
            }
            useCode(data, mobile);
            u.put("mobile", mobile);
            if (!r.str("password").isEmpty()) {
                setPassword(u, r.str("password"));
            }
            return withData(Reply.okMsg("绑定成功", null));
        });
        // whether a page needs a bound phone first: 1 the account has none
        Dispatcher.Handler needsPhone = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(Reply.map("is_bind_mobile", Data.str(u.get("mobile")).isEmpty() ? "1" : "0",
                    "text_points", "绑定手机号后即可使用该功能"));
        };
        d.on(":get_bind_mobile", needsPhone);
        d.on("SellerMain:get_isneed_bindphone", needsPhone);
        d.on(":Get_Wbf_Html", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0002", "请先登录");
            }
            if (Data.str(u.get("mobile")).isEmpty()) {
                return Reply.fail("0001", "请先绑定手机号");
            }
            // The whole link is URL-encoded as UTF-8, scheme and slashes included, so the app
            // receives it in encoded form.
            return Reply.ok(java.net.URLEncoder.encode(data.serverRoot + "/wbf.html?seller_id=" + Data.str(u.get("seller_id")), "UTF-8"));
        });

        Dispatcher.Handler basicInfo = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            return Reply.ok(userInfo(data, u));
        };
        d.on(":seller_basic_info", basicInfo);
        // the user's info as web pages opened with isLogin receive it (userInfo=...): seller id and
        // phone, Base64 (URL-safe) encoded
        d.on(":Encrypt_User_Info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // For example, seller 10001 with phone 13800000000 gives "10001:13800000000", which is
            // then Base64-encoded with the URL-safe alphabet and no '=' padding.
            String info = Data.str(u.get("seller_id")) + ":" + Data.str(u.get("mobile"));
            return Reply.ok(java.util.Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(info.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
        d.on(":ModifySeller_nickname", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // Only the fields that are sent are changed. A nickname sets both nick_name and
            // seller_name.
            if (r.has("nickname")) {
                u.put("nick_name", r.str("nickname"));
                u.put("seller_name", r.str("nickname"));
            }
            if (r.has("headimgurl")) {
                u.put("logo_url", r.str("headimgurl"));
            }
            return Reply.okMsg("修改成功", null);
        });
    }

    /** The user as the app's UserEntity reads it: no password, with counts made from the state. */
    public static Map<String, Object> userInfo(Data data, Map<String, Object> u) {
        // Vip.apply is called on u before the copy, so whatever it sets on u is part of the reply.
        Vip.apply(data, u);
        // The keys named here are the ones withheld from the reply. The counts and defaults below
        // are put on info.
        Map<String, Object> info = Data.copy(u, "password", "password_md5", "wx_unionid", "wx_openid", "qq_openid");
        String id = Data.str(u.get("seller_id"));
        int usable = 0;
        int used = 0;
        int expired = 0;
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", id)) {
            // A state of 0 counts as usable and 1 as used; any other value counts as expired.
            int st = Coupons.state(data, c);
            if (st == 0) {
                usable++;
            } else if (st == 1) {
                used++;
            } else {
                expired++;
            }
        }
        info.put("coupons_count", usable);
        info.put("coupons_used_count", used);
        info.put("coupons_failure_count", expired);
        info.put("shopping_cart_num", Shopping.cartCount(data, id));
        info.put("Ynh_Account", Wallet.ynhState(data, u));
        // the profile's fields, empty where the user has set none
        for (String k : new String[]{"email", "gender", "birthday", "profession", "address"}) {
            // putIfAbsent keeps any value the user has already set.
            info.putIfAbsent(k, "");
        }
        info.putIfAbsent("feature", new ArrayList<Object>());
        // the level as the user page draws it, one digit an icon (1 a star): a star a level
        info.putIfAbsent("leveldis", new String(new char[(int) Math.max(0, Data.toLong(u.get("level"), 0))]).replace('\0', '1'));
        return info;
    }

    /**
     * is_pass comes from the password field and wechat from wx_unionid. password carries the
     * stored MD5 hex, and seller_type is "0" when it is unset.
     */
    static Map<String, Object> login(Map<String, Object> u) {
        return Reply.okMsg("登录成功", Reply.map(
                "id", Data.toLong(u.get("seller_id"), 0),
                "is_pass", Data.str(u.get("password")).isEmpty() ? "0" : "1",
                "password", Data.str(u.get("password_md5")),
                "seller_type", Data.str(u.get("seller_type")).isEmpty() ? "0" : Data.str(u.get("seller_type")),
                "wechat", Data.str(u.get("wx_unionid")).isEmpty() ? 0 : 1));
    }

    static boolean passwordMatches(Map<String, Object> u, String sent) {
        if (sent == null || sent.isEmpty()) {
            return false;
        }
        // The MD5 comparison ignores case, since the hash is stored lower-cased. The second
        // comparison is exact, against the password field.
        return sent.equalsIgnoreCase(Data.str(u.get("password_md5"))) || sent.equals(Data.str(u.get("password")));
    }

    static void setPassword(Map<String, Object> u, String md5) {
        u.put("password_md5", md5.toLowerCase());
        // password holds a marker, not the secret, so login and Login's empty check see that the
        // account has a password; an empty md5 clears all three fields.
        u.put("password", md5.isEmpty() ? "" : "(set in app)");
        u.put("is_pass", md5.isEmpty() ? "0" : "1");
    }

    static Map<String, Object> newUser(Data data, String mobile, String name) {
        // For example, mobile 13812345678 with no name gives seller_name "13812345678" and a
        // nick_name of the prefix plus "5678". Math.max keeps substring valid for phones shorter
        // than four digits.
        long id = data.nextId("users", "seller_id", 10000);
        Map<String, Object> u = Reply.map("seller_id", id, "mobile", mobile,
                "seller_name", name == null || name.isEmpty() ? mobile : name,
                "nick_name", name == null || name.isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : name,
                "logo_url", data.serverRoot + "/img/avatar.png", "password", "", "password_md5", "",
                "is_pass", "0", "seller_type", "0", "level", 1, "score", 0, "can_total_amount", 0.0,
                "balance_amount", 0.0, "reg_time", Data.now());
        data.list("users").add(u);
        Main.log("new user " + id + " mobile " + mobile);
        return u;
    }

    static Map<String, Object> byWeixin(Data data, String unionId) {
        // This guard keeps an empty union id from matching accounts whose wx_unionid is empty.
        if (unionId == null || unionId.isEmpty()) {
            return null;
        }
        return data.find("users", "wx_unionid", unionId);
    }

    static void bindWeixin(Map<String, Object> u, String unionId, String openId, String nick, String head) {
        // Without a union id nothing is bound, not even the wechat flag.
        if (unionId == null || unionId.isEmpty()) {
            return;
        }
        u.put("wx_unionid", unionId);
        u.put("wx_openid", openId);
        u.put("wechat", 1);
        // the WeChat's own name and picture; the account takes them only where the user asks
        // (ModifySeller_nickname)
        if (nick != null) {
            u.put("wx_nickname", nick);
        }
        if (head != null) {
            u.put("wx_headimgurl", head);
        }
    }

    /** The reply with its message as Data too, for the screens that show Data. */
    static Map<String, Object> withData(Map<String, Object> reply) {
        // The reply's keys are Message and Data, and Data gets the same text as Message.
        reply.put("Data", reply.get("Message"));
        return reply;
    }

    static final String DELETING = "该账号已申请注销，30天内无法登录";

    /** Whether the account's deletion was applied for within the last 30 days. */
    static boolean deleting(Map<String, Object> u) {
        long applied = Data.toLong(u.get("logoff_time"), 0);
        // 30 days is 2,592,000,000 ms. The 30L keeps the product in long, since that value is over
        // the int limit of 2,147,483,647.
        return applied > 0 && System.currentTimeMillis() - applied < 30L * 24 * 3600 * 1000;
    }

    // ---- SMS codes: made here, written to the log, valid for 5 minutes ----

    static Map<String, Object> sendCode(Data data, String mobile, String purpose) {
        // Only 11-digit numbers that start with 1 pass, e.g. 13800000000; anything else, null
        // included, fails before a code is made.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.fail("0001", "请输入正确的手机号");
        }
        String code = data.code(6);
        // A new code replaces any earlier one for the phone, so only the last code sent passes
        // checkCode.
        data.object("sms_codes").put(mobile, Reply.map("code", code, "time", System.currentTimeMillis(), "purpose", purpose));
        List<Object> log = new ArrayList<Object>();
        log.add(mobile);
        Main.log("SMS code for " + mobile + " (" + purpose + "): " + code);
        return Reply.okMsg("验证码已发送", null);
    }

    /** null when the code is the one last sent to this phone and still fresh, else the error text. */
    @SuppressWarnings("unchecked")
    static String checkCode(Data data, String mobile, String code) {
        Object o = data.object("sms_codes").get(mobile);
        if (!(o instanceof Map)) {
            return "请先获取验证码";
        }
        Map<String, Object> sent = (Map<String, Object>) o;
        // Expiry is checked before the match, so after 5 minutes (300,000 ms) even the right code
        // gets the expired message.
        if (System.currentTimeMillis() - Data.toLong(sent.get("time"), 0) > 5 * 60 * 1000L) {
            return "验证码已过期";
        }
        // The comparison is exact, as text, and equals gives false for a null argument.
        if (!Data.str(sent.get("code")).equals(code)) {
            return "验证码错误";
        }
        return null;
    }

    static void useCode(Data data, String mobile) {
        // Callers remove the code only after success, which makes each code single-use.
        data.object("sms_codes").remove(mobile);
    }
}
