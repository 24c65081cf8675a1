/*
 * Sends one blocking SOAP 1.1 POST and returns the parsed result text. The envelope comes from
 * SoapUtils.buildSoapEnvelope, and the response body goes to SoapUtils.parseSoapResult. All calls
 * share one OkHttpClient with 60-second connect, read and write timeouts. The request and its
 * response are both logged under the start timestamp, which pairs the lines in the log.
 */
package com.elvelin.framework.util;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 SOAP 请求，在后台线程（如 AsyncTask.doInBackground）里调用。
 */
public class SoapClient {

    private static final String LOG_TAG = SoapClient.class.getSimpleName();

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 发送 SOAP 请求并返回从响应中取出的结果文本；网络失败或结果无法取出时返回 null。
     *
     * @param param  JSON 参数
     * @param method SOAP 方法名
     * @param url    服务地址（.asmx）
     */
    public static String requestSoap(String param, String method, String url) {
        long startTime = System.currentTimeMillis();
        Logger.info(LOG_TAG, "request(" + startTime + "): " + url + " " + method);
        Logger.info(LOG_TAG, "request(" + startTime + "): " + param);
        String result = null;
        try {
            String envelope = SoapUtils.buildSoapEnvelope(param, method);
            RequestBody body = RequestBody.create(MediaType.parse("text/xml;charset=utf-8"), envelope);
            Request request = new Request.Builder().url(url).post(body).build();
            // execute blocks. An IO failure, a timeout, or the IllegalArgumentException from
            // parseSoapResult when the result element is missing all land in the catch below and
            // leave result null.
            Response response = httpClient.newCall(request).execute();
            try {
                result = SoapUtils.parseSoapResult(response.body().string(), method);
            } finally {
                // Closing in finally releases the connection even when reading or parsing the body
                // throws.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        // The bracketed number is the elapsed time in milliseconds. It is logged on failure too,
        // with result null.
        Logger.info(LOG_TAG, "response(" + startTime + "~" + endTime + ")[" + (endTime - startTime) + "]: " + result);
        return result;
    }
}
