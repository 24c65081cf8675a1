package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in for the app: the shake (ActivityAction set_seller_rocktask; 0003 once the day's
 * tries are used; get_wealth_detail_task, the shake page's content) and the lucky draw
 * wheel (LuckyDrawService, field LuckyDrawAction: getdrawinit, getdrawresult, getdrawlog,
 * getsdrawlog). Each has a number of tries a day ("shake"/"lucky_draw" settings of the data file);
 * a prize is drawn by weight from "shake_rewards" / "lucky_prizes" and given at once: a cash prize
 * becomes a red bag to open, points go to the user's score, a coupon template is claimed.
 * A lucky draw costs the points the settings name. get_share_prize gives the link a prize or a
 * points gift is shared with.
 */
public final class Play {

    private static final Random RANDOM = new Random();

    private Play() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":set_seller_rocktask", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            int total = (int) Data.toLong(data.object("shake").get("daily"), 3);
            int done = today(data, "shake_log", r.sellerId()).size();
            if (done >= total) {
                // 0003: the app shows this message instead of a result
                return Reply.fail("0003", "今天的摇一摇机会已用完，明天再来");
            }
            Map<String, Object> prize = draw(data.list("shake_rewards"));
            String msg = give(data, u, prize, "摇一摇");
            if (prize != null && prize.remove("_not_given") != null) {
                prize = null;
            }
            data.list("shake_log").add(Reply.map("seller_id", r.sellerId(), "time", Data.now(),
                    "type", prize == null ? "0" : Data.str(prize.get("type")), "msg", msg));
            return Reply.ok(Reply.map("RewardType", prize == null ? "0" : Data.str(prize.get("type")),
                    "imgurl", prize == null ? "" : Data.str(prize.get("img")), "msg", msg,
                    "finish_count", String.valueOf(done + 1), "total_count", String.valueOf(total)));
        });
        d.on(":get_wealth_detail_task", r -> {
            // the page of a wealth task (the shake is task 5): its rules page and its done picture
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            String task = r.str("wealthTask_id");
            return Reply.ok(Reply.list(Reply.map("linkurl", data.serverRoot + "/wealth/task" + task + ".html",
                    "imgurl", data.serverRoot + "/img/wealth_task" + task + "_done.png")));
        });
        d.on(":get_share_prize", r -> {
            // the link a won prize (type 2: shake, lucky draw) or a points gift (type 1, its
            // activity_id) is shared with, leading to the user's invite page; "@" in txt is the gift
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            String type = r.str("type");
            String url = data.serverRoot + "/share/prize.html?inviter=" + Data.str(u.get("seller_id")) + "#type=" + type
                    + ("1".equals(type) ? "#activity_id=" + r.str("activity_id") : "");
            return Reply.ok(Reply.map("url", url, "logo", u.get("logo_url"),
                    "title", u.get("nick_name") + ("1".equals(type) ? "邀您来换积分礼品" : "邀您一起来赢奖品"),
                    "txt", "1".equals(type) ? "我用积分换到了@，快来看看" : "扫描二维码，一起来赢奖品"));
        });
        d.on(":getdrawinit", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> set = data.object("lucky_draw");
            List<Object> prizes = new ArrayList<Object>();
            for (Map<String, Object> p : data.list("lucky_prizes")) {
                prizes.add(Reply.map("id", (int) Data.toLong(p.get("id"), 0), "name", p.get("name"), "img", p.get("img"),
                        "type", (int) Data.toLong(p.get("type"), 0)));
            }
            return Reply.ok(Reply.map("prize", prizes, "residue", String.valueOf(residue(data, r.sellerId())),
                    "size", String.valueOf(prizes.size()), "integral", Data.str(Data.toLong(u.get("score"), 0)),
                    "msg", "每次抽奖消耗" + Data.toLong(set.get("cost"), 10) + "积分",
                    "img", Reply.map("turnplate", data.serverRoot + "/img/turnplate.png", "needle", data.serverRoot + "/img/needle.png")));
        });
        d.on(":getdrawresult", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            long cost = Data.toLong(data.object("lucky_draw").get("cost"), 10);
            if (residue(data, r.sellerId()) <= 0) {
                return Reply.fail("0002", "今天的抽奖机会已用完");
            }
            if (Data.toLong(u.get("score"), 0) < cost) {
                return Reply.fail("0002", "积分不足，每次抽奖需要" + cost + "积分");
            }
            u.put("score", Data.toLong(u.get("score"), 0) - cost);
            Map<String, Object> prize = draw(data.list("lucky_prizes"));
            if (prize == null) {
                return Reply.fail("0001", "奖品未设置");
            }
            String msg = give(data, u, prize, "幸运大转盘");
            if (prize.remove("_not_given") != null) {
                prize = data.find("lucky_prizes", "type", "0");
                if (prize == null) {
                    return Reply.fail("0001", "奖品已发完");
                }
            }
            data.list("lucky_log").add(Reply.map("seller_id", r.sellerId(), "time", Data.now(), "uname", u.get("nick_name"),
                    "pname", prize.get("name"), "type", Data.str(prize.get("type"))));
            return Reply.ok(Reply.map("status", "1", "gid", Data.str(prize.get("id")), "residue", String.valueOf(residue(data, r.sellerId())),
                    "type", Data.str(prize.get("type")), "value", Data.str(prize.get("value")), "name", prize.get("name"),
                    "integral", Data.str(Data.toLong(u.get("score"), 0)), "msg", msg));
        });
        d.on(":getdrawlog", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> l : data.filter("lucky_log", "seller_id", r.sellerId())) {
                if (!"0".equals(Data.str(l.get("type")))) {
                    out.add(0, Reply.map("uname", l.get("uname"), "pname", l.get("pname")));
                }
            }
            return Reply.ok(out);
        });
        d.on(":getsdrawlog", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> l : data.list("lucky_log")) {
                if (!"0".equals(Data.str(l.get("type"))) && out.size() < 20) {
                    out.add(0, Reply.map("uname", l.get("uname"), "pname", l.get("pname")));
                }
            }
            return Reply.ok(out);
        });
    }

    private static int residue(Data data, String seller) {
        return (int) Math.max(0, Data.toLong(data.object("lucky_draw").get("daily"), 3) - today(data, "lucky_log", seller).size());
    }

    private static List<Map<String, Object>> today(Data data, String log, String seller) {
        String day = Data.now().substring(0, 10);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : data.filter(log, "seller_id", seller)) {
            if (Data.str(l.get("time")).startsWith(day)) {
                out.add(l);
            }
        }
        return out;
    }

    private static Map<String, Object> draw(List<Map<String, Object>> prizes) {
        long sum = 0;
        for (Map<String, Object> p : prizes) {
            sum += Math.max(0, Data.toLong(p.get("weight"), 1));
        }
        if (sum <= 0) {
            return null;
        }
        long pick = (long) (RANDOM.nextDouble() * sum);
        for (Map<String, Object> p : prizes) {
            pick -= Math.max(0, Data.toLong(p.get("weight"), 1));
            if (pick < 0) {
                return p;
            }
        }
        return prizes.get(prizes.size() - 1);
    }

    /** Gives a prize (type 2 cash red bag, 3 points, 4 coupon template id) and says what was won. */
    private static String give(Data data, Map<String, Object> u, Map<String, Object> prize, String from) {
        if (prize == null) {
            return "谢谢参与";
        }
        String seller = Data.str(u.get("seller_id"));
        String type = Data.str(prize.get("type"));
        String value = Data.str(prize.get("value"));
        if ("2".equals(type)) {
            data.list("red_bags").add(Reply.map("Id", String.valueOf(data.nextId("red_bags", "Id", 0)), "user_id", seller,
                    "type", "1", "name", from + "红包", "amount", Data.toDouble(value, 0), "create_date", Data.now(),
                    "begin_date", Data.now(), "end_date", Data.date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000), "is_open", "0"));
            return value;
        }
        if ("3".equals(type)) {
            u.put("score", Data.toLong(u.get("score"), 0) + Data.toLong(value, 0));
            return value + "积分";
        }
        if ("4".equals(type)) {
            Map<String, Object> t = data.find("coupons", "Id", value);
            Object claimed = t == null ? null : Coupons.claim(data, seller, t, "");
            if (claimed instanceof Map && Reply.OK.equals(((Map<?, ?>) claimed).get("Code"))) {
                return Data.str(t.get("amount"));
            }
            // a coupon that cannot be claimed (already held, gone) is not won
            prize.put("_not_given", true);
            return "谢谢参与";
        }
        return "0".equals(type) ? "谢谢参与" : Data.str(prize.get("name"));
    }
}
