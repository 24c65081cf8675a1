/*
 * Response payload for the card screen: the month bills, the debt and quota amounts as strings,
 * and banners that feed the shared banner interface.
 */
package com.elvelin.framework.black_diamond.response;

import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.DataResponse;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;

import java.io.Serializable;
import java.util.List;

/**
 * 我的->黑钻卡
 */
public class BlackDiamondRes extends DataResponse<BlackDiamondRes.Data> {

    public static class Data implements Serializable {
        public List<MonthBillRes> billList;
        public String debtAmount;//应还款
        public String creditQuota;//信用额度
        public String availableQuota;//可用额度
        public List<Banner> Banner;
    }

    /**
     * Adapts a server banner to BannerItem by exposing img_url as the image.
     */
    public static class Banner implements BannerItem, Serializable {
        public String jump_type;
        public String img_url;

        @Override
        public String getImgUrl() {
            return img_url;
        }

        /**
         * Returns null instead of a listener, so this banner supplies no click action; jump_type
         * is not read here.
         */
        @Override
        public View.OnClickListener getOnClickListener(final SuperOldActivity superOldActivity, final MainDelegateView mainDelegateView) {
            return null;
        }

    }
}
