package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the wallet, red bags and withdrawals. The wallet
 * (get_my_wallet, get_ynh_account, seller_get_overview) is summed from the user's record, coupons,
 * red bags and gold tickets. Red bags ("red_bags": get_red, get_redall, open_red, get_red_water) open once, and
 * the opened ones make the user's red-bag balance; a paid order gives its buyer one red bag to share
 * ("shop_reds": send_shop_red). Commission records ("commissions") are listed by month
 * (seller_get_detailcommi) and summed by kind (get_subsidies_type); the shop's earnings are the paid
 * orders placed in it (seller_get_earning). A withdrawal (set_seller_withdrawal) needs the
 * SMS code last sent to the user's phone and one of the user's bound accounts
 * ("withdraw_accounts"), and lowers the withdrawable amount; records are listed by
 * seller_get_mention. The withdrawal page also reads the real-name state (get_auth_state), the
 * bound accounts (get_seller_accountbase) and whether a phone is bound (get_isneed_bindphone); the form
 * reads the rules (get_withdraw_text) and asks for the code (getcode_seller_withdrawal,
 * get_wechat_checkcode_withdraw).
 */
public final class Wallet {

    private Wallet() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_my_wallet", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(wallet(data, u));
        });
        d.on(":get_ynh_account", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(ynhAccounts(data, u));
        });
        d.on(":seller_get_overview", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            double withdrawn = 0;
            double pending = 0;
            for (Map<String, Object> w : data.filter("withdrawals", "userID", Data.str(u.get("seller_id")))) {
                if ("1".equals(Data.str(w.get("state")))) {
                    withdrawn += Data.toDouble(w.get("amount"), 0);
                } else {
                    pending += Data.toDouble(w.get("amount"), 0);
                }
            }
            return Reply.ok(Reply.map("can_total_amount", Data.money2(Data.toDouble(u.get("can_total_amount"), 0)),
                    "userID", Data.str(u.get("seller_id")), "usertype", Data.str(u.get("seller_type")),
                    "shop_clearing_amount", "0.00", "frozen_amount", Data.money2(pending), "clearing_commission", "0.00",
                    "frozen_commission", "0.00", "withdrawal_amount", Data.money2(withdrawn), "mention_amount", Data.money2(pending),
                    "recharge_amount", "0.00", "class_num", Data.str(u.get("level")), "ranking_num", "0",
                    "Integral_num", Data.str(u.get("score")), "prestige_num", "0", "experience_num", Data.str(u.get("experience")),
                    "giving_amount", "0.00", "limit_amount", "0.00", "used_amount", "0.00",
                    "can_virtual_amount", Data.money2(Data.toDouble(u.get("virtual_amount"), 0)), "used_commission", "0.00"));
        });

        // ---- commission ----
        // the user's subsidies by kind (the user's "commissions" summed by their name)
        d.on(":get_subsidies_type", r -> {
            Map<String, Double> sums = new java.util.LinkedHashMap<String, Double>();
            for (Map<String, Object> c : commissions(data, r.sellerId())) {
                String kind = Data.str(c.get("name"));
                sums.put(kind, (sums.containsKey(kind) ? sums.get(kind) : 0) + Data.toDouble(c.get("amount"), 0));
            }
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                out.add(Reply.map("name", e.getKey(), "amount", Data.money2(e.getValue())));
            }
            return Reply.ok(out);
        });
        // the commission records, newest first, ten a page (offset_id the page), each with its month's sum
        d.on(":seller_get_detailcommi", r -> {
            List<Map<String, Object>> mine = commissions(data, r.sellerId());
            int page = Math.max(1, r.integer("offset_id", 1));
            List<Object> out = new ArrayList<Object>();
            for (int i = mine.size() - 1 - (page - 1) * 10; i >= 0 && out.size() < 10; i--) {
                Map<String, Object> c = mine.get(i);
                String month = Data.str(c.get("time")).substring(0, 7);
                double sum = 0;
                for (Map<String, Object> x : mine) {
                    sum += Data.str(x.get("time")).startsWith(month) ? Data.toDouble(x.get("amount"), 0) : 0;
                }
                out.add(Reply.map("Id", Data.str(c.get("Id")), "state", "1", "statetxt", "已结算", "order_type", Data.str(c.get("order_type")),
                        "downname", Data.str(c.get("downname")), "downlevel", Data.str(c.get("downlevel")), "note_text", c.get("name"),
                        "transaction_amount", Data.toDouble(c.get("amount"), 0), "createtime", ServiceGroups.jsonDate(ServiceGroups.millis(c.get("time"))),
                        "year", month.substring(0, 4), "datetype", String.valueOf(Integer.parseInt(month.substring(5))),
                        "month_amount", Data.money(sum)));
            }
            return Reply.ok(out);
        });

        // the shop's earnings (我的营收): the paid orders placed in the user's shop, newest first, ten a page
        // (offset_id the page), each with the shop's profit (its price over the goods' own prices)
        d.on(":seller_get_earning", r -> {
            List<Map<String, Object>> paid = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : MyShop.shopOrders(data, r.sellerId())) {
                if (ServiceGroups.paid(o) || Data.toLong(o.get("status"), 0) == 5) {
                    paid.add(0, o);
                }
            }
            int page = Math.max(1, r.integer("offset_id", 1));
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * 10; i < paid.size() && i < page * 10; i++) {
                Map<String, Object> o = paid.get(i);
                double profit = Data.toDouble(o.get("order_amount"), 0);
                String names = "";
                for (Object l : (List<?>) o.get("goods")) {
                    Map<?, ?> line = (Map<?, ?>) l;
                    Map<String, Object> g = data.goods(Data.str(line.get("goods_id")));
                    profit -= (g == null ? Data.toDouble(line.get("real_price"), 0) : Goods.price(data, g)) * Data.toLong(line.get("goods_nums"), 1);
                    names += (names.isEmpty() ? "" : "、") + line.get("name");
                }
                out.add(Reply.map("Id", Data.str(o.get("orderid")), "order_no", o.get("order_no"), "status", Data.str(o.get("status")),
                        "statetxt", "已付款", "goods_array", names, "zorder_profits", Data.money2(Math.max(0, profit)),
                        "create_time", ServiceGroups.jsonDate(ServiceGroups.millis(o.get("create_time"))),
                        "datetype", String.valueOf(Integer.parseInt(Data.str(o.get("create_time")).substring(5, 7)))));
            }
            return Reply.ok(out);
        });

        // ---- red bags ----
        d.on(":get_red", r -> {
            String user = r.str("user_id", "seller_id");
            String want = r.str("is_use").isEmpty() ? "0" : r.str("is_use");
            long after = r.num("rid", 0);
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("red_bags", "user_id", user);
            for (int i = mine.size() - 1; i >= 0 && out.size() < 10; i--) {
                Map<String, Object> b = mine.get(i);
                if (String.valueOf(redState(b)).equals(want) && (after == 0 || Data.toLong(b.get("Id"), 0) < after)) {
                    out.add(redView(b));
                }
            }
            return Reply.ok(out);
        });
        d.on(":get_redall", r -> {
            String user = r.str("user_id", "seller_id");
            double sum = 0;
            int expired = 0;
            int closed = 0;
            int opened = 0;
            for (Map<String, Object> b : data.filter("red_bags", "user_id", user)) {
                int s = redState(b);
                if (s == 1) {
                    opened++;
                    sum += Data.toDouble(b.get("amount"), 0);
                } else if (s == 2) {
                    expired++;
                } else {
                    closed++;
                }
            }
            return Reply.ok(Reply.map("sum_amount", Data.money2(sum), "overdue_num", String.valueOf(expired),
                    "no_open", String.valueOf(closed), "open_num", String.valueOf(opened)));
        });
        d.on(":open_red", r -> {
            String user = r.str("user_id", "seller_id");
            Map<String, Object> b = null;
            for (Map<String, Object> x : data.filter("red_bags", "user_id", user)) {
                if (Data.str(x.get("Id")).equals(r.str("rid"))) {
                    b = x;
                }
            }
            if (b == null) {
                return Reply.fail("0001", "红包不存在");
            }
            int s = redState(b);
            if (s != 0) {
                return Reply.fail("0001", s == 1 ? "红包已经拆过了" : "红包已过期");
            }
            if (Data.toLong(b.get("lock_state"), 0) == 1) {
                return Reply.fail("0001", "红包尚未解锁");
            }
            b.put("is_open", "1");
            b.put("open_date", Data.now());
            return Reply.okMsg("恭喜获得 ¥" + Data.money2(Data.toDouble(b.get("amount"), 0)), redView(b));
        });

        d.on(":get_red_water", r -> {
            // the red-bag record: the opened bags, last bag first, ten a page after the red_id given ("0" the first)
            String user = r.str("user_id", "seller_id");
            long before = r.num("id", 0);
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("red_bags", "user_id", user);
            for (int i = mine.size() - 1; i >= 0 && out.size() < 10; i--) {
                Map<String, Object> b = mine.get(i);
                if (redState(b) == 1 && (before == 0 || Data.toLong(b.get("Id"), 0) < before)) {
                    out.add(Reply.map("Id", Data.str(b.get("Id")), "red_id", Data.str(b.get("Id")),
                            "month", Data.str(b.get("open_date")).substring(0, 7), "amount", Data.money2(Data.toDouble(b.get("amount"), 0)),
                            "txt", b.get("name"), "create_date", ServiceGroups.jsonDate(ServiceGroups.millis(b.get("open_date"))), "orderno", "0"));
                }
            }
            return Reply.ok(out);
        });

        // a paid order's red bag for the buyer to share with friends (once an order), as the pay result offers it
        d.on(":send_shop_red", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_id"));
            if (!ServiceGroups.paid(o)) {
                return Reply.fail("0001", "订单支付后才能发红包");
            }
            Map<String, Object> red = data.find("shop_reds", "order_no", o.get("order_no"));
            if (red == null) {
                red = Reply.map("Id", String.valueOf(data.nextId("shop_reds", "Id", 0)), "order_no", o.get("order_no"),
                        "seller_id", r.sellerId(), "create_date", Data.now());
                data.list("shop_reds").add(red);
            }
            String query = "id=" + red.get("Id") + "&seller_id=" + r.sellerId();
            return Reply.ok(Reply.map("title", "送你一个购物红包", "content", "我刚下了一单，送你一个红包，快来领取", "url", data.serverRoot + "/shop_red.html?" + query,
                    "img", data.serverRoot + "/img/shop_red.png", "publicity_img", data.serverRoot + "/img/shop_red_share_500x788.png",
                    "user_name", data.object("mini_program").get("username"), "password_path", "pages/red/detail?" + query));
        });

        // ---- withdrawals ----
        d.on("SellerMain:get_auth_state", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            // 0 not verified, 4 verified (by bank card, attest_type 2)
            boolean done = data.find("real_names", "seller_id", r.sellerId()) != null;
            return Reply.ok(Reply.map("flag", done ? 4 : 0, "attest_type", done ? 2 : 0));
        });
        d.on(":get_isneed_bindphone", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(Reply.map("bind_phone", Data.str(u.get("mobile")).isEmpty() ? 1 : 0));
        });
        d.on(":get_withdraw_warrant_type", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Reply.ok(Reply.map("warrant_type", data.find("real_names", "seller_id", r.sellerId()) == null ? 2 : 1));
        });
        d.on(":get_seller_accountbase", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            List<Object> accounts = new ArrayList<Object>();
            String def = "";
            for (Map<String, Object> a : data.filter("withdraw_accounts", "user_id", r.sellerId())) {
                accounts.add(Reply.map("user_id", Data.toLong(a.get("user_id"), 0), "keyid", Data.str(a.get("keyid")),
                        "type", (int) Data.toLong(a.get("type"), 2), "is_bind", (int) Data.toLong(a.get("is_bind"), 2),
                        "bind_time", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("bind_time"))), "name", a.get("name")));
                if (Data.toLong(a.get("is_bind"), 2) == 1) {
                    def = Data.str(a.get("type"));
                }
            }
            // setid "1" once the user's real name is verified (real_names), as the withdrawal page reads it
            Map<String, Object> rn = data.find("real_names", "seller_id", r.sellerId());
            return Reply.ok(Reply.map("setid", rn == null ? "" : "1", "realname", rn == null ? Data.str(u.get("realname")) : Data.str(rn.get("name")),
                    "default_account_type", def, "acount", accounts));
        });
        // the rules the withdrawal form shows ("withdraw_text" of the config)
        d.on(":get_withdraw_text", r -> Reply.ok(Data.str(data.object("config").get("withdraw_text"))));
        // the code that confirms a withdrawal, sent to the user's phone (a WeChat-verified user asks for it through the official account)
        Dispatcher.Handler withdrawCode = r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            return Account.sendCode(data, Data.str(u.get("mobile")), "withdraw");
        };
        d.on(":getcode_seller_withdrawal", withdrawCode);
        d.on(":get_wechat_checkcode_withdraw", withdrawCode);
        d.on(":set_seller_withdrawal", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            String mobile = Data.str(u.get("mobile"));
            String bad = Account.checkCode(data, mobile, r.str("checkcode"));
            if (bad != null) {
                return Reply.fail("0001", bad);
            }
            Map<String, Object> account = null;
            for (Map<String, Object> a : data.filter("withdraw_accounts", "user_id", r.sellerId())) {
                if (Data.str(a.get("keyid")).equals(r.str("accountno")) && Data.str(a.get("type")).equals(r.str("type"))) {
                    account = a;
                }
            }
            if (account == null) {
                return Reply.fail("0001", "请选择提现账户");
            }
            double amount = Data.toDouble(r.get("amount"), 0);
            double can = Data.toDouble(u.get("can_total_amount"), 0);
            if (amount <= 0) {
                return Reply.fail("0001", "请输入提现金额");
            }
            if (amount > can + 0.001) {
                return Reply.fail("0001", "可提现金额不足");
            }
            Account.useCode(data, mobile);
            u.put("can_total_amount", Data.money(can - amount));
            data.list("withdrawals").add(Reply.map("Id", String.valueOf(data.nextId("withdrawals", "Id", 0)),
                    "userID", Data.str(u.get("seller_id")), "usertype", Data.str(u.get("seller_type")), "mark_im", "",
                    "amount", Data.money2(amount), "state", "0", "statetxt", "审核中", "bankname", account.get("name"),
                    "typdidname", Data.toLong(account.get("type"), 0) == 3 ? "微信" : Data.toLong(account.get("type"), 0) == 2 ? "支付宝" : "银行卡",
                    "createtime", Data.now(), "updatetime", Data.now(), "account_no", Data.str(account.get("keyid")),
                    "typdid", Data.str(account.get("type")), "bank_typeid", "", "datetype", String.valueOf(Integer.parseInt(Data.now().substring(5, 7)))));
            Main.log("withdrawal of " + Data.money2(amount) + " for user " + u.get("seller_id") + " (pending review)");
            return Reply.okMsg("提现申请已提交", null);
        });
        d.on(":seller_get_mention", r -> {
            long after = r.num("offset_id", 0);
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("withdrawals", "userID", r.sellerId());
            for (int i = mine.size() - 1; i >= 0 && out.size() < 10; i--) {
                if (after == 0 || Data.toLong(mine.get(i).get("Id"), 0) < after) {
                    out.add(mine.get(i));
                }
            }
            return Reply.ok(out);
        });
    }

    /** A user's commission records ("commissions": Id, name of the subsidy, amount, time, order_type, downname, downlevel). */
    private static List<Map<String, Object>> commissions(Data data, String user) {
        return data.filter("commissions", "seller_id", user);
    }

    static Map<String, Object> wallet(Data data, Map<String, Object> u) {
        String id = Data.str(u.get("seller_id"));
        int reds = 0;
        double red = 0;
        for (Map<String, Object> b : data.filter("red_bags", "user_id", id)) {
            if (redState(b) == 0) {
                reds++;
            } else if (redState(b) == 1) {
                red += Data.toDouble(b.get("amount"), 0);
            }
        }
        int coupons = 0;
        for (Map<String, Object> c : data.filter("user_coupons", "seller_id", id)) {
            if (Coupons.state(data, c) == 0) {
                coupons++;
            }
        }
        int golds = 0;
        double gold = 0;
        for (Map<String, Object> t : data.filter("gold_tickets", "seller_id", id)) {
            if (Gold.state(t) == 0) {
                golds++;
                gold += Data.toDouble(t.get("amount"), 0);
            }
        }
        return Reply.map("gold_amount", Data.money(gold), "gold_count", golds,
                "revenue_amount", Data.toDouble(u.get("can_total_amount"), 0), "red_amount", Data.money(red),
                "red_count", reds, "balance_amount", Data.toDouble(u.get("balance_amount"), 0), "elccupn_amount", 0.0,
                "elccupn_count", 0.0, "coupons_count", coupons, "virtual_amount", Data.toDouble(u.get("virtual_amount"), 0),
                "Surplus_Ious_Quota", 0.0, "giving_amount", 0.0, "subsidies_amount", 0.0,
                "integral", (int) Data.toLong(u.get("score"), 0), "ynh_account", ynhAccounts(data, u));
    }

    /** The user's credit accounts ("credit_accounts" of the data file or opened by an application). */
    static List<Object> ynhAccounts(Data data, Map<String, Object> u) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> a : data.filter("credit_accounts", "seller_id", Data.str(u.get("seller_id")))) {
            double quota = Data.toDouble(a.get("amount"), 0);
            double used = "3".equals(Data.str(a.get("type")))
                    ? Credit.debt(data, Data.str(u.get("seller_id"))) : Data.toDouble(a.get("used"), 0);
            // what is due: the card's open bills, else what the record says
            double due = "3".equals(Data.str(a.get("type"))) ? used : Data.toDouble(a.get("month_amount"), 0);
            out.add(Reply.map("type", Data.str(a.get("type")), "type_name", a.get("type_name"), "amount", Data.money2(quota),
                    "state", Data.str(a.get("state")), "month_amount", Data.money2(due),
                    "surplus_amount", Data.money2(quota - used), "bank_card", Data.str(a.get("bank_card"))));
        }
        return out;
    }

    /**
     * The credit states the user info carries (Ynh_Account): per account type (3 black-diamond card,
     * 1 orange instalment, 2 the other) its state, quota and what is left; an orange application
     * waiting for review shows as orange state 2.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> ynhState(Data data, Map<String, Object> u) {
        Map<String, Object> apply = data.find("orange_applications", "seller_id", Data.str(u.get("seller_id")));
        Map<String, Object> out = Reply.map("orange_state", apply != null && "3".equals(Data.str(apply.get("status"))) ? "2" : "0");
        for (Object o : ynhAccounts(data, u)) {
            Map<String, Object> a = (Map<String, Object>) o;
            String name = "3".equals(a.get("type")) ? "blackcard" : "1".equals(a.get("type")) ? "orange" : "ayh";
            out.put(name + "_state", a.get("state"));
            out.put(name + "_amount", a.get("amount"));
            out.put(name + "_surplus_amount", a.get("surplus_amount"));
        }
        return out;
    }

    /** 0 closed, 1 opened, 2 expired. */
    static int redState(Map<String, Object> b) {
        if ("1".equals(Data.str(b.get("is_open")))) {
            return 1;
        }
        return Data.now().compareTo(Data.str(b.get("end_date"))) > 0 ? 2 : 0;
    }

    private static Map<String, Object> redView(Map<String, Object> b) {
        return Reply.map("Id", Data.str(b.get("Id")), "type", Data.str(b.get("type")), "name", b.get("name"),
                "amount", Data.money2(Data.toDouble(b.get("amount"), 0)), "create_date", ServiceGroups.jsonDate(ServiceGroups.millis(b.get("create_date"))),
                "user_id", Data.str(b.get("user_id")), "user_type", "0", "is_open", Data.str(b.get("is_open")),
                "open_date", Data.str(b.get("open_date")).isEmpty() ? "" : ServiceGroups.jsonDate(ServiceGroups.millis(b.get("open_date"))),
                "begin_date", ServiceGroups.jsonDate(ServiceGroups.millis(b.get("begin_date"))), "end_date", ServiceGroups.jsonDate(ServiceGroups.millis(b.get("end_date"))),
                "lock_state", (int) Data.toLong(b.get("lock_state"), 0), "is_use", String.valueOf(redState(b)));
    }
}
