/*
 * Runs one-off server requests for the current seller and turns each reply into a navigation, a
 * stored value, a toast or a caller callback. Each public method builds a JSON body with an action
 * name and a seller id and posts it through AsyncHttpUtils.postXml to a method and service URL. An
 * anonymous listener then parses the reply, checks its Code field and acts on it. All UI work goes
 * through the shared activityHelper, and most requests read the seller id from the userEntity
 * captured at construction. openAccountApplyStatus can chain into openVisitUrl, which sends a
 * second request.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elvelin.framework.activity.entity.Topic;
import com.elvelin.framework.activity.response.CityRes;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.AuthResultActivity;
import com.elvelin.framework.auth.ForgetPwdActivity;
import com.elvelin.framework.auth.UpdatePwdActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.ShoppingShareResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.quota.QuotaActivity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.myself.response.YNHPageResponse;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.GoodResponse;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.repository.bean.local.QuickSalePart;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.UrlDecoder;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods do not share request state, so one instance can start several requests at once. Each
 * reply is handled on its own through the listener created for that request.
 */
public class CommonTask {

    /**
     * Wraps the Context passed to the constructor. Every progress, toast and navigation call in
     * the listeners goes through it, and handlers check getContext() for null before building
     * intents.
     */
    protected ActivityContextHolder activityHelper;

    /**
     * Read once in the constructor and never reassigned. A null user makes getSeller_id() throw.
     * In most methods the surrounding try block catches this, but sendShopRedPacket and
     * openWbfHtml have no try block, so the exception reaches their caller.
     */
    private UserEntity userEntity;

    /**
     * The user is read only here, so methods that read userEntity use this snapshot. getBanners
     * and openAccountApplyStatus call UserSessionHelper.getUser() again each time they run.
     */
    public CommonTask(Context context) {
        activityHelper = new ActivityContextHolder(context);

        userEntity = UserSessionHelper.getUser();
    }

