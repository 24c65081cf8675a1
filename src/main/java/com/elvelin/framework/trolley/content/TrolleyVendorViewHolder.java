/*
 * Binds the header row of one vendor group in the cart list: selection checkbox, logo and name, a
 * coupon or clear-all button, the free-postage hint, a postage rules icon and the gift thresholds.
 * Views are looked up once in the constructor, and bind runs again for each vendor shown,
 * replacing every click listener so it acts on the vendor last bound. Selection changes and
 * deletions are not applied here but routed back through the adapter, via onDataChanged,
 * clearGiftTrolley or its trolleyContentListener. The vendor ids "-1" and "-2" mark the groups
 * cleared as invalid products and as activity gifts, and switch the button to clear-all mode.
 */
package com.elvelin.framework.trolley.content;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.dialog.DeleteConfirmDialog;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrolleyVendorViewHolder {
    View lineView, checkLayout;
    android.widget.CheckBox checkBox;
    TextView postageDesc, vendorName, vendorInfo;
    SimpleDraweeView vendorLogo;
    TextView couponButton;
    ListView giftsList;
    android.widget.ImageView infoIcon;
    View freePostageView;
    View postageLayout;

    TrolleyContentAdapter adapter;
    /**
     * Formats amounts with exactly two decimals, so 99 shows as "99.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    Context context;

    public TrolleyVendorViewHolder(Context context, TrolleyContentAdapter adapter, View contentView){
        this.context = context;
        this.adapter = adapter;
        lineView = contentView.findViewById(R.id.line);
        checkLayout = contentView.findViewById(R.id.cbLayout);
        checkBox = contentView.findViewById(R.id.trolley_item);
        infoIcon = contentView.findViewById(R.id.info);
        freePostageView = contentView.findViewById(R.id.forFreePostage);
        vendorLogo = contentView.findViewById(R.id.vendor_logo);
        vendorName = contentView.findViewById(R.id.vendor_name);
        vendorInfo = contentView.findViewById(R.id.vendor_info);
        postageDesc = contentView.findViewById(R.id.postage_desc);
        postageLayout = contentView.findViewById(R.id.postageLayout);
        couponButton = contentView.findViewById(R.id.getCoupons);
        giftsList = contentView.findViewById(R.id.giftsInfoList);
    }

    public void bind(int position, final TrolleyV2Entity vendor){
        // The "-1" invalid-products group cannot be selected, so its checkbox area is hidden.
        checkLayout.setVisibility("-1".equals(vendor.PostageInfo.vendor_id) ? View.GONE : View.VISIBLE);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换店铺选中状态，赠品保持选中
                boolean newChecked = !vendor.PostageInfo.checked;
                vendor.PostageInfo.checked = newChecked;
                for(int i=0;i<vendor.ProductCartInfo.size();i++){
                    ProductCartInfoEntity bean = vendor.ProductCartInfo.get(i);
                    // Every product takes the new vendor state, except that gift products stay
                    // checked whenever vendor_id is non-empty. Example: unchecking a vendor with
                    // one normal product and one gift leaves only the gift checked;
                    // onDataChanged(true) then lets the adapter refresh with the new selection.
                    bean.checked = ((!StringUtils.isEmpty(vendor.PostageInfo.vendor_id)) && bean.isGift()) || newChecked;
                }

                adapter.onDataChanged(true);
            }
        });
        checkBox.setChecked(vendor.PostageInfo.checked);

        if(TextUtils.isEmpty(vendor.PostageInfo.vendor_logo)) {
            vendorLogo.setVisibility(View.GONE);
        }else {
            vendorLogo.setVisibility(View.VISIBLE);

            ImageLoader2.loadImage(vendorLogo, vendor.PostageInfo.vendor_logo);
        }

        vendorName.setText(vendor.PostageInfo.vendor_name);

        // An empty shop_code marks a platform vendor; only such vendors can show coupons, postage
        // text, the rules icon and gift thresholds, and only non-platform vendors show vendorInfo.
        boolean isPlatform = TextUtils.isEmpty(vendor.PostageInfo.shop_code);
        vendorInfo.setVisibility(isPlatform ? View.GONE : View.VISIBLE);

        lineView.setVisibility(View.VISIBLE);

        boolean hasCouponToGet = false;
        if(isPlatform){
            if(vendor.coupons != null && vendor.coupons.size() > 0){
                for(CouponEntity couponEntity: vendor.coupons){
                    // A coupon with state 1 counts as one still to be taken; the loop stops at the
                    // first.
                    if (couponEntity.state == 1){
                        hasCouponToGet = true;
                        break;
                    }
                }
            }
        }

        // The button shows in three cases: a platform vendor with a coupon to take, the "-1" group
        // and the "-2" group; each branch sets text, background and listener so nothing from an
        // earlier bind is left over.
        couponButton.setVisibility((hasCouponToGet || "-1".equals(vendor.PostageInfo.vendor_id) || "-2".equals(vendor.PostageInfo.vendor_id)) ? View.VISIBLE : View.GONE);
        if(hasCouponToGet){
            couponButton.setText("领券");
            couponButton.setBackgroundResource(0);
            couponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapter.trolleyContentListener != null){
                        // The coupons are read again at click time rather than taken from the
                        // bind, and an empty result gives a toast instead of opening the coupon
                        // flow.
                        List<CouponEntity> couponsCanGet = vendor.getCouponsCanGet();
                        if(couponsCanGet != null && couponsCanGet.size() > 0){
                            adapter.trolleyContentListener.toGetCoupon(couponsCanGet);
                        }else {
                            ToastUtil.showToast("没有可领的券了");
                        }
                    }
                }
            });
        }else {
            if("-1".equals(vendor.PostageInfo.vendor_id)){
                couponButton.setText("清空失效商品");
                couponButton.setBackgroundResource(R.drawable.box_red_ff3c00_border_corner2);
                couponButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the click does nothing; after confirmation the cart
                        // ids of every product in the group are sent to the listener for deletion.
                        // The context must be a SuperOldActivity here, or the cast throws.
                        if(adapter.trolleyContentListener != null){
                            DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance("确认清空失效商品？", "不需要了", "再考虑一下");
                            dialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    List<Long> ids = new ArrayList<Long>(vendor.ProductCartInfo.size());
                                    for (ProductCartInfoEntity bean : vendor.ProductCartInfo){
                                        ids.add(bean.Id);
                                    }

                                    adapter.trolleyContentListener.deleteCarts(ids);
                                }
                            });
                            dialog.show(((SuperOldActivity)context).getSupportFragmentManager(), "");
                        }
                    }
                });
            }else if("-2".equals(vendor.PostageInfo.vendor_id)){
                couponButton.setText("清空活动赠品");
                couponButton.setBackgroundResource(R.drawable.box_red_ff3c00_border_corner2);
                couponButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance("确认清空活动赠品？", "不需要了", "再考虑一下");
                        dialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Unlike the "-1" group, this clear goes through the adapter
                                // directly and needs no listener.
                                adapter.clearGiftTrolley();
                            }
                        });
                        dialog.show(((SuperOldActivity)context).getSupportFragmentManager(), "");
                    }
                });
            }
        }

        String postageText = null;

        // Postage text is shown only for platform vendors with a non-empty vendor_id; otherwise
        // the layout is hidden and postageText stays null, which clears the TextView.
        if(!StringUtils.isEmpty(vendor.PostageInfo.vendor_id) && isPlatform){
            // A threshold of exactly zero means free postage with no minimum, so no hint is
            // offered.
            if(vendor.PostageInfo.free_postage == 0d){
                postageLayout.setVisibility(View.VISIBLE);
                postageText = "包邮";
                freePostageView.setVisibility(View.GONE);
            }else{
                postageLayout.setVisibility(View.VISIBLE);
                // Threshold and current total are compared as BigDecimal. Example: free_postage 99
                // and total 80.5 give "满99.00元包邮，差18.50元", the shortfall rounded half up to two
                // places; that shortfall part is left out when isNoneChecked is set. A total of 99
                // or more gives "已满99.00元包邮" and hides freePostageView.
                BigDecimal bdFree = new BigDecimal(vendor.PostageInfo.free_postage);
                BigDecimal bdTo = vendor.PostageInfo.totalCostsToBeCompared;

                if(bdTo.compareTo(bdFree) < 0){
                    StringBuilder sb = new StringBuilder();
                    sb.append("满");
                    sb.append(priceFormat.format(vendor.PostageInfo.free_postage));
                    sb.append("元包邮");
                    if(!vendor.PostageInfo.isNoneChecked) {
                        sb.append("，差");
                        sb.append(bdFree.subtract(bdTo).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        sb.append("元");
                    }
                    postageText = sb.toString();
                    freePostageView.setVisibility(View.VISIBLE);

                }else{
                    postageText = "已满" + bdFree.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元包邮";
                    freePostageView.setVisibility(View.GONE);
                }
            }
        }else{
            postageLayout.setVisibility(View.GONE);
        }

        postageDesc.setText(postageText);

        freePostageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GoodsListNewActivity with this vendor's id as the "vendor_id" extra.
                context.startActivity(new Intent(context, GoodsListNewActivity.class)
                        .putExtra("vendor_id", vendor.PostageInfo.vendor_id));
            }
        });

        // The icon shows only for platform vendors with a non-empty area_postage_notice, and its
        // dialog displays that notice.
        boolean hasInfo = isPlatform && !TextUtils.isEmpty(vendor.PostageInfo.area_postage_notice);
        infoIcon.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("运费规则说明")
                        .setMessage(vendor.PostageInfo.area_postage_notice)
                        .setPositiveButton("我知道了", null).create().show();
            }
        });

        //礼品信息列表

        if(isPlatform) {
            // A new GiftInfoAdapter is built on every bind from the vendor's valid gift amounts;
            // its request for a threshold's gifts goes to the listener with vendor id and meet
            // amount, and is dropped when no listener is set.
            GiftInfoAdapter giftInfoAdapter = new GiftInfoAdapter(vendor.PostageInfo.vendor_id, vendor.PostageInfo.isNoneChecked, vendor.PostageInfo.getValidGiftAmounts(), new GiftInfoAdapter.OnGetGiftListener() {
                @Override
                public void getGiftFor(String vender_id, double meetAmount) {
                    if (adapter.trolleyContentListener != null) {
                        adapter.trolleyContentListener.getGiftFor(vender_id, meetAmount);
                    }
                }
            });
            giftsList.setAdapter(giftInfoAdapter);
        }else {
            // Clearing the adapter keeps gifts of a previously bound platform vendor from showing
            // on a non-platform one.
            giftsList.setAdapter(null);
        }

    }
}
