/*
 * Group placement flags: whether an item omits its divider and whether it ends its group.
 */
package com.elvelin.framework.main;

public interface InGroupItem {

    boolean noDividor();

    boolean isLast();
}
