/*
 * Binds a list of order records to list rows, showing vendor, amount paid, goods count, freight or
 * tax, a nested goods list, and a set of action buttons. The labels, visibility and click handlers
 * of those buttons depend on the order's status, pay_status, distribution_status and type. getView
 * recycles rows through a ViewHolder kept in the view tag and builds a fresh goods adapter for
 * each bound row. Buttons call private helpers that post JSON through AsyncHttpUtils; most show a
 * loading dialog first and dismiss it in the response callback. On success, several of them
 * broadcast an order-refresh intent. The backing list starts empty and is filled from outside, for
 * example through getList().
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.rebate.RebateMallActivity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.stage.response.StageWebpayResponse;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerOrderAdapter extends BaseAdapter {
	/**
	 * Supplies the seller id sent with every request and is passed as the "UserEntity" extra to
	 * most screens started from a row.
	 */
	UserEntity userEntity;
	Context context;
	ArrayList<OrderManagerDetailEntity> list;
	/**
	 * Reassigned on every getView call, so it only refers to the goods adapter of the row bound
	 * most recently.
	 */
	OrderManagerOrderListAdapter goodsAdapter;
	/**
	 * Set to the last row view returned by getView, whichever position that was.
	 */
	View currentView;

	/**
	 * Returns the adapter's own list reference, so additions made through it show in the view
	 * after notifyDataSetChanged().
	 */
	public ArrayList<OrderManagerDetailEntity> getList() {
		return list;
	}

	public OrderManagerOrderAdapter(Context context, UserEntity userEntity) {
		this.context = context;
		this.userEntity = userEntity;
		// The list starts empty, so getCount() returns 0 until something is added to it.
		list = new ArrayList<OrderManagerDetailEntity>();
	}

	@Override
	public int getCount() {
		// The null check keeps the count at 0 if the field is ever set to null from elsewhere in
		// the package.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException from the
		// list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so no row can be told apart by getItemId.
		return 0;
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(int _position, View convertview, ViewGroup parent) {
		View view = convertview;
		final ViewHolder holder;
		try {
			// A new row is inflated only when there is no recycled view. Otherwise the cached
			// holder from the tag is reused and every field below must be reset, because it still
			// shows the previous order's state.
			if (null == view) {
				holder = new ViewHolder();
				final LayoutInflater inflater = LayoutInflater.from(context);
				// Inflating with a null parent means the root layout params from the XML are not
				// applied here; the ListView supplies its own.
				view = inflater.inflate(R.layout.order_manager_order_item_new,
						null);
				holder.orderDetailLayout = (LinearLayout) view
						.findViewById(R.id.linear_order_detail);
				holder.vendorLogo = (SimpleDraweeView) view
						.findViewById(R.id.order_vendor_logo);
				holder.vendorName = (TextView) view.findViewById(R.id.order_vendor_txt);
				holder.statusText = (TextView) view
						.findViewById(R.id.order_vendor_paystyle);
				holder.realPayTitle = (TextView) view
						.findViewById(R.id.order_realpay_title);
				holder.realPay = (TextView) view.findViewById(R.id.order_realpay);
				holder.shoppingNum = (TextView) view.findViewById(R.id.order_shoppingnum);
				holder.freight = (TextView) view.findViewById(R.id.order_freight);
				holder.shopLayout = (LinearLayout) view.findViewById(R.id.linear_shop);
				holder.vendorShop = (TextView) view.findViewById(R.id.order_vendor_shop);
				holder.shopProfitLayout = (LinearLayout) view
						.findViewById(R.id.linear_shop_c);
				holder.profitText = (TextView) view.findViewById(R.id.order_yingshou);
				holder.shopOrderText = (TextView) view.findViewById(R.id.order_shop_c);

				holder.sendButton = (TextView) view
						.findViewById(R.id.order_manager_order_item_consignee_orderState_order_sendbtn);
				holder.myGroupButton = (TextView) view.findViewById(R.id.order_manager_order_item_consignee_orderState_order_myGroupbtn);
				holder.stateButton = (TextView) view
						.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);
				holder.payMoneyButton = (TextView) view
						.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);
				holder.cardPwdButton = (TextView) view
						.findViewById(R.id.order_manager_order_cardpwd);
				holder.goodsListView = (FixedListView) view.findViewById(R.id.orderlist);
				holder.deleteButton = (ImageView) view.findViewById(R.id.img_delete);
				// Storing the holder in the tag is what lets the else branch skip the findViewById
				// lookups for recycled views.
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			currentView = view;
			final int position = _position;

			// Requires 0 <= position < list.size(); the row's handlers below capture this entity
			// as final.
			final OrderManagerDetailEntity orderManagerEntity = list
					.get(position);

			// A new goods adapter is built for every bind. Its list is filled at the very end of
			// this method, after all the buttons are set up.
			goodsAdapter = new OrderManagerOrderListAdapter(context,
					userEntity, orderManagerEntity, orderManagerEntity.type, orderManagerEntity.receivetel);

			// 详情是否一致, 是否是同一个城市
			holder.goodsListView.setAdapter(goodsAdapter);
			GlobalData gd = MaisidiApplication.getGlobalData();
			// Decides whether rebuying is allowed. It is true only when the order has store info
			// with a non-empty shopCityName equal to the current location's city name. For
			// example, "A" against a location named "A" gives true; a missing location gives
			// cityName null, and equals(null) gives false.
			boolean top = false;
			if (orderManagerEntity.YngStoreInfo != null
					&& !TextUtils.isEmpty(orderManagerEntity.YngStoreInfo.shopCityName)) {
				CityLocation cityLocation = gd.getLocation().getValue();
				String cityName = cityLocation != null ? cityLocation.name
						: null;
				top = orderManagerEntity.YngStoreInfo.shopCityName
						.equals(cityName);
			}
			// Copied into a final local so the anonymous click listeners below can capture it.
			final boolean canRebuy = top;
			// Tapping any goods row opens a detail screen chosen by type. Type 2 and type 12 store
			// "2" in the "order_or_hf" preference, and every other type stores "1". Type 12 passes
			// the order number under "orderNo", while the other types use "order_no".
			holder.goodsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent it = new Intent();
							if (orderManagerEntity.type == 2) {
								AppPreferences.getInstance().putString(
										"order_or_hf", "2");
								it.putExtra("UserEntity", userEntity);
								it.putExtra("order_no",
										orderManagerEntity.order_no);
								it.putExtra("order_state",
										orderManagerEntity.status);
								it.setClass(context,
										RechargeOrderDetailActivity.class);
							} else if (orderManagerEntity.type == 12) {
								AppPreferences.getInstance().putString(
										"order_or_hf", "2");
								it.putExtra("UserEntity", userEntity);
								it.putExtra("orderNo",
										orderManagerEntity.order_no);
								it.putExtra("order_state",
										orderManagerEntity.status);
								it.setClass(context, OrderDetailActivity.class);
							} else {
								// This branch also writes "0" to "ORDER_CARDPWD", whereas the
								// card-password buttons further down write "3" before opening the
								// same detail screen.
								AppPreferences.getInstance().putString(
										"order_or_hf", "1");
								AppPreferences.getInstance().putString(
										"ORDER_CARDPWD", "0");
								it.putExtra("UserEntity", userEntity);
								it.putExtra("order_no",
										orderManagerEntity.order_no);
								it.putExtra("order_state",
										orderManagerEntity.status);
								it.setClass(context,
										OrderManagerDetailActivity.class);
							}
							context.startActivity(it);
						}
					});
			// vendor.get(0) needs at least one vendor. With an empty list this throws, and the row
			// ends up in the catch block, partly bound and with no listeners.
			ImageLoader2.loadImage(holder.vendorLogo,
					orderManagerEntity.vendor.get(0).logo, 20, 20, true);

			holder.vendorName.setText(orderManagerEntity.vendor.get(0).name);
			// Installment orders still waiting for a down payment show the down-payment rate and
			// amount. For example, a downpay_rate of 30 is shown as formatPrice(30) followed by
			// "%". All other orders show order_amount.
			if (orderManagerEntity.is_stages && orderManagerEntity.wait_downPay == 1) {
				holder.realPayTitle.setText(String.format(context.getString(R.string.recharge_order_realpay_stage), CommonUtils.formatPrice(orderManagerEntity.downpay_rate) + "%"));
				holder.realPay.setText("¥" + CommonUtils.formatPrice(orderManagerEntity.downpay));
			} else {
				holder.realPayTitle.setText(R.string.recharge_order_realpay);
				holder.realPay.setText("¥"
						+ CommonUtils.formatPrice(orderManagerEntity.order_amount));
			}
			// Sums goods_nums over all goods; for example, items with 2 and 3 give 5. An empty
			// goods list gives 0.
			int number = 0;
			for (OrdergoodsEntity entity : orderManagerEntity.goods) {
				number = number + entity.goods_nums;
			}
			holder.shoppingNum.setText(String.format(
					context.getString(R.string.order_shoppingnum),
					String.valueOf(number)));
			// 税费vs运费
			if (orderManagerEntity.taxes > 0)
				holder.freight.setText(String.format(context
						.getString(R.string.order_tax_yunfei), CommonUtils.formatPrice(orderManagerEntity.taxes), AppUtils.formatDecimal(""+orderManagerEntity.payable_freight, 2)));
			else{
				// When taxes are zero or negative, only the freight is shown. payable_freight is
				// turned into a string and formatted to 2 decimals.
				holder.freight.setText(String.format(context
						.getString(R.string.order_yunfei), AppUtils.formatDecimal(""+orderManagerEntity.payable_freight, 2)));
			}

			// The send button is shown only when is_send is 1 and the type is not 6. INVISIBLE
			// keeps its space in the layout, unlike GONE.
			if(orderManagerEntity.is_send == 1 && orderManagerEntity.type != 6) {
				holder.sendButton.setVisibility(View.VISIBLE);
			} else {
				holder.sendButton.setVisibility(View.INVISIBLE);
			}
			// The listener is attached whether or not the button is visible. It passes the order
			// number and payable_amount to CommonTask.
			holder.sendButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new CommonTask(context).sendShopRedPacket(orderManagerEntity.order_no, orderManagerEntity.payable_amount);
				}
			});
			holder.myGroupButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// groupon_id is parsed to a long only at tap time, so the value is read from
					// the entity when the button is pressed.
					context.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("groupon_id", Long.parseLong(orderManagerEntity.groupon_id)));
				}
			});
			// Hidden by default on every bind because rows are recycled; only the status 5 branch
			// can show it again.
			holder.cardPwdButton.setVisibility(View.GONE);
			// Each status branch below sets its own text, visibility and listeners. A status, or a
			// status 2 or status 5 combination of pay and distribution flags, that no branch
			// matches leaves those views as the recycled row had them.
			if (orderManagerEntity.status == 1) {// 待付款
				holder.statusText.setText(context.getText(R.string.order_payno));
				holder.myGroupButton.setVisibility(View.GONE);
				holder.payMoneyButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.VISIBLE);
				// The label switches to continue-payment when both payment_amount and
				// payoff_amount are above 0. The same condition is sent as the "continuePay" extra
				// below.
				holder.payMoneyButton.setText(orderManagerEntity.payment_amount > 0 && orderManagerEntity.payoff_amount > 0 ? R.string.continue_payment : R.string.recharge_order_gopay);
				holder.stateButton.setText(context
						.getText(R.string.goldticket_trade_cancel_order));
				if (orderManagerEntity.type == 12) {
					holder.payMoneyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							boolean isActivity = context instanceof Activity;
						}
					});
					holder.stateButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
				} else {
					holder.payMoneyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Installment orders first fetch a web pay URL, which then decides the
							// target screen. All other orders go straight to PayActivity.
							if (orderManagerEntity.is_stages) {
								getInstallmentWebpayUrl(orderManagerEntity);
							} else {
								// The delivery address is rebuilt from the order's own fields and
								// passed along to the pay screen.
								AddressEntity addressEntity = new AddressEntity();
								addressEntity.address = orderManagerEntity.address;
								addressEntity.province_name = orderManagerEntity.province;
								addressEntity.city_name = orderManagerEntity.city;
								addressEntity.area_name = orderManagerEntity.area;
								addressEntity.accept_name = orderManagerEntity.accept_name;
								addressEntity.mobile = orderManagerEntity.mobile;
								Intent it = new Intent();
								it.putExtra("totalPrice",
										String.valueOf(orderManagerEntity.order_amount));
								it.putExtra("orderId",
										String.valueOf(orderManagerEntity.orderid));
								it.putExtra("orderNo",
										orderManagerEntity.order_no);
								it.putExtra("pay_orderId",
										orderManagerEntity.zpay_orderid);
								it.putExtra("UserEntity", userEntity);
								it.putExtra("AddressEntity", addressEntity);
								it.putExtra(
										"distinguish",
										"com.selberix.b2bapp.ACTION_ORDERMANAGERRETURN");
								it.putExtra(
										"pay_amount",
										orderManagerEntity.payment_amount);
								it.putExtra("continuePay", orderManagerEntity.payment_amount > 0 && orderManagerEntity.payoff_amount > 0);
								// Types 2, 6 and 7 are passed through as "ordertype"; every other
								// type is sent as 0.
								if (orderManagerEntity.type == 2) {
									it.putExtra("ordertype", 2);
								} else if (orderManagerEntity.type == 6) {
									it.putExtra("ordertype", 6);
									try {
										// An empty groupon_id is sent as 0L. A non-numeric one
										// shows a toast and returns before the pay screen is
										// started.
										it.putExtra("groupon_id", !TextUtils.isEmpty(orderManagerEntity.groupon_id) ? Long.parseLong(orderManagerEntity.groupon_id) : 0L);
									} catch (NumberFormatException ex) {
										ex.printStackTrace();
										ToastUtil.showToast("无效的groupon_id：" + orderManagerEntity.groupon_id);
										return;
									}
								} else if (orderManagerEntity.type == 7) {
									it.putExtra("ordertype", 7);
								} else {
									it.putExtra("ordertype", 0);
								}
								// Delivery counts as done by the platform exactly when shop_code
								// is null or empty.
								it.putExtra("deliveryByPlatForm", TextUtils.isEmpty(orderManagerEntity.shop_code));
								it.putExtra("shop_code", orderManagerEntity.shop_code);
								it.setClass(context, PayActivity.class);
								context.startActivity(it);
							}
						}
					});

					holder.stateButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The cancel request runs only from the dialog's confirm button; the
							// negative button has no listener and simply closes the dialog. The
							// cast to Activity requires the adapter's context to be an Activity.
							DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									LoadingDialogUtil
											.show((Activity) context,
													context.getString(R.string.loading));
									getCancelOrderNO(orderManagerEntity.zpay_orderid);
								}
							};
							new AlertDialog.Builder(context)
									.setTitle(
											context.getString(R.string.order_cancel_toast))
									.setPositiveButton(
											context.getString(R.string.confirm),
											dl)
									.setNegativeButton(
											context.getString(R.string.cancel),
											null).show();
						}
					});
				}
				// Unpaid orders never offer deletion.
				holder.deleteButton.setVisibility(View.GONE);
			} else if (orderManagerEntity.status == 2) {
				// Status 2 is split by pay_status and distribution_status. Only the (1,0) and
				// (1,1) pairs are handled.
				if (orderManagerEntity.pay_status == 1
						&& orderManagerEntity.distribution_status == 0) {// 已付款未发货
					if (orderManagerEntity.type == 2) {
						holder.statusText.setText(context.getText(R.string.order_zzcz));
					} else {
						holder.statusText.setText(context.getText(R.string.order_daifah));
					}
					// The group button appears only for type 6 orders with is_show_my_group equal
					// to 1. The same rule is repeated in the shipped and completed branches.
					holder.myGroupButton.setVisibility(orderManagerEntity.type == 6 && orderManagerEntity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
					holder.stateButton.setVisibility(View.GONE);
					// Reads the first goods item, so an empty goods list throws here. A goods_type
					// of "2" hides the logistics button.
					String goodstype = orderManagerEntity.goods.get(0).goods_type;
					holder.payMoneyButton.setVisibility((TextUtils.isEmpty(goodstype) || !goodstype.equals("2")) ? View.VISIBLE : View.GONE);
					holder.payMoneyButton.setText(context.getString(R.string.order_check_wuliu));
					holder.payMoneyButton.setClickable(true);
					holder.stateButton.setClickable(false);
					holder.payMoneyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LoadingDialogUtil.show((Activity) context,
									context.getString(R.string.loading));
							getGetExpressUrlTask(
									orderManagerEntity.order_no,
									orderManagerEntity.freight_code,
									orderManagerEntity.freight_name,
									orderManagerEntity.delivery_code);
						}
					});
					if (orderManagerEntity.type == 13
							|| (orderManagerEntity.type == 6 && "2".equals(orderManagerEntity.goods
							.get(0).goods_type))) {
						holder.stateButton.setVisibility(View.VISIBLE);
						holder.stateButton.setText(context
								.getString(R.string.order_repeat));
						holder.stateButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Rebuy goes to the group-buy goods page for the first item only
								// when the city check at the top of getView passed; otherwise a
								// toast is shown.
								if (canRebuy) { // 详情是否一致, 是否是同一个城市
									new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
								} else {
									ToastUtil.showToast("当前情况不支持再次购买");
								}
							}
						});
						holder.payMoneyButton.setVisibility(View.VISIBLE);
						holder.payMoneyButton.setText(context
								.getString(R.string.order_shouhuo));
						holder.payMoneyButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										LoadingDialogUtil
												.show((Activity) context,
														context.getString(R.string.loading));
										// The finish request is keyed by zpay_orderid, not
										// order_no, just like the cancel request.
										getFinishOrderTask(orderManagerEntity.zpay_orderid);
									}
								};
								new AlertDialog.Builder(context)
										.setTitle(
												context.getString(R.string.cp_issh))
										.setPositiveButton(
												context.getString(R.string.confirm),
												dl)
										.setNegativeButton(
												context.getString(R.string.cancel),
												null).show();
							}
						});
					}
					holder.deleteButton.setVisibility(View.GONE);
				} else if (orderManagerEntity.pay_status == 1
						&& orderManagerEntity.distribution_status == 1) {// 已付款已发货
					// Shipped orders: both buttons start visible and clickable, then the
					// type-specific blocks below relabel them and may override them.
					holder.myGroupButton.setVisibility(orderManagerEntity.type == 6 && orderManagerEntity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
					holder.payMoneyButton.setVisibility(View.VISIBLE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.statusText.setText(context.getText(R.string.order_yifahuo));
					holder.stateButton.setClickable(true);
					holder.payMoneyButton.setClickable(true);
					
					// Type 12 swaps in rebuy and rebate actions that only start other screens and
					// send no request.
					if(orderManagerEntity.type == 12){
						holder.stateButton.setText(context
								.getString(R.string.order_repeat));
						holder.payMoneyButton.setText(context.getString(R.string.order_see_rebate));
						
						holder.stateButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								context.startActivity(new Intent(context, RebateMallActivity.class));
							}
						});
						holder.payMoneyButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								context.startActivity(new Intent(context, MyIncomeWealthFragment.class));
							}
						});
					}else{
						holder.stateButton.setText(context
								.getString(R.string.order_check_wuliu));
						String goodstype = orderManagerEntity.goods.get(0).goods_type;
						// This visibility overrides the VISIBLE set a few lines above. A first
						// item with goods_type "2" hides the logistics button.
						holder.stateButton.setVisibility((TextUtils.isEmpty(goodstype) || !goodstype.equals("2")) ? View.VISIBLE : View.GONE);
						holder.payMoneyButton.setText(context
								.getString(R.string.order_shouhuo));

						holder.stateButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								LoadingDialogUtil
										.show((Activity) context,
												context.getString(R.string.loading));
								getGetExpressUrlTask(
										orderManagerEntity.order_no,
										orderManagerEntity.freight_code,
										orderManagerEntity.freight_name,
										orderManagerEntity.delivery_code);
							}
						});
						holder.payMoneyButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										LoadingDialogUtil
												.show((Activity) context,
														context.getString(R.string.loading));
										getFinishOrderTask(orderManagerEntity.zpay_orderid);
									}
								};
								new AlertDialog.Builder(context)
										.setTitle(
												context.getString(R.string.order_finish_toast))
										.setPositiveButton(
												context.getString(R.string.confirm),
												dl)
										.setNegativeButton(
												context.getString(R.string.cancel),
												null).show();
							}
						});
					}
					// Runs after the type 12 and non-12 blocks, so for type 13, or type 6 with
					// goods_type "2", it replaces whatever they set on both buttons. It is the
					// only place in the adapter where the state button's text color and background
					// are changed.
					if (orderManagerEntity.type == 13
							|| (orderManagerEntity.type == 6 && "2".equals(orderManagerEntity.goods
							.get(0).goods_type))) {
						holder.stateButton.setVisibility(View.VISIBLE);
						holder.stateButton.setText(context
								.getString(R.string.cp_check));
						holder.stateButton.setTextColor(context.getResources().getColor(R.color.white));
						holder.stateButton.setBackgroundResource(R.drawable.box_blue_0090ff_corner2);
						// Opens the order detail screen with "ORDER_CARDPWD" set to "3". The
						// card-password button in the completed branch uses the same setting.
						holder.stateButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it = new Intent();
								AppPreferences.getInstance().putString(
										"order_or_hf", "1");
								AppPreferences.getInstance().putString(
										"ORDER_CARDPWD", "3");
								it.putExtra("UserEntity", userEntity);
								it.putExtra("order_no",
										orderManagerEntity.order_no);
								it.putExtra("order_state",
										orderManagerEntity.status);
								it.setClass(context,
										OrderManagerDetailActivity.class);
								context.startActivity(it);
							}
						});
						holder.payMoneyButton.setText(context
								.getString(R.string.order_shouhuo));
						holder.payMoneyButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										LoadingDialogUtil
												.show((Activity) context,
														context.getString(R.string.loading));
										getFinishOrderTask(orderManagerEntity.zpay_orderid);
									}
								};
								// The confirmation title here is cp_issh, while the general
								// shipped path above uses order_finish_toast; both confirm buttons
								// send the same finish request.
								new AlertDialog.Builder(context)
										.setTitle(
												context.getString(R.string.cp_issh))
										.setPositiveButton(
												context.getString(R.string.confirm),
												dl)
										.setNegativeButton(
												context.getString(R.string.cancel),
												null).show();
							}
						});
					}
					holder.deleteButton.setVisibility(View.GONE);
				}
			} else if (orderManagerEntity.status == 5
					&& orderManagerEntity.pay_status == 1
					&& orderManagerEntity.distribution_status == 1) {// 购物完成
				// Completed orders need status 5 with both the pay and distribution flags at 1.
				// Status 5 with other flag values matches no branch.
				holder.myGroupButton.setVisibility(orderManagerEntity.type == 6 && orderManagerEntity.is_show_my_group == 1 ? View.VISIBLE : View.GONE);
				holder.statusText.setText(context
						.getText(R.string.order_manager_finishGoods));
				holder.payMoneyButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.GONE);
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(true);
				holder.stateButton.setText(context
						.getString(R.string.order_check_wuliu));
				holder.payMoneyButton.setText(context
						.getString(R.string.order_repeat));
				// The card-password button shows for type 13, or type 6 whose first item has
				// goods_type "2". Its listener is attached only in the non-12 branch below.
				if (orderManagerEntity.type == 13
						|| (orderManagerEntity.type == 6 && "2".equals(orderManagerEntity.goods
								.get(0).goods_type))) {
					holder.cardPwdButton.setVisibility(View.VISIBLE);
				} else {
					holder.cardPwdButton.setVisibility(View.GONE);
				}
				// For type 12, the state button gets a label and listener but stays GONE, as set
				// above. The pay button opens the rebate mall.
				if (orderManagerEntity.type == 12) {
					holder.stateButton.setText(context.getString(R.string.order_see_rebate));
					holder.stateButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(context, MyIncomeWealthFragment.class));
						}
					});
					holder.payMoneyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(context, RebateMallActivity.class));
						}
					});
				} else {
					holder.cardPwdButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it = new Intent();
							AppPreferences.getInstance().putString("order_or_hf", "1");
							AppPreferences.getInstance().putString("ORDER_CARDPWD", "3");
							it.putExtra("UserEntity", userEntity);
							it.putExtra("order_no", orderManagerEntity.order_no);
							it.putExtra("order_state", orderManagerEntity.status);
							it.setClass(context, OrderManagerDetailActivity.class);
							context.startActivity(it);
						}
					});
					// Rebuy dispatch: if canRebuy is false, only a toast is shown. Types 2 and 5
					// open RechargeV2Activity, and types 6 and 7 open the group-buy page for the
					// first item. Type 6 is caught by the branch before the type 13 check, so that
					// check acts only for type 13.
					holder.payMoneyButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (canRebuy) { // 详情是否一致, 是否是同一个城市
								if (orderManagerEntity.type == 2) {
									context.startActivity(new Intent(context,
											RechargeV2Activity.class));
								} else if (orderManagerEntity.type == 5) {
									context.startActivity(new Intent(context,
											RechargeV2Activity.class));
								} else if (orderManagerEntity.type == 6
										|| orderManagerEntity.type == 7) {
									new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
								} else if (orderManagerEntity.type == 13
										|| (orderManagerEntity.type == 6 && orderManagerEntity.goods
										.get(0).goods_type.equals("2"))) {
									new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
								} else {
									// Only a first item with is_addcart 1 and is_virtual 0 is
									// re-added to the cart. Any other order opens tab 3 of
									// TabActivity instead.
									if (orderManagerEntity.goods.get(0).is_addcart == 1 &&
											orderManagerEntity.goods.get(0).is_virtual == 0) {// 添加购物车
										LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
										addCartInfo(orderManagerEntity);
									} else {
										Intent it = new Intent();
										it.setClass(context, TabActivity.class);
										// With FLAG_ACTIVITY_CLEAR_TOP, an existing TabActivity in
										// the task is brought forward and the activities above it
										// are finished.
										it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										it.putExtra("UserEntity", userEntity);
										it.putExtra("tabNum", 3);
										context.startActivity(it);
									}
								}
							} else {
								ToastUtil.showToast("当前情况不支持再次购买");
							}
						}
					});
				}
				// Completed orders can be deleted; the dialog asks for confirmation before any
				// request is sent.
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteDialog(orderManagerEntity.order_no);
					}
				});
			} else if (orderManagerEntity.status == 3) {// 订单已取消
				// Cancelled orders offer only rebuy and delete. This dispatch has no type 13 case,
				// so type 13 falls through to the cart-or-tab path.
				holder.myGroupButton.setVisibility(View.GONE);
				holder.statusText.setText(context.getText(R.string.order_cancelo));
				holder.payMoneyButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.GONE);
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(true);
				holder.payMoneyButton.setText(context
						.getString(R.string.order_repeat));
				holder.payMoneyButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (canRebuy) { // 详情是否一致, 是否是同一个城市
							if (orderManagerEntity.type == 2) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 5) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 6
									|| orderManagerEntity.type == 7) {
								new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
							} else {
								if (orderManagerEntity.goods.get(0).is_addcart == 1 &&
										orderManagerEntity.goods.get(0).is_virtual == 0) {// 添加购物车
									LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
									addCartInfo(orderManagerEntity);
								} else {
									Intent it = new Intent();
									it.setClass(context, TabActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									it.putExtra("UserEntity", userEntity);
									it.putExtra("tabNum", 3);
									context.startActivity(it);
								}
							}
						} else {
							ToastUtil.showToast("当前情况不支持再次购买");
						}
					}
				});
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteDialog(orderManagerEntity.order_no);
					}
				});
			} else if (orderManagerEntity.status == 4) {
				// Status 4 uses the same status text and the same rebuy and delete handling as
				// status 3.
				holder.myGroupButton.setVisibility(View.GONE);
				holder.statusText.setText(context.getText(R.string.order_cancelo));
				holder.payMoneyButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.GONE);
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(true);
				holder.payMoneyButton.setText(context
						.getString(R.string.order_repeat));
				holder.payMoneyButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (canRebuy) { // 详情是否一致, 是否是同一个城市
							if (orderManagerEntity.type == 2) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 5) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 6
									|| orderManagerEntity.type == 7) {
								new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
							} else {
								if (orderManagerEntity.goods.get(0).is_addcart == 1 &&
										orderManagerEntity.goods.get(0).is_virtual == 0) {// 添加购物车
									LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
									addCartInfo(orderManagerEntity);
								} else {
									Intent it = new Intent();
									it.setClass(context, TabActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									it.putExtra("UserEntity", userEntity);
									it.putExtra("tabNum", 3);
									context.startActivity(it);
								}
							}
						} else {
							ToastUtil.showToast("当前情况不支持再次购买");
						}
					}
				});
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteDialog(orderManagerEntity.order_no);
					}
				});
			} else if (orderManagerEntity.status == 6) {
				// Status 6 offers rebuy, but unlike statuses 3, 4 and 5 the delete button is
				// hidden.
				holder.myGroupButton.setVisibility(View.GONE);
				holder.statusText.setText(context
						.getText(R.string.order_manager_return));
				holder.payMoneyButton.setVisibility(View.VISIBLE);
				holder.stateButton.setVisibility(View.GONE);
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(true);
				holder.stateButton.setText(context
						.getString(R.string.order_check_wuliu));
				holder.payMoneyButton.setText(context
						.getString(R.string.order_repeat));
				holder.payMoneyButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (canRebuy) { // 详情是否一致, 是否是同一个城市
							if (orderManagerEntity.type == 2) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 5) {
								context.startActivity(new Intent(context,
										RechargeV2Activity.class));
							} else if (orderManagerEntity.type == 6
									|| orderManagerEntity.type == 7) {
								new CommonTask(context).openGroupBuyGoods(true, orderManagerEntity.goods.get(0).goods_id);
							} else {
								if (orderManagerEntity.goods.get(0).is_addcart == 1 &&
										orderManagerEntity.goods.get(0).is_virtual == 0) {// 添加购物车
									LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
									addCartInfo(orderManagerEntity);
								} else {
									Intent it = new Intent();
									it.setClass(context, TabActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									it.putExtra("UserEntity", userEntity);
									it.putExtra("tabNum", 3);
									context.startActivity(it);
								}
							}
						} else {
							ToastUtil.showToast("当前情况不支持再次购买");
						}
					}
				});
				holder.deleteButton.setVisibility(View.GONE);
			}

			// Only orders with a non-zero zusertype show the shop block, which holds the order
			// number line and the profit formatted to 2 decimals.
			if(orderManagerEntity.zusertype == 0) {
				holder.shopProfitLayout.setVisibility(View.GONE);
			} else {
				holder.shopProfitLayout.setVisibility(View.VISIBLE);
				holder.shopOrderText.setText(context.getString(R.string.myshop_order) + "|" +
						context.getString(R.string.recharge_ordernum) + orderManagerEntity.order_no);
				holder.profitText.setText(AppUtils.formatDecimal("" + orderManagerEntity.zorder_profits, 2));
			}

			// Goods are added last. If an earlier step threw, this line never runs and the nested
			// list stays as the new adapter left it.
			goodsAdapter.getList().addAll(orderManagerEntity.goods);
			goodsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing every listener on the holder stops a row whose binding failed from firing
			// handlers that still capture the previous order bound to that view.
			if (view != null && view.getTag() instanceof ViewHolder) {
				ViewHolder stale = (ViewHolder) view.getTag();
				stale.sendButton.setOnClickListener(null);
				stale.myGroupButton.setOnClickListener(null);
				stale.stateButton.setOnClickListener(null);
				stale.payMoneyButton.setOnClickListener(null);
				stale.cardPwdButton.setOnClickListener(null);
				stale.deleteButton.setOnClickListener(null);
				stale.goodsListView.setOnItemClickListener(null);
			}
		}

		return view;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById. Every field is set once in
	 * getView and never replaced.
	 */
	class ViewHolder {
		ImageView deleteButton;

		SimpleDraweeView vendorLogo;

		TextView vendorName;

		TextView statusText;

		TextView realPayTitle;

		TextView realPay;

		TextView shoppingNum;

		TextView freight;

		TextView sendButton;

		TextView myGroupButton;

		TextView stateButton;

		TextView payMoneyButton;
		
		TextView profitText;

		TextView shopOrderText;

		TextView vendorShop;

		TextView cardPwdButton;

		LinearLayout shopProfitLayout;

		LinearLayout orderDetailLayout;

		LinearLayout shopLayout;

		FixedListView goodsListView;
	}

	/**
	 * Asks the server to cancel the order identified by its pay order id. A "0000" Code broadcasts
	 * an order refresh and toasts the Data text; any other Code toasts Message. A missing Code,
	 * Data or Message key throws JSONException, which is caught and only logged.
	 */
	private void getCancelOrderNO(String pay_orderid) {
		try {
			JSONObject result = new JSONObject();
			result.put("orderAction", "cancelorder_info");
			result.put("pay_orderid", pay_orderid);
			result.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(result.toString(),
					ApiConstants.orderActionMainMethod,
					ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int rcode,
											   String responseEntity, Throwable error) {
							try {
								handleResponse(responseEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String responseEntity)
								throws Exception {
							// The loading dialog shown before the request is dismissed first, so
							// it closes even when the body is empty or fails to parse.
							LoadingDialogUtil.dismiss();
							if (TextUtils.isEmpty(responseEntity))
								return;
							JSONObject jsonObj = new JSONObject(responseEntity);
							String Code = jsonObj.getString("Code");
							String Data = jsonObj.getString("Data");
							String Message = jsonObj.getString("Message");
							if (Code.equals("0000")) {
								context.sendBroadcast(new Intent(
										"com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
								ToastUtil.showToast(Data);
							} else {
								ToastUtil.showToast(Message);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the order finished. The response Code is not checked: any non-empty body with a "Data"
	 * key is toasted and triggers a refresh broadcast.
	 */
	private void getFinishOrderTask(String pay_orderid) {
		try {
			JSONObject result = new JSONObject();
			result.put("pay_orderid", pay_orderid);
			result.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(result.toString(),
					ApiConstants.completeOrderInfoMethod,
					ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int rcode,
											   String responseEntity, Throwable error) {
							try {
								handleResponse(responseEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String responseEntity)
								throws Exception {
							LoadingDialogUtil.dismiss();
							if (TextUtils.isEmpty(responseEntity))
								return;
							JSONObject jsonObj = new JSONObject(responseEntity);
							String Data = jsonObj.getString("Data");
							ToastUtil.showToast(Data);
							context.sendBroadcast(new Intent(
									"com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the tracking URL template stored under the config key "expressUrl" and opens it in
	 * WebViewActivity.
	 */
	private void getGetExpressUrlTask(final String order_no,final String freight_code,final String freight_name,final String delivery_code) {
		try {
			JSONObject result = new JSONObject();
			result.put("key", "expressUrl");
			result.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(result.toString(),
					ApiConstants.getConfigKeyMethod,
					ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int rcode,
											   String responseEntity, Throwable error) {
							try {
								handleResponse(responseEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleResponse(String responseEntity) {
							LoadingDialogUtil.dismiss();
							if (TextUtils.isEmpty(responseEntity))
								return;
							// Every '#' becomes '&', then the placeholders are filled in. For
							// example, "u?f={fcode}#d={dCode}" with fcode "F" and dCode "D" gives
							// "u?f=F&d=D". A null code makes String.replace throw
							// NullPointerException, which is caught, so no page opens.
							String url = responseEntity.replace("#", "&").replace("{dCode}", delivery_code)
									.replace("{fcode}", freight_code)
									.replace("{fname}", freight_name);
							context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the first goods item of the order, with its original quantity, to the cart
	 * service. The seller id goes under "user_id".
	 */
	private void addCartInfo(OrderManagerDetailEntity orderManagerEntity) {
		try {
			JSONObject result = new JSONObject();
			result.put("orderAction", "addcart_info");
			result.put("user_id", userEntity.getSeller_id());
			result.put("products_id", orderManagerEntity.goods.get(0).products_id);
			result.put("goods_id", orderManagerEntity.goods.get(0).goods_id);
			result.put("goods_nums", orderManagerEntity.goods.get(0).goods_nums);
			result.put("vendor_id", orderManagerEntity.goods.get(0).vendor_id);
			result.put("shop_code", orderManagerEntity.shop_code);
			AsyncHttpUtils.postXml(result.toString(),
					ApiConstants.shoppingCartInfoMethod,
					ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int rcode,
											   String responseEntity, Throwable error) {
							LoadingDialogUtil.dismiss();
							StringResponse response = GsonUtils.fromJson3(responseEntity, StringResponse.class);
							if ((response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000"))
									&& response != null) {
								TextUtils.isEmpty(response.Message);
							}
							// The cart screen is opened after any response, whatever its Code.
							context.startActivity(new Intent(context, TrolleyMainActivity.class));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the support-library dialog with cancel disabled, so only one of the two buttons can
	 * close it. Confirming closes the dialog before the delete request is sent.
	 */
	private void deleteDialog(final String order_no) {
		new android.support.v7.app.AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.delete_dialog)
				.setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getDeleteOrder(order_no);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Deletes an order by order_no. A null response toasts data_error. A "0000" Code toasts Data
	 * and broadcasts an order refresh; other codes toast Message. Parse errors are only logged.
	 */
	private void getDeleteOrder(String order_no) {
		try {
			JSONObject result = new JSONObject();
			result.put("orderAction", "del_order");
			result.put("seller_id", userEntity.getSeller_id());
			result.put("order_no", order_no);
			AsyncHttpUtils.postXml(result.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int code, String response, Throwable throwable) {
							LoadingDialogUtil.dismiss();
							if(response == null){
								ToastUtil.showToast(context.getString(R.string.data_error));
								return;
							}
							JSONObject result;
							try {
								result = new JSONObject(response);
								String Code = result.getString("Code");
								if (Code.equals("0000")) {
									ToastUtil.showToast(result.getString("Data"));
									context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
								} else {
									ToastUtil.showToast(result.getString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires the context to be a SuperActivity. Otherwise the first cast throws
	 * ClassCastException, which the outer catch logs, and no request is sent.
	 */
	private void getInstallmentWebpayUrl(final OrderManagerDetailEntity entity) {
		try {
			((SuperActivity) context).showProgressDialog(R.string.loading);
			JSONObject params = new JSONObject();
			params.put("InstallmentAction", "get_installment_webpay_url");
			params.put("order_no", entity.order_no);
			params.put("seller_id", userEntity.getSeller_id());
			// The progress dialog is hidden as soon as the response arrives, before parsing, so it
			// closes on both failure and success.
			AsyncHttpUtils.postXml(params.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int rcode, String responseEntity, Throwable error) {
					((SuperActivity) context).hideProgressDialog();
					try {
						handleResponse(responseEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleResponse(String responseEntity) {
					StageWebpayResponse response = GsonUtils.fromJson3(responseEntity, StageWebpayResponse.class);
					// A null response, an empty Code or a Code other than "0000" shows the server
					// message when present, otherwise the generic requesterror text, and stops
					// there.
					if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
						if (response != null && !TextUtils.isEmpty(response.Message)) {
							((SuperActivity) context).showToast(response.Message);
						} else {
							((SuperActivity) context).showToast(R.string.requesterror);
						}
						return;
					}
					Intent it = new Intent();
					it.putExtra("pay_orderId", entity.zpay_orderid);
					it.putExtra("orderNo", entity.order_no);
					it.putExtra("ordertype", entity.type);
					it.putExtra("pay_amount", entity.order_amount);
					it.putExtra("downpay", entity.downpay);
					it.putExtra("urlEntity", response.Data.webpay_url);
					// is_webpay 0 opens the native pay screen and 1 opens the stage web pay
					// screen, both with the same extras. Any other value starts nothing. A null
					// Data throws here and is caught in onResponse.
					if (response.Data.is_webpay == 0) {
						it.setClass(context, PayActivity.class);
						context.startActivity(it);
					} else if (response.Data.is_webpay == 1) {
						it.setClass(context, WebViewStagePayActivity.class);
						context.startActivity(it);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
