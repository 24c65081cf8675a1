package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;

import java.util.List;

/**
 * A vendor's details; the first DATA entry is the vendor asked for.
 */
public class VendorInfoResponse extends BaseResponse {

    public List<VendorInfoEntity> DATA;

}
