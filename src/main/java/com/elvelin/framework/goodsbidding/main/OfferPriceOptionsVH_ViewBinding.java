/*
 * Binding class that ButterKnife.bind locates for OfferPriceOptionsVH. It looks up each required
 * view by id, stores it in the holder's fields and wires clicks to the holder's handler methods.
 * Views that carry a listener are also kept here so unbind can detach them. unbind then clears the
 * holder's fields and can run only once per instance.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class OfferPriceOptionsVH_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private OfferPriceOptionsVH target;

    /**
     * These are kept only so unbind can remove their click listeners; price, level and question
     * have no holder field of their own.
     */
    private View todayTabView;
    private View tomorrowTabView;
    private View totalView;
    private View priceView;
    private View levelView;
    private View questionView;

    @UiThread
    public OfferPriceOptionsVH_ViewBinding(final OfferPriceOptionsVH target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source. The quoted text names the field
        // and method for that error message.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tab1, "field 'todayTab' and method 'totalTab'");
        target.todayTab = view;
        todayTabView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap fires totalTab once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.totalTab();
            }
        });
        target.todayTabImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image1, "field 'todayTabImg'", ImageView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tab2, "field 'tomorrowTab' and method 'tomorrowlTab'");
        target.tomorrowTab = view;
        tomorrowTabView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tomorrowlTab();
            }
        });
        target.tomorrowTabImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image2, "field 'tomorrowTabImg'", ImageView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.total, "field 'total' and method 'total'");
        // R.id.total is both a field and a click target, so the view found once is cast to
        // TextView here. castView throws if its type differs.
        target.total = butterknife.internal.Utils.castView(view, R.id.total, "field 'total'", TextView.class);
        totalView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.total();
            }
        });
        target.priceTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price_text, "field 'priceTv'", TextView.class);
        target.priceOrder = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img1, "field 'priceOrder'", ImageView.class);
        target.levelTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelTv'", TextView.class);
        target.levelOrder = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img2, "field 'levelOrder'", ImageView.class);
        // filterTab gets no listener here; the holder sets its click handling itself.
        target.filterTab = butterknife.internal.Utils.findRequiredView(source, R.id.choose, "field 'filterTab'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.price, "method 'price'");
        priceView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.price();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.level, "method 'level'");
        levelView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.level();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.question, "method 'question'");
        questionView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.question();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OfferPriceOptionsVH target = this.target;
        // A second call fails fast instead of touching fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field so the holder keeps no views after unbind. Holder methods that
        // use those views would throw if called afterwards.
        target.todayTab = null;
        target.todayTabImg = null;
        target.tomorrowTab = null;
        target.tomorrowTabImg = null;
        target.total = null;
        target.priceTv = null;
        target.priceOrder = null;
        target.levelTv = null;
        target.levelOrder = null;
        target.filterTab = null;

        // Removing the listeners drops their references to the holder, since each anonymous
        // listener captures target.
        todayTabView.setOnClickListener(null);
        todayTabView = null;
        tomorrowTabView.setOnClickListener(null);
        tomorrowTabView = null;
        totalView.setOnClickListener(null);
        totalView = null;
        priceView.setOnClickListener(null);
        priceView = null;
        levelView.setOnClickListener(null);
        levelView = null;
        questionView.setOnClickListener(null);
        questionView = null;
    }
}
