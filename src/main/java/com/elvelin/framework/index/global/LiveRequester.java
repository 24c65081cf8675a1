/*
 * Implements Requester with LiveData results: each method creates a MutableLiveData, returns it at
 * once and fills it later from an AsyncHttpUtils callback or a BackgroundExecutor task. Responses
 * are parsed with GsonUtils.fromJson3, or passed through raw when the requested class is String,
 * except in requestUrlWithBody. Failures deliver null rather than an error, so observers must
 * treat null as failure.
 */
package com.elvelin.framework.index.global;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.selberix.b2bapp.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LiveRequester extends Requester<LiveData> {
    private LiveRequester() {
    }

    private static LiveRequester instance;

    /**
     * Lazy creation without locking; because the constructor is private, this is the only way to
     * get an instance.
     */
    public static LiveRequester getInstance() {
        if (instance == null) {
            instance = new LiveRequester();
        }
        return instance;
    }

    @Override
    public <Response> LiveData<Response> requestApi(ApiRequest request, final Class<Response> responseType) {
        // setValue in the callback below is only allowed on the main thread, so this relies on
        // AsyncHttpUtils calling onResponse there. readAssetFile uses postValue instead because it
        // runs on a worker thread.
        final MutableLiveData<Response> liveData = new MutableLiveData<>();
        AsyncHttpUtils.postXml(
                request.url,
                request.service.params,
                request.service.getKey(),
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String responseString, Throwable throwable) {
                        // Any exception, including a parse failure or a failed cast, is delivered
                        // as null. statusCode and throwable are not checked, so only the body
                        // decides the result.
                        try {
                            // 如果返回的响应类型为字符串，则不用经过本地json转换
                            liveData.setValue(!(String.class.equals(responseType))
                                    ? GsonUtils.fromJson3(responseString, responseType)
                                    : (Response) responseString);
                        } catch (Exception e) {
                            liveData.setValue(null);
                            e.printStackTrace();
                        }
                    }
                });
        return liveData;
    }

    @Override
    public LiveData<String> readAssetFile(Context context, String fileName) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        // 使用子线程读取
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName)));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators, so the lines are joined with no
                        // separator; JSON still parses, but plain text loses its line breaks.
                        stringBuilder.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Posted even after an error, so observers get the text read so far or an empty
                // string, never null.
                result.postValue(stringBuilder.toString());
            }
        });
        return result;
    }

    @Override
    public <Response> LiveData<Response> requestUrl(String url, final Class<Response> responseType) {
        final MutableLiveData<Response> liveData = new MutableLiveData<>();
        AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String s, Throwable throwable) {
                Response r = null;
                try {
                    // A null body stays null. Only JsonSyntaxException is caught here, so other
                    // exceptions from parsing leave the callback.
                    if (s != null) r = String.class.equals(responseType) ? (Response) s : GsonUtils.fromJson3(s, responseType);
                } catch (JsonSyntaxException ignored) {
                }
                liveData.setValue(r);
            }
        });
        return liveData;
    }

    @Override
    public <Response> LiveData<Response> requestUrlWithBody(final String url, String body, final Class<Response> responseType) {
        final MutableLiveData<Response> liveData = new MutableLiveData<>();
        AsyncHttpUtils.postJson(url, body, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                Response r = null;
                try {
                    // There is no String shortcut here: every body goes through fromJson3, even
                    // when responseType is String.
                    if (s != null) r = GsonUtils.fromJson3(s, responseType);
                } catch (JsonSyntaxException ignored) {
                }
                liveData.setValue(r);
            }
        });
        return liveData;
    }
}
