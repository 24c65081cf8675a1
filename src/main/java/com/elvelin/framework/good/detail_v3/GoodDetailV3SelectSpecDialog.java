/*
 * Bottom dialog for choosing a product SKU's specs and quantity on the goods detail page, then
 * acting on that choice. It shares the activity-scoped GoodDetailV3ViewModel, so spec taps and
 * quantity steps go through the view model. The dialog redraws from that model's LiveData: price
 * and image, spec chips, quantity, stepper state, action buttons and a limit notice. A global time
 * tick is observed together with price and SKU state, so time-window checks are re-evaluated while
 * the dialog is open. On dismiss, the current SKU and quantity are written back as the selected
 * product, and action buttons forward to the host activity's Listner.
 */
package com.elvelin.framework.good.detail_v3;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.good.detail_v3.data.BottomButton;
import com.elvelin.framework.good.detail_v3.data.EntryGroup;
import com.elvelin.framework.good.detail_v3.data.IdLabel;
import com.elvelin.framework.good.detail_v3.data.LabeledGroup;
import com.elvelin.framework.good.detail_v3.data.PriceBarData;
import com.elvelin.framework.good.detail_v3.data.ProductInfo;
import com.elvelin.framework.good.detail_v3.data.PurchaseLimit;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.widget.BottomWithDefaultBackgroundDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class GoodDetailV3SelectSpecDialog extends BottomWithDefaultBackgroundDialog {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.id)
    TextView id;
    @BindView(R.id.minus)
    View minus;
    @BindView(R.id.add)
    View add;
    @BindView(R.id.num)
    TextView num;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.spec_layout)
    ViewGroup spec_layout;
    @BindView(R.id.bottom_layout)
    ViewGroup bottom_layout;
    /**
     * Taken from the activity in onActivityCreated, so state here is shared with the detail page
     * that opened the dialog.
     */
    GoodDetailV3ViewModel vm;
    Listner listner;

    /**
     * src is read back in onActivityCreated and passed to vm.setQuantityChange, defaulting to 0
     * when no arguments are set.
     */
    public static GoodDetailV3SelectSpecDialog newInstance(int src) {
        Bundle args = new Bundle();
        args.putInt("src", src);
        GoodDetailV3SelectSpecDialog fragment = new GoodDetailV3SelectSpecDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Snapshots the SKU and quantity current at close time, whichever way the dialog was
        // dismissed: the close button, an action button or otherwise.
        vm.setSelectedProduct(new Pair<ProductEntity, Integer>(vm.getSelectedSku().getValue(), vm.getQuantity().getValue()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vm = ViewModelProviders.of(getActivity()).get(GoodDetailV3ViewModel.class);
        vm.setQuantityChange(getArguments() != null ? getArguments().getInt("src", 0) : 0);

        // Redraws the header whenever the price bar or the SKU state changes. onProductInfo leaves
        // the price alone for type 4, which the time observer below handles.
        LD.observeDouble(vm.getPriceInfo(), vm.getSkuState(), this, new LD.OnChanged2<PriceBarData, ProductInfo>() {
            @Override
            public void onChanged(@Nullable PriceBarData priceBar, @Nullable ProductInfo productInfo) {
                dispatchProductInfo(priceBar, productInfo);
            }

            public void dispatchProductInfo(@Nullable PriceBarData priceBar, @Nullable ProductInfo productInfo) {
                onProductInfo(priceBar, productInfo);
            }
        });
        vm.getSkuSpecs().observe(this, new Observer<List<LabeledGroup>>() {
            @Override
            public void onChanged(@Nullable List<LabeledGroup> labeledGroups) {
                dispatchSpecs(labeledGroups);
            }

            public void dispatchSpecs(@Nullable List<LabeledGroup> labeledGroups) {
                onSpecs(labeledGroups);
            }
        });
        vm.getQuantity().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                dispatchQuantity(integer);
            }

            public void dispatchQuantity(@Nullable Integer integer) {
                onNum(integer);
            }
        });
        // Stepper state depends on both stock and quantity, so it observes the pair.
        LD.observeDouble(vm.getSkuState(), vm.getQuantity(), this, new LD.OnChanged2<ProductInfo, Integer>() {
            @Override
            public void onChanged(@Nullable ProductInfo productInfo, @Nullable Integer integer) {
                dispatchAddMinus(productInfo, integer);
            }

            public void dispatchAddMinus(@Nullable ProductInfo productInfo, @Nullable Integer integer) {
                onAddMinusView(productInfo, integer);
            }
        });
        vm.getSkuItems().observe(this, new Observer<EntryGroup>() {
            @Override
            public void onChanged(@Nullable EntryGroup bottomBarData) {
                dispatchBottomBar(bottomBarData);
            }

            public void dispatchBottomBar(@Nullable EntryGroup bottomBarData) {
                onBottomBarData2(bottomBarData);
            }
        });
        // The time tick re-runs this so the price and limit texts follow the clock even when
        // nothing else changes. The two checks are independent, and both may run in one pass.
        LD.observeTriple(vm.getPriceInfo(), vm.getSkuState(), MaisidiApplication.getGlobalData().getTimeTick(), this, new LD.OnChanged3<PriceBarData, ProductInfo, Long>() {
            @Override
            public void onChanged(@Nullable PriceBarData priceBarData, @Nullable ProductInfo productInfo, @Nullable Long aLong) {
                dispatchTimeState(priceBarData, productInfo, aLong);
            }

            public void dispatchTimeState(@Nullable PriceBarData priceBarData, @Nullable ProductInfo productInfo, @Nullable Long aLong) {
                boolean showCountDownTime = priceBarData != null && priceBarData.type == 4;
                // A limit counts only when it is present and enabled; otherwise the info text is
                // left as it was.
                boolean hasLimit = productInfo != null && productInfo.purchaseLimit != null && productInfo.purchaseLimit.enabled;

                if (showCountDownTime) {
                    updateTimeView(priceBarData);
                }

                if (hasLimit) {
                    updateTimeView(productInfo.purchaseLimit);
                }
            }
        });
    }

    /**
     * Minus is shown as active only above 1. Add also requires the next quantity to stay within
     * the stock. With no product info, both are inactive.
     */
    private void onAddMinusView(ProductInfo productInfo, Integer integer) {
        // Besides the stock check, add stays inactive when a purchase limit exists and
        // exceeds(quantity + 1) holds. Example: stock 5 and quantity 5 give 6 <= 5, which is
        // false, so add is inactive; quantity 1 makes minus inactive. Activation only changes the
        // look, and add() and minus() still call the view model on click.
        if (productInfo != null) {
            add.setActivated((productInfo.purchaseLimit == null || !productInfo.purchaseLimit.exceeds(integer + 1)) && integer + 1 <= productInfo.stock);
            minus.setActivated(integer > 1);
        } else {
            add.setActivated(false);
            minus.setActivated(false);
        }
    }

    /**
     * Shows the per-person limit only strictly between startTime and endTime. Time is measured on
     * the server clock, local time plus serverTimeOffset, and outside the window the text is
     * cleared.
     */
    private void updateTimeView(PurchaseLimit productInfo) {
        long now = System.currentTimeMillis() + productInfo.serverTimeOffset;
        if (productInfo.startTime < now && now < productInfo.endTime) {
            info.setText("每人限购" + productInfo.limit + "件");
        } else {
            info.setText("");
        }
    }

    /**
     * Before endTime with priceHidden set, the price is replaced by a no-quote text. From endTime
     * on, or when the price is not hidden, the real price is shown.
     */
    private void updateTimeView(PriceBarData priceBarData) {
        long now = System.currentTimeMillis() + priceBarData.serverTimeOffset;
        if (now < priceBarData.endTime && priceBarData.priceHidden) {
            updatePrice(null, "暂无报价");
        } else {
            updatePrice(priceBarData.price, null);
        }
    }

    private void onNum(Integer integer) {
        // A null quantity shows 0.
        num.setText(integer == null ? "0" : "" + integer);
    }

    private void onSpecs(List<LabeledGroup> specs) {
        // The whole spec area is rebuilt on each emission, so no old chips or click listeners
        // survive a change.
        spec_layout.removeAllViews();
        if (specs != null) {
            LayoutInflater layoutInflater = getLayoutInflater();
            for (final LabeledGroup spec : specs) {
                // Groups with no items get no heading at all.
                if (spec.items == null || spec.items.size() == 0) {
                    continue;
                }
                View typeView = layoutInflater.inflate(R.layout.item_good_detial_v3_spec_type, spec_layout, false);
                TextView nameTv = typeView.findViewById(R.id.name);
                ViewGroup contianer = (ViewGroup) typeView.findViewById(R.id.container);
                nameTv.setText(spec.name);


                for (final IdLabel item : spec.items) {
                    View itemView = layoutInflater.inflate(R.layout.item_good_detial_v3_spec_item, spec_layout, false);
                    TextView tv = itemView.findViewById(R.id.tv);
                    tv.setText(item.label);
                    // The item id picks the style: 1 gives grey text on light grey, 2 gives white
                    // text on blue, and any other id gives dark text on light grey.
                    tv.setTextColor(item.id == 1 ? 0xFFCCCCCC : (item.id == 2 ? 0xFFFFFFFF : 0xFF1D1D1D));
                    GradientDrawable gv = new GradientDrawable();
                    gv.setColor(item.id == 2 ? 0xFF2978CC : 0xFFF2F2F2);
                    // Half the height taken from the item layout's params, before measuring, gives
                    // fully rounded ends.
                    gv.setCornerRadius(tv.getLayoutParams().height / 2);
                    tv.setBackground(gv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the group name and the item label, not the id, so a tap on any
                            // item, including id 1, reaches vm.updateSpec.
                            vm.updateSpec(spec.name, item.label);
                        }
                    });
                    contianer.addView(itemView);
                }
                spec_layout.addView(typeView);
            }
        }

    }

    private void onProductInfo(PriceBarData priceBarData, ProductInfo productInfo) {
        // Both values are needed; if either is null, the image, price and id are cleared.
        if (priceBarData != null && productInfo != null) {
            img.setImageURI(productInfo.imageUri);
            // Type 4 prices are left to updateTimeView, which may hide them.
            if (priceBarData.type != 4) {
                updatePrice(productInfo.price, null);
            }
            price.setTextColor(0xFF2978CC);
            id.setText(StringUtils
                    .obtainBuilder()
                    .appendLabeled(productInfo.productId, "商品编号：")
                    .build());
        } else {
            img.setImageURI("");
            price.setText("");
            id.setText("");
        }
    }

    private void updatePrice(String price_str, String nullText) {
        // An empty nullText means the price is shown: the span over index 0 to 1 sizes only the ¥
        // sign at 16dp, and the amount keeps the view's text size. A non-empty nullText replaces
        // the price entirely.
        if (StringUtils.isEmpty(nullText)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("¥")
                    .append(NumberFormatUtils.formatMoneyFromString(price_str));
            ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(ssb);
        } else {
            price.setText(nullText);
        }
    }

    private void onBottomBarData2(EntryGroup bottomBarData) {
        // Buttons are rebuilt from scratch on every emission, each with its own color and 22dp
        // corners.
        bottom_layout.removeAllViews();
        if (bottomBarData != null && bottomBarData.entries != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(bottom_layout.getContext());

            for (final BottomButton button : bottomBarData.entries) {
                View itemView = layoutInflater.inflate(R.layout.item_good_detail_v3_bottom, bottom_layout, false);
                TextView tv = itemView.findViewById(R.id.tv);
                tv.setText(button.text);
                GradientDrawable g = new GradientDrawable();
                g.setColor(button.color);
                g.setCornerRadius(AppUtils2.dpToPx(tv.getContext(), 22.0F));
                tv.setBackground(g);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a host listener a tap does nothing, not even dismiss. With one,
                        // the dialog is dismissed first, then the type decides the call: 11 runs
                        // only the login check, 1 adds to the trolley, 2 and 4 call buy(false), 5
                        // calls buy(true), 9 calls preSale(true) and 10 calls preSale(false).
                        // Other types just close the dialog.
                        if (listner != null) {
                            dismiss();
                            if (button.type == 11) {
                                AppUtils2.checkLogin(getActivity());
                                return;
                            }
                            if (button.type == 1) {
                                listner.addTrolley();
                            } else if (button.type == 2 || button.type == 4) {
                                listner.buy(false);
                            } else if (button.type == 5) {
                                listner.buy(true);
                            } else if (button.type == 9 || button.type == 10) {
                                listner.preSale(button.type == 9);
                            }
                        }
                    }
                });
                bottom_layout.addView(itemView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_select_spec, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only binds views; observers are attached later in onActivityCreated, once the bound
        // views exist.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.add)
    public void add() {
        vm.increaseQuantity();
    }

    @OnClick(R.id.minus)
    public void minus() {
        vm.decreaseQuantity();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the activity is checked, so a dialog with a non-implementing host has a null
        // listner and inert bottom buttons.
        if (getActivity() instanceof Listner) {
            this.listner = (Listner) getActivity();
        }
    }

    /**
     * Actions the host activity performs after a bottom button is tapped; immediate is true only
     * for type 5, and onlyReserve is true only for type 9.
     */
    public interface Listner {
        void addTrolley();


        void buy(boolean immediate);


        void preSale(boolean onlyReserve);
    }
}
