package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in for the app: the state held in memory. It is seeded from the data file (users,
 * shops, categories, goods with specs, coupons, auctions, stores, home modules ...) and changed by
 * the calls (carts, orders, addresses, claimed coupons, favourites, SMS codes).
 */
public class Data {

    public final Map<String, Object> root;
    public final String serverRoot;
    private final Random random = new Random();

    private Data(Map<String, Object> root, String serverRoot) {
        this.root = root;
        this.serverRoot = serverRoot;
    }

    @SuppressWarnings("unchecked")
    public static Data load(String file, String serverRoot) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        // ${now}: the stand-in's clock as it loads (or resets) the data, for times that must stay recent
        text = text.replace("${root}", serverRoot).replace("${now}", now());
        Data data = new Data((Map<String, Object>) Json.parse(text), serverRoot);
        for (Map<String, Object> u : data.list("users")) {
            String pwd = str(u.get("password"));
            u.put("password_md5", pwd.isEmpty() ? "" : md5(pwd));
        }
        return data;
    }

    /** A named list of records, made empty when the file has none. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        Object v = root.get(name);
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            root.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> object(String name) {
        Object v = root.get(name);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            root.put(name, v);
        }
        return (Map<String, Object>) v;
    }

    public Map<String, Object> find(String list, String key, Object value) {
        String want = value == null ? null : str(value);
        for (Map<String, Object> m : list(list)) {
            if (want != null && want.equals(str(m.get(key)))) {
                return m;
            }
        }
        return null;
    }

    public List<Map<String, Object>> filter(String list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String want = str(value);
        for (Map<String, Object> m : list(list)) {
            if (want.equals(str(m.get(key)))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The next id for a list: one more than the largest id there, starting from a base. */
    public long nextId(String list, String key, long base) {
        long max = base;
        for (Map<String, Object> m : list(list)) {
            max = Math.max(max, toLong(m.get(key), 0));
        }
        return max + 1;
    }

    public String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- users ----

    public Map<String, Object> user(String id) {
        return id == null || id.isEmpty() ? null : find("users", "seller_id", id);
    }

    public Map<String, Object> userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    // ---- goods ----

    public Map<String, Object> goods(String goodId) {
        return find("goods", "good_id", goodId);
    }

    /** The product (one spec combination) with this id, with its goods under "_goods". */
    @SuppressWarnings("unchecked")
    public Map<String, Object> product(long productId) {
        for (Map<String, Object> g : list("goods")) {
            Object ps = g.get("products");
            if (ps instanceof List) {
                for (Map<String, Object> p : (List<Map<String, Object>>) ps) {
                    if (toLong(p.get("id"), -1) == productId) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> goodsOfProduct(long productId) {
        for (Map<String, Object> g : list("goods")) {
            Object ps = g.get("products");
            if (ps instanceof List) {
                for (Map<String, Object> p : (List<Map<String, Object>>) ps) {
                    if (toLong(p.get("id"), -1) == productId) {
                        return g;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> products(Map<String, Object> goods) {
        Object ps = goods.get("products");
        return ps instanceof List ? (List<Map<String, Object>>) ps : new ArrayList<Map<String, Object>>();
    }

    public Map<String, Object> vendor(String vendorId) {
        return find("vendors", "vendor_id", vendorId);
    }

    // ---- helpers ----

    public static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static boolean toBool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(str(v)) || "true".equalsIgnoreCase(str(v));
    }

    public static long toLong(Object v, long def) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double toDouble(Object v, double def) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money2(double v) {
        return String.format("%.2f", v);
    }

    /** A shallow copy without the keys that start with "_" or are named. */
    public static Map<String, Object> copy(Map<String, Object> m, String... without) {
        Map<String, Object> c = new LinkedHashMap<String, Object>(m);
        for (String k : without) {
            c.remove(k);
        }
        return c;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
