/*
 * Serializable pairing of a numeric item type with a goods detail entity.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;

public class AuctionGoodsDetailDisplayModel implements Serializable {

    public int itemType;
    public AuctionGoodsDetailEntity detailEntity;

}
