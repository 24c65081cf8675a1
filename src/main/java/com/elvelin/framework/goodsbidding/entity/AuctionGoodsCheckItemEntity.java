/*
 * One inspection result from a goods check, also usable as a banner entry whose image is
 * photoPath.
 */
package com.elvelin.framework.goodsbidding.entity;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;

public class AuctionGoodsCheckItemEntity implements BaseBannerInfo, Serializable {
    public String keystr;
    public String level;
    public String remark;
    public int isColshow;
    public String checkDim;
    public String checkCategory;
    public String photoPath;
    public String checkResult;

    @Override
    public Object getXBannerUrl() {
        return photoPath;
    }

    @Override
    public String getXBannerTitle() {
        // No caption is supplied for banner entries.
        return null;
    }
}
