/*
 * Builds the bottom action bar of the goods detail page. The constructor inflates the layout into
 * the root, binds the views and wires the customer-service and cart shortcuts. bindCollectState
 * then sets up the favorite button and its counter. bindBottomButtons rebuilds the right-hand
 * buttons from an EntryBundle. Clicks that need the host screen go to the Listner. Favorite and
 * customer service first check login and send the user to login when they are not logged in.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.BottomButton;
import com.elvelin.framework.good.detail_v3.data.EntryBundle;
import com.elvelin.framework.good.detail_v3.data.StatusInfo;
import com.elvelin.framework.trolley_new.TrolleyNewActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class BottomVH {
    @BindView(R.id.collect)
    TextView collect;
    @BindView(R.id.customsService)
    View customsService;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.right_layout)
    ViewGroup right_layout;
    @BindView(R.id.shop_cart)
    View shop_cart;
    LinearLayout root;
    LayoutInflater inflater;
    Listner listener;
    public BottomVH(LinearLayout root, Listner listener) {
        this.root = root;
        // Clearing the root before inflating keeps repeated construction on the same root from
        // stacking layouts.
        root.removeAllViews();
        inflater = LayoutInflater.from(root.getContext());
        inflater.inflate(R.layout.ui_good_detail_v3_bottom, root, true);
        ButterKnife.bind(this, root);

        customsService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MaisidiApplication.getGlobalData().isLogin()) {
                    AppUtils2.gotoLogin(v.getContext());
                } else {
                    AppUtils2.openCustomerService(v.getContext());
                }
            }
        });
        shop_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), TrolleyNewActivity.class));
            }
        });
        this.listener = listener;
    }


    public void bindCollectState(StatusInfo collectInfo) {
        collect.setSelected(collectInfo != null && collectInfo.selected);
        collect.setText(collectInfo != null && collectInfo.selected ? "已收藏":"收藏");
        // The click handler is replaced on each bind, so it always uses the latest collectInfo. A
        // disabled state shows its label as a toast instead of changing the favorite.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!collectInfo.enabled) {
                    ToastUtil.showToast(collectInfo.label);
                    return;
                }
                if (!MaisidiApplication.getGlobalData().isLogin()) {
                    AppUtils2.gotoLogin(v.getContext());
                } else if (listener != null) {
                    listener.onChangeCollectState();
                }

            }
        });

        // Counts above 99 show as "99+", e.g. 120 shows "99+" and 42 shows "42". A count of zero
        // or below, or no info at all, hides the badge.
        num.setText((collectInfo != null? (collectInfo.count >99? "99+" : collectInfo.count + ""):""));
        num.setVisibility(collectInfo == null || collectInfo.count <=0 ? View.GONE : View.VISIBLE);
    }

    public void bindBottomButtons(EntryBundle entryBundle) {

        // The buttons are rebuilt from scratch on every call, so repeated binds never duplicate
        // them. A null bundle or a null entry list leaves the area empty.
        right_layout.removeAllViews();

        if (entryBundle != null && entryBundle.entries != null) {

            for (BottomButton button : entryBundle.entries) {
                View view = inflater.inflate(R.layout.item_good_detail_v3_bottom, right_layout, false);
                TextView tv = view.findViewById(R.id.tv);
                CharSequence text = button.text;
                // Text after the first line break is drawn at 10 dp, e.g. "Buy\nnow" keeps "Buy"
                // at normal size. A break at index 0 is not styled, because wrapIndex must be
                // above 0.
                int wrapIndex = button.text.indexOf("\n");
                if (wrapIndex > 0) {
                    text = new SpannableString(button.text);
                    ((SpannableString) text).setSpan(new AbsoluteSizeSpan(10, true), wrapIndex + 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv.setText(text);

                // Each button gets its own rounded background in its color, with a 17 dp corner
                // radius.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(button.color);
                drawable.setCornerRadius(AppUtils2.dpToPx(tv.getContext(), 17));
                tv.setBackground(drawable);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 0 and 3 do nothing, and so does any click when there is no
                        // listener. Type 8 shows a fixed toast. Types 7 and 6 call
                        // setQuickSaleNotice with true and false. Type 10 calls onPreSale(false).
                        // Every other type is passed to onOpenGoodSelectSpecDialog.
                        if (listener != null && button.type != 0 && button.type != 3) {
                            if (button.type == 8) {
                                ToastUtil.showToast("秒杀商品即将开抢，不可设置提醒");
                            } else if (button.type == 7) {
                                listener.setQuickSaleNotice(true);
                            } else if (button.type == 6) {
                                listener.setQuickSaleNotice(false);
                            } else if(button.type == 10) {
                                listener.onPreSale(false);
                            } else {
                                listener.onOpenGoodSelectSpecDialog(button.type);
                            }
                        }
                    }
                });

                right_layout.addView(view);
            }
        }
    }


    /**
     * Callbacks to the host screen. All of them are invoked from view click handlers on the main
     * thread.
     */
    public static interface Listner {
        void onOpenGoodSelectSpecDialog(int action);

        void onChangeCollectState();

        void setQuickSaleNotice(boolean toSet);

        void onPreSale(boolean next);
    }
}
