/*
 * Maps a channel row's view type to its item layout. TYPE_YNH selects the YNH item layout, and
 * every other value falls back to the normal layout.
 */
package com.elvelin.framework.pay2.entity;

import com.selberix.b2bapp.R;

import java.io.Serializable;

/**
 * Description: 支付列表 ViewType
 */
public class PayChannelViewType implements Serializable{
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_YNH = 1;
    public int viewType;

    public PayChannelViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewResId(){
        return viewType == TYPE_YNH ? R.layout.activity_pay_item_ynh : R.layout.activity_pay_item;
    }
}
