/*
 * Pairs a tab id with the creator of its fragment and a pinned flag; identity is the tab id alone.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.base.FragmentCreator;

public class FragmentItem {
    public int tabId;
    public FragmentCreator creator;
    public boolean pinned;

    public FragmentItem(int tabId, FragmentCreator creator) {
        this(tabId, creator, false);
    }

    public FragmentItem(int tabId, FragmentCreator creator, boolean pinned) {
        this.tabId = tabId;
        this.creator = creator;
        this.pinned = pinned;
    }

    /**
     * Items with the same tab but a different creator or pinned flag are equal, so list lookups
     * such as indexOf or remove match by tab.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FragmentItem) {
            FragmentItem other = (FragmentItem) obj;
            return this.tabId == other.tabId;
        }
        return false;
    }

    /**
     * Matches equals, which compares only tabId.
     */
    @Override
    public int hashCode() {
        return this.tabId;
    }
}
