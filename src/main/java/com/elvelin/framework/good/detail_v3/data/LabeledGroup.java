/*
 * Names a group of IdLabel items. Both fields are public and can be replaced after construction.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class LabeledGroup {

    public LabeledGroup(String name, List<IdLabel> items) {
        this.name = name;
        this.items = items;
    }

    public String name;
    public List<IdLabel> items;
}
