/*
 * Renders the HTML text of a NameHolder in a supplied WebView with JavaScript enabled; a null
 * holder or empty text leaves the current page unchanged.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.webkit.WebView;

import com.elvelin.framework.good.detail_v3.data.NameHolder;
import com.elvelin.framework.util.StringUtils;

public class WebHtmlVH {
    WebView webView;

    public WebHtmlVH(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
    }
    public void bindHtml(NameHolder html) {
        if (html != null && !StringUtils.isEmpty(html.text)) {
            webView.loadDataWithBaseURL(null, html.text, "text/html", "UTF-8", null);
        }
    }
}
