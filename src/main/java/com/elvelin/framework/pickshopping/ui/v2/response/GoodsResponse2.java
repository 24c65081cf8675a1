/*
 * Response whose Data pairs a type string with a list of goods entities, both kept exactly as
 * received.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.io.Serializable;
import java.util.List;

public class GoodsResponse2 extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String type;
        public List<GoodsEntity> data;
    }
}
