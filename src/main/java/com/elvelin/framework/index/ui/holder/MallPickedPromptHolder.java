/*
 * Shows a flash-sale block with a countdown header, three sale-product thumbnails and a set of
 * promoted products in one large and two small slots. The constructor styles the backgrounds and
 * subscribes to the application's global countdown for the given lifecycle owner, so each emitted
 * tick re-runs updateSeckillView. update stores the current FlashSaleItem, which those ticks read,
 * and fills the promoted slots at once. The countdown and sale thumbnails refresh only on the next
 * countdown emission. Slots with no product are blanked and lose their click listener, so a
 * recycled holder drops the previous bind's products from them.
 */
package com.elvelin.framework.index.ui.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.index.model.FlashSaleItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class MallPickedPromptHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.view)
    View view;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(android.support.v4.R.id.time)
    TextView time;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.layout1)
    View layout1;
    @BindView(R.id.img1)
    SimpleDraweeView img1;
    @BindView(R.id.price1)
    TextView price1;
    @BindView(R.id.layout2)
    View layout2;
    @BindView(R.id.img2)
    SimpleDraweeView img2;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.layout3)
    View layout3;
    @BindView(R.id.img3)
    SimpleDraweeView img3;
    @BindView(R.id.price3)
    TextView price3;
    @BindView(R.id.layout4)
    View layout4;
    @BindView(R.id.img4)
    SimpleDraweeView img4;
    @BindView(R.id.desc4)
    TextView desc4;
    @BindView(R.id.name4)
    TextView name4;
    @BindView(R.id.layout5)
    View layout5;
    @BindView(R.id.img5)
    SimpleDraweeView img5;
    @BindView(R.id.desc5)
    TextView desc5;
    @BindView(R.id.name5)
    TextView name5;
    @BindView(R.id.container)
    View container;

    public MallPickedPromptHolder(View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // This is a 13dp radius converted to pixels, shared by all three backgrounds below.
        int backgroundRadius = AppUtils2.dpToPx(container.getContext(), 13);
        PaintDrawable paintDrawable = new PaintDrawable(Color.WHITE);
        // Radii come in top-left, top-right, bottom-right, bottom-left pairs, so the white
        // container is rounded only on its right side.
        paintDrawable.setCornerRadii(new float[]{0, 0, backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius, 0, 0});
        container.setBackground(paintDrawable);

        // info gets a solid orange fill rounded on its left end, and time gets an orange outline
        // rounded on its right end.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(0xFFFE9516);
        gradientDrawable1.setStroke(AppUtils2.dpToPx(info.getContext(),1),0xFFFE9516);
        gradientDrawable1.setCornerRadii(new float[]{backgroundRadius, backgroundRadius, 0, 0, 0, 0, backgroundRadius, backgroundRadius});
        info.setBackground(gradientDrawable1);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setStroke(AppUtils2.dpToPx(info.getContext(), 1), 0xFFFE9516);
        gradientDrawable2.setCornerRadii(new float[]{0, 0, backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius, 0, 0});
        time.setBackground(gradientDrawable2);

        // The observer is tied to lifecycleOwner, so LiveData drops it when that owner is
        // destroyed. It is registered once for each holder and keeps driving updateSeckillView
        // across every rebind.
        MaisidiApplication.getGlobalData().getCountdown().observe(lifecycleOwner, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                updateSeckillView();
            }
        });

        // The whole layout opens the flash-sale screen, whatever product is bound.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), QuickSale2Activity.class));
            }
        });
    }
    /**
     * Last item passed to update, read on each countdown tick. While it is null, ticks change
     * nothing.
     */
    FlashSaleItem prompt;

    private void updateSeckillView() {
        FlashSaleItem.FlashSaleInfo sale = prompt == null ? null : prompt.buildSaleInfo();
        if (sale == null) {
            return;
        }
        // time left until the next sale boundary
        long time = System.currentTimeMillis() + sale.localOffset;
        long remain = 0;
        if (time < sale.beginTime) {
            remain = sale.beginTime - time;
        } else if (time < sale.nextBeginTime) {
            remain = sale.nextBeginTime - time;
        }
        // Hours are not wrapped at 24. A remain of 3,723,000 ms gives hour 1, minute 2 and second
        // 3, and 30 hours remaining shows 30 in the hour field.
        long hour = remain / 3600000L;
        long minute = (remain % 3600000L) / 60000L;
        long second = (remain % 60000L) / 1000L;

        String timeStr = "";
        timeStr += AppUtils2.padTwoDigits(hour);
        timeStr += ":";
        timeStr += AppUtils2.padTwoDigits(minute);
        timeStr += ":";
        timeStr += AppUtils2.padTwoDigits(second);

        // The clock and sale.hour text change on every tick, even when the product list is
        // unchanged.
        this.time.setText(timeStr);
        this.info.setText(sale.hour);

        final List<MainPageItem> secKillProducts = sale.goodsList;
        // Lists are compared by reference, so thumbnails reload only when buildSaleInfo returns a
        // different list object. The same object seen again skips the image work on that tick.
        if (lastSecKillProducts == secKillProducts) {
            return;
        }
        lastSecKillProducts = secKillProducts;

        MainPageItem item1 = null;
        MainPageItem item2 = null;
        MainPageItem item3 = null;
        if (secKillProducts != null) {
            item1 = secKillProducts.size() > 0 ? secKillProducts.get(0) : null;
            item2 = secKillProducts.size() > 1 ? secKillProducts.get(1) : null;
            item3 = secKillProducts.size() > 2 ? secKillProducts.get(2) : null;
        }

        if (item1 != null) {
            // The load size is the view's current width and height, which is 0 before its first
            // layout.
            ImageLoader2.loadImage(img1, item1.goods_img, img1.getWidth(), img1.getHeight());

            // Unlike the large promoted price, these prices get no size spans.
            SpannableStringBuilder priceText = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(item1.goods_price)));
            price1.setText(priceText);
        } else {
            // A slot past the end of the sale list, or every slot when the list is null, is
            // blanked.
            img1.setImageURI("");
            price1.setText("");
        }

        if (item2 != null) {
            ImageLoader2.loadImage(img2, item2.goods_img, img2.getWidth(), img2.getHeight());

            SpannableStringBuilder priceText = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(item2.goods_price)));
            price2.setText(priceText);
        } else {
            img2.setImageURI("");
            price2.setText("");
        }

        if (item3 != null) {
            ImageLoader2.loadImage(img3, item3.goods_img, img3.getWidth(), img3.getHeight());

            SpannableStringBuilder priceText = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(item3.goods_price)));
            price3.setText(priceText);
        } else {
            img3.setImageURI("");
            price3.setText("");
        }
    }

    /**
     * List last used for the sale thumbnails, kept only for the reference check in
     * updateSeckillView.
     */
    List<MainPageItem> lastSecKillProducts;
    /**
     * A null item hides the row, and because prompt is stored as null too, later ticks return
     * before touching the countdown.
     */
    public void update(FlashSaleItem prompt) {
        this.prompt = prompt;
        if (prompt == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        updatePromptProductView(prompt);
    }

    /**
     * Products 0, 1 and 2 go to the large slot, the img4 slot and the img5 slot in that order, so
     * a two-product list leaves the img5 slot blank.
     */
    private void updatePromptProductView(FlashSaleItem mainPage) {
        final List<MainPageItem> promptProducts = mainPage.items;

        MainPageItem item1 = null;
        MainPageItem item2 = null;
        MainPageItem item3 = null;
        if (promptProducts != null) {
            item1 = promptProducts.size() > 0 ? promptProducts.get(0) : null;
            item2 = promptProducts.size() > 1 ? promptProducts.get(1) : null;
            item3 = promptProducts.size() > 2 ? promptProducts.get(2) : null;
        }

        if (item1 != null) {
            ImageLoader2.loadImage(img, item1.goods_img, img.getWidth(), img.getHeight());
            // Each filled slot gets a new listener for its product, replacing the one from the
            // previous bind.
            img.setOnClickListener(new MainItemClickListener(img.getContext(), null, item1));

            // For an entry whose toWeb() is true, only the image and its listener remain. The
            // texts are blanked and view is hidden.
            if (item1.toWeb()) {
                desc.setText("");
                name.setText("");
                price.setText("");

                view.setVisibility(View.GONE);
            } else {
                desc.setText(item1.goods_title);
                name.setText(item1.goods_name);

                // As in the grid price, the text may lack a '.'. The "¥" and everything from
                // the first '.' onward, if present, are drawn at 10dp.
                SpannableStringBuilder priceText = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(item1.goods_price)));
                priceText.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                int dotIndex = priceText.toString().indexOf(".");
                if (dotIndex >= 0) {
                    priceText.setSpan(new AbsoluteSizeSpan(10, true), dotIndex, priceText.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                price.setText(priceText);

                view.setVisibility(View.VISIBLE);
            }
        } else {
            // A null or empty items list blanks the large slot and removes its listener, so a tap
            // on it does nothing.
            img.setImageURI("");
            img.setOnClickListener(null);
            desc.setText("");
            name.setText("");
            price.setText("");

            view.setVisibility(View.GONE);
        }

        if (item2 != null) {
            ImageLoader2.loadImage(img4, item2.goods_img, img4.getWidth(), img4.getHeight());
            img4.setOnClickListener(new MainItemClickListener(img4.getContext(), null, item2));

            desc4.setText(item2.goods_title);
            name4.setText(item2.goods_name);
        } else {
            img4.setImageURI("");
            img4.setOnClickListener(null);
            desc4.setText("");
            name4.setText("");
        }

        if (item3 != null) {
            ImageLoader2.loadImage(img5, item3.goods_img, img5.getWidth(), img5.getHeight());
            img5.setOnClickListener(new MainItemClickListener(img5.getContext(), null, item3));

            desc5.setText(item3.goods_title);
            name5.setText(item3.goods_name);
        } else {
            img5.setImageURI("");
            img5.setOnClickListener(null);
            desc5.setText("");
            name5.setText("");
        }
    }
}
