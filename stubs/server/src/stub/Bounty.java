package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: bounty tasks (RewardTaskService, field RewardTaskAction).
 * Publishing: add_reward_task saves a task (task_state 2, to pay); add_reward_task_pay_info makes
 * the unpaid order (type 10) of number x reward; once a test marks it paid the publisher's list
 * shows it approved (4) and release_reward_task puts the task on the list (state 1);
 * cancel_reward_task cancels it (6). Doing: submit_task hands in proof (join state 2, waiting
 * for review); the publisher's review_task passes it (5, the reward goes to the doer's
 * withdrawable amount) or rejects it (4); a rejected doer may submit_appeal (back to 2).
 * Lists: get_type_list, get_reward_task_list (1 hot, 2 new, 3 highest reward), get_task_Info,
 * get_reward_task_list_for_seller, get_join_detail_for_seller (the hand-ins to review),
 * get_reward_task_join_list (state 0 all, 2, 3, 4, 5);
 * get_user_state says whether the user may publish, get_reward_popups gives the configured popup,
 * get_wx_public the official account to follow ("bounty" settings' wx_public).
 * A task as its doer sees it (get_task_Info): t_type 0 (a single task: each user does it once) and
 * task_state the doer's state (8 to start, 2 waiting for review, 4 rejected, 5 done, 10 ended);
 * get_task_detail_Info gives the doer's hand-in, get_evaluate_state whether it was rated (add_task_evaluate),
 * get_evaluate_list the ratings of the user as publisher or doer, get_finish_task the passed hand-ins
 * the user has still to rate, get_reward_task_join_user who took part in a task,
 * get_appeal_list the appeals of a hand-in (submit_appeal state 0 appeals, 3 withdraws).
 * Tasks are kept in "reward_tasks", hand-ins in "task_joins".
 */
public final class Bounty {

    private Bounty() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_type_list", r -> {
            Map<String, Object> set = data.object("bounty");
            return Reply.ok(Reply.map("MIN_MONEY", Data.toDouble(set.get("min_money"), 0.5),
                    "REWARD_TASK_TYPE", set.get("task_types"), "REWARD_TYPE", set.get("reward_types")));
        });
        d.on(":get_reward_task_list", r -> {
            final String order = r.str("order");
            List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : data.list("reward_tasks")) {
                if (running(t)) {
                    open.add(t);
                }
            }
            Collections.sort(open, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    if ("1".equals(order)) {
                        return joins(data, b).size() - joins(data, a).size();
                    }
                    if ("3".equals(order)) {
                        return Double.compare(Data.toDouble(b.get("amount"), 0), Data.toDouble(a.get("amount"), 0));
                    }
                    return Data.str(b.get("create_time")).compareTo(Data.str(a.get("create_time")));
                }
            });
            return Reply.ok(page(r, open, data, r.sellerId()));
        });
        d.on(":get_reward_task_list_for_seller", r -> {
            // the publisher's tasks by tab: state 0 all, 1 not online yet, 2 online, 3 ended or cancelled
            String tab = r.str("state");
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : data.filter("reward_tasks", "seller_id", r.sellerId())) {
                int state = publishState(data, t);
                boolean shown = "1".equals(tab) ? state != 1 && state != 5 && state != 6
                        : "2".equals(tab) ? state == 1 : "3".equals(tab) ? state == 5 || state == 6 : true;
                if (shown) {
                    mine.add(0, t);
                }
            }
            return Reply.ok(page(r, mine, data, r.sellerId()));
        });
        d.on(":get_task_Info", r -> {
            Map<String, Object> t = data.find("reward_tasks", "id", r.str("t_id"));
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
            one.add(t);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) page(r, one, data, r.sellerId()).get(0);
            String mine = "";
            String last = "";
            List<Object> joined = new ArrayList<Object>();
            for (Map<String, Object> j : joins(data, t)) {
                Map<String, Object> u = data.user(Data.str(j.get("seller_id")));
                joined.add(Reply.map("logo", u == null ? "" : u.get("logo_url")));
                last = Data.str(j.get("id"));
                if (r.sellerId().equals(Data.str(j.get("seller_id")))) {
                    mine = Data.str(j.get("id"));
                }
            }
            m.put("d_id", mine);
            m.put("last_did", last);
            m.put("t_type", 0);
            m.put("task_state", doerState(data, t, mine));
            doerFields(m, t);
            m.put("grade", "5");
            m.put("join_detail", joined);
            m.put("task_share", Reply.map("share_title", t.get("title"), "share_contents", t.get("content"),
                    "share_img", data.serverRoot + "/img/bounty.png", "password_path", "pages/task/detail?t_id=" + t.get("id") + "&seller_id=" + r.sellerId(),
                    "share_task_url", data.serverRoot + "/share/task.html?t_id=" + t.get("id") + "&seller_id=" + r.sellerId(),
                    "user_name", data.object("mini_program").get("username"), "img_bg", ""));
            return Reply.ok(m);
        });
        d.on(":get_user_state", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            // publishing needs a bound phone
            return Reply.ok(Data.str(u.get("mobile")).isEmpty() ? "0" : "1");
        });
        d.on(":get_wx_public", r -> {
            // the official account a doer follows while the hand-in is reviewed: its QR code
            // picture (weixin_url) and the keyword to search for in WeChat
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<?, ?> wx = (Map<?, ?>) data.object("bounty").get("wx_public");
            return Reply.ok(Reply.map("weixin_url", Data.str(wx.get("weixin_url")), "weixin_keywords", Data.str(wx.get("weixin_keywords"))));
        });
        d.on(":get_reward_popups", r -> {
            Object popup = data.object("bounty").get("popup");
            if (!(popup instanceof Map)) {
                return Reply.fail("0001", "暂无活动");
            }
            return Reply.ok(popup);
        });
        d.on(":add_reward_task", r -> {
            String user = r.sellerId();
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            double min = Data.toDouble(data.object("bounty").get("min_money"), 0.5);
            double amount = Data.toDouble(r.get("amount"), 0);
            int number = r.integer("task_number", 0);
            String title = decode(r.str("title"));
            if (title.isEmpty() || number <= 0) {
                return Reply.fail("0001", "请填写任务标题和数量");
            }
            if (amount < min) {
                return Reply.fail("0001", "单个任务赏金不能低于" + Data.money2(min) + "元");
            }
            Map<String, Object> t = r.str("t_id").isEmpty() ? null : data.find("reward_tasks", "id", r.str("t_id"));
            if (t != null && !user.equals(Data.str(t.get("seller_id")))) {
                return Reply.fail("0001", "任务不存在");
            }
            if (t != null && running(t)) {
                return Reply.fail("0001", "任务已发布，不能修改");
            }
            if (t == null) {
                t = Reply.map("id", data.nextId("reward_tasks", "id", 3000), "seller_id", user, "create_time", Data.now(), "task_state", 2);
                data.list("reward_tasks").add(t);
            }
            t.put("title", title);
            t.put("content", decode(r.str("content")));
            List<Object> icon = images(data, r, "icon", "icon_" + user);
            if (!icon.isEmpty()) {
                t.put("icon", ((Map<?, ?>) icon.get(0)).get("img_url"));
            }
            t.put("img_str", images(data, r, "img_str", "task_img_" + user));
            t.put("min_num_img", r.integer("min_num_img", 0));
            t.put("task_number", number);
            t.put("amount", Data.money(amount));
            t.put("end_time", r.str("end_time"));
            t.put("mobile", r.str("mobile"));
            t.put("type", r.integer("task_type", 0));
            t.put("img_count", r.integer("img_count", 6));
            t.put("reward_type", r.integer("reward_type", 0));
            return Reply.ok(Data.toLong(t.get("id"), 0));
        });
        d.on(":add_reward_task_pay_info", r -> {
            Map<String, Object> t = own(data, r);
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            double total = Data.money(Data.toDouble(t.get("amount"), 0) * Data.toLong(t.get("task_number"), 0));
            if (Math.abs(total - Data.toDouble(r.get("amount"), -1)) > 0.001) {
                return Reply.fail("0001", "任务金额有误，请刷新后重试");
            }
            Map<String, Object> o = Shopping.order(data, r.sellerId(), Data.str(t.get("order_no")));
            if (o == null || Data.toLong(o.get("status"), 0) == 3) {
                o = ServiceGroups.makeOrder(data, r.sellerId(), null, null, "赏金任务：" + t.get("title"), total, 1, null, 10);
                t.put("order_no", o.get("order_no"));
            }
            return Reply.ok(Data.str(o.get("order_no")));
        });
        d.on(":get_reward_task_pay_json", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("pay_id"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            return ServiceGroups.payJson(data, o, r.str("payment_id"));
        });
        d.on(":release_reward_task", r -> {
            Map<String, Object> t = own(data, r);
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            if (!ServiceGroups.paid(Shopping.order(data, r.sellerId(), Data.str(t.get("order_no"))))) {
                return Reply.fail("0001", "请先支付赏金");
            }
            t.put("task_state", 1);
            t.put("begin_time", Data.now());
            return Reply.okMsg("任务已发布", Data.str(t.get("id")));
        });
        d.on(":cancel_reward_task", r -> {
            Map<String, Object> t = own(data, r);
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            if (running(t) && !joins(data, t).isEmpty()) {
                return Reply.fail("0001", "已有人参与，不能取消");
            }
            t.put("task_state", 6);
            Map<String, Object> o = Shopping.order(data, r.sellerId(), Data.str(t.get("order_no")));
            if (o != null && Data.toLong(o.get("status"), 0) == 1) {
                o.put("status", 3);
            }
            return Reply.okMsg("任务已取消", null);
        });
        d.on(":submit_task", r -> {
            String user = r.sellerId();
            Map<String, Object> t = data.find("reward_tasks", "id", r.str("t_id"));
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (t == null || !running(t)) {
                return Reply.fail("0001", "任务已结束");
            }
            if (user.equals(Data.str(t.get("seller_id")))) {
                return Reply.fail("0001", "不能做自己发布的任务");
            }
            Map<String, Object> j = null;
            for (Map<String, Object> x : joins(data, t)) {
                if (user.equals(Data.str(x.get("seller_id")))) {
                    j = x;
                }
            }
            if (j != null && "5".equals(Data.str(j.get("state")))) {
                return Reply.fail("0001", "您已完成该任务");
            }
            if (j == null && surplus(data, t) <= 0) {
                return Reply.fail("0001", "任务名额已满");
            }
            List<Object> imgs = images(data, r, "imglist", "task_" + user);
            if (imgs.size() < Data.toLong(t.get("min_num_img"), 0)) {
                return Reply.fail("0001", "请至少上传" + t.get("min_num_img") + "张截图");
            }
            if (j == null) {
                j = Reply.map("id", data.nextId("task_joins", "id", 0), "t_id", Data.str(t.get("id")), "seller_id", user);
                data.list("task_joins").add(j);
            }
            j.put("content", decode(r.str("content")));
            j.put("imglist", imgs);
            j.put("state", "2");
            j.put("submit_date", Data.now());
            return Reply.okMsg("提交成功，等待审核", Data.str(j.get("id")));
        });
        d.on(":review_task", r -> {
            Map<String, Object> j = data.find("task_joins", "id", r.str("d_id"));
            Map<String, Object> t = j == null ? null : data.find("reward_tasks", "id", j.get("t_id"));
            if (t == null || !r.sellerId().equals(Data.str(t.get("seller_id")))) {
                return Reply.fail("0001", "记录不存在");
            }
            if (!"2".equals(Data.str(j.get("state")))) {
                return Reply.fail("0001", "该记录已审核");
            }
            boolean pass = "5".equals(r.str("state")) || "1".equals(r.str("state"));
            j.put("state", pass ? "5" : "4");
            j.put("review_content", decode(r.str("review_content")));
            j.put("review_date", Data.now());
            j.put("grade", Data.toDouble(r.get("grade"), 5));
            if (pass) {
                Map<String, Object> doer = data.user(Data.str(j.get("seller_id")));
                if (doer != null) {
                    doer.put("can_total_amount", Data.money(Data.toDouble(doer.get("can_total_amount"), 0) + Data.toDouble(t.get("amount"), 0)));
                }
            }
            return Reply.okMsg(pass ? "已通过" : "已驳回", null);
        });
        d.on(":submit_appeal", r -> {
            Map<String, Object> j = data.find("task_joins", "id", r.str("d_id"));
            if (j == null || !r.sellerId().equals(Data.str(j.get("seller_id")))) {
                return Reply.fail("0001", "记录不存在");
            }
            @SuppressWarnings("unchecked")
            List<Object> appeals = j.get("appeals") instanceof List ? (List<Object>) j.get("appeals") : new ArrayList<Object>();
            j.put("appeals", appeals);
            @SuppressWarnings("unchecked")
            Map<String, Object> last = appeals.isEmpty() ? null : (Map<String, Object>) appeals.get(appeals.size() - 1);
            boolean pending = last != null && Data.toLong(last.get("state"), 0) == 0;
            if ("3".equals(r.str("state"))) {
                // withdraws the appeal under way: the hand-in is rejected again
                if (!pending) {
                    return Reply.fail("0001", "没有进行中的申诉");
                }
                last.put("state", 3);
                last.put("state_name", "已撤销");
                j.put("state", "4");
                return Reply.ok("申诉已撤销");
            }
            if (!"4".equals(Data.str(j.get("state")))) {
                return Reply.fail("0001", "只有被驳回的任务可以申诉");
            }
            if (r.str("content").isEmpty()) {
                return Reply.fail("0001", "请填写申诉理由");
            }
            List<Object> urls = new ArrayList<Object>();
            for (Object img : images(data, r, "imglist", "appeal_" + r.sellerId())) {
                urls.add(((Map<?, ?>) img).get("img_url"));
            }
            appeals.add(Reply.map("content", r.str("content"), "img", urls, "state", 0, "state_name", "申诉中",
                    "create_time", Data.now()));
            j.put("state", "2");
            return Reply.ok("申诉已提交");
        });
        d.on(":get_appeal_list", r -> {
            // state 0: an appeal is under way (shown, may be withdrawn); 1: none, one may be made
            Map<String, Object> j = data.find("task_joins", "id", r.str("d_id"));
            if (j == null || !r.sellerId().equals(Data.str(j.get("seller_id")))) {
                return Reply.fail("0001", "记录不存在");
            }
            List<Object> appeals = new ArrayList<Object>();
            if (j.get("appeals") instanceof List) {
                appeals.addAll((List<?>) j.get("appeals"));
            }
            Collections.reverse(appeals);
            boolean pending = !appeals.isEmpty() && Data.toLong(((Map<?, ?>) appeals.get(0)).get("state"), 0) == 0;
            return Reply.ok(Reply.map("state", pending ? 0 : 1, "data", appeals));
        });
        d.on(":get_task_detail_Info", r -> {
            // the doer's hand-in: what was sent, the review, and the task's hand-in rules
            Map<String, Object> j = data.find("task_joins", "id", r.str("detail_id"));
            Map<String, Object> t = j == null ? null : data.find("reward_tasks", "id", j.get("t_id"));
            if (t == null || !r.sellerId().equals(Data.str(j.get("seller_id")))) {
                return Reply.fail("0001", "记录不存在");
            }
            Map<String, Object> m = Reply.map("id", Data.str(j.get("id")), "t_id", Data.str(t.get("id")),
                    "task_name", t.get("title"), "state", Data.str(j.get("state")), "task_state", Data.str(j.get("state")),
                    "submit_content", Data.str(j.get("content")), "review_content", Data.str(j.get("review_content")),
                    "close_date", Data.str(j.get("review_date")), "last_review_time", "0",
                    "review_list", Reply.list(Reply.map("submit_date", j.get("submit_date"), "submit_content", Data.str(j.get("content")),
                            "img_str", j.get("imglist"), "review_date", Data.str(j.get("review_date")),
                            "review_content", Data.str(j.get("review_content")))));
            doerFields(m, t);
            return Reply.ok(m);
        });
        d.on(":add_task_evaluate", r -> {
            data.list("task_evaluations").add(Reply.map("d_id", r.str("d_id"), "seller_id", r.sellerId(),
                    "grade", Data.toDouble(r.get("grade"), 5), "content", decode(r.str("content")), "time", Data.now()));
            return Reply.ok("评价成功");
        });
        d.on(":get_evaluate_state", r -> {
            // "0" not yet rated, "1" rated (by this user, of that task or hand-in)
            for (Map<String, Object> e : data.filter("task_evaluations", "d_id", r.str("d_id"))) {
                if (r.sellerId().equals(Data.str(e.get("seller_id")))) {
                    return Reply.ok("1");
                }
            }
            return Reply.ok("0");
        });
        d.on(":get_evaluate_list", r -> {
            // ratings of the user: type 2 of the tasks the user published, type 1 of the user's hand-ins;
            // grade 3 good (4-5 stars), 2 middle (3), 1 bad (1-2); Data.grade is the user's average
            List<Map<String, Object>> about = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : data.list("task_evaluations")) {
                Map<String, Object> t = data.find("reward_tasks", "id", e.get("d_id"));
                Map<String, Object> j = data.find("task_joins", "id", e.get("d_id"));
                String publisher = Data.str(t != null ? t.get("seller_id") : "");
                String doer = Data.str(j != null ? j.get("seller_id") : "");
                if (!r.sellerId().equals(Data.str(e.get("seller_id")))
                        && r.sellerId().equals(r.integer("type", 2) == 2 ? publisher : doer)) {
                    about.add(e);
                }
            }
            double sum = 0;
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> e : about) {
                double g = Data.toDouble(e.get("grade"), 5);
                sum += g;
                int level = g >= 4 ? 3 : g >= 3 ? 2 : 1;
                if (level == r.integer("grade", 3)) {
                    Map<String, Object> u = data.user(Data.str(e.get("seller_id")));
                    Map<String, Object> t = data.find("reward_tasks", "id", e.get("d_id"));
                    Map<String, Object> j = t != null ? null : data.find("task_joins", "id", e.get("d_id"));
                    Map<String, Object> task = t != null ? t : j == null ? null : data.find("reward_tasks", "id", j.get("t_id"));
                    list.add(Reply.map("create_time", Data.str(e.get("time")), "content", e.get("content"),
                            "nick_name", u == null ? "" : u.get("nick_name"), "logo", u == null ? "" : u.get("logo_url"),
                            "grade", (int) g, "task_name", task == null ? "" : task.get("title"), "grade_type", level));
                }
            }
            int page = Math.max(1, r.integer("curPage", 1));
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * 10; i < list.size() && i < page * 10; i++) {
                out.add(list.get(i));
            }
            return Reply.ok(Reply.map("grade", about.isEmpty() ? 0 : (int) Math.round(sum / about.size()), "data", out));
        });
        d.on(":get_finish_task", r -> {
            // the user's passed hand-ins whose task the user has not rated yet
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> j : data.filter("task_joins", "seller_id", r.sellerId())) {
                Map<String, Object> t = data.find("reward_tasks", "id", j.get("t_id"));
                boolean rated = false;
                for (Map<String, Object> e : data.filter("task_evaluations", "d_id", Data.str(j.get("t_id")))) {
                    rated |= r.sellerId().equals(Data.str(e.get("seller_id")));
                }
                if (t != null && Data.toLong(j.get("state"), 0) == 5 && !rated) {
                    out.add(Reply.map("d_id", Data.str(t.get("id")), "task_name", t.get("title")));
                }
            }
            return Reply.ok(out);
        });
        d.on(":get_reward_task_join_user", r -> {
            // who took part in a task: one row a doer, with the reward of their passed hand-ins
            Map<String, Object> t = data.find("reward_tasks", "id", r.str("t_id"));
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            Map<String, Map<String, Object>> rows = new java.util.LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> j : joins(data, t)) {
                String doer = Data.str(j.get("seller_id"));
                Map<String, Object> u = data.user(doer);
                Map<String, Object> row = rows.get(doer);
                if (row == null) {
                    row = Reply.map("seller_id", doer, "nick_name", u == null ? "" : u.get("nick_name"), "logo", u == null ? "" : u.get("logo_url"),
                            "join_date", Data.str(j.get("submit_date")), "join_count", 0, "total", 0.0);
                    rows.put(doer, row);
                }
                row.put("join_count", (Integer) row.get("join_count") + 1);
                if (Data.toLong(j.get("state"), 0) == 5) {
                    row.put("total", (Double) row.get("total") + Data.toDouble(t.get("amount"), 0));
                }
            }
            List<Object> all = new ArrayList<Object>(rows.values());
            return Reply.ok(onePage(r, all));
        });
        d.on(":get_join_detail_for_seller", r -> {
            // the hand-ins of one of the publisher's tasks, by state (2 waiting, 4 rejected, 5 passed)
            Map<String, Object> t = own(data, r);
            if (t == null) {
                return Reply.fail("0001", "任务不存在");
            }
            String want = r.str("state");
            List<Object> all = new ArrayList<Object>();
            for (Map<String, Object> j : joins(data, t)) {
                if (!want.isEmpty() && !"0".equals(want) && !want.equals(Data.str(j.get("state")))) {
                    continue;
                }
                Map<String, Object> u = data.user(Data.str(j.get("seller_id")));
                List<Object> imgs = new ArrayList<Object>();
                for (Object o : j.get("imglist") instanceof List ? (List<?>) j.get("imglist") : new ArrayList<Object>()) {
                    Map<?, ?> img = o instanceof Map ? (Map<?, ?>) o : Reply.map("img_url", o);
                    imgs.add(Reply.map("imgname", img.get("imgname"), "img_url", img.get("img_url") != null ? img.get("img_url") : img.get("imgname")));
                }
                all.add(Reply.map("Id", Data.str(j.get("id")), "logo_url", u == null ? "" : u.get("logo_url"),
                        "nick_name", u == null ? "" : u.get("nick_name"), "open_date", j.get("submit_date"), "join_count", 1,
                        "state", (int) Data.toLong(j.get("state"), 0), "review_list", Reply.list(Reply.map(
                                "submit_date", j.get("submit_date"), "submit_content", j.get("content"), "img_str", imgs,
                                "review_date", Data.str(j.get("review_date")), "review_content", Data.str(j.get("review_content"))))));
            }
            return Reply.ok(onePage(r, all));
        });
        d.on(":get_reward_task_join_list", r -> {
            String want = r.str("state");
            List<Object> all = new ArrayList<Object>();
            List<Map<String, Object>> mine = data.filter("task_joins", "seller_id", r.sellerId());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> j = mine.get(i);
                Map<String, Object> t = data.find("reward_tasks", "id", j.get("t_id"));
                if (t == null || !want.isEmpty() && !"0".equals(want) && !want.equals(Data.str(j.get("state")))) {
                    continue;
                }
                all.add(Reply.map("id", (int) Data.toLong(j.get("id"), 0), "t_id", (int) Data.toLong(t.get("id"), 0),
                        "icon", Data.str(t.get("icon")), "title", t.get("title"), "reward_type", (int) Data.toLong(t.get("reward_type"), 0),
                        "reward_name", rewardName(data, t), "amount", Data.toDouble(t.get("amount"), 0), "submit_date", j.get("submit_date"),
                        "t_type", (int) Data.toLong(t.get("type"), 0), "join_count", joins(data, t).size(),
                        "state", (int) Data.toLong(j.get("state"), 0)));
            }
            return Reply.ok(onePage(r, all));
        });
    }

    private static Map<String, Object> own(Data data, Req r) {
        Map<String, Object> t = data.find("reward_tasks", "id", r.str("t_id"));
        return t != null && r.sellerId().equals(Data.str(t.get("seller_id"))) ? t : null;
    }

    /**
     * The task's state as its publisher sees it: 2 to pay, 4 paid and approved (to be put online),
     * 1 online, 6 cancelled.
     */
    private static int publishState(Data data, Map<String, Object> t) {
        int state = (int) Data.toLong(t.get("task_state"), 0);
        if (state == 2 && ServiceGroups.paid(Shopping.order(data, Data.str(t.get("seller_id")), Data.str(t.get("order_no"))))) {
            return 4;
        }
        return state;
    }

    /** The task's state as its doer sees it: 8 to start, the hand-in's state, or 10 once ended. */
    private static int doerState(Data data, Map<String, Object> t, String joinId) {
        Map<String, Object> j = joinId.isEmpty() ? null : data.find("task_joins", "id", joinId);
        if (j != null) {
            return (int) Data.toLong(j.get("state"), 0);
        }
        return running(t) && surplus(data, t) > 0 ? 8 : 10;
    }

    /** What the hand-in screen shows of a task: the text box, its hint, the rules, the picture limit. */
    private static void doerFields(Map<String, Object> m, Map<String, Object> t) {
        long min = Data.toLong(t.get("min_num_img"), 0);
        long max = Math.max(min, Data.toLong(t.get("img_count"), 6));
        m.put("min_num_img", (int) min);
        m.put("img_count", String.valueOf(max));
        m.put("input_visible", "1");
        m.put("text_title", "请填写完成说明");
        m.put("remark", "请上传" + min + "至" + max + "张截图");
    }

    /**
     * Pictures the app sends (a list or its JSON text, of imgname and imgstr), kept as uploads; one
     * sent by name alone (imgstr empty) is an upload made before.
     */
    private static List<Object> images(Data data, Req r, String key, String name) {
        Object v = r.get(key);
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            v = Json.parse((String) v);
        }
        List<Object> out = new ArrayList<Object>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o instanceof Map) {
                    Map<?, ?> img = (Map<?, ?>) o;
                    String url = SettingsAndCashier.store(data, name + "_" + out.size(), Data.str(img.get("imgstr")));
                    out.add(Reply.map("imgname", Data.str(img.get("imgname")),
                            "img_url", url != null ? url : data.serverRoot + "/upload/" + Data.str(img.get("imgname"))));
                }
            }
        }
        return out;
    }

    private static boolean running(Map<String, Object> t) {
        return Data.toLong(t.get("task_state"), 0) == 1
                && (Data.str(t.get("end_time")).isEmpty() || Data.now().compareTo(Data.str(t.get("end_time"))) <= 0);
    }

    private static List<Map<String, Object>> joins(Data data, Map<String, Object> t) {
        return data.filter("task_joins", "t_id", t.get("id"));
    }

    private static int surplus(Data data, Map<String, Object> t) {
        return (int) Math.max(0, Data.toLong(t.get("task_number"), 0) - joins(data, t).size());
    }

    private static String rewardName(Data data, Map<String, Object> t) {
        Object types = data.object("bounty").get("reward_types");
        if (types instanceof List) {
            for (Object o : (List<?>) types) {
                if (Data.str(((Map<?, ?>) o).get("TYPE")).equals(Data.str(t.get("reward_type")))) {
                    return Data.str(((Map<?, ?>) o).get("NAME"));
                }
            }
        }
        return "现金";
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The rows of the page the request asks (curPage, pageSize). */
    private static List<Object> onePage(Req r, List<Object> all) {
        int page = Math.max(1, r.integer("curPage", 1));
        int size = Math.max(1, r.integer("pageSize", 10));
        return new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    private static List<Object> page(Req r, List<Map<String, Object>> tasks, Data data, String viewer) {
        int page = Math.max(1, r.integer("curPage", 1));
        int size = Math.max(1, r.integer("pageSize", 10));
        List<Object> out = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < tasks.size() && i < page * size; i++) {
            Map<String, Object> t = tasks.get(i);
            Map<String, Object> u = data.user(Data.str(t.get("seller_id")));
            int joined = joins(data, t).size();
            String myState = "";
            List<Object> joinDetail = new ArrayList<Object>();
            for (Map<String, Object> j : joins(data, t)) {
                if (viewer.equals(Data.str(j.get("seller_id")))) {
                    myState = Data.str(j.get("state"));
                }
                Map<String, Object> ju = data.user(Data.str(j.get("seller_id")));
                joinDetail.add(Reply.map("logo", ju == null ? "" : ju.get("logo_url")));
            }
            double amount = Data.toDouble(t.get("amount"), 0);
            long number = Data.toLong(t.get("task_number"), 0);
            out.add(Reply.map("id", Data.toLong(t.get("id"), 0), "type", (int) Data.toLong(t.get("type"), 0), "title", t.get("title"),
                    "content", t.get("content"), "icon", Data.str(t.get("icon")), "create_time", t.get("create_time"),
                    "amount", amount, "begin_time", Data.str(t.get("begin_time")), "end_time", Data.str(t.get("end_time")),
                    "state", running(t) ? 1 : 0, "task_state", publishState(data, t),
                    "newstate", myState.isEmpty() ? 0 : (int) Data.toLong(myState, 0), "join_state", myState.isEmpty() ? 0 : 1,
                    "reward_name", rewardName(data, t), "reward_str", "赏金<" + Data.money2(amount) + ">元", "p_count", joined,
                    "surplus_number", surplus(data, t), "join_count", joined, "hots", (double) joined,
                    "nick_name", u == null ? "" : u.get("nick_name"), "head_imgurl", u == null ? "" : u.get("logo_url"),
                    "task_number", (int) number, "task_amount", Data.money(amount * number), "min_num_img", (int) Data.toLong(t.get("min_num_img"), 0),
                    "pay_status", ServiceGroups.paid(Shopping.order(data, Data.str(t.get("seller_id")), Data.str(t.get("order_no")))) ? 1 : 0,
                    "mobile", Data.str(t.get("mobile")), "img_str", t.get("img_str") instanceof List ? t.get("img_str") : new ArrayList<Object>(),
                    "iconList", new ArrayList<Object>(), "join_detail", joinDetail));
        }
        return out;
    }
}
