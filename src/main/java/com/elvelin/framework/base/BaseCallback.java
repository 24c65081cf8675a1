package com.elvelin.framework.base;

import java.lang.ref.WeakReference;

/**
 * Callback of a presenter call. It holds its view weakly, so a closed screen is not kept alive by
 * a pending request, and tells the view when the call with id loadingTipId starts and ends.
 * Subclasses handle the parsed reply in onSuccess.
 */
public abstract class BaseCallback<T, V extends BaseView> implements ICallback<T> {

    protected WeakReference<V> viewRef;
    protected int loadingTipId;

    public BaseCallback(V view) {
        this(view, 0);
    }

    public BaseCallback(V view, int loadingTipId) {
        this.viewRef = new WeakReference<V>(view);
        this.loadingTipId = loadingTipId;
    }

    public V getView() {
        return viewRef.get();
    }

    @Override
    public void onStart() {
        V view = viewRef.get();
        if (view != null) {
            view.showLoading(loadingTipId);
        }
    }

    /**
     * The reply is handed on only while the view is still there.
     */
    @Override
    public void onCall(T data) {
        if (viewRef.get() != null) {
            onSuccess(data);
        }
    }

    public abstract void onSuccess(T data);

    @Override
    public void onEnd() {
        V view = viewRef.get();
        if (view != null) {
            view.stopLoading(loadingTipId);
        }
    }

    /**
     * An error ends the call too: the loading tip stops and the error text is shown.
     */
    @Override
    public void onError(Throwable t) {
        V view = viewRef.get();
        if (view != null) {
            view.stopLoading(loadingTipId);
            String msg = t == null ? null : t.getMessage();
            view.showMsg(msg == null || msg.length() == 0 ? "网络连接失败，请稍后重试" : msg);
        }
    }
}
