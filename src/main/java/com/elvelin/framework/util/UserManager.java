/*
 * Offers the current user through a singleton and through static methods alike. Each accessor
 * delegates to UserSessionHelper.getUser at call time, so nothing is cached here and none of them
 * returns null.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/**
 * 当前用户，取自 UserSessionHelper。
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public static UserEntity getUser() {
        return UserSessionHelper.getUser();
    }

    public static UserEntity getUserEntity() {
        return UserSessionHelper.getUser();
    }

    public static UserEntity getCurrentUser() {
        return UserSessionHelper.getUser();
    }

    public boolean hasLogin() {
        return UserSessionHelper.getUser().hasLogin();
    }
}
