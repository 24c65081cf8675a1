package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: offline stores (StoreService StoreMain, field YngStoreAction).
 * Stores come from the data file's "stores"; their shop_code is the store id. Covers the filter
 * dictionary (get_Dic_Data: a choice's name as Key, the id the list is asked by as Value), the
 * store list by distance or weight with the stock of a goods (get_nearby_store), keyword search
 * (get_KeyWord_Search: the name shown as key, the city or shop code as value), a store's detail
 * (get_store_info), choosing the user's current store (set_currentshop) and the store's assistants
 * (get_AERCardInfor_list, from "store_staff"); a store's prices of products (get_Price); the city
 * picker's provinces and cities (get_province_list).
 */
public final class Stores {

    private Stores() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on(":get_Dic_Data", r -> {
            List<Object> areas = new ArrayList<Object>();
            List<String> cities = new ArrayList<String>();
            for (Map<String, Object> s : data.list("stores")) {
                String city = Stores.cityName(data, s);
                if (!cities.contains(city)) {
                    cities.add(city);
                }
            }
            for (String city : cities) {
                List<Object> districts = new ArrayList<Object>();
                districts.add(Reply.map("IsAll", true, "Key", "全部", "checked", false, "Value", "0"));
                List<String> seen = new ArrayList<String>();
                for (Map<String, Object> s : data.list("stores")) {
                    String district = Data.str(s.get("district"));
                    if (city.equals(Stores.cityName(data, s)) && !district.isEmpty() && !seen.contains(district)) {
                        seen.add(district);
                        districts.add(Reply.map("IsAll", false, "Key", district, "checked", false, "Value", district));
                    }
                }
                areas.add(Reply.map("Key", city, "checked", false, "selected", city.equals(r.str("area_name")), "Value", districts));
            }
            List<Object> categories = new ArrayList<Object>();
            List<String> seen = new ArrayList<String>();
            for (Map<String, Object> s : data.list("stores")) {
                String c = Data.str(s.get("category"));
                if (!c.isEmpty() && !seen.contains(c)) {
                    seen.add(c);
                    categories.add(Reply.map("Key", c, "checked", false, "selected", false, "Value", c));
                }
            }
            return Reply.ok(Reply.map("Area_Tree", areas, "selectMetro", false, "Business_Category", categories,
                    "Business_Hours", Reply.list(Reply.map("Key", "营业中", "checked", false, "selected", false, "Value", "1")),
                    "Metro_Tree", new ArrayList<Object>()));
        });
        d.on(":get_city_page", r -> {
            // the city page: the cities with stores (hot), then every city by its province
            Map<String, Object> areas = data.object("areas");
            List<Object> provinces = new ArrayList<Object>();
            List<Object> hot = new ArrayList<Object>();
            for (Map.Entry<String, Object> p : areas.entrySet()) {
                if (!p.getKey().endsWith("0000")) {
                    continue;
                }
                List<Object> cities = new ArrayList<Object>();
                for (Map.Entry<String, Object> c : areas.entrySet()) {
                    String code = c.getKey();
                    if (code.startsWith(p.getKey().substring(0, 2)) && code.endsWith("00") && !code.endsWith("0000")) {
                        boolean stores = !data.filter("stores", "city", code).isEmpty();
                        cities.add(Reply.map("city_name", c.getValue(), "city_code", code, "province_name", p.getValue(),
                                "IsHaveStore", stores));
                        if (stores) {
                            hot.add(Reply.map("name", c.getValue()));
                        }
                    }
                }
                provinces.add(Reply.map("province_name", p.getValue(), "city", cities));
            }
            return Reply.ok(Reply.map("browse_city", new ArrayList<Object>(), "hot_city", hot, "city", provinces));
        });
        d.on(":get_province_list", r -> {
            // the city picker: the provinces of the app's region list with their cities, grouped by the
            // initial of the province ("area_initials"), the groups in the order of their letters
            Map<?, ?> regions = Shopping.regionList();
            Map<String, List<Object>> groups = new java.util.TreeMap<String, List<Object>>();
            for (Map.Entry<?, ?> p : regions.isEmpty() ? java.util.Collections.<Map.Entry<?, ?>>emptySet() : ((Map<?, ?>) regions.get("area0")).entrySet()) {
                String code = Data.str(p.getKey());
                List<Object> cities = new ArrayList<Object>();
                for (Object city : (List<?>) ((Map<?, ?>) regions.get("area1")).get(code)) {
                    cities.add(Reply.map("city_name", ((List<?>) city).get(0), "city_code", Data.str(((List<?>) city).get(1)), "province_name", p.getValue()));
                }
                String initial = Data.str(data.object("area_initials").get(code));
                groups.computeIfAbsent(initial, k -> new ArrayList<Object>()).add(
                        Reply.map("province_code", code, "province_name", p.getValue(), "city", cities));
            }
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                list.add(Reply.map("initials", g.getKey(), "province", g.getValue()));
            }
            return Reply.ok(Reply.map("province", list));
        });
        d.on(":get_nearby_store", r -> {
            final double lat = Data.toDouble(r.get("lat"), 0);
            final double lng = Data.toDouble(r.get("lng"), 0);
            String city = r.str("city_Name");
            String area = r.str("trading_Areaid");
            String category = r.str("business_Categoryid");
            boolean openNow = "1".equals(r.str("business_Hoursid"));
            Map<String, Object> u = data.user(r.sellerId());
            String current = u == null ? "" : Data.str(u.get("current_shop"));
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : data.list("stores")) {
                if (!city.isEmpty() && !city.equals(Stores.cityName(data, s)) && !city.equals(Data.str(s.get("city")))) {
                    continue;
                }
                if (!area.isEmpty() && !"0".equals(area) && !area.equals(Data.str(s.get("district")))) {
                    continue;
                }
                if (!category.isEmpty() && !"0".equals(category) && !category.equals(Data.str(s.get("category")))) {
                    continue;
                }
                if (openNow && !open(s)) {
                    continue;
                }
                found.add(s);
            }
            final boolean byDistance = "1".equals(r.str("islately_sort")) && lat != 0;
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    if (byDistance) {
                        return Double.compare(km(a, lat, lng), km(b, lat, lng));
                    }
                    return Long.compare(Data.toLong(b.get("weight"), 0), Data.toLong(a.get("weight"), 0));
                }
            });
            Map<String, Object> goods = Goods.goodsOf(data, r.str("goodsid"));
            List<Object> list = new ArrayList<Object>();
            int sort = 0;
            for (Map<String, Object> s : found) {
                int stock = goods == null ? 0 : Goods.stock(data, goods);
                list.add(Reply.map("Address", s.get("address"), "BusinessCategory", Data.str(s.get("category")),
                        "BusinessHours", hours(s), "Distance", lat == 0 ? "" : String.format("%.1fkm", km(s, lat, lng)),
                        "Lat", Data.str(s.get("lat")), "Lng", Data.str(s.get("lng")), "PrinctpalPhone", s.get("tel"),
                        "Shop_img", Data.str(s.get("img")), "ShopkeeperName", s.get("name"), "cityName", Stores.cityName(data, s),
                        "cityid", Data.str(s.get("city")), "shop_code", Data.str(s.get("id")), "shopkeeperid", Data.str(s.get("seller_id")),
                        "StockState", goods == null ? "" : stock > 0 ? "有货" : "无货", "Stock", stock,
                        "Weight", (int) Data.toLong(s.get("weight"), 0), "IsCurrentShop", current.equals(Data.str(s.get("id"))) ? 1 : 0,
                        "IsKuDong", false, "IsBusinessHours", open(s), "Sort", sort++));
            }
            List<Object> stock = new ArrayList<Object>();
            if (goods != null) {
                List<Object> ps = new ArrayList<Object>();
                for (Map<String, Object> p : data.products(goods)) {
                    int n = (int) Data.toLong(p.get("store_nums"), 0);
                    ps.add(Reply.map("Id", Data.toLong(p.get("id"), 0), "Price", Data.toDouble(p.get("sell_price"), 0),
                            "Stock", n, "StockState", n > 0 ? "有货" : "无货"));
                }
                stock.add(Reply.map("goodsid", Data.toLong(goods.get("good_id"), 0), "productStock", ps));
            }
            return Reply.ok(Reply.map("goodsStock", stock, "SotreList", list));
        });
        d.on(":get_Price", r -> {
            // the store's prices of the products asked for: a store sells at the products' own prices
            if (data.find("stores", "id", r.str("shopkeeperCode")) == null) {
                return Reply.fail("0001", "门店不存在");
            }
            List<Object> prices = new ArrayList<Object>();
            for (String id : r.str("products_id").split(",")) {
                Map<String, Object> p = data.product(Data.toLong(id.trim(), -1));
                if (p != null) {
                    prices.add(Reply.map("product_id", Data.toLong(p.get("id"), 0), "Price", Data.toDouble(p.get("sell_price"), 0)));
                }
            }
            return Reply.ok(prices);
        });
        d.on(":get_KeyWord_Search", r -> {
            String word = r.str("KeyWord");
            List<Object> out = new ArrayList<Object>();
            List<String> cities = new ArrayList<String>();
            for (Map<String, Object> s : data.list("stores")) {
                String city = Stores.cityName(data, s);
                if (!word.isEmpty() && city.contains(word) && !cities.contains(city)) {
                    cities.add(city);
                    out.add(Reply.map("isCity", true, "key", city, "value", Data.str(s.get("city"))));
                }
            }
            for (Map<String, Object> s : data.list("stores")) {
                if (!word.isEmpty() && (Data.str(s.get("name")).contains(word) || Data.str(s.get("address")).contains(word))) {
                    out.add(Reply.map("isCity", false, "key", s.get("name"), "value", Data.str(s.get("id"))));
                }
            }
            return Reply.ok(out);
        });
        d.on(":get_store_info", r -> {
            Map<String, Object> s = data.find("stores", "id", r.str("shop_code"));
            if (s == null) {
                return Reply.fail("0001", "门店不存在");
            }
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> goods = Goods.goodsOf(data, r.str("goodsid"));
            List<Object> imgs = new ArrayList<Object>();
            if (!Data.str(s.get("img")).isEmpty()) {
                imgs.add(Reply.map("img_url", s.get("img"), "imgurl", s.get("img")));
            }
            return Reply.ok(Reply.map("Lat", Data.str(s.get("lat")), "Lng", Data.str(s.get("lng")), "address", s.get("address"),
                    "business_Category", Data.str(s.get("category")), "business_Hours", hours(s), "city_Name", Stores.cityName(data, s),
                    "contact_Number", s.get("tel"), "Stock", goods == null ? 0 : Goods.stock(data, goods), "shop_code", Data.str(s.get("id")),
                    "store_name", s.get("name"), "store_Server", new ArrayList<Object>(), "store_img", imgs,
                    "isCurrentStore", u != null && Data.str(s.get("id")).equals(Data.str(u.get("current_shop"))),
                    "IsBusinessHours", open(s)));
        });
        d.on(":set_currentshop", r -> {
            Map<String, Object> u = data.user(r.sellerId());
            Map<String, Object> s = data.find("stores", "id", r.str("shop_code"));
            if (u == null) {
                return Reply.fail("0001", "请先登录");
            }
            if (s == null) {
                return Reply.fail("0001", "门店不存在");
            }
            u.put("current_shop", Data.str(s.get("id")));
            return Reply.okMsg("已设为当前门店", Reply.map("success", true));
        });
        d.on(":get_AERCardInfor_list", r -> {
            Map<String, Object> s = data.find("stores", "id", r.str("shopcode", "shop_code"));
            if (s == null) {
                return Reply.fail("0001", "门店不存在");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : data.filter("store_staff", "shop_id", s.get("id"))) {
                out.add(Reply.map("name", a.get("name"), "shopAssistant", a.get("title"), "dxseller_id", Data.str(a.get("seller_id")),
                        "headPortraitImage", a.get("img"), "path", "", "minProgramID", "", "minProgramOldID", "",
                        "shop_id", Data.str(s.get("id")), "count", Data.str(a.get("count")), "is_lasttime", false));
            }
            return Reply.ok(out);
        });
    }

    /** The store nearest to a position. */
    static Map<String, Object> nearest(Data data, double lat, double lng) {
        Map<String, Object> best = null;
        for (Map<String, Object> s : data.list("stores")) {
            if (best == null || km(s, lat, lng) < km(best, lat, lng)) {
                best = s;
            }
        }
        return best;
    }

    /** The store's city name, or the name of its city code in "areas". */
    static String cityName(Data data, Map<String, Object> s) {
        return Data.str(s.get("city_name")).isEmpty() ? Shopping.areaName(data, s.get("city")) : Data.str(s.get("city_name"));
    }

    static double km(Map<String, Object> s, double lat, double lng) {
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(Data.toDouble(s.get("lat"), 0));
        double dla = la2 - la1;
        double dlo = Math.toRadians(Data.toDouble(s.get("lng"), 0) - lng);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String hours(Map<String, Object> s) {
        return Data.str(s.get("open")).isEmpty() ? "" : s.get("open") + "-" + s.get("close");
    }

    /** Open when the time of day lies between "open" and "close" (HH:mm); always open when none are given. */
    private static boolean open(Map<String, Object> s) {
        if (Data.str(s.get("open")).isEmpty()) {
            return true;
        }
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        return now.compareTo(Data.str(s.get("open"))) >= 0 && now.compareTo(Data.str(s.get("close"))) < 0;
    }
}
