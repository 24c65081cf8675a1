/*
 * Returns the shared order repository, building it on first use over the shared LiveRequester
 * instance.
 */
package com.elvelin.framework.order_new;

import com.elvelin.framework.index.global.LiveRequester;

public class OrderRepoProvider {
    public static IOrderRepo getRepo() {
        return OrderRepoImpl.getInstance(LiveRequester.getInstance());
    }
}
