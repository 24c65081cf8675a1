/*
 * Answers the goods, category and favourite actions registered on a Dispatcher by reading the
 * lists held in a Data object and replying through Reply. Listing runs search, which keeps goods
 * whose is_del is zero and passes each non-empty condition: brand, vendor, goods ids, filter
 * labels, price range, and the keyword unless a brand, vendor or goods id is given. It then sorts
 * them by the sort code, and the handler cuts out one page, with offset read as a page number
 * starting at 1. A goods' price is the sell_price of its cheapest product from data.products, or
 * the goods' own sell_price when it has no products, and its stock is the sum of its products'
 * store_nums. listItem, detail and product turn a goods or product into the maps the screens read,
 * adding shelf, flash-sale, group-buy, coupon and reservation values from other classes. The
 * favourite handlers add, remove and pin entries of the "favourites" list, matching them by the
 * request's seller id.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: goods. The list and search (get_goods_list_all, get_key_words,
 * get_goods_filter, get_goodsword_search), categories, the goods detail (get_goods_infov7,
 * get_goodseller_infov7), the pick-shopping buy screen's specs (get_goodseller_info) and favourites
 * (GoodsFavorMainAction), all computed from the data file's "goods", "categories", "vendors",
 * "brands", "filters" and "hot_words".
 * <p>
 * A goods record holds its specs ("specs": name and values) and its products (one per spec
 * combination: id, spec, sell_price, market_price, store_nums); the goods price is its cheapest
 * product and its stock the sum of theirs.
 */
public final class Goods {

