/*
 * Holds a fixed action name and a user identifier for a request on cities that have stores.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取 有门店的城市 信息
 * */
public class GetCitysStoresCountReq implements Serializable {

    //接口名
    String ActionName = "get_store_cityCount";
    //用户编号
    String seller_id;
    public GetCitysStoresCountReq(String sId) {
        seller_id = sId;
    }

}
