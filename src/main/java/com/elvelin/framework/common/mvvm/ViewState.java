/*
 * A view state is a status code plus optional data, built through the static factories and
 * delivered through BaseViewModel.
 */
package com.elvelin.framework.common.mvvm;

import android.support.annotation.Nullable;

/**
 * 视图状态 事件类
 */

public class ViewState {
    /**
     * 加载中
     */
    public static final int LOADING = 1;
    /**
     * 操作成功
     */
    public static final int SUCCESS = 2;
    /**
     * 操作错误
     */
    public static final int ERROR = 4;
    /**
     * 状态
     */
    public int status;
    /**
     * 数据，主要为描述信息
     */
    public Object data;

    public ViewState(int status) {
        this.status = status;
    }

    public ViewState(int status, @Nullable Object data) {
        this.status = status;
        this.data = data;
    }

    /**
     * @return 加载中状态事件
     */
    public static ViewState loading() {
        return new ViewState(ViewState.LOADING);
    }
    /**
     * @return 错误事件
     */
    public static ViewState emptyError() {
        // An error whose data is null.
        return ViewState.error(null);
    }

    /**
     * @return 成功事件
     */
    public static ViewState success(int msg) {
        // The int is boxed into an Integer and stored as data, so observers must check its type
        // before casting.
        return new ViewState(ViewState.SUCCESS, msg);
    }

    /**
     * @return 成功事件
     */
    public static ViewState success(String msg) {
        return new ViewState(ViewState.SUCCESS, msg);
    }

    /**
     * @return 错误事件
     */
    public static ViewState error(@Nullable Object msg) {
        return new ViewState(ViewState.ERROR, msg);
    }
}
