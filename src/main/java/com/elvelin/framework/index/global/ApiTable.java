package com.elvelin.framework.index.global;

/**
 * Looks a request key up by its display name in InterfaceRegistry.
 */
public class ApiTable {

    /**
     * Null for a name that is not registered.
     */
    public static ReqKey find(String name) {
        return InterfaceRegistry.getService(name);
    }
}
