/*
 * Connects the keyboard's eleven key views to its handlers and disconnects them on demand. The
 * constructor looks up each id in the source view and keeps that view in a field. It then installs
 * a DebouncingOnClickListener that calls the matching keyboard method; textView10 maps to num0 and
 * del maps to del. unbind reverses this by removing every listener and dropping each reference.
 * Each binding is meant for one bind followed by one unbind.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class NumIputKeyBoard_ViewBinding implements Unbinder {
    /**
     * Keyboard that receives the clicks. It becomes null after unbind, which also marks the
     * binding as cleared.
     */
    private NumIputKeyBoard target;

    /**
     * Each key view is kept so unbind can remove its listener later.
     */
    private View num1View;
    private View num2View;
    private View num3View;
    private View num4View;
    private View num5View;
    private View num6View;
    private View num7View;
    private View num8View;
    private View num9View;
    private View num0View;
    private View delView;

    @UiThread
    public NumIputKeyBoard_ViewBinding(final NumIputKeyBoard keyboard, View source) {
        this.target = keyboard;

        View view;
        // findRequiredView throws when the id is absent and names the method text in its message.
        // A layout missing any key therefore fails at bind time instead of leaving a dead key.
        view = Utils.findRequiredView(source, R.id.textView1, "method 'num1'");
        num1View = view;
        // ButterKnife's debouncing listener drops rapid repeat taps, so a quick double tap on a
        // key can register as one digit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num1();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView2, "method 'num2'");
        num2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num2();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView3, "method 'num3'");
        num3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num3();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView4, "method 'num4'");
        num4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num4();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView5, "method 'num5'");
        num5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num5();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView6, "method 'num6'");
        num6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num6();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView7, "method 'num7'");
        num7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num7();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView8, "method 'num8'");
        num8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num8();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView9, "method 'num9'");
        num9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num9();
            }
        });
        // The tenth text view is the zero key.
        view = Utils.findRequiredView(source, R.id.textView10, "method 'num0'");
        num0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.num0();
            }
        });
        view = Utils.findRequiredView(source, R.id.del, "method 'del'");
        delView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                keyboard.del();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails here instead of reaching the already-null views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops the views' anonymous click listeners from keeping the
        // keyboard reachable.
        num1View.setOnClickListener(null);
        num1View = null;
        num2View.setOnClickListener(null);
        num2View = null;
        num3View.setOnClickListener(null);
        num3View = null;
        num4View.setOnClickListener(null);
        num4View = null;
        num5View.setOnClickListener(null);
        num5View = null;
        num6View.setOnClickListener(null);
        num6View = null;
        num7View.setOnClickListener(null);
        num7View = null;
        num8View.setOnClickListener(null);
        num8View = null;
        num9View.setOnClickListener(null);
        num9View = null;
        num0View.setOnClickListener(null);
        num0View = null;
        delView.setOnClickListener(null);
        delView = null;
    }

}
