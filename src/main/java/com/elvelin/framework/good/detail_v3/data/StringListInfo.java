/*
 * Holds a string list with a title and subtitle. The constructor takes the list first, before the
 * two strings.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class StringListInfo {
    public List<String> items;
    public String title;
    public String subtitle;

    public StringListInfo(List<String> items, String title, String subtitle) {
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
    }
}
