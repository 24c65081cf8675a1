/*
 * Base fragment with toasts, a single progress dialog, a startService that works only while
 * attached, and sizing of a status-bar spacer. Each helper first checks for its context, view or
 * host and does nothing when it is missing. onDestroyView closes any open dialog.
 */
package com.elvelin.framework.base;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

/**
 * Fragment 父类：提示、进度对话框与状态栏占位
 */
public class SuperFragment extends Fragment {

    /**
     * At most one dialog is held at a time; the field is null whenever none is held.
     */
    protected ProgressDialog progressDialog;

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void showToast(@StringRes int msgId) {
        ToastUtil.showToast(msgId);
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialog(@StringRes int msgId) {
        // getString needs an attached fragment, so the check comes before the lookup.
        if (getContext() == null) return;
        showProgressDialog(getString(msgId));
    }

    /**
     * 显示进度对话框；已有的对话框先关闭，同时最多显示一个。未附着时不做任何事
     */
    public void showProgressDialog(String msg) {
        if (getContext() == null) return;
        // Closes the previous dialog so its window is not left showing when the reference is
        // replaced.
        hideProgressDialog();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so a later hide does nothing and the next show builds a new dialog.
            progressDialog = null;
        }
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    /**
     * Starts the service through the host activity; does nothing while detached.
     */
    public ComponentName startService(Intent intent) {
        if (getActivity() == null) return null;
        return getActivity().startService(intent);
    }

    /**
     * 把状态栏占位 View（id 为 fill_status_bar）的高度设为状态栏高度
     */
    protected void adapterStausBar() {
        adapterStausBar(R.id.fill_status_bar);
    }

    /**
     * 把给定 id 的占位 View 的高度设为状态栏高度；视图未创建或没有该 View 时不做任何事
     */
    protected void adapterStausBar(@IdRes int id) {
        View root = getView();
        if (root == null) return;
        View fill = root.findViewById(id);
        if (fill == null) return;
        Resources res = getResources();
        // This is the system's status_bar_height dimen; when it is not found the id is 0 and the
        // spacer gets height 0.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        ViewGroup.LayoutParams params = fill.getLayoutParams();
        if (params == null) return;
        params.height = height;
        fill.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        // Closed together with the view, so no dialog stays on screen for a fragment whose view is
        // gone.
        hideProgressDialog();
        super.onDestroyView();
    }
}
