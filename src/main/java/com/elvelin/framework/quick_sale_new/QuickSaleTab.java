/*
 * Holds one quick-sale tab's state: the session start in milliseconds, which keys it to a group of
 * items, plus a status label and an ARGB color. Value equality lets a rebuilt tab list compare
 * equal to the previous one when nothing has changed.
 */
package com.elvelin.framework.quick_sale_new;

import com.elvelin.framework.util.StringUtils;

public class QuickSaleTab {
    public long beginTime;
    public String statusText;
    public int statusColor;

    public QuickSaleTab(long beginTime, String statusText, int statusColor) {
        this.beginTime = beginTime;
        this.statusText = statusText;
        this.statusColor = statusColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuickSaleTab that = (QuickSaleTab) o;

        return that.beginTime == beginTime &&
                StringUtils.equalsNullSafe(that.statusText, statusText) &&
                statusColor == that.statusColor;
        }

    @Override
    public int hashCode() {
        // Adds the hash of the start time boxed as a Double, the hash of the label passed through
        // StringUtils.defaultIfEmpty with an empty default, and the raw color value.
        return Double.valueOf(beginTime).hashCode() + StringUtils.defaultIfEmpty(statusText, "").hashCode() + statusColor;
    }
}
