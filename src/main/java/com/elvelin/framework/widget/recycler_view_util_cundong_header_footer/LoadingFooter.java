/*
 * Builds in code a centred row holding a small progress bar and a grey label, and shows one of
 * four states through setState. Normal hides the whole footer. Loading shows the spinner and its
 * text, while TheEnd and NetWorkError show text only. Normal, Loading and TheEnd clear the click
 * listener; NetWorkError leaves it, so the caller can attach a retry handler after the state
 * change.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载状态：正常、加载中、没有更多、网络错误。
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    protected State mState = State.Normal;

    private ProgressBar progressBar;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels with the screen density, for example 36 px at density 3. The
        // label's left margin is half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding / 2;
        addView(textView, lp);

        // mState is already Normal here, but the early return in setState never applies to Normal,
        // so this call runs and hides the footer.
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    public void setState(State status, boolean showView) {
        // Does nothing when the state and the requested visibility already match, for example
        // Loading twice with showView true. A change of showView alone still reapplies the state,
        // and Normal is always reapplied.
        if (mState == status && getVisibility() == (showView ? VISIBLE : GONE) && status != State.Normal) {
            return;
        }
        mState = status;
        switch (status) {
            case Normal:
                setOnClickListener(null);
                // Normal ignores showView and always hides the footer.
                setVisibility(GONE);
                break;
            case Loading:
                setOnClickListener(null);
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                setVisibility(showView ? VISIBLE : GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多了");
                setVisibility(showView ? VISIBLE : GONE);
                break;
            case NetWorkError:
                // No setOnClickListener call here, so a listener set earlier stays until another
                // state clears it.
                progressBar.setVisibility(View.GONE);
                textView.setText("网络不给力，点击重试");
                setVisibility(showView ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }
}
