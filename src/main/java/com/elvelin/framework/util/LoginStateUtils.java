/*
 * Every method returns the same negation of hasLogin on the current user from UserSessionHelper;
 * whatever hasLogin decides is the only test.
 */
package com.elvelin.framework.util;

/**
 * 登录状态判断：游客（用户 id 0 或 10）视为未登录。
 */
public class LoginStateUtils {

    public static boolean isNotLogin() {
        return !UserSessionHelper.getUser().hasLogin();
    }

    public static boolean needsLogin() {
        return isNotLogin();
    }

    public static boolean needLogin() {
        return isNotLogin();
    }

    public static boolean isLoggedOut() {
        return isNotLogin();
    }
}
