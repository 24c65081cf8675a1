/*
 * Keeps a context behind a weak reference so that helpers can show progress, show toasts or start
 * activities without keeping the context alive. Each context-based call reads the reference again.
 * The progress calls do nothing when it has been cleared or is not a SuperOldActivity, and
 * startActivitySafely does nothing when it is cleared.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.util.ToastUtil;

import java.lang.ref.WeakReference;

public class ActivityContextHolder {
    protected WeakReference<Context> contextRef;

    public ActivityContextHolder(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Can return null once the context has been garbage collected, so callers must check.
     */
    public Context getContext() {
        return this.contextRef.get();
    }

    public void showProgress(){
        Context context = getContext();
        if (context instanceof SuperOldActivity) {
            ((SuperOldActivity) context).showProgressDialog();
        }
    }

    public void hideProgress(){
        Context context = getContext();
        if (context instanceof SuperOldActivity) {
            ((SuperOldActivity) context).hideProgressDialog();
        }
    }
    
    public void showToastRes(int res){
        // Toasts go through ToastUtil and do not use the held context, so they still show after
        // that context is gone.
        ToastUtil.showToastRes(res);
    }

    public void showToast(String message){
        ToastUtil.showToast(message);
    }

    public void startActivitySafely(Intent intent){
        Context context = getContext();
        if (context != null){
            context.startActivity(intent);
        }
    }
}
