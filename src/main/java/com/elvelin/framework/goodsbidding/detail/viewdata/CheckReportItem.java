/*
 * Check-report row that keeps the raw check items and regroups them by checkCategory, first into a
 * SimpleArrayMap and then into one display entity per category. The map orders categories by key
 * hash, not by first appearance, and toReportEntities follows that order.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

import android.support.v4.util.SimpleArrayMap;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsReportDiaplayEntity;

import java.util.ArrayList;
import java.util.List;

public class CheckReportItem implements AutionGoodsDetailViewData{

    public List<AuctionGoodsCheckItemEntity> checkItems;

    public CheckReportItem(List<AuctionGoodsCheckItemEntity> checkItems) {
        this.checkItems = checkItems;
    }


    /**
     * Returns null when checkItems is null, and an empty map for an empty list. Items keep their
     * input order inside each category, and a null checkCategory forms its own group. For example,
     * categories A, B, A give A with the first and third items and B with the second.
     */
    public SimpleArrayMap<String, List<AuctionGoodsCheckItemEntity>> groupByCategory() {
        if (checkItems == null) {
            return null;
        }
        SimpleArrayMap<String, List<AuctionGoodsCheckItemEntity>> map = new SimpleArrayMap<>();
        for (AuctionGoodsCheckItemEntity item : checkItems) {
            List<AuctionGoodsCheckItemEntity> list = map.get(item.checkCategory);
            if (list == null) {
                list = new ArrayList<>();
                map.put(item.checkCategory, list);
            }
            list.add(item);
        }
        return map;
    }


    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Only the same list instance counts as unchanged; changes made inside that list go
        // unseen.
        return newData instanceof CheckReportItem && checkItems == ((CheckReportItem) newData).checkItems;
    }


    /**
     * Passes on null from groupByCategory. Each entity shares its grouped list rather than a copy.
     */
    public List<AuctionGoodsReportDiaplayEntity> toReportEntities() {
        SimpleArrayMap<String, List<AuctionGoodsCheckItemEntity>> map = groupByCategory();
        if (map == null) {
            return null;
        }
        // Presized to the category count, which is the number of entities added below.
        List<AuctionGoodsReportDiaplayEntity> list = new ArrayList<>(map.size());
        for (int i = 0; i < map.size(); i++) {
            list.add(new AuctionGoodsReportDiaplayEntity(map.keyAt(i), map.valueAt(i)));
        }
        return list;
    }


    @Override
    public int getViewType() {
        return TYPE_CHECK_REPORT;
    }
}
