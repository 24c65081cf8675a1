/*
 * Feeds a ListView with goods rows, reusing each row's views through a holder kept in the row's
 * tag. Each bind sets the name, main image, sale price, struck-through market price and a status
 * flag. A row of small thumbnails is filled from a JSON string on the entity. That row is rebuilt
 * only when the string differs from the one last shown in it.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<GoodsEntity> list;

	/**
	 * Returns the live list. Callers that change it must call notifyDataSetChanged themselves.
	 */
	public List<GoodsEntity> getList() {
		return list;
	}

	public GoodsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<GoodsEntity>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The item id is just the position, so ids do not follow an item when the list is
		// reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		GoodsItemHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row gets them back
		// from its tag.
		if (view == null) {
			holder = new GoodsItemHolder();
			view = inflater.inflate(R.layout.activity_goods_list_item, null);
			holder.img = (SimpleDraweeView) view.findViewById(R.id.img);
			holder.flag = (ImageView) view.findViewById(R.id.flag);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sell_price = (TextView) view.findViewById(R.id.sell_price);
			holder.market_price = (TextView) view.findViewById(R.id.market_price);
			holder.imgs_layout = (LinearLayout) view.findViewById(R.id.imgs_layout);
			view.setTag(holder);
		} else {
			holder = (GoodsItemHolder) view.getTag();
		}
		final GoodsEntity entity = list.get(i);
		holder.name.setText(entity.good_name);
		ImageLoader2.loadImage(holder.img, entity.img_url, 111, 111, true);
		holder.sell_price.setText(CommonUtils.formatPrice(entity.sell_price));

		// The tag holds the img_str that imgs_layout shows. This block runs again whenever the row
		// view is reused for an item with different images.
		if (holder.imgs_layout.getTag() == null || !holder.imgs_layout.getTag().equals(entity.img_str)) {
			holder.imgs_layout.setTag(entity.img_str);
			// Devices with density up to 2.0 use 3 slots and others use 4. The layout must define
			// views with ids img0 up to the last slot. All slots are cleared first, so a reused
			// row keeps no old thumbnails.
			int slots = AppUtils.getScreenDensity() <= 2.0f ? 3 : 4;
			for (int i1 = 0; i1 < slots; i1++) {
				SimpleDraweeView imgView = (SimpleDraweeView) holder.imgs_layout.findViewById(context.getResources().getIdentifier("img" + i1, "id", context.getPackageName()));
				imgView.setImageURI((Uri) null);
			}
			if (!TextUtils.isEmpty(entity.img_str)) {
				// img_str is read as a JSON array of objects with an imgurl field. Only the first
				// slot-count images load. For example, five images at density 3.0 fill img0 to
				// img3.
				List<ImgEntity> images = (List<ImgEntity>) GsonUtils.fromJson2(entity.img_str, new TypeToken<List<ImgEntity>>() {
				}.getType());
				if (images != null && images.size() > 0) {
					for (int i1 = 0; i1 < images.size(); i1++) {
						int count = AppUtils.getScreenDensity() <= 2.0f ? 3 : 4; //不高于xhdpi时为3
						if (i1 == count)
							break;
						String imgID = "img" + i1;
						SimpleDraweeView imgView = (SimpleDraweeView) holder.imgs_layout.findViewById(context.getResources().getIdentifier(imgID, "id", context.getPackageName()));
						ImageLoader2.loadImage(imgView, images.get(i1).imgurl, 24, 12, true);
					}
				}
			}
		}

		// setFlags replaces all paint flags with strike-through alone. It is set again on every
		// bind.
		holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.market_price.setText(String.format(context.getResources().getString(R.string.goods_list_market_price), CommonUtils.formatPrice(entity.market_price)));

		// Sold out takes priority over new. INVISIBLE hides the flag but keeps its space in the
		// layout.
		if (entity.store_nums <= 0) {
			holder.flag.setVisibility(View.VISIBLE);
			holder.flag.setImageResource(R.drawable.pic_sold_out);
		} else if (entity.is_new == 1) {
			holder.flag.setVisibility(View.VISIBLE);
			holder.flag.setImageResource(R.drawable.pic_new_arrial);
		} else {
			holder.flag.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class GoodsItemHolder {
		SimpleDraweeView img;
		ImageView flag;
		TextView name;
		TextView sell_price;
		TextView market_price;
		LinearLayout imgs_layout;
	}

	/**
	 * Holds the shape Gson fills for each element of img_str. Only imgurl is read.
	 */
	class ImgEntity implements Serializable {
		public String imgurl;
	}
}
