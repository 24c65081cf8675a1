/*
 * A full-screen popup that slides in from the bottom and shows a title and text, reusing the
 * popup_select_txt layout of the dialog-fragment variant. It has no callbacks: tapping the empty
 * area, close, or confirm only dismisses it. The caller creates it and chooses where to show it.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.b2bapp.R;

public class SelectTxtPopupWindow extends PopupWindow {

    public SelectTxtPopupWindow(Context context, String title, String content) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_txt, null);
        setContentView(contentView);
        // Matching the parent on both axes makes the surrounding empty area part of the popup, so
        // a tap there can close it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set because older PopupWindow versions need one to react to
        // outside touches and the Back key.
        setBackgroundDrawable(new BitmapDrawable());
        // The empty-area tap works as the outside-touch dismissal.
        contentView.findViewById(R.id.empty).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        ((TextView)contentView.findViewById(R.id.title)).setText(title);
        ((TextView)contentView.findViewById(R.id.txt)).setText(content);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
