package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: points goods and card-code orders. Points goods are the goods
 * listed in "integral_goods" with a rate of points to one yuan; get_integralgoods_spec gives each
 * spec combination its direct price, its half-cash half-points exchange and its all-points price,
 * all computed from the product's sell price. set_cardrecharge_order makes an unpaid order (type 3)
 * for a card-code goods at the product's price, sent to the given phone.
 */
public final class Points {

    private Points() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_integralgoods_spec", r -> {
            Map<String, Object> ig = data.find("integral_goods", "goods_id", r.str("goodid", "goods_id"));
            Map<String, Object> g = ig == null ? null : data.goods(Data.str(ig.get("goods_id")));
            if (g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "数据错误");
            }
            Map<String, Object> u = data.user(r.sellerId());
            long rate = Data.toLong(ig.get("rate"), 100);
            Map<String, Object> v = data.vendor(Data.str(g.get("vendor_id")));
            List<?> specs = g.get("specs") instanceof List ? (List<?>) g.get("specs") : new ArrayList<Object>();
            Map<String, Object> prices = Reply.map();
            List<Object> products = new ArrayList<Object>();
            double min = Double.MAX_VALUE;
            double max = 0;
            for (Map<String, Object> p : data.products(g)) {
                double sell = Data.toDouble(p.get("sell_price"), 0);
                double cash = Data.money(sell / 2);
                long points = Math.round(sell * rate);
                long half = Math.round((sell - cash) * rate);
                prices.put(key(specs, p), Data.money2(sell) + ";" + Data.money2(cash) + ";" + points + ";" + half);
                min = Math.min(min, sell);
                max = Math.max(max, sell);
                Map<String, Object> m = Goods.product(data, g, p, false);
                m.put("sales_service", v == null ? "" : Data.str(v.get("sales_service")));
                // the money a buyer pays: zmoney buying outright (the direct price), zmoney_integral
                // beside the points of an exchange (the cash half), as the order screens price them
                m.put("zmoney", sell);
                m.put("cost_price", sell); // not a flash-sale price: the points shop sells at its own
                m.put("zmoney_integral", cash);
                m.put("zintegral", (int) points);
                m.put("zintegral_money", (int) Math.round(cash));
                products.add(m);
            }
            List<Object> spec = new ArrayList<Object>();
            for (Object s : specs) {
                Map<?, ?> sm = (Map<?, ?>) s;
                spec.add(Reply.map("name", sm.get("name"), "value", sm.get("value")));
            }
            return Reply.ok(Reply.map("good", Reply.map("goodid", Data.str(g.get("good_id")), "goods_no", Data.str(g.get("good_no")),
                    "img", g.get("img_url"), "name", g.get("good_name")),
                    "show", Json.write(Reply.map("spec", spec, "price", prices)), "products", products,
                    "min_cost_price", (int) Math.floor(products.isEmpty() ? 0 : min), "max_cost_price", (int) Math.ceil(max),
                    "integral_num", u == null ? 0 : Data.toLong(u.get("score"), 0)));
        });
        // the cards of a paid card order, for its buyer or the shop it was bought in, with the page to use them
        d.on(":get_cardrecharge_orderpwd", r -> {
            Map<String, Object> o = Shopping.order(data, "", r.str("order_no"));
            if (o == null || !r.sellerId().equals(Data.str(o.get("user_id"))) && !r.sellerId().equals(Data.str(o.get("shop_code")))) {
                return Reply.fail("0001", "订单不存在");
            }
            if (!(o.get("cards") instanceof List)) {
                return Reply.fail("0001", "卡密尚未发放，请稍后查看");
            }
            return Reply.ok(Reply.map("cards", o.get("cards"), "cardbuy_url", data.serverRoot + "/cards.html"));
        });
        d.on(":set_cardrecharge_order", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            long pid = r.num("product_id", 0);
            Map<String, Object> p = data.product(pid);
            Map<String, Object> g = data.goodsOfProduct(pid);
            if (p == null || g == null || !Goods.onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            if (!r.str("phone").matches("1\\d{10}")) {
                return Reply.fail("0001", "请输入接收卡密的手机号");
            }
            int num = Math.max(1, r.integer("card_num", 1));
            if (num > Data.toLong(p.get("store_nums"), 0)) {
                return Reply.fail("0001", "库存不足");
            }
            double price = Data.toDouble(p.get("sell_price"), 0);
            if (Math.abs(Data.toDouble(r.get("total_amount"), -1) - Data.money(price * num)) > 0.001) {
                return Reply.fail("0001", "价格已变动，请刷新后重试");
            }
            Map<String, Object> o = ServiceGroups.makeOrder(data, r.sellerId(), g, p, Data.str(g.get("good_name")), price, num, null, 3);
            o.put("mobile", r.str("phone"));
            return Reply.okMsg("下单成功", Reply.map("orderId", Data.str(o.get("orderid")), "orderNo", o.get("order_no"),
                    "pay_orderId", o.get("zpay_orderid"), "isrms", false, "wxprepay_id", ""));
        });
    }

    /** The product's place in each spec, one-based, as the points page keys its prices ("12" ...). */
    @SuppressWarnings("unchecked")
    static String key(List<?> specs, Map<String, Object> p) {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> mine = p.get("spec") instanceof Map ? (Map<String, Object>) p.get("spec") : Reply.map();
        for (Object s : specs) {
            Map<String, Object> sm = (Map<String, Object>) s;
            List<?> values = sm.get("value") instanceof List ? (List<?>) sm.get("value") : new ArrayList<Object>();
            sb.append(values.indexOf(mine.get(Data.str(sm.get("name")))) + 1);
        }
        return sb.toString();
    }
}
