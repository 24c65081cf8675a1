/*
 * Each call builds a fresh mutable map holding only userId, taken as the current user's seller_id
 * from UserSessionHelper.
 */
package com.elvelin.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件的公共参数（当前用户 id）。
 */
public class RequestParams {

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserSessionHelper.getUser().getSeller_id());
        return params;
    }
}
