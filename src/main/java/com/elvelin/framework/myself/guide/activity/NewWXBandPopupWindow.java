/*
 * Full-screen popup. Tapping its content area only dismisses it. Its authorize button dismisses it
 * and then calls the registered OnSQListener, if one is set.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selberix.b2bapp.R;

/**
 * Full-screen popup shown when no WeChat account is bound yet: its button asks the listener to
 * start the WeChat authorization (授权), a tap outside the box closes it.
 */
public class NewWXBandPopupWindow extends PopupWindow {

    /**
     * Null until setOnSQListener is called; the button checks for null, so a tap before then only
     * closes the popup.
     */
    private OnSQListener onSQListener;

    public interface OnSQListener {
        void onSQ();
    }

    public NewWXBandPopupWindow(Context ctx) {
        super(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.new_wx_band, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Taps on linear_wx_band close the popup without calling the listener.
        view.findViewById(R.id.linear_wx_band).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wx_band_sq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so whatever the listener opens is not covered by
                // this popup.
                dismiss();
                if (onSQListener != null) {
                    onSQListener.onSQ();
                }
            }
        });
    }

    public void setOnSQListener(OnSQListener onSQListener) {
        this.onSQListener = onSQListener;
    }
}
