/*
 * Registers handlers on the dispatcher for settings, account, feedback, update, follow, theme,
 * pre-sale and cashier calls. Each handler reads and changes the one in-memory Data shared by the
 * other groups. Its outputs go back through Reply maps. Uploaded pictures go into Main.uploads.
 * Orders are looked up through Shopping.order, and the cashier only returns channels and
 * parameters; pay attempts are recorded but no order status is changed.
 */
package stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the remaining calls of the start-up, account and shopping screens:
 * jump codes (get_good_showmodel), account security (seller_get_auth,
 * GetSellerPwState), profile (seller_modify_info, seller_add_logo), feedback, the bank account
 * query (GetUserInfo, with the address and contact of SubmitAddres, SubmitContacts), app update (get_version), official-account follow (WxFollow,
 * SubscribeYngdj, CheckPublicNoAuthExistYngdj), theme street and brands, pre-sale records, and the cashier
 * (get_paychannel_info, get_order_payment, app_client_pay_notice, PayOrderInfo). Payment never
 * completes here: the cashier gets channels and parameters for the pay SDK stand-ins, and an
 * order stays unpaid until a test calls /admin/pay.
 */
public final class SettingsAndCashier {

    private SettingsAndCashier() {
    }

    public static void register(Dispatcher d, final Data data) {
        // the goods a jump code opens
        d.on(":get_good_showmodel", r -> {
            Map<String, Object> g = data.goods(r.str("good_id", "goods_id"));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            Map<String, Object> item = Goods.listItem(data, g);
            Map<String, Object> out = new LinkedHashMap<String, Object>(item);
            // a goods of the points shop (its "integral_goods" entry says good_type 1) opens the
            // points-shop detail, any other the mall's; asked for from its own flash-sale session
            // (seckill_id) it opens the mall's, which shows the session's price
            Map<String, Object> points = data.find("integral_goods", "goods_id", Data.str(g.get("good_id")));
            Map<String, Object> session = data.find("seckill", "Id", r.str("seckill_id"));
            boolean flash = session != null && Data.str(g.get("good_id")).equals(Data.str(session.get("goods_id")));
            out.put("good_type", points == null || flash ? 0 : (int) Data.toLong(points.get("good_type"), 0));
            out.put("good_model", item);
            return Reply.ok(out);
        });

        // account security
        d.on(":seller_get_auth", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            boolean wx = !Data.str(u.get("wx_unionid")).isEmpty();
            boolean qq = !Data.str(u.get("qq_openid")).isEmpty();
            return Reply.ok(Reply.map(
                    "wx", Reply.map("auth", wx ? 1 : 0, "auth_date", "", "nick_name", wx ? Data.str(u.get("wx_nickname")) : "",
                            "headimgurl", wx ? Data.str(u.get("wx_headimgurl")) : ""),
                    "qq", Reply.map("auth", qq ? 1 : 0, "auth_date", "", "nick_name", "", "headimgurl", ""),
                    "sina", Reply.map("auth", 0, "auth_date", "", "nick_name", "", "headimgurl", "")));
        });
        d.on("GetSellerPwState", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            return Reply.ok(Data.str(u.get("password_md5")).isEmpty() ? "0" : "1");
        });

        // profile
        d.on(":seller_modify_info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            for (String k : new String[]{"gender", "birthday", "profession", "address"}) {
                if (r.has(k)) {
                    u.put(k, r.str(k));
                }
            }
            if (r.has("nickname")) {
                u.put("nick_name", r.str("nickname"));
                u.put("seller_name", r.str("nickname"));
            }
            if (r.get("feature") instanceof List) {
                u.put("feature", r.get("feature"));
            }
            return Reply.okMsg("修改成功", null);
        });
        d.on(":seller_add_logo", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            String url = store(data, "logo_" + r.sellerId(), r.str("logofile", "imgstr", "img"));
            if (url == null) {
                return Reply.fail("0001", "图片数据无效");
            }
            u.put("logo_url", url);
            return Reply.okMsg("头像已更新", url);
        });

        d.on(":get_info_feature_list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> f : data.list("profile_features")) {
                out.add(Data.copy(f));
            }
            return Reply.ok(out);
        });
        d.on(":get_info_profession_list", r -> Reply.ok(data.root.get("professions") instanceof List ? data.root.get("professions") : new ArrayList<Object>()));

        // feedback
        d.on(":upload_suggestion_img", r -> {
            String url = store(data, "suggestion_" + r.str("user_id", "seller_id") + "_" + r.str("imgname"), r.str("imgstr"));
            return url == null ? Reply.fail("0001", "图片数据无效") : Reply.ok(url);
        });
        d.on(":seller_set_suggestion", r -> {
            if (r.str("content").isEmpty()) {
                return Reply.fail("0001", "请填写反馈内容");
            }
            data.list("suggestions").add(Reply.map("id", data.nextId("suggestions", "id", 0), "user_id", r.str("user_id", "seller_id"),
                    "content", r.str("content"), "contact", r.str("contact"), "images", r.get("imgurl_list"), "time", Data.now()));
            return Reply.okMsg("感谢您的反馈", null);
        });

        // the bank (Vopen) account of a user: real name, trade password, bound bank cards
        d.on(":GetUserInfo", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            // the real name and ID number the user has verified ("real_names"), empty before
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            Map<String, Object> info = Reply.map("name", rn == null ? "" : rn.get("name"),
                    "idNo", rn == null ? "" : rn.get("id_card"), "cellPhone", u.get("mobile"),
                    "isSetPwd", Finance.hasPassword(u), "bankInfo", Orange.cards(data, r.sellerId()));
            Object saved = data.object("auth_infos").get(r.sellerId());
            if (saved instanceof Map) {
                info.putAll((Map<String, Object>) saved);
            }
            Map<String, Object> out = Reply.okMsg("未开户", info);
            out.put("zlogo_url", Data.str(u.get("logo_url")));
            out.put("isWxAuth", 0);
            out.put("isWxPublic", 0);
            out.put("increase_state", 0);
            out.put("vip_level", (int) Data.toLong(u.get("vip_level"), 0));
            return out;
        });

        // the info page's address and contact, kept by user and sent back by GetUserInfo
        Dispatcher.Handler authInfo = r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "用户不存在");
            }
            Map<String, Object> info = (Map<String, Object>) data.object("auth_infos").computeIfAbsent(r.sellerId(), k -> Reply.map());
            if (r.has("addresss")) {
                for (String k : new String[]{"province", "provincename", "city", "cityname", "region", "regionname", "addresss"}) {
                    info.put(k, r.str(k));
                }
            } else {
                info.putAll(Reply.map("contactname", r.str("name"), "contactType", r.str("contacttype"), "contacttel", r.str("tel")));
            }
            return Reply.okMsg("保存成功", null);
        };
        d.on(":SubmitAddres", authInfo);
        d.on(":SubmitContacts", authInfo);

        // the gifts a product brings at a quantity
        d.on(":get_goods_gifts", r -> {
            long pid = r.num("product_id", 0);
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (g == null) {
                return Reply.fail("0001", "商品不存在");
            }
            return Reply.ok(Shopping.gifts(data, g, Math.max(1, r.integer("num", 1)), 0));
        });

        // app update
        d.on(":get_version", r -> {
            Map<String, Object> v = data.object("app_version");
            long latest = Data.toLong(v.get("version_code"), 0);
            boolean newer = r.num("key", 0) > 0 && r.num("key", 0) < latest;
            // isupdate and isdown 1: a forced update (no cancel, the download can't be stopped)
            int forced = newer ? (int) Data.toLong(v.get("force"), 0) : 0;
            return Reply.ok(Reply.map("describe", newer ? v.get("describe") : "当前已是最新版本", "isupdate", forced,
                    "isdown", forced, "url", newer ? v.get("url") : "",
                    "version", v.get("version_name")));
        });
        // Tests only (the app never calls it): a release publishes the version get_version answers
        d.on("AdminService.asmx/PublishVersion", r -> {
            Map<String, Object> v = data.object("app_version");
            for (String k : new String[]{"version_code", "version_name", "describe", "url", "force"}) {
                if (r.body.containsKey(k)) {
                    v.put(k, r.get(k));
                }
            }
            return Reply.ok(Data.copy(v));
        });

        // official account / mini program
        d.on(":WxFollow", r -> {
            Map<String, Object> mp = data.object("mini_program");
            return Reply.ok(Reply.map("username", mp.get("username"), "path", Data.str(mp.get("path")) + "?seller_id=" + r.sellerId()));
        });
        d.on("SubscribeYngdj", r -> {
            if (r.str("openid").isEmpty()) {
                return Reply.fail("0001", "未获取到微信用户");
            }
            data.list("subscriptions").add(Reply.map("openid", r.str("openid"), "scene", r.str("scene"), "time", Data.now()));
            return Reply.okMsg("订阅成功", null);
        });
        // the seller's follow state of the official account: 0003 until its WeChat user has subscribed
        d.on("CheckPublicNoAuthExistYngdj", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "用户不存在");
            }
            String openid = Data.str(u.get("wx_openid"));
            if (!Data.toBool(u.get("wx_followed")) && (openid.isEmpty() || data.find("subscriptions", "openid", openid) == null)) {
                return Reply.fail("0003", "未关注公众号");
            }
            return Reply.ok(Reply.map("seller_id", r.sellerId(), "public_no", "", "unionid", Data.str(u.get("wx_unionid")),
                    "openid", openid));
        });

        // theme street and brands
        d.on(":get_theme_street_goods", r -> {
            Map<String, Object> t = data.find("themes", "biz_tag", r.str("biz_tag"));
            if (t == null) {
                return Reply.fail("0001", "专题不存在");
            }
            // the goods of the theme's categories, filtered (screen_id, min_price, max_price) and
            // sorted (sort) as the goods list does
            List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
            List<?> cats = t.get("category_ids") instanceof List ? (List<?>) t.get("category_ids") : new ArrayList<Object>();
            for (Map<String, Object> g : Goods.search(data, r)) {
                boolean in = false;
                for (Object c : cats) {
                    in |= Goods.inCategory(data, g, Data.str(c));
                }
                if (in) {
                    goods.add(g);
                }
            }
            int page = Math.max(1, r.integer("CurPage", 1));
            int size = Math.max(1, r.integer("PageSize", 20));
            List<Object> f4 = new ArrayList<Object>();
            for (int i = (page - 1) * size; i < goods.size() && i < page * size; i++) {
                f4.add(Goods.listItem(data, goods.get(i)));
            }
            List<Object> f3 = new ArrayList<Object>();
            for (Object c : cats) {
                Map<String, Object> cm = data.find("categories", "id", c);
                if (cm != null) {
                    f3.add(Reply.map("img_url", cm.get("img_url"), "title", cm.get("name"), "type_id", Data.str(cm.get("id"))));
                }
            }
            boolean first = page == 1;
            return Reply.ok(Reply.map("F1_2", first ? t.get("banners") : new ArrayList<Object>(),
                    "F2_2", first ? t.get("entries") : new ArrayList<Object>(),
                    "F3_2", first ? f3 : new ArrayList<Object>(), "F4_2", f4));
        });
        d.on(":get_service_brand", r -> {
            List<Object> out = new ArrayList<Object>();
            String type = r.str("type");
            for (Map<String, Object> b : data.list("brands")) {
                String st = Data.str(b.get("service_type"));
                if (type.isEmpty() || st.isEmpty() || type.equals(st)) {
                    out.add(Reply.map("name", b.get("name"), "imgurl", b.get("logo"),
                            "linkurl", data.serverRoot + "/brand/" + Data.str(b.get("id")) + ".html"));
                }
            }
            return Reply.ok(out);
        });

        // pre-sale reservations, kept as "reservations" records (seller_id, spu, sku, no, rvi_no)
        d.on(":reservation_goods", r -> {
            String user = r.sellerId();
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String spu = r.str("reservation_spu");
            Map<String, Object> g = data.goods(spu);
            if (g == null || !(g.get("reservation") instanceof Map)) {
                return Reply.fail("0001", "该商品没有预约活动");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> rv = (Map<String, Object>) g.get("reservation");
            String now = Data.now();
            boolean on = "1".equals(r.str("reservation_status"));
            if (on && (now.compareTo(Data.str(rv.get("ReservationStartTime"))) < 0 || now.compareTo(Data.str(rv.get("ReservationEndTime"))) > 0)) {
                return Reply.fail("0001", "不在预约时间内");
            }
            Map<String, Object> mine = null;
            for (Map<String, Object> m : data.filter("reservations", "seller_id", user)) {
                if (spu.equals(Data.str(m.get("spu")))) {
                    mine = m;
                }
            }
            if (on && mine == null) {
                if (reservations(data, spu) >= Data.toLong(rv.get("ReservationMaxCount"), Long.MAX_VALUE)) {
                    return Reply.fail("0001", "预约人数已满");
                }
                data.list("reservations").add(Reply.map("seller_id", user, "spu", spu, "sku", r.num("reservation_sku", 0),
                        "no", r.str("reservation_no").isEmpty() ? Data.str(rv.get("ReservationNO")) : r.str("reservation_no"),
                        "rvi_no", "RV" + data.nextId("reservations", "id", 0), "id", data.nextId("reservations", "id", 0),
                        "create_time", now));
                return Reply.okMsg("预约成功", null);
            }
            if (!on && mine != null) {
                data.list("reservations").remove(mine);
                return Reply.okMsg("已取消预约", null);
            }
            return Reply.fail("0001", on ? "您已预约过" : "您尚未预约");
        });
        d.on(":get_user_reservation_log", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> rec : data.filter("reservations", "seller_id", r.sellerId())) {
                Map<String, Object> g = data.goods(Data.str(rec.get("spu")));
                if (g == null || !(g.get("reservation") instanceof Map)) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> rv = (Map<String, Object>) g.get("reservation");
                out.add(Reply.map("Id", Data.str(rec.get("rvi_no")), "GoodsImage", g.get("img_url"), "GoodsName", g.get("good_name"),
                        "ReservationCount", String.valueOf(reservations(data, Data.str(g.get("good_id")))),
                        "ReservationStatus", "1", "RushbuyStartTime", ServiceGroups.jsonDate(ServiceGroups.millis(rv.get("RushbuyStartTime"))),
                        "RushbuyEndTime", ServiceGroups.jsonDate(ServiceGroups.millis(rv.get("RushbuyEndTime"))),
                        "sys_time", ServiceGroups.jsonDate(System.currentTimeMillis()), "ReservationSku", Data.str(rec.get("sku")), "ReservationSpu", Data.str(g.get("good_id")),
                        "SellPrice", Data.money2(Goods.price(data, g))));
            }
            return Reply.ok(out);
        });
        d.on(":get_user_reservation_goods_status", r -> {
            String spu = r.str("spu_no");
            Map<String, Object> rec = null;
            for (Map<String, Object> x : data.filter("reservations", "seller_id", r.sellerId())) {
                if (spu.equals(Data.str(x.get("spu")))) {
                    rec = x;
                }
            }
            boolean bought = false;
            for (Map<String, Object> o : data.filter("orders", "user_id", r.sellerId())) {
                for (Object l : o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> line = (Map<String, Object>) l;
                    bought |= spu.equals(Data.str(line.get("goods_id"))) && Data.toLong(o.get("status"), 0) != 3;
                }
            }
            return Reply.ok(Reply.map("reservation_status", rec == null ? "0" : "1",
                    "reservation_id", rec == null ? "" : Data.str(rec.get("rvi_no")), "order_buy_status", bought ? "1" : "0"));
        });

        // cashier
        d.on(":get_paychannel_info", r -> {
            Map<String, Object> order = Shopping.order(data, r.str("init_id", "seller_id"), r.str("order_id"));
            if (ServiceGroups.paid(order)) {
                return Reply.fail("0001", "该订单已支付");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : data.list("pay_channels")) {
                // a channel with "ordertypes" is offered for those order types only
                // a "credit" channel pays from the user's instalment account: offered once that account is open
                Map<String, Object> account = Vopen.account(data, r.sellerId());
                if (Data.toBool(c.get("credit")) && (account == null || !"1".equals(Data.str(account.get("state"))))) {
                    continue;
                }
                if (!(c.get("ordertypes") instanceof List) || ((List<?>) c.get("ordertypes")).contains(r.num("ordertype", -1))) {
                    out.add(Data.copy(c, "sdk", "ordertypes"));
                }
            }
            return Reply.ok(Reply.map("notice", "", "default_pay_type",
                    out.isEmpty() ? "" : Data.str(((Map<?, ?>) out.get(0)).get("payment_id")), "PayChannels", out));
        });
        d.on(":get_order_payment", r -> {
            Map<String, Object> o = Shopping.order(data, r.str("init_id", "seller_id"), r.str("orderNo", "order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            double total = Data.toDouble(o.get("order_amount"), 0);
            double paid = Data.toDouble(o.get("payment_amount"), 0);
            return Reply.ok(Reply.map("order_head", Reply.map("order_no", o.get("order_no"), "total_amount", Data.money2(total),
                    "payed_amount", Data.money2(paid), "to_pay_amount", Data.money2(total - paid), "audit_amount", "0.00",
                    "pay", o.get("pay"))));
        });
        d.on(":app_client_pay_notice", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("orderNo", "order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单状态已变化，请刷新");
            }
            o.put("locked", Data.now());
            return Reply.ok(null);
        });
        d.on("PayOrderInfo", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("pay_orderid", "order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 1) {
                return Reply.fail("0001", "订单已支付或已关闭");
            }
            Map<String, Object> ch = data.find("pay_channels", "payment_id", r.str("payment_id"));
            if (ch == null || !Data.toBool(ch.get("sdk"))) {
                return Reply.fail("0001", "该支付方式暂不可用");
            }
            return sdkPay(data, o, r.str("payment_id"));
        });
    }

    /** Parameters for the pay SDK of an unpaid order (7 Alipay's order-info string, else WeChat's), which never completes a payment here. */
    static Map<String, Object> sdkPay(Data data, Map<String, Object> o, String paymentId) {
        return sdkPay(data, o, paymentId, false);
    }

    /**
     * As above; fields: Alipay's order info as a JSON object of its fields (each value as the string
     * form quotes it), for the screens that join the fields themselves (the black-diamond repayment).
     */
    static Map<String, Object> sdkPay(Data data, Map<String, Object> o, String paymentId, boolean fields) {
        // parameters for the pay SDK, which never completes a payment here
        String nonce = data.code(16);
        if ("7".equals(paymentId)) {
            // Alipay: the order-info string the cashier hands to PayTask.payV2 as it is
            String total = Data.money2(Data.toDouble(o.get("order_amount"), 0));
            Map<String, Object> info = Reply.map("_input_charset", "utf-8", "body", o.get("order_no"),
                    "notify_url", data.serverRoot + "/alipay_notify.html", "out_trade_no", o.get("zpay_orderid"), "partner", "STUB_PARTNER",
                    "payment_type", "1", "seller_id", "STUB_SELLER", "service", "mobile.securitypay.pay", "subject", o.get("order_no"),
                    "total_fee", total);
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> e : info.entrySet()) {
                e.setValue("\"" + e.getValue() + "\"");
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            info.put("sign", "\"" + Data.md5(text + nonce) + "\"");
            info.put("sign_type", "\"RSA\"");
            data.list("pay_attempts").add(Reply.map("order_no", o.get("order_no"), "payment_id", paymentId, "time", Data.now()));
            return Reply.ok(fields ? Json.write(info) : text + "&sign=" + info.get("sign") + "&sign_type=" + info.get("sign_type"));
        }
        // The WeChat sign here is an uppercase MD5 of only zpay_orderid and the nonce. WeChat
        // itself signs all the sorted parameters together with the merchant key.
        Map<String, Object> pay = Reply.map("appid", "STUB_APP", "partnerid", "STUB_PARTNER",
                "prepayid", "stub_" + o.get("zpay_orderid") + "_" + nonce, "noncestr", nonce,
                "package", "Sign=WXPay", "mpackage", "Sign=WXPay", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Data.md5(o.get("zpay_orderid") + nonce).toUpperCase(), "out_trade_no", o.get("zpay_orderid"),
                "total_fee", Data.money2(Data.toDouble(o.get("order_amount"), 0)));
        data.list("pay_attempts").add(Reply.map("order_no", o.get("order_no"), "payment_id", paymentId, "time", Data.now()));
        return Reply.ok(Json.write(pay));
    }

    /** How many users reserved a goods (Sales keeps the records under "spu"). */
    static int reservations(Data data, String goodsId) {
        return data.filter("reservations", "spu", goodsId).size();
    }

    /** Keeps an uploaded base64 picture in memory and gives its address (/upload/NAME). */
    static String store(Data data, String name, String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            String b = base64.startsWith("data:") && base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.getMimeDecoder().decode(b);
            String file = name.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + System.currentTimeMillis() + ".png";
            Main.uploads.put(file, bytes);
            return data.serverRoot + "/upload/" + file;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
