/*
 * Collects the look and behaviour of a goods-detail bottom button through chained setters, each of
 * which stores a value and returns the builder. build then inflates a new view from those values.
 * Nothing is reset after build, so one builder can produce several buttons, each carrying the
 * settings made so far.
 */
package com.elvelin.framework.shopping_new.util;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.b2bapp.R;

/**
 * 商详页底部按钮：文字、颜色、字号、加载状态与点击事件。加载中的按钮显示进度且不响应点击。
 */
public class BottomButtonBuilder {
    private final LayoutInflater inflater;
    private ViewGroup parent;
    private CharSequence text;
    /**
     * Boxed so that null can mean keep the layout's color. 0 is a real color value, so it cannot
     * serve as the unset marker.
     */
    private Integer textColor;
    private Integer backgroundColor;
    private int textSize; // sp，0 表示使用布局中的字号
    private boolean loading;
    private View.OnClickListener clickListener;

    public BottomButtonBuilder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public BottomButtonBuilder parent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public BottomButtonBuilder text(CharSequence text) {
        this.text = text;
        return this;
    }

    public BottomButtonBuilder textColor(int color) {
        this.textColor = color;
        return this;
    }

    public BottomButtonBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BottomButtonBuilder textSize(int sp) {
        this.textSize = sp;
        return this;
    }

    public BottomButtonBuilder loading(boolean loading) {
        this.loading = loading;
        return this;
    }

    public BottomButtonBuilder clickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * 同 clickListener
     */
    public BottomButtonBuilder onClick(View.OnClickListener listener) {
        return clickListener(listener);
    }

    public View build() {
        // parent only supplies layout params; the view is not attached, so the caller must add it.
        View view = inflater.inflate(R.layout.ui_good_detail_bottom_item_3, parent, false);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(text);
        if (textColor != null) {
            tv.setTextColor(textColor);
        }
        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor);
        }
        // Zero and negative sizes both keep the layout's size.
        if (textSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        View progress = view.findViewById(R.id.progress);
        // The progress view is optional, so a layout without it still builds, just with no loading
        // indicator.
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // A loading button gets no listener at all, which is how it ignores taps.
        if (clickListener != null && !loading) {
            view.setOnClickListener(clickListener);
        }
        return view;
    }
}
