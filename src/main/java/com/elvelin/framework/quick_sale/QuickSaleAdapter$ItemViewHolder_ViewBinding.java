/*
 * Connects each view field of QuickSaleAdapter.ItemViewHolder to its view in a row by resource id,
 * and unbind later nulls those fields again. The constructor does every lookup at once, so a row
 * layout lacking any listed id fails at bind time rather than on first use. Each binding may be
 * released only once.
 */
package com.elvelin.framework.quick_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QuickSaleAdapter$ItemViewHolder_ViewBinding implements Unbinder
{
    /**
     * Cleared by unbind; its null value is what marks the binding as already released.
     */
    private QuickSaleAdapter.ItemViewHolder target;

    /**
     * Must run on the UI thread, as the annotation marks; source is the row's root view.
     */
    @UiThread
    public QuickSaleAdapter$ItemViewHolder_ViewBinding(QuickSaleAdapter.ItemViewHolder target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has another type; the quoted field name goes into that message.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.timeTitle = Utils.findRequiredViewAsType(source, R.id.timeTitle, "field 'timeTitle'", TextView.class);
        // countdown_layout, goodsLayout and saleOut are plain View fields, so they are looked up
        // without a type cast.
        target.countdown_layout = Utils.findRequiredView(source, R.id.countdown_layout, "field 'countdown_layout'");
        target.hourOfTen = Utils.findRequiredViewAsType(source, R.id.hourOfTen, "field 'hourOfTen'", TextView.class);
        target.hourOfOne = Utils.findRequiredViewAsType(source, R.id.hourOfOne, "field 'hourOfOne'", TextView.class);
        target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
        target.minuteOfTen = Utils.findRequiredViewAsType(source, R.id.minuteOfTen, "field 'minuteOfTen'", TextView.class);
        target.minuteOfOne = Utils.findRequiredViewAsType(source, R.id.minuteOfOne, "field 'minuteOfOne'", TextView.class);
        target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
        target.secondOfTen = Utils.findRequiredViewAsType(source, R.id.secondOfTen, "field 'secondOfTen'", TextView.class);
        target.secondOfOne = Utils.findRequiredViewAsType(source, R.id.secondOfOne, "field 'secondOfOne'", TextView.class);
        target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.martkprice = Utils.findRequiredViewAsType(source, R.id.martkprice, "field 'martkprice'", TextView.class);
        target.monthPrice = Utils.findRequiredViewAsType(source, R.id.monthPrice, "field 'monthPrice'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        target.goodsLayout = Utils.findRequiredView(source, R.id.goodsLayout, "field 'goodsLayout'");
        target.saleOut = Utils.findRequiredView(source, R.id.saleOut, "field 'saleOut'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Reads and nulls the field first, so a second unbind throws instead of clearing an
        // already cleared holder.
        QuickSaleAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the row's views be collected even while the holder
        // object is still reachable.
        target.image = null;
        target.time = null;
        target.timeTitle = null;
        target.countdown_layout = null;
        target.hourOfTen = null;
        target.hourOfOne = null;
        target.hour = null;
        target.minuteOfTen = null;
        target.minuteOfOne = null;
        target.minute = null;
        target.secondOfTen = null;
        target.secondOfOne = null;
        target.second = null;
        target.name = null;
        target.price = null;
        target.martkprice = null;
        target.monthPrice = null;
        target.action = null;
        target.goodsLayout = null;
        target.saleOut = null;
    }
}
