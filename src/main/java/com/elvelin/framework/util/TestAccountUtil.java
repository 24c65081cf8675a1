package com.elvelin.framework.util;

/**
 * 体验账号（游客，用户 id 0 或 10）判断。
 */
public class TestAccountUtil {

    public static boolean isTestUser() {
        return !UserSessionHelper.getUser().hasLogin();
    }
}
