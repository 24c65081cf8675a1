package com.elvelin.framework.base;

/**
 * View of an MVP screen. The presenter registers itself through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    T getPresenter();

    void showMsg(String msg);

    /**
     * @param type the request code of the call that started
     */
    void showLoading(int type);

    /**
     * @param type the request code of the call that ended
     */
    void stopLoading(int type);
}
