/*
 * Notice row carrying one text block, reported as TYPE_NOTICE.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

public class NoticeItem implements AutionGoodsDetailViewData {

    public String content;  //其他须知内容

    public NoticeItem(String content) {
        this.content = content;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Never matches, even against identical text.
        return false;
    }

    @Override
    public int getViewType() {
        return TYPE_NOTICE;
    }
}
