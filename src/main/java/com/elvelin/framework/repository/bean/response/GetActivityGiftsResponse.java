/*
 * Response wrapper whose Data field holds a list of GoodsEntity items; it adds no logic of its
 * own.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.io.Serializable;
import java.util.List;

public class GetActivityGiftsResponse extends BaseResponse implements Serializable {

    public List<GoodsEntity> Data;

}
