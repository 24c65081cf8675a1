/*
 * A list adapter for orders. Callers fill the backing list through getList and then refresh the
 * adapter. Each row inflates its layout once and caches the child views in an OrderItemHolder
 * stored as the row's tag. Binding shows the first goods entry's image, name, price and quantity,
 * then the buyer, the consignee, the phone, one address string built from four parts, the order
 * number and the order time. Finally it styles the state button from the order's current state
 * text. All binding runs inside one try block, so a failure stops binding for that row but still
 * returns the row view.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CustomerOrderManagerOrderAdapter extends BaseAdapter{

	Context context;
	ArrayList<OrderManagerOrderEntity> list;
	UserEntity userEntity;
	
	public CustomerOrderManagerOrderAdapter(Context context, UserEntity userEntity){
		this.context = context;
		this.userEntity = userEntity;
		list = new ArrayList<OrderManagerOrderEntity>();
	}
	
	/**
	 * Returns the live backing list; after changing it, callers need notifyDataSetChanged for the
	 * list to redraw.
	 */
	public ArrayList<OrderManagerOrderEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * Shared by all rows and overwritten on each getView, so these hold the position and view of
	 * whichever row was bound last.
	 */
	int index;
	View view;

	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// An exception here, such as an order whose goods list is empty, is printed. The row is
		// then returned as far as it was bound, or null if it failed before inflation.
		try {
			if(convertView == null){
				holder = new OrderItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_item, null);
				holder.image = (SimpleDraweeView)convertView.findViewById(R.id.order_manager_order_item_image);				//商品图片
				holder.shopName = (TextView)convertView.findViewById(R.id.order_manager_order_item_shopName);				//商品的名称
				holder.sellingPrice = (TextView)convertView.findViewById(R.id.order_manager_order_item_sellingPrice);		//商品的价格
				holder.shopNum = (TextView)convertView.findViewById(R.id.order_manager_order_item_shopNum);					//商品的数量
				holder.buyer = (TextView)convertView.findViewById(R.id.order_manager_order_item_buyer);						//买家
				holder.consignee = (TextView)convertView.findViewById(R.id.order_manager_order_item_consignee);				//收货人
				holder.phone = (TextView)convertView.findViewById(R.id.order_manager_order_item_phone);						//收货电话
				holder.address = (TextView)convertView.findViewById(R.id.order_manager_order_item_address);					//收货地址
				holder.orderNo = (TextView)convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_no);							//订单号
				holder.orderTime = (TextView)convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_time);						//下单时间
				holder.stateButton = (Button)convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn);					//订单状态按钮
				holder.payMoneyButton = (Button)convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn);				//收款按钮
				holder.userLayout = (LinearLayout)convertView.findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll);		
				// The user section is hidden once, at inflation; nothing later shows it again, so
				// recycled rows keep it hidden.
				holder.userLayout.setVisibility(View.GONE);																										
				convertView.setTag(holder);
			}else{
				holder = (OrderItemHolder)convertView.getTag();
			}
			
			this.view = convertView;
			OrderManagerOrderEntity entity = list.get(position);
			index = position;
			ArrayList<GoodsEntity> goodsEntity = entity.getGoodsEntities();
			// Only the first goods entry of the order is shown, however many the order holds.
			ImageLoader2.loadImage(holder.image, goodsEntity.get(0).getImgUrl());		//获取商品的图片
			holder.shopName.setText(goodsEntity.get(0).getName());						//获取商品的名称
			holder.sellingPrice.setText(goodsEntity.get(0).getPrice());					//获取商品的价格
			holder.shopNum.setText(goodsEntity.get(0).getGoods_nums());					//获取商品的数量	
			
			String buyer = "";
			buyer = entity.getBuyer();
			// An empty buyer, or the literal text "null", is shown as 匿名 (anonymous).
			if(buyer.isEmpty() || "".equals(buyer) || "null".equals(buyer)){
				buyer = "匿名";
			}
			holder.buyer.setText(buyer);								//买家
			holder.consignee.setText(entity.getConsignee());			//收货人
			holder.phone.setText(entity.getConsigneePhone());			//收货电话
			
			
			String province = entity.getProvince();		//省份
			String city = entity.getCity();				//城市
			String area = entity.getArea();				//地区
			String address = entity.getAddress();		//地址
			String country = "";
			// Only the city is blanked when it is empty or "null"; the other three parts are
			// concatenated as they are.
			if(TextUtils.isEmpty(city) || "".equals(city) || "null".equals(city)){
				city = "";
			}
			// For example, province "浙江省", city "null", area "西湖区" and address "文三路" give
			// "浙江省西湖区文三路".
			country = province + city + area + address;
			holder.address.setText(country);			//收货地址
			
			holder.orderNo.setText(entity.getOrder_no());					//订单号
			holder.orderTime.setText(entity.getOrderTime());				//下单时间
			//当前的订单状态
			if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("待付款")){
				// Each recognised state runs the same steps: hide the pay button, show the state
				// button in dark gray on the bottom-bar colour with the state text, and make both
				// buttons unclickable. Only the text differs between branches. A state that
				// matches none of the seven texts changes nothing, so a recycled row keeps the
				// button settings from its previous order.
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("待付款");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("待发货")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("待发货");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("受理中")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("受理中");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已发货")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已发货");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已完成")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已完成");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已取消")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已取消");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}else if(!TextUtils.isEmpty(entity.getCurrentState()) && entity.getCurrentState().equals("已退款")){
				holder.payMoneyButton.setVisibility(View.GONE);
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.stateButton.setTextColor(context.getResources().getColor(R.color.dkgray));
				holder.stateButton.setBackgroundResource(R.color.order_item_bottom_background);
				holder.stateButton.setText("已退款");
				holder.stateButton.setClickable(false);
				holder.payMoneyButton.setClickable(false);
			}
		} catch (Exception e) {
			// The stack trace is printed, and the method still returns the row view.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the child views of one order row, including both action buttons and the user section,
	 * so that rebinding does not repeat findViewById.
	 */
	class OrderItemHolder{
		SimpleDraweeView image;
		TextView shopName;
		TextView sellingPrice;
		TextView shopNum;
		TextView buyer;
		TextView consignee;
		TextView phone;
		TextView address;
		TextView orderNo;
		TextView orderTime;
		Button stateButton;
		Button payMoneyButton;
		LinearLayout userLayout;
	}
}
