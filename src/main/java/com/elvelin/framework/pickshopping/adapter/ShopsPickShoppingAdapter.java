/*
 * Lists goods for pick-shopping in rows with a checkbox, image, prices, promotion tags and two
 * action buttons. It keeps its own list and user, separate from what it passes to
 * PickShoppingAdapter. Each bind reads flags from the goods entity to show or hide parts of the
 * row. The listing button opens one of two listing screens depending on the SKU count. The buy
 * button opens NewGoodsBuy. Unchecking a row broadcasts an unselect-all action, and a stored
 * seller-type preference decides whether the user-price layout stays visible.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.NewGoodsBuy;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.NewPutawayMoreActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ShopsPickShoppingAdapter extends PickShoppingAdapter {
	UserEntity userEntity;
	Context context;
	public   boolean selectable ;
	public   boolean selectAll ;
	ArrayList<GlobalEnty> list;
	String filePath;
	/**
	 * Forwarded as an extra by both the listing and the buy click handlers.
	 */
	public String producturl;

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}


	@Override
	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}
	public ShopsPickShoppingAdapter(UserEntity userEntity, Context context) {
		// The superclass gets the same user and context, but getView and getList here use this
		// class's own fields and list.
		super(userEntity,context);
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();

	}

	/** 这里写整个商品的信息 */
	@Override
	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopItemHolder holder;
		if (convertView == null) {
			holder = new ShopItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shops_pickshopping_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.shops_pickshopping_item_check);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.shops_pickshopping_item_image);
			holder.onSellerImage = (ImageView) convertView.findViewById(R.id.shops_pickshopping_item_onseller);
			holder.buyButton = (ImageView) convertView.findViewById(R.id.shops_pickshopping_item_buy);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.shops_pickshopping_item_image_state);
			holder.userPriceLayout = (LinearLayout) convertView.findViewById(R.id.search_user_pice);
			holder.titleText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_Merchandise_Title);
			holder.preferentialLayout = (LinearLayout) convertView.findViewById(R.id.shops_pickshopping_item_preferential_ll);
			holder.preferentialName = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_preferential_name);
			holder.preferentialDate = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_preferential_date);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.shops_pickshopping_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout) convertView.findViewById(R.id.shops_pickshopping_item_preferential_restrictions_ll);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_marketPrice);
			holder.membershipText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_membership);
			holder.tenantText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_commercial_tenant);
			holder.returnPriceLayout = (LinearLayout) convertView.findViewById(R.id.shops_pickshopping_item_preferential_return_price_ll);
			holder.returnPriceText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_preferential_return_price);

			holder.privateLayout = (LinearLayout) convertView.findViewById(R.id.pickshopping_item_preferential_private_ll);
			convertView.setTag(holder);

		} else {
			holder = (ShopItemHolder) convertView.getTag();
		}

		final GlobalEnty entity = list.get(position);

		ImageLoader2.loadImage(holder.image, entity.getPath(), 80, 80, true);

		// The listener is attached before setChecked below, so rebinding a recycled box fires it
		// whenever the box changes state. The value it writes back is the entity's own.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				if (!isChecked) {
					// Only unchecking broadcasts; checking a row sends nothing.
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL"));
				}
			}
		});
		holder.checkBox.setVisibility( selectable ? View.VISIBLE:View.GONE);
		holder.checkBox.setChecked(entity.checked);

		holder.titleText.setText(TextUtil.toHalfWidth(entity.getShopTitle()));
		String store_nums = entity.getCash_back();// 返点价格
		// The cash-back row shows only when the text is non-empty and parses to a nonzero value.
		// For example, "0" hides it, and "1.5" shows it formatted by CommonUtils.formatPrice.
		if (TextUtils.isEmpty(store_nums)) {
			holder.returnPriceLayout.setVisibility(View.GONE);
		} else {
			Double price = DoubleParser.parseDoubleSafe(store_nums);
			if (price != 0) {
				holder.returnPriceLayout.setVisibility(View.VISIBLE);

				holder.returnPriceText.setText(CommonUtils.formatPrice((double) price));

			} else {
				holder.returnPriceLayout.setVisibility(View.GONE);
			}
		}

		// These flags must be non-null. "0" hides the layout and any other value shows it.
		if (entity.getIs_virtual().equals("0")) {
			holder.privateLayout.setVisibility(View.GONE);
		} else {
			holder.privateLayout.setVisibility(View.VISIBLE);
		}

		// This visibility is overridden to GONE further down when the goods has no promotion type
		// 1 or 2.
		if (entity.getIs_xg().equals("0")) {
			holder.restrictionsLayout.setVisibility(View.GONE);
		} else {
			holder.restrictionsLayout.setVisibility(View.VISIBLE);
		}

		holder.marketPriceText.setText("市场价：¥" + entity.getMarketPrice());
		// setFlags replaces all paint flags with strike-through only, which also clears any other
		// flags the text view's paint had.
		holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.membershipText.setText("¥" + entity.getSellingPrice());
		holder.tenantText.setText("¥" + entity.getShops_price());
		// "true" disables the button, "false" enables it and attaches a listener, and any other
		// value leaves the state and listener from the goods this recycled view showed last.
		if ("true".equals(entity.getOnseller())) {
			holder.onSellerImage.setEnabled(false);
		} else if ("false".equals(entity.getOnseller())) {
			holder.onSellerImage.setEnabled(true);
			holder.onSellerImage.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
					// Test accounts are sent to login instead of the listing flow.
					if (TestAccountUtil.isTestUser()) {
						AppUtils2.jumpToLogin((Activity) context);
						return;
					}

					String sku_nums = entity.getSku_nums();
					Intent intent = new Intent();
					intent.putExtra("GlobalEnty", entity);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("producturl", producturl);
					// The checks run in order: no stock, then already listed, then the choice of
					// screen by SKU count.
					if (entity.getStore().contains("无")) {
						ToastUtil.showToast("亲，该商品没有库存");
					} else if ("true".equals(entity.getOnseller())) {
						ToastUtil.showToast("该商品已上架");
					} else if ("false".equals(entity.getOnseller())) {

						// More than one SKU opens the multi-SKU screen, and exactly one opens the
						// single-SKU screen. Zero or fewer picks no screen. Non-numeric text
						// throws NumberFormatException.
						if (Integer.parseInt(sku_nums) > 1) {
							intent.setClass(context, NewPutawayMoreActivity.class);
						} else if (Integer.parseInt(sku_nums) == 1) {
							intent.setClass(context, NewPutawayFirstActivity.class);
						}
						// getComponent is null when no setClass ran, so nothing is started.
						if (intent.getComponent() != null) {
							context.startActivity(intent);
						}
					}

				}
			});
		}
		String zis_special_price = entity.getZis_special_price();

		// Goods marked in stock get the new badge only when the promotion type is "3". Any other
		// stock text gets the sold-out badge.
		if (entity.getStore().equals("有货")) {
			if (zis_special_price.equals("3")) {
				holder.stateImage.setVisibility(View.VISIBLE);
				holder.stateImage.setBackgroundResource(R.drawable.mark_new_2x);
			} else {
				holder.stateImage.setVisibility(View.GONE);
			}
		} else {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setBackgroundResource(R.drawable.mark_sold_out_2x);
		}

		// Types "1" and "2" show a tag and hide the coupon layout. Each date must contain a space
		// and be long enough, or substring throws StringIndexOutOfBoundsException.
		if (zis_special_price.equals("1")) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("特价");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.light_red));

			holder.couponLayout.setVisibility(View.GONE);

			String begin = entity.getZbegin_date();
			String begin1 = begin.substring(0, begin.lastIndexOf(" "));

			String end = entity.getZend_date();
			String end1 = end.substring(0, end.lastIndexOf(" "));
			// For text shaped like "YYYY-MM-DD hh:mm:ss", cutting from index 5 to the last space
			// leaves "MM-DD".
			String end2 = end.substring(5, end.lastIndexOf(" "));
			holder.preferentialDate.setText(end2 + "截止");

		} else if (zis_special_price.equals("2")) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("促销");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);

			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.bule));

			holder.couponLayout.setVisibility(View.GONE);

			String begin = entity.getZbegin_date();
			String begin1 = begin.substring(0, begin.lastIndexOf(" "));

			String end = entity.getZend_date();
			String end1 = end.substring(0, end.lastIndexOf(" "));
			String end2 = end.substring(5, end.lastIndexOf(" "));
			holder.preferentialDate.setText(end2 + "截止");
		} else {
			// Any other type hides the promotion tag and restrictions, whatever the is_xg flag set
			// above, and shows the coupon layout.
			holder.preferentialLayout.setVisibility(View.GONE);
			holder.couponLayout.setVisibility(View.VISIBLE);
			holder.restrictionsLayout.setVisibility(View.GONE);
		}

		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("GlobalEnty", entity);
				intent.putExtra("producturl", producturl);
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);
			}
		});
		// The preference is read on every bind. A missing value defaults to "0", which hides the
		// layout.
		String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		// This only hides; nothing in getView makes the layout visible again.
		if (!dt_seller_type.equals("1")) {
			holder.userPriceLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, stored as the row's tag for reuse.
	 */
	public class ShopItemHolder {
		CheckBox checkBox;
		SimpleDraweeView image;

		LinearLayout preferentialLayout;
		LinearLayout couponLayout;
		LinearLayout restrictionsLayout;
		TextView preferentialName;
		TextView preferentialDate;

		public TextView titleText;
		public TextView marketPriceText;
		public TextView membershipText;
		public TextView tenantText;

		ImageView stateImage;
		LinearLayout returnPriceLayout;
		TextView returnPriceText;

		public ImageView onSellerImage;
		ImageView buyButton;
		LinearLayout privateLayout;
		LinearLayout userPriceLayout;
	}

}
