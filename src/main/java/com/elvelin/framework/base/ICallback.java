package com.elvelin.framework.base;

/**
 * Result of one data-source call: onStart first, then onCall followed by onEnd, onEnd alone, or
 * onError alone.
 */
public interface ICallback<T> {

    void onStart();

    void onCall(T data);

    void onEnd();

    void onError(Throwable t);
}
