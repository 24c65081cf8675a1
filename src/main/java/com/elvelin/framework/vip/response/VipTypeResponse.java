package com.elvelin.framework.vip.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.vip.entity.VipType;

import java.io.Serializable;
import java.util.List;

/**
 * get_vip_type_list: the title image, the note (two parts split by "$") and the VIP types.
 */
public class VipTypeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DataEntity Data;

    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String TITLE_IMG;
        public String VIP_NOTE;
        public List<VipType> VIP_TYPE;
    }
}
