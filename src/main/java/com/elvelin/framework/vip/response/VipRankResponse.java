/*
 * Maps the rank response into Data, whose two image lists use the nested ImgEntity and whose
 * VIP_RANK entries each carry six RankEntity lists. Every nested type is Serializable, so the
 * whole graph serializes with the response.
 */
package com.elvelin.framework.vip.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.vip.entity.RankEntity;

import java.io.Serializable;
import java.util.List;

/**
 * get_my_vip_info: welfare and privilege images and the three rank lists (all, month, week),
 * each with the seller's own rank.
 */
public class VipRankResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DataEntity Data;

    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<ImgEntity> VIP_WELFARE;
        public List<ImgEntity> VIP_PRIVILEGE;
        /**
         * Index 0 holds ALL_RANK/ALL_MY_RANK, 1 NONTH_RANK/MONTH_MY_RANK, 2 WEEK_RANK/WEEK_MY_RANK.
         */
        public List<RankListEntity> VIP_RANK;
    }

    /**
     * Separate from the bountytask ImgEntity used by WwqEntity; only img_url is kept.
     */
    public static class ImgEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String img_url;
    }

    /**
     * Every entry declares all six lists, so a reader must pick the pair that matches the entry's
     * index in VIP_RANK.
     */
    public static class RankListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<RankEntity> ALL_RANK;
        public List<RankEntity> ALL_MY_RANK;
        public List<RankEntity> NONTH_RANK;
        public List<RankEntity> MONTH_MY_RANK;
        public List<RankEntity> WEEK_RANK;
        public List<RankEntity> WEEK_MY_RANK;
    }
}
