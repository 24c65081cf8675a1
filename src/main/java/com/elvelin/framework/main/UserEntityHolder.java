/*
 * One-method interface for objects that can return a UserEntity.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

public interface UserEntityHolder {
    UserEntity getUserEntity();
}
