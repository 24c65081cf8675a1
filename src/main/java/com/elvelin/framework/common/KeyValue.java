/*
 * Contract for an object that exposes a key of type T paired with a value of type V.
 */
package com.elvelin.framework.common;

public interface KeyValue<T,V> {
    public T getKey();
    public V getValue();
}
