/*
 * HeaderPullView subclass that switches header mode on during init and can set contentView to the
 * first WebView nested anywhere below it. initContentView searches the current children, so it has
 * to run after they are added; with no WebView, contentView becomes null.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebviewHeaderPullView extends HeaderPullView {
    public WebviewHeaderPullView(Context context) {
        super(context);
    }

    public WebviewHeaderPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebviewHeaderPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        setHeader(true);
    }

    public void initContentView() {
        contentView = findWebView(this);
    }

    /**
     * Depth-first search in child order: a nested ViewGroup is fully searched before later
     * siblings are checked, so the first WebView in that order wins.
     */
    private WebView findWebView(ViewGroup container) {
        int count = container.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            } else if (child instanceof ViewGroup) {
                WebView webView = findWebView((ViewGroup) child);
                if (webView != null)
                    return webView;
            }
        }
        return null;
    }
}
