/*
 * Holds a goods item's spec data: a nested image holder, display strings and the product variants.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

/**
 *  "good": {
 "img": "content/images/homepage/icons/11.png"
 },
 "goodimg": [],
 "show": [],
 "products": [],
 */
public class SpecInfoEntity implements Serializable{
    public GoodsEntity good;
    public String goodimg;
    public String show;
    public List<ProductEntity> products;
    public String stage;

    public class GoodsEntity implements Serializable{
        public String img;
    }

    /**
     * True only when products has at least one entry and the first entry's vendor_id equals "23";
     * later entries are not checked.
     */
    public boolean isCardPsw(){
        return products!=null && products.size()>0 && "23".equals(products.get(0).vendor_id);
    }
}
