/*
 * Shows a bottom dialog where the user either buys a fixed-price auction item or enters a bid,
 * picks a delivery address and accepts an after-sale agreement before confirming. Item detail,
 * current price, allowed bid range, coupons and coupon bar data come from the host activity's
 * shared view model, while the typed amount, agreement flag and selected address live in a
 * fragment-scoped view model. Views are bound in onViewCreated, and both view models and all
 * observers are wired in onActivityCreated. Confirm checks the address, then the agreement, then
 * the bid, hands the result to the host activity's listener and dismisses.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.base.OnOtherFragmentAppearChangedListener;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailCouponBarHolder;
import com.elvelin.framework.goodsbidding.detail.viewdata.AutionGoodsDetailViewData;
import com.elvelin.framework.goodsbidding.detail.viewdata.CouponItem;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class AutionGoodsConfirmDialog extends AppCompatDialogFragment {

    /**
     * Request code for the address picker; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQ_CODE_ADDRESS = 1;
    @BindView(R.id.offer_price_layout)
    LinearLayout offerPriceLayout;
    @BindView(R.id.add_price_hint)
    TextView addPriceHint;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.current_price_text)
    TextView currentPrice;
    @BindView(R.id.edit_price)
    EditText editPriceText;
    @BindView(R.id.decrease)
    TextView decreaseText;
    @BindView(R.id.increase)
    TextView increaseText;
    @BindView(R.id.hint_text)
    TextView hintDesc;
    @BindView(R.id.agree_img)
    ImageView agreeImg;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.empty_layout)
    FrameLayout addressEmptyLayout;
  @BindView(R.id.name) TextView nameText;
  @BindView(R.id.address) TextView addressText;
    @BindView(R.id.isDefault)
    TextView isDefault;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.coupon_layout)
    ViewGroup coupon_layout;

    private AuctionGoodsDetailViewModel vm;
  private AuctionGoodsConfirmViewModel dialogVm;
    private OfferPriceConfirmListener onListener;

    /**
     * Highlight color used for the enabled confirm button and for the amounts in the coupon info
     * line.
     */
    @BindColor(R.color.custom_red2)
    int red;

    /**
     * Implemented by the host activity; calls arrive only after confirm() has passed its address,
     * agreement and bid checks, with the address id as a decimal string.
     */
    public interface OfferPriceConfirmListener {
        void confirmPrice(String money, String addressId);

        void buyGoods(String addressId);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offer_price_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initDialog();

        editPriceText.setSingleLine();
        // Mirrors every edit into dialogVm.message, which drives the coupon savings line; dialogVm
        // is assigned in onActivityCreated, before any user edit can arrive.
        editPriceText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dialogVm.message.setValue(s.toString());
            }
        });

    }
    /**
     * Set only when the host activity implements the interface; told true on resume and false on
     * pause.
     */
    OnOtherFragmentAppearChangedListener onOtherFragmentAppearChangedListener;

    public void initDialog() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // ARGB 0 is fully transparent, so only the inflated layout's own background is visible.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);

    }

    /**
     * Fixed-price items (isFixedPrice == 1) hide the whole bid input; otherwise both step buttons
     * show priceMarkupLower, because changeAction steps by that amount in either direction.
     */
    private void updateView(AuctionGoodsDetailEntity detail) {
        if (detail.isFixedPrice == 1) {
            dialogTitle.setText("购买");
            hintDesc.setText(R.string.youhaohuo_hint_fixed_price);
            offerPriceLayout.setVisibility(View.GONE);
        } else {
            dialogTitle.setText("出价");
            offerPriceLayout.setVisibility(View.VISIBLE);
            hintDesc.setText(R.string.youhaohuo_hint);
            addPriceHint.setText("加价幅度:" + detail.priceMarkupLower + "元~" + detail.priceMarkupHigh + "元");
            decreaseText.setText("-" + detail.priceMarkupLower);
            increaseText.setText("+" + detail.priceMarkupLower);

            // Returning false keeps the keyboard's default Done handling; clearing focus triggers
            // the focus listener below, which validates the amount.
            editPriceText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        editPriceText.clearFocus();
                    }

                    return false;
                }
            });

            editPriceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Validation runs only when focus leaves: a null result (range not loaded yet)
                    // empties the field, and an out-of-range amount is replaced by the nearer
                    // bound.
                    if (!hasFocus) {
                        Pair<Boolean, String> ret = checkEditMoney(editPriceText.getText().toString());
                        if (ret == null) {
                            editPriceText.setText(null);
                        } else if (!ret.first) {
                            editPriceText.setText(ret.second);
                        }
                    }
                }
            });

        }
    }

    // 更新地址信息
    private void refreshAddressView(AddressEntity address) {
        // No address shows the empty placeholder instead; both layouts are clickable and open the
        // picker.
        if (address == null) {
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            addressEmptyLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            if (address.isDefault == 1) {
                isDefault.setVisibility(View.VISIBLE);
            } else {
                isDefault.setVisibility(View.GONE);
            }
            nameText.setText(address.accept_name + "   " + address.mobile);
            addressText.setText(address.province_name + address.city_name + address.area_name + address.address);
        }

    }


    @OnClick(R.id.close)
    void close() {
        dismiss();
    }

    @OnClick({R.id.address_layout, R.id.empty_layout})
    public void address() {
        Long value = dialogVm.selectedAddressId.getValue();
        // Passes 0 when nothing is selected yet, so the picker gets a plain long in every case.
        AddressListActivity.start(this, value == null ? 0 : value, true, REQ_CODE_ADDRESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // Setting the id fires the selectedAddressId observer, which redraws the address
                // block; a missing extra yields 0.
                dialogVm.selectedAddressId.setValue(data.getLongExtra("data", 0));
            }
        }
    }

    @OnClick(R.id.decrease)
    void decreaseAction() {
        changeAction(false);
    }

    /**
     * Adds or subtracts one priceMarkupLower step and clamps through checkEditMoney. Example with
     * range [105, 200] and step 5: increasing from 100 gives "105", valid, so it is written;
     * decreasing from 105 gives 100, below the minimum, so "105" is returned, and since the field
     * already reads "105" nothing is rewritten.
     */
    void changeAction(boolean increase) {
        BigDecimal bigDecimal = NumberFormatUtils.parseBigDecimal(editPriceText.getText().toString());
        BigDecimal lower = NumberFormatUtils.parseBigDecimal(vm.detail.getValue().priceMarkupLower);
        String str;
        if (increase) {
            str = bigDecimal.add(lower).toString();
        } else {
            str = bigDecimal.subtract(lower).toString();
        }
        Pair<Boolean, String> ret = checkEditMoney(str);
        // Rewrites the field when the stepped value is valid or when clamping changed it, then
        // puts the cursor at the end.
        if (ret != null && (ret.first || !editPriceText.getText().toString().equals(ret.second))) {
            editPriceText.setText(ret.second);
            editPriceText.setSelection(ret.second.length());
        }

    }

    @OnClick(R.id.increase)
    void increaseAction() {
        changeAction(true);
    }

    @OnClick(R.id.agree_img)
    void agreeProtocol() {
        dialogVm.toggleProtocol();
    }

    private void updateAgreeView(boolean agreed) {
        agreeImg.setImageResource(agreed ? R.drawable.ico_checked : R.drawable.ico_unchecked);
    }

    @OnClick(R.id.protocol)
    void checkProtocol() {
        startActivity(new Intent(getActivity(), WebViewActivity.class)
                .putExtra("url", "https://shop.example/privacy/auction_privacy.html"));
    }

    @OnClick(R.id.confirm)
    void confirm() {
        Long addressId = dialogVm.selectedAddressId.getValue();
        // Checks run in order address, agreement, listener, price; an early return leaves the
        // dialog open.
        if (addressId == null) {
            ToastUtil.showToast("请先维护收货地址");
            return;
        }

        if (!dialogVm.agreedProtocol.getValue()) {
            ToastUtil.showToast("请先阅读并同意《YOU好货售后协议》");
            return;
        }

        if (onListener == null) {
            return;
        }

        // For bids, the amount is revalidated because it may not have lost focus; checkEditMoney
        // has already shown a toast when it rejects.
        if (vm.detail.getValue().isFixedPrice == 1) {
            onListener.buyGoods(String.valueOf(addressId));
        } else {
            Pair<Boolean, String> ret = checkEditMoney(editPriceText.getText().toString());
            if (ret == null || !ret.first) {
                return;
            }
            onListener.confirmPrice(ret.second, String.valueOf(addressId));
        }

        // Dismisses only after the listener has been called.
        dismiss();
    }

    /**
     * Returns null while the price range is unknown, (false, bound) when the amount is below or
     * above the inclusive range, or (true, the unchanged input) when it fits.
     */
    private Pair<Boolean, String> checkEditMoney(String money) {
        Pair<BigDecimal, BigDecimal> bounds = vm.priceRange.getValue();
        if (bounds == null) {
            return null;
        }

        BigDecimal bigDecimal = NumberFormatUtils.parseBigDecimal(money);
        if (bigDecimal.compareTo(bounds.first) < 0) {
            // The message quotes the markup bounds from the detail, while the comparison uses the
            // absolute price bounds.
            ToastUtil.showToast("加价幅度不能小于" + vm.detail.getValue().priceMarkupLower + "元");
            return new Pair<>(false, bounds.first.toString());
        } else if (bigDecimal.compareTo(bounds.second) > 0) {
            ToastUtil.showToast("加价幅度不能大于" + vm.detail.getValue().priceMarkupHigh + "元");
            return new Pair<>(false, bounds.second.toString());
        } else {
            return new Pair<>(true, money);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the host to be AuctionGoodsDetailNewActivity; any other activity throws
        // ClassCastException here.
        vm = ((AuctionGoodsDetailNewActivity) getActivity()).viewModel;

        // LiveData delivers values only once this fragment is started, after this method returns,
        // so dialogVm is already assigned when these callbacks run.
        vm.detail.observe(this, new Observer<AuctionGoodsDetailEntity>() {
            @Override
            public void onChanged(@Nullable AuctionGoodsDetailEntity detail) {
                updateView(detail);
                if (detail.isFixedPrice == 1 ) {
                    // For fixed-price items no amount is typed, so the current price feeds the
                    // coupon savings line instead.
                    dialogVm.message.setValue(detail.currPrice);
                }
            }
        });

        vm.currentPrice.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                currentPrice.setText(s);
            }
        });
        vm.priceRange.observe(this, new Observer<Pair<BigDecimal, BigDecimal>>() {
            @Override
            public void onChanged(@Nullable Pair<BigDecimal, BigDecimal> bounds) {
                if (bounds != null) {
                    // Detaches after the first non-null range, so later range updates never
                    // overwrite an amount the user has typed; the field is prefilled with the
                    // minimum bid.
                    vm.priceRange.removeObserver(this);
                    String priceStr = bounds.first.toString();
                    editPriceText.setText(priceStr);
                    editPriceText.setSelection(priceStr.length());
                }
            }
        });

        vm.couponItem.observe(this, new Observer<AutionGoodsDetailViewData>() {
            @Override
            public void onChanged(@Nullable AutionGoodsDetailViewData couponItem) {
                // Clears first so repeated emissions replace the coupon bar instead of stacking
                // it; a null value leaves the area empty.
                coupon_layout.removeAllViews();
                if(null == couponItem) return;
                // With attachToRoot true, inflate returns coupon_layout itself, so the holder is
                // given the container.
                View view = getLayoutInflater().inflate(R.layout.ui_aution_good_detail_couponbar, coupon_layout, true);
                new AuctionDetailCouponBarHolder(view, new AuctionDetailCouponBarHolder.Listener() {
                    @Override
                    public void onOpenCouponDialog() {
                        new GoodsDetailV3CouponDialog().show(getChildFragmentManager(), GoodsDetailV3CouponDialog.class.getName());
                    }
                }).onData((CouponItem) couponItem);
            }
        });

      // A custom factory is needed because the view model takes the Application; the store is this
      // fragment's own, so the state survives recreation of the dialog.
      dialogVm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            return (T) new AuctionGoodsConfirmViewModel(getActivity().getApplication());
        }
      }).get(AuctionGoodsConfirmViewModel.class);

        // Recomputes the savings line from the coupon list and the current amount, in the order
        // the callback receives them.
        LD.observeDouble(vm.coupons, dialogVm.message, this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                List<NormalCoupon> coupons = (List<NormalCoupon>) o1;
                String message = (String) o2;
                updateInfo(coupons, message);
            }
        });

        dialogVm.agreedProtocol.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean agreed) {
                updateAgreeView(Boolean.TRUE.equals(agreed));
            }
        });

      dialogVm.selectedAddressId.observe(this, new Observer<Long>() {
        @Override
        public void onChanged(@Nullable final Long aLong) {
          refreshAddressView(dialogVm.getSelectedAddress());
        }
      });


        // Until the agreement is accepted, the button is tinted gray and shows the agreement
        // prompt; once accepted, it turns red and its label depends on whether the item is
        // fixed-price.
        LD.observeDouble(vm.detail, dialogVm.agreedProtocol, this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                AuctionGoodsDetailEntity detail = (AuctionGoodsDetailEntity) o1;
                Boolean agreed = (Boolean) o2;
                if (!Boolean.TRUE.equals(agreed)) {
                    confirm.setText("请先同意《YOU好货售后协议》");
                    confirm.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.gray), PorterDuff.Mode.SRC);
                } else {
                    confirm.getBackground().setColorFilter(red, PorterDuff.Mode.SRC);
                    confirm.setText(detail.isFixedPrice == 1 ? "确认购买" : "确认出价");
                }
            }
        });

        if (getActivity() instanceof OfferPriceConfirmListener) {
            onListener = (OfferPriceConfirmListener) getActivity();
        }

        if(getActivity() instanceof OnOtherFragmentAppearChangedListener){
            onOtherFragmentAppearChangedListener = (OnOtherFragmentAppearChangedListener) getActivity();
        }
    }

    /**
     * Picks the largest amount among fetchable or usable coupons whose threshold is strictly below
     * the price. Example at 300: usable (meet 200, amount 20) and fetchable (meet 300, amount 50)
     * give 20, because 300 is not below 300, and the payable amount is 280.
     */
    public void updateInfo(List<NormalCoupon> coupons, String message) {
        // No coupons or an empty amount hides the line.
        if (coupons == null || coupons.size() == 0 || StringUtils.isEmpty(message)) {
            info.setVisibility(View.GONE);
            return;
        }

        BigDecimal dec = NumberFormatUtils.parseBigDecimal(message);
        BigDecimal max = null;
        for (NormalCoupon ticket : coupons) {
            if (ticket.state == CouponItemData.STATE_FETCHABLE || ticket.state == CouponItemData.STATE_USABLE) {
                if (ticket.meetAmountBD.compareTo(dec) < 0) {
                    if (max == null || max.compareTo(ticket.amountBD) < 0) {
                        max = ticket.amountBD;
                    }
                }

            }
        }
        if (max == null) {
            info.setVisibility(View.GONE);
        } else {
            String maxStr = NumberFormatUtils.formatMoney(max);
            List[] arrayLists = CouponItemData.filter(coupons, CouponItemData.STATE_FETCHABLE);
            // Uses the wording for coupons that still need fetching when the first list
            // CouponItemData.filter returns for the fetchable state is non-empty.
            boolean availableNow = arrayLists[0] != null && arrayLists[0].size() > 0;


            SpannableStringBuilder span = new SpannableStringBuilder((availableNow ? "*领券后最高优惠¥" : "*当前可优惠¥") + maxStr
                    + "，实付¥" + NumberFormatUtils.formatMoney(dec.subtract(max).max(BigDecimal.ZERO)));
            String tmpStr = span.toString();
            int indexOfFront = tmpStr.indexOf("¥");
            int indexOfBack = tmpStr.lastIndexOf("¥");
            // The first ¥ starts the discount span; adding 1 to the formatted length covers the
            // symbol plus its digits.
            span.setSpan(new ForegroundColorSpan(red), indexOfFront, indexOfFront + maxStr.length() + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The last ¥ begins the payable amount, which runs to the end of the text.
            span.setSpan(new ForegroundColorSpan(red), indexOfBack, tmpStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            info.setText(span);
            info.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Widens the dialog window to the full screen width each time it resumes.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        if(onOtherFragmentAppearChangedListener != null){
            onOtherFragmentAppearChangedListener.onOtherFragmentAppearChanged(true);
        }

        // Analytics page tracking runs only for bidding, and only when secondaryEnabled is on and
        // the detail has loaded; onPause ends the same page under the same condition.
        if (AppConfig.instance.secondaryEnabled && vm.detail.getValue() != null && vm.detail.getValue().isFixedPrice == 0) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onPageStart("出价弹窗");
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.instance.secondaryEnabled && vm.detail.getValue() != null && vm.detail.getValue().isFixedPrice == 0) {
            MobclickAgent.onPageEnd("出价弹窗");
        }

        if(onOtherFragmentAppearChangedListener != null){
            onOtherFragmentAppearChangedListener.onOtherFragmentAppearChanged(false);
        }
    }


}
