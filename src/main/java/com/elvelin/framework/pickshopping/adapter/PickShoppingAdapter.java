/*
 * Fills a ListView of goods from a list the caller fills through getList. Each getView binds the
 * image, half-width title, struck-through market price and the member and tenant prices. It also
 * rewires the checkbox, putaway and buy handlers to the row's entity. The checkbox writes back to
 * GlobalEnty.checked, while putaway chooses between two screens by SKU count after its checks.
 * Both putaway and buy pass the same three extras.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.NewGoodsBuy;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.NewPutawayMoreActivity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * 选货 list: one row per goods with its prices, an optional selection checkbox, the putaway
 * (上架) button and the buy button. Selection lives on GlobalEnty.checked.
 */
public class PickShoppingAdapter extends BaseAdapter {
	UserEntity userEntity;
	Context context;
	/**
	 * Read on every getView, so a change shows only after notifyDataSetChanged.
	 */
	public boolean selectable;
	public boolean selectAll;
	ArrayList<GlobalEnty> list;
	/**
	 * Passed as the "producturl" extra to both the putaway and the buy screens.
	 */
	public String producturl;

	public PickShoppingAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent with attachToRoot false, so the row keeps its XML layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.shops_pickshopping_item, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.shops_pickshopping_item_check);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.shops_pickshopping_item_image);
			holder.putawayView = (ImageView) convertView.findViewById(R.id.shops_pickshopping_item_onseller);
			holder.buyButton = (ImageView) convertView.findViewById(R.id.shops_pickshopping_item_buy);
			holder.titleText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_Merchandise_Title);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_marketPrice);
			holder.membershipText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_membership);
			holder.tenantText = (TextView) convertView.findViewById(R.id.shops_pickshopping_item_commercial_tenant);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GlobalEnty entity = list.get(position);

		ImageLoader2.loadImage(holder.image, entity.getPath(), 80, 80, true);

		// The listener is set before setChecked, so the sync writes to this row's entity.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes through list.get(position), which is the same object as entity at bind
				// time.
				list.get(position).checked = isChecked;
				if (!isChecked) {
					// Every uncheck broadcasts the app's unselect-all action; checking a row sends
					// nothing.
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL"));
				}
			}
		});
		// The checkbox is hidden when selection is off, but its checked state is still set from
		// the entity.
		holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(entity.checked);

		holder.titleText.setText(TextUtil.toHalfWidth(entity.getShopTitle()));
		holder.marketPriceText.setText("市场价：¥" + entity.getMarketPrice());
		holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.membershipText.setText("¥" + entity.getSellingPrice());
		holder.tenantText.setText("¥" + entity.getShops_price());

		// Goods already on the shelf cannot be put away again.
		holder.putawayView.setEnabled(!"true".equals(entity.getOnseller()));
		holder.putawayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Test accounts are sent to login instead of the putaway screens.
				if (TestAccountUtil.isTestUser()) {
					// The adapter's context must be an Activity for this cast to succeed.
					AppUtils2.jumpToLogin((Activity) context);
					return;
				}
				// Any stock text containing 无 counts as out of stock; a null stock lets the flow
				// continue.
				if (entity.getStore() != null && entity.getStore().contains("无")) {
					ToastUtil.showToast("亲，该商品没有库存");
					return;
				}
				if ("true".equals(entity.getOnseller())) {
					ToastUtil.showToast("该商品已上架");
					return;
				}
				Intent intent = new Intent();
				// Entity and user are passed as Serializable extras under names the target screens
				// read.
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("producturl", producturl);
				// More than one SKU opens the multi-SKU putaway screen, exactly one the single-SKU
				// one.
				int skuNums = Integer.parseInt(entity.getSku_nums());
				if (skuNums > 1) {
					intent.setClass(context, NewPutawayMoreActivity.class);
				} else if (skuNums == 1) {
					intent.setClass(context, NewPutawayFirstActivity.class);
				} else {
					return;
				}
				context.startActivity(intent);
			}
		});

		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("producturl", producturl);
				// Buy has none of the putaway checks and always opens NewGoodsBuy.
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		CheckBox checkBox;
		SimpleDraweeView image;
		public TextView titleText;
		public TextView marketPriceText;
		public TextView membershipText;
		public TextView tenantText;
		/**
		 * 上架 button; the guide popup points at it.
		 */
		public ImageView putawayView;
		ImageView buyButton;
	}
}
