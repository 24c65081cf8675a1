/*
 * Callbacks for per-line cart actions; onNewCount carries the requested quantity alongside the
 * line.
 */
package com.elvelin.framework.trolley_new;

public interface CartProductListener {
    void onChangeCount(CartProduct cp);

    void onMinus(CartProduct cp);

    void onAdd(CartProduct cp);

    void onNewCount(CartProduct cp,int newCount);

    void onRemove(CartProduct cp);
}
