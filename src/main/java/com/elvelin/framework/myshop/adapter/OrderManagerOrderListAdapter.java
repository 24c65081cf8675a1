/*
 * Binds the goods lines of one order into list rows. Each row shows an image, the name (with a
 * gift badge when flagged), a two-decimal price, the quantity, and a value line taken from the
 * goods JSON or, for type 2, the recharge phone number. Callers fill the list through getList()
 * and notify the adapter themselves. The private request helpers each post a JSON body through
 * AsyncHttpUtils and dismiss the shared loading dialog in the callback. They then broadcast an
 * order refresh, show a toast, or open another screen from the reply. Exceptions in row binding
 * and in requests are caught and printed rather than thrown.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class OrderManagerOrderListAdapter  extends BaseAdapter{
	
	/**
	 * Starts empty and is filled by callers through getList(); getCount guards against null, but
	 * getItem and getView index it directly.
	 */
	ArrayList<OrdergoodsEntity> list;
	Context context;
	UserEntity userEntity;
	OrderManagerDetailEntity orderEntity;
	/**
	 * Only the value 2 changes behaviour: the row's value line then shows the recharge phone label
	 * plus receivetel instead of the goods JSON value.
	 */
	int type;
	String receivetel;
	/**
	 * Overwritten with each row bound in getView, so it holds whichever row was drawn most
	 * recently.
	 */
	View view;


	public OrderManagerOrderListAdapter(Context context, UserEntity userEntity,OrderManagerDetailEntity orderEntity,
			int type, String receivetel){
		this.context = context;
		this.userEntity = userEntity;
		this.orderEntity = orderEntity;
		this.type = type;
		this.receivetel = receivetel;
		list = new ArrayList<OrdergoodsEntity>();
	}
	
	public ArrayList<OrdergoodsEntity> getList() {
		return list;
	}


	@Override
	public int getCount() {
		return list != null ? list.size() :0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * Reuses a recycled row when given one, otherwise inflates a new row and caches its children
	 * in a holder stored as the view's tag, so lookups by id run once per inflated row.
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// view starts as the recycled row and is swapped for the new inflation when none was
		// given; it is returned even if binding fails midway.
		View view = convertView;
		OrderItemHolder holder;
		try{
			if(convertView != null){
				holder =(OrderItemHolder) convertView.getTag();
			}else{
				holder = new OrderItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_activity_item,null);
				view = convertView;
				holder.image = (SimpleDraweeView) convertView.findViewById(R.id.order_manager_order_item_image);
				holder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopName);
				holder.sellingPrice = (TextView) convertView.findViewById(
						R.id.order_manager_order_item_sellingPrice);
				holder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_item_shopNum);
				holder.orderValue =(TextView) convertView.findViewById(R.id.order_value);
				holder.goodsList = (ListView) convertView.findViewById(R.id.list);
				holder.orderLinearLayout = (LinearLayout)convertView.findViewById(R.id.linear_order_c);
				convertView.setTag(holder);
			}
			this.view = convertView;
			OrdergoodsEntity item = list.get(position);
			ImageLoader2.loadImage(holder.image, item.img, 71, 71, true);
			if(item.is_gifts == 0){
				holder.shopName.setText(item.name);
			}else{
				// For a gift, the text becomes the two badge characters, two spaces and the name;
				// the span over indices 0 to 2 replaces only those first two characters with the
				// bordered badge image.
				SpannableStringBuilder sb = new SpannableStringBuilder("赠品");
				sb.append("  ");
				sb.append(item.name);
				sb.setSpan(new BadgeImageSpan(holder.shopName.getContext(), R.drawable.box_red_ff3d00_border), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.shopName.setText(sb);
			}
			// real_price is concatenated into a string and passed to AppUtils.formatDecimal with 2
			// as the decimal count before the ¥ prefix is added.
			String sellingPrice = AppUtils.formatDecimal(item.real_price+"",2);

			holder.sellingPrice.setText("¥"+sellingPrice);//订单金额
			holder.shopNum.setText("X"+item.goods_nums);
			
			// goods_array is parsed for every row, including type 2. A value that is not a JSON
			// object throws here, and orderValue stays empty.
			holder.orderValue.setText("");
			JSONObject json = new JSONObject(item.goods_array);
			if(type == 2){
				holder.orderValue.setText(context.getString(R.string.order_recharge_phone) + receivetel);
			}else{
				holder.orderValue.setText(json.getString("value"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Holds the row's child views between binds; the list view and linear layout are looked up but
	 * getView writes nothing to them.
	 */
	class OrderItemHolder{
		SimpleDraweeView image;
		TextView shopName;
		TextView shopNum;
		TextView sellingPrice;
		TextView orderValue;
		LinearLayout orderLinearLayout;
		ListView goodsList;
	}
	/**
	 * 取消订单
	 */
	private void getCancelOrderNO(String orderId){
		// Asks the order service to cancel the given payment order for this seller. The reply must
		// be JSON with Code and Data strings; Code "0000" broadcasts an order refresh, and Data is
		// shown as a toast whenever both fields parse.
		try{
			JSONObject jsonText = new JSONObject();
			jsonText.put("orderAction", "cancelorder_info");
			jsonText.put("pay_orderid", orderId);
			jsonText.put("seller_id", userEntity.getSeller_id());
			
			AsyncHttpUtils.postXml(jsonText.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String content, Throwable err) {
					try{
						handleShowResponseReady(content);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				private void handleShowResponseReady(String content)throws Exception {
					LoadingDialogUtil.dismiss();
					// An empty reply only closes the dialog; no toast or broadcast follows.
					if(TextUtils.isEmpty(content))return;
					JSONObject json = new JSONObject(content);
					String Code = json.getString("Code");
					String Data = json.getString("Data");
					if(Code.equals("0000")){
						Intent intent = new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
						context.sendBroadcast(intent);
					}
					ToastUtil.showToast(Data);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 完成订单
	 */
	private void getFinishOrderTask(String orderId){
		// Marks the order complete. Unlike cancelling, the reply's Code is not checked: any
		// non-empty reply with a readable Data shows that Data and broadcasts the refresh.
		try{
			JSONObject jsonText = new JSONObject();
			jsonText.put("pay_orderid",orderId);
			jsonText.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(jsonText.toString(), ApiConstants.completeOrderInfoMethod, ApiConstants.orderServiceAltUrl, 
					new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String content, Throwable err) {
					try{
						handleFinishOrderResponse(content);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				private void handleFinishOrderResponse(String content) throws Exception {
					LoadingDialogUtil.dismiss();
					if(TextUtils.isEmpty(content))return;
					JSONObject json = new JSONObject(content);
					String data = json.getString("Data");
					ToastUtil.showToast(data);
					
					Intent intent = new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
					context.sendBroadcast(intent);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取物流
	 * @param dCode
	 * @param fname
	 * @param fcode
	 */
	private void getGetExpressUrlTask(String orderid, String dCode,
			String fname, String fcode) {
		// Fetches the configured "expressUrl" value for this seller from the login service; the
		// reply body itself is then used as a URL template and opened in WebViewActivity.
		try{
			JSONObject jsonText = new JSONObject();
			jsonText.put("key", "expressUrl");
			jsonText.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(jsonText.toString(), ApiConstants.getConfigKeyMethod,ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String content, Throwable err) {
					try{
						handleExpressUrlResponse(content);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				
				private void handleExpressUrlResponse(String content) {
					LoadingDialogUtil.dismiss();
					if(TextUtils.isEmpty(content))return;
					// "#" stands in for "&" in the template, and the placeholders are filled from
					// the arguments; for example "track?c={fcode}#n={dCode}" with fcode "A" and
					// dCode "7" becomes "track?c=A&n=7".
					String url = content.replace("#", "&").replace("{dCode}", dCode).replace("{fcode}", fcode).replace("{fname}", fname);
					context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入购物车
	 */
	private void addCartInfo(final OrderManagerDetailEntity item){
		// Only the first goods line of the order is sent, so an order with several goods adds just
		// one; an empty goods list throws here and is caught before any request is sent.
		try{
			JSONObject jsonText = new JSONObject();
			jsonText.put("orderAction", "addcart_info");
			jsonText.put("user_id", userEntity.getSeller_id());
			jsonText.put("products_id", item.goods.get(0).products_id);
			jsonText.put("goods_id", item.goods.get(0).goods_id);
			jsonText.put("goods_nums", item.goods.get(0).goods_nums);
			jsonText.put("vendor_id", item.goods.get(0).vendor_id);
			AsyncHttpUtils.postXml(jsonText.toString(), ApiConstants.shoppingCartInfoMethod, ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String content, Throwable err) {
					LoadingDialogUtil.dismiss();
					StringResponse res = GsonUtils.fromJson3(content, StringResponse.class);
					if(res != null && !TextUtils.isEmpty(res.Code) && res.Code.equals("0000")){	
					}else if(res != null){
						TextUtils.isEmpty(res.Message);
					}
					// Whatever the reply, TabActivity is opened at tab index 3 with
					// FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an existing
					// TabActivity in the task.
					Intent intent = new Intent();
					intent.setClass(context, TabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("tabNum", 3);
					context.startActivity(intent);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up how a good should be shown, then opens the matching detail screen from the reply's
	 * Data.
	 */
	private void getGoodShowModelTask(String goodId){
		try{
			JSONObject jsonText = new JSONObject();
			jsonText.put("goodAction", "get_good_showmodel");
			jsonText.put("seller_id", userEntity.getSeller_id());
			jsonText.put("good_id", goodId);
			
			AsyncHttpUtils.postXml(jsonText.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
				
				@Override
				public void onResponse(int statusCode, String content, Throwable err) {
					try{
						handleShowResponseReady(content);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				private void handleShowResponseReady(String content)
						throws Exception {
					LoadingDialogUtil.dismiss();
					if(TextUtils.isEmpty(content))return;
					JSONObject json = new JSONObject(content);
					if(json == null)return;
					// Code is trimmed before comparing, so " 0000 " also counts as success.
					if(json.has("Code") && !TextUtils.isEmpty(json.getString("Code")) 
							&& json.getString("Code").trim().equals("0000")){
						JSONObject good_model = json.getJSONObject("Data").getJSONObject("good_model");
						// good_type 0 opens the regular goods detail and 1 opens the score-shop
						// screen; any other type opens nothing. The success branch returns early,
						// so Message is toasted only for non-success replies.
						if(json.getJSONObject("Data").getInt("good_type") == 0){
							GoodsEntity entity =GsonUtils.fromJson3(good_model.toString(), GoodsEntity.class);
							if(entity!=null){
								context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", entity));
							}
						}else if(json.getJSONObject("Data").getInt("good_type") == 1){
							ScoreShopGoodsEntry entity = GsonUtils.fromJson3(json.getJSONObject("Data").getJSONObject("good_model").toString(), ScoreShopGoodsEntry.class);
							// The score-shop screen needs a base URL from the preference key
							// "produbasecturl"; when it is absent, nothing opens.
							String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
							if(TextUtils.isEmpty(url))return;
							Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
							intent.putExtra("UserEntity", userEntity);
							intent.putExtra("producturl", url);
							intent.putExtra("ScoreShopGoodsEntry", entity);
							context.startActivity(intent);
						}
						return;
					}
					if(json.has("Message") && !TextUtils.isEmpty(json.getString("Message"))){
						ToastUtil.showToast(json.getString("Message"));
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	 
}
