/*
 * Bottom-sheet dialog on the goods detail screen where the user picks spec values, sets a quantity
 * and starts a single, group, staged purchase or an add to trolley. The shared GoodDetailViewModel
 * comes from the host GoodsDetailActivity, while a fragment-scoped GoodDetailSpecViewModel is
 * built from the src argument and holds the selected spec map. onActivityCreated registers
 * callbacks on their LiveData, and each callback redraws one section: image, price and stock, spec
 * chips, quantity stepper, bottom buttons, instalment tags and shop row. Clicks go back through
 * selectSpec, selectProduct, setNum and addTrolley on the view models or buy and changeShop on the
 * activity, and every purchase or trolley action closes the dialog.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.ShowEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodShowInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodSpecData;
import com.elvelin.framework.shopping_new.good_detail.viewmodel.GoodDetailSpecViewModel;
import com.elvelin.framework.shopping_new.good_detail.viewmodel.GoodDetailViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.shopping_new.util.BottomButtonBuilder;
import com.elvelin.framework.shopping_new.util.LayoutUtil;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;

/**
 * Must be created through newInstance and shown over a GoodsDetailActivity: onActivityCreated
 * reads the src argument and casts the host activity without checks, so a missing bundle gives a
 * NullPointerException and any other host a ClassCastException.
 */
