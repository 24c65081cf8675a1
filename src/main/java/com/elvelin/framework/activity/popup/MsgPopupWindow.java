/*
 * Full-screen popup that shows the first Data entry's title, content and button text as a message
 * box. After the first layout pass, the box's measured height sets a top margin a little above
 * centre, and close is pinned 10dp below the box. The action button only dismisses. Close first
 * broadcasts the window_type_id and window_type, then dismisses. Both use the overridden dismiss,
 * which calls the optional listener before the window closes.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class MsgPopupWindow extends PopupWindow {

    private OnDismissListener onDismissListener;

    public MsgPopupWindow(final Context context,final PopupTypeEntity entity){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_home_msg,null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        BitmapDrawable drawable = new BitmapDrawable();
        setBackgroundDrawable(drawable);
        // Screen height in pixels, captured once and read inside the layout callback.
        final int screenHeignt = AppUtils.getScreenSize()[1];
        final LinearLayout dialog = (LinearLayout) rootView.findViewById(R.id.dialog);
        final ImageView close = (ImageView) rootView.findViewById(R.id.close);
        ViewTreeObserver viewTreeObserver = dialog.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: removed before setLayoutParams starts another layout pass that would
                // otherwise call back again.
                dialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = dialog.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)dialog.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Example: screen 1600 and box height 600 give a top margin of (1600-600)*0.8/2 =
                // 400.
                layoutParams.setMargins(0, (int) ((screenHeignt - height) * 0.8 / 2), 0, 0);
                dialog.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)close.getLayoutParams();
                layoutParams1.addRule(RelativeLayout.BELOW,R.id.dialog);
                layoutParams1.setMargins(0,(int) (10 * AppUtils.getDensity()),0,0);
                close.setLayoutParams(layoutParams1);
            }
        });
        TextView title = (TextView) rootView.findViewById(R.id.title);
        // Data needs at least one entry, or construction throws here.
        title.setText(entity.Data.get(0).title);
        TextView content = (TextView) rootView.findViewById(R.id.content);
        content.setText(entity.Data.get(0).content);
        TextView go = (TextView) rootView.findViewById(R.id.go);
        go.setText(entity.Data.get(0).button_text);
        // The same view as go, looked up again by id.
        rootView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No broadcast here, so receivers of the close action hear only taps on close.
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_POPUP_CLOSE").putExtra("window_type_id", entity.window_type_id).putExtra("window_type",entity.window_type));
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Fires the listener before closing, and again on every repeated call.
        if(onDismissListener != null){
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener){
        onDismissListener = listener;
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
