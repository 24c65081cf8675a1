package stub;

import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: diagnostics and usage logs (UploadService UploadAppErrorLog and
 * UploadInterfaceErrorLog, SellerMain seller_set_infologs), kept in memory under "app_logs" and
 * written to the stand-in's log, and the location-to-channel lookup
 * (/salesservice/getsalestype.ashx), which gives the store nearest to the sent position.
 */
public final class Logs {

    private Logs() {
    }

    public static void register(Dispatcher d, final Data data) {
        d.on("UploadAppErrorLog", r -> keep(data, "app_error", "", r.get("data")));
        d.on("UploadInterfaceErrorLog", r -> {
            if (!r.has("seller_id")) {
                return Reply.fail("0001", "缺少用户");
            }
            return keep(data, "interface_error", r.sellerId(), Reply.map("service_name", r.get("service_name"),
                    "method", r.get("method"), "paramInfo", r.get("paramInfo"), "errorInfo", r.get("errorInfo")));
        });
        d.on(":seller_set_infologs", r -> {
            if (data.user(r.sellerId()) == null) {
                return Reply.fail("0001", "用户不存在");
            }
            return keep(data, "info", r.sellerId(), r.get("content"));
        });
        d.on("getsalestype.ashx/", r -> {
            double lat = Data.toDouble(r.get("lat"), Double.NaN);
            double lng = Data.toDouble(r.get("lng"), Double.NaN);
            Map<String, Object> store = null;
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                store = Stores.nearest(data, lat, lng);
            } else if (r.has("city")) {
                for (Map<String, Object> s : data.list("stores")) {
                    if (store == null && r.str("city").equals(Stores.cityName(data, s))) {
                        store = s;
                    }
                }
            }
            if (store == null) {
                return Reply.fail("0001", "当前位置附近没有门店");
            }
            return Reply.ok(Reply.map("shop_code", Data.str(store.get("id")), "type", r.str("shopType"),
                    "city", Data.str(store.get("city")), "shopcity", Stores.cityName(data, store),
                    "shopsellerid", Data.str(store.get("seller_id")), "showedSwitchPrompt", false));
        });
    }

    private static Object keep(Data data, String kind, String seller, Object entries) {
        int n = entries instanceof List ? ((List<?>) entries).size() : entries == null ? 0 : 1;
        if (n == 0) {
            return Reply.fail("0001", "没有日志");
        }
        data.list("app_logs").add(Reply.map("kind", kind, "seller_id", seller, "time", Data.now(), "entries", entries));
        Main.log("log upload (" + kind + ", seller " + seller + "): " + Json.write(entries));
        return Reply.okMsg("已上传 " + n + " 条", null);
    }
}
