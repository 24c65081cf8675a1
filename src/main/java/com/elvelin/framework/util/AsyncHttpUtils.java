/*
 * Sends HTTP calls through one shared OkHttp client with 60-second timeouts and always answers
 * callers on the main thread through mainHandler. The SOAP path drops an identical request while
 * one is still in flight, using pendingRequests keyed by url, action and body. It also records the
 * server clock offset from the first response's Date header and unwraps the SOAP result. An empty
 * result is reported to AppEventHub, and a "[Code9999]" message turns into a throttled toast and
 * logout instead of a listener call. Plain GET, raw JSON POST and header-only GET run without
 * deduplication. Any transport or body-read failure reaches listeners as HTTP_CLIENT_TIMEOUT with
 * a null body, and any readable response is delivered as HTTP_OK whatever its real status.
 */
package com.elvelin.framework.util;

import android.os.Handler;
import android.text.TextUtils;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.common.Throttler;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.ReqResInfo;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpUtils {

    private static final String LOG_TAG = AsyncHttpUtils.class.getSimpleName();

    /**
     * Synchronized because callers add keys on their own thread while OkHttp callback threads
     * remove them. A key lives from just before enqueue until deliver, whether the call succeeds
     * or fails.
     */
    private static Set<RequestKey> pendingRequests = Collections.synchronizedSet(new HashSet<AsyncHttpUtils.RequestKey>());

    /**
     * Needs the application instance to exist when the class is first loaded.
     */
    private static final Handler mainHandler = new Handler(MaisidiApplication.getInstance().getMainLooper());
    /**
     * One throttler shared by every SOAP response, so the "[Code9999]" logout path always goes
     * through runThrottled on this single instance.
     */
    private static final Throttler delayedRunner = new Throttler(5000);

    // HTTP Date 头始终为英文格式
    private static SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

    private static OkHttpClient httpClient;
    
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * If building or enqueuing the request throws, for example because OkHttp rejects a malformed
     * URL, the exception is printed and the listener is never called.
     */
    public static void get2(String url, final OnResponseListener listener) {
        try {
            doGet(url, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doGet(final String url, final OnResponseListener listener) {
        final long startTime = System.currentTimeMillis();
        Logger.info(LOG_TAG, "GET request(" + startTime + ")(size:" + url.length() + "): " + url);
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it; a read failure is
                    // reported like a network failure.
                    deliver(HttpURLConnection.HTTP_OK, response.body().string(), null);
                } catch (IOException e) {
                    deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
                }
            }

            // Logs the elapsed time measured from startTime, then switches to the main thread
            // before calling the listener.
            private void deliver(final int respCode, final String respBody, final Throwable error) {
                long endTime = System.currentTimeMillis();
                Logger.info(LOG_TAG, "GET response(" + startTime + "~" + endTime + ")[" + (endTime - startTime) + "]: " + respBody);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(respCode, respBody, error);
                    }
                });
            }
        });
    }

    /**
     * As with get2, a synchronous exception is only printed, so the listener gets no answer.
     */
    public static void postXml(String param, String action, String url, final OnResponseListener listener) {
        try {
            doPostXml(param, action, url, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void get(String url, final OnResponseListener listener) {
        get2(url, listener);
    }

    /**
     * request, post, sendRequest and the four-argument postJson all go through postXml and send
     * the same SOAP envelope.
     */
    public static void request(String param, String action, String url, final OnResponseListener listener) {
        postXml(param, action, url, listener);
    }

    public static void post(String param, String action, String url, final OnResponseListener listener) {
        postXml(param, action, url, listener);
    }

    public static void sendRequest(String param, String action, String url, final OnResponseListener listener) {
        postXml(param, action, url, listener);
    }

    /**
     * This overload sends SOAP, not JSON; the raw JSON body is sent by postJson(url, param,
     * listener).
     */
    public static void postJson(String param, String action, String url, final OnResponseListener listener) {
        postXml(param, action, url, listener);
    }

    /**
     * SOAP方式请求 响应时不会直接返回soap的结果，而是从其中抽取有关的信息而已
     *
     * @param param
     * @param action
     * @param url
     * @param listener
     */
    private static void doPostXml(final String param, final String action, final String url, final OnResponseListener listener) {

        // 1.构建调用参数
        final RequestKey requestKey = new RequestKey(url, action, param);
        // A second call with the same url, action and param made before the first answer arrives
        // returns here, and its listener is never called.
        if (pendingRequests.contains(requestKey)) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        pendingRequests.add(requestKey);
        Logger.info(LOG_TAG, "request(" + startTime + "): " + url + " " + action);
        Logger.info(LOG_TAG, "request(" + startTime + ")(size:" + param.length() + "): " + param);

        // The param string is wrapped in a SOAP envelope for the given action and posted as UTF-8
        // XML.
        String envelop = SoapUtils.buildSoapEnvelope(param, action);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/xml;charset=utf-8"), envelop);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The check off the main thread avoids posting a task on every response. The
                // repeat check inside the task stops several queued tasks from each overwriting
                // the value. The offset is server time minus local time, so a server five seconds
                // ahead gives +5000 ms. A ParseException leaves serverTime at 0, so a later
                // response tries again.
                if (MaisidiApplication.getGlobalData().serverTime == 0) {
                    // Parsing happens on the main thread, so the shared SimpleDateFormat, which is
                    // not thread-safe, is only ever used from that one thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MaisidiApplication.getGlobalData().serverTime == 0) {
                                try {
                                    MaisidiApplication.getGlobalData().serverTime = httpDateFormat.parse(response.header("Date")).getTime();
                                    MaisidiApplication.getGlobalData().serverTimeOffset = MaisidiApplication.getGlobalData().serverTime - System.currentTimeMillis();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
                    return;
                }
                deliver(HttpURLConnection.HTTP_OK, body, null);
            }

            private void deliver(final int respCode, final String respBodyBody, final Throwable error) {
                // Removed first, so the same request can be sent again as soon as this one has
                // finished, on success and on failure alike.
                pendingRequests.remove(requestKey);
                String buf = null;
                try {
                    // On failure the body is null. If unwrapping throws, buf stays null and the
                    // empty-result report below is sent.
                    buf = SoapUtils.parseSoapResult(respBodyBody, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long endTime = System.currentTimeMillis();
                Logger.info(LOG_TAG, "response(" + startTime + "~" + endTime + ")[" + (endTime - startTime) + "]: " + buf);


                // 解析结果为空时上报请求与响应信息
                if (TextUtils.isEmpty(buf)) {
                    // When the body is empty too, "NOERRORMSG" is reported in its place so the
                    // report always carries text.
                    AppEventHub.postReqResInfo(new ReqResInfo(url, action, param, StringUtils.defaultIfEmpty(respBodyBody, "NOERRORMSG")));
                }
                final String resultText = buf;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // "[Code9999]" is 10 characters long, so substring(10) keeps only the
                        // message, e.g. "[Code9999]Session expired" shows "Session expired". In
                        // that case the caller's listener is not called.
                        final BaseResponse res = GsonUtils.fromJson3(resultText, BaseResponse.class);
                        if (res != null && !TextUtils.isEmpty(res.Message) && res.Message.startsWith("[Code9999]")) {
                            delayedRunner.runThrottled(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(res.Message.substring(10));
                                    LogoutManager.logoutAndReset();
                                }
                            });
                        } else {
                            listener.onResponse(respCode, resultText, error);
                        }
                    }
                });

            }
        });

    }

    /**
     * Posts param as-is with a text/json media type. There is no deduplication, SOAP wrapping or
     * Code9999 handling, and the body is delivered unchanged.
     */
    public static void postJson(String url, String param, final OnResponseListener listener) {

        // 1.构建调用参数
        final long startTime = System.currentTimeMillis();
        Logger.info(LOG_TAG, "POST request(" + startTime + ")(size:" + url.length() + "): " + url + " param: " + param);

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/json"), param);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    deliver(HttpURLConnection.HTTP_OK, response.body().string(), null);
                } catch (IOException e) {
                    deliver(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, e);
                }
            }

            private void deliver(final int respCode, final String respBody, final Throwable error) {
                long endTime = System.currentTimeMillis();
                Logger.info(LOG_TAG, "POST response(" + startTime + "~" + endTime + ")[" + (endTime - startTime) + "]: " + respBody);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(respCode, respBody, error);
                    }
                });
            }
        });

    }

    public interface OnHeaderListener {
        void onHeader(Headers headers);
    }

    /**
     * Fetches a URL with GET only for its headers. On failure the listener gets null, and a null
     * listener is ignored.
     */
    public static void getHeaders(final String url, final AsyncHttpUtils.OnHeaderListener listener) {
        final long startTime = System.currentTimeMillis();
        Logger.info(LOG_TAG, url + " request(" + startTime + ")(size:" + url.length() + "): " + url);
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                deliver(response);
                // The body is never read, so closing the response here releases the connection.
                // The Headers object was already taken in deliver and stays readable.
                response.close();
            }

            private void deliver(final Response response) {
                long endTime = System.currentTimeMillis();
                Logger.info(LOG_TAG, url + " response(" + startTime + "~" + endTime + ")[" + (endTime - startTime) + "]: " + (response != null ? response.message() : ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHeader(response != null ? response.headers() : null);
                        }
                    }
                });
            }
        });
    }

    public interface OnResponseListener {

        /**
         * 请求响应时回调
         *
         * @param httpStatus 请求状态码
         * @param text       请求响应的内容
         * @param error      请求失败时的错误信息
         */
        void onResponse(int httpStatus, String text, Throwable error);
    }

    // this key is to distinct the same request
    public static class RequestKey {
        public String url;
        public String method;
        public String body;

        public RequestKey(String url, String method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof RequestKey)) {
                return false;
            }
            RequestKey key = (RequestKey) other;
            // All three fields must match, and null equals null.
            return StringUtils.equalsNullSafe(this.url, key.url)
                    && StringUtils.equalsNullSafe(this.method, key.method)
                    && StringUtils.equalsNullSafe(this.body, key.body);
        }

        /**
         * Hashes the same three fields that equals compares, so equal keys land in the same
         * HashSet bucket of pendingRequests.
         */
        @Override
        public int hashCode() {
            try {
                return Objects.hash(this.url, this.method, this.body);
            } catch (Throwable e) {
            }
            int urlHash = url == null ? 0 : url.hashCode();
            int methodHash = method == null ? 0 : method.hashCode();
            int bodyHash = body == null ? 0 : body.hashCode();
            return urlHash << (methodHash + 16) << (bodyHash + 8);
        }
    }
}
