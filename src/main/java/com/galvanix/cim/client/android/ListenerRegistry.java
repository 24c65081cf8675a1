package com.galvanix.cim.client.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that CustomCIMMessageReceiver calls for each stored push message. The list is
 * live: callers add and remove their listeners on it.
 */
public class ListenerRegistry {

    private static final List<OnCIMMessageListener> listeners = new ArrayList<>();

    public static List<OnCIMMessageListener> getListeners() {
        return listeners;
    }
}
