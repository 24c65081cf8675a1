package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the message centre (IcatMessageService IchatMain, field FAction).
 * Conversations come from the data file's "message_groups" and their messages from "messages"
 * (uid empty: sent to everyone). GetMessageList gives each conversation with its newest message
 * (also as the title of a row the app heads itself, types 3, 4, 5) and the count the user has not read (a conversation without a page links to /messages.html, its
 * messages to the user); ReadMsg marks a conversation read for the user; GetMsgInfo tells a web
 * page where a message leads.
 */
public final class Messages {

    private Messages() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":GetMessageList", r -> {
            String uid = r.str("uid", "seller_id");
            if (data.user(uid) == null) {
                return Reply.fail("0001", "请先登录");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : data.list("message_groups")) {
                List<Map<String, Object>> msgs = messages(data, g, uid);
                Map<String, Object> last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
                long read = Data.toLong(data.object("message_reads").get(uid + ":" + g.get("gid")), 0);
                String link = Data.str(g.get("link_url"));
                // the app heads a system, order or account row (type 3, 4, 5) itself and shows "title" under it
                boolean typed = "3".equals(Data.str(g.get("type"))) || "4".equals(Data.str(g.get("type"))) || "5".equals(Data.str(g.get("type")));
                out.add(Reply.map("type", Data.str(g.get("type")), "gid", Data.str(g.get("gid")),
                        "title", typed && last != null ? last.get("content") : g.get("title"),
                        "content", last == null ? "" : last.get("content"), "mcount", (int) Math.max(0, msgs.size() - read),
                        "Rdate", last == null ? "" : last.get("date"),
                        "link_url", link.isEmpty() ? data.serverRoot + "/messages.html?gid=" + g.get("gid") + "&uid=" + uid : link));
            }
            return Reply.ok(out);
        });
        d.on(":ReadMsg", r -> {
            String uid = r.str("uid", "seller_id");
            Map<String, Object> g = data.find("message_groups", "gid", r.str("gid"));
            if (data.user(uid) == null || g == null) {
                return Reply.fail("0001", "消息不存在");
            }
            data.object("message_reads").put(uid + ":" + g.get("gid"), messages(data, g, uid).size());
            return Reply.okMsg("已读", null);
        });
        d.on(":GetMsgInfo", r -> {
            Map<String, Object> m = data.find("messages", "id", r.str("gid"));
            if (m == null) {
                return Reply.fail("0001", "消息不存在");
            }
            int stype = !Data.str(m.get("goods_id")).isEmpty() ? 2 : !Data.str(m.get("order_no")).isEmpty() ? 3 : 1;
            return Reply.ok(Reply.map("stype", stype, "link_url", Data.str(m.get("link_url")),
                    "goods_id", Data.str(m.get("goods_id")), "order_no", Data.str(m.get("order_no"))));
        });
    }

    /** The page of a conversation without a page of its own: its messages to the user, newest first. */
    static String page(Data data, String gid, String uid) {
        Map<String, Object> g = data.find("message_groups", "gid", gid);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (g != null) {
            html.append("<h3>").append(Main.escapeXml(Data.str(g.get("title")))).append("</h3>");
            List<Map<String, Object>> msgs = messages(data, g, uid == null ? "" : uid);
            for (int i = msgs.size() - 1; i >= 0; i--) {
                html.append("<p>").append(Main.escapeXml(Data.str(msgs.get(i).get("content"))))
                        .append("<br><small>").append(Main.escapeXml(Data.str(msgs.get(i).get("date")))).append("</small></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static List<Map<String, Object>> messages(Data data, Map<String, Object> g, String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : data.filter("messages", "gid", g.get("gid"))) {
            String to = Data.str(m.get("uid"));
            if (to.isEmpty() || to.equals(uid)) {
                out.add(m);
            }
        }
        return out;
    }
}
