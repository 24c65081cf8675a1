/*
 * Connects the fragment's annotated fields and click handlers to views in its inflated layout, and
 * undoes that connection on request. The constructor looks up each required view by id, assigns it
 * to the matching field and attaches debouncing click listeners that call the fragment's handler
 * methods. Views that only receive clicks are kept in private fields so that unbind can detach
 * their listeners. unbind then nulls every bound field and can succeed only once.
 */
package com.elvelin.framework.myself.setting.account_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AccoutnInfoFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private AccoutnInfoFragment fragment;
    /**
     * Kept so that unbind can remove the listener; the same view is also assigned to the
     * fragment's authTab field.
     */
    private View authTabView;
    private View portraitTabView;
    private View nameTabView;
    private View genderTabView;
    private View birthdayTabView;
    private View cityTabView;
    private View jobTabView;
    private View featureTabView;

    private View closeView;


    @UiThread
    public AccoutnInfoFragment_ViewBinding(AccoutnInfoFragment target, View source) {
        fragment = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'ivPortrait'", SimpleDraweeView.class);

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvID = Utils.findRequiredViewAsType(source, R.id.tvID, "field 'tvID'", TextView.class);

        // The auth tab is both a bound field and a click target, so it is looked up once and used
        // for both.
        authTabView = Utils.findRequiredView(source, R.id.authTab, "field 'authTab' and method 'authTab'");
        target.authTab = authTabView;
        // A DebouncingOnClickListener ignores a second click that arrives before it re-enables
        // itself, so a double tap calls the handler once.
        authTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.authTab();
            }
        });

        target.authInfo = Utils.findRequiredViewAsType(source, R.id.authInfo, "field 'authInfo'", TextView.class);
        target.authImg = Utils.findRequiredViewAsType(source, R.id.authImg, "field 'authImg'", ImageView.class);



        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
        target.tvJob = Utils.findRequiredViewAsType(source, R.id.tvJob, "field 'tvJob'", TextView.class);
        target.tvFeature = Utils.findRequiredViewAsType(source, R.id.tvFeature, "field 'tvFeature'", TextView.class);

        // Click-only views use findRequiredView, which checks that the id exists but not the view
        // type.
        portraitTabView = Utils.findRequiredView(source, R.id.portraitTab, "method 'changePortrait'");
        portraitTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changePortrait();
            }
        });
        nameTabView = Utils.findRequiredView(source, R.id.nameTab, "method 'nameInfo'");
        nameTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.nameInfo();
            }
        });
        genderTabView = Utils.findRequiredView(source, R.id.genderTab, "method 'genderInfo'");
        genderTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.genderInfo();
            }
        });
        birthdayTabView = Utils.findRequiredView(source, R.id.birthdayTab, "method 'birthdayTab'");
        birthdayTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.birthdayTab();
            }
        });
        cityTabView = Utils.findRequiredView(source, R.id.cityTab, "method 'cityTab'");
        cityTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cityTab();
            }
        });
        jobTabView = Utils.findRequiredView(source, R.id.jobTab, "method 'jobTab'");
        jobTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.jobTab();
            }
        });
        featureTabView = Utils.findRequiredView(source, R.id.featureTab, "method 'featureTab'");
        featureTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.featureTab();
            }
        });


        // The close button calls onFinish, which sets a result on the host activity and finishes
        // it.
        closeView = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field to a local lets the method clear the field first and still reach the
        // fragment.
        AccoutnInfoFragment target = fragment;
        // A second call throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;
        target.ivPortrait = null;

        target.tvName = null;
        target.tvID = null;

        target.authTab = null;
        target.authInfo = null;
        target.authImg = null;


        target.tvGender = null;
        target.tvBirthday = null;
        target.tvCity = null;
        target.tvJob = null;
        target.tvFeature = null;

        // Listeners are removed before the references are dropped, so the views stop holding the
        // anonymous listeners, which keep a reference to the fragment.
        authTabView.setOnClickListener(null);
        authTabView = null;
        portraitTabView.setOnClickListener(null);
        portraitTabView = null;
        nameTabView.setOnClickListener(null);
        nameTabView = null;
        genderTabView.setOnClickListener(null);
        genderTabView = null;
        birthdayTabView.setOnClickListener(null);
        birthdayTabView = null;
        cityTabView.setOnClickListener(null);
        cityTabView = null;
        jobTabView.setOnClickListener(null);
        jobTabView = null;
        featureTabView.setOnClickListener(null);
        featureTabView = null;



        closeView.setOnClickListener(null);
        closeView = null;
    }
}
