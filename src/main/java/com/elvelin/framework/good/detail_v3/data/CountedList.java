/*
 * Holds a string list with a separate count. Nothing ties count to the list's size.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class CountedList {
    public List<String> items;
    public int count;

    public CountedList(List<String> items, int count) {
        this.items = items;
        this.count = count;
    }
}
