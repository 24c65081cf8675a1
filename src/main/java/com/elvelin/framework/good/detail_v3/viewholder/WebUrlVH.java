/*
 * Loads URLs into a WebView that is created on the first call inside a FrameLayout and reused on
 * later calls. After the container's first layout, a posted task sets its height equal to its
 * measured width, which makes it square.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebUrlVH {
    WebView webView;
    FrameLayout parent;

    public WebUrlVH(FrameLayout parent) {
        this.parent = parent;

        parent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                lp.height = parent.getWidth();
                parent.setLayoutParams(lp);
            }
        });
    }
    public void loadUrl(String url) {
        if (webView == null) {
            webView = new WebView(parent.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            parent.addView(webView);
        }
        webView.loadUrl(url);
    }
}
