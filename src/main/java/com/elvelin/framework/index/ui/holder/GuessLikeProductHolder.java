/*
 * Holds one product card in a two-column grid. The constructor rounds the image's top corners and
 * the white background's bottom corners so that together they form one card. It can also size the
 * card from the width of picker. update fills in the image, name and price, sets margins by
 * column, and opens the product's detail page on tap.
 */
package com.elvelin.framework.index.ui.holder;

import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class GuessLikeProductHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    /**
     * margin, in pixels, is the gap at the outer edges and between the columns. halfMargin is its
     * integer half, applied on each inner side.
     */
    int margin;
    int halfMargin;
    public GuessLikeProductHolder(View itemView, View picker, int margin, boolean adjustByPicker) {
        super(itemView);
        this.margin = margin;
        this.halfMargin = margin / 2;
        ButterKnife.bind(this, itemView);
        int px = AppUtils2.dpToPx(img.getContext(), 13.0F);
        GenericDraweeHierarchy hierarchy = img.getHierarchy();
        float radius = px;
        // round only the top corners of the image
        hierarchy.setRoundingParams(new RoundingParams().setCornersRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));

        PaintDrawable bg = new PaintDrawable(0xffffffff);
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the bottom corners are rounded here.
        bg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        layout.setBackground(bg);

        if(adjustByPicker) adjust(picker);
    }

    private void adjust(final View picker) {
        // Until picker is laid out its width is 0, so sizing is retried through picker.post. With
        // a width of 1080 and a margin of 30, each card gets (1080 - 90) / 2 = 495 pixels.
        int w = picker.getWidth();
        if(w > 0){
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (w - margin * 3)/2;
            itemView.setLayoutParams(layoutParams);
        }else{
            picker.post(new Runnable() {
                @Override
                public void run() {
                    adjust(picker);
                }
            });
        }
    }


    public void update(final GuessLikeItem item, int position) {
        ImageLoader2.loadImage(img, item.imageUrl);
        name.setText(item.name);
        SpannableStringBuilder priceText = new SpannableStringBuilder("\u00a5").append(NumberFormatUtils.formatMoney(NumberFormatUtils.parseBigDecimal(item.price)));
        priceText.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Shrinks the "¥" and everything from the decimal separator to 10dp. The span starts
        // at the money format's own separator.
        priceText.setSpan(new AbsoluteSizeSpan(10, true), priceText.toString().indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()), priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(priceText);
        adjustLayoutParam(position);
        // A new listener is set on every update, so a tap opens the goodsId of the item currently
        // bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonTask(itemView.getContext()).openGoodsDetail(item.goodsId);
            }
        });
    }

    private void adjustLayoutParam(int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Even positions form the left column, with the full margin on the outer left and half on
        // the inner side. Odd positions mirror this, so two inner halves add up to one margin
        // between the columns.
        boolean left = (position % 2) == 0;
        layoutParams.setMargins(left ? margin : halfMargin ,0, left? halfMargin : margin, margin);
        itemView.setLayoutParams(layoutParams);
    }
}
