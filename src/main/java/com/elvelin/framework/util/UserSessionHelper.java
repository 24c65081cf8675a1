/*
 * Reads and writes the current user held in the user LiveData of GlobalData. getUser returns that
 * value; while it is still null, getUser builds a fallback user from the euserId and euserName
 * keys in AppPreferences. saveUser replaces the LiveData value, and that change also drives
 * isMobileBoundLiveData.
 */
package com.elvelin.framework.util;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.MaisidiApplication;

/**
 * 当前用户会话：用户信息保存在 GlobalData 的 user 中。
 */
public class UserSessionHelper {

    /**
     * 返回当前用户，从不为 null。尚未取到用户信息时，返回只带本地保存的用户 id 的用户
     * （id 为 0 或 10 时视为未登录）。
     */
    public static UserEntity getUser() {
        UserEntity user = MaisidiApplication.getGlobalData().getUser().getValue();
        if (user != null) {
            return user;
        }
        UserEntity local = new UserEntity();
        // The fallback is built fresh on every call and never stored, so changes made to it are
        // lost.
        String userId = AppPreferences.getInstance().getPreferences().getString("euserId", null);
        local.seller_id = LongParser.parseIntSafe(userId);
        local.mobile = AppPreferences.getInstance().getPreferences().getString("euserName", null);
        return local;
    }

    public static UserEntity getCurrentUser() {
        return getUser();
    }

    public static UserEntity getUserEntity() {
        return getUser();
    }

    public static void saveUser(UserEntity user) {
        MaisidiApplication.getGlobalData().setUser(user);
    }

    /**
     * 当前用户是否已绑定手机号。
     */
    public static LiveData<Boolean> isMobileBoundLiveData() {
        // The mapped LiveData recomputes on each user change while it is observed; a null user or
        // an empty mobile gives false.
        return Transformations.map(MaisidiApplication.getGlobalData().getUser(), new Function<UserEntity, Boolean>() {
            @Override
            public Boolean apply(UserEntity user) {
                return user != null && !StringUtils.isEmpty(user.mobile);
            }
        });
    }
}
