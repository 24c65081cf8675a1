/*
 * Shows an order's goods as detail rows, one per GoodsEntity, reusing row views through
 * GoodsViewHolder. Each row shows the image, name, unit price and quantity, plus the spec value
 * read from the entry's JSON spec text. It also shows a line total of price times quantity, and
 * colors the last character of the total-price label.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerDetailAdapter extends BaseAdapter {
    /**
     * Backing data, filled by callers through getList; getView reads it by position.
     */
    ArrayList<GoodsEntity> list;

	Context context;
	String filePath;

	public OrderManagerDetailAdapter(Context context) {
		this.context = context;
		list = new ArrayList<GoodsEntity>();
	}

	public List<GoodsEntity> getList() {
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
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		// New rows are inflated and their views cached in the tag; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_order_detail_activity_goods_information_item, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_image);
			holder.shopName = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopName);
			holder.sellingPrice = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_sellingPrice);
			holder.shopNum = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_shopNum);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalprice);
			holder.totalPriceLabel = (TextView) convertView.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_totalpriceTv);
			holder.standard = (TextView) convertView
					.findViewById(R.id.order_manager_order_detail_activity_goods_information_item_standard);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		GoodsEntity entity = list.get(position);
		ImageLoader2.loadImage(holder.image, entity.getImgUrl(), 60, 60, true);
		holder.shopName.setText(entity.getName());
		String spec_array = entity.getSpec_array();
		Logger.info("spec_array", spec_array);
		// Stays empty when spec_array is not valid JSON or has no "value" key, because both cases
		// throw JSONException, which is caught below.
		String string = "";
		try {
			JSONObject json = new JSONObject(spec_array);
			string = json.getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.standard.setText(string);
		holder.sellingPrice.setText(entity.getPrice());
		holder.shopNum.setText(entity.getGoods_nums());
		// Price goes through DoubleParser but quantity goes through Integer.parseInt, so a
		// non-integer quantity throws out of getView. For example, price "12.5" and quantity "3"
		// give 37.5, which then passes through formatPrice and gets the "元" suffix.
		holder.totalPrice.setText(CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(entity.getPrice()) * Integer.parseInt(entity.getGoods_nums())) + "元");
		// The label text is read back from the view and its last character is colored with
		// order_label. An empty label is skipped because the span would start at -1.
		String str = holder.totalPriceLabel.getText().toString();
		if (!TextUtils.isEmpty(str)) {
			SpannableString spannableString = new SpannableString(str);
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.order_label)), str.length() - 1, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.totalPriceLabel.setText(spannableString);
		}
		return convertView;
	}

	class GoodsViewHolder {
		SimpleDraweeView image;
		TextView shopName, sellingPrice, shopNum, totalPrice, totalPriceLabel,standard;

	}

}
