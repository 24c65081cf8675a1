package com.elvelin.framework.faceid;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask runs runInit on a background thread and reports its result to OnInitListener on the
 * main thread.
 */
public class InitIDCardTask extends AsyncTask<String, Void, Boolean> {
    /** 任务名称 */
    private String tag = this.getClass().getName();
    /** 上下文对象 */
    private Context context;
    /** 监听事件 */
    private OnInitListener listener;

    /**
     * 初始化身份证识别初始化任务类
     * @param context
     */
    public InitIDCardTask(Context context) {
        this.context = context;
    }

    /**
     * 执行初始化
     * @param  params 任务执行所需的参数
     * @return 是否成功初始化
     */
    protected Boolean runInit(String... params) {
        // As written this always returns false, so the listener receives false unless a subclass
        // overrides runInit.
        return false;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return runInit(params);
    }

    /**
     * 通知初始化结果
     * @param result <b>true</b> 初始化成功，<b>false</b> 初始化失败
     */
    protected void notifyInit(Boolean result) {
        // super.onPostExecute is AsyncTask's empty default. The listener call is what delivers the
        // result.
        super.onPostExecute(result);
        if (listener != null) {
            listener.OnInit(result);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyInit(result);
    }

    /**
     * 初始化监听器
     * @param listener 监听器实现接口对象
     */
    public void setOnInitListener(OnInitListener listener) {
        // Set this before execute(). A listener set after the task has finished is never called.
        this.listener = listener;
    }

    /**
     * 初始化返回监听器
     */
    public interface OnInitListener {
        /**
         * 初始化完成后返回的结果
         * @param result <b>true</b> 初始化成功，<b>false</b> 初始化失败
         */
        public void OnInit(Boolean result);
    }
}
