/*
 * Type codes for bill detail list items, which implementers report through getType.
 */
package com.elvelin.framework.black_diamond.entity;

public interface BillContentDetailItemData {
    int AFTER = 1;
    int BEFORE = -1;
    int CURRENT = 0;

    int getType();
}
