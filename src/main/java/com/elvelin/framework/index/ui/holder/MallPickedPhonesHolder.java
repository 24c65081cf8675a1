/*
 * Renders one home-page block of goods as a header image, three fixed featured slots and a
 * two-column grid for the rest. The constructor binds the views and styles the three slot captions
 * once. update is then called for each bind and can run again on the same holder when RecyclerView
 * recycles it, so every view it touches is set or reset on each call. Entries 0 to 2 of the part's
 * detail list fill the fixed slots in order, and each later entry becomes an inflated grid cell.
 * Each goods click builds a CommonTask from a view's context and opens the goods detail for its
 * entry.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.model.MainPartBlockItem;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MallPickedPhonesHolder extends RecyclerView.ViewHolder {
    /**
     * Number of grid columns. The constructor applies it to the grid, and each cell's width is the
     * measured grid width divided by it, so changing it keeps both in step.
     */
    public static final int COLUMN_COUNT = 2;

    @BindView(R.id.first)
    View first;
    @BindView(R.id.img1)
    SimpleDraweeView img1;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.second)
    View second;
    @BindView(R.id.img2)
    SimpleDraweeView img2;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.third)
    View third;
    @BindView(R.id.img3)
    SimpleDraweeView img3;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.grid)
    GridLayout grid;
    /**
     * This ID is resolved from the support library's R, while the other bound views use the app's
     * R.
     */
    @BindView(android.support.v4.R.id.title)
    SimpleDraweeView title;

    public MallPickedPhonesHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        grid.setColumnCount(COLUMN_COUNT);

        // Each caption gets its own left-to-right two-color gradient with a corner radius of half
        // its layout height, which rounds both ends into a pill. A 48px height gives radius 24,
        // and 49px also gives 24 after integer division. The height is read from the layout params
        // before any measuring, so the layout must declare a fixed size: wrap_content and
        // match_parent are negative constants and give a radius of -1 or 0.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(tv1.getLayoutParams().height / 2);
        gradientDrawable1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable1.setColors(new int[]{0xFF66B0FF, 0xFF2978CC});
        tv1.setBackground(gradientDrawable1);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(tv2.getLayoutParams().height / 2);
        gradientDrawable2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable2.setColors(new int[]{0xFFFFBA66, 0xFFFE9516});
        tv2.setBackground(gradientDrawable2);

        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(tv3.getLayoutParams().height / 2);
        gradientDrawable3.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable3.setColors(new int[]{0xFFF0D6B5, 0xFFC5975C});
        tv3.setBackground(gradientDrawable3);
    }

    public void update(final MainPartBlockItem item2) {
        // A null block, or one with no part, hides the whole row and leaves every other view as
        // the previous bind set it.
        if (item2 == null || item2.part == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        final MainPagePart2 part = item2.part;

        ImageLoader2.loadImage(title, part.title_img, new ImageResizerOnWidth(title));
        // Tapping the header opens the goods list, passing the part's goods_id under the
        // "brand_id" key.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(view.getContext(), GoodsListNewActivity.class).putExtra("brand_id", part.goods_id));
            }
        });

        // item is reassigned for each slot, and Java cannot capture a reassigned local in an
        // anonymous class, so each listener below captures its own final copy.
        MainPageItem item;
        // A slot is shown only when the list has an entry at its index, so a two-entry list fills
        // the first two slots and hides the third. A hidden slot keeps its old text and listener,
        // but they can't be reached while it is GONE.
        if (part.detail != null && part.detail.size() > 0) {
            item = part.detail.get(0);
            first.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(img1, item.goods_img, new ImageResizerOnWidth(img1));
            tv1.setText(item.goods_name);
            final MainPageItem finalItem = item;
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonTask commonTask = new CommonTask(first.getContext());
                    commonTask.openGoodsDetail(finalItem.getGoodId(), finalItem.getYNGGoodId(), finalItem.getStaging(), 0L, finalItem.getQuickSalePart(), null);
                }
            });
        } else {
            first.setVisibility(View.GONE);
        }

        if (part.detail != null && part.detail.size() > 1) {
            item = part.detail.get(1);
            second.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(img2, item.goods_img, new ImageResizerOnWidth(img2));
            tv2.setText(item.goods_name);
            final MainPageItem finalItem1 = item;
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonTask commonTask = new CommonTask(second.getContext());
                    commonTask.openGoodsDetail(finalItem1.getGoodId(), finalItem1.getYNGGoodId(), finalItem1.getStaging(), 0L, finalItem1.getQuickSalePart(), null);
                }
            });
        } else {
            second.setVisibility(View.GONE);
        }

        if (part.detail != null && part.detail.size() > 2) {
            item = part.detail.get(2);
            third.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(img3, item.goods_img, new ImageResizerOnWidth(img3));
            tv3.setText(item.goods_name);
            final MainPageItem finalItem2 = item;
            third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonTask commonTask = new CommonTask(third.getContext());
                    commonTask.openGoodsDetail(finalItem2.getGoodId(), finalItem2.getYNGGoodId(), finalItem2.getStaging(), 0L, finalItem2.getQuickSalePart(), null);
                }
            });
        } else {
            third.setVisibility(View.GONE);
        }

        // Entries from index 3 onward are copied for the grid. A list of 7 gives capacity 4,
        // holding entries 3 to 6 as two rows of two cells.
        List<MainPageItem> restItems = null;
        if (part.detail != null && part.detail.size() > 3) {
            restItems = new ArrayList<>(part.detail.size() - 3);
            for (int i = 3; i < part.detail.size(); i++) {
                MainPageItem i_item = part.detail.get(i);
                restItems.add(i_item);
            }
        }
        // Clearing happens before the early return, so a recycled holder bound to a part with
        // three or fewer entries drops the cells from its previous bind.
        grid.removeAllViews();
        if (restItems == null) {
            return;
        }
        for (final MainPageItem goods : restItems) {
            // With attachToRoot false, the returned view is the cell itself with layout params
            // from the grid, and it is then added explicitly.
            final View view = LayoutInflater.from(grid.getContext()).inflate(R.layout.item_picked_phone, grid, false);
            grid.addView(view);

            SimpleDraweeView img = view.findViewById(R.id.img);
            // Unlike the fixed slots, cells set the image URI directly, without a width-based
            // resizer.
            img.setImageURI(goods.goods_img);

            TextView nameText = view.findViewById(R.id.name);
            nameText.setText(goods.goods_name);

            TextView priceText = view.findViewById(R.id.price);
            // The second span starts at the formatted price's first '.', and is skipped when there
            // is none. For "¥1299.00", the "¥" and ".00" are drawn at 10dp and "1299" at the default
            // size.
            SpannableStringBuilder priceBuilder = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(goods.goods_price)));
            priceBuilder.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int dotIndex = priceBuilder.toString().indexOf(".");
            if (dotIndex >= 0) {
                priceBuilder.setSpan(new AbsoluteSizeSpan(10, true), dotIndex, priceBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            priceText.setText(priceBuilder);

            // goods is the loop's final variable, so each cell's listener opens the entry that
            // cell was built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonTask commonTask = new CommonTask(view.getContext());
                    commonTask.openGoodsDetail(goods.getGoodId(), goods.getYNGGoodId(), goods.getStaging(), 0L, goods.getQuickSalePart(), null);
                }
            });

            // size the cell to one column once the grid has been measured
            new ViewReadyAction(view) {
                @Override
                public boolean isReady() {
                    return grid.getWidth() > 0;
                }

                @Override
                public void onReady() {
                    // A 1080px grid gives each cell 540px. An odd width such as 1081 still gives
                    // 540 after integer division, leaving one pixel unused.
                    View view = viewRef.get();
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = grid.getWidth() / COLUMN_COUNT;
                    view.setLayoutParams(lp);
                }
            }.runWhenViewReady();
        }
    }
}
