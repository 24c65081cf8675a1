package stub;

import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in for the app: the annual-meeting pages (AnnualMeetingService, field
 * AnnualMeetingAction). A user links an office account from "annual_staff" (user number and
 * password) with set_oa_elvelin_account; get_elvelin_account says whether it is linked (1) or must
 * be linked first (3). A linked user may grab a red bag at a meeting of "annual_meetings"
 * (rob_annualmeeting) as many times as the meeting allows; a win becomes a red bag to open.
 * get_rob_annualmeeting_log says whether the user may grab and lists the wins; /annual/index.html
 * (Main) is the meetings' page with their links, /text/time.txt the server time (its Date header).
 */
public final class Annual {

    private static final Random RANDOM = new Random();

    private Annual() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_elvelin_account", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> staff = data.find("annual_staff", "seller_id", r.sellerId());
            return Reply.ok(staff == null ? Reply.map("is_auth", 3, "msg", "请先登录OA账号", "user_name", "")
                    : Reply.map("is_auth", 1, "msg", "已认证", "user_name", staff.get("name")));
        });
        d.on(":set_oa_elvelin_account", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> staff = data.find("annual_staff", "user_no", r.str("asd_user_no"));
            if (staff == null || !Data.str(staff.get("password")).equals(r.str("asd_pwd"))) {
                return Reply.fail("0001", "OA账号或密码错误");
            }
            if (!Data.str(staff.get("seller_id")).isEmpty() && !r.sellerId().equals(Data.str(staff.get("seller_id")))) {
                return Reply.fail("0001", "该OA账号已绑定其他用户");
            }
            staff.put("seller_id", r.sellerId());
            return Reply.okMsg("认证成功", Reply.map("is_auth", 1, "msg", "认证成功", "user_name", staff.get("name")));
        });
        d.on(":get_rob_annualmeeting_log", r -> {
            // a meeting's red-bag rain as the user sees it: whether the user may grab (isRob 0),
            // the period in seconds and the taps a period needs, the user's grabs so far
            Map<String, Object> m = data.find("annual_meetings", "meeting_id", r.str("meeting_id"));
            if (m == null) {
                return Reply.fail("0001", "活动不存在");
            }
            String why = robRefusal(data, m, r.sellerId());
            java.util.List<Object> mine = new java.util.ArrayList<Object>();
            double won = 0;
            for (Map<String, Object> l : data.filter("annual_log", "seller_id", r.sellerId())) {
                if (Data.str(m.get("meeting_id")).equals(Data.str(l.get("meeting_id"))) && Data.toDouble(l.get("amount"), 0) > 0) {
                    mine.add(Reply.map("name", "年会红包", "amount", Data.toDouble(l.get("amount"), 0)));
                    won += Data.toDouble(l.get("amount"), 0);
                }
            }
            return Reply.ok(Reply.map("msg", why == null ? "" : why, "isRob", why == null ? 0 : 1,
                    "begin_date", Data.str(m.get("begin_time")), "end_date", Data.str(m.get("end_time")),
                    "rules", "每" + Data.toLong(m.get("valid_time"), 3) + "秒点中" + Data.toLong(m.get("valid_num"), 1)
                            + "个金币抢一次，共" + Data.toLong(m.get("times"), 3) + "次",
                    "valid_time", (int) Data.toLong(m.get("valid_time"), 3), "valid_num", (int) Data.toLong(m.get("valid_num"), 1),
                    "virtual_amount", Data.money(won), "balance", Data.money(won), "log_list", mine));
        });
        d.on(":rob_annualmeeting", r -> {
            Map<String, Object> m = data.find("annual_meetings", "meeting_id", r.str("meeting_id"));
            if (m == null) {
                return Reply.fail("0001", "活动不存在");
            }
            String why = robRefusal(data, m, r.sellerId());
            if (why != null) {
                return Reply.fail("0001", why);
            }
            String now = Data.now();
            int total = (int) Data.toLong(m.get("times"), 3);
            int done = grabs(data, m, r.sellerId());
            boolean win = RANDOM.nextDouble() < Data.toDouble(m.get("chance"), 0.5);
            double amount = win ? Data.toDouble(m.get("amount"), 1) : 0;
            data.list("annual_log").add(Reply.map("seller_id", r.sellerId(), "meeting_id", Data.str(m.get("meeting_id")),
                    "time", now, "amount", amount));
            if (win) {
                data.list("red_bags").add(Reply.map("Id", String.valueOf(data.nextId("red_bags", "Id", 0)), "user_id", r.sellerId(),
                        "type", "1", "name", "年会红包", "amount", amount, "create_date", now, "begin_date", now,
                        "end_date", Data.date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000), "is_open", "0"));
            }
            return Reply.ok(Reply.map("time", now, "msg", win ? Data.money2(amount) : "很遗憾，没抢到", "meeting_id",
                    (int) Data.toLong(m.get("meeting_id"), 0), "total_count", total, "finish_count", done + 1,
                    "imgurl", win ? data.serverRoot + "/img/annual_red.png" : "", "RewardType", win ? 2 : 0));
        });
    }

    /** Why the user may not grab at the meeting now, or null. */
    private static String robRefusal(Data data, Map<String, Object> m, String seller) {
        if (data.find("annual_staff", "seller_id", seller) == null) {
            return "请先完成OA认证";
        }
        String now = Data.now();
        if (now.compareTo(Data.str(m.get("begin_time"))) < 0 || now.compareTo(Data.str(m.get("end_time"))) > 0) {
            return "不在抢红包时间内";
        }
        if (grabs(data, m, seller) >= Data.toLong(m.get("times"), 3)) {
            return "您的抢红包次数已用完";
        }
        return null;
    }

    private static int grabs(Data data, Map<String, Object> m, String seller) {
        int done = 0;
        for (Map<String, Object> l : data.filter("annual_log", "seller_id", seller)) {
            done += Data.str(m.get("meeting_id")).equals(Data.str(l.get("meeting_id"))) ? 1 : 0;
        }
        return done;
    }

    /**
     * The annual-meeting page: a link to each meeting's red-bag rain (stepType 2) and shake draw
     * (stepType 1) with its times in milliseconds and its name (title), as the app's page opens them.
     */
    static String page(Data data) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>年会</title></head><body>");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map<String, Object> m : data.list("annual_meetings")) {
            try {
                String link = data.serverRoot + "/annual/rain.html?stepType=2&stepTypeDetail=" + Data.str(m.get("meeting_id"))
                        + "&beginTime=" + f.parse(Data.str(m.get("begin_time"))).getTime()
                        + "&endTime=" + f.parse(Data.str(m.get("end_time"))).getTime()
                        + "&bImg=" + data.serverRoot + "/img/annual_rain.png&name=annual&title=" + java.net.URLEncoder.encode(Data.str(m.get("name")), "UTF-8");
                html.append("<p><a href=\"").append(Main.escapeXml(link)).append("\">抢红包</a></p>");
                html.append("<p><a href=\"").append(Main.escapeXml(link.replace("stepType=2", "stepType=1")
                        .replace("annual_rain.png", "annual_shake.png"))).append("\">摇一摇抽奖</a></p>");
            } catch (java.text.ParseException | java.io.UnsupportedEncodingException e) {
                // a meeting without readable times has no link
            }
        }
        return html.append("</body></html>").toString();
    }
}
