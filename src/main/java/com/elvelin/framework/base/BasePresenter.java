package com.elvelin.framework.base;

/**
 * Presenter of an MVP screen: subscribe when the view starts, unsubscribe when it stops.
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
