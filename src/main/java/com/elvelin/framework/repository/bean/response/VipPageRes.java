/*
 * Response for the VIP page; Data holds six keyed blocks, one of them a list of VipPagePart2 level
 * records.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VipPageRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {
        public VipPagePart A11;
        public List<VipPagePart2> A12;
        public MainPagePart2 A13;
        public VipPagePart4 A14;
        public VipPagePart3 A15;
        public VipPagePart6 A16;
    }

}
