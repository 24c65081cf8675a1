/*
 * Describes one order-list tab: a key plus its displayed name.
 */
package com.elvelin.framework.order_new.list;

public class OrderTab {
    public String key;
    public String name;

    public OrderTab(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
