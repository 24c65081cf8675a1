package stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in for the app: finds the handler of a call by its SOAP method and the action
 * field of its JSON body (goodAction, sellerAction, orderAction, addressAction, ActivityAction,
 * CouponsAction, ActionName ...). Keys are tried from the most to the least specific:
 * "Service.asmx/Method:action", "Method:action", ":action", "Service.asmx/Method", "Method".
 * A call nobody handles gets an error reply (Code "9001").
 */
public class Dispatcher {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Action fields, most common first; any other key ending in "Action" is tried after them. */
    private static final String[] ACTION_KEYS = {
            "sellerAction", "goodAction", "orderAction", "ActivityAction", "ActionName", "addressAction",
            "CouponsAction", "RewardTaskAction", "GoldStampAction", "RealnameAction", "UyouRechargeAction",
            "YngStoreAction", "UploadAction", "AnnualMeetingAction", "InstallmentAction", "AliTransferAction",
            "GoodsFavorAction", "RedCompetitionAction", "LuckyDrawAction", "FAction", "fc_action", "ShareAction",
            "PlayEarnAction", "MainAction", "signAction", "bountyAction", "basicAction", "VirtualAction",
            "GoodsBargainAction", "FundShareAction", "action"
    };

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Data data;

    public Dispatcher(Data data) {
        this.data = data;
        Account.register(this, data);
        Home.register(this, data);
        Goods.register(this, data);
        Shopping.register(this, data);
        Coupons.register(this, data);
        SettingsAndCashier.register(this, data);
        ServiceGroups.register(this, data);
    }

    /** key: "Method", "Method:action", ":action" or "Service.asmx/Method:action". */
    public void on(String key, Handler h) {
        if (handlers.put(key.toLowerCase(), h) != null) {
            Main.log("note: handler for " + key + " registered twice; the later one answers");
        }
    }

    /** The same handler under several actions of one method. */
    public void on(String method, String[] actions, Handler h) {
        for (String a : actions) {
            on(method + ":" + a, h);
        }
    }

    @SuppressWarnings("unchecked")
    public String dispatch(String service, String method, String json) {
        Map<String, Object> body;
        try {
            Object parsed = json == null || json.trim().isEmpty() ? new LinkedHashMap<String, Object>() : Json.parse(json.trim());
            body = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<String, Object>();
            if (parsed instanceof java.util.List) {
                body.put("_list", parsed);
            }
        } catch (RuntimeException e) {
            Main.log(service + "/" + method + " bad JSON: " + json);
            return Json.write(Reply.fail("9002", "请求参数格式错误"));
        }
        String actionKey = null;
        String action = null;
        for (String k : ACTION_KEYS) {
            Object v = body.get(k);
            if (v instanceof String && !((String) v).isEmpty()) {
                actionKey = k;
                action = (String) v;
                break;
            }
        }
        if (action == null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                if (e.getKey().toLowerCase().endsWith("action") && e.getValue() instanceof String) {
                    actionKey = e.getKey();
                    action = (String) e.getValue();
                    break;
                }
            }
        }
        Req r = new Req(service, method, body, actionKey, action);
        Handler h = null;
        String m = method == null ? "" : method.toLowerCase();
        String s = service == null ? "" : service.toLowerCase();
        if (action != null) {
            String a = action.toLowerCase();
            h = handlers.get(s + "/" + m + ":" + a);
            if (h == null) {
                h = handlers.get(m + ":" + a);
            }
            if (h == null) {
                h = handlers.get(":" + a);
            }
        }
        if (h == null) {
            h = handlers.get(s + "/" + m);
        }
        if (h == null) {
            h = handlers.get(m);
        }
        Object answer;
        Map<String, Object> asker;
        synchronized (data) {
            asker = data.user(r.sellerId());
        }
        if (asker != null && Account.deleting(asker) && !"DelAccountApply".equals(method)) {
            // the session of an account whose deletion was applied for is over: the app logs out
            answer = Reply.fail("9999", "[Code9999]该账号已申请注销，请重新登录");
        } else if (h == null) {
            Main.log("UNKNOWN " + r + " body=" + json);
            answer = Reply.fail("9001", "暂不支持该操作（" + (action != null ? action : method) + "）");
        } else {
            try {
                synchronized (data) {
                    answer = h.handle(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = Reply.fail("9003", "服务器处理出错：" + e);
            }
        }
        String out = answer instanceof String ? (String) answer : Json.write(answer);
        Main.log(r + " -> " + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
        return out;
    }
}
