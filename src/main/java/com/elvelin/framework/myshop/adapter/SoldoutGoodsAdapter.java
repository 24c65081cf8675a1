/*
 * Binds off-shelf goods into the selling-goods row layout, hides the parts that only apply to
 * goods on sale, and labels each row as off-shelf. Callers fill the list from getList and then
 * notify the adapter. The row's menu button opens a popup, and each of its three entries dismisses
 * the popup and passes the row position to the OnOperationListener, which carries out the action.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * Rows of the shop's sold-out (off-shelf) goods, each with a popup menu to edit the goods, put it
 * back on sale or delete it.
 */
public class SoldoutGoodsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created empty in the constructor and handed out by getList; callers change it in place.
	 */
	private ArrayList<GlobalEnty> list;
	/**
	 * Null until setOperationListener is called; menu taps then only close the popup.
	 */
	private OnOperationListener onOperationListener;

	public SoldoutGoodsAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<GlobalEnty>();
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when goods are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup group) {
		SoldoutGoodsHolder holder;
		if (view != null) {
			// A recycled row reuses the holder stored in its tag and skips inflation.
			holder = (SoldoutGoodsHolder) view.getTag();
		} else {
			holder = new SoldoutGoodsHolder();
			// Inflated with no parent, so the root layout params of the row layout are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.shopping_manage_sellinggoods_item, null);
			holder.title = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title);
			holder.storeState = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_storeState);
			holder.marketPrice = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_marketPrice);
			holder.profitMoney = (TextView) view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_profitMoney);
			holder.menuButton = (ImageView) view.findViewById(R.id.shopping_manage_sellinggoods_item_menu);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.shopping_manage_sellinggoods_item_image);
			view.setTag(holder);
		}
		GlobalEnty item = list.get(position);
		// The goods image is requested at 60 by 60.
		ImageLoader2.loadImage(holder.image, item.getPath(), 60, 60, true);
		holder.title.setText(item.getShopTitle());
		// Every row in this list is off-shelf, so the state label is fixed text rather than read
		// from the item.
		holder.storeState.setText("已下架");
		// As on the selling list: one SKU shows its selling price, several SKUs the lowest one.
		holder.marketPrice.setText("0".equals(item.getSku_nums()) ? item.getSellingPrice() : item.getMin_sell());
		holder.profitMoney.setText(item.getProfitMoney());
		// The row layout is shared with the selling list, and its checkbox, sort handle and
		// special-price views are hidden on every bind because this list uses none of them.
		view.findViewById(R.id.shopping_manage_sellinggoods_item_check).setVisibility(View.GONE);
		view.findViewById(R.id.shopping_manage_sellinggoods_item_sort).setVisibility(View.GONE);
		view.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_special_price).setVisibility(View.GONE);
		view.findViewById(R.id.shopping_manage_sellinggoods_item_special_price_date_ll).setVisibility(View.GONE);
		// A new listener is set on each bind, so a recycled button reports the position of its
		// current row, not the row it was first made for.
		holder.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(context).inflate(R.layout.popup_soldout_goods, null);
				// The menu is built fresh on each tap. It is focusable, so it takes touches and
				// the back key while open.
				final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				contentView.findViewById(R.id.soldout_goods_popup_editTv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if (onOperationListener != null) {
							// The listener gets the row position that was captured when the row
							// was bound.
							onOperationListener.edit(position);
						}
					}
				});
				contentView.findViewById(R.id.soldout_goods_popup_addgoodsTv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if (onOperationListener != null) {
							onOperationListener.addgoods(position);
						}
					}
				});
				contentView.findViewById(R.id.soldout_goods_popup_deleteTv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						if (onOperationListener != null) {
							onOperationListener.delete(position);
						}
					}
				});
				// Outside touches close the menu; the background drawable is what makes that work
				// on older platform versions.
				popup.setOutsideTouchable(true);
				popup.setBackgroundDrawable(new BitmapDrawable());
				// Drops the menu just below the tapped button, with no offset.
				popup.showAsDropDown(v, 0, 0);
			}
		});
		return view;
	}

	public void setOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Each of the three callbacks receives the adapter position of the row whose menu was used.
	 */
	public interface OnOperationListener {
		void edit(int position);

		void addgoods(int position);

		void delete(int position);
	}

	/**
	 * Cached on each row view through setTag, so rebinding skips the view lookups.
	 */
	class SoldoutGoodsHolder {
		TextView title;
		TextView storeState;
		TextView marketPrice;
		TextView profitMoney;
		ImageView menuButton;
		SimpleDraweeView image;
	}
}