    /**
     * Asks the config service for the value stored under the key "expressUrl" and opens the reply
     * in WebViewActivity. The reply body is used as a plain-text URL template, not as JSON.
     */
    public void openExpressUrl(final String eCode, final String fCode, final String eName) {
        try {
            // The progress shown here is hidden first thing in handleResponse, before the
            // empty-body check, so an empty reply still clears it.
            this.activityHelper.showProgress();

            JSONObject postJson = new JSONObject();
            postJson.put("key", "expressUrl");
            postJson.put("seller_id", this.userEntity.getSeller_id());

            AsyncHttpUtils.postXml(postJson.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) throws Exception {
                    activityHelper.hideProgress();

                    // An empty or null body ends handling silently, with no toast and no
                    // navigation.
                    if (TextUtils.isEmpty(xml)) return;

                    // Every '#' becomes '&', and then the three placeholders are filled in. For
                    // example, "q?d={dCode}#f={fcode}" with eCode "E1" and fCode "F2" becomes
                    // "q?d=E1&f=F2". A null argument makes replace throw, and the catch in
                    // onResponse swallows it.
                    String url = xml.replace("#", "&");
                    url = url.replace("{dCode}", eCode);
                    url = url.replace("{fcode}", fCode);
                    url = url.replace("{fname}", eName);
                    activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), WebViewActivity.class).putExtra("url", url));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches a URL and stores it in preferences under "JIMI_URL" without opening anything. Other
     * code reads the stored value later. showProgress controls both the show and the matching
     * hide.
     */
    public void openJimiLogin(final boolean showProgress) {
        try {
            if (showProgress) this.activityHelper.showProgress();

            JSONObject postJson = new JSONObject();
            postJson.put("goodAction", "get_url_jimilogin");
            postJson.put("seller_id", this.userEntity.getSeller_id());

            AsyncHttpUtils.postXml(postJson.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    // The hide runs before parsing, so the indicator is cleared even if parsing
                    // throws.
                    if (showProgress) activityHelper.hideProgress();

                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    StringResponse response = GsonUtils.fromJson3(xml, StringResponse.class);
                    // Success needs a parsed response whose Code is exactly "0000". Data is stored
                    // as returned, so an empty or null Data overwrites any earlier value.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        AppPreferences.getInstance().putString("JIMI_URL", response.Data);
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        activityHelper.showToast(response.Message);
                    } else {
                        activityHelper.showToastRes(R.string.requesterror);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 团购商品详情
     */
    public void openGroupBuyGoods(final boolean needShowProgress, String goodsId) {
        // Opens the group-buy detail screen only when the reply succeeds with non-null Data. Other
        // replies end without navigation or toast.
        try {
            if (needShowProgress) activityHelper.showProgress();

            Context context = activityHelper.getContext();
            if (context != null) {
                // The analytics event is recorded before the request and is skipped when there is
                // no context.
                MobclickAgent.onEvent(context, "GroupBuyGoodsID", goodsId);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("action", "get_groupon_goods_info");
            jsonObj.put("seller_id", userEntity.getSeller_id());
            jsonObj.put("goods_id", goodsId);

            AsyncHttpUtils.postXml(jsonObj.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    if (needShowProgress) {
                        activityHelper.hideProgress();
                    }

                    GoodResponse response = GsonUtils.fromJson3(xml, GoodResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data != null && activityHelper.getContext() != null) {
                            // The same GoodDetailV3Activity used for normal goods is reused, with
                            // isGrouponGoods set to true. FLAG_ACTIVITY_CLEAR_TOP brings an
                            // existing instance to the front rather than stacking another.
                            activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), GoodDetailV3Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("entity", response.Data).putExtra("isGrouponGoods", true));
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the next three overloads pass defaults to the six-argument version: a null cloud
     * id, 0 for isStaging, 0 for productId and null for quickSale and topic. Each default means
     * the matching key or extra is left out.
     */
    public void openGoodsDetail(final String goodsId) {
        openGoodsDetail(goodsId, null, 0, 0, null, null);
    }

    public void openGoodsDetail(final String goodsId, String yngCloudId) {
        openGoodsDetail(goodsId, yngCloudId, 0, 0, null, null);
    }

    public void openGoodsDetail(final String goodsId, long productId) {
        openGoodsDetail(goodsId, null, 0, productId, null, null);
    }

    public void openGoodsDetail(final String goodsId, int isStaging, Topic topic) {
        openGoodsDetail(goodsId, null, isStaging, 0, null, topic);
    }

    /**
     * Loads the goods model and chooses a detail screen from Data.good_type. Type 0 opens
     * GoodDetailV3Activity with optional extras, and type 1 opens the score-shop detail page. Any
     * other type does nothing.
     */
    public void openGoodsDetail(final String goodsId, String yngCloudId, int isStaging, final long productId, final QuickSalePart quickSale, final Topic topic) {
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("goodAction", "get_good_showmodel");
            jsonObj.put("seller_id", userEntity.getSeller_id());
            jsonObj.put("good_id", goodsId);
            // With Android's org.json, putting a null value removes the key, so a null yngCloudId
            // leaves yng_cloud_id out of the body.
            jsonObj.put("yng_cloud_id", yngCloudId);
            // is_staging is sent only when positive. The overloads that pass 0 therefore leave it
            // out.
            if (isStaging > 0) {
                jsonObj.put("is_staging", isStaging);
            }
            if (quickSale != null) {
                // A flash-sale part adds its id as seckill_id. The same object is later forwarded
                // to the detail screen as the quickSale extra.
                jsonObj.put("seckill_id", quickSale.id);
            }
            // Progress is shown only after the body is built, so a failure while building it
            // leaves no indicator up.
            activityHelper.showProgress();

            AsyncHttpUtils.postXml(jsonObj.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) throws Exception {

                    activityHelper.hideProgress();

                    if (TextUtils.isEmpty(xml)) return;
                    JSONObject objData = new JSONObject(xml);
                    if (objData == null) return;
                    // The code is trimmed before comparing, so a padded value such as " 0000 "
                    // still counts as success. A reply without a Code key falls through to the
                    // Message branch.
                    if (objData.has("Code") && !TextUtils.isEmpty(objData.getString("Code")) && objData.getString("Code").trim().equals("0000")) {
                        // Data and good_model are required on success. getJSONObject throws if
                        // either is missing, and onResponse swallows the exception, so nothing
                        // opens.
                        JSONObject jojojo = objData.getJSONObject("Data").getJSONObject("good_model");
                        if (objData.getJSONObject("Data").getInt("good_type") == 0) {
                            GoodsEntity entity = GsonUtils.fromJson3(jojojo.toString(), GoodsEntity.class);
                            if (entity != null && activityHelper.getContext() != null) {
                                Intent intent = new Intent(activityHelper.getContext(), GoodDetailV3Activity.class);
                                intent.putExtra("entity", entity);

                                // productId 0 means none was given, so the extra is not set and
                                // the screen gets whatever default it reads.
                                if (productId != 0) {
                                    intent.putExtra("productId", productId);
                                }

                                if (quickSale != null) {
                                    intent.putExtra("quickSale", quickSale);
                                }

                                // Both installment blocks are optional. Each is converted to its
                                // entity only when its key is present in Data, so the detail
                                // screen must tolerate either extra being missing.
                                if (objData.getJSONObject("Data").has("installment_payment")) {
                                    StageEntity stageEntity = GsonUtils.fromJson3(objData.getJSONObject("Data").get("installment_payment").toString(), StageEntity.class);
                                    intent.putExtra("stageEntity", stageEntity);
                                }

                                if (objData.getJSONObject("Data").has("installment_amount")) {
                                    StageAmountEntity stageAmountEntity = GsonUtils.fromJson3(objData.getJSONObject("Data").get("installment_amount").toString(), StageAmountEntity.class);
                                    intent.putExtra("stageAmountEntity", stageAmountEntity);
                                }

                                if (topic != null) {
                                    intent.putExtra("topic", topic);
                                }

                                activityHelper.startActivitySafely(intent);
                            }
                        } else if (objData.getJSONObject("Data").getInt("good_type") == 1) {
                            ScoreShopGoodsEntry entity = GsonUtils.fromJson3(objData.getJSONObject("Data").getJSONObject("good_model").toString(), ScoreShopGoodsEntry.class);
                            // The score-shop page needs the base URL saved in preferences under
                            // "produbasecturl". Without it, handling returns and no page opens.
                            String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            if (TextUtils.isEmpty(producturl)) return;
                            if (activityHelper.getContext() != null) {
                                Intent intent = new Intent(activityHelper.getContext(), ScoreShoppingPutawayDetailActivity.class);
                                // The screen gets the constructor-time user object together with
                                // the base URL and the parsed score-shop entry.
                                intent.putExtra("UserEntity", userEntity);
                                intent.putExtra("producturl", producturl);
                                intent.putExtra("ScoreShopGoodsEntry", entity);
                                activityHelper.startActivitySafely(intent);
                            }
                        }
                    } else if (objData.has("Message") && !TextUtils.isEmpty(objData.getString("Message"))) {
                        activityHelper.showToast(objData.getString("Message"));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether recharge is enabled before opening RechargeV2Activity. Unlike most methods
     * here, the seller id comes from the "euserId" preference, defaulting to an empty string,
     * rather than from userEntity.
     */
    public void openRecharge() {
        try {
            String v_seller_id = AppPreferences.getInstance().getPreferences().getString("euserId", "");

            JSONObject action_date = new JSONObject();
            action_date.put("ActionName", "get_recharge_enable");
            action_date.put("seller_id", v_seller_id);

            AsyncHttpUtils.postXml(action_date.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) throws Exception {
                    // This method shows no progress of its own. It only dismisses whatever dialog
                    // LoadingDialogUtil manages.
                    LoadingDialogUtil.dismiss();

                    // A null body gets the dataerr toast. An empty string reaches the JSONObject
                    // constructor, throws, and is swallowed in onResponse.
                    if (xml == null) {
                        activityHelper.showToastRes(R.string.dataerr);
                    } else {
                        JSONObject jb = new JSONObject(xml);
                        // getString throws when Code is absent, so such a reply ends without a
                        // toast.
                        if (jb.getString("Code").equals("0000")) {
                            // Data must be a string that parses as a JSON object. Otherwise the
                            // JSONException stops handling before the recharge screen opens.
                            JSONObject temp_jb = new JSONObject(jb.getString("Data"));

                            if (activityHelper.getContext() != null) {
                                activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), RechargeV2Activity.class));
                            }
                        } else {
                            activityHelper.showToast(jb.getString("Message"));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the shop service to send a red packet for an order and, on success, shows a share
     * dialog built from the returned share data. Gson's JsonObject is used here, so the body is
     * built without checked exceptions and needs no try block.
     */
    public void sendShopRedPacket(String order_id, double order_amount) {
        activityHelper.showProgress();

        JsonObject postJson = new JsonObject();
        postJson.addProperty("fc_action", "send_shop_red");
        postJson.addProperty("order_id", order_id);
        // order_amount is added as a number, not a string.
        postJson.addProperty("order_amount", order_amount);
        postJson.addProperty("seller_id", this.userEntity.getSeller_id());

        AsyncHttpUtils.postXml(postJson.toString(), ApiConstants.actionMainMethod, ApiConstants.shopActivityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, String s, Throwable t) {
                // The hide runs before parsing, so the indicator clears even if handling throws.
                activityHelper.hideProgress();

                try {
                    handleResponse(s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleResponse(String s) {
                ShoppingShareResponse response = GsonUtils.fromJson3(s, ShoppingShareResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    // Share data is handed on only after the "0000" check. A null Data then throws
                    // inside handleShareData, which the catch in onResponse absorbs.
                    handleShareData(response.Data);
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    activityHelper.showToast(response.Message);
                } else {
                    activityHelper.showToastRes(R.string.requesterror);
                }
            }

            private void handleShareData(ShoppingShareEntity data) {

                Context context = activityHelper.getContext();

                // The share dialog needs a support FragmentManager, so it is shown only when the
                // context is a FragmentActivity. Any other context drops the dialog silently.
                if (context != null && context instanceof FragmentActivity) {
                    // Fields are copied from the server entity in the order the ShareItem
                    // constructor takes them.
                    ShareItem item = new ShareItem(data.content, data.title, data.url, data.user_name, data.password_path, data.img, 0);
                    ShareHelper.showShareDialog(item, ((FragmentActivity) context).getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Requests a page URL from the activity service and opens it in WebViewActivity. A "0001"
     * reply sends the user to UserBandPhoneActivity instead, and other failures show a toast.
     */
    public void openWbfHtml() {
        activityHelper.showProgress();

        JsonObject postJson = new JsonObject();
        postJson.addProperty("ActivityAction", "Get_Wbf_Html");
        postJson.addProperty("seller_id", this.userEntity.getSeller_id());

        AsyncHttpUtils.postXml(postJson.toString(), ApiConstants.activityMainAltMethod, ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, String s, Throwable t) {
                try {
                    handleResponse(s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleResponse(String s) {
                // The progress is hidden before any branch, so each outcome below leaves it
                // cleared.
                activityHelper.hideProgress();

                StringResponse response = GsonUtils.fromJson3(s, StringResponse.class);
                // The "0001" branch is checked before success, so it wins even if the reply would
                // otherwise look usable.
                if (response != null && !TextUtils.isEmpty(response.Code) && TextUtils.equals(response.Code, "0001")) { // 没有绑定手机
                    if (activityHelper.getContext() != null) {
                        activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), UserBandPhoneActivity.class));
                    }
                } else if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    // A success reply with empty Data ends quietly, without a toast.
                    if (TextUtils.isEmpty(response.Data)) return;

                    if (activityHelper.getContext() != null) {
                        // Data arrives URL-encoded and is decoded as UTF-8 before it is handed to
                        // the web view.
                        activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), WebViewActivity.class).putExtra("url", UrlDecoder.decodeUrl(response.Data, "utf-8")));
                    }
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    activityHelper.showToast(response.Message);
                } else {
                    activityHelper.showToastRes(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Asks the seller service how password editing should be reached. The reply decides between an
     * external URL and one of two in-app password pages. editPwd chooses which in-app page is
     * used.
     */
    public void openPwdJump(final int editPwd) {
        try {
            this.activityHelper.showProgress();

            JSONObject postObj = new JSONObject();
            postObj.put("sellerAction", "GetUpdatePwdJumpType");
            postObj.put("seller_id", this.userEntity.getSeller_id());

            AsyncHttpUtils.postXml(postObj.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    // The hide runs before parsing, so it applies to every reply, including
                    // unparsable ones.
                    activityHelper.hideProgress();
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) throws Exception {
                    // A null or empty body gets the generic error toast and stops here.
                    if (xml == null || xml.length() == 0) {
                        activityHelper.showToastRes(R.string.requesterror);
                        return;
                    }
                    JSONObject jObj = new JSONObject(xml);
                    // optString returns an empty string for absent keys, so a reply without Code
                    // or Message does not throw. It goes to the failure branch and gets the
                    // generic toast.
                    String code = jObj.optString("Code");
                    String message = jObj.optString("Message");

                    if (!TextUtils.isEmpty(code) && code.equals("0000")) {
                        // A success reply without a Data object ends with no action and no toast.
                        JSONObject data = jObj.optJSONObject("Data");

                        if (data != null) {
                            String jumpType = data.optString("jump_type");
                            String url = data.optString("jump_value");

                            // Only jump_type "10" with a non-empty jump_value opens the URL
                            // through an ACTION_VIEW intent. Any other type, or "10" with an empty
                            // value, falls back to the in-app page.
                            if ("10".equals(jumpType) && !TextUtils.isEmpty(url)) {
                                Uri webpage = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                activityHelper.startActivitySafely(intent);
                            } else {
                                navigateToPwdPage(editPwd);
                            }

                        }
                    } else {
                        if (TextUtils.isEmpty(message)) {
                            activityHelper.showToastRes(R.string.requesterror);
                        } else {
                            activityHelper.showToast(message);
                        }
                    }
                }

                // editPwd == 1 opens UpdatePwdActivity. Every other value, including 0, opens
                // ForgetPwdActivity.
                private void navigateToPwdPage(int editPwd) {
                    if (activityHelper.getContext() != null) {
                        activityHelper.startActivitySafely(new Intent(activityHelper.getContext(),
                                editPwd == 1 ? UpdatePwdActivity.class : ForgetPwdActivity.class));
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 查询开户申请状态并跳转
     *
     * @param from 1 打开额度页, 0 打开访问链接
     * @param ios_title 审核模式下为 1 时打开网页
     */
    public void openAccountApplyStatus(final int from, final int ios_title) {

        // The review flag is read from a fresh UserSessionHelper.getUser() rather than userEntity.
        // When it is 1, no request is sent, and a web page opens only when ios_title is also 1.
        if(UserSessionHelper.getUser().ios_review == 1) {
            if (ios_title == 1 && activityHelper.getContext() != null) {
                activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), WebViewActivity.class).putExtra("url","https://wx.mall.example/zt/20180510_connectus/index.html"));
            }
            return;
        }

        try {
            this.activityHelper.showProgress();
            // As in openRecharge, the seller id comes from the "euserId" preference with an empty
            // default.
            String seller_id = AppPreferences.getInstance().getPreferences().getString("euserId", "");

            JSONObject postObj = new JSONObject();
            postObj.put("sellerAction", "VopenAcctApplyStatus");
            postObj.put("seller_id", seller_id);

            AsyncHttpUtils.postXml(postObj.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) throws Exception {
                    // A null context ends handling before the hide call and before any parsing.
                    if (activityHelper.getContext() == null) return;

                    activityHelper.hideProgress();
                    JSONObject rspJson = new JSONObject(xml);
                    // Only "0000" is handled. Other codes end without a toast, and a missing Code
                    // or Data key throws and is swallowed.
                    if ("0000".equals(rspJson.getString("Code"))) {
                        JSONObject dataJson = rspJson.getJSONObject("Data");
                        // A status of "N" (case-insensitive) sends the user to the quota page when
                        // from is 1, or to openVisitUrl when from is 0. Other from values do
                        // nothing. Any status other than "N" opens AuthResultActivity regardless
                        // of from.
                        if ("N".equalsIgnoreCase(dataJson.getString("status"))) {
                            if (from == 1) {
                                activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), QuotaActivity.class));
                            } else if (from == 0) {
                                // openVisitUrl shows its own progress and posts a second request,
                                // so two requests run in sequence.
                                openVisitUrl();
                            }
                        } else {
                            activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), AuthResultActivity.class));
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the Data part of a successful banner reply. It is not called on failure or on an
     * unparsable body.
     */
    public interface GetBannersCallBack {
        void onGotBanners(BannersResponse.Data banners);
    }

    /**
     * Fetches the ad list for the given type without showing progress. The seller id is read from
     * a fresh UserSessionHelper.getUser() call rather than from userEntity.
     */
    public void getBanners(final int type, final GetBannersCallBack callBack) {
        try {
            JSONObject action_date = new JSONObject();
            action_date.put("ActionName", "get_ad_list");
            action_date.put("type", type);
            action_date.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            AsyncHttpUtils.postXml(action_date.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    BannersResponse response = GsonUtils.fromJson3(xml, BannersResponse.class);
                    if (response != null) {
                        // isSuccess() alone decides the branch, so callBack can receive a null
                        // Data. A reply that fails to parse calls neither the callback nor the
                        // toast.
                        if (response.isSuccess()) {
                            callBack.onGotBanners(response.Data);
                        } else {
                            activityHelper.showToast(response.Message);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * curPage is the page number this request was made with, passed back alongside the response.
     */
    public interface GuessLikeCallBack {
        void onGotData(GuessLikeResponse response, int curPage);
    }

    /**
     * Requests one page of the guess-like list. The seller id comes from the caller rather than
     * from userEntity, and the method name is the literal "MainPage".
     */
    public void getGuessLikeList(String seller_id, final int curPage, final int pageSize, final GuessLikeCallBack callBack) {
        try {
            this.activityHelper.showProgress();

            JSONObject obj = new JSONObject();
            obj.put("ActionName", "get_guess_like_list");
            obj.put("CurPage", curPage);
            obj.put("PageSize", pageSize);
            obj.put("seller_id", seller_id);

            AsyncHttpUtils.postXml(obj.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String s) {
                    // The hide runs before parsing, so the progress shown at the start is cleared
                    // on every reply.
                    activityHelper.hideProgress();

                    GuessLikeResponse response = GsonUtils.fromJson3(s, GuessLikeResponse.class);
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The captured curPage is passed back unchanged, so each reply carries
                            // the page it was requested for.
                            callBack.onGotData(response, curPage);
                        } else {
                            activityHelper.showToast(response.Message);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ConvertToYNGCityFromBDCallBack {
        void onGotData(CityRes.City city);
    }

    /**
     * 打开来源统计点击日志
     */
    public void logUserClick(String sellerID, String pageName) {
        try {
            // "unknown" is sent if the channel lookup fails. If the CHANNEL meta-data key is
            // absent, getString returns null, and put then drops sourceOfChannel from the body
            // entirely.
            String channel = "unknown";
            try {
                Context context = activityHelper.getContext();
                if(context != null){
                    String packageName = context.getPackageName();
                    PackageManager packageManager = context.getPackageManager();
                    // GET_META_DATA is needed for metaData to be filled. If the manifest has no
                    // meta-data, metaData is null, the call below throws, and the inner catch
                    // keeps the default.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    channel = appInfo.metaData.getString("CHANNEL");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            JSONObject postObj = new JSONObject();
            postObj.put("sellerAction", "add_YNHUserClickLog");
            postObj.put("sourceOfChannel", channel);
            postObj.put("applicationMarket", "android");
            postObj.put("pageName", pageName);
            postObj.put("seller_id", sellerID);
            // The numeric version code is sent, not the version name.
            postObj.put("appVersion", PackageInfoUtil.getVersionCode());

            // The reply is ignored, so the click log is sent without any feedback or retry.
            AsyncHttpUtils.postXml(postObj.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Receives the parsed coupon reply as is, which may be null or unsuccessful. Success checks
     * are left to the implementation.
     */
    public interface YNHInterestFreeCouponCallBack {
        void onGotData(YNHCouponsResponse response);
    }

    /**
     * Looks up coupons by order number only. Passing null as the goods list makes
     * fetchGoodsCoupons send orderNo.
     */
    public void getInterestFreeCoupons(boolean needShowProgress, String orderId, final YNHInterestFreeCouponCallBack callBack) {
        fetchGoodsCoupons(null, orderId, needShowProgress, callBack);
    }

    /**
     * Looks up coupons by goods ids. An empty or null list falls back to a null orderNo, which put
     * then drops from the body.
     */
    public void getInterestFreeCoupons(List<String> goodsIDs, boolean needShowProgress, final YNHInterestFreeCouponCallBack callBack) {
        fetchGoodsCoupons(goodsIDs, null, needShowProgress, callBack);
    }

    /**
     * The two lookup modes are exclusive: a non-empty goodsIDs list is sent as the goodsListID
     * array and orderNo is omitted. Otherwise only orderNo is sent.
     */
    public void fetchGoodsCoupons(final List<String> goodsIDs, final String orderId, final boolean needShowProgress, final YNHInterestFreeCouponCallBack callBack) {
        try {
            JSONObject action_date = new JSONObject();
            action_date.put("CouponsAction", "get_goods_coupon");
            action_date.put("seller_id", userEntity.getSeller_id());
            if (goodsIDs != null && goodsIDs.size() > 0) {
                JSONArray array = new JSONArray(goodsIDs);
                action_date.put("goodsListID", array);
            } else {
                action_date.put("orderNo", orderId);
            }

            if (needShowProgress) activityHelper.showProgress();

            AsyncHttpUtils.postXml(action_date.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        // hideProgress runs whether or not needShowProgress caused a show, and it
                        // runs before parsing.
                        activityHelper.hideProgress();
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    YNHCouponsResponse response = GsonUtils.fromJson3(xml, YNHCouponsResponse.class);
                    // The response is forwarded even when parsing returned null, so callBack must
                    // handle null. A null callBack throws here and is swallowed.
                    callBack.onGotData(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a page URL from the login service and opens it in WebViewActivity. It is also
     * reached from openAccountApplyStatus when the status is "N" and from is 0.
     */
    public void openVisitUrl() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sellerAction", "VopenVisitUrl");
            obj.put("seller_id", userEntity.getSeller_id());

            activityHelper.showProgress();
            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        // Hidden before parsing, so every reply clears the progress shown above.
                        activityHelper.hideProgress();
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    YNHPageResponse response = GsonUtils.fromJson3(xml, YNHPageResponse.class);
                    if (response != null) {
                        // Navigation needs both isSuccess() and a non-null Data. Any other parsed
                        // reply shows the server Message, and a null parse result does nothing.
                        if (response.isSuccess() && response.Data != null) {

                            if (activityHelper.getContext() != null) {
                                activityHelper.startActivitySafely(new Intent(activityHelper.getContext(), WebViewActivity.class).putExtra("url", response.Data.url));
                            }

                        } else {
                            activityHelper.showToast(response.Message);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a "0000" reply. On failure a toast is shown instead and this callback is
     * skipped.
     */
    public interface PayInfoCallback {
        void onGotPayInfo(StringResponse response);
    }

    /**
     * Chooses the action key, order field, service method and URL from goods_type, then adds
     * payment_id and seller_id to every request. For example, goods_type 10 with h5_orderid "R1"
     * posts RewardTaskAction plus pay_id "R1" to couponsMainMethod on rewardTaskServiceUrl.
     */
    public void getPayInfo(int payment_id, int goods_type,String h5_orderid, String pay_orderid, final PayInfoCallback callback) {
        try {
            activityHelper.showProgress();

            JSONObject postObj = new JSONObject();
            String action = null;
            String url = null;

            // Types 9, 8, 10 and 5 send h5_orderid, each under its own field name. Every other
            // value takes the final branch, which uses pay_orderid instead.
            if(goods_type == 9){
                postObj.put("ActivityAction", "Get_GoldSpPay_InfoByJson");
                postObj.put("goldwinOrderId", h5_orderid);

                action = ApiConstants.activityMainAltMethod;
                url = ApiConstants.activityServiceAltUrl;
            }else if(goods_type == 8){ //金花贴平台支付
                postObj.put("GoldStampAction", "get_goldsporder_payinfo");
                postObj.put("goldstampOrderId", h5_orderid);

                // This branch uses a literal method name instead of an ApiConstants value.
                action = "GoldStempMain";
                url = ApiConstants.couponsServiceUrl;
            }else if(goods_type == 10) { // 任务奖励旗支付
                postObj.put("RewardTaskAction", "get_reward_task_pay_json");
                postObj.put("pay_id", h5_orderid);

                action = ApiConstants.couponsMainMethod;
                url = ApiConstants.rewardTaskServiceUrl;
            }else if(goods_type == 5) {
                postObj.put("sellerAction", "get_pay_info_json");
                postObj.put("pay_id", h5_orderid);

                action = ApiConstants.sellerMainAltMethod;
                url = ApiConstants.loginServiceUrl;
            } else{
                // Only the default branch sends app_type "1" and reads pay_orderid. h5_orderid is
                // ignored here.
                postObj.put("pay_orderid", pay_orderid);
                postObj.put("app_type", "1");

                action = ApiConstants.payOrderInfoMethod;
                url = ApiConstants.orderServiceUrl;
            }

            // Added after the branch, so every goods_type sends these two fields.
            postObj.put("payment_id", payment_id);
            postObj.put("seller_id", this.userEntity.getSeller_id());

            AsyncHttpUtils.postXml(postObj.toString(), action, url, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, String xml, Throwable t) {
                    try {
                        handleResponse(xml);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String xml) {
                    // The hide runs before parsing, so it covers success, failure and unparsable
                    // replies.
                    activityHelper.hideProgress();

                    StringResponse response = GsonUtils.fromJson3(xml, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // A null callback is allowed. A successful reply is then consumed with no
                        // effect.
                        if (callback != null) {
                            callback.onGotPayInfo(response);
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        activityHelper.showToast(response.Message);
                    } else {
                        // The generic error is shown when nothing parsed or when a failed reply
                        // carries no Message.
                        activityHelper.showToastRes(R.string.requesterror);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
