package stub;

import java.util.Map;

/**
 * Backend stand-in for the app: the outside web APIs the code calls (WeChat sns, QQ graph, Weibo,
 * Megvii FaceID), answered by path with the errors a not-signed-in state gives. Nothing here ever
 * signs anyone in: there is no code or token these APIs would accept.
 */
public final class Outside {

    private Outside() {
    }

    /** The answer for an outside API path, or null when the path is none of them. */
    public static Object handle(String path, Map<String, String> params) {
        if (path.startsWith("/sns/oauth2/access_token") || path.startsWith("/sns/oauth2/refresh_token")) {
            Main.log("WeChat OAuth refused for code " + params.get("code"));
            return Reply.map("errcode", 40029L, "errmsg", "invalid code");
        }
        if (path.startsWith("/sns/userinfo") || path.startsWith("/sns/auth")) {
            return Reply.map("errcode", 40001L, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        if (path.startsWith("/oauth2.0/me") || path.startsWith("/user/get_user_info")) {
            return Reply.map("error", 100016L, "error_description", "access token check failed");
        }
        if (path.startsWith("/2/users/show.json") || path.startsWith("/oauth2/")) {
            return Reply.map("error", "invalid_access_token", "error_code", 21332L, "request", path);
        }
        if (path.startsWith("/faceid/") || path.startsWith("/cardpp/")) {
            return Reply.map("error_message", "AUTHENTICATION_ERROR", "request_id", String.valueOf(System.currentTimeMillis()));
        }
        return null;
    }
}
