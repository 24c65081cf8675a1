package com.elvelin.framework.base;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/**
 * Implemented by hosts that hand the signed-in user to their fragments.
 */
public interface IUserData {

    UserEntity getUserData();
}
