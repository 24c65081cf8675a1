/*
 * Wraps one flash-sale block for the list and turns its session data into a FlashSaleInfo.
 * buildSaleInfo picks the active session from saleDetail.detail, asks findNextPart for the session
 * after it, and derives the countdown times and a server-minus-local clock offset from the first
 * goods entry of the sessions involved. Both methods read the same saleDetail list, so that list
 * must not change between them.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.Main2PagePart3;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DateUtils;

import java.util.List;

public class FlashSaleItem implements AdapterItem {

    public List<MainPageItem> items;
    public Main2PagePart3 saleDetail;

    public FlashSaleItem(List<MainPageItem> items, Main2PagePart3 saleDetail) {
        this.items = items;
        this.saleDetail = saleDetail;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_FLASH_SALE;
    }

    /**
     * Returns null when saleDetail or its detail list is null or empty; otherwise it builds an
     * info from some session, falling back to the first one.
     */
    public FlashSaleInfo buildSaleInfo() {
        Main2PagePart activePart = null;
        if (saleDetail != null && saleDetail.detail != null && saleDetail.detail.size() > 0) {
            //latest session that has started or starts within ten minutes (server time)
            long now = System.currentTimeMillis();
            int availableIndex = -1;
            // Scans from the last session backwards, so the first match is the latest qualifying
            // session.
            for (int i = saleDetail.detail.size() - 1; i >= 0; i--) {
                Main2PagePart part = saleDetail.detail.get(i);
                // Each session's goods_list must be non-empty, or get(0) throws here and again
                // below.
                MainPageItem item = part.goods_list.get(0);
                // The offset sys_time minus local_time is added to the device clock; for example a
                // sys_time 5000 ms ahead of local_time moves now forward by 5000 ms.
                long serverNow = now + ((DateUtils.parseTimestampMillis(item.sys_time) - item.local_time));
                // Ten minutes early: a session beginning at 12:00 qualifies once serverNow passes
                // 11:50, and a non-positive result after the subtraction disqualifies it.
                long beginTime = DateUtils.parseTimestampMillis(item.begin_time) - 10 * 60 * 1000;
                if (beginTime > 0 && serverNow > 0 && serverNow > beginTime) {
                    availableIndex = i;
                    activePart = part;
                    break;
                }
            }
            // Reached when no session qualified, for example when every session starts more than
            // ten minutes from now.
            if (activePart == null || availableIndex == -1) {
                activePart = saleDetail.detail.get(0);
            }
        }

        if (activePart != null) {//has flash sale
            MainPageItem firstItem = activePart.goods_list.get(0);
            // activePart is non-null here, so this returns the following session, or null when
            // activePart is last.
            Main2PagePart nextPart = findNextPart(activePart);
            long beginTime = DateUtils.parseTimestampMillis(firstItem.begin_time);
            long endTime = DateUtils.parseTimestampMillis(firstItem.end_time);
            // Falls back to the active session's end when there is no following session.
            long nextBeginTime = endTime;
            if (nextPart != null) {
                //判断下一个时间是否是第二天，就是说，当前最后一场，还没有第二天的
                MainPageItem nextFirstItem = nextPart.goods_list.get(0);
                nextBeginTime = DateUtils.parseTimestampMillis(nextFirstItem.begin_time);
                // A following session on another calendar day, as judged by DateHelper, is ignored
                // and the end time is kept.
                if (DateHelper.isDifferentDay(beginTime, nextBeginTime)) {
                    nextBeginTime = endTime;
                }
            }

            // Same offset as in the scan, but taken from the active session's first item.
            long local = DateUtils.parseTimestampMillis(firstItem.sys_time) - firstItem.local_time;
            return new FlashSaleInfo(activePart.hour, beginTime, nextBeginTime, endTime, local, activePart.goods_list);
        }
        return null;
    }

    /**
     * Returns the element after part, the first element when part is null, or null when part is
     * last. indexOf relies on Main2PagePart equality; if part is not found it gives -1, so the
     * first element is returned.
     */
    private Main2PagePart findNextPart(Main2PagePart part) {
        Main2PagePart r = null;
        if (part == null) {
            if (saleDetail.detail.size() > 0) {
                return saleDetail.detail.get(0);
            }
            return null;
        }
        int currentIndex = saleDetail.detail.indexOf(part);
        int nextIndex = currentIndex + 1;
        if (nextIndex < saleDetail.detail.size()) {
            r = saleDetail.detail.get(nextIndex);
        }
        return r;
    }

    @Override
    public boolean isRow() {
        return true;
    }

    /**
     * Holds the times as returned by DateUtils.parseTimestampMillis, the server-minus-local
     * offset, and the active session's goods list object itself.
     */
    public static class FlashSaleInfo {
        public String hour;
        public long beginTime;
        public long nextBeginTime;
        public long endTime;
        public long localOffset;
        public List<MainPageItem> goodsList;

        public FlashSaleInfo(String hour, long beginTime, long nextBeginTime, long endTime, long localOffset, List<MainPageItem> goodsList) {
            this.hour = hour;
            this.beginTime = beginTime;
            this.nextBeginTime = nextBeginTime;
            this.endTime = endTime;
            this.localOffset = localOffset;
            this.goodsList = goodsList;
        }
    }
}
