package stub;

import java.util.Map;

/**
 * Backend stand-in for the app: one call as the server sees it (service file, SOAP method, JSON body).
 */
public class Req {

    public final String service;
    public final String method;
    public final Map<String, Object> body;
    public final String actionKey;
    public final String action;

    public Req(String service, String method, Map<String, Object> body, String actionKey, String action) {
        this.service = service;
        this.method = method;
        this.body = body;
        this.actionKey = actionKey;
        this.action = action;
    }

    public boolean has(String key) {
        Object v = body.get(key);
        return v != null && !String.valueOf(v).isEmpty();
    }

    public Object get(String key) {
        return body.get(key);
    }

    public String str(String key) {
        Object v = body.get(key);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v).trim();
    }

    /** The first non-empty of several keys the app uses for the same value. */
    public String str(String... keys) {
        for (String k : keys) {
            if (has(k)) {
                return str(k);
            }
        }
        return "";
    }

    public long num(String key, long def) {
        return Data.toLong(body.get(key), def);
    }

    public int integer(String key, int def) {
        return (int) Data.toLong(body.get(key), def);
    }

    public String sellerId() {
        return str("seller_id", "sellerId", "SellerId", "sellerid", "user_id", "userId", "userid", "UserId", "seller_Id");
    }

    @Override
    public String toString() {
        return service + "/" + method + (action != null ? " " + actionKey + "=" + action : "");
    }
}
