package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the app: builders for the answer bodies ("Code" "0000" on success, "Message", "Data").
 */
public final class Reply {

    public static final String OK = "0000";

    private Reply() {
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Code", OK);
        m.put("Message", "成功");
        m.put("Data", data);
        return m;
    }

    public static Map<String, Object> okMsg(String message, Object data) {
        Map<String, Object> m = ok(data);
        m.put("Message", message);
        return m;
    }

    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Code", code);
        m.put("Message", message);
        m.put("Data", null);
        return m;
    }

    public static Map<String, Object> fail(String message) {
        return fail("0001", message);
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    public static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }
}
