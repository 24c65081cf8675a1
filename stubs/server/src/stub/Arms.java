package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: the shop's micro arms (微武器, ActivityService get_micro_arms,
 * share_micro_arms): the shop's and the invitation's addresses (for their QR codes) and the
 * ready-made share texts of "micro_arms" by their type_name, each with its pictures or with goods
 * (onSell "1" when on sale in the user's shop). A share counts once a share of it is reported.
 */
public final class Arms {

    private Arms() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_micro_arms", r -> {
            String user = r.sellerId();
            if (data.user(user) == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, List<Object>> byType = new java.util.LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> a : data.list("micro_arms")) {
                String type = Data.str(a.get("type_name"));
                if (!byType.containsKey(type)) {
                    byType.put(type, new ArrayList<Object>());
                }
                Map<String, Object> v = Reply.map("armid", Data.str(a.get("armid")), "arms_type", Data.str(a.get("arms_type")),
                        "type_name", type, "share_url", data.serverRoot + "/arm.html?armid=" + a.get("armid") + "#upid=" + user,
                        "desc", a.get("desc"), "share_times", String.valueOf(Data.toLong(a.get("share_times"), 0)));
                if (a.get("goods") instanceof List) {
                    List<Object> goods = new ArrayList<Object>();
                    for (Object id : (List<?>) a.get("goods")) {
                        Map<String, Object> g = data.goods(Data.str(id));
                        if (g != null) {
                            goods.add(Reply.map("goodID", Data.str(id), "imgUrls", g.get("img_url"),
                                    "onSell", MyShop.onShelf(data, user, g) ? "1" : "0"));
                        }
                    }
                    v.put("is_checkOnsell", "1");
                    v.put("goodobjList", goods);
                } else {
                    v.put("is_checkOnsell", "0");
                    v.put("imgUrls", a.get("imgs"));
                }
                byType.get(type).add(v);
            }
            List<Object> arms = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byType.entrySet()) {
                arms.add(Reply.map("type_name", e.getKey(), "MicroArm", e.getValue()));
            }
            String shop = data.serverRoot + "/shop.html?seller_id=" + user;
            String invite = data.serverRoot + "/invite.html?upid=" + user;
            return Reply.ok(Reply.map("shopurl", shop, "shareurl", invite, "short_shopurl", shop, "short_shareurl", invite,
                    "armList", arms));
        });
        d.on(":share_micro_arms", r -> {
            Map<String, Object> a = data.find("micro_arms", "armid", r.str("micro_arms_id"));
            if (a == null) {
                return Reply.fail("0001", "数据错误");
            }
            a.put("share_times", Data.toLong(a.get("share_times"), 0) + 1);
            return Reply.ok(String.valueOf(a.get("share_times")));
        });
    }
}
