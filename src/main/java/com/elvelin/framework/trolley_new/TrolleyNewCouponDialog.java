/*
 * Bottom-sheet dialog listing the coupons for one brand in the trolley, split into ones still
 * claimable and ones already held. It takes a brandId argument and observes the host activity's
 * shared TrolleyNewViewModel. On each update it finds the BrandProducts whose id matches and
 * rebuilds both sections from that item's CouponData. Each coupon row is inflated and filled by
 * type, and tapping an unclaimed row marks it got in memory and rebuilds from the same CouponData.
 * The window is styled in initView and widened to full width in onResume.
 */
package com.elvelin.framework.trolley_new;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatTextView;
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

import com.elvelin.framework.good.detail_v3.data.CouponData;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.good.detail_v3.data.YNHCoupon;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TrolleyNewCouponDialog extends AppCompatDialogFragment {

    @BindView(R.id.topBar)
    ViewGroup topBar;
    @BindView(R.id.layout1)
    ViewGroup layout1;
    @BindView(R.id.layout2)
    ViewGroup layout2;
    @BindView(R.id.more)
    View more;
    /**
     * Obtained with the activity as scope, so it is the instance shared with other fragments of
     * that activity.
     */
    TrolleyNewViewModel vm;

    public static TrolleyNewCouponDialog newInstance(String brandId) {

        Bundle args = new Bundle();
        args.putString("brandId", brandId);

        TrolleyNewCouponDialog fragment = new TrolleyNewCouponDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done once getActivity() is available; with this fragment as owner, updates stop when the
        // dialog is destroyed.
        vm = ViewModelProviders.of(getActivity()).get(TrolleyNewViewModel.class);
        vm.getTrolleyProducts().observe(this, new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> object) {
                onBrandProductsChanged(object);
            }

            public void onBrandProductsChanged(@Nullable List<BrandProducts> trolleyProducts) {
                if (trolleyProducts != null) {
                    // The first BrandProducts whose id equals brandId wins, and the loop stops
                    // there; equals is called on each item's id, so ids must be non-null.
                    String brandId = getArguments().getString("brandId");
                    for (BrandProducts brandProducts :
                            trolleyProducts) {
                        if (brandProducts.id.equals(brandId)) {
                            onCouponData(brandProducts.couponData);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void onCouponData(CouponData couponData) {
        // Both sections are cleared first, so each LiveData update or claim tap rebuilds from
        // scratch instead of appending duplicates.
        layout1.removeAllViews();
        layout2.removeAllViews();
        if (couponData != null) {
            CouponData.CouponGroups couponGroups = couponData.getGetableCoupons();

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // A missing or empty claimable list shows an empty view in layout1, while an empty
            // held list leaves layout2 blank.
            if (couponGroups.notGotCoupons == null || couponGroups.notGotCoupons.size() == 0) {
                View emptyView = inflater.inflate(R.layout.empty_view2, layout1, false);
                layout1.addView(emptyView);
                ((TextView) emptyView.findViewById(R.id.info)).setText("暂无可领优惠券");

            } else {
                fillCouponItemsLayout(layout1, couponData, couponGroups.notGotCoupons, "可领取的优惠券", inflater);
            }

            if (couponGroups.gotCoupons != null && couponGroups.gotCoupons.size() > 0) {
                fillCouponItemsLayout(layout2, couponData, couponGroups.gotCoupons, "可使用的优惠券", inflater);
            }
        }
    }

    private void fillCouponItemsLayout(ViewGroup parent, final CouponData data, List<CouponItemData> couponItemDataList, String title, LayoutInflater inflater) {
        View parentView = inflater.inflate(R.layout.item_coupon_dialog, parent, false);
        parent.addView(parentView);

        TextView nameView = parentView.findViewById(R.id.name);
        nameView.setText(title);

        final ViewGroup container = parentView.findViewById(R.id.container);

        // Pattern "0" prints whole numbers only; with the default half-even rounding, 12.5 shows
        // as 12 and 13.5 as 14.
        final DecimalFormat format = new DecimalFormat("0");

        for (final CouponItemData couponItemData : couponItemDataList) {
            View itemView = inflater.inflate(R.layout.sub_item_coupon_dialog, container, false);
            View contentView = itemView.findViewById(R.id.content);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFFFFFFFF);
            gradientDrawable.setCornerRadius(AppUtils2.dpToPx(getContext(), 13.0F));
            contentView.setBackground(gradientDrawable);


            View leftView = itemView.findViewById(R.id.left_layout);
            // Normal coupons get one background drawable and every other type gets the other.
            leftView.setBackgroundResource(couponItemData.getType() == CouponItemData.TYPE_NORMAL ? R.drawable.yidong : R.drawable.yidong1);

            AppCompatTextView amountText = itemView.findViewById(R.id.amount);
            TextView infoText = itemView.findViewById(R.id.info);
            TextView type = itemView.findViewById(R.id.type);
            TextView detail = itemView.findViewById(R.id.detail);
            TextView date = itemView.findViewById(R.id.date);
            TextView button = itemView.findViewById(R.id.button);
            View flag = itemView.findViewById(R.id.flag);

            if (couponItemData.getType() == CouponItemData.TYPE_NORMAL) {
                NormalCoupon couponItemDataNormal = (NormalCoupon) couponItemData;
                amountText.setText(format.format(couponItemDataNormal.amountBD));

                // No minimum-spend text when the threshold is zero or equal to the amount. Amount
                // 10 with meet 10 shows no_meet_amount, while meet 100 shows the meet-amount
                // string with "100". compareTo ignores scale, so 10 and 10.00 count as equal.
                boolean meetDis = couponItemDataNormal.meetAmountBD.compareTo(BigDecimal.ZERO) == 0 ||
                        couponItemDataNormal.meetAmountBD.compareTo(couponItemDataNormal.amountBD) == 0;


                infoText.setText(meetDis ? getContext().getString(R.string.no_meet_amount) : getContext().getString(R.string.goods_detail_coupon_item_meet_amount, format.format(couponItemDataNormal.meetAmountBD)));

            } else if (couponItemData.getType() == CouponItemData.TYPE_INTEREST_FREE) {
                YNHCoupon couponItemDataInterest = (YNHCoupon) couponItemData;

                StringBuilder stringBuilder = null;
                // Joins the terms with "/" and appends the period suffix: [3, 6, 12] becomes
                // "3/6/12" plus the suffix. An empty list yields only the suffix, and null terms
                // leave the amount text empty.
                if (couponItemDataInterest.terms != null) {
                    stringBuilder = new StringBuilder();
                    for (Integer integer :
                            couponItemDataInterest.terms) {
                        stringBuilder.append(integer).append("/");
                    }
                    if (stringBuilder.length() > 0) {
                        // Drops the trailing separator left by the loop.
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    stringBuilder.append("期");
                }
                amountText.setText(stringBuilder);
                infoText.setText("免息券");
            } else {
                amountText.setText("0");
                infoText.setText("");
            }

            // Normal coupons use blue and every other type orange; the claim button below follows
            // the same rule.
            type.setBackgroundColor(couponItemData.getType() == CouponItemData.TYPE_NORMAL ? 0xFF2978CC : 0xFFFE9516);
            detail.setText(couponItemData.detail);
            date.setText(getContext().getString(R.string.goods_detail_coupon_item_date,
                    DateUtils.formatDate("yyyy-MM-dd", couponItemData.useBeginDate),
                    DateUtils.formatDate("yyyy-MM-dd", couponItemData.useEndDate)));

            // got decides between the claimed flag and the claim button, so exactly one of the two
            // is shown.
            flag.setVisibility(couponItemData.got ? View.VISIBLE : View.GONE);

            button.setVisibility(couponItemData.got ? View.GONE : View.VISIBLE);

            if (!couponItemData.got) {
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(couponItemData.getType() == CouponItemData.TYPE_NORMAL ? 0xFF2978CC : 0xFFFE9516);
                // Half the declared button height gives pill-shaped ends, as long as the layout
                // sets a fixed height.
                gradientDrawable2.setCornerRadius(button.getLayoutParams().height / 2);
                button.setBackground(gradientDrawable2);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Claiming flips only the in-memory got flag and rebuilds both sections from
                    // the same CouponData; no request is made here.
                    if (!couponItemData.got) {
                        couponItemData.got = true;
                        onCouponData(data);
                    }
                }
            });
            container.addView(itemView);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_trolley_new_coupon, container, false);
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
        // Applied on every resume so the dialog spans the full window width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        PaintDrawable paintDrawable = new PaintDrawable(0xFFFFFFFF);
        int dp = AppUtils2.dpToPx(getContext(), 13.0F);
        // The radii array holds four x/y pairs clockwise from top-left: top-left and top-right get
        // 13dp, and the bottom corners stay square to sit flush at the screen bottom.
        paintDrawable.setCornerRadii(new float[]{dp, dp, dp, dp, 0, 0, 0, 0});
        topBar.setBackground(paintDrawable);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(AppUtils2.dpToPx(getContext(), 1.0F), 0xFF2978CC);
        // An outline-only pill, 1dp blue stroke with half-height corners, for the "more" view.
        gradientDrawable.setCornerRadius(more.getLayoutParams().height / 2);
        more.setBackground(gradientDrawable);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
}
