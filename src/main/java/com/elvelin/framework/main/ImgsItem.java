/*
 * Wraps a Main2PagePart2 as an image-list block. It exposes the whole detail list and passes the
 * divider and last-in-group flags through.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;

import java.util.List;

public class ImgsItem extends Main2PagePart2 implements IImgsItem, InGroupItem {

    public ImgsItem(Main2PagePart2 mainpart2) {
        super();
        this.style_type = mainpart2.style_type;
        this.detail = mainpart2.detail;
        this.noDividor = mainpart2.noDividor;
        this.isLast = mainpart2.isLast;
    }

    @Override
    public List<MainGoodItem> getImgsItem() {
        // Uses the entire detail list, unlike ImgGoodsItem, which reads only the first entry.
        return CommonUtils.copyList(detail);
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
