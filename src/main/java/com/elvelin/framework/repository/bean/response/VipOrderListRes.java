/*
 * Response whose Data is a list of VipOrderEntity records.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VipOrderListRes extends BaseResponse implements Serializable {
    public List<VipOrderEntity> Data;
}
