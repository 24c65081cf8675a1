package com.elvelin.framework.faceid;

import android.os.AsyncTask;

/**
 * Same flow as InitIDCardTask, but without context or tag. The result reaches the listener on the
 * main thread.
 */
public class InitLivenessTask extends AsyncTask<String, Void, Boolean> {
    /** 监听事件 */
    private OnInitListener listener;

    /**
     * 执行初始化
     * @param  params 任务执行所需的参数
     * @return 是否成功初始化
     */
    protected Boolean runInit(String... params) {
        // Always returns true, so initialization is reported as successful.
        return true;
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
     * 初始化返回监听器
     */
    public interface OnInitListener {
        /**
         * 初始化完成后返回的结果
         * @param result <b>true</b> 初始化成功，<b>false</b> 初始化失败
         */
        void OnInit(Boolean result);
    }
}
