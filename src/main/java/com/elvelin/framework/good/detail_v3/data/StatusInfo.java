/*
 * Holds display state for one item: enabled and selected flags, a label and a count, all set
 * together by the constructor.
 */
package com.elvelin.framework.good.detail_v3.data;

public class StatusInfo {
    public boolean enabled, selected;
    public String label;
    public int count;

    public StatusInfo(boolean enabled, boolean selected, String label, int count) {
        this.enabled = enabled;
        this.selected = selected;
        this.label = label;
        this.count = count;
    }
}
