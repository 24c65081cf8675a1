/*
 * Returns a new Login2RepositoryImpl on each call; nothing is cached.
 */
package com.elvelin.framework.login2.repo;

public class LoginRepositoryProvider {
    public static ILogin2Repository getInstance()  {
        return new Login2RepositoryImpl();
    }
}
