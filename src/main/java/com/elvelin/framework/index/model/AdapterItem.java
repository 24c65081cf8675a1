/*
 * Contract for list entries: each reports a view type code and a row flag.
 */
package com.elvelin.framework.index.model;

public interface AdapterItem {
    int getType();

    boolean isRow();
}
