/*
 * Connects each view field of Main2QuickSaleVpItemHolder to its view inside a source layout, and
 * releases those connections again. The constructor looks up every bound id under source and
 * stores each result in the matching field of the target. unbind sets all of those fields back to
 * null. The two calls form a pair: the holder's views can be used only between them, and unbind
 * may run only once.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2QuickSaleVpItemHolder_ViewBinding implements Unbinder {
    /**
     * The bound holder; it becomes null after unbind, which is how a second unbind is detected.
     */
    private Main2QuickSaleVpItemHolder holder;

    @UiThread
    public Main2QuickSaleVpItemHolder_ViewBinding(Main2QuickSaleVpItemHolder target, View source) {
        this.holder = target;

        // Fields typed as View need no cast, so plain findRequiredView is enough.
        target.goodsLayout = Utils.findRequiredView(source, R.id.goodsLayout, "field 'goodsLayout'");
        target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", SimpleDraweeView.class);
        target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
        target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
        target.martkprice1 = Utils.findRequiredViewAsType(source, R.id.martkprice1, "field 'martkprice1'", TextView.class);
        target.monthPrice1 = Utils.findRequiredViewAsType(source, R.id.monthPrice1, "field 'monthPrice1'", TextView.class);
        target.saleOut1 = Utils.findRequiredView(source, R.id.saleOut1, "field 'saleOut1'");
        target.layout1 = Utils.findRequiredView(source, R.id.layout1, "field 'layout1'");
        target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", SimpleDraweeView.class);
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
        target.martkprice2 = Utils.findRequiredViewAsType(source, R.id.martkprice2, "field 'martkprice2'", TextView.class);
        target.monthPrice2 = Utils.findRequiredViewAsType(source, R.id.monthPrice2, "field 'monthPrice2'", TextView.class);
        target.saleOut2 = Utils.findRequiredView(source, R.id.saleOut2, "field 'saleOut2'");
        target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
        target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", SimpleDraweeView.class);
        target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
        target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
        target.martkprice3 = Utils.findRequiredViewAsType(source, R.id.martkprice3, "field 'martkprice3'", TextView.class);
        target.monthPrice3 = Utils.findRequiredViewAsType(source, R.id.monthPrice3, "field 'monthPrice3'", TextView.class);
        target.saleOut3 = Utils.findRequiredView(source, R.id.saleOut3, "field 'saleOut3'");
        target.layout3 = Utils.findRequiredView(source, R.id.layout3, "field 'layout3'");
        // This id comes from the support library's R class rather than the app's, so the layout
        // must give the time view that id.
        target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
        target.timeTitle = Utils.findRequiredViewAsType(source, R.id.timeTitle, "field 'timeTitle'", TextView.class);
        target.timeLayout = Utils.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
        target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
        target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
        target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Main2QuickSaleVpItemHolder target = this.holder;
        // A second unbind fails with an exception instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The holder reference is dropped before its fields are cleared, so this binding no longer
        // ties the holder to its views.
        this.holder = null;

        // Each field is nulled, so any later access to these views through the holder throws
        // NullPointerException.
        target.goodsLayout = null;
        target.image1 = null;
        target.name1 = null;
        target.price1 = null;
        target.martkprice1 = null;
        target.monthPrice1 = null;
        target.saleOut1 = null;
        target.layout1 = null;
        target.image2 = null;
        target.name2 = null;
        target.price2 = null;
        target.martkprice2 = null;
        target.monthPrice2 = null;
        target.saleOut2 = null;
        target.layout2 = null;
        target.image3 = null;
        target.name3 = null;
        target.price3 = null;
        target.martkprice3 = null;
        target.monthPrice3 = null;
        target.saleOut3 = null;
        target.layout3 = null;
        target.time = null;
        target.more = null;
        target.timeTitle = null;
        target.timeLayout = null;
        target.hour = null;
        target.minute = null;
        target.second = null;
    }
}
