package com.elvelin.framework.good.detail_v3;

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
import com.elvelin.framework.good.detail_v3.data.YNHCoupon;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * Bottom-anchored dialog that lists coupons from the activity's GoodDetailV3ViewModel, with
 * claimable ones in layout1 and usable ones in layout2.
 */
public class GoodDetailV3CouponDialog extends AppCompatDialogFragment {

    GoodDetailV3ViewModel vm;

    @BindView(R.id.topBar)
    ViewGroup topBar;

    @BindView(R.id.layout1)
    ViewGroup layout1;

    @BindView(R.id.layout2)
    ViewGroup layout2;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the dialog reads and claims against the same coupon state as
        // the detail page.
        vm = ViewModelProviders.of(getActivity()).get(GoodDetailV3ViewModel.class);
        // The fragment is the lifecycle owner, so the subscription ends with it. Every emission
        // rebuilds both lists.
        vm.getCouponData().observe(this, new Observer<List<NormalCoupon>>() {
            @Override
            public void onChanged(@Nullable List<NormalCoupon> coupons) {
                onCouponData(coupons == null ? null : new CouponData(coupons));
            }
        });
    }

    private void onCouponData(CouponData couponData) {
        // Both sections are cleared first, so a new emission, such as one after a claim, replaces
        // the rows instead of adding to them.
        layout1.removeAllViews();
        layout2.removeAllViews();
        // A null value leaves both sections empty, with no placeholder.
        if (couponData != null) {
            CouponData.CouponGroups gc = couponData.getGetableCoupons();
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Only the claimable section gets an empty-state view. An empty or null usable list
            // leaves layout2 with no views at all.
            if (gc.notGotCoupons == null || gc.notGotCoupons.size() == 0) {
                View v = layoutInflater.inflate(R.layout.empty_view2, layout1, false);
                layout1.addView(v);
                TextView tvInfo = (TextView) v.findViewById(R.id.info);
                tvInfo.setText("暂无可领优惠券");
            } else {
                fillCouponItemsLayout(layout1, gc.notGotCoupons, "可领取的优惠券", layoutInflater);
            }
            if (gc.gotCoupons != null && gc.gotCoupons.size() > 0) {
                fillCouponItemsLayout(layout2, gc.gotCoupons, "可使用的优惠券", layoutInflater);
            }
        }
    }

    /**
     * Adds one titled block to parent and one row per item inside its container. The list is
     * iterated directly, so it must be non-null.
     */
    private void fillCouponItemsLayout(ViewGroup parent, List<CouponItemData> items, String title, LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.item_coupon_dialog, parent, false);
        parent.addView(v);
        final TextView tvName = (TextView)v.findViewById(R.id.name);
        tvName.setText(title);
        ViewGroup container = v.findViewById(R.id.container);
        for (final CouponItemData item : items) {
            View vv = layoutInflater.inflate(R.layout.sub_item_coupon_dialog, container, false);
            View content = vv.findViewById(R.id.content);
            GradientDrawable contentDrawable = new GradientDrawable();
            contentDrawable.setColor(0xffffffff);
            contentDrawable.setCornerRadius(DisplayUtil.dp2px(getContext(), 13.0F));
            content.setBackground(contentDrawable);
            View left_layout = vv.findViewById(R.id.left_layout);
            left_layout.setBackgroundResource(item.getType() == CouponItemData.TYPE_NORMAL ? R.drawable.yidong : R.drawable.yidong1);
            AppCompatTextView tvAmount = (AppCompatTextView)vv.findViewById(R.id.amount);
            TextView tvInfo = (TextView)vv.findViewById(R.id.info);
            TextView tvType = (TextView)vv.findViewById(R.id.type);
            TextView tvDetail = (TextView)vv.findViewById(R.id.detail);
            TextView tvDate = (TextView)vv.findViewById(R.id.date);
            TextView tvButton = (TextView)vv.findViewById(R.id.button);
            View ivFlag = vv.findViewById(R.id.flag);
            // The casts below rely on the type code matching the class: TYPE_NORMAL items are
            // NormalCoupon and TYPE_INTEREST_FREE items are YNHCoupon.
            if (item.getType() == CouponItemData.TYPE_NORMAL) {
                NormalCoupon nc = (NormalCoupon)item;
                SpannableString ss = new SpannableString("¥ " + nc.amountBD.stripTrailingZeros().toPlainString());
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
                // Shrinks only the first two characters, the currency sign and the space, to 12dp.
                // For amount 50 the text is "¥ 50", and "50" keeps the view's own size.
                ss.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvAmount.setText(ss);
                tvInfo.setText(nc.meetAmountBD.signum() == 0 || nc.meetAmountBD.compareTo(nc.amountBD) == 0 ? getString(R.string.no_meet_amount)
                        : getString(R.string.goods_detail_coupon_item_meet_amount, nc.meetAmountBD.stripTrailingZeros().toPlainString()));
            } else if (item.getType() == CouponItemData.TYPE_INTEREST_FREE) {
                YNHCoupon ynhCoupon = (YNHCoupon)item;
                StringBuilder sb = null;
                // Joins the terms with "/" and appends the suffix, so [3, 6, 12] gives "3/6/12期".
                // An empty list gives just the suffix. A null list leaves sb null, so the amount
                // view gets null text.
                if (ynhCoupon.terms != null) {
                    sb = new StringBuilder();
                    for (Integer term : ynhCoupon.terms) {
                        sb.append(term);
                        sb.append("/");
                    }
                    // Drops the trailing "/" left by the loop.
                    if(sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                    sb.append("期");
                }
                tvAmount.setText(sb);
                tvInfo.setText("免息券");
            } else {
                tvAmount.setText("0");
                tvInfo.setText("");
            }
            if (!item.isNoLimit()) {
                tvType.setVisibility(View.VISIBLE);
                // This colour matches the claim button: blue for normal coupons, orange for every
                // other type.
                if (item.getType() == CouponItemData.TYPE_NORMAL) {
                    tvType.setBackgroundColor(0xff2978cc);
                } else {
                    tvType.setBackgroundColor(0xfffe9516);
                }
            } else {
                tvType.setVisibility(View.GONE);
            }
            tvDetail.setText(item.detail);
            tvDate.setText(getString(R.string.goods_detail_coupon_item_date, DateUtils.formatDate("yyyy-MM-dd", item.useBeginDate),
                    DateUtils.formatDate("yyyy-MM-dd", item.useEndDate)));
            // The flag and the button are mutually exclusive, so a claimed item shows only the
            // flag.
            ivFlag.setVisibility(item.got ? View.VISIBLE : View.GONE);
            tvButton.setVisibility(item.got ? View.GONE : View.VISIBLE);
            if (!item.got) {
                GradientDrawable buttonDrawable = new GradientDrawable();
                buttonDrawable.setColor(item.getType() == CouponItemData.TYPE_NORMAL ? 0xff2978cc : 0xfffe9516);
                // Half the declared height rounds the ends into a pill; for example, a 60px height
                // gives a 30px radius. Integer division drops an odd pixel.
                buttonDrawable.setCornerRadius(tvButton.getLayoutParams().height / 2);
                tvButton.setBackground(buttonDrawable);
            }
            // The whole row is the tap target. Taps on already-claimed items do nothing.
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.got) {
                        vm.fetchCoupon(item);
                    }
                }
            });

            container.addView(vv);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_coupon, container, false);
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
        // Width is set here because the dialog window exists and has been shown by this point.
        // MATCH_PARENT overrides the default dialog width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Called from onViewCreated after binding, so topBar and the dialog window are available.
     */
    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the rounded corners of the top bar show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PaintDrawable drawable = new PaintDrawable(Color.WHITE);
        final int radius = DisplayUtil.dp2px(getContext(), 13.0F);
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top two corners are rounded.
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
