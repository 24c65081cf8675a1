/*
 * Backs an expandable shopping-cart list. Each group is a TrolleyV2Entity, a vendor's PostageInfo
 * with its cart lines as children, plus two special groups: one with vendor_id "-1", treated as
 * the last group, and a generated activity-gift group with vendor_id "-2". Public mutators change
 * check flags, quantities, gifts or coupons in the shared mData list and then go through
 * onDataChanged. That method recomputes per-vendor gift tiers, then recomputes activity gifts by
 * diffing against the previous pass, notifies the view, and reports expand, scroll, select-all and
 * totals to the TrolleyContentListener. Most methods return early until setList has supplied
 * mData.
 */
package com.elvelin.framework.trolley.content;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.repository.bean.response.GetTrolleyCouponsResponse;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.trolley.content.bean.NonGiftState;
import com.elvelin.framework.trolley.content.bean.TrolleyState;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrolleyContentAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Formats the checked total with two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    TrolleyContentListener trolleyContentListener;
    boolean isInEditMode;
    /**
     * Goods ids that were checked in the previous calculateActivityGiftInfo pass; the next pass
     * subtracts them to find goods that were newly checked.
     */
    List<String> lastCheckedGoodsIds;
    /**
     * Top-tier qualifying activity gifts from the previous pass; the next pass compares against
     * them by gifts_id to find gifts lost or newly earned.
     */
    List<GoodsEntity> lastAllMeetConditionGifts;
    /**
     * Activity gift catalogue supplied by onGotActivityGifts; while it is null, no activity gift
     * can qualify.
     */
    List<GoodsEntity> allActivityGifts;
    /**
     * Groups in display order; replaced by setList and otherwise mutated in place by the methods
     * below.
     */
    private List<TrolleyV2Entity> mData;

    public TrolleyContentAdapter(Context context, TrolleyContentListener trolleyContentListener) {
        this.context = context;
        this.trolleyContentListener = trolleyContentListener;
    }

    /**
     * Redraws every row so that bound views pick up the new edit flag.
     */
    public void setInEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
        notifyDataSetChanged();
    }

    public void toggleCheckAll(boolean checked) {
        if (mData == null)
            return;
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.PostageInfo == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0)
                continue;
            trolleyV2Entity.PostageInfo.checked = checked;
            for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                // Gift lines are forced to checked whatever the flag, so clearing the selection
                // never unchecks a gift.
                productCartInfoEntity.checked = productCartInfoEntity.isGift() || checked;
            }
        }
        // Passes updateAllCheckState=false, so the select-all state is not pushed back to the
        // listener from here.
        onDataChanged(false);
    }

    public void onDataChanged(boolean updateAllCheckState) {
        // With a single flag, that flag is updateAllCheckState; group flags are not recomputed. So
        // onDataChanged(true) refreshes the select-all state, not the per-group flags.
        onDataChanged(false, updateAllCheckState);
    }

    public void onDataChanged(boolean refreshGroupCheckState, boolean updateAllCheckState) {
        onDataChanged(refreshGroupCheckState, updateAllCheckState, true);
    }

    /**
     * The order matters: group flags are fixed first, then per-vendor tiers drop stale vendor
     * gifts, then activity gifts are recomputed before notifyDataSetChanged. Expand and scroll
     * follow the notify so the listener sees the new rows; select-all and totals come last so they
     * read the final check flags.
     */
    public void onDataChanged(boolean refreshGroupCheckState, boolean updateAllCheckState, boolean needToScroll) {
        if (refreshGroupCheckState)
            onUpdateGroupCheckState();
        calculateTrolleyGiftInfo();
        ActivityGiftResult activityGiftResult = calculateActivityGiftInfo();
        notifyDataSetChanged();
        //自动展开活动赠品列表
        if (activityGiftResult.expandRequired) {
            if (trolleyContentListener != null) {
                trolleyContentListener.onUpdateExpandState();
            }
        }
        //滚动到特定位置
        if (needToScroll && activityGiftResult.scrollPosition >= 0) {
            if (trolleyContentListener != null) {
                trolleyContentListener.onScrollToPosition(activityGiftResult.scrollPosition, activityGiftResult.scrollOffset);
            }
        }
        if (updateAllCheckState)
            onUpdateAllCheckedState();
        onCount();
    }

    /**
     * 计算活动赠品数据
     *
     * @return 是否需要展开、需要滚动到的位置（没有则为 -1）及活动赠品数量
     */
    private ActivityGiftResult calculateActivityGiftInfo() {
        // Returns no expand and scroll position -1 when there is no data, so onDataChanged does
        // nothing extra.
        if (mData == null)
            return new ActivityGiftResult(false, -1, 0);
        TrolleyV2Entity tLastEntity = null, giftEntity = null;
        // tPos counts flattened rows (one per normal group header plus one per child), skipping
        // the "-1" and "-2" groups. It becomes the row index where the gift group starts.
        int tPos = 0;
        int count = 0;
        // Maps goods_id to the summed price × number of checked, valid, non-gift lines. One goods
        // id appearing in several vendors adds into one entry.
        ArrayMap<String, BigDecimal> map = new ArrayMap<>();
        for (TrolleyV2Entity tEntity : mData) {
            if (tEntity == null)
                continue;
            // The "-1" and "-2" groups are only remembered. They neither contribute money nor
            // count toward tPos.
            if ("-1".equals(tEntity.PostageInfo.vendor_id)) {
                tLastEntity = tEntity;
                continue;
            } else if ("-2".equals(tEntity.PostageInfo.vendor_id)) {
                giftEntity = tEntity;
                continue;
            }
            tPos++;
            if (tEntity.ProductCartInfo == null)
                continue;
            for (ProductCartInfoEntity information : tEntity.ProductCartInfo) {
                if (information.isValid(tEntity.isFromPlatform()) && !information.isGift() && information.checked) {
                    BigDecimal b = map.get(information.goods_id);
                    if (b == null)
                        b = BigDecimal.ZERO;
                    // Example: price 30 with number 2 gives 60 for that goods_id, and a second
                    // line of the same goods at 10 × 1 makes it 70.
                    map.put(information.goods_id, b.add(new BigDecimal(information.getProductPrice(0, false, tEntity.isFromPlatform())).multiply(new BigDecimal(information.number))));
                }
                tPos++;
            }
        }
        List<GoodsEntity> allMeetConditionGifts = new ArrayList<>();
        int markedIndex = tPos;//赠品部分第一个数据的position
        // count is the number of distinct checked goods ids, not the number of lines.
        count = map.size();//当前有效商品总数
        List<String> checkedGoodsIds = new ArrayList<>(count);
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                checkedGoodsIds.add(map.keyAt(i));
            }
            if (allActivityGifts != null) {
                List<String> tempIds = new ArrayList<>(count);
                for (GoodsEntity gift : allActivityGifts) {
                    if (!gift.isValid())
                        continue;
                    // tempIds is reset for each gift to the checked ids, then narrowed to the
                    // gift's label goods. A gift without labels matches nothing.
                    tempIds.clear();
                    tempIds.addAll(checkedGoodsIds);
                    if (gift.lable_goods_id != null) {
                        List<String> labelIds = new ArrayList<>();
                        for (Long id : gift.lable_goods_id) labelIds.add(String.valueOf(id));
                        tempIds.retainAll(labelIds);
                    } else {
                        tempIds.clear();
                    }
                    if (tempIds.size() > 0) {
                        BigDecimal totalPrice = BigDecimal.ZERO;
                        for (String id : tempIds) {
                            totalPrice = totalPrice.add(map.get(id));
                        }
                        // Only the checked goods that the gift labels are summed. Example: labels
                        // {A,B} with A=60 and B=50 give 110, which meets a meet_amount of 100.
                        if (totalPrice.compareTo(new BigDecimal(gift.meet_amount)) >= 0) {
                            allMeetConditionGifts.add(gift);
                        }
                    }
                }
            }
        }
        //这一步清除达到满赠条件中除最大金额外的赠品列表
        double maxMeetAmount = 0;
        // Only the highest reached meet_amount survives. For example, if gifts at 50 and 100 both
        // qualify, the 50 one is dropped, and several gifts sharing that top amount are all kept.
        for (GoodsEntity gift : allMeetConditionGifts) {
            if (gift.meet_amount > maxMeetAmount)
                maxMeetAmount = gift.meet_amount;
        }
        Iterator<GoodsEntity> allMeetConditionGiftsArrayIt = allMeetConditionGifts.iterator();
        while (allMeetConditionGiftsArrayIt.hasNext()) {
            GoodsEntity gift = allMeetConditionGiftsArrayIt.next();
            if (gift.meet_amount < maxMeetAmount)
                allMeetConditionGiftsArrayIt.remove();
        }

        // Goods checked now but not in the previous pass; only these can trigger newGifts below.
        List<String> newGoodsIds = new ArrayList<>(checkedGoodsIds);
        if (lastCheckedGoodsIds != null)
            newGoodsIds.removeAll(lastCheckedGoodsIds);//去除掉之前已经选中的商品
        //获取新增的满赠赠品列表
        ArrayList<GoodsEntity> newGifts = new ArrayList<>();
        if (newGoodsIds.size() > 0) {
            for (GoodsEntity gift : allMeetConditionGifts) {
                ArrayList<String> temp = new ArrayList<>();
                if (gift.lable_goods_id != null)
                    for (Long id : gift.lable_goods_id) temp.add(String.valueOf(id));
                // A newGift must meet its threshold using the newly checked labelled goods alone.
                // For example, newly checking B=50 does not earn a 100 gift through A=60 that was
                // checked before.
                temp.retainAll(newGoodsIds);
                if (temp.size() > 0) {
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    for (String id : temp) {
                        totalPrice = totalPrice.add(map.get(id));
                    }
                    if (totalPrice.compareTo(new BigDecimal(gift.meet_amount)) >= 0)
                        newGifts.add(gift);
                }
            }
        }
        boolean expandRequired = false;
        boolean gotNewGifts = false;
        // With no checked goods the whole gift group is dropped. remove(null) is harmless when no
        // gift group exists.
        if (count == 0) {
            mData.remove(giftEntity);
        } else {
            // The gifts that qualified last time but are no longer earned are collected, and
            // those are removed from the gift group by gifts_id.
            if (lastAllMeetConditionGifts != null) {
                //找出不再满足金额的赠品商品
                List<GoodsEntity> lostGifts = new ArrayList<>(lastAllMeetConditionGifts);
                // lostGifts begins as last pass's winners, and any that still qualify are struck
                // out by gifts_id, leaving gifts no longer earned.
                for (GoodsEntity gift : allMeetConditionGifts) {
                    Iterator<GoodsEntity> itt = lostGifts.iterator();
                    while (itt.hasNext()) {
                        GoodsEntity t = itt.next();
                        if (gift.gifts_id == t.gifts_id)
                            itt.remove();
                    }
                }
                if (lostGifts.size() > 0) {
                    if (giftEntity != null) {
                        for (GoodsEntity x : lostGifts) {
                            Iterator<ProductCartInfoEntity> itt = giftEntity.ProductCartInfo.iterator();
                            while (itt.hasNext()) {
                                if (itt.next().gifts_id == x.gifts_id) {
                                    itt.remove();
                                }
                            }
                        }
                        // An emptied gift group is removed and giftEntity is nulled, so later
                        // steps recreate it if new gifts appear.
                        if (giftEntity.ProductCartInfo.size() == 0) {
                            mData.remove(giftEntity);
                            giftEntity = null;
                        } else {
                            updateGroupCheckState(giftEntity);
                        }
                    }
                }
            }
            {
                //排除掉之前的赠品，其余的都添加
                List<GoodsEntity> replacement = new ArrayList<>(allMeetConditionGifts);
                // replacement keeps only the current winners that were not winners last pass, so
                // gifts already shown are not added twice.
                if (lastAllMeetConditionGifts != null) {
                    for (GoodsEntity giftTest : lastAllMeetConditionGifts) {
                        Iterator<GoodsEntity> itt = replacement.iterator();
                        while (itt.hasNext()) {
                            GoodsEntity giftIn = itt.next();
                            if (giftIn.gifts_id == giftTest.gifts_id)
                                itt.remove();
                        }
                    }
                }
                if (replacement.size() > 0) {
                    // When a new gift group is created, expandRequired is set so the listener
                    // expands it.
                    if (giftEntity == null) {
                        expandRequired = true;
                        giftEntity = new TrolleyV2Entity();
                        giftEntity.PostageInfo = new PostageInfoEntity();
                        giftEntity.PostageInfo.vendor_id = "-2";
                        giftEntity.PostageInfo.vendor_name = "活动赠品";
                        giftEntity.PostageInfo.vendor_logo = "res:///" + R.drawable.trolley_gift_icon;
                        giftEntity.ProductCartInfo = new ArrayList<>(replacement.size());
                        // The new group is inserted before the last element when a "-1" group was
                        // seen, keeping that group at the end.
                        if (tLastEntity != null)
                            mData.add(mData.size() - 1, giftEntity);
                        else
                            mData.add(giftEntity);
                    }
                    // This runs before the new gifts are added, so it points past the header and
                    // the existing children. Example: tPos 10 with 2 existing gifts gives 13, and
                    // the returned scroll position is 14.
                    markedIndex += (giftEntity.ProductCartInfo.size() + 1);
                    for (GoodsEntity entity : replacement) {
                        giftEntity.ProductCartInfo.add(new ProductCartInfoEntity(entity));
                    }
                    updateGroupCheckState(giftEntity);
                    gotNewGifts = true;
                }
            }
        }
        // A second pass adds newly triggered gifts that are not already in the group by gifts_id,
        // which can happen when replacement found nothing because the gift was already a winner
        // last pass.
        if (count != 0) {
            boolean hasNew = false;
            Iterator<GoodsEntity> iterator = newGifts.iterator();
            while (iterator.hasNext()) {
                GoodsEntity next = iterator.next();
                boolean exists = false;
                if (giftEntity != null) {
                    for (ProductCartInfoEntity x : giftEntity.ProductCartInfo) {
                        if (x.gifts_id == next.gifts_id) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    if (giftEntity == null) {
                        expandRequired = true;
                        giftEntity = new TrolleyV2Entity();
                        giftEntity.PostageInfo = new PostageInfoEntity();
                        giftEntity.PostageInfo.vendor_id = "-2";
                        giftEntity.PostageInfo.vendor_name = "活动赠品";
                        giftEntity.PostageInfo.vendor_logo = "res:///" + R.drawable.trolley_gift_icon;
                        giftEntity.ProductCartInfo = new ArrayList<>(newGifts.size());
                        if (tLastEntity != null)
                            mData.add(mData.size() - 1, giftEntity);
                        else
                            mData.add(giftEntity);
                    }
                    giftEntity.ProductCartInfo.add(new ProductCartInfoEntity(next));
                    // markedIndex is advanced only once, by whichever step first added gifts, so
                    // the scroll target is the first of the newly added rows.
                    if (!gotNewGifts) {
                        markedIndex += (giftEntity.ProductCartInfo.size() + 1);
                        gotNewGifts = true;
                    }
                    hasNew = true;
                }
            }
            if (giftEntity != null && hasNew)
                updateGroupCheckState(giftEntity);
        }
        // These snapshots are saved on every pass with data, even when nothing changed, so each
        // call diffs against the immediately preceding one.
        lastCheckedGoodsIds = checkedGoodsIds;
        lastAllMeetConditionGifts = allMeetConditionGifts;
        // The third value is the gift group's child count (0 without a group); onDataChanged
        // passes it to the listener as the scroll offset.
        return new ActivityGiftResult(expandRequired, gotNewGifts ? (markedIndex + 1) : -1, giftEntity == null ? 0 : giftEntity.ProductCartInfo.size());
    }

    /**
     * Drops null or childless groups and recomputes every remaining group's header flag.
     */
    private void onUpdateGroupCheckState() {
        if (mData == null)
            return;
        Iterator<TrolleyV2Entity> iterator = mData.iterator();
        while (iterator.hasNext()) {
            TrolleyV2Entity trolleyV2Entity = iterator.next();
            if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0) {
                iterator.remove();
                continue;
            }
            updateGroupCheckState(trolleyV2Entity);
        }
    }

    /**
     * A header is checked when every non-gift child is checked. A group holding only gifts is
     * therefore checked.
     */
    private void updateGroupCheckState(TrolleyV2Entity trolleyV2Entity) {
        List<ProductCartInfoEntity> list = trolleyV2Entity.ProductCartInfo;
        boolean isAllChecked = true;
        for (int i = 0; i < list.size(); i++) {
            ProductCartInfoEntity p = list.get(i);
            if (p.isGift())//赠品不算数
                continue;
            if (!p.checked) {
                isAllChecked = false;
                break;
            }
        }
        trolleyV2Entity.PostageInfo.checked = isAllChecked;
    }

    /**
     * Gifts are never included, since only non-gift cart ids are sent for settlement. Returns null
     * when there is no data and an empty list when nothing is checked.
     */
    public List<Long> getCheckedCartsIds() {
        if (mData == null)
            return null;
        List<Long> list = new ArrayList<>();
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0)
                continue;
            for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                if (productCartInfoEntity.checked && !productCartInfoEntity.isGift())//赠品不拿结算了
                    list.add(productCartInfoEntity.Id);
            }
        }
        return list;
    }

    /**
     * Builds new group objects per vendor holding checked, valid lines (gift lines included when
     * checked and valid). The original PostageInfo object is reused, and groups with nothing to
     * buy are omitted.
     */
    public List<TrolleyV2Entity> getItemsToBuy() {
        if (mData == null)
            return null;
        List<TrolleyV2Entity> list = new ArrayList<>();
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0)
                continue;
            List<ProductCartInfoEntity> temp = null;
            for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                if (productCartInfoEntity.checked && productCartInfoEntity.isValid(trolleyV2Entity.isFromPlatform())) {
                    if (temp == null)
                        temp = new ArrayList<>();
                    temp.add(productCartInfoEntity);
                    // Each attached valid gift in a line's gifts_list becomes its own entry,
                    // carrying the parent line's number as quantity.
                    if (productCartInfoEntity.gifts_list != null && productCartInfoEntity.gifts_list.size() > 0) {
                        for (GoodsEntity gift : productCartInfoEntity.gifts_list) {
                            if (gift.isValid()) {
                                temp.add(new ProductCartInfoEntity(gift, productCartInfoEntity.number));
                            }
                        }
                    }
                }
            }
            TrolleyV2Entity t = null;
            if (temp != null) {
                t = new TrolleyV2Entity();
                t.ProductCartInfo = temp;
                t.PostageInfo = trolleyV2Entity.PostageInfo;
            }
            if (t != null)
                list.add(t);
        }
        return list;
    }

    /**
     * Only the first group whose vendor_id matches is touched. All gift lines with exactly that
     * meetAmount are removed, and then the totals and tiers are refreshed.
     */
    public void removeGift(String vendorId, double meetAmount) {
        if (mData == null || mData.size() == 0)
            return;
        for (TrolleyV2Entity tEntity : mData) {
            if (tEntity.PostageInfo.vendor_id.equals(vendorId)) {
                if (tEntity.ProductCartInfo != null && tEntity.ProductCartInfo.size() > 0) {
                    Iterator<ProductCartInfoEntity> itt = tEntity.ProductCartInfo.iterator();
                    while (itt.hasNext()) {
                        ProductCartInfoEntity entity = itt.next();
                        // meetAmount is compared as a double with ==, so the value must be the
                        // same one stored on the gift.
                        if (entity.isGift() && entity.meetAmount == meetAmount) {
                            itt.remove();
                        }
                    }
                }
                break;
            }
        }
        onDataChanged(false);
    }

    /**
     * Swaps in the gift for goodsEntity.meet_amount, keeping the old gift's position, or appends
     * it if no gift at that amount exists. Nothing is added to a group with no children.
     */
    public void replace(String vendorId, GoodsEntity goodsEntity) {
        if (mData == null || mData.size() == 0)
            return;
        for (TrolleyV2Entity tEntity : mData) {
            if (tEntity.PostageInfo.vendor_id.equals(vendorId)) {
                if (tEntity.ProductCartInfo != null && tEntity.ProductCartInfo.size() > 0) {
                    int index = -1;
                    for (int i = 0; i < tEntity.ProductCartInfo.size(); i++) {
                        ProductCartInfoEntity h = tEntity.ProductCartInfo.get(i);
                        if (h.isGift() && h.meetAmount == goodsEntity.meet_amount) {
                            index = i;
                            break;
                        }
                    }
                    ProductCartInfoEntity entity = new ProductCartInfoEntity(goodsEntity);
                    if (index != -1) {
                        tEntity.ProductCartInfo.remove(index);
                        tEntity.ProductCartInfo.add(index, entity);
                    } else
                        tEntity.ProductCartInfo.add(entity);
                    // If no valid non-gift line was checked (as computed by the last tier pass),
                    // choosing a gift checks the whole vendor group, so the gift can count.
                    if (tEntity.PostageInfo.isNoneChecked) {
                        tEntity.PostageInfo.checked = true;
                        for (ProductCartInfoEntity productCartInfoEntity : tEntity.ProductCartInfo) {
                            productCartInfoEntity.checked = true;
                        }
                    }
                }
                break;
            }
        }
        // The true argument here is updateAllCheckState, so the select-all state is refreshed but
        // group flags are not recomputed.
        onDataChanged(true);
    }

    /**
     * Includes the special "-1" and "-2" ids whenever those groups are present; only null or empty
     * ids are skipped.
     */
    public List<String> getVenderIdsList() {
        if (mData == null)
            return null;
        List<String> list = new ArrayList<>();
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.PostageInfo == null)
                continue;
            if (StringUtils.isEmpty(trolleyV2Entity.PostageInfo.vendor_id))
                continue;
            list.add(trolleyV2Entity.PostageInfo.vendor_id);
        }
        return list;
    }

    /**
     * Attaches each vendor's coupon list to every group with the same vendor_id; groups without a
     * match keep their previous coupons.
     */
    public void onGotCoupons(List<GetTrolleyCouponsResponse.VenderCoupons> couponGroup) {
        if (couponGroup == null || mData == null)
            return;
        for (GetTrolleyCouponsResponse.VenderCoupons vc : couponGroup) {
            for (TrolleyV2Entity x : mData) {
                if (vc.vendor_id.equals(x.PostageInfo.vendor_id))
                    x.coupons = vc.coupons;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Snapshots per-vendor selection for setList to restore later: non-gift lines as id, number
     * and checked, gift lines as the entities themselves.
     */
    public List<TrolleyState> getState() {
        if (mData == null)
            return null;
        List<TrolleyState> states = new ArrayList<>();
        for (TrolleyV2Entity x : mData) {
            if (x == null || x.PostageInfo == null || x.ProductCartInfo == null)
                continue;
            if (StringUtils.isEmpty(x.PostageInfo.vendor_id))
                continue;
            TrolleyState s = null;
            for (ProductCartInfoEntity y : x.ProductCartInfo) {
                if (!y.isGift()) {
                    if (s == null)
                        s = new TrolleyState(x.PostageInfo.vendor_id);
                    NonGiftState n = new NonGiftState(y.Id, y.number, y.checked);
                    s.cartStates.add(n);
                } else if (y.isGift()) {
                    if (s == null)
                        s = new TrolleyState(x.PostageInfo.vendor_id);
                    s.giftStates.add(y);
                }
            }
            // A vendor with only gift lines still yields a state, but with its gifts cleared, so
            // gifts are restored only alongside real cart lines.
            if (s != null) {
                if (s.cartStates.size() == 0) {
                    s.giftStates.clear();
                }
                states.add(s);
            }
        }
        return states;
    }

    /**
     * Marks every coupon in every group with a matching content_Id as state 2; several groups can
     * share the coupon.
     */
    public void onGotCoupon(String contentId) {
        if (mData == null)
            return;
        for (TrolleyV2Entity tEntity : mData) {
            for (CouponEntity couponEntity : tEntity.coupons) {
                if (couponEntity.content_Id.equals(contentId)) {
                    couponEntity.state = 2;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns products_id of the first gift at that meetAmount in the first group with that
     * vendor, or 0 when none is found or vendorId is "0".
     */
    public long getSelectedGiftOfTargetAmountAndVender(String vendorId, double meetAmount) {
        if (mData == null || "0".equals(vendorId))//此处，如果 为null，或者vendorId == "0",就会造成找不到赠品了
            return 0;
        for (TrolleyV2Entity tEntity : mData) {
            if (tEntity.PostageInfo.vendor_id.equals(vendorId) && tEntity.ProductCartInfo != null) {
                for (ProductCartInfoEntity productCartInfoEntity : tEntity.ProductCartInfo) {
                    if (productCartInfoEntity.isGift() && productCartInfoEntity.meetAmount == meetAmount) {
                        return productCartInfoEntity.products_id;
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * 更新购物车内的"赠品"数据
     */
    public void updateGiftsState(ArrayMap<String, Map<Double, List<GoodsEntity>>> giftList) {
        // giftList maps vendor_id, then meet amount, to the currently offered gifts. Cart gifts
        // are dropped when their vendor, tier or product is absent, or when they become invalid
        // after taking the offered is_del and store_nums.
        if (giftList == null || mData == null)
            return;
        boolean needUpdate = false;
        for (TrolleyV2Entity tEntity : mData) {
            if (tEntity.ProductCartInfo == null)
                continue;
            Iterator<ProductCartInfoEntity> it = tEntity.ProductCartInfo.iterator();
            Map<Double, List<GoodsEntity>> map = giftList.get(tEntity.PostageInfo.vendor_id);
            while (it.hasNext()) {
                ProductCartInfoEntity cartInfoEntity = it.next();
                if (!cartInfoEntity.isGift())
                    continue;
                if (map == null) {
                    it.remove();
                    needUpdate = true;
                    continue;
                }
                boolean exist = false;
                // The double meetAmount is boxed to look up the tier, so the key must equal the
                // stored amount exactly.
                List<GoodsEntity> list = map.get(cartInfoEntity.meetAmount);
                if (list == null || list.size() == 0) {
                    it.remove();
                    needUpdate = true;
                    continue;
                }
                for (GoodsEntity giftEntity : list) {
                    if (giftEntity.product_id == cartInfoEntity.products_id) {
                        exist = true;
                        //记录上下架状态
                        if ((cartInfoEntity.is_del != giftEntity.is_del
                                ||
                                (cartInfoEntity.getStock(tEntity.isFromPlatform()) != giftEntity.store_nums)))
                            needUpdate = true;
                        cartInfoEntity.is_del = giftEntity.is_del;
                        cartInfoEntity.store_nums = giftEntity.store_nums;
                        // Validity is checked after copying is_del and store_nums, so a gift that
                        // was delisted or ran out of stock is removed here.
                        if (!cartInfoEntity.isValid(tEntity.isFromPlatform())) {
                            it.remove();
                        }
                        break;
                    }
                }
                //购物车内有赠品商品，而赠品商品列表中没有该商品
                if (!exist) {
                    it.remove();
                    needUpdate = true;
                }
            }
        }
        // Refreshes only when a gift was removed or its listing or stock changed.
        if (needUpdate)//需要刷新，赠品的完整性被破坏
            onDataChanged(false);
    }

    /**
     * Applies confirmed quantities by cart id to non-gift lines; gift quantities are left as they
     * are. The refresh then also updates the select-all state.
     */
    public void onUpdateCartNumsSuccess(List<CartNum> list) {
        if (mData == null || list == null || list.size() == 0)
            return;
        LongSparseArray<Integer> tempStorage = new LongSparseArray<>(list.size());
        for (CartNum cartNum : list) {
            tempStorage.put(cartNum.id, cartNum.num);
        }
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null || trolleyV2Entity.ProductCartInfo.size() == 0)
                continue;
            Integer temp;
            for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                temp = tempStorage.get(productCartInfoEntity.Id);
                if (temp == null || productCartInfoEntity.isGift())
                    continue;
                productCartInfoEntity.number = temp;
            }
        }
        onDataChanged(true);
    }

    /**
     * Lists valid non-gift lines whose current price is below original_price, paired with their
     * group.
     */
    public ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>> getDiscountItems() {
        if (mData == null)
            return null;
        ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>> list = new ArrayList<>();
        for (TrolleyV2Entity trolleyV2Entity : mData) {
            if (trolleyV2Entity == null || trolleyV2Entity.ProductCartInfo == null)
                continue;
            for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                if (productCartInfoEntity.isValid(trolleyV2Entity.isFromPlatform()) && !productCartInfoEntity.isGift()
                        && productCartInfoEntity.getProductPrice(0, false, trolleyV2Entity.isFromPlatform()) < productCartInfoEntity.original_price)
                    list.add(new Pair<>(trolleyV2Entity, productCartInfoEntity));
            }
        }
        return list;
    }

    /**
     * Refreshes without scrolling, so loading the catalogue can add or expand gifts but never
     * moves the list.
     */
    public void onGotActivityGifts(List<GoodsEntity> allActivityGifts) {
        this.allActivityGifts = allActivityGifts;
        onDataChanged(false, false, false);
    }

    public int getSize() {
        return getGroupCount();
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.size() > 0 ? mData.get(groupPosition).ProductCartInfo.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData != null ? mData.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData != null ? mData.get(groupPosition).ProductCartInfo.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the view cannot track rows across
        // inserts of the gift group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TrolleyVendorViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trolley_item, parent, false);
            h = new TrolleyVendorViewHolder(context, this, convertView);
            convertView.setTag(h);
        } else {
            h = (TrolleyVendorViewHolder) convertView.getTag();
        }
        h.bind(groupPosition, mData.get(groupPosition));
        return convertView;
    }

    /**
     * Returns a 1-based flat position counting every group header and every child, regardless of
     * which groups are expanded. Example: with 3 children in group 0, the 2nd child of group 1
     * gives 1+3+1+2 = 7.
     */
    public int getPostionOf(ProductCartInfoEntity entity) {
        if (mData == null || entity == null)
            return -1;
        boolean found = false;
        int position = 0;
        for (TrolleyV2Entity x : mData) {
            position++;
            for (ProductCartInfoEntity y : x.ProductCartInfo) {
                position++;
                if (y == entity) {
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        // -1 means the entity is not in mData; the match is by reference, not by equality.
        return found ? position : -1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TrolleyItemViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_trolley_sub_item, parent, false);
            h = new TrolleyItemViewHolder(context, this, convertView);
            convertView.setTag(h);
        } else {
            h = (TrolleyItemViewHolder) convertView.getTag();
        }
        TrolleyV2Entity owner = mData.get(groupPosition);
        h.bind(owner, owner.ProductCartInfo.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * When both the new list and saved states are non-empty, selection is restored from the states
     * before mData is replaced. Otherwise the list is used exactly as given.
     */
    public void setList(List<TrolleyV2Entity> list, List<TrolleyState> states) {
        boolean updateGift = false;
        if (list != null && list.size() > 0 && states != null && states.size() > 0) {
            LongSparseArray<ProductCartInfoEntity> store = new LongSparseArray<>();
            ArrayMap<String, TrolleyV2Entity> storeTrolley = new ArrayMap<>();
            List<Long> checkedCarts = new ArrayList<>();
            for (TrolleyV2Entity x : list) {
                storeTrolley.put(x.PostageInfo.vendor_id, x);
                for (ProductCartInfoEntity y : x.ProductCartInfo) {
                    store.put(y.Id, y);
                    // checkedCarts starts with every new cart id; ids mentioned by any saved state
                    // are removed below, so the leftovers are lines that are new since the
                    // snapshot.
                    checkedCarts.add(y.Id);
                }
            }
            List<TrolleyState> retain = new ArrayList<>();
            for (TrolleyState x : states) {
                // A vendor's saved selection is rejected when a line that was checked has
                // disappeared or now has fewer units. Example: saved id 7 with num 3 against a new
                // number of 2 fails.
                boolean fail = x.cartStates == null;
                if (!fail) {
                    for (NonGiftState y : x.cartStates) {
                        if (!y.checked) {
                            continue;
                        }
                        ProductCartInfoEntity c = store.get(y.id);
                        if (c == null || c.number < y.num) {
                            fail = true;
                            break;
                        }
                    }
                }
                if (!fail) {
                    // On success, the saved checked flags are restored, and saved gifts are
                    // re-added only if the vendor still offers that meet amount in GiftsAmount.
                    TrolleyV2Entity z = storeTrolley.get(x.vendorId);
                    if (x.cartStates != null) {
                        for (NonGiftState y : x.cartStates) {
                            ProductCartInfoEntity c = store.get(y.id);
                            if (c != null) {
                                c.checked = y.checked;
                            }
                        }
                    }
                    if (x.giftStates != null) {
                        for (ProductCartInfoEntity y : x.giftStates) {
                            if (z.PostageInfo.GiftsAmount.contains(y.meetAmount)) {
                                z.ProductCartInfo.add(y);//将符合条件的赠品自动添加
                                updateGift = true;
                            }
                        }
                    }
                } else {
                    retain.add(x);
                }
                // Ids named in a state are excluded from auto-check even when the state failed, so
                // they keep whatever checked value the new list carried.
                if (x.cartStates != null) {
                    for (NonGiftState y : x.cartStates) {
                        checkedCarts.remove(Long.valueOf(y.id));
                    }
                }
            }
            // Lines not seen in any saved state are checked by default.
            for (long id : checkedCarts) {
                store.get(id).checked = true;
            }
            for (TrolleyV2Entity x : list) {
                // Unlike updateGroupCheckState, gift lines count here, so an unchecked gift makes
                // the header unchecked.
                boolean allChecked = true;
                for (ProductCartInfoEntity y : x.ProductCartInfo) {
                    if (!y.checked) {
                        allChecked = false;
                        break;
                    }
                }
                x.PostageInfo.checked = allChecked;
            }
            //添加之前的赠品到 list 中
            if (mData != null) {
                for (TrolleyV2Entity x : mData) {
                    // The previous activity-gift group is carried over, placed before a trailing
                    // "-1" group, so the next activity pass can diff against it.
                    if ("-2".equals(x.PostageInfo.vendor_id)) {
                        if (list.size() > 0)
                            if ("-1".equals(list.get(list.size() - 1).PostageInfo.vendor_id))
                                list.add(list.size() - 1, x);
                            else
                                list.add(x);
                    }
                }
            }
        }
        mData = list;
        // Restored gifts are reported so the listener can re-validate them through
        // updateGiftsState.
        if (updateGift)
            trolleyContentListener.updateGiftsState();
        // The true argument is updateAllCheckState; group flags set above are not recomputed.
        onDataChanged(true);
    }

    private void onChildViewClick(int groupPosition, boolean isExpanded) {

    }

    /**
     * Quantity changes are only forwarded to the listener; the adapter changes number when
     * onUpdateCartNumsSuccess reports back.
     */
    public void updateCartsNum(long id, int num) {
        if (mData == null || trolleyContentListener == null)
            return;
        List<CartNum> list = new ArrayList<>();
        list.add(new CartNum(id, num));
        trolleyContentListener.updateCartsNum(list);
    }

    public void updateCartsNum(List<CartNum> list) {
        if (mData == null || trolleyContentListener == null || list == null || list.size() == 0)
            return;
        trolleyContentListener.updateCartsNum(list);
    }

    /**
     * Select-all is on only when every group header is checked, including the special groups. An
     * empty list counts as all checked, while null data reports false.
     */
    private void onUpdateAllCheckedState() {
        if (trolleyContentListener == null)
            return;
        boolean checkAll = true;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (!mData.get(i).PostageInfo.checked) {
                    checkAll = false;
                    break;
                }
            }
            trolleyContentListener.updateAllCheckState(checkAll);
        } else {
            trolleyContentListener.updateAllCheckState(false);
        }
    }

    /**
     * Carries calculateActivityGiftInfo's outcome back to onDataChanged: whether to expand, the
     * flat row to scroll to (-1 for none), and the value passed on as the offset.
     */
    static class ActivityGiftResult {
        boolean expandRequired;
        int scrollPosition;
        int scrollOffset;

        public ActivityGiftResult(boolean expandRequired, int scrollPosition, int scrollOffset) {
            this.expandRequired = expandRequired;
            this.scrollPosition = scrollPosition;
            this.scrollOffset = scrollOffset;
        }
    }

    /**
     * Recomputes tier states for every group, including the special groups.
     */
    public void calculateTrolleyGiftInfo() {
        if (mData == null)
            return;
        for (int i = 0; i < mData.size(); i++) {
            calculateTrolleyGiftInfo(i);
        }
    }

    /**
     * 按升序计算该组各级满赠金额的状态，并移除失效或已不满足条件的赠品
     *
     * @param groupPosition
     */
    public void calculateTrolleyGiftInfo(int groupPosition) {
        // Requires mData to be set and groupPosition to be in range. Sorting a copy orders the
        // tiers ascending while leaving GiftsAmountLocal's own order unchanged, though the
        // GiftAmount objects themselves are updated.
        List<TrolleyV2Entity.GiftAmount> temp = new ArrayList<>();
        TrolleyV2Entity entity = mData.get(groupPosition);
        if (entity.PostageInfo.GiftsAmountLocal != null)
            temp.addAll(entity.PostageInfo.GiftsAmountLocal);
        Collections.sort(temp, new Comparator<TrolleyV2Entity.GiftAmount>() {
            @Override
            public int compare(TrolleyV2Entity.GiftAmount lhs, TrolleyV2Entity.GiftAmount rhs) {
                return (int) (lhs.amount - rhs.amount);
            }
        });
        BigDecimal total = BigDecimal.ZERO;
        // allUnChecked stays true when no valid non-gift line is checked, including an empty
        // group; replace reads it through isNoneChecked.
        boolean allUnChecked = true;
        if (entity.ProductCartInfo != null && entity.ProductCartInfo.size() > 0) {
            for (ProductCartInfoEntity productCartInfoEntity : entity.ProductCartInfo) {
                if (productCartInfoEntity.isGift())
                    continue;
                if (!productCartInfoEntity.isValid(entity.isFromPlatform()))
                    continue;
                if (productCartInfoEntity.checked) {
                    allUnChecked = false;
                    total = total.add(new BigDecimal(productCartInfoEntity.getProductPrice(0, false, entity.isFromPlatform())).multiply(new BigDecimal(productCartInfoEntity.number)));
                }
            }
        }
        BigDecimal postFree = new BigDecimal(entity.PostageInfo.free_postage);
        entity.PostageInfo.isNoneChecked = allUnChecked;
        entity.PostageInfo.totalCostsToBeCompared = total;
        //获取距离满足的下一级满赠金额
        BigDecimal curGiftAmount = null;
        // curGiftAmount is the lowest tier still above total, or null when every tier is reached.
        for (TrolleyV2Entity.GiftAmount giftAmount : temp) {
            BigDecimal threshold = new BigDecimal(giftAmount.amount);
            if (threshold.compareTo(total) > 0) {
                curGiftAmount = threshold;
                break;
            }
        }
        //获取当前正常状态下的且正确的赠品金额集合
        //赠品，如果下一级满赠金额变了，说明可能已经达到另一级满赠条件
        //赠品，如果商品不存在或下架，移除
        Set<Double> validGiftAmountSet = new ArraySet<>();
        if (entity.ProductCartInfo != null && entity.ProductCartInfo.size() > 0) {
            Iterator<ProductCartInfoEntity> it = entity.ProductCartInfo.iterator();
            while (it.hasNext()) {
                ProductCartInfoEntity p = it.next();
                if (!p.isGift())
                    continue;
                if (p.isValid(entity.isFromPlatform())) {
                    // A gift survives only if it is valid and its tier is below the next unreached
                    // tier. Example: tiers 100/200/300 with total 150 keep a gift at 100 and drop
                    // gifts at 200 or 300.
                    if (curGiftAmount == null || new BigDecimal(p.meetAmount).compareTo(curGiftAmount) < 0) {
                        validGiftAmountSet.add(p.meetAmount);
                    } else {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }
        // States: 2 marks the first unreached tier, with balance = amount − total; 0 marks later
        // unreached tiers; 1 marks a reached tier with no gift chosen; 3 marks a reached tier
        // whose gift is present.
        boolean gotRemainder = false;
        for (TrolleyV2Entity.GiftAmount ga : temp) {
            BigDecimal gaB = new BigDecimal(ga.amount);
            BigDecimal compareResult = gaB.subtract(total);
            if (compareResult.signum() > 0) {
                if (gotRemainder) {
                    ga.state = 0;
                    continue;
                }
                gotRemainder = true;
                // Example: total 150 and tier 200 give state 2 with balance 50.
                ga.state = 2;
                ga.balance = compareResult.doubleValue();
            } else {
                ga.state = validGiftAmountSet.contains(ga.amount) ? 3 : 1;
            }
        }
    }

    /**
     * Money includes checked valid gift lines at their product price, while the item count covers
     * only checked non-gift quantities.
     */
    private void onCount() {
        double money = 0;
        int num = 0;
        if (mData != null) {
            for (TrolleyV2Entity x : mData) {
                if (x.ProductCartInfo == null)
                    continue;
                for (ProductCartInfoEntity y : x.ProductCartInfo) {
                    if (!y.isValid(x.isFromPlatform()))
                        continue;
                    money += (y.checked ? y.getProductPrice(0, false, x.isFromPlatform()) * y.number : 0.0);
                    num += (y.checked && !y.isGift() ? y.number : 0);
                }
            }
        }
        if (trolleyContentListener != null) {
            // Counts of 100 or more are shown as "99+"; the count text is formatted into the
            // trolley_v2_billing string resource.
            String showWhat = num < 100 ? String.valueOf(num) : "99+";
            trolleyContentListener.setCount(df.format(money), String.format(context.getString(R.string.trolley_v2_billing), showWhat));
        }
    }

    /**
     * 清理购物车赠品
     */
    public void clearGiftTrolley() {
        // Removes only the first activity-gift group and refreshes group flags and select-all;
        // nothing is refreshed when there is no such group.
        if (mData == null)
            return;
        Iterator<TrolleyV2Entity> itt = mData.iterator();
        while (itt.hasNext()) {
            TrolleyV2Entity x = itt.next();
            if ("-2".equals(x.PostageInfo.vendor_id)) {
                itt.remove();
                // Breaking right after the removal keeps the iterator from being used after
                // onDataChanged may have changed mData.
                onDataChanged(true, true);
                break;
            }
        }
    }

    /**
     * Callbacks through which the adapter reports totals, selection, quantity changes, expansion
     * and scrolling to its host.
     */
    public interface TrolleyContentListener {
        /**
         * total is the two-decimal money string; countDetail is the formatted item-count text.
         */
        void setCount(String total, String countDetail);

        void updateAllCheckState(boolean isAllChecked);

        /**
         * Receives cart id and quantity pairs; the adapter expects the outcome back through
         * onUpdateCartNumsSuccess.
         */
        void updateCartsNum(List<CartNum> trolleyCartItemsNum);

        void deleteCart(long id);

        void deleteCarts(List<Long> ids);

        void toGetCoupon(List<CouponEntity> coupons);

        void getGiftFor(String vendorId, double meetAmount);

        /**
         * position is the 1-based flat row from calculateActivityGiftInfo, and offset is the gift
         * group's child count.
         */
        void onScrollToPosition(int position, int offset);

        /**
         * Called when a new activity-gift group was created and should be expanded.
         */
        void onUpdateExpandState();

        /**
         * Called from setList after saved gifts were re-added, so the host can supply fresh gift
         * data to updateGiftsState.
         */
        void updateGiftsState();
    }
}
