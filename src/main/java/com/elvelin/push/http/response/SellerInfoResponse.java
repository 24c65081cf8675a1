package com.elvelin.push.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.push.http.entity.SellerInfoEntity;

import java.util.List;

/**
 * Chat names and avatars of the sellers asked for.
 */
public class SellerInfoResponse extends BaseResponse {

    public List<SellerInfoEntity> Data;

}
