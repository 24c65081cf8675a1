/*
 * Contract for a block with one lead image item and a list of goods items.
 */
package com.elvelin.framework.main;

import java.util.List;

public interface IImgGoodsItem {

    MainGoodItem getImgMainGoodItem();

    List<MainGoodItem> getGoods();
}
