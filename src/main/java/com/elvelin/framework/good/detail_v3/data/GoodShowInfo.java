package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.activity.entity.Topic;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;

/**
 * Holds a goods entity, product id, vendor id, quick-sale part and topic. All five fields are
 * final, so none can be reassigned after construction. It implements Serializable, so serializing
 * it also needs the class of each non-null referenced object to be serializable.
 */
public class GoodShowInfo implements Serializable {
    public final GoodsEntity goodsEntity;
    public final long productId;
    public final String vendorId;
    public final QuickSalePart quickSalePart;
    public final Topic topic;

    public GoodShowInfo(GoodsEntity goodsEntity,
                        long productId,
                        String vendorId,
                        QuickSalePart quickSalePart,
                        Topic topic) {
        this.goodsEntity = goodsEntity;
        this.productId = productId;
        this.vendorId = vendorId;
        this.quickSalePart = quickSalePart;
        this.topic = topic;
    }
}
