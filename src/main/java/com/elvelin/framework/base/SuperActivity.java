/*
 * Adds a main-thread Handler to the activity base so background work can open or close the
 * progress dialog by message: what 0 shows it, what 1 hides it, and any other value is ignored.
 */
package com.elvelin.framework.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Activity 父类，可以给它添加通用操作；常用的基础方法在 SuperOldActivity 中
 */
@SuppressLint("Registered")
public class SuperActivity extends SuperOldActivity {

    /**
     * 后台任务发往主线程的进度消息：0 显示进度框（obj 为提示文字，可为空），1 关闭进度框
     */
    public Handler superHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Any obj that is not a String, null included, gives the default loading text.
                    if (msg.obj instanceof String) {
                        showProgressDialog((String) msg.obj);
                    } else {
                        showProgressDialog();
                    }
                    break;
                case 1:
                    hideProgressDialog();
                    break;
            }
        }
    };
}
