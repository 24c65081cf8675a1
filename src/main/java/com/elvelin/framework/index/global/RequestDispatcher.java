/*
 * Collects ReqResInfo records from AppEventHub, shows a toast for each one, and stores each record
 * in a SharedPreferences-backed queue. The records are then uploaded one at a time through
 * ApiRepository.uploadServerException. Each record triggers a dispatch pass 200 ms later, and that
 * pass sends only the head of the queue, guarded by the busy flag and RetryCounter. A success
 * removes the record, while a null or unsuccessful response counts a failure. Every response
 * schedules the next pass, so the loop runs until the queue is empty or retries are blocked.
 */
package com.elvelin.framework.index.global;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.ApiRepository;
import com.selberix.b2bapp.BackgroundExecutor;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;

// 请求调度器
public class RequestDispatcher implements Observer<ReqResInfo> {
    @Override
    public void onChanged(@Nullable ReqResInfo reqResInfo) {
        enqueueFailedRequest(reqResInfo);
    }

    // 该类用来实现持久化存储请求信息
    public static class PersistentQueue {
        /**
         * Used both as the preferences file name and as the single key that holds the queue as a
         * JSON array.
         */
        public static final String prefsName = "h$a";
        public final SharedPreferences prefs;
        public ArrayList<ReqResInfo> requests;

        public PersistentQueue(Context context) {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // 从SharedPreferences中获取之前保存的请求信息，如果不存在则返回一个空的JSON数组"[]"
            String json = this.prefs.getString(prefsName, "[]");
            // 这一行将获取到的JSON字符串转换为ReqResInfo类型的ArrayList对象
            this.requests = GsonUtils.fromJson2(json, new TypeToken<ArrayList<ReqResInfo>>() {
            }.getType());
        }
        // 将requests列表中的所有请求信息保存到SharedPreferences中
        private void save() {
            // The whole list is re-serialized and stored on every enqueue and dequeue.
            this.prefs.edit().putString(prefsName, GsonUtils.toJson2(this.requests)).apply();
        }
        // 将一个ReqResInfo请求信息添加到requests列表中
        private void enqueue(ReqResInfo req) {
            this.requests.add(req);
            this.save();
        }
        // 将一个ReqResInfo请求信息从requests列表中移除
        public void dequeue(ReqResInfo req) {
            // dispatchNext passes the same instance it read from the list, so removal works even
            // if ReqResInfo only has identity equality.
            this.requests.remove(req);
            this.save();
        }
    }

    // 该类用于对重复请求的次数控制
    public static class RetryCounter {
        // 记录失败次数
        int failures;
        // 记录最后一次失败时间
        long lastFailureTime;
        // 判断是否可以进行重试
        public boolean canRetry() {
            // 最大重试次数是3次
            if (failures < 3) return true;
            // 如果当前时间距离上次失败已经超过10秒，则可以进行重试，并且重置失败次数
            if (System.currentTimeMillis() - lastFailureTime > 10000) {
                // Example: three failures block retries; 10001 ms after the third failure this
                // reset lets the next pass through, and three more failures block again.
                failures = 0;
                return true;
            }
            // 否则不能进行重试
            return false;
        }
        // 用于记录失败次数和失败的时间
        public void recordFailure() {
            failures++;
            // 最后失败时间设置为当前系统时间
            lastFailureTime = System.currentTimeMillis();
        }
    }

    private RequestDispatcher(Context context) {
        this.context = context.getApplicationContext();
        this.persistentQueue = new PersistentQueue(this.context);
        this.retryCounter = new RetryCounter();
        // Field initializers, including handler, run before this body, and persistentQueue is set
        // before the registration below. observeForever must be called on the main thread and is
        // never removed, which suits the single instance.
        this.requestClient = ApiRepository.getInstance(this.context, LiveRequester.getInstance());
        // 注册AppEventHub全局消息服务
        AppEventHub.getReqResInfoLiveData().observeForever(this);
    }

    private static RequestDispatcher instance;
    public Context context;
    private PersistentQueue persistentQueue;
    private RetryCounter retryCounter;
    private boolean busy = false;
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
    public boolean getBusy() {
        return busy;
    }
    public final ApiRepository requestClient;

    public static RequestDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher(context);
        }
        return instance;
    }
    /**
     * 专门用于收集 http 请求异常报错
     */
    public void enqueueFailedRequest(@Nullable final ReqResInfo info) {
        // Null events are ignored. The toast, including any first CSV load in matchInterfaceCode,
        // runs on a worker thread, while the enqueue below runs on the caller's thread.
        if (info == null) return;
        BackgroundExecutor.execute(new Runnable() {
          @Override
          public void run() {
            String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
            ToastUtil.showToastDuration("[" + userId + "-" + InterfaceRegistry.matchInterfaceCode(context, info) + "] 服务器异常，请稍候重试", false);
          }
        });
        // 将请求记录到本地：以便延迟发送
        this.persistentQueue.enqueue(info);
        this.scheduleDispatch();
    }

    // 延迟200ms后发送本地记录的http请求异常信息
    public void scheduleDispatch() {
        // Removing pending messages debounces the calls: five failures reported within 200 ms
        // produce one pass, 200 ms after the last one.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 必须是不繁忙的， 并且还有重发次数的才可以继续
            if (!getBusy() && retryCounter.canRetry()) {
                // If blocked, nothing reschedules, so the queue waits until another record arrives
                // and calls scheduleDispatch.
                RequestDispatcher.this.dispatchNext();
            }
        }
    };

    private void dispatchNext() {
        if (this.persistentQueue.requests.size() > 0) {
            // Always the head: a record that fails stays first and is retried before any later
            // one.
            final ReqResInfo info = this.persistentQueue.requests.get(0);
            // Set before the asynchronous upload so that handler passes during the upload do
            // nothing.
            this.setBusy(true);
            // 发送至后台保存
            this.requestClient.uploadServerException(MaisidiApplication.getGlobalData().getUserId().getValue(), info).observeForever(new Observer<BaseResponse>() {
                @Override
                public void onChanged(@Nullable BaseResponse resp) {
                    handleResponse(resp);
                }
                public void handleResponse(@Nullable BaseResponse resp) {
                    // 释放繁忙状态
                    RequestDispatcher.this.setBusy(false);
                    // 如果结果未返回，则需要重试次数+1
                    if (resp == null) RequestDispatcher.this.retryCounter.recordFailure();
                        // 如果是请求失败也需要重试+1
                    else if (!resp.isSuccess()) {
                        RequestDispatcher.this.retryCounter.recordFailure();
                        ToastUtil.showToast(resp.Message);
                    }
                    // 其它情况表示成功，则将之前记录的数据清理掉
                    else {
                        RequestDispatcher.this.persistentQueue.dequeue(info);
                    }
                    // 继续调度下一次发送
                    RequestDispatcher.this.scheduleDispatch();
                }
            });
        }
    }
}
