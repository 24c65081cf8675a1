package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: VIP membership (SellerMain get_vip_type_list, add_pay_info,
 * get_pay_info_json, get_my_vip_info), the VIP experience store (ActionName get_vip_ontial_page,
 * sections of "vip_exp" with goods at the member price), its experience orders (type 16, listed
 * and shown by GetOrderInfov7 with order_type 16: to pay, to ship, then in experience from shipping
 * for vip_exp's try_day days, then sent back) and their after-sale calls (orderAction
 * give_back, submit_order_comment; the comments listed by get_comment_list and liked by
 * set_comment_click). Membership types come from "vip_types"; add_pay_info makes an
 * unpaid order at the type's price, and the membership starts only once that order is paid (a
 * test's /admin/pay), lasting the type's months from then. The ranking sums each user's paid orders.
 * The VIP benefits page (SpecialService.ashx GetSpecialList) lists the specials and the goods on sale.
 * The VIP pages (page) carry the links VipWebActivity acts on (jumptype openvip, renew, gabuy).
 */
public final class Vip {

    private Vip() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_vip_type_list", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            apply(data, u);
            Map<String, Object> page = data.object("vip_page");
            List<Object> types = new ArrayList<Object>();
            for (Map<String, Object> t : data.list("vip_types")) {
                types.add(Reply.map("Id", Data.str(t.get("Id")), "name", t.get("name"), "price", Data.toDouble(t.get("price"), 0),
                        "original_price", Data.toDouble(t.get("original_price"), 0), "checked", false));
            }
            String note = Data.str(page.get("VIP_NOTE"));
            if (Data.toLong(u.get("is_vip"), 0) == 1) {
                note = note.replaceFirst("^[^$]*", "会员有效期至 " + Data.str(u.get("vip_end")));
            }
            return Reply.ok(Reply.map("TITLE_IMG", Data.str(page.get("TITLE_IMG")), "VIP_NOTE", note, "VIP_TYPE", types));
        });
        d.on(":add_pay_info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            Map<String, Object> t = data.find("vip_types", "Id", r.str("vip_type"));
            if (t == null) {
                return Reply.fail("0001", "请选择会员类型");
            }
            double price = Data.toDouble(t.get("price"), 0);
            if (Math.abs(Data.toDouble(r.get("r_amount"), -1) - price) > 0.001) {
                return Reply.fail("0001", "会员价格已变动，请刷新后重试");
            }
            Map<String, Object> o = ServiceGroups.makeOrder(data, r.sellerId(), null, null, Data.str(t.get("name")), price, 1, null, 5);
            o.put("vip_type", Data.str(t.get("Id")));
            return Reply.ok(Data.str(o.get("order_no")));
        });
        d.on(":get_pay_info_json", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("pay_id"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            return ServiceGroups.payJson(data, o, r.str("payment_id"));
        });
        d.on(":get_my_vip_info", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            for (Map<String, Object> x : data.list("users")) {
                apply(data, x);
            }
            Map<String, Object> page = data.object("vip_page");
            List<Object> welfare = new ArrayList<Object>();
            for (Object img : page.get("welfare") instanceof List ? (List<?>) page.get("welfare") : new ArrayList<Object>()) {
                welfare.add(Reply.map("img_url", img));
            }
            List<Object> privilege = new ArrayList<Object>();
            for (Object img : page.get("privilege") instanceof List ? (List<?>) page.get("privilege") : new ArrayList<Object>()) {
                privilege.add(Reply.map("img_url", img));
            }
            long now = System.currentTimeMillis();
            Map<String, Object> rank = Reply.map(
                    "ALL_RANK", rank(data, 0, null), "ALL_MY_RANK", rank(data, 0, r.sellerId()),
                    "NONTH_RANK", rank(data, now - 30L * 24 * 3600 * 1000, null), "MONTH_MY_RANK", rank(data, now - 30L * 24 * 3600 * 1000, r.sellerId()),
                    "WEEK_RANK", rank(data, now - 7L * 24 * 3600 * 1000, null), "WEEK_MY_RANK", rank(data, now - 7L * 24 * 3600 * 1000, r.sellerId()));
            return Reply.ok(Reply.map("VIP_WELFARE", welfare, "VIP_PRIVILEGE", privilege, "VIP_RANK", Reply.list(rank)));
        });
        d.on("SpecialService.ashx/", r -> {
            // VIP benefits (GetSpecialList on the server root): the specials, then the goods on sale
            // with their monthly payment over 12 terms at the instalment month rate
            double rate = Data.toDouble(data.object("instalment").get("month_rate"), 0.6) / 100;
            List<Object> specials = new ArrayList<Object>();
            for (Map<String, Object> s : data.list("specials")) {
                specials.add(Reply.map("img_url", s.get("imgurl"), "name", s.get("title")));
            }
            List<Object> goods = new ArrayList<Object>();
            for (Map<String, Object> g : data.list("goods")) {
                if (Goods.onSale(g)) {
                    double price = Goods.price(data, g);
                    goods.add(Reply.map("img_url", g.get("img_url"), "name", g.get("good_name"), "goods_id", Data.str(g.get("good_id")),
                            "cost_price", Data.money2(price), "month_price", Data.money2(price / 12 + price * rate)));
                }
            }
            return Reply.ok(Reply.map("head", Reply.map("bg_color", "#FFF4E0"),
                    "detail", Reply.list(Reply.map("detail", specials), Reply.map("detail", goods))));
        });
        d.on(":get_vip_ontial_page", r -> {
            // the experience store: sections of the data file's "vip_exp", goods priced for members
            Map<String, Object> exp = data.object("vip_exp");
            if (exp.isEmpty()) {
                return Reply.fail("0001", "体验店暂未开放");
            }
            Map<String, Object> out = Reply.map();
            for (Map.Entry<String, Object> e : exp.entrySet()) {
                if (!(e.getValue() instanceof Map)) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> sec = (Map<String, Object>) e.getValue();
                Map<String, Object> part = Reply.map("title_img", sec.get("title_img"));
                if (sec.get("comtent_img") != null) {
                    part.put("comtent_img", sec.get("comtent_img"));
                }
                if (sec.get("goods") instanceof List) {
                    part.put("detail", expGoods(data, (List<?>) sec.get("goods")));
                    part.put("style_type", (int) Data.toLong(sec.get("style_type"), 0));
                }
                if (sec.get("parts") instanceof List) {
                    List<Object> parts = new ArrayList<Object>();
                    for (Object o : (List<?>) sec.get("parts")) {
                        Map<?, ?> sub = (Map<?, ?>) o;
                        parts.add(Reply.map("title_img", sub.get("title_img"), "style_type", (int) Data.toLong(sub.get("style_type"), 0),
                                "detail", expGoods(data, sub.get("goods") instanceof List ? (List<?>) sub.get("goods") : new ArrayList<Object>())));
                    }
                    part.put("detail", parts);
                }
                out.put(e.getKey(), part);
            }
            return Reply.ok(out);
        });
        d.on(":give_back", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("status"), 0) != 2 || Data.toLong(o.get("distribution_status"), 0) != 1) {
                return Reply.fail("0001", "该订单尚未收货，不能寄回");
            }
            if (r.str("delivery_code").isEmpty()) {
                return Reply.fail("0001", "请填写寄回的快递单号");
            }
            if (o.get("give_back") != null) {
                return Reply.fail("0001", "已提交过寄回信息");
            }
            o.put("give_back", Reply.map("delivery_code", r.str("delivery_code"), "remark", r.str("remark"), "time", Data.now()));
            return Reply.okMsg("寄回信息已提交", null);
        });
        d.on(":submit_order_comment", r -> {
            Map<String, Object> o = Shopping.order(data, r.sellerId(), r.str("order_no"));
            if (o == null) {
                return Reply.fail("0001", "订单不存在");
            }
            if (Data.toLong(o.get("type"), 0) != 16 || experienceStatus(data, o) < 12) {
                return Reply.fail("0001", "体验开始后才能评价");
            }
            if (o.get("comment") != null) {
                return Reply.fail("0001", "该订单已评价");
            }
            if (r.str("comment").isEmpty()) {
                return Reply.fail("0001", "请填写评价内容");
            }
            o.put("comment", Reply.map("comment", r.str("comment"), "level", Data.toDouble(r.get("level"), 5),
                    "imglist", r.get("imglist"), "time", Data.now()));
            return Reply.okMsg("评价成功", null);
        });
        d.on(":get_comment_list", r -> {
            // the store's comments: those of the commented orders, newest first, 10 a page
            List<Map<String, Object>> commented = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : data.list("orders")) {
                if (o.get("comment") instanceof Map) {
                    commented.add(0, o);
                }
            }
            int page = Math.max(1, r.integer("cur_page", 1));
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * 10; i < Math.min(commented.size(), page * 10); i++) {
                Map<String, Object> o = commented.get(i);
                @SuppressWarnings("unchecked")
                Map<String, Object> c = (Map<String, Object>) o.get("comment");
                Map<String, Object> u = data.user(Data.str(o.get("user_id")));
                List<?> lines = o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>();
                List<?> likes = c.get("likes") instanceof List ? (List<?>) c.get("likes") : new ArrayList<Object>();
                out.add(Reply.map("comment_id", Data.toLong(o.get("orderid"), 0), "user_name", u == null ? "" : u.get("nick_name"),
                        "head_imgurl", u == null ? "" : u.get("logo_url"), "create_time", c.get("time"), "comment", c.get("comment"),
                        "goods_name", lines.isEmpty() ? "" : ((Map<?, ?>) lines.get(0)).get("name"), "click_count", likes.size(),
                        "click_state", likes.contains(r.sellerId()) ? 1 : 0));
            }
            return Reply.ok(out);
        });
        d.on(":set_comment_click", r -> {
            // a like on a comment, taken back by a second click
            Map<String, Object> o = data.find("orders", "orderid", r.num("comment_id", 0));
            if (o == null || !(o.get("comment") instanceof Map)) {
                return Reply.fail("0001", "评价不存在");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> c = (Map<String, Object>) o.get("comment");
            if (!(c.get("likes") instanceof List)) {
                c.put("likes", new ArrayList<Object>());
            }
            @SuppressWarnings("unchecked")
            List<Object> likes = (List<Object>) c.get("likes");
            if (!likes.remove(r.sellerId())) {
                likes.add(r.sellerId());
            }
            return Reply.ok(String.valueOf(likes.size()));
        });
    }

    /**
     * The experience orders of the VIP order list and detail: the user's own, of the list's tab
     * (state 0 all, 1 applying, 2 in experience, 3 experienced, 4 cancelled), dataLength a page
     * of the dataFrom-th page; or the one order_no names.
     */
    static Object experienceOrders(Data data, Req r) {
        String no = r.str("order_no");
        int tab = r.integer("state", 0);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : data.filter("orders", "user_id", r.sellerId())) {
            if (Data.toLong(o.get("type"), 0) != 16 || Data.toLong(o.get("deleted"), 0) == 1) {
                continue;
            }
            int st = experienceStatus(data, o);
            boolean inTab = tab == 0 || tab == 1 && (st == 1 || st == 2) || tab == 2 && (st == 12 || st == 13)
                    || tab == 3 && st >= 14 || tab == 4 && (st == 3 || st == 4 || st == 11);
            if (no.isEmpty() ? inTab : no.equals(Data.str(o.get("order_no")))) {
                mine.add(0, o);
            }
        }
        int page = Math.max(1, r.integer("dataFrom", 1));
        int size = Math.max(1, r.integer("dataLength", 10));
        List<Object> out = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            out.add(experienceView(data, mine.get(i)));
        }
        if (!no.isEmpty() && out.isEmpty()) {
            return Reply.fail("0001", "订单不存在");
        }
        return Reply.ok(out);
    }

    /**
     * An experience order's status as the VIP screens read it: 1 to pay, 2 to ship, 3 cancelled;
     * once shipped 12 in experience, 13 when its days are over, 14 once sent back.
     */
    static int experienceStatus(Data data, Map<String, Object> o) {
        int st = (int) Data.toLong(o.get("status"), 0);
        if (st != 2 || Data.toLong(o.get("distribution_status"), 0) == 0) {
            return st;
        }
        if (o.get("give_back") != null) {
            return 14;
        }
        return System.currentTimeMillis() < experienceEnd(data, o) ? 12 : 13;
    }

    private static long experienceEnd(Data data, Map<String, Object> o) {
        return ServiceGroups.millis(o.get("ship_time")) + Data.toLong(data.object("vip_exp").get("try_day"), 7) * 24L * 3600 * 1000;
    }

    private static Map<String, Object> experienceView(Data data, Map<String, Object> o) {
        Map<String, Object> v = Shopping.orderView(o);
        Map<String, Object> exp = data.object("vip_exp");
        int st = experienceStatus(data, o);
        long day = 24L * 3600 * 1000;
        v.put("status", st);
        v.put("try_day", String.valueOf(Data.toLong(exp.get("try_day"), 7)));
        v.put("wait_day", "0");
        v.put("apply_time", v.get("create_time"));
        // the address in parts: the names of province, city and area, then the street
        String province = Shopping.areaName(data, o.get("province"));
        String city = Shopping.areaName(data, o.get("city"));
        String area = Shopping.areaName(data, o.get("area"));
        v.put("province", province);
        v.put("city", city);
        v.put("area", area);
        v.put("address", Data.str(o.get("address")).substring((province + city + area).length()));
        if (o.get("ship_time") != null) {
            long end = experienceEnd(data, o);
            v.put("try_begin_time", Data.str(o.get("ship_time")));
            v.put("try_end_time", Data.date(end));
            v.put("last_try_day", String.valueOf(Math.max(0, (end - System.currentTimeMillis() + day - 1) / day)));
        }
        if (o.get("orderCancelTime") != null) {
            v.put("cancel_time", ServiceGroups.jsonDate(ServiceGroups.millis(o.get("orderCancelTime"))));
        }
        // 12 to 14 offer the comment while is_comment is 1; 15 while it is 0
        boolean commented = o.get("comment") != null;
        v.put("is_comment", (st == 15) == commented ? 1 : 0);
        String[] texts = st == 1 ? new String[]{"待付款", "支付押金后开始排队体验"} : st == 2 ? new String[]{"待发货", "体验商品准备中"}
                : st == 12 ? new String[]{"体验中", "体验期满前可寄回商品"} : st == 13 ? new String[]{"体验已结束", "请寄回体验商品"}
                : st == 14 ? new String[]{"已寄回", "商品收到后退回押金"} : new String[]{"已取消", "体验申请已取消"};
        v.put("statusTxt", texts[0]);
        v.put("statusIntro", texts[1]);
        List<?> lines = o.get("goods") instanceof List ? (List<?>) o.get("goods") : new ArrayList<Object>();
        v.put("buy_goods_id", lines.isEmpty() ? "" : Data.str(((Map<?, ?>) lines.get(0)).get("goods_id")));
        v.put("is_buy", 0);
        // where to send the goods back: receiver, phone, address, a note
        List<?> back = exp.get("give_back") instanceof List ? (List<?>) exp.get("give_back") : java.util.Arrays.asList("", "", "", "");
        v.put("give_back_info", Reply.map("firstText", back.get(0), "secondText", back.get(1), "thirdText", back.get(2), "fourthText", back.get(3)));
        return v;
    }

    /** Goods of the experience store as the home-page items read them, at the member price. */
    private static List<Object> expGoods(Data data, List<?> ids) {
        double rate = Data.toDouble(data.object("vip_exp").get("member_rate"), 0.9);
        List<Object> out = new ArrayList<Object>();
        for (Object id : ids) {
            Map<String, Object> g = data.goods(Data.str(id));
            if (g == null || !Goods.onSale(g)) {
                continue;
            }
            double price = Goods.price(data, g);
            Map<String, Object> p = Goods.cheapest(data, g);
            out.add(Reply.map("Id", Data.str(g.get("good_id")), "goods_id", Data.str(g.get("good_id")), "goods_name", g.get("good_name"),
                    "goods_title", g.get("title"), "goods_img", g.get("img_url"), "goods_price", Data.money2(price * rate),
                    "market_price", Data.money2(Data.toDouble(p == null ? null : p.get("market_price"), price)),
                    "store_nums", Goods.stock(data, g), "total_store", Goods.stock(data, g), "vip_level", 1, "vip_level_name", "会员",
                    "jump_type", 0, "jump_value", "32", "title", g.get("good_name")));
        }
        return out;
    }

    /**
     * The VIP pages: the entry (vip/entry_no_vip.html) lists the membership types and the notes, then
     * 开通会员 (jumptype=openvip) for a non-member or 续费 (jumptype=renew) for a member; the members'
     * shop (vip/shop_vip.html) has 续费 and the goods on sale, each a link to buy it (jumptype=gabuy).
     */
    static String page(Data data, String path, Map<String, String> params) {
        Map<String, Object> u = data.user(params.get("seller_id"));
        if (u != null) {
            apply(data, u);
        }
        boolean member = u != null && Data.toLong(u.get("is_vip"), 0) == 1;
        boolean shop = path.endsWith("/shop_vip.html");
        String link = data.serverRoot + path + "?seller_id=" + Data.str(params.get("seller_id")) + "&jumptype=";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(shop ? "会员商城" : "会员中心").append("</title></head><body>");
        if (shop) {
            for (Map<String, Object> g : data.list("goods")) {
                if (Goods.onSale(g)) {
                    html.append("<p><a href=\"").append(Main.escapeXml(link + "gabuy&shopid=" + Data.str(g.get("good_id")))).append("\">")
                            .append(Main.escapeXml(Data.str(g.get("good_name")))).append(" ¥").append(Data.money2(Goods.price(data, g))).append("</a></p>");
                }
            }
        } else {
            for (Map<String, Object> t : data.list("vip_types")) {
                html.append("<p>").append(Main.escapeXml(Data.str(t.get("name")))).append(" ¥").append(Data.money2(Data.toDouble(t.get("price"), 0)))
                        .append("（原价¥").append(Data.money2(Data.toDouble(t.get("original_price"), 0))).append("）</p>");
            }
            for (String note : Data.str(data.object("vip_page").get("VIP_NOTE")).split("\\$")) {
                html.append("<p>").append(Main.escapeXml(note)).append("</p>");
            }
        }
        html.append("<p><a href=\"").append(Main.escapeXml(link + (member ? "renew" : "openvip"))).append("\">")
                .append(member ? "续费" : "开通会员").append("</a></p>");
        return html.append("</body></html>").toString();
    }

    /** Starts or extends the membership of each paid membership order not yet counted. */
    static void apply(Data data, Map<String, Object> u) {
        String id = Data.str(u.get("seller_id"));
        for (Map<String, Object> o : data.filter("orders", "user_id", id)) {
            if (o.get("vip_type") == null || !ServiceGroups.paid(o) || o.get("vip_applied") != null) {
                continue;
            }
            Map<String, Object> t = data.find("vip_types", "Id", o.get("vip_type"));
            Calendar c = Calendar.getInstance();
            long end = ServiceGroups.millis(u.get("vip_end"));
            if (Data.toLong(u.get("is_vip"), 0) == 1 && end > c.getTimeInMillis()) {
                c.setTimeInMillis(end);
            }
            c.add(Calendar.MONTH, (int) Data.toLong(t == null ? null : t.get("months"), 12));
            u.put("is_vip", 1);
            u.put("vip_level", Math.max(1, Data.toLong(u.get("vip_level"), 0)));
            u.put("vip_end", Data.date(c.getTimeInMillis()));
            // as the app's user reads them: the end as /Date(ms)/, the type of the last membership bought
            u.put("vip_end_date", "/Date(" + c.getTimeInMillis() + ")/");
            u.put("vip_type", (int) Data.toLong(o.get("vip_type"), 0));
            o.put("vip_applied", Data.now());
        }
        if (Data.toLong(u.get("is_vip"), 0) == 1 && !Data.str(u.get("vip_end")).isEmpty()
                && ServiceGroups.millis(u.get("vip_end")) < System.currentTimeMillis()) {
            u.put("is_vip", 0);
        }
    }

    private static List<Object> rank(Data data, long since, String only) {
        final Map<String, Double> sums = new java.util.LinkedHashMap<String, Double>();
        for (Map<String, Object> o : data.list("orders")) {
            long st = Data.toLong(o.get("status"), 0);
            if ((st == 2 || st == 5) && ServiceGroups.millis(o.get("create_time")) >= since) {
                String user = Data.str(o.get("user_id"));
                sums.put(user, (sums.containsKey(user) ? sums.get(user) : 0) + Data.toDouble(o.get("order_amount"), 0));
            }
        }
        List<String> users = new ArrayList<String>(sums.keySet());
        Collections.sort(users, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(sums.get(b), sums.get(a));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < users.size(); i++) {
            if (only != null && !only.equals(users.get(i)) || only == null && i >= 10) {
                continue;
            }
            Map<String, Object> u = data.user(users.get(i));
            out.add(Reply.map("rank", String.valueOf(i + 1), "head_img", u == null ? "" : u.get("logo_url"),
                    "nick_name", u == null ? "" : u.get("nick_name"), "amount", Data.money2(sums.get(users.get(i)))));
        }
        return out;
    }
}
