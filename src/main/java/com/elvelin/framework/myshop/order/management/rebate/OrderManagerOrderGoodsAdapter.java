/*
 * Supplies ListView rows for the goods of a rebate order detail, showing image, name, price and
 * quantity for each item. While omit is true the list is cut to its first three goods. Both
 * setData and setOmit redraw the list, so a caller can fold or unfold it just by toggling omit.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class OrderManagerOrderGoodsAdapter extends BaseAdapter {

    List<RebateOrderDetailResponse.OrderGood> data;
    /**
     * Starts true, so a newly shown order lists at most three goods until setOmit(false) is
     * called.
     */
    boolean omit = true;
Fragment fragmentContext;

	public void setData(List<RebateOrderDetailResponse.OrderGood> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public OrderManagerOrderGoodsAdapter(Fragment context) {
		fragmentContext = context;
	}

	public boolean isOmit() {
		return omit;
	}

	public void setOmit(boolean omit) {
		this.omit = omit;
		this.notifyDataSetChanged();
	}

	public List<RebateOrderDetailResponse.OrderGood> getList(){
		return this.data;
	}

	public int getCount() {
		int count = this.data == null ? 0 : this.data.size();
		// Example: with 5 goods this returns 3 while omit is true and 5 once it is false; with no
		// data set it returns 0.
		return omit ? Math.min(3, count) : count;
	}

	public RebateOrderDetailResponse.OrderGood getItem(int position) {
		return this.data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		// Rows are recycled: a new row is inflated only when none is offered, and its ViewHolder
		// is kept in the tag so reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(fragmentContext.getContext()).inflate(R.layout.order_manager_order_detail_activity_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		RebateOrderDetailResponse.OrderGood orderItem = this.data.get(position);


		ImageLoader2.loadImage(mHolder.imageView, orderItem.img, 71, 71,
				true);

		// 商品名称
		String shopName = orderItem.name;
		mHolder.shopName.setText(shopName);
		// The price is turned into a string and passed to AppUtils.formatDecimal with 2, then
		// given the currency sign as a prefix.
		mHolder.sellingPrice.setText("¥"
				+ AppUtils.formatDecimal(orderItem.goods_price + "", 2));

		// Quantity is shown with an X prefix, so goods_nums 2 shows as X2; the attribute text
		// below is always set blank, which also clears any text left on a recycled row.
		mHolder.shopNum.setText("X" + orderItem.goods_nums);

		/**
		 * 商品属性
		 */
		mHolder.orderValue.setText("");

		return convertView;
	}

	/**
	 * Holds the subviews of one inflated row so each bind can set them directly.
	 */
	class ViewHolder {
		SimpleDraweeView imageView;
		TextView shopName;
		TextView sellingPrice;
		TextView shopNum;
		TextView orderValue;

		public ViewHolder(View rootView) {
			imageView = (SimpleDraweeView) rootView
					.findViewById(R.id.order_manager_order_item_image);
			shopName = (TextView) rootView
					.findViewById(R.id.order_manager_order_item_shopName);
			sellingPrice = (TextView) rootView
					.findViewById(R.id.order_manager_order_item_sellingPrice);
			shopNum = (TextView) rootView
					.findViewById(R.id.order_manager_order_item_shopNum);
			orderValue = (TextView) rootView.findViewById(R.id.order_value);
		}
	}
}
