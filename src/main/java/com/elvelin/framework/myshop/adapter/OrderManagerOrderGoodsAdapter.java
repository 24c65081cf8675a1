/*
 * Supplies the rows of a ListView that shows an order's goods. Each row shows the item's image,
 * its name (with a badge in front for gift items), its price and quantity, and a "value" text
 * taken from the item's JSON. When the adapter is built with the more flag, it shows at most the
 * first three items. It also holds private request helpers that post JSON through AsyncHttpUtils
 * to the order, config and goods services. Each callback calls LoadingDialogUtil.dismiss() and
 * then shows a toast, broadcasts an order refresh, or opens another screen.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.trolley.content.BadgeImageSpan;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderManagerOrderGoodsAdapter extends BaseAdapter {

    Context context;
    ArrayList<OrdergoodsEntity> list;
    /**
     * When true, getCount limits the rows to three, however many items the list holds.
     */
    boolean is_more;
    /**
     * Supplies the seller_id that every request below sends.
     */
    UserEntity userEntity;
    int status;
    /**
     * Holds the last row view returned by getView and is overwritten on each call.
     */
    View view;

    /**
     * The list starts empty, so callers fill it through getList() and then refresh the adapter.
     */
    public OrderManagerOrderGoodsAdapter(Context context, UserEntity userEntity, boolean is_more) {
        this.context = context;
        this.userEntity = userEntity;
        list = new ArrayList<>();
        this.is_more = is_more;
    }

    /**
     * Returns the backing list itself, so items added here become the rows the adapter shows.
     */
    public ArrayList<OrdergoodsEntity> getList() {
        return list;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        // With is_more set, five items give a count of 3 and two items give 2; without it, five
        // items give 5.
        if (list == null)
            return 0;

        if (!is_more) {
            if (list.size() == 0) {
                return 0;
            } else {
                return list.size();
            }
        } else {
            if (list.size() == 0) {
                return 0;
            } else if (list.size() <= 3) {
                return list.size();
            } else if (list.size() > 3)
                return 3;
        }

        // Needed because the last branch is an else-if, so the compiler sees a path with no
        // return. The size checks above cover every case.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end of the list make ArrayList.get throw, so callers must stay within
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            // A recycled row already carries its ViewHolder as its tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                // The row is inflated with a null parent, so layout params from the parent are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_activity_item, null);
                viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.order_manager_order_item_image);
                viewHolder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopName);
                viewHolder.sellingPrice = (TextView) convertView.findViewById(R.id.order_manager_order_item_sellingPrice);
                viewHolder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopNum);
                viewHolder.orderValue = (TextView) convertView.findViewById(R.id.order_value);
                viewHolder.goodsList = (ListView) convertView.findViewById(R.id.list);
                viewHolder.orderContainer = (LinearLayout) convertView.findViewById(R.id.linear_order_c);
                convertView.setTag(viewHolder);
            }
            view = convertView;
            OrdergoodsEntity entity = list.get(position);
            // The image is requested at 71 by 71.
            ImageLoader2.loadImage(viewHolder.image, entity.img, 71, 71, true);
            if (entity.is_gifts == 0)
                viewHolder.shopName.setText(entity.name);
            else {
                // The two badge characters come first and two spaces separate them from the name.
                // The span over offsets 0 to 2 therefore covers exactly the badge text.
                SpannableStringBuilder spannable = new SpannableStringBuilder("赠品").append("  ").append(entity.name);
                spannable.setSpan(new BadgeImageSpan(viewHolder.shopName.getContext(), R.drawable.box_red_ff3d00_border), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.shopName.setText(spannable);
            }
            // The price is turned into text by concatenation before it is formatted to 2 places
            // and prefixed with the yuan sign.
            viewHolder.sellingPrice.setText("¥" + AppUtils.formatDecimal(entity.real_price + "", 2));
            // Quantity shows as, for example, "X3" when goods_nums is 3.
            viewHolder.shopNum.setText("X" + entity.goods_nums);
            // goods_array must be a JSON object string with a "value" key. Otherwise orderValue
            // stays empty.
            viewHolder.orderValue.setText("");
            JSONObject jsonObject = new JSONObject(entity.goods_array);
            viewHolder.orderValue.setText(jsonObject.getString("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 取消交易
     */
    private void getCancelOrderNO(String pay_orderid) {
        // Posts the cancel request with the order id and seller id to the order action method of
        // the order service.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "cancelorder_info");
            jsonObject.put("pay_orderid", pay_orderid);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String content, Throwable error) {
                    try {
                        handleCancelOrderResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleCancelOrderResponse(String content) throws Exception {
                    // The dialog is dismissed before the empty check, so it closes even when the
                    // reply has no content.
                    LoadingDialogUtil.dismiss();
                    if (TextUtils.isEmpty(content))
                        return;
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws when "Code" or "Data" is missing. The exception is caught
                    // in onResponse, so then no toast or broadcast happens.
                    String code = jsonObject.getString("Code");
                    String Message = jsonObject.getString("Data");
                    // Only code "0000" sends the refresh broadcast. The server's Data text is
                    // shown as a toast in either case.
                    if (code.equals("0000")) {
                        context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                    }
                    ToastUtil.showToast(Message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成订单
     */
    private void getFinishOrderTask(String pay_orderid) {
        // Unlike the cancel request, this body has no orderAction field, because the
        // complete-order method itself names the action.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pay_orderid", pay_orderid);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.completeOrderInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String content, Throwable error) {
                    try {
                        handleFinishOrderResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleFinishOrderResponse(String content) throws Exception {
                    LoadingDialogUtil.dismiss();
                    if (TextUtils.isEmpty(content))
                        return;
                    JSONObject jsonObject = new JSONObject(content);
                    // There is no check on a code here. Whenever "Data" parses, its text is shown
                    // and the refresh broadcast is sent.
                    String message = jsonObject.getString("Data");
                    ToastUtil.showToast(message);
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取快递追踪所需的参数
     */
    private void getGetExpressUrlTask(String nodeSid, final String dCode, final String fname, final String fcode) {
        // nodeSid is not sent. The request asks the login service only for the config value under
        // the key "expressUrl".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "expressUrl");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String content, Throwable error) {
                    try {
                        handleExpressUrlResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleExpressUrlResponse(String content) {
                    LoadingDialogUtil.dismiss();
                    if (TextUtils.isEmpty(content))
                        return;
                    // The reply is used as a URL template. For example, "host/q?a=1#c={dCode}"
                    // with dCode "SF" becomes "host/q?a=1&c=SF", and {fcode} and {fname} are
                    // filled the same way.
                    String url = content.replace("#", "&").replace("{dCode}", dCode).replace("{fcode}", fcode).replace("{fname}", fname);
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入购物车后打开 TabActivity
     */
    private void addCartInfo(final OrderManagerDetailEntity entity) {
        // Only the first entry of entity.goods is added to the cart. An empty goods list throws,
        // the exception is caught below, and no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "addcart_info");
            jsonObject.put("user_id", userEntity.getSeller_id());
            jsonObject.put("products_id", entity.goods.get(0).products_id);
            jsonObject.put("goods_id", entity.goods.get(0).goods_id);
            jsonObject.put("goods_nums", entity.goods.get(0).goods_nums);
            jsonObject.put("vendor_id", entity.goods.get(0).vendor_id);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.shoppingCartInfoMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String content, Throwable error) {
                    LoadingDialogUtil.dismiss();
                    StringResponse response = GsonUtils.fromJson3(content, StringResponse.class);

                    if ((response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000"))
                            && response != null) {
                        TextUtils.isEmpty(response.Message);
                    }
                    // TabActivity opens on tab 3 after any reply, whether the cart call succeeded
                    // or not. FLAG_ACTIVITY_CLEAR_TOP brings an existing TabActivity forward and
                    // clears the activities above it.
                    context.startActivity(new Intent().setClass(context, TabActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("UserEntity", userEntity).putExtra("tabNum", 3));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up how a good should be shown and opens the matching detail screen.
     */
    private void getGoodShowModelTask(String good_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_good_showmodel");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("good_id", good_id);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int status, String content,
                                       Throwable error) {
                    try {
                        handleGoodShowModelResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleGoodShowModelResponse(String content) throws Exception {
                    LoadingDialogUtil.dismiss();
                    if (TextUtils.isEmpty(content))
                        return;
                    JSONObject jsonObject2 = new JSONObject(content);
                    if (jsonObject2 == null)
                        return;
                    // "Code" is trimmed before it is compared, so a reply such as " 0000 " still
                    // counts as success.
                    if (jsonObject2.has("Code") && !TextUtils.isEmpty(jsonObject2.getString("Code"))
                            && jsonObject2.getString("Code").trim().equals("0000")) {
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("Data").getJSONObject("good_model");
                        int good_type = jsonObject2.getJSONObject("Data").getInt("good_type");
                        // good_type 0 opens the regular goods detail and 1 opens the score-shop
                        // detail. Any other value opens nothing.
                        if (good_type == 0) {
                            GoodsEntity entity = GsonUtils.fromJson3(jsonObject3.toString(), GoodsEntity.class);
                            // The detail screen opens only when Gson produced an entity from
                            // good_model.
                            if (entity != null) {
                                context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", entity));
                            }
                        } else if (good_type == 1) {
                            ScoreShopGoodsEntry entry = GsonUtils.fromJson3(jsonObject2.getJSONObject("Data").getJSONObject("good_model").toString(), ScoreShopGoodsEntry.class);
                            // The score-shop screen needs the stored "produbasecturl" preference.
                            // If it is absent or empty, nothing opens.
                            String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                            if (TextUtils.isEmpty(url))
                                return;
                            Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("producturl", url);
                            intent.putExtra("ScoreShopGoodsEntry", entry);
                            context.startActivity(intent);
                        }
                    } else if (jsonObject2.has("Message") && !TextUtils.isEmpty(jsonObject2.getString("Message"))) {
                        ToastUtil.showToast(jsonObject2.getString("Message"));
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById. It is stored in each
     * row's tag.
     */
    class ViewHolder {
        SimpleDraweeView image;
        TextView shopName;
        TextView sellingPrice;
        TextView shopNum;
        TextView orderValue;
        ListView goodsList;
        LinearLayout orderContainer;
    }
}
