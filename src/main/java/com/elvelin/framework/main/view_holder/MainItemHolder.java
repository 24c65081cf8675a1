/*
 * Holds the views of one product cell (image, title, price, struck-out original price and tag)
 * along with two scale factors that callers read. The constructors only store references and set
 * up the original-price paint. Nothing here loads data.
 */
package com.elvelin.framework.main.view_holder;

import android.graphics.Paint;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MainItemHolder {
    public SimpleDraweeView imageView;
    public TextView titleView;
    public TextView priceView;
    public TextView originalPriceView;
    public TextView tagView;

    /**
     * Stays 1.0 unless the constructor receives a value above 1, so a scale of 0.5 or 1 leaves it
     * at 1.0.
     */
    public float scale = 1.0f;
    public float secondaryScale = 1.0f;


    public MainItemHolder(SimpleDraweeView imageView, TextView titleView, TextView priceView, TextView originalPriceView, TextView tagView, float scale) {
        this.imageView = imageView;
        this.titleView = titleView;
        this.priceView = priceView;
        this.originalPriceView = originalPriceView;
        // setFlags replaces the paint's whole flag set, so only these two flags remain afterwards.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
        this.tagView = tagView;
        if (scale > 1) this.scale = scale;
    }

    /**
     * Applies the same scale rule as the six-argument form, but stores secondaryScale exactly as
     * given, with no lower bound.
     */
    public MainItemHolder(SimpleDraweeView imageView, TextView titleView, TextView priceView, TextView originalPriceView, TextView tagView, float scale, float secondaryScale) {
        this(imageView, titleView, priceView, originalPriceView, tagView, scale);
        this.secondaryScale = secondaryScale;
    }

}
