/*
 * Chooses the badge background drawn beside a payment channel in the list. Only TYPE_YNH yields a
 * shape, and any other type value yields no drawable.
 */
package com.elvelin.framework.pay2.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.selberix.b2bapp.R;

import java.io.Serializable;

/**
 * Description: 支付渠道列表 右边的角标背景样式
 */
public class ExtraBgResType implements Serializable {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_YNH = 1;

    int type;

    public Drawable getDrawable(Context context) {
        if (type == TYPE_YNH) {
            GradientDrawable drawable = new GradientDrawable();
            // The stroke width of 1 and the 4f corner radius are in pixels. The colour is read
            // from app resources, so a Context is needed.
            drawable.setStroke(1, ContextCompat.getColor(context, R.color.orange_red));
            drawable.setCornerRadius(4f);
            return drawable;
        } else {
            return null;
        }
    }
    public ExtraBgResType(int type) {
        this.type = type;
    }
}
