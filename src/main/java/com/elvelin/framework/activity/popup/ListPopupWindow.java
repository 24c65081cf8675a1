/*
 * Full-screen popup that lists every entry of a popup entity's Data through PopupAdapter, with a
 * go button and a close button. The dialog box is positioned after its first layout pass: a
 * one-shot global layout listener reads its measured height, sets a top margin a little above
 * centre and pins close 10dp beneath it. The list is capped at 258dp once Data has five or more
 * entries. Go sends test users to login without closing; other users open MyWalletActivity, and
 * the window is dismissed through the override that notifies the optional listener.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.selberix.b2bapp.R;

public class ListPopupWindow extends PopupWindow {

    private OnDismissListener onDismissListener;

    public ListPopupWindow(Context context,PopupTypeEntity entity){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_home_list,null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        BitmapDrawable drawable = new BitmapDrawable();
        setBackgroundDrawable(drawable);
        // Screen height in pixels, read once and used after layout to place the dialog.
        final int screenHeignt = AppUtils.getScreenSize()[1];
        final LinearLayout dialog = (LinearLayout) rootView.findViewById(R.id.dialog);
        final ImageView close = (ImageView) rootView.findViewById(R.id.close);
        ViewTreeObserver viewTreeObserver = dialog.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so repositioning runs only once, since the setLayoutParams calls
                // below trigger another layout pass.
                dialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = dialog.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Example: screen 1920 and dialog height 800 give a top margin of (1920-800)*0.8/2
                // = 448.
                layoutParams.setMargins(0, (int) ((screenHeignt - height) * 0.8 / 2), 0, 0);
                dialog.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) close.getLayoutParams();
                // Anchoring close below the dialog makes it follow the dialog's new position.
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.dialog);
                layoutParams1.setMargins(0,(int)(10* AppUtils.getDensity()),0,0);
                close.setLayoutParams(layoutParams1);
            }
        });
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        // Fewer than five entries fill the available height; five or more get a fixed 258dp, for
        // example 774px at density 3, and scroll inside it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, entity.Data.size() < 5 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (258 * AppUtils.getDensity()));
        listView.setLayoutParams(layoutParams);
        PopupAdapter adapter = new PopupAdapter(context, entity.Data);
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TestAccountUtil.isTestUser()) {
                    // Test users go to login and the popup stays open; only the wallet path
                    // dismisses.
                    AppUtils2.gotoLogin(context);
                } else {
                    context.startActivity(new Intent(context, MyWalletActivity.class));
                    dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No close broadcast is sent here, unlike ImgPopupWindow and MsgPopupWindow.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Called before super.dismiss so the listener runs on every close path that goes through
        // this method.
        if(onDismissListener != null){
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener){
        onDismissListener = listener;
    }

    /**
     * A no-argument callback distinct from PopupWindow.OnDismissListener, accepted only by this
     * class's setOnDismissListener overload.
     */
    public interface OnDismissListener{
        void onDismiss();
    }
}
