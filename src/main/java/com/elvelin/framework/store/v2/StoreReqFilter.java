/*
 * Decides whether a store request carries no product filter: a null request counts as empty, and
 * so does one whose goodsid and products_id are each either empty or "0". Both overloads apply the
 * same test, one to NearStoreReq and one to StoreDetailReq.
 */
package com.elvelin.framework.store.v2;

import android.text.TextUtils;

import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.store.v2.req.StoreDetailReq;

/**
 * 请求条件模型 -- 过滤工具
 */
public class StoreReqFilter {

    /**
     * 判断空请求条件
     */
    public static boolean isEmptyFilter(NearStoreReq nsr) {
        if(nsr == null) {
            return true;
        }

        // Both ids must be blank or "0", so a real value in either one makes the filter non-empty.
        return (TextUtils.isEmpty(nsr.goodsid) || TextUtils.equals(nsr.goodsid, "0"))
                && (TextUtils.isEmpty(nsr.products_id) || TextUtils.equals(nsr.products_id, "0"));
    }

    /**
     * 判断空请求条件
     */
    public static boolean isEmptyFilter(StoreDetailReq sdr) {
        if(sdr == null) {
            return true;
        }

        return (TextUtils.isEmpty(sdr.goodsid) || TextUtils.equals(sdr.goodsid, "0"))
                && (TextUtils.isEmpty(sdr.products_id) || TextUtils.equals(sdr.products_id, "0"));
    }

}