public class GoodSelectSpecDialog extends BottomDialogFragment {
    @BindView(R.id.bottom_layout)
    ViewGroup bottom_layout;
    @BindView(R.id.spec_layout)
    ViewGroup spec_layout;
    @BindView(R.id.delivery_address)
    TextView delivery_address;
    @BindView(R.id.shop_layout)
    View shop_layout;

    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.id)
    TextView id;
    @BindView(R.id.stock)
    TextView stock;
    @BindView(R.id.add)
    View add;
    @BindView(R.id.minus)
    View minus;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.stage_v3_layout)
    View stage_v3_layout;
    @BindView(R.id.stage_v3_container)
    ViewGroup stage_v3_container;

    @BindView(R.id.shop_info)
    TextView shop_info;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.shop_address)
    TextView shop_address;

    /**
     * Always yields two decimals with at least one integer digit, e.g. 5 becomes "5.00" and 0.456
     * becomes "0.46"; the price and bottom-button span code looks for the decimal point this
     * produces.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Taken from the host activity in onActivityCreated, so it is null before then; every write
     * from the dialog (setNum, selectProduct, addTrolley) goes to that activity's model.
     */
    GoodDetailViewModel detailViewModel;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this, ...), so its selection survives
     * configuration changes of the dialog but is cleared when the dialog is destroyed.
     */
    GoodDetailSpecViewModel specViewModel;

    /**
     * src decides which bottom buttons updateBottomView builds: 0 gives the full button set, while
     * 1 to 4 give a single confirm button doing staged buy, add to trolley, single buy or groupon
     * buy respectively.
     */
    public static GoodSelectSpecDialog newInstance(int src) {
        Bundle bundle = new Bundle();
        bundle.putInt("src", src);
        GoodSelectSpecDialog selectSpecDialog = new GoodSelectSpecDialog();
        selectSpecDialog.setArguments(bundle);
        return selectSpecDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.ui_good_detail_select_spec, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here, before onActivityCreated registers the observers, means the @BindView
        // fields are set when the first callback draws into them.
        ButterKnife.bind(this, view);

        // Gives the first child of shop_layout 10dp of vertical padding; the cast assumes
        // shop_layout is a ViewGroup with at least one child.
        int pading = CheckUtil.dpToPx(getContext(), 10);
        ((ViewGroup) shop_layout).getChildAt(0).setPadding(0, pading, 0, pading);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailViewModel = ((GoodsDetailActivity) getActivity()).getViewModel();
        // The factory gets the src argument and detailViewModel's user products info;
        // getArguments() is null unless the dialog came from newInstance.
        specViewModel = ViewModelProviders.of(this, new GoodDetailSpecViewModel.Factory(getActivity().getApplication(), getArguments().getInt("src"), detailViewModel.getUserProductsInfo())).get(GoodDetailSpecViewModel.class);
        // Read once here and captured by the product and stage-bar callbacks, so they keep this
        // instance, whereas the spec-dependent callback below calls getShowInfo() afresh each
        // time.
        final GoodShowInfo showInfo = detailViewModel.getShowInfo();
        detailViewModel.getSpecData().observe(this, new Observer<GoodSpecData>() {
            @Override
            public void onChanged(@Nullable GoodSpecData goodSpecData) {
                // Null spec data is ignored, leaving the previous image in place.
                if (goodSpecData != null) {
                    updateImgView(goodSpecData);
                }
            }
        });

        LD.observeQuadruple(detailViewModel.getUserProductsInfo(), detailViewModel.getNearby(),
                detailViewModel.getCurrentShop(), detailViewModel.getShopProductPrice(),
                this, new LD.OnChanged4<UserProductsInfo, Boolean, ShopsInSameCityResponse.Shop, BigDecimal>() {
                    @Override
                    public void onChanged(@Nullable UserProductsInfo userProductsInfo, @Nullable Boolean nearby, @Nullable ShopsInSameCityResponse.Shop currentShop, @Nullable BigDecimal shopProductPrice) {
                        // Passes all four values through even when null; updateProductView turns
                        // each missing one into a placeholder or loading text.
                        updateProductView(showInfo, userProductsInfo, nearby, currentShop, shopProductPrice);
                    }
                });

        LD.observeDouble(detailViewModel.getSpecData(), specViewModel.getSelectedSpec(), this, new LD.OnChanged2<GoodSpecData, ArrayMap<String, String>>() {
            @Override
            public void onChanged(@Nullable GoodSpecData goodSpecData, @Nullable ArrayMap<String, String> selectedSpec) {
                // Spec chips are only rebuilt once both the spec data and a selection map exist.
                if (goodSpecData != null && selectedSpec != null) {
                    updateSpecView(goodSpecData, selectedSpec);
                }
            }
        });

        LD.observeSeptuple(detailViewModel.getDetailEntity(), detailViewModel.getUserProductsInfo(), specViewModel.getSelectedSpec(),
                detailViewModel.getNearby(), detailViewModel.getShopsData(), detailViewModel.getCurrentShop(), detailViewModel.getShopProductPrice(),
                this, new LD.OnChanged7<GoodsDetailEntity, UserProductsInfo, ArrayMap<String, String>, Boolean, ShopsInSameCityResponse.Data, ShopsInSameCityResponse.Shop, BigDecimal>() {
                    @Override
                    public void onChanged(@Nullable GoodsDetailEntity detailEntity, @Nullable UserProductsInfo userProductsInfo, @Nullable ArrayMap<String, String> selectedSpec, @Nullable Boolean nearby, @Nullable ShopsInSameCityResponse.Data shopsData, @Nullable ShopsInSameCityResponse.Shop currentShop, @Nullable BigDecimal shopProductPrice) {
                        // Quantity and bottom buttons need the detail entity, product info and
                        // selection; nearby, shop list, current shop and shop price may still be
                        // null and become loading states downstream.
                        if (detailEntity != null && userProductsInfo != null && selectedSpec != null) {
                            updateNumView(detailViewModel.getShowInfo(), detailEntity, userProductsInfo, selectedSpec, nearby, currentShop);
                            updateBottomView(detailViewModel.getShowInfo(), detailEntity, userProductsInfo, selectedSpec, nearby, shopsData, currentShop, shopProductPrice);
                        }
                    }
                });

        LD.observeDouble(detailViewModel.getNearby(), detailViewModel.getCoupons(), this, new LD.OnChanged2<Boolean, YNHCouponsResponse.Data>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean, @Nullable YNHCouponsResponse.Data data) {
                // A null nearby flag counts as false, which empties and hides the instalment tags.
                updateStageBar(aBoolean != null && aBoolean, showInfo.goodsEntity, data);
            }
        });

        LD.observeDouble(detailViewModel.getShopsData(), detailViewModel.getCurrentShop(), this, new LD.OnChanged2<ShopsInSameCityResponse.Data, ShopsInSameCityResponse.Shop>() {
            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse.Data data, @Nullable ShopsInSameCityResponse.Shop currentShop) {
                updateShopsView(data, currentShop);
            }
        });
    }

    private void updateImgView(@Nullable GoodSpecData goodSpecData) {
        ImageLoader.load(this.img, goodSpecData.image);
    }

    /**
     * Builds the product number, price and stock label. Price source: groupon goods always use
     * groupon_price; otherwise a null nearby flag shows 0.00, nearby true uses cost_price, and
     * nearby false uses the shop price, or 0.00 until it arrives.
     */
    private void updateProductView(GoodShowInfo showInfo, @Nullable UserProductsInfo userProductsInfo, @Nullable Boolean nearby, @Nullable ShopsInSameCityResponse.Shop currentShop, BigDecimal shopProductPrice) {
        if (showInfo != null) {
            this.id.setText("商品编号：" + showInfo.goodsEntity.good_no);
            ProductEntity productEntity = userProductsInfo == null ? null : userProductsInfo.currentProductInfo;
            if (productEntity != null) {
                BigDecimal priceBN;
                if (showInfo.isGrouponGoods) {
                    priceBN = new BigDecimal(productEntity.groupon_price);
                } else {
                    if (nearby == null) {
                        priceBN = BigDecimal.ZERO;
                    } else {
                        if (nearby) {
                            priceBN = new BigDecimal(productEntity.cost_price);
                        } else {
                            priceBN = shopProductPrice == null ? BigDecimal.ZERO : shopProductPrice;
                        }
                    }
                }
                // Example: a price of 1234.5 formats to "¥1234.50"; the first span sizes "¥" and
                // the second sizes ".50" from the dot (index 5) to the end, both at 16dp, leaving
                // "1234" at the TextView's own size.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("¥");
                stringBuilder.append(decimalFormat.format(priceBN));
                stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int dot = stringBuilder.toString().indexOf('.');
                if (dot >= 0) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), dot, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                this.price.setText(stringBuilder);
            } else {
                // Placeholder while currentProductInfo is not yet known.
                this.price.setText("¥??.??");
            }

            // Stock shows a loading text while the product or nearby flag is missing, or when not
            // nearby and no shop is chosen yet; a chosen shop's Stock takes precedence over the
            // product's store_nums.
            if (productEntity == null || nearby == null || (!nearby && currentShop == null)) {
                this.stock.setText("库存获取中...");
            } else {
                if (currentShop != null) {
                    this.stock.setText(currentShop.Stock > 0 ? "有货" : "无货");
                } else {
                    this.stock.setText(productEntity.store_nums > 0 ? "有货" : "无货");
                }
            }
        }
    }

    @OnClick(R.id.stage_v3_layout)
    public void stageBuy() {
        singleBuy(true);
    }

    /**
     * Builds one tag per distinct instalment plan among available coupons. Example: a coupon with
     * stageList [12, 3, 6] is sorted to [3, 6, 12] and becomes "3/6/12期免息"; a second coupon with
     * the same plans adds nothing because the set already holds that text.
     */
    private void updateStageBar(boolean nearby, GoodsEntity goodsEntity, YNHCouponsResponse.Data data) {
        android.support.v4.util.ArraySet<String> strings = new android.support.v4.util.ArraySet<>();
        // Tags are only collected when nearby is true and AvailableCouponsList is non-empty;
        // otherwise the set stays empty and the row is hidden below.
        if (nearby && data != null && data.AvailableCouponsList != null && data.AvailableCouponsList.size() > 0) {
            for (MyCouponEntity e : data.AvailableCouponsList) {
                if (e.stageList == null || e.stageList.size() == 0) {
                    continue;
                }
                // Sorts the coupon's own list in place, so the entity's order changes as a side
                // effect.
                Collections.sort(e.stageList);
                StringBuilder builder = new StringBuilder();
                for (Integer i : e.stageList) {
                    builder.append(i).append('/');
                }
                // Drops the trailing '/'; empty lists were skipped above, so at least one '/' was
                // appended.
                builder.deleteCharAt(builder.length() - 1);
                builder.append("期免息");
                String text = builder.toString();
                if (strings.contains(text)) {
                    continue;
                }
                strings.add(text);
            }
        }

        // Cleared on every call so repeated updates do not stack tags; the set of tag texts is
        // then stored as the container's tag.
        stage_v3_container.removeAllViews();
        stage_v3_container.setTag(strings);
        if (strings.size() > 0) {
            LayoutInflater inflater = getLayoutInflater();
            for (String s : strings) {
                TextView textview = (TextView) inflater.inflate(R.layout.item_interest_free_good_detail_2, stage_v3_container, false);
                // Each tag gets 10dp horizontal and 2dp vertical padding, set in code over
                // whatever the item layout defines.
                int padding = CheckUtil.dpToPx(getContext(), 2);
                int padding2 = CheckUtil.dpToPx(getContext(), 10);
                textview.setPadding(padding2, padding, padding2, padding);
                textview.setText(s);
                stage_v3_container.addView(textview);
            }
            // Even with tags, the row is shown only when the goods entity has show_stages equal to
            // 1.
            stage_v3_layout.setVisibility(goodsEntity != null && goodsEntity.show_stages == 1? View.VISIBLE : View.GONE);
        } else {
            stage_v3_layout.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.delivery_layout, R.id.delivery_address})
    public void changeShop() {
        if (getActivity() instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) getActivity()).changeShop();
        }
    }

    /**
     * Hides the shop row regardless of the shop list or current shop passed in.
     */
    private void updateShopsView(@Nullable ShopsInSameCityResponse.Data data, @Nullable ShopsInSameCityResponse.Shop currentShop) {
        shop_layout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the bottom bar from scratch on each call. Branch order: no product for the selected
     * spec gives a grey 无此商品规格 bar; a missing nearby flag, or when not nearby a missing shop list
     * or shop price, gives a grey waiting bar; otherwise stock decides between action buttons and
     * a grey loading or 库存不足 bar.
     */
    private void updateBottomView(@NonNull GoodShowInfo showInfo, @NonNull GoodsDetailEntity detailEntity, @NonNull UserProductsInfo userProductsInfo, @NonNull ArrayMap<String, String> selectedSpec, @Nullable Boolean nearby, @Nullable ShopsInSameCityResponse.Data shopData, @Nullable ShopsInSameCityResponse.Shop currentShop, BigDecimal shopProductPrice) {
        bottom_layout.removeAllViews();
        // The spec match only decides the first branch; later stock, limit and price checks read
        // userProductsInfo.currentProductInfo instead.
        ProductEntity productEntity = detailViewModel.findProduct(selectedSpec);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (productEntity == null) {
            View view = layoutInflater.inflate(R.layout.ui_good_detail_bottom_item_3, bottom_layout, false);
            TextView textView = view.findViewById(R.id.tv);
            textView.setText("无此商品规格");
            view.setBackgroundColor(0xFF989898);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Bars from this layout are added plainly, unlike the BottomButtonBuilder bars added
            // through LayoutUtil.addWithWeight.
            bottom_layout.addView(view);
        } else if (nearby == null || (!nearby && (shopData == null || shopProductPrice == null))) {
            View view = layoutInflater.inflate(R.layout.ui_good_detail_bottom_item_3, bottom_layout, false);
            TextView textView = view.findViewById(R.id.tv);
            // The message names the first missing piece in order: nearby flag, then shop list,
            // then shop price.
            textView.setText(nearby == null ? "信息获取中，请稍等..." : shopData == null ? "门店信息获取中，请稍等..." : "门店价格获取中，请稍等...");
            view.setBackgroundColor(0xFF989898);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            bottom_layout.addView(view);
        } else {
            Boolean available;
            // Nearby, stock is the product's store_nums and must also cover the quantity: with
            // store_nums 5, num 5 is available but num 6 is not. Otherwise only the current shop's
            // Stock counts, and a missing shop leaves availability unknown (null).
            if (nearby) {
                available = userProductsInfo.currentProductInfo.store_nums > 0 && userProductsInfo.num <= userProductsInfo.currentProductInfo.store_nums;
            } else {
                if (currentShop == null) {
                    available = null;
                } else {
                    available = currentShop.Stock > 0;
                }
            }

            if (Boolean.TRUE.equals(available)) {
                // Purchase limit: when is_xg is 1 and the quantity exceeds xgnum, e.g. xgnum 2 and
                // num 3, only a grey bar with the limit text and no click listener is shown.
                if (showInfo.goodsEntity.is_xg == 1 && userProductsInfo.currentProductInfo.xgnum < userProductsInfo.num) {
                    View view = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF989898).textSize(14).text(getString(R.string.goods_detail_spec_xg, String.valueOf(userProductsInfo.currentProductInfo.xgnum))).build();
                    LayoutUtil.addWithWeight(view, (LinearLayout) bottom_layout, 1);
                } else {
                    if (specViewModel.getSrc() == 0) {
                        if (showInfo.isGrouponGoods) {
                            // Single-purchase price uses cost_price; the span enlarges the digits
                            // between '¥' and the next '.', e.g. in "¥99.00" it covers "99" at
                            // 14dp. If the text has no '¥', k1 is 0 and no span is set.
                            String text1 = getString(R.string.goods_detail_group_single, decimalFormat.format(new BigDecimal(userProductsInfo.currentProductInfo.cost_price)));
                            SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(text1);
                            int k1 = text1.indexOf('¥') + 1;
                            if (k1 > 0) {
                                stringBuilder1.setSpan(new AbsoluteSizeSpan(14, true), k1, text1.indexOf('.', k1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            View view1 = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFFFE9516).text(stringBuilder1).clickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    singleBuy(false);
                                }
                            }).build();
                            LayoutUtil.addWithWeight(view1, (LinearLayout) bottom_layout, 1);

                            // The groupon button shows groupon_price and the group size
                            // groupon_number, with the same span rule as above.
                            String text2 = getString(R.string.goods_detail_group_multi, decimalFormat.format(new BigDecimal(userProductsInfo.currentProductInfo.groupon_price)), String.valueOf(showInfo.goodsEntity.groupon_number));
                            SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(text2);
                            int k2 = text2.indexOf('¥') + 1;
                            if (k2 > 0) {
                                stringBuilder2.setSpan(new AbsoluteSizeSpan(14, true), k2, text2.indexOf('.', k2), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            View view2 = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF0090FF).text(stringBuilder2).clickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    grouponBuy(false);
                                }
                            }).build();
                            LayoutUtil.addWithWeight(view2, (LinearLayout) bottom_layout, 1);
                        } else {
                            // When detailEntity.isqg is 1, only one buy button labelled 马上抢 is
                            // shown, with no trolley button.
                            if (detailEntity.isqg == 1) {
                                View view2 = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF0090FF).textSize(14).text("马上抢").clickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        singleBuy(false);
                                    }
                                }).build();
                                LayoutUtil.addWithWeight(view2, (LinearLayout) bottom_layout, 1);
                            } else {
                                // The trolley button appears only when is_addcart is non-zero and
                                // vendor_id is not "23"; its spinner follows addingTrolley, while
                                // the buy button's spinner follows checkingIfHasGift.
                                if (showInfo.goodsEntity.is_addcart != 0 && !"23".equals(userProductsInfo.currentProductInfo.vendor_id)) {
                                    View view1 = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFFFE9516).textSize(14).text(getString(R.string.goods_detail_add_trolley)).loading(userProductsInfo.addingTrolley).clickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addTrolley();
                                        }
                                    }).build();
                                    LayoutUtil.addWithWeight(view1, (LinearLayout) bottom_layout, 1);
                                }
                                View view2 = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF0090FF).textSize(14).text(getString(R.string.goods_detail_buy)).loading(userProductsInfo.checkingIfHasGift).clickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        singleBuy(false);
                                    }
                                }).build();
                                LayoutUtil.addWithWeight(view2, (LinearLayout) bottom_layout, 1);
                            }
                        }
                    } else {
                        // the dialog's source decides what the single confirm button does
                        String text = "确定";
                        // While a trolley add is running the label becomes the loading string for
                        // every src; otherwise src 1 shows 分期购买 instead of 确定.
                        if (userProductsInfo.addingTrolley) {
                            text = getString(R.string.loading);
                        } else {
                            if (specViewModel.getSrc() == 1) text = "分期购买";
                        }
                        // Spinner flag: src 2 is a trolley action so it follows addingTrolley;
                        // every other src buys, so it follows checkingIfHasGift.
                        boolean loading = (specViewModel.getSrc() == 2 && userProductsInfo.addingTrolley) || (specViewModel.getSrc() != 2 && userProductsInfo.checkingIfHasGift);
                        View view = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF0090FF).textSize(14).text(text).loading(loading).clickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (specViewModel.getSrc() == 2) {
                                    addTrolley();
                                } else if (specViewModel.getSrc() == 3) {
                                    singleBuy(false);
                                } else if (specViewModel.getSrc() == 4) {
                                    grouponBuy(false);
                                } else if (specViewModel.getSrc() == 1) {
                                    singleBuy(true);
                                }
                            }
                        }).build();
                        LayoutUtil.addWithWeight(view, (LinearLayout) bottom_layout, 1);
                    }
                }
            } else {
                // available is false or null here; null means the current shop is still unknown
                // and shows the loading string, false shows 库存不足.
                View view = new BottomButtonBuilder(layoutInflater).parent(bottom_layout).backgroundColor(0xFF989898).textSize(14).text(available == null ? getString(R.string.loading) : "库存不足").build();
                LayoutUtil.addWithWeight(view, (LinearLayout) bottom_layout, 1);
            }
        }
    }

    /**
     * Logged-in users reach the activity's buy with false as the first argument and the given flag
     * f; anyone else is sent to login. The dialog is dismissed in every case, including over a
     * host that is not GoodsDetailActivity, where the tap does nothing else.
     */
    public void singleBuy(boolean f) {
        if (UserManager.getInstance().hasLogin()) {
            if (getActivity() instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) getActivity()).buy(false, f);
            }
        } else {
            DisplayUtil.startLogin(getActivity());
        }
        dismiss();
    }

    /**
     * Same flow as singleBuy, but passes true as the first buy argument.
     */
    public void grouponBuy(boolean f) {
        if (UserManager.getInstance().hasLogin()) {
            if (getActivity() instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) getActivity()).buy(true, f);
            }
        } else {
            DisplayUtil.startLogin(getActivity());
        }
        dismiss();
    }

    /**
     * Runs the trolley add on the shared detail model; the dialog is dismissed at once without
     * waiting for a result, and users who are not logged in go to login instead.
     */
    private void addTrolley() {
        if (UserManager.getInstance().hasLogin()) {
            detailViewModel.addTrolley();
        } else {
            DisplayUtil.startLogin(getActivity());
        }
        dismiss();
    }

    /**
     * Listeners are replaced on every call and capture this call's userProductsInfo, so a tap
     * computes from the quantity shown then: with num 3, add sets 4 and minus sets 2.
     */
    private void updateNumView(GoodShowInfo showInfo, @NonNull GoodsDetailEntity detailEntity, @NonNull final UserProductsInfo userProductsInfo, @NonNull ArrayMap<String, String> selectedSpec, @Nullable Boolean nearby, @Nullable ShopsInSameCityResponse.Shop shop) {
        this.num.setText(String.valueOf(userProductsInfo.num));
        this.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailViewModel.setNum(userProductsInfo.num + 1);
            }
        });
        this.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailViewModel.setNum(userProductsInfo.num - 1);
            }
        });

        ProductEntity productEntity = detailViewModel.findProduct(selectedSpec);
        Boolean available;
        // Availability here follows a different order from updateBottomView: a chosen shop's Stock
        // wins even when nearby, and the store_nums check applies only when no shop is set.
        if (nearby == null || (!nearby && shop == null)) {
            available = null;
        } else {
             if (shop != null) {
                 available = shop.Stock > 0;
             } else {
                 available = userProductsInfo.currentProductInfo.store_nums > 0 && userProductsInfo.num <= userProductsInfo.currentProductInfo.store_nums;
             }
        }

        boolean value = Boolean.TRUE.equals(available);
        // The purchase limit applies only without a shop. Example: is_xg 1 and xgnum 2: num 2
        // keeps add enabled, one more tap reaches 3 and disables it, and updateBottomView then
        // shows the limit bar.
        boolean limited = shop != null || showInfo.goodsEntity.is_xg == 0 || userProductsInfo.num <= userProductsInfo.currentProductInfo.xgnum;
        add.setEnabled(productEntity != null && value && limited);
        // Minus stays disabled at 1, so the stepper cannot take the quantity below 1.
        minus.setEnabled(productEntity != null && userProductsInfo.num > 1);
    }

    /**
     * Rebuilds every spec group: a name label plus one chip per value, marked selected when it
     * equals the map's entry for that name.
     */
    private void updateSpecView(@NonNull GoodSpecData goodSpecData, @NonNull final ArrayMap<String, String> selectedSpec) {
        spec_layout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (ShowEntity.SpecEntity specEntity : goodSpecData.showEntity.spec) {
            ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.ui_good_detail_one_spec_layout, spec_layout, false);
            final String name = specEntity.name;
            ((TextView) layout.findViewById(R.id.name)).setText(name);
            ViewGroup content = layout.findViewById(R.id.content);
            for (final String value : specEntity.value) {
                View item = layoutInflater.inflate(R.layout.ui_good_detail_spec_item, layout, false);
                TextView tv = item.findViewById(R.id.tv);
                tv.setText(value);
                tv.setSelected(value.equals(selectedSpec.get(name)));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the choice in the spec model, then looks up a product using the
                        // map captured when these chips were built; the detail model's product
                        // changes only when a match exists, so an unmatched combination keeps the
                        // previous product.
                        specViewModel.selectSpec(name, value);
                        ProductEntity productEntity = detailViewModel.findProduct(selectedSpec);
                        if (productEntity != null) {
                            detailViewModel.selectProduct(productEntity);
                        }
                    }
                });
                content.addView(item);
            }
            spec_layout.addView(layout);
        }
    }
}
