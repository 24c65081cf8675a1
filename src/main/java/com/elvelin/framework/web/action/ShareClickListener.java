/*
 * Click handler that shares an item identified by the sid query parameter of its URL. A click
 * parses the URL and posts a get_share_title_info request for that sid to the goods web service.
 * On a successful response it builds a PostShareItem and opens the share dialog through
 * ShareHelper. The URL comes from setUrl and the share title is looked up in titleMap by that URL,
 * so both are needed before a click. The context must be a FragmentActivity to host the dialog.
 */
package com.elvelin.framework.web.action;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.SpecialShareRes;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareClickListener implements View.OnClickListener, ContextAware, UrlAware {

    Context context;
    String url;
    SimpleArrayMap<String, String> titleMap;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleMap(SimpleArrayMap<String, String> titleMap) {
        this.titleMap = titleMap;
    }

    @Override
    public void onClick(View v) {
        shareFromUrl();
    }

    public void shareFromUrl() {
        // A missing URL, or one without a sid parameter, ends the click silently; for example a
        // URL ending in ?sid=42 requests item 42.
        if (StringUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String itemId = uri.getQueryParameter("sid");
        if (StringUtils.isEmpty(itemId)) return;
        requestShareInfo(itemId);
    }

    private void showShareDialog(final SpecialShareRes.Data data) {
        PostShareItem ps = new PostShareItem(data.copywriting, data.title, StringUtils.defaultIfEmpty(titleMap.get(url), url),
                data.user_name, data.password_path, data.url, null, data.imgurl, data.title, false, 0);
        // The context is cast to FragmentActivity to reach its fragment manager.
        ShareHelper.showShareDialog(ps, ((FragmentActivity) context).getSupportFragmentManager());
    }

    public void requestShareInfo(String itemId) {
        try {
            JSONObject root = new JSONObject();
            root.put("goodAction", "get_share_title_info");
            root.put("sid", itemId);
            // The progress dialog is shown only for SuperOldActivity hosts, and it is hidden first
            // thing in the response callback whatever the result.
            if (context instanceof SuperOldActivity) {
                ((SuperOldActivity) context).showProgressDialog(R.string.loading);
            }
            AsyncHttpUtils.postXml(root.toString(), "getMainShowGoods", ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int resultCode, String content, Throwable exception) {
                    if (context instanceof SuperOldActivity) {
                        ((SuperOldActivity) context).hideProgressDialog();
                    }
                    // resultCode and exception are not consulted. A null parse gives a generic
                    // toast, an unsuccessful result shows the server's Message, and a success
                    // without Data does nothing.
                    SpecialShareRes res = GsonUtils.fromJson3(content, SpecialShareRes.class);
                    if (res == null) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (!res.isSuccess()) {
                        ToastUtil.showToast(res.Message);
                        return;
                    }
                    if (res.Data == null) return;
                    showShareDialog(res.Data);
                }
            });
        } catch (JSONException e) {
            // If building the request body fails, neither the progress dialog nor the request
            // happens.
            e.printStackTrace();
        }
    }
}
