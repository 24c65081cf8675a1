package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.good.detail_v3.data.CouponData;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * Bottom-anchored dialog that lists only normal coupons from AuctionGoodsDetailViewModel in a
 * single section and checks login before claiming.
 */
public class AutionGoodsDetailV3CouponDialog extends AppCompatDialogFragment {

    AuctionGoodsDetailViewModel vm;

    @BindView(R.id.topBar)
    ViewGroup topBar;

    @BindView(R.id.layout1)
    ViewGroup layout1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so claims update the same state the auction detail page shows.
        vm = ViewModelProviders.of(getActivity()).get(AuctionGoodsDetailViewModel.class);
        vm.getCouponData().observe(this, new Observer<List<NormalCoupon>>() {
            @Override
            public void onChanged(@Nullable List<NormalCoupon> coupons) {
                onCouponData(coupons == null ? null : new CouponData(coupons));
            }
        });
    }

    private void onCouponData(CouponData couponData) {
        // Cleared first so each emission replaces the rows. A null value leaves the list empty.
        layout1.removeAllViews();
        if (couponData != null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // The raw cast passes coupons as List<CouponItemData>. The loop filters by type before
            // any NormalCoupon cast, and the list must be non-null.
            fillCouponItemsLayout(layout1, (List) couponData.coupons, layoutInflater);

        }
    }

    private void fillCouponItemsLayout(ViewGroup container, List<CouponItemData> items, LayoutInflater layoutInflater) {
        for (final CouponItemData item : items) {
            // Non-normal coupons are skipped, so the NormalCoupon cast below only ever sees
            // TYPE_NORMAL items.
            if (item.getType() != CouponItemData.TYPE_NORMAL) continue;
            View vv = layoutInflater.inflate(R.layout.sub_item_coupon_dialog, container, false);
            View content = vv.findViewById(R.id.content);
            GradientDrawable contentDrawable = new GradientDrawable();
            contentDrawable.setColor(0xffffffff);
            contentDrawable.setCornerRadius(DisplayUtil.dp2px(getContext(), 13.0F));
            content.setBackground(contentDrawable);
            View left_layout = vv.findViewById(R.id.left_layout);
            left_layout.setBackgroundResource(R.drawable.yidong);
            AppCompatTextView tvAmount = (AppCompatTextView)vv.findViewById(R.id.amount);
            TextView tvInfo = (TextView)vv.findViewById(R.id.info);
            TextView tvType = (TextView)vv.findViewById(R.id.type);
            TextView tvDetail = (TextView)vv.findViewById(R.id.detail);
            TextView tvDate = (TextView)vv.findViewById(R.id.date);
            TextView tvButton = (TextView)vv.findViewById(R.id.button);
            View ivFlag = vv.findViewById(R.id.flag);
            NormalCoupon nc = (NormalCoupon)item;
            SpannableString ss = new SpannableString("¥ " + nc.amountBD.stripTrailingZeros().toPlainString());
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            // Shrinks the "¥ " prefix, the first two characters, to 12dp. The amount digits keep
            // the view's own size.
            ss.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAmount.setText(ss);
            tvInfo.setText(nc.meetAmountBD.signum() == 0 || nc.meetAmountBD.compareTo(nc.amountBD) == 0 ? getString(R.string.no_meet_amount)
                    : getString(R.string.goods_detail_coupon_item_meet_amount, nc.meetAmountBD.stripTrailingZeros().toPlainString()));
            if (!item.isNoLimit()) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setBackgroundColor(0xff2978cc);
            } else {
                tvType.setVisibility(View.GONE);
            }
            tvDetail.setText(item.detail);
            tvDate.setText(getString(R.string.goods_detail_coupon_item_date, DateUtils.formatDate("yyyy-MM-dd", item.useBeginDate),
                    DateUtils.formatDate("yyyy-MM-dd", item.useEndDate)));
            ivFlag.setVisibility(item.got ? View.VISIBLE : View.GONE);
            tvButton.setVisibility(item.got ? View.GONE : View.VISIBLE);
            if (!item.got) {
                GradientDrawable buttonDrawable = new GradientDrawable();
                buttonDrawable.setColor(0xff2978cc);
                // Half the declared height gives pill-shaped ends; for example, a 60px height
                // gives a 30px radius.
                buttonDrawable.setCornerRadius(tvButton.getLayoutParams().height / 2);
                tvButton.setBackground(buttonDrawable);
            }
            // Login state is read when the row is built, not when it is tapped. Rows refresh only
            // when couponData emits again.
            final boolean loggedIn = MaisidiApplication.getGlobalData().isLoggedIn();
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loggedIn) {
                        if (!item.got) {
                            vm.fetchCoupon(item);
                        }
                    } else {
                        // A logged-out tap opens login and closes the dialog instead of claiming.
                        DisplayUtil.toLogin(getActivity());
                        AutionGoodsDetailV3CouponDialog.this.dismiss();
                    }
                }
            });

            container.addView(vv);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auction_good_detail_v3_coupon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here because the window exists once the dialog is shown. MATCH_PARENT overrides the
        // default dialog width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void initView() {

        // getView() already returns the view because initView runs from onViewCreated.
        TextView title = getView().findViewById(R.id.title);
        title.setText("可用优惠券");
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PaintDrawable drawable = new PaintDrawable(Color.WHITE);
        final int radius = DisplayUtil.dp2px(getContext(), 13.0F);
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners are rounded.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        topBar.setBackground(drawable);
    }

    @OnClick(R.id.more)
    public void more() {
        startActivity(new Intent(getContext(), CouponCenterActivity.class).putExtra("tab", 1));
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
}
