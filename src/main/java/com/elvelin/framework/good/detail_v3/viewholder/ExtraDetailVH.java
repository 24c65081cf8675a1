/*
 * Fills a frame with a layout holding a WebView that shows extra product detail given as an HTML
 * string, plus a container whose height the caller can set.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.NameHolder;
import com.elvelin.framework.util.StringUtil;
import com.selberix.b2bapp.R;

public class ExtraDetailVH {
    FrameLayout frame;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public ExtraDetailVH(FrameLayout frame) {
        this.frame = frame;

        // Any earlier content of the frame is removed first, so each new holder has the frame to
        // itself.
        frame.removeAllViews();
        LayoutInflater.from(this.frame.getContext()).inflate(R.layout.ui_good_detail_v3_extra,this.frame,true);
        ButterKnife.bind(this,frame);

        // Lets scripts inside the supplied HTML run.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void setContainerHeight(int height) {
        // height is a LayoutParams value: pixels, or MATCH_PARENT or WRAP_CONTENT.
        if (this.container!=null) {
            ViewGroup.LayoutParams lp = this.container.getLayoutParams();
            lp.height = height;
            this.container.setLayoutParams(lp);
        }
    }

    public void loadHtml(NameHolder extra) {
        // Null or empty text leaves the current page unchanged; with a null base URL, relative
        // references in the markup have no site to resolve against.
        if (extra!=null && !StringUtil.isEmpty(extra.text)) {
            webView.loadDataWithBaseURL(null, extra.text, "text/html", "UTF-8", null);
        }
    }
}
