/*
 * List adapter that renders each goods item of an order as one product row, reusing row views
 * through a ButterKnife-bound ProductVH stored in the view's tag. Gift items show an empty spec
 * with a gift icon and no price. Other items show their spec text and a price formatted with a ¥
 * prefix. Every row shows the quantity as "x" followed by the count.
 */
package com.elvelin.framework.order_new.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

class OrderProductsAdapter extends BaseAdapter
{
	List<OrderInfo.OrderGoodsItem> data;

	public OrderProductsAdapter(List<OrderInfo.OrderGoodsItem> data)
	{
		this.data = data;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be built before data exists.
		return data == null ? 0 : data.size();
	}

	@Override
	public OrderInfo.OrderGoodsItem getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProductVH vh;
		// A new row is inflated and bound only when there is no recycled view; otherwise the
		// holder is read back from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false);
			vh = new ProductVH(convertView);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ProductVH) convertView.getTag();
		}
		OrderInfo.OrderGoodsItem orderGoodsItem = getItem(position);
		Product product = orderGoodsItem.product;
		ImageLoader2.loadImage(vh.img, product.img, vh.img.getWidth(), vh.img.getHeight());
		vh.name.setText(product.name);
		if (orderGoodsItem.isGift)
		{
			vh.spec.setText("");
			// The drawable is set in one branch and cleared in the other, because a recycled row
			// otherwise keeps the previous row's gift icon.
			vh.spec.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.order_gift_icon, 0, 0, 0);
			vh.price.setText("");
		}
		else
		{
			vh.spec.setText(product.getSpecStr());
			vh.spec.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			vh.price.setText("¥" + NumberFormatUtils.formatMoneyFromString(product.price));
		}
		vh.count.setText("x" + orderGoodsItem.quantity);
		return convertView;
	}

	public static class ProductVH
	{
		@BindView(R.id.img)
		SimpleDraweeView img;
		@BindView(R.id.name)
		TextView name;
		@BindView(R.id.spec)
		TextView spec;
		@BindView(R.id.price)
		TextView price;
		@BindView(R.id.count)
		TextView count;

		public ProductVH(View view)
		{
			ButterKnife.bind(this, view);
		}
	}
}