    private Goods() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_goods_list_all", r -> {
            List<Map<String, Object>> found = search(data, r);
            int rows = Math.max(1, r.integer("rows", 20));
            int page = Math.max(1, r.integer("offset", 1));
            List<Object> out = new ArrayList<Object>();
            for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
                out.add(listItem(data, found.get(i), r.sellerId()));
            }
            return Reply.ok(out);
        });
        d.on(":get_goods_filter", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> f : data.list("filters")) {
                out.add(Reply.map("Id", Data.str(f.get("Id")), "name", f.get("name"), "checked", false));
            }
            return Reply.ok(out);
        });
        d.on(":get_key_words", r -> {
            // answered as a bare array of {name2}
            List<Object> out = new ArrayList<Object>();
            for (Object w : data.root.get("hot_words") instanceof List ? (List<?>) data.root.get("hot_words") : new ArrayList<Object>()) {
                out.add(Reply.map("name2", Data.str(w)));
            }
            return out;
        });
        d.on(":get_goodsword_search", r -> {
            // suggestions: the names of matching goods, each with how many goods match it
            String word = r.str("word");
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            if (!word.isEmpty()) {
                for (Map<String, Object> g : data.list("goods")) {
                    if (onSale(g) && matches(data, g, word)) {
                        String name = Data.str(g.get("good_name"));
                        int n = 0;
                        for (Map<String, Object> h : data.list("goods")) {
                            if (onSale(h) && matches(data, h, name)) {
                                n++;
                            }
                        }
                        out.put(name, n);
                    }
                }
            }
            return Reply.ok(out);
        });
        d.on(":get_category_all", r -> Reply.ok(categories(data, "0")));
        d.on(":get_category_children_all", r -> Reply.ok(categories(data, r.str("pid", "parent_id", "category_id"))));
        d.on(":get_category_advertisement", r -> {
            // the banners of a top category: its "ads", each opening a goods
            String cat = r.str("pid", "parent_id", "category_id");
            List<Object> out = new ArrayList<Object>();
            Map<String, Object> c = data.find("categories", "id", cat);
            List<?> ads = c != null && c.get("ads") instanceof List ? (List<?>) c.get("ads") : new ArrayList<Object>();
            int i = 1;
            for (Object o : ads) {
                @SuppressWarnings("unchecked")
                Map<String, Object> ad = (Map<String, Object>) o;
                Map<String, Object> g = data.goods(Data.str(ad.get("goods_id")));
                out.add(Reply.map("id", i++, "goods_id", Data.toLong(ad.get("goods_id"), 0), "url_address", Data.str(ad.get("url_address")),
                        "img_url", ad.get("img_url"), "type", Data.toLong(ad.get("type"), 0),
                        "model", g == null ? "" : listItem(data, g, r.sellerId())));
            }
            return Reply.ok(out);
        });
        d.on(":get_goods_infov7", r -> {
            Map<String, Object> g = data.goods(r.str("goods_id", "goodid", "good_id"));
            if (g == null || !onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            return Reply.ok(Reply.map("product", detail(data, g, r.sellerId()),
                    "productDinfo", Reply.map("product", Reply.map(
                            "pIntro", g.get("intro"), "introImage", images(g, "intro_images"),
                            "pImage", images(g, "images"), "videourl", "", "videoid", "", "videourl2", "", "videoid2", ""))));
        });
        d.on(":get_goodseller_infov7", r -> {
            Map<String, Object> g = data.goods(r.str("goodid", "goods_id", "good_id"));
            if (g == null || !onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            boolean favor = isFavourite(data, r.sellerId(), Data.str(g.get("good_id")));
            List<Object> products = new ArrayList<Object>();
            for (Map<String, Object> p : data.products(g)) {
                products.add(product(data, g, p, favor));
            }
            List<Object> spec = new ArrayList<Object>();
            int i = 1;
            for (Object s : g.get("specs") instanceof List ? (List<?>) g.get("specs") : new ArrayList<Object>()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sm = (Map<String, Object>) s;
                spec.add(Reply.map("id", String.valueOf(i++), "name", sm.get("name"), "value", sm.get("value")));
            }
            return Reply.ok(Reply.map("good", Reply.map("img", g.get("img_url")),
                    "goodimg", Data.str(g.get("img_url")),
                    "show", Json.write(Reply.map("spec", spec)),
                    "products", products, "stage", ""));
        });

        // the pick-shopping buy screen: the specs, each combination's price keyed by its values'
        // positions ("12": the first spec's first value, the second's second) and the products
        d.on(":get_goodseller_info", r -> {
            Map<String, Object> g = data.goods(r.str("goodid", "goods_id", "good_id"));
            if (g == null || !onSale(g)) {
                return Reply.fail("0001", "商品不存在或已下架");
            }
            Map<String, Object> v = data.vendor(Data.str(g.get("vendor_id")));
            List<?> specs = g.get("specs") instanceof List ? (List<?>) g.get("specs") : new ArrayList<Object>();
            Map<String, Object> prices = Reply.map();
            List<Object> products = new ArrayList<Object>();
            double min = Double.MAX_VALUE;
            double max = 0;
            for (Map<String, Object> p : data.products(g)) {
                double sell = Data.toDouble(p.get("sell_price"), 0);
                prices.put(Points.key(specs, p), Data.money2(sell));
                min = Math.min(min, sell);
                max = Math.max(max, sell);
                Map<String, Object> m = product(data, g, p, false);
                m.put("sales_service", v == null ? "" : Data.str(v.get("sales_service")));
                m.put("gold_price", "0");
                m.put("virtual_amount", 0.0);
                products.add(m);
            }
            return Reply.ok(Reply.map("good", Reply.map("goodid", Data.str(g.get("good_id")), "goods_no", Data.str(g.get("good_no")),
                    "img", g.get("img_url"), "name", g.get("good_name")),
                    "show", Json.write(Reply.map("spec", specs, "price", prices)), "products", products,
                    "min_cost_price", (int) Math.floor(products.isEmpty() ? 0 : min), "max_cost_price", (int) Math.ceil(max)));
        });

        // ---- favourites ----
        d.on(":get_goods_favor", r -> {
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> favs = data.filter("favourites", "seller_id", r.sellerId());
            List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(favs);
            Collections.sort(sorted, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int p = Long.compare(Data.toLong(b.get("pinned"), 0), Data.toLong(a.get("pinned"), 0));
                    return p != 0 ? p : Long.compare(Data.toLong(b.get("id"), 0), Data.toLong(a.get("id"), 0));
                }
            });
            int page = Math.max(1, r.integer("offset", 1));
            int rows = 20;
            for (int i = (page - 1) * rows; i < sorted.size() && i < page * rows; i++) {
                Map<String, Object> f = sorted.get(i);
                Map<String, Object> g = data.goods(Data.str(f.get("goods_id")));
                if (g == null) {
                    continue;
                }
                Map<String, Object> p = cheapest(data, g);
                out.add(Reply.map("id", Data.toLong(f.get("id"), 0), "goods_id", Data.toLong(g.get("good_id"), 0),
                        "name", g.get("good_name"), "img", g.get("img_url"), "vendor_id", Data.str(g.get("vendor_id")),
                        "is_del", onSale(g) ? 0 : 1, "is_cansale", onSale(g) ? "1" : "0", "is_xg", 0, "xgnum", 0,
                        "store_nums", stock(data, g), "spec_array", specText(p),
                        "cost_price", price(data, g), "rid", p == null ? 0 : Data.toLong(p.get("id"), 0),
                        "pinned", Data.toLong(f.get("pinned"), 0)));
            }
            return Reply.ok(out);
        });
        d.on(":set_goods_myfavor", r -> {
            Map<String, Object> g = goodsOf(data, r.str("products_id", "goods_id", "target"));
            if (g == null) {
                return Reply.fail("0001", "商品不存在");
            }
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (!isFavourite(data, r.sellerId(), Data.str(g.get("good_id")))) {
                data.list("favourites").add(Reply.map("id", data.nextId("favourites", "id", 0), "seller_id", r.sellerId(),
                        "goods_id", Data.str(g.get("good_id")), "pinned", 0, "time", Data.now()));
            }
            return Reply.okMsg("收藏成功", null);
        });
        d.on(":set_goods_favor_cancel", r -> {
            String seller = r.sellerId();
            boolean removed = false;
            if (r.has("favor_id") && r.num("favor_id", 0) != 0) {
                removed = data.list("favourites").removeIf(f -> seller.equals(Data.str(f.get("seller_id")))
                        && Data.str(f.get("id")).equals(r.str("favor_id")));
            } else {
                Map<String, Object> g = goodsOf(data, r.str("target", "products_id", "goods_id"));
                if (g != null) {
                    String gid = Data.str(g.get("good_id"));
                    removed = data.list("favourites").removeIf(f -> seller.equals(Data.str(f.get("seller_id")))
                            && gid.equals(Data.str(f.get("goods_id"))));
                }
            }
            return removed ? Reply.okMsg("已取消收藏", null) : Reply.fail("0001", "未收藏该商品");
        });
        d.on(":set_goods_favor_multicancel", r -> {
            String seller = r.sellerId();
            List<String> ids = new ArrayList<String>();
            for (Object o : r.get("favor_ids") instanceof List ? (List<?>) r.get("favor_ids") : new ArrayList<Object>()) {
                ids.add(Data.str(o));
            }
            data.list("favourites").removeIf(f -> seller.equals(Data.str(f.get("seller_id"))) && ids.contains(Data.str(f.get("id"))));
            return Reply.okMsg("已取消收藏", null);
        });
        Dispatcher.Handler pin = r -> {
            Map<String, Object> f = null;
            for (Map<String, Object> x : data.filter("favourites", "seller_id", r.sellerId())) {
                if (Data.str(x.get("id")).equals(r.str("favor_id"))) {
                    f = x;
                }
            }
            if (f == null) {
                return Reply.fail("0001", "收藏不存在");
            }
            f.put("pinned", "set_goodsfavor_pinned".equals(r.action) ? 1 : 0);
            return Reply.ok(null);
        };
        d.on(":set_goodsfavor_pinned", pin);
        d.on(":set_goodsfavor_pinned_cancel", pin);
    }

    // ---- search ----

    static List<Map<String, Object>> search(Data data, Req r) {
        String brand = r.str("brand_id");
        String brandType = r.str("brand_type_id");
        String vendor = r.str("vendor_id");
        String goodsIds = r.str("goods_id");
        String keyword = r.str("keyword");
        String screen = r.str("screen_id");
        double min = Data.toDouble(r.get("min_price"), -1);
        double max = Data.toDouble(r.get("max_price"), -1);
        boolean scoped = !brand.isEmpty() || !brandType.isEmpty() || !vendor.isEmpty() || !goodsIds.isEmpty();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : data.list("goods")) {
            if (!onSale(g)) {
                continue;
            }
            if (!brand.isEmpty() && !inCategory(data, g, brand) && !brand.equals(Data.str(g.get("brand_id")))) {
                continue;
            }
            if (!brandType.isEmpty() && !inCategory(data, g, brandType) && !brandType.equals(Data.str(g.get("brand_id")))) {
                continue;
            }
            if (!vendor.isEmpty() && !vendor.equals(Data.str(g.get("vendor_id")))) {
                continue;
            }
            if (!goodsIds.isEmpty() && !("," + goodsIds + ",").contains("," + Data.str(g.get("good_id")) + ",")) {
                continue;
            }
            // the keyword is the list title when the list is opened for a category or brand
            if (!scoped && !keyword.isEmpty() && !matches(data, g, keyword)) {
                continue;
            }
            if (!screen.isEmpty()) {
                List<?> labels = g.get("filters") instanceof List ? (List<?>) g.get("filters") : new ArrayList<Object>();
                boolean all = true;
                for (String s : screen.split(",")) {
                    boolean has = false;
                    for (Object l : labels) {
                        has |= s.trim().equals(Data.str(l));
                    }
                    all &= has;
                }
                if (!all) {
                    continue;
                }
            }
            double p = price(data, g);
            if (min >= 0 && p < min || max > 0 && p > max) {
                continue;
            }
            out.add(g);
        }
        final int sort = r.integer("sort", 0);
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                switch (sort) {
                    case 1: // sales, most first
                        return Long.compare(Data.toLong(b.get("sell_num"), 0), Data.toLong(a.get("sell_num"), 0));
                    case 4: // price, low to high
                        return Double.compare(price(data, a), price(data, b));
                    case 3: // price, high to low
                        return Double.compare(price(data, b), price(data, a));
                    case 7: // newest first
                        return Data.str(b.get("create_date")).compareTo(Data.str(a.get("create_date")));
                    case 8: // most visited first
                        return Long.compare(Data.toLong(b.get("click"), 0), Data.toLong(a.get("click"), 0));
                    default:
                        return Long.compare(Data.toLong(a.get("sort"), 0), Data.toLong(b.get("sort"), 0));
                }
            }
        });
        return out;
    }

    static boolean matches(Data data, Map<String, Object> g, String word) {
        String w = word.toLowerCase();
        String text = (Data.str(g.get("good_name")) + " " + Data.str(g.get("title")) + " " + Data.str(g.get("keywords"))).toLowerCase();
        Map<String, Object> c = data.find("categories", "id", g.get("category_id"));
        if (c != null) {
            text += " " + Data.str(c.get("name")).toLowerCase();
        }
        Map<String, Object> b = data.find("brands", "id", g.get("brand_id"));
        if (b != null) {
            text += " " + Data.str(b.get("name")).toLowerCase();
        }
        return text.contains(w);
    }

    static boolean inCategory(Data data, Map<String, Object> g, String cat) {
        String c = Data.str(g.get("category_id"));
        for (int depth = 0; depth < 5 && !c.isEmpty() && !"0".equals(c); depth++) {
            if (c.equals(cat)) {
                return true;
            }
            Map<String, Object> cm = data.find("categories", "id", c);
            c = cm == null ? "" : Data.str(cm.get("parent_id"));
        }
        return false;
    }

    static List<Object> categories(Data data, String parent) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : data.filter("categories", "parent_id", parent.isEmpty() ? "0" : parent)) {
            Map<String, Object> m = Data.copy(c, "ads");
            m.put("category_id", Data.toLong(c.get("id"), 0));
            m.put("logo", c.get("img_url"));
            m.put("Id", Data.str(c.get("id")));
            m.put("title", c.get("name"));
            m.put("img", c.get("img_url"));
            m.put("imgurl", c.get("img_url"));
            out.add(m);
        }
        return out;
    }

    // ---- goods values ----

    static boolean onSale(Map<String, Object> g) {
        return Data.toLong(g.get("is_del"), 0) == 0;
    }

    static Map<String, Object> cheapest(Data data, Map<String, Object> g) {
        Map<String, Object> best = null;
        for (Map<String, Object> p : data.products(g)) {
            if (best == null || Data.toDouble(p.get("sell_price"), 0) < Data.toDouble(best.get("sell_price"), 0)) {
                best = p;
            }
        }
        return best;
    }

    static double price(Data data, Map<String, Object> g) {
        Map<String, Object> p = cheapest(data, g);
        return p == null ? Data.toDouble(g.get("sell_price"), 0) : Data.toDouble(p.get("sell_price"), 0);
    }

    static int stock(Data data, Map<String, Object> g) {
        int n = 0;
        for (Map<String, Object> p : data.products(g)) {
            n += (int) Data.toLong(p.get("store_nums"), 0);
        }
        return n;
    }

    /** The product's spec as the app's spec_array text: [{"name":..,"value":..}]. */
    @SuppressWarnings("unchecked")
    static String specArray(Map<String, Object> p) {
        List<Object> out = new ArrayList<Object>();
        if (p.get("spec") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) p.get("spec")).entrySet()) {
                out.add(Reply.map("name", e.getKey(), "value", Data.str(e.getValue())));
            }
        }
        return Json.write(out);
    }

    @SuppressWarnings("unchecked")
    static String specText(Map<String, Object> p) {
        StringBuilder sb = new StringBuilder();
        if (p != null && p.get("spec") instanceof Map) {
            for (Object v : ((Map<String, Object>) p.get("spec")).values()) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(Data.str(v));
            }
        }
        return sb.toString();
    }

    /** An order line's goods_array as the order screens read it: JSON text with the spec's name and value. */
    @SuppressWarnings("unchecked")
    static String specObject(Map<String, Object> p) {
        String names = p != null && p.get("spec") instanceof Map
                ? String.join(" ", ((Map<String, Object>) p.get("spec")).keySet()) : "";
        return Json.write(Reply.map("name", names, "value", specText(p)));
    }

    static String firstSpecText(Data data, Map<String, Object> g) {
        return specText(cheapest(data, g));
    }

    static List<Object> images(Map<String, Object> g, String key) {
        List<Object> out = new ArrayList<Object>();
        if (g.get(key) instanceof List) {
            out.addAll((List<?>) g.get(key));
        } else if (g.get("img_url") != null && "images".equals(key)) {
            out.add(g.get("img_url"));
        }
        return out;
    }

    /** A goods id, or a product id, to its goods. */
    static Map<String, Object> goodsOf(Data data, String id) {
        Map<String, Object> g = data.goods(id);
        if (g == null) {
            g = data.goodsOfProduct(Data.toLong(id, -1));
        }
        return g;
    }

    static boolean isFavourite(Data data, String seller, String goodId) {
        for (Map<String, Object> f : data.filter("favourites", "seller_id", seller)) {
            if (goodId.equals(Data.str(f.get("goods_id")))) {
                return true;
            }
        }
        return false;
    }

    /** A goods as the lists read it (GoodsEntity). */
    static Map<String, Object> listItem(Data data, Map<String, Object> g) {
        Map<String, Object> p = cheapest(data, g);
        double price = price(data, g);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("good_id", Data.str(g.get("good_id")));
        m.put("good_name", g.get("good_name"));
        m.put("product_name", g.get("good_name"));
        m.put("title", g.get("title"));
        m.put("img_url", g.get("img_url"));
        m.put("sell_price", price);
        m.put("shops_price", price);
        m.put("market_price", Data.toDouble(p == null ? g.get("market_price") : p.get("market_price"), price));
        m.put("store_nums", stock(data, g));
        m.put("sell_num", Data.str(g.get("sell_num")));
        m.put("vendor_id", Data.str(g.get("vendor_id")));
        m.put("product_id", p == null ? 0 : Data.toLong(p.get("id"), 0));
        m.put("is_addcart", 1);
        m.put("is_show", true);
        m.put("is_new", (int) Data.toLong(g.get("is_new"), 0));
        m.put("lable_name", Data.str(g.get("lable_name")));
        m.put("click", Data.str(g.get("click")));
        m.put("good_no", Data.str(g.get("good_no")));
        m.put("pay_type", Reply.list("1"));
        m.put("good_store", String.valueOf(stock(data, g)));
        m.put("sku_nums", data.products(g).size());
        m.put("cash_back", 0.0);
        m.put("is_gold", 0);
        m.put("avg_profits", 0);
        m.put("onseller", false);
        m.put("goods_bid", "");
        m.put("zis_special_price", 0);
        m.put("zbegin_date", "");
        m.put("zend_date", "");
        m.put("is_xg", 0);
        m.put("xg_begindate", "");
        m.put("xg_enddate", "");
        m.put("is_show_price", 0);
        m.put("is_virtual", 0);
        m.put("is_del", 0);
        // a group goods: how many make its group, which its detail's 拼团 price and button show
        Map<String, Object> gg = data.find("groupon_goods", "goods_id", Data.str(g.get("good_id")));
        if (gg != null) {
            m.put("groupon_number", (int) Data.toLong(gg.get("groupon_number"), 2));
        }
        return m;
    }

    /** A goods as the lists read it, on the shelf (onseller) when it is on sale in the asking user's shop. */
    static Map<String, Object> listItem(Data data, Map<String, Object> g, String seller) {
        Map<String, Object> m = listItem(data, g);
        m.put("onseller", MyShop.onShelf(data, seller, g));
        return m;
    }

    /** One product (spec combination) as the spec chooser reads it (ProductEntity). */
    static Map<String, Object> product(Data data, Map<String, Object> g, Map<String, Object> p, boolean favor) {
        Map<String, Object> v = data.vendor(Data.str(g.get("vendor_id")));
        double sell = Data.toDouble(p.get("sell_price"), 0);
        // a goods of a flash-sale session that has not ended shows the session's price (bought at it
        // only once the session has begun)
        Map<String, Object> s = Sales.seckillOf(data, g);
        double cost = s != null ? Data.toDouble(s.get("price"), sell) : sell;
        return Reply.map("id", Data.toLong(p.get("id"), 0), "products_no", Data.str(p.get("products_no")),
                "goods_id", Data.str(g.get("good_id")), "vendor_id", Data.str(g.get("vendor_id")),
                "store_nums", (int) Data.toLong(p.get("store_nums"), 0), "spec_array", specArray(p),
                "sell_price", sell, "shops_price", sell, "cost_price", cost,
                "market_price", Data.toDouble(p.get("market_price"), sell),
                "weight", Data.toDouble(p.get("weight"), 0), "is_del", 0, "xgnum", 0,
                "postage_amount", v == null ? 0.0 : Data.toDouble(v.get("postage"), 0),
                "free_amount", v == null ? 0.0 : Data.toDouble(v.get("free_postage"), 0),
                "postage_desc", Shopping.postageDesc(v),
                "is_favor", favor ? 1 : 0,
                "vendor_name", v == null ? "" : v.get("vendor_name"), "vendor_logo", v == null ? "" : v.get("vendor_logo"),
                "img", p.get("img_url") != null ? p.get("img_url") : g.get("img_url"),
                "groupon_price", grouponPrice(data, g) < 0 ? null : Data.money2(grouponPrice(data, g)));
    }

    /** The group-buy price of a goods (the data file's "groupon_goods"), -1 when it is no group goods. */
    static double grouponPrice(Data data, Map<String, Object> g) {
        Map<String, Object> gg = data.find("groupon_goods", "goods_id", Data.str(g.get("good_id")));
        return gg == null ? -1 : Data.toDouble(gg.get("groupon_price"), 0);
    }

    /** The goods as the detail page reads it (GoodsDetailEntity). */
    static Map<String, Object> detail(Data data, Map<String, Object> g, String seller) {
        Map<String, Object> p = cheapest(data, g);
        Map<String, Object> v = data.vendor(Data.str(g.get("vendor_id")));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("pid", Data.toLong(g.get("good_id"), 0));
        m.put("pName", g.get("good_name"));
        m.put("pLabel", Data.str(g.get("lable_name")));
        m.put("pIntro", g.get("intro"));
        m.put("pImage", images(g, "images"));
        m.put("introImage", images(g, "intro_images"));
        m.put("price", Data.money2(price(data, g)));
        m.put("market_price", Data.money2(Data.toDouble(p == null ? g.get("market_price") : p.get("market_price"), 0)));
        m.put("minPrice", price(data, g));
        m.put("minPrice_product", p == null ? 0 : Data.toLong(p.get("id"), 0));
        m.put("title", g.get("title"));
        m.put("caption", g.get("title"));
        m.put("is_buy", stock(data, g) > 0 ? 1 : 0);
        m.put("p_number", stock(data, g));
        m.put("b_number", Data.toLong(g.get("sell_num"), 0));
        m.put("organid", Data.str(g.get("vendor_id")));
        m.put("organName", v == null ? "" : v.get("vendor_name"));
        m.put("goods_type", 0);
        // a goods of a flash-sale session that has not ended
        m.put("isqg", Sales.seckillOf(data, g) == null ? 0 : 1);
        m.put("is_groupon", grouponPrice(data, g) < 0 ? 0 : 1);
        m.put("is_addcart", 1);
        m.put("isnew", (int) Data.toLong(g.get("is_new"), 0));
        m.put("pay_type", Reply.list("1"));
        m.put("sys_time", ServiceGroups.jsonDate(System.currentTimeMillis()));
        m.put("after_service", Data.str(g.get("after_service")));
        m.put("policy", v == null ? "" : Data.str(v.get("sales_service")));
        if (v != null) {
            m.put("vendor", Reply.list(Reply.map("Id", Data.str(v.get("vendor_id")), "name", v.get("vendor_name"),
                    "logo", v.get("vendor_logo"), "summary", v.get("summary"), "telephone", v.get("telephone"),
                    "sales_service", v.get("sales_service"),
                    "goods_num", String.valueOf(data.filter("goods", "vendor_id", v.get("vendor_id")).size()))));
        }
        m.put("coupon", Coupons.forGoods(data, g, seller));
        if (g.get("reservation") instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> rv = Data.copy((Map<String, Object>) g.get("reservation"));
            rv.put("ReservationCount", String.valueOf(SettingsAndCashier.reservations(data, Data.str(g.get("good_id")))));
            // the app reads these times as JSON dates ("/Date(millis)/")
            for (String k : new String[]{"ReservationStartTime", "ReservationEndTime", "RushbuyStartTime", "RushbuyEndTime"}) {
                rv.put(k, ServiceGroups.jsonDate(ServiceGroups.millis(rv.get(k))));
            }
            m.put("goods_reservation", rv);
        }
        return m;
    }
}
