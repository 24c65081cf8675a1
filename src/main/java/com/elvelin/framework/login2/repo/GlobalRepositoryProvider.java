/*
 * Hands out a new GlobalRepositoryImpl on every call; nothing is cached.
 */
package com.elvelin.framework.login2.repo;

public class GlobalRepositoryProvider {
    public static IGlobalRepository getInstance() {
        return new GlobalRepositoryImpl();
    }
}
