/*
 * Opens a link's "url" query parameter in WebViewActivity. An empty or missing url falls back to
 * callback.onDefault. Share data is attached as a ShareInfo extra only when all four share
 * parameters are non-empty. Handled links finish through callback.onFinish.
 */
package com.elvelin.framework.boot.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvelin.framework.boot.ActivityDispatcher;
import com.elvelin.framework.boot.DispatcherHandler;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.web.WebViewActivity;

/**
 * 专题页面分享
 */
public class SpecialHandler implements DispatcherHandler {
    @Override
    public void onHandler(Context context, Uri data, ActivityDispatcher.Callback callback) throws Exception {
        String url = data.getQueryParameter("url");
        if (StringUtils.isEmpty(url)) {
            callback.onDefault();
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);

            // All four share values must be present; for example, a link with shareTitle, shareImg
            // and shareUrl but no shareContent opens the page without share info.
            String shareTitle = data.getQueryParameter("shareTitle");
            String shareImg = data.getQueryParameter("shareImg");
            String shareUrl = data.getQueryParameter("shareUrl");
            String shareContent = data.getQueryParameter("shareContent");
            if (StringUtils.isNotEmpty(shareTitle) && StringUtils.isNotEmpty(shareImg) &&
                    StringUtils.isNotEmpty(shareUrl) && StringUtils.isNotEmpty(shareContent)) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = shareTitle;
                shareInfo.share_img = shareImg;
                shareInfo.share_url = shareUrl;
                shareInfo.note = shareContent;
                intent.putExtra("shareInfo", shareInfo);
            }
            context.startActivity(intent);
            callback.onFinish();
        }
    }

    @Override
    public String getWhat() {
        return "special";
    }
}
