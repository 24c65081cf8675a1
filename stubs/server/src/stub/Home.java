package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: start-up and home page. Adverts (get_advertising), the boot log
 * (GetLoginInformation), home popups (GetWindowList / UpdateWindowState), the home page modules
 * (PlayEarn MainAction get_new_home_page_module_data_v8 / _content_v8 / get_new_home_choice_data),
 * guess-you-like (get_guess_like_list), the official-account state (get_weixin_public_url; the
 * follow check CheckPublicNoAuthExistYngdj is in SettingsAndCashier), the shop-assistant log, the seller's id
 * and config keys (GetConfigKey), made from the data file's "adverts", "popups", "home_modules",
 * "goods", "users" and "config".
 */
public final class Home {

    private Home() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_advertising", r -> {
            // is_home 1 asks for the start-up advert; otherwise the adverts of the page named by "type"
            List<Object> out = new ArrayList<Object>();
            boolean home = r.integer("is_home", 0) == 1;
            String type = r.str("type", "ad_type", "position");
            for (Map<String, Object> a : data.list("adverts")) {
                String pos = Data.str(a.get("position"));
                if (home ? "home".equals(pos) : (type.isEmpty() ? !"home".equals(pos) : type.equals(pos))) {
                    Map<String, Object> m = Data.copy(a, "position", "model_good_id");
                    if (a.get("model_good_id") != null) {
                        Map<String, Object> g = data.goods(Data.str(a.get("model_good_id")));
                        if (g != null) {
                            m.put("model", Goods.listItem(data, g));
                        }
                    }
                    out.add(m);
                }
            }
            return Reply.ok(out);
        });
        d.on("GetLoginInformation", r -> {
            Map<String, Object> rec = Data.copy(r.body);
            rec.put("received", Data.now());
            data.list("boot_logs").add(rec);
            return Reply.ok(null);
        });
        d.on("GetWindowList", r -> {
            String seller = r.sellerId();
            // the guest id ("0", "10") is no signed-in user, as the app counts it
            Map<String, Object> user = "0".equals(seller) || "10".equals(seller) ? null : data.user(seller);
            List<Object> out = new ArrayList<Object>();
            // "key" is the app's version code: an older app first gets the update tip (PW2_1)
            Map<String, Object> v = data.object("app_version");
            if (r.num("key", 0) > 0 && r.num("key", 0) < Data.toLong(v.get("version_code"), 0)) {
                out.add(Reply.map("window_type_id", "update_" + v.get("version_code"), "window_type", "PW2_1",
                        "Data", Reply.list(Reply.map("title", "发现新版本" + Data.str(v.get("version_name")),
                                "content", v.get("describe"), "button_text", "立即更新", "url", v.get("url"),
                                "isupdate", Data.toLong(v.get("force"), 0)))));
            }
            for (Map<String, Object> p : data.list("popups")) {
                String who = Data.str(p.get("for"));
                if ("user".equals(who) && user == null) {
                    continue;
                }
                // "new": the new-user gift, for a user registered in the last week
                if ("new".equals(who) && (user == null
                        || Data.str(user.get("reg_time")).compareTo(Data.date(System.currentTimeMillis() - 7 * 86400000L)) < 0)) {
                    continue;
                }
                if (closed(data, seller).contains(Data.str(p.get("window_type_id")))) {
                    continue;
                }
                out.add(Data.copy(p, "for"));
            }
            return Reply.ok(out);
        });
        d.on("UpdateWindowState", r -> {
            String id = r.str("window_type_id");
            if (data.find("popups", "window_type_id", id) == null) {
                return Reply.fail("0001", "弹框不存在");
            }
            List<Object> c = closed(data, r.sellerId());
            if (!c.contains(id)) {
                c.add(id);
            }
            return Reply.ok(null);
        });

        d.on(":get_guess_like_list", r -> {
            // most visited goods first; answered with TITLE and DATA instead of Data
            int page = Math.max(1, r.integer("CurPage", 1));
            int size = Math.max(1, r.integer("PageSize", 10));
            List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : data.list("goods")) {
                if (Goods.onSale(g)) {
                    goods.add(g);
                }
            }
            goods.sort((a, b) -> Long.compare(Data.toLong(b.get("click"), 0), Data.toLong(a.get("click"), 0)));
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * size; i < goods.size() && i < page * size; i++) {
                Map<String, Object> g = goods.get(i);
                Map<String, Object> p = Goods.cheapest(data, g);
                out.add(Reply.map("Id", p == null ? 0 : Data.toLong(p.get("id"), 0), "goods_id", Data.str(g.get("good_id")),
                        "name", g.get("good_name"), "title", g.get("title"), "img", g.get("img_url"),
                        "cost_price", Goods.price(data, g), "market_price", Data.toDouble(p == null ? null : p.get("market_price"), 0),
                        "store_nums", Goods.stock(data, g), "state", 1, "month_price", 0.0, "begin_time", "", "end_time", ""));
            }
            Map<String, Object> m = Reply.ok(null);
            m.remove("Data");
            m.put("TITLE", Reply.list(Reply.map("Id", 1, "title", "猜你喜欢", "type", 1)));
            m.put("DATA", out);
            return m;
        });
        d.on(":get_weixin_public_url", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            boolean followed = u != null && Data.toBool(u.get("wx_followed"));
            // 0: not following, as the screens that offer to follow read it
            return Reply.ok(Reply.map("is_attention", followed ? 1 : 0, "weixin_keywords", "示例商城",
                    "weixin_url", data.serverRoot + "/follow.html"));
        });
        d.on(":add_customer_servicelog", r -> {
            data.list("service_logs").add(Reply.map("seller_id", r.sellerId(), "shop_id", r.str("shop_id"),
                    "dxseller_id", r.str("dxseller_id"), "time", Data.now()));
            return Reply.ok(null);
        });
        d.on(":add_homepage_log", r -> {
            Map<String, Object> rec = Data.copy(r.body);
            rec.put("time", Data.now());
            data.list("homepage_logs").add(rec);
            return Reply.ok(null);
        });
        d.on(":get_ad_list", r -> {
            // the banners of one place ("type"), e.g. 65 the tools of the my page
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> b : data.list("ad_lists")) {
                if (r.str("type").equals(Data.str(b.get("type")))) {
                    out.add(Data.copy(b, "type"));
                }
            }
            return Reply.ok(Reply.map("service", out));
        });
        d.on(":get_order_num", r -> {
            // the counts on the my page: to pay, to ship, shipped
            int pay = 0;
            int send = 0;
            int shipped = 0;
            for (Map<String, Object> o : data.filter("orders", "user_id", r.sellerId())) {
                if (Data.toLong(o.get("deleted"), 0) == 1) {
                    continue;
                }
                pay += Shopping.inTab(o, "1") ? 1 : 0;
                send += Shopping.inTab(o, "2") ? 1 : 0;
                shipped += Shopping.inTab(o, "3") ? 1 : 0;
            }
            return Reply.ok(Reply.map("pay_num", pay, "send_num", send, "shipped_num", shipped, "virtual_point", 0));
        });
        d.on("GetConfigKey", r -> {
            // a key of the data file's "config" (the goods pages' address) is answered as its bare value
            Object v = data.object("config").get(r.str("key"));
            if (v != null) {
                return Data.str(v);
            }
            // otherwise the app keeps this answer as the seller's id (GlobalData.getSellerId) and takes the
            // reply text as it is: the id of the seller the request names, as bare text
            Map<String, Object> u = data.user(r.sellerId());
            return u == null ? "" : Data.str(u.get("seller_id"));
        });

        d.on("MainAction:get_new_home_page_module_data_v8", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : data.list("home_modules")) {
                out.add(Data.copy(m, "items", "goods", "tabs"));
            }
            return Reply.ok(out);
        });
        d.on("MainAction:get_new_home_page_module_content_v8", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : data.list("home_modules")) {
                out.addAll(content(data, m));
            }
            return Reply.ok(out);
        });
        d.on("MainAction:get_new_home_choice_data", r -> {
            String type = r.str("type");
            int page = Math.max(1, r.integer("currPage", 1));
            int size = Math.max(1, r.integer("pageSize", 10));
            List<Map<String, Object>> goods = choiceGoods(data, type);
            List<Object> list = new ArrayList<Object>();
            for (int i = (page - 1) * size; i < goods.size() && i < page * size; i++) {
                list.add(mallGoods(data, goods.get(i)));
            }
            return Reply.ok(Reply.list(Reply.map("id", "choice_" + type, "type_id", "m_mall_choice", "type_attr_id", type, "datalist", list)));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Object> closed(Data data, String seller) {
        Map<String, Object> all = data.object("popup_closed");
        String key = seller == null || seller.isEmpty() ? "0" : seller;
        Object l = all.get(key);
        if (!(l instanceof List)) {
            l = new ArrayList<Object>();
            all.put(key, l);
        }
        return (List<Object>) l;
    }

    /** The content items of one module: its own items, its goods, or its choice tabs. */
    @SuppressWarnings("unchecked")
    static List<Object> content(Data data, Map<String, Object> module) {
        List<Object> out = new ArrayList<Object>();
        String id = Data.str(module.get("id"));
        String type = Data.str(module.get("type_id"));
        String attr = Data.str(module.get("type_attr_id"));
        if (module.get("items") instanceof List) {
            for (Map<String, Object> item : (List<Map<String, Object>>) module.get("items")) {
                Map<String, Object> c = Reply.map("moduleId", id, "type_id", type, "type_attr_id", attr);
                c.putAll(item);
                if (item.get("goods") instanceof List) {
                    c.remove("goods");
                    List<Object> gl = goodsModels(data, (List<Object>) item.get("goods"));
                    c.put("datalist", gl);
                    c.put("listGoods", gl);
                    c.put("detail", gl);
                }
                out.add(c);
            }
        }
        if (module.get("goods") instanceof List) {
            List<Object> gl = goodsModels(data, (List<Object>) module.get("goods"));
            out.add(Reply.map("moduleId", id, "type_id", type, "type_attr_id", attr,
                    "title", module.get("maintitle"), "datalist", gl, "listGoods", gl, "detail", gl,
                    "jump_type", Data.str(module.get("jump_type")), "jump_value", Data.str(module.get("jump_value"))));
        }
        if (module.get("tabs") instanceof List) {
            for (Map<String, Object> tab : (List<Map<String, Object>>) module.get("tabs")) {
                Map<String, Object> c = Reply.map("moduleId", id, "type_id", type, "type_attr_id", Data.str(tab.get("type")),
                        "title", tab.get("title"), "sub_title", tab.get("sub_title"), "jump_value", Data.str(tab.get("type")));
                out.add(c);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> choiceGoods(Data data, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : data.list("home_modules")) {
            if (!(m.get("tabs") instanceof List)) {
                continue;
            }
            for (Map<String, Object> tab : (List<Map<String, Object>>) m.get("tabs")) {
                if (!type.equals(Data.str(tab.get("type")))) {
                    continue;
                }
                String cat = Data.str(tab.get("category_id"));
                for (Map<String, Object> g : data.list("goods")) {
                    if (Goods.onSale(g) && (cat.isEmpty() || Goods.inCategory(data, g, cat))) {
                        out.add(g);
                    }
                }
            }
        }
        return out;
    }

    static List<Object> goodsModels(Data data, List<Object> ids) {
        List<Object> out = new ArrayList<Object>();
        for (Object id : ids) {
            Map<String, Object> g = data.goods(Data.str(id));
            if (g != null && Goods.onSale(g)) {
                out.add(mallGoods(data, g));
            }
        }
        return out;
    }

    /** A goods as the home page's MallGoodsModel reads it (prices as text). */
    static Map<String, Object> mallGoods(Data data, Map<String, Object> g) {
        double price = Goods.price(data, g);
        Map<String, Object> m = Reply.map(
                "Id", Data.str(g.get("good_id")), "goods_id", Data.str(g.get("good_id")),
                "goods_name", g.get("good_name"), "title", g.get("good_name"), "goods_title", g.get("title"),
                "sub_title", g.get("title"), "img_url", g.get("img_url"), "img", g.get("img_url"), "goods_img", g.get("img_url"), "goods_url", g.get("img_url"),
                "goods_price", Data.money2(price), "sell_price", Data.money2(price),
                "market_price", Data.money2(Data.toDouble(g.get("market_price"), price)),
                "store_nums", String.valueOf(Goods.stock(data, g)), "jump_type", "0", "jump_value", "32",
                "spec", Goods.firstSpecText(data, g), "is_new", Data.str(g.get("is_new")),
                "sys_time", ServiceGroups.jsonDate(System.currentTimeMillis()));
        // a goods on auction (the new-goods module's cards): its price and times as /Date(ms)/
        Map<String, Object> a = data.find("auctions", "goods_id", Data.str(g.get("good_id")));
        if (a != null) {
            boolean fixed = a.get("fixed_price") != null;
            m.put("auctionId", Data.str(a.get("id")));
            m.put("auctionPrice", Data.money2(Data.toDouble(a.get(fixed ? "fixed_price" : "current_price"), 0)));
            m.put("isFixedPrice", fixed ? 1 : 0);
            m.put("begin_time", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("begin_time"))));
            m.put("end_time", ServiceGroups.jsonDate(ServiceGroups.millis(a.get("end_time"))));
        }
        return m;
    }
}
