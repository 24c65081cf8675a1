/*
 * Returns the shared user repository, built on first use with the request service from
 * LiveRequester.getInstance().
 */
package com.elvelin.framework.index.repo;

import android.content.Context;

import com.elvelin.framework.index.global.LiveRequester;

public class UserRepoFactory {

    public static IUserRepo getUserRepo(Context context) {
        return UserRepoImpl.getInstance(context, LiveRequester.getInstance());
    }
}
