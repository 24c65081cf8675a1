/*
 * Binds a list of GlobalEnty product records to rows of a shopping list, showing each product's
 * image, title, prices, stock badge and promotion label, and opens NewGoodsBuy when a row's buy
 * button is tapped. The adapter creates an empty list in its constructor, and callers fill it
 * through getList(). getView inflates a row only when no recycled view is given, caching the row's
 * views in a ViewHolder stored as the view's tag. The buy click passes the current userEntity, the
 * row's item and producturl to the purchase screen.
 */
package com.elvelin.framework.square.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.NewGoodsBuy;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class TeaAdapter extends BaseAdapter {
	String filePath;
	Context context;
	ArrayList<GlobalEnty> list ;
	/**
	 * Read when the buy button is tapped, not when the row is bound, so calling setUserEntity
	 * later changes what rows that are already on screen pass on.
	 */
	UserEntity userEntity;
	/**
	 * Sent as the "producturl" extra to NewGoodsBuy and read at tap time, so assigning it after
	 * rows are bound still takes effect.
	 */
	public String producturl;
	public boolean selectable;
	public boolean selectAll;
	
	

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public TeaAdapter(UserEntity userEntity,Context context) {
		this.userEntity = userEntity;
		this.context = context;
		// The constructor always creates the list, but getCount still treats a null list as zero
		// rows.
		this.list = new ArrayList<GlobalEnty>();
	}
	
	/**
	 * Returns the adapter's own list, so items the caller adds or removes here become the
	 * adapter's rows.
	 */
	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Its views are looked up
		// once, and the holder is kept in the view's tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.pickshopping_item,null);
			
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.pickshopping_item_check);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.pickshopping_item_image);
			holder.onSellerBadge = (ImageView) convertView.findViewById(R.id.pickshopping_item_onseller);
			holder.buyButton = (ImageView) convertView.findViewById(R.id.pickshopping_item_buy);
			holder.stateBadge = (ImageView) convertView.findViewById(R.id.pickshopping_item_image_state);
			holder.titleText = (TextView) convertView.findViewById(R.id.pickshopping_item_Merchandise_Title);
			
			holder.preferentialLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_ll);
			holder.preferentialName = (TextView) convertView.findViewById(R.id.pickshopping_item_preferential_name);
			holder.preferentialDate = (TextView) convertView.findViewById(R.id.pickshopping_item_preferential_date);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_restrictions_ll);
			holder.privateLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_private_ll);
			
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.pickshopping_item_marketPrice);
			holder.sellingPriceText = (TextView) convertView.findViewById(R.id.pickshopping_item_sellingPrice);
			holder.profitText = (TextView) convertView.findViewById(R.id.pickshopping_item_profitMoney);
			holder.hiddenText = (TextView) convertView.findViewById(R.id.new_textView6);
			
			holder.returnPriceLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_return_price_ll);
			holder.returnPriceText = (TextView) convertView.findViewById(R.id.pickshopping_item_preferential_return_price);
			
			holder.goldLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_gold);
			
			convertView.setTag(holder);
			
		} else {
			// Expects every recycled view to have come from this adapter, since only those views
			// carry a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Every view below gets its state set on each bind, because a recycled row still shows
		// whatever the previous item left on it.
		final GlobalEnty item = list.get(position);
		
		//图片
		ImageLoader2.loadImage(holder.image, item.img_url, 80, 80,true);
		
		// 名称
		holder.checkBox.setVisibility(View.GONE);
		holder.titleText.setText(TextUtil.toHalfWidth(item.good_name));
		
		// Any value other than "0" shows the restrictions mark. A null is_xg throws
		// NullPointerException. The no-promotion branch further down overrides this result.
		if (item.is_xg.equals("0")) {
			holder.restrictionsLayout.setVisibility(View.GONE);
		}else{
			holder.restrictionsLayout.setVisibility(View.VISIBLE);
		}
		
		if (item.is_virtual.equals("0")) {
			holder.privateLayout.setVisibility(View.GONE);
		}else{
			holder.privateLayout.setVisibility(View.VISIBLE);
		}
		
		// 价格
		holder.marketPriceText.setText("市场价：¥" + item.market_price);
		// setFlags replaces the paint's whole flag set with the strike-through flag rather than
		// adding it to the existing flags.
		holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.sellingPriceText.setText("¥" + item.sell_price);
		holder.profitText.setVisibility(View.GONE);
		holder.hiddenText.setVisibility(View.GONE);
		String zis_special_price = item.zis_special_price;// 是否是特价
		String flag_state = item.good_store;// 库存状态
		// Treats "有库存" the same as "有货". Any other stock text takes the sold-out branch.
		if (flag_state.equals("有库存")) {
			flag_state = "有货";
		}

		if (flag_state.equals("有货")) {
			// The "3" code shows the new badge only when the item is in stock. An out-of-stock
			// item shows the sold-out badge whatever its code.
			if (zis_special_price.equals("3")) {
				holder.stateBadge.setVisibility(View.VISIBLE);
				holder.stateBadge.setImageResource(R.drawable.mark_new_2x);
			} else {
				holder.stateBadge.setVisibility(View.GONE);
			}
		} else {
			holder.stateBadge.setVisibility(View.VISIBLE);
			holder.stateBadge.setImageResource(R.drawable.mark_sold_out_2x);
		}

		// 优惠标签
		if (zis_special_price.equals("1")) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("特价");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.light_red));
			// INVISIBLE keeps the coupon area's space for special-price rows, while promotion rows
			// use GONE and collapse it.
			holder.couponLayout.setVisibility(View.INVISIBLE);
			
			item.zbegin_date.substring(0, item.zbegin_date.lastIndexOf(" "));// 开始日期
			item.zend_date.substring(0, item.zend_date.lastIndexOf(" "));// 结束日期

			// Cuts off the first five characters and everything from the last space on. A value
			// shaped like yyyy-MM-dd HH:mm:ss becomes MM-dd, and "截止" is then appended. A value
			// with no space gives lastIndexOf -1, and substring throws.
			String zend_date = item.zend_date.substring(5,item.zend_date.lastIndexOf(" "));// 结束时间
			
			holder.preferentialDate.setText(zend_date + "截止");
		}
		// 促销
		else if(zis_special_price.equals("2")){
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("促销");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.bule));
			holder.couponLayout.setVisibility(View.GONE);
			
			item.zbegin_date.substring(0, item.zbegin_date.lastIndexOf(" "));// 开始日期
			item.zend_date.substring(0, item.zend_date.lastIndexOf(" "));// 结束日期

			String zend_date = item.zend_date.substring(5,item.zend_date.lastIndexOf(" "));// 结束时间

			holder.preferentialDate.setText(zend_date + "截止");
		}else {
			holder.preferentialLayout.setVisibility(View.GONE);
			holder.couponLayout.setVisibility(View.GONE);
			// With no special or promotion code, the restrictions mark is hidden whatever is_xg
			// said, so it can only appear alongside one of those two labels.
			holder.restrictionsLayout.setVisibility(View.INVISIBLE);
		}
		
		// 购买
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", item);
				intent.putExtra("producturl", producturl);
				// Starts the screen from the context given to the constructor.
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);
			}
		});

		
		holder.onSellerBadge.setVisibility(View.GONE);
		
		// When is_gold is null the gold layout is hidden.
		if(item.is_gold != null){
			// Only the value 1 shows the gold layout. A non-numeric string makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(item.is_gold) == 1) {
				holder.goldLayout.setVisibility(View.VISIBLE);
			}else{
				holder.goldLayout.setVisibility(View.GONE);
			}
		}else{
			holder.goldLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Holds the views of one inflated row. The fields are assigned only in getView when the row is
	 * first created, and they are reused for every item the row later shows.
	 */
	public class ViewHolder {
		CheckBox checkBox;
		SimpleDraweeView image;
		public ImageView onSellerBadge;
		ImageView buyButton;
		ImageView stateBadge;
		public TextView titleText;
		
		LinearLayout preferentialLayout;
		TextView preferentialName;
		TextView preferentialDate;
		LinearLayout couponLayout;
		LinearLayout restrictionsLayout;
		LinearLayout privateLayout;
		
		public TextView marketPriceText;
		public TextView sellingPriceText;
		public TextView profitText;
		
		TextView hiddenText;
		
		LinearLayout returnPriceLayout;
		TextView returnPriceText;
		
		LinearLayout goldLayout;
	}
}
