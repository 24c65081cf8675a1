/*
 * Binds goods on sale into rows showing image, title, stock state, special-price or promotion
 * dates, price, profit and a recommended badge. The sortable flag switches every row between a
 * menu button and a checkbox with a sort handle. The menu button opens a popup offering edit, sold
 * out, delete and share, which are forwarded with the row position to the registered
 * OnOperationListener. Checkbox changes are written back to each item's checked field, and
 * unchecking broadcasts an unselect-all action. Row ids come from goods ids and are declared
 * stable.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ShopManagerSellingGoodsAdapter extends ArrayAdapter<GlobalEnty> {
	private OnOperationListener onOperationListener;
	Context context;
	ArrayList<GlobalEnty> list;
	String filePath;
	public boolean selectAll;
	
	/**
	 * Chooses the row mode; a change shows on the next redraw, which the caller must trigger.
	 */
	private boolean sortable;
	public boolean isSortable() {
		return sortable;
	}
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}
	
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	
	public ShopManagerSellingGoodsAdapter(Context context){
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}
	
	public ArrayList<GlobalEnty> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	
	@Override
	public long getItemId(int i) {
		// goods_id must be a numeric string, or Long.parseLong throws NumberFormatException.
		// Because hasStableIds returns true, a row's id follows its goods rather than its
		// position.
		return Long.parseLong(getItem(i).getGoods_id());
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View view, ViewGroup group) {
		SellingGoodsHolder holder = null;
		try{
			if(view != null){
				holder = (SellingGoodsHolder) view.getTag();
			}else{
				holder = new SellingGoodsHolder();
				view = LayoutInflater.from(context).inflate(R.layout.shopping_manage_sellinggoods_item, null);
				holder.title = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title);
				holder.storeState = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_storeState);
				holder.specialPriceTag = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_special_price);
				holder.marketPrice = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_marketPrice);
				holder.profitMoney = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_profitMoney);
				holder.menuButton = (ImageView) view.findViewById(R.id.shopping_manage_sellinggoods_item_menu);
				holder.image = (SimpleDraweeView) view.findViewById(R.id.shopping_manage_sellinggoods_item_image);
				holder.recommendIcon= (ImageView) view.findViewById(R.id.shopping_manage_sellinggoods_item_image_recommend);
				holder.checkBox = (CheckBox) view.findViewById(R.id.shopping_manage_sellinggoods_item_check);
				holder.sortIcon = (ImageView) view.findViewById(R.id.shopping_manage_sellinggoods_item_sort);
				holder.specialPriceDateLayout = (LinearLayout) view.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date_ll);
				holder.specialPriceDate = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date);
				holder.specialPriceDateLabel = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_dateTv);
				view.setTag(holder);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		GlobalEnty item = getItem(position);

		// The badge is visible only when commend_id is exactly "4"; an empty or null value counts
		// as not recommended.
		holder.recommendIcon.setVisibility(TextUtils.isEmpty(item.getCommend_id()) ? View.INVISIBLE : (item.getCommend_id().equals("4") ? View.VISIBLE : View.INVISIBLE));
		ImageLoader2.loadImage(holder.image, item.getPath(),60,60,true);
		holder.title.setText(item.getShopTitle());
		// store must parse as an integer; a count above zero shows in stock, while zero or a
		// negative count shows sold out.
		if(Integer.parseInt(item.getStore()) > 0){
			holder.storeState.setText("有库存");
		}else{
			holder.storeState.setText("已售罄");
		}

		String special_price_state = item.getZis_special_price();	
		if(special_price_state.equals("1")){
			holder.specialPriceTag.setVisibility(View.VISIBLE);
			holder.specialPriceTag.setText("特价");
			holder.specialPriceDateLabel.setText("特价日期:");
			holder.specialPriceDateLayout.setVisibility(View.VISIBLE);
			// Each date-time is cut at its last space, so "A B" keeps "A"; a value with no space
			// makes lastIndexOf return -1, and substring then throws outside the try block.
			String begin_date = item.getZbegin_date().substring(0,item.getZbegin_date().lastIndexOf(" "));
			String end_date = item.getZend_date().substring(0,item.getZend_date().lastIndexOf(" "));
			holder.specialPriceDate.setText(begin_date+"~"+end_date);
		}else if(special_price_state.equals("2")){
			holder.specialPriceTag.setVisibility(View.VISIBLE);
			holder.specialPriceTag.setText("促销");
			holder.specialPriceDateLabel.setText("促销日期:");
			holder.specialPriceDateLayout.setVisibility(View.VISIBLE);
			String begin_date = item.getZbegin_date().substring(0,item.getZbegin_date().lastIndexOf(" "));
			String end_date = item.getZend_date().substring(0,item.getZend_date().lastIndexOf(" "));
			holder.specialPriceDate.setText(begin_date+"~"+end_date);
		}else{
			holder.specialPriceTag.setVisibility(View.GONE);
			holder.specialPriceDateLayout.setVisibility(View.GONE);
		}
		
		// A sku_nums of "0" shows the selling price; any other value shows min_sell. Profit is the
		// same in both branches.
		if("0".equals(item.getSku_nums())){
			holder.marketPrice.setText(item.getSellingPrice());
			holder.profitMoney.setText(item.getProfitMoney());
		}else{
			holder.marketPrice.setText(item.getMin_sell());
			holder.profitMoney.setText(item.getProfitMoney());
		}

		if(sortable){
			holder.menuButton.setVisibility(View.GONE);
			holder.sortIcon.setVisibility(View.VISIBLE);
		}else{
			holder.sortIcon.setVisibility(View.GONE);
			holder .menuButton.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on each bind, so a recycled checkbox writes to the current
		// position. It is set before setChecked, so when the recycled box's state differs,
		// restoring it runs the listener, and restoring an unchecked state sends the unselect-all
		// broadcast.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				if(!isChecked){
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL"));
				}
			}
		});
		holder.checkBox.setVisibility(sortable? View.VISIBLE:View.GONE);
		holder.checkBox.setChecked(item.checked);
		holder.menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built for each tap; each option dismisses it first, then forwards
				// the position captured when this row was bound.
				View contentView = LayoutInflater.from(context).inflate(R.layout.popup_shop_manager, null);
				final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				
				contentView.findViewById(R.id.shop_manager_popupeindow_editTv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if(onOperationListener != null){
							onOperationListener.edit(position);
						}
					}
				});
				
				contentView.findViewById(R.id.shop_manager_popupeindow_soldOutTv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if(onOperationListener != null){
							onOperationListener.soldOut(position);
						}
					}
				});
				
				contentView.findViewById(R.id.shop_manager_popupeindow_deleteTv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if(onOperationListener != null){
							onOperationListener.delete(position);
						}
					}
				});
				
				contentView.findViewById(R.id.shop_manager_popupeindow_shareTv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if(onOperationListener != null){
							onOperationListener.share(position);
						}
					}
				});
				// The background drawable together with outside touchability lets a tap outside
				// the popup dismiss it on older platform versions.
				popup.setOutsideTouchable(true);
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.showAsDropDown(v, 0, 0);
			}
		});
		return view;
	}
	public void setOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	public interface OnOperationListener{
		void edit(int position);
		void soldOut(int position);
		void delete(int position);
		void share(int position);
	}

	class SellingGoodsHolder{
		TextView title;
		TextView storeState;
		TextView specialPriceTag;
		TextView marketPrice;
		TextView profitMoney;
		ImageView menuButton;
		SimpleDraweeView image;
		ImageView recommendIcon;
		CheckBox checkBox;
		ImageView sortIcon;
		LinearLayout specialPriceDateLayout;
		TextView specialPriceDate;
		TextView specialPriceDateLabel;
	}
	
	/**
	 * Stability relies on getItemId returning goods ids, so each goods id is expected to appear
	 * only once in the list.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
}
