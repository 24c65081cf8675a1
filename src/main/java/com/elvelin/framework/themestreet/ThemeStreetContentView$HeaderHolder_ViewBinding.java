/*
 * Wires a ThemeStreetContentView.HeaderHolder to the views inside a header layout. The constructor
 * looks up each required view by id, stores it in the holder's fields, and attaches debounced
 * click listeners to the four tab views so that taps call the holder's click methods. The four tab
 * views are also kept in this class's own fields so that unbind can detach their listeners later.
 * unbind clears every holder field and each listener, and a second call throws.
 */
package com.elvelin.framework.themestreet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ThemeStreetContentView$HeaderHolder_ViewBinding implements Unbinder {
    /**
     * The holder being populated. unbind sets it to null, and that null is how a repeated unbind
     * is detected.
     */
    private ThemeStreetContentView.HeaderHolder target;

    /**
     * Each of these four fields keeps one tab view that was given a click listener, so unbind can
     * remove that listener. The number in each name is used as it stands.
     */
    private View view2131297475;
    private View view2131297472;
    private View view2131297487;
    private View view2131297484;

    @UiThread
    public ThemeStreetContentView$HeaderHolder_ViewBinding(final ThemeStreetContentView.HeaderHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when source has no view with the id or the view is not of
        // the given class. The quoted text names the field in that failure message.
        target.bannerImg = Utils.findRequiredViewAsType(source, R.id.bannerImg, "field 'bannerImg'", SimpleDraweeView.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.dotsLayout, "field 'dotsLayout'", LinearLayout.class);
        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", ViewGroup.class);
        target.servicesLayout = Utils.findRequiredViewAsType(source, R.id.servicesLayout, "field 'servicesLayout'", ViewGroup.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
        target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SimpleDraweeView.class);
        target.img4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'img4'", SimpleDraweeView.class);
        target.classGrdv = Utils.findRequiredViewAsType(source, R.id.classGrdv, "field 'classGrdv'", GridView.class);
        target.floatHeaderLayout = Utils.findRequiredViewAsType(source, R.id.floatHeaderLayout, "field 'floatHeaderLayout'", ViewGroup.class);
        target.floatHeader = Utils.findRequiredView(source, R.id.floatHeader, "field 'floatHeader'");
        // This tab is both stored in the holder and given a listener, so the lookup message names
        // both the field and the method.
        view = Utils.findRequiredView(source, R.id.header_complex, "field 'generalSortTab' and method 'onGernalSortTabClick'");
        target.generalSortTab = view;
        view2131297472 = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so a rapid double tap produces only one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGernalSortTabClick();
            }
        });
        target.tvGeneralSortTabText = Utils.findRequiredViewAsType(source, R.id.header_complex_txt, "field 'tvGeneralSortTabText'", TextView.class);
        target.ivGeneralSortTabSelected = Utils.findRequiredViewAsType(source, R.id.header_complex_icon, "field 'ivGeneralSortTabSelected'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.header_sales, "field 'sellAmountSortTab' and method 'onSaleAmountTabClick'");
        target.sellAmountSortTab = view;
        view2131297487 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaleAmountTabClick();
            }
        });
        target.tvSellAmountSortTabText = Utils.findRequiredViewAsType(source, R.id.header_sales_txt, "field 'tvSellAmountSortTabText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.header_price, "field 'priceSortTab' and method 'onPriceTabClick'");
        target.priceSortTab = view;
        view2131297484 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPriceTabClick();
            }
        });
        target.tvPriceSortTabText = Utils.findRequiredViewAsType(source, R.id.header_price_txt, "field 'tvPriceSortTabText'", TextView.class);
        target.ivPriceSortTabStatus = Utils.findRequiredViewAsType(source, R.id.header_price_icon, "field 'ivPriceSortTabStatus'", ImageView.class);
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        // The filter tab has no holder field and only its listener is bound. This class's field is
        // the only reference used to remove that listener.
        view = Utils.findRequiredView(source, R.id.header_filter, "method 'onFilterTabClick'");
        view2131297475 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterTabClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeStreetContentView.HeaderHolder target = this.target;
        // Only a second unbind reaches this throw, because target is null only after the first
        // unbind has run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields drops the holder's references to the inflated header views.
        target.bannerImg = null;
        target.vp = null;
        target.dotsLayout = null;
        target.bannerLayout = null;
        target.servicesLayout = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.classGrdv = null;
        target.floatHeaderLayout = null;
        target.floatHeader = null;
        target.generalSortTab = null;
        target.tvGeneralSortTabText = null;
        target.ivGeneralSortTabSelected = null;
        target.sellAmountSortTab = null;
        target.tvSellAmountSortTabText = null;
        target.priceSortTab = null;
        target.tvPriceSortTabText = null;
        target.ivPriceSortTabStatus = null;
        target.empty = null;

        // Each listener is removed before its view reference is dropped. The listeners capture the
        // holder, so leaving them attached would keep it reachable from the views.
        view2131297472.setOnClickListener(null);
        view2131297472 = null;
        view2131297487.setOnClickListener(null);
        view2131297487 = null;
        view2131297484.setOnClickListener(null);
        view2131297484 = null;
        view2131297475.setOnClickListener(null);
        view2131297475 = null;
    }
}
