/*
 * Asks the activity service for "play earn" info about a pid and opens the screen picked by the
 * reply's Data.type. doInBackground expects params[0] to be a Context that is a SuperOldActivity
 * and params[1] to be the pid. Both are kept in fields that onPostExecute reads later on the UI
 * thread. A reply whose Code is "0000" routes to goods detail, score-shop detail, web page, share
 * page, goods list or launch item screens. Any other Code with a non-empty Message shows that
 * message as a toast.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayEarnInfoTask extends AsyncTask {
    private Context context;
    private UserEntity user;
    /**
     * Set on the background thread and read in handleResult, so share pages (types 10 and 11)
     * carry the pid that was actually requested.
     */
    public String lastPid;

    @Override
    protected Object doInBackground(Object[] params) {
        return requestPlayEarnInfo(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }

    protected String requestPlayEarnInfo(Object... params) {
        String response = null;
        try {
            // handleResult casts this to SuperOldActivity; a different Context type throws there,
            // and handleResponse only prints it, so nothing opens.
            context = (Context) params[0];
            user = UserSessionHelper.getUser();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActivityAction", "get_play_earn_info");
            jsonObject.put("seller_id", user.getSeller_id());
            // A null pid stays null, and org.json's put with a null value drops the key, so the
            // request then has no pid.
            lastPid = params[1] == null ? null : String.valueOf(params[1]);
            jsonObject.put("pid", lastPid);
            // If building the JSON fails, response stays null and handleResult only hides the
            // dialog.
            response = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void handleResponse(String response) {
        try {
            // Any parse error or missing key, such as Data without type, is swallowed here, so a
            // malformed reply opens nothing.
            handleResult(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first, so the dialog goes away even when the response is empty or
     * unusable.
     */
    private void handleResult(String response) throws Exception {
        ((SuperOldActivity) context).hideProgressDialog();
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject == null) {
            return;
        }

        // Success needs Code to equal "0000" after trimming, so " 0000 " also counts as success.
        if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code")) && jsonObject.getString("Code").trim().equals("0000")) {
            if (jsonObject.getJSONObject("Data").getInt("type") == 7) {
                // Type 7: the model becomes a GoodsEntity, and the detail screen opens only when
                // fromJson3 returns non-null.
                GoodsEntity goodsEntity = GsonUtils.fromJson3(jsonObject.getJSONObject("Data").getJSONObject("model").toString(), GoodsEntity.class);
                if(goodsEntity!=null){
                    context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", goodsEntity));
                }
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 8) {
                ScoreShopGoodsEntry scoreShopGoodsEntry = GsonUtils.fromJson3(jsonObject.getJSONObject("Data").getJSONObject("model").toString(), ScoreShopGoodsEntry.class);
                // Type 8 also needs a stored "produbasecturl"; without it the score-shop detail
                // screen is not opened.
                String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(url))
                    return;
                Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", user);
                intent.putExtra("producturl", url);
                intent.putExtra("ScoreShopGoodsEntry", scoreShopGoodsEntry);
                context.startActivity(intent);
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 9) {
                // Type 9 needs url_address; getString throws when it is absent, and handleResponse
                // catches that.
                String url_address = jsonObject.getJSONObject("Data").getString("url_address");
                // URLs flagged by hasLoginParam open only when checkLogin returns true.
                if (AppUtils2.hasLoginParam(url_address)&&!AppUtils2.checkLogin(context))
                    return;
                // The title is optional and falls back to an empty string.
                String title = "";
                if(jsonObject.getJSONObject("Data").has("title")){
                    title = jsonObject.getJSONObject("Data").getString("title");
                }
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url_address).putExtra("title", title));
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 10||jsonObject.getJSONObject("Data").getInt("type") == 11) {
                // Types 10 and 11 parse the whole Data object into ShareInfo, and pass it on both
                // for the page and for sharing.
                ShareInfo bean = GsonUtils.fromJson3(jsonObject.getJSONObject("Data").toString(), ShareInfo.class);
                if(bean!=null){
                    if (AppUtils2.hasLoginParam(bean.url_address)&&!AppUtils2.checkLogin(context))
                        return;
                    // Stamps the requested pid onto the share info, since it is not read from the
                    // reply.
                    bean.pid = lastPid;
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", bean.url_address).putExtra("shareInfo",bean).putExtra("title",bean.title));
                }
            }else if(jsonObject.getJSONObject("Data").getInt("type") == 19){
                // Type 19: goods_id is forwarded under the key "brand_id" and title under "name".
                context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id",jsonObject.getJSONObject("Data").getString("goods_id")).putExtra("name",jsonObject.getJSONObject("Data").getString("title")));
            }else if (jsonObject.getJSONObject("Data").getInt("type") == 17||jsonObject.getJSONObject("Data").getInt("type") == 18){
                // Types 17 and 18 open LaunchItemActivity with fixed stateType "1" and restart
                // "0".
                context.startActivity(new Intent(context, LaunchItemActivity.class).putExtra("id",jsonObject.getJSONObject("Data").getString("goods_id")).putExtra("stateType","1").putExtra("restart","0"));
            }
            // A success reply with any other type opens nothing and shows no toast.
            return;
        } else if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
            ((SuperOldActivity) context).showToast(jsonObject.getString("Message"));
        }

    }
}
