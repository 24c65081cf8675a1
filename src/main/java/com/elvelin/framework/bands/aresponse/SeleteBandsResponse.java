/*
 * Reply body whose Data holds entries of name, imgurl and linkurl strings; the entries are
 * Serializable, so they can travel in an Intent.
 */
package com.elvelin.framework.bands.aresponse;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * get_service_brand：某类服务的品牌列表。
 */
public class SeleteBandsResponse extends BaseResponse {
    public List<SeleteBandsEntity> Data;

    public static class SeleteBandsEntity implements Serializable {
        public String name;
        public String imgurl;
        public String linkurl;
    }
}
