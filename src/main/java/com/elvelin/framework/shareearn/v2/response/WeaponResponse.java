package com.elvelin.framework.shareearn.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shareearn.v2.response.entity.WeaponEntity;

import java.util.List;

/**
 * One page of share-to-earn goods of a type.
 */
public class WeaponResponse extends BaseResponse {

    public List<WeaponEntity> Data;

}
