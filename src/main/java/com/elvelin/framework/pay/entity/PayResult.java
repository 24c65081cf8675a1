/*
 * Splits the raw string on ';' and takes the text inside key={...} for resultStatus, result and
 * memo from each segment; toString rebuilds the same shape from the parsed values.
 */
package com.elvelin.framework.pay.entity;

import android.text.TextUtils;

/**
 * 支付宝 pay() 返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A segment that does not have the key={...} shape gives null.
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        // Cuts at the last '}', so braces inside a value survive; for example, memo={a{b}} gives
        // a{b}.
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
