/*
 * Holds a fixed action name and a user identifier for a province list request, set through the
 * constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取省份列表信息
 * */
public class GetCitiesReq implements Serializable {

    // 获取省份列表接口标识
    String YngStoreAction = "get_province_list";
    //用户编号
    String seller_id;

    public GetCitiesReq(String sId) {
        seller_id = sId;
    }
}
