/*
 * Feeds a RecyclerView of goods that can show as a grid or a list, with at most one header view
 * and one footer view around the goods. The header sits at position 0, the goods follow, and the
 * footer is last. getItemCount adds one for each extra view, and onBindViewHolder subtracts the
 * header offset before reading the list. isGrid is read only when holders are created. Item views
 * and the footer share one layout params object. Tapping a row logs an analytics event and opens
 * goods detail, either as a local screen or through CommonTask.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsListGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * These are the view types returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FOOTER = 2;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 头部View
	 */
	private View headerView;

	/**
	 * 尾部View
	 */
	private View footerView;

	private List<GoodsEntity> list;

	/**
	 * Returns the live list. A change made through it needs a notify call, unlike the header and
	 * footer setters.
	 */
	public List<GoodsEntity> getList() {
		return list;
	}

	public boolean isGrid() {
		return isGrid;
	}

	public void setGrid(boolean grid) {
		isGrid = grid;
	}

	private boolean isGrid;

	/**
	 * Only one header is kept, so a second call replaces the first and refreshes every row.
	 */
	public void addHeaderView(View view) {
		this.headerView = view;
		notifyDataSetChanged();
	}

	/**
	 * The argument is ignored. Whatever header is set gets removed.
	 */
	public void removeHeaderView(View view) {
		this.headerView = null;
		notifyDataSetChanged();
	}

	public void addFooterView(View view) {
		// The footer gets the same MATCH_PARENT by WRAP_CONTENT params object that ItemViewHolder
		// sets on each row.
		this.footerView = view;
		// All item views and the footer share one params instance.
		footerView.setLayoutParams(params);
		notifyDataSetChanged();
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getFooterView() {
		return footerView;
	}

	@Override
	public int getItemViewType(int position) {
		// The header check comes first. For example, a header, a footer and three goods give a
		// count of 5: position 0 is the header, 4 is the footer, and 1 to 3 are goods.
		if (headerView != null && position == 0) {
			return TYPE_HEADER;
		} else if (headerView != null && footerView == null && position + 1 == getItemCount()
				|| headerView == null && footerView != null && position + 1 == getItemCount()
				|| headerView != null && footerView != null && position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	/**
	 * Created once in the constructor and shared by every row and the footer, so changing it
	 * affects all of them.
	 */
	private LinearLayout.LayoutParams params;
	private String vendorId;

	/**
	 * vendorId is handed unchanged to GoodDetailV3Activity when a local item is tapped.
	 */
	public GoodsListGridAdapter(Context context, String vendorId) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<GoodsEntity>();
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.vendorId = vendorId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Header and footer holders wrap the stored views themselves, so no layout is inflated for
		// them.
		if (viewType == TYPE_HEADER) {
			return new HeaderViewHolder(headerView);
		} else if (viewType == TYPE_FOOTER) {
			return new FooterViewHolder(footerView);
		}
		// Holders made before a setGrid call keep the layout they were inflated with.
		if (isGrid) {
			View view = inflater.inflate(R.layout.activity_goods_grid_item, null);
			return new ItemViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.activity_goods_list_item, null);
			return new ItemViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
		// Header and footer holders fail this test, so binding does nothing for them.
		if (holder1 instanceof ItemViewHolder) {
			ItemViewHolder holder = (ItemViewHolder) holder1;
			// This converts the adapter position into a list index. With a header, position 1
			// reads list item 0.
			position = headerView != null ? position - 1 : position;
			final GoodsEntity entity = list.get(position);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(context, "GoodsDetail-Discovery", String.valueOf(entity.good_id));

					// Local goods open GoodDetailV3Activity with the entity and vendorId as
					// extras. Other goods open through CommonTask by good_id, or by yng_goods_id
					// when good_id is empty. If both are empty, nothing opens.
					if (entity.isActual)
						context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", entity).putExtra("vendorId", vendorId));
					else {
						if (!StringUtils.isEmpty(entity.good_id)) {
							new CommonTask(context).openGoodsDetail(String.valueOf(entity.good_id));
						} else if (!TextUtils.isEmpty(entity.yng_goods_id)) {
							new CommonTask(context).openGoodsDetail("", entity.yng_goods_id);
						}
					}
				}
			});
			holder.name.setText(entity.good_name);
			ImageLoader2.loadImage(holder.img, entity.img_url);
			// For "¥12.50", the "¥" and ".50" are drawn at 10sp and "12" at the default size. The
			// span starts at the money format's own decimal separator.
			String sellFromat = "¥" + NumberFormatUtils.formatMoney(new BigDecimal(entity.sell_price));
			SpannableString sp = new SpannableString(sellFromat);
			sp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(10, true), sellFromat.indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()), sellFromat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.sell_price.setText(sp);
			holder.monthPrice.setVisibility(View.GONE);

			//缩略图
			holder.labelsLayout.removeAllViews();
			int mImgSize = entity.imgs == null ? 0 : entity.imgs.size();
			mImgSize = Math.min(4, mImgSize);
			for (int i = 0; i < mImgSize; i++) {
				final SimpleDraweeView item = (SimpleDraweeView) inflater.inflate(R.layout.item_goods_list_imgs, holder.labelsLayout, false);
				item.setImageURI(entity.imgs.get(i).imgurl);
				holder.labelsLayout.addView(item);
			}
			//优能惠标签: 仅当所有支付方式都是 44 或 52 时显示
			boolean show = false;
			// For example, ["44", "52"] shows the label, while ["44", "1"], an empty list or null
			// does not.
			if (entity.pay_type != null && entity.pay_type.size() != 0) {
				show = true;
				for (String payType : entity.pay_type) {
					if (!String.valueOf(44).equals(payType) && !String.valueOf(52).equals(payType)) {
						show = false;
						break;
					}
				}
			}
			if (show) {
				final ImageView item = new ImageView(holder.labelsLayout.getContext());
				item.setImageResource(R.drawable.label_ynh);
				holder.labelsLayout.addView(item);
			}
			// The label row shows only if at least one thumbnail or the label image was added.
			holder.labelsLayout.setVisibility(holder.labelsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

			if (entity.market_price != 0 && !isGrid) {
				holder.market_price.setVisibility(View.GONE);
			} else {
				holder.market_price.setVisibility(View.GONE);
			}

			// The flag is chosen in this order: sold out first, then is_SeaAmoy, then new. With
			// none of these, the flag is hidden but keeps its space.
			if (entity.store_nums <= 0) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.pic_sold_out);
			} else if (entity.is_SeaAmoy == 1) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.pic_haitao);
			} else if (entity.is_new == 1) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.pic_new_arrial);
			} else {
				holder.flag.setVisibility(View.INVISIBLE);
			}
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		LinearLayout layout;
		SimpleDraweeView img;
		ImageView flag;
		TextView name;
		TextView sell_price;
		TextView market_price;
		TextView monthPrice;
		LinearLayout labelsLayout;

		public ItemViewHolder(View itemView) {
			super(itemView);
			// Setting the shared params here gives each row full width, replacing the params lost
			// by inflating without a parent.
			itemView.setLayoutParams(params);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			img = (SimpleDraweeView) itemView.findViewById(R.id.img);
			flag = (ImageView) itemView.findViewById(R.id.flag);
			name = (TextView) itemView.findViewById(R.id.name);
			sell_price = (TextView) itemView.findViewById(R.id.sell_price);
			market_price = (TextView) itemView.findViewById(R.id.market_price);
			monthPrice = (TextView) itemView.findViewById(R.id.monthPrice);
			itemView.setTag(this);
			// The market price text gets strike-through plus anti-aliasing once per holder, not on
			// every bind.
			market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			labelsLayout = (LinearLayout) itemView.findViewById(R.id.labelsLayout);
		}
	}

	/**
	 * A holder only, with no fields. onBindViewHolder never touches it.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		// The list size plus one for the header and one for the footer when each is set. An empty
		// list with both views gives 2.
		return list.size() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
	}
}
