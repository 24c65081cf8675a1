package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

/**
 * Wraps a list of BottomButton entries. The constructor stores the list as given.
 */
public class EntryBundle {
    public List<BottomButton> entries;

    public EntryBundle(List<BottomButton> entries) {
        this.entries = entries;
    }
}
