/*
 * Renders a home-page VIP block in one of two forms: a quota panel when in VIP mode with vip_level
 * above 1 and Ious_state 1, otherwise an image banner built from part2's items. Data arrives
 * through handleData as two separate messages, the VIP tuple and the MainPagePart2, and both
 * setData and setPart re-render from the stored fields. Render hides the block while either half
 * is missing, so the two may come in any order. The banner holder is rebuilt on each banner render
 * and wrapped in SafeViewHolder, and startBanner and releaseBanner forward to it.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VipInfoHolder2_1 implements IViewHolder {

    @BindView(R.id.root) View root;
    @BindView(android.support.v4.R.id.info) ViewGroup info;
    @BindView(R.id.banner1) ViewGroup banner1;
    /**
     * Null until the first banner render. Render pauses the previous holder and then replaces it
     * each time it takes the banner branch.
     */
    IViewHolder<MainBanner1Holder> banner1Holder;

    @BindView(R.id.titleImage) SimpleDraweeView titleImage;
    @BindView(R.id.tv) TextView tv;
    @BindView(R.id.quotaAvailable) TextView quotaAvailable;
    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.tv2) TextView tv2;
    @BindView(R.id.percentView) PercentView2 percentView;

    com.elvelin.framework.main2.VipClickHandler clickHandler;
    MainDelegateView delegateView;
    /**
     * Groups thousands and keeps exactly two decimals, e.g. 12345.6 becomes "12,345.60" where the
     * decimal separator is '.'.
     */
    DecimalFormat quotaFormat = new DecimalFormat(",##0.00");

    boolean vipMode;
    /**
     * vipInfo is written only by setData and part2 only by setPart. Render needs both to be
     * non-null.
     */
    private Main2PageResponse.IVipInfo vipInfo;
    private MainPagePart2 part2;
    List<MainPageEntity> entities;
    int index;

    /**
     * Inflates with attach set to true, so ButterKnife looks up ids under the container.
     */
    public VipInfoHolder2_1(ViewGroup container, MainDelegateView delegateView, com.elvelin.framework.main2.VipClickHandler clickHandler) {
        this.delegateView = delegateView;
        this.clickHandler = clickHandler;
        ButterKnife.bind(this, LayoutInflater.from(container.getContext()).inflate(R.layout.main2_vip_info_2_1, container, true));
    }

    /**
     * part2 is kept from any earlier setPart. A null vipInfo hides the block on this render.
     */
    public void setData(final boolean vipMode, final Main2PageResponse.IVipInfo vipInfo, List<MainPageEntity> p2, int index) {
        this.vipMode = vipMode;
        this.vipInfo = vipInfo;
        this.entities = p2;
        this.index = index;
        render();
    }

    private void render() {
        // Emptying banner1 and pausing the old holder first means neither branch leaves behind
        // views or an unpaused banner from an earlier render.
        banner1.removeAllViews();
        releaseBanner();

        // This also covers clearData, which nulls vipInfo but keeps part2.
        if (vipInfo == null || part2 == null) {
            root.setVisibility(View.GONE);
            return;
        }
        // The title image is loaded before the branch, so both forms show it.
        ImageLoader2.loadImage(titleImage, part2.title_img, new ProportionalImageController(titleImage));

        // Any other combination of mode, level and state falls through to the banner branch.
        if (vipMode && vipInfo.vip_level > 1 && vipInfo.Ious_state == 1) {
            root.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            banner1.setVisibility(View.GONE);

            // 可用额度
            SpannableString string = new SpannableString("¥" + quotaFormat.format(vipInfo.Surplus_Quota));
            // The currency sign is drawn at 10dp, and the second span does the same from the
            // decimal point to the end. The span starts at the format's own decimal separator,
            // which the "0.00" pattern always emits.
            string.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan(10, true), string.toString().indexOf(quotaFormat.getDecimalFormatSymbols().getDecimalSeparator()), string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            quotaAvailable.setText(string);

            // 账单信息日期
            tv.setText(TextUtils.isEmpty(vipInfo.bill_date) ? "" : ("账单日：每月" + vipInfo.bill_date + "号"));
            // 历史账单
            tv1.setText(vipInfo.bill_history);
            // 最近账单
            tv2.setText(vipInfo.bill_current);

            // The listener is set again on every render. With a null clickHandler a tap does
            // nothing.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHandler != null) {
                        clickHandler.runCommonTask(1);
                    }
                }
            });

            // Either quota at zero gives an empty bar, and a surplus at or above the limit gives a
            // full bar. Anything between is clamped to 0.02–0.98, so a partial quota never draws
            // as empty or full. For example, 100 left of 10000 gives 0.01, which is raised to
            // 0.02.
            if (vipInfo.Ious_Quota == 0 || vipInfo.Surplus_Quota == 0) {
                percentView.setPercent(0);
            } else if (vipInfo.Ious_Quota <= vipInfo.Surplus_Quota) {
                percentView.setPercent(1);
            } else {
                float percent = (float) (vipInfo.Surplus_Quota / vipInfo.Ious_Quota);
                percent = Math.max(0.02f, percent);
                percent = Math.min(0.98f, percent);
                percentView.setPercent(percent);
            }
        } else {
            root.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);
            banner1.setVisibility(View.VISIBLE);

            // The new holder fills banner1, which was emptied above. SafeViewHolder catches its
            // exceptions and clears it on failure.
            banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(banner1, 0, false));
            // A null part2.detail reaches the holder as a single null argument.
            banner1Holder.handleData(toBannerItems(part2.detail));
        }
    }

    /**
     * Keeps the order of detail. Each BannerItem shows goods_img, and its click goes through
     * MainItemClickListener with this holder's delegateView rather than the delegateView argument.
     * Returns null for null detail.
     */
    private List<BannerItem> toBannerItems(List<MainPageItem> detail) {
        if (detail == null) return null;
        List<BannerItem> items = new ArrayList<>(detail.size());
        for (final MainPageItem item : detail) {
            final BannerItem bannerItem = new BannerItem() {
                @Override
                public View.OnClickListener getOnClickListener(SuperOldActivity context, MainDelegateView delegateView) {
                    return new MainItemClickListener(context, VipInfoHolder2_1.this.delegateView, item);
                }

                @Override
                public String getImgUrl() {
                    return item.goods_img;
                }
            };
            items.add(bannerItem);
        }
        return items;
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // Two shapes are accepted: [Boolean, IVipInfo, List, Integer] goes to setData, and
        // [MainPagePart2, ...] goes to setPart. A null in a checked slot fails instanceof, so that
        // input ends in clearData.
        if (data.length > 3 && data[0] instanceof Boolean && data[1] instanceof Main2PageResponse.IVipInfo && data[2] instanceof List && data[3] instanceof Integer) {
            setData((boolean) data[0], (Main2PageResponse.IVipInfo) data[1], (List<MainPageEntity>) data[2], (int) data[3]);
        } else if (data.length > 0 && data[0] instanceof MainPagePart2) {
            setPart((MainPagePart2) data[0]);
        } else {
            clearData();
        }
    }

    private void setPart(MainPagePart2 data) {
        part2 = data;
        render();
    }

    @Override
    public void clearData() {
        // This re-renders at once and hides the block, while part2 stays stored for the next
        // setData.
        setData(false, null, null, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

    /**
     * This is a no-op until a banner has been rendered.
     */
    public void startBanner() {
        if (banner1Holder != null) {
            banner1Holder.getRealHolder().resume();
        }
    }

    /**
     * Render also calls this before every redraw.
     */
    public void releaseBanner() {
        if (banner1Holder != null) {
            banner1Holder.getRealHolder().pause();
        }
    }
}
