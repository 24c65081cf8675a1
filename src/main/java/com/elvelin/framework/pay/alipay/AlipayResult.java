/*
 * Reads the map from an authorization call into status and memo, and pulls result_code and
 * auth_code out of the result query string. Any value that is missing stays null in its getter.
 */
package com.elvelin.framework.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权 (authV2) 返回的结果: resultStatus, memo and result, where result is a query string
 * such as success=true&auth_code=xxx&result_code=200.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets drops the double quotes the SDK may put around each value of result.
     */
    public AlipayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Pairs without '=' are skipped, and only the first '=' splits, so a value may contain
        // '='. A repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // Strips one pair of surrounding quotes, e.g. "200" becomes 200; a lone quote stays
            // because the length must be at least 2.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
