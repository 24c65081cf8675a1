/*
 * Connects SwitchInterfaceFragment to its layout. The constructor fills the fragment's seven
 * TextView fields and gives each of seven views a click listener that forwards to the matching
 * fragment method. unbind reverses all of this, clearing the fields and listeners so that the
 * fragment and the views drop their references to each other. The constructor needs a fully
 * inflated view tree, and unbind may be called only once.
 */
package com.elvelin.framework.myself.setting.switchinterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class SwitchInterfaceFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, where null marks the binding as cleared.
     */
    private SwitchInterfaceFragment target;

    /**
     * Kept only so that unbind can remove their listeners.
     */
    private View testButton;
    private View betaButton;
    private View releaseButton;
    private View shenzhenButton;
    private View chongZuoButton;
    private View hulunbeierButton;
    private View backButton;

    @UiThread
    public SwitchInterfaceFragment_ViewBinding(final SwitchInterfaceFragment fragment, View source) {
        this.target = fragment;

        // findRequiredViewAsType throws IllegalStateException, naming the quoted field, if the id
        // is missing from source or the view is not a TextView.
        fragment.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        fragment.test_txt = Utils.findRequiredViewAsType(source, R.id.test_txt, "field 'test_txt'", TextView.class);
        fragment.beta_txt = Utils.findRequiredViewAsType(source, R.id.beta_txt, "field 'beta_txt'", TextView.class);
        fragment.release_txt = Utils.findRequiredViewAsType(source, R.id.release_txt, "field 'release_txt'", TextView.class);
        fragment.shenzhen_tv = Utils.findRequiredViewAsType(source, R.id.shenzhen_tv, "field 'shenzhen_tv'", TextView.class);
        fragment.chong_zuo_tv = Utils.findRequiredViewAsType(source, R.id.chong_zuo_tv, "field 'chong_zuo_tv'", TextView.class);
        fragment.hulunbeier_tv = Utils.findRequiredViewAsType(source, R.id.hulunbeier_tv, "field 'hulunbeier_tv'", TextView.class);

        // The quoted method name appears only in the exception thrown when the id is missing.
        this.testButton = Utils.findRequiredView(source, R.id.test, "method 'onTestClick'");
        // DebouncingOnClickListener ignores further clicks, on any listener of its kind, until a
        // runnable it posts to the main thread re-enables them. A rapid double tap therefore
        // reaches onTestClick once.
        this.testButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTestClick();
            }
        });

        this.betaButton = Utils.findRequiredView(source, R.id.beta, "method 'onBetaClick'");
        this.betaButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBetaClick();
            }
        });

        this.releaseButton = Utils.findRequiredView(source, R.id.release, "method 'onReleaseClick'");
        this.releaseButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onReleaseClick();
            }
        });

        this.shenzhenButton = Utils.findRequiredView(source, R.id.shenzhen, "method 'shenzhen'");
        this.shenzhenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.shenzhen();
            }
        });

        this.chongZuoButton = Utils.findRequiredView(source, R.id.chong_zuo, "method 'chong_zuo'");
        this.chongZuoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.chong_zuo();
            }
        });

        this.hulunbeierButton = Utils.findRequiredView(source, R.id.hulunbeier, "method 'hulunbeier'");
        this.hulunbeierButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.hulunbeier();
            }
        });

        this.backButton = Utils.findRequiredView(source, R.id.actionbar_back, "method 'onBackClick'");
        this.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitchInterfaceFragment fragment = this.target;
        // A second call to unbind fails at once instead of doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the steps below, so the check above catches any later call even if one of
        // those steps throws.
        this.target = null;

        fragment.actionbar_title = null;
        fragment.test_txt = null;
        fragment.beta_txt = null;
        fragment.release_txt = null;
        fragment.shenzhen_tv = null;
        fragment.chong_zuo_tv = null;
        fragment.hulunbeier_tv = null;

        // Each listener is detached before its field is dropped, so the views no longer hold
        // anonymous classes that capture the fragment.
        this.testButton.setOnClickListener(null);
        this.testButton = null;
        this.betaButton.setOnClickListener(null);
        this.betaButton = null;
        this.releaseButton.setOnClickListener(null);
        this.releaseButton = null;
        this.shenzhenButton.setOnClickListener(null);
        this.shenzhenButton = null;
        this.chongZuoButton.setOnClickListener(null);
        this.chongZuoButton = null;
        this.hulunbeierButton.setOnClickListener(null);
        this.hulunbeierButton = null;
        this.backButton.setOnClickListener(null);
        this.backButton = null;
    }
}
