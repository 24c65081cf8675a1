/*
 * Wraps a Main2PagePart2 as an image-plus-goods block. The first detail entry serves as both the
 * lead image and the source of the goods list. The divider flag and the last-in-group flag are
 * passed through unchanged.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.MainPageItemExt;

import java.util.List;

public class ImgGoodsItem extends Main2PagePart2 implements IImgGoodsItem, InGroupItem {

    /**
     * Assigns the source's fields directly, so this item shares the same detail list object rather
     * than holding its own.
     */
    public ImgGoodsItem(Main2PagePart2 mainpart2) {
        super();
        this.style_type = mainpart2.style_type;
        this.detail = mainpart2.detail;
        this.noDividor = mainpart2.noDividor;
        this.isLast = mainpart2.isLast;
    }

    @Override
    public MainGoodItem getImgMainGoodItem() {
        // Null when detail is null or empty; otherwise the first entry.
        return detail != null && detail.size() > 0 ? detail.get(0) : null;
    }

    @Override
    public List<MainGoodItem> getGoods() {
        // Yields null when detail is missing or empty. Otherwise it returns the first entry's
        // goods_detail, passed through CommonUtils.copyList.
        MainPageItemExt mainPageItemExt = detail != null && detail.size() > 0 ? detail.get(0) : null;
        if (mainPageItemExt != null) {
            return CommonUtils.copyList(mainPageItemExt.goods_detail);
        } else {
            return null;
        }
    }

    @Override
    public boolean noDividor() {
        return noDividor;
    }

    @Override
    public boolean isLast() {
        return isLast;
    }
}
