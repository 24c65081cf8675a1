/*
 * Shows score-shop goods in a ListView-style widget, one row per ScoreShopGoodsEntry, with no
 * header or footer. It uses the same row layout and point formatting as the linear mode of
 * ScoreAdapter. getView reuses recycled rows through a SubItemHolder kept in the view tag and
 * binds the entry at the given position. Only the buy icon is wired; it opens the purchase screen
 * with the stored user, the tapped entry and a product URL read from app preferences. Entries are
 * read from the list returned by getList.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.activity.ScoreShopGoodsBuy;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class SubScoreShopAdapter extends BaseAdapter {

	Context context;
	UserEntity userEntity;
	public String producturl;
	ArrayList<ScoreShopGoodsEntry> list;
	String filePath;
	public boolean selectable;
	public boolean selectAll;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public SubScoreShopAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<ScoreShopGoodsEntry>();
	}

	public ArrayList<ScoreShopGoodsEntry> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// The constructor always creates the list, so an empty list gives zero rows.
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
		final SubItemHolder holder;
		if (convertView == null) {
			holder = new SubItemHolder();
			// Inflated without a root, so the row's XML root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_scoreshopping_item, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.scoreshopping_item_image);
			holder.buyButton = (ImageView) convertView.findViewById(R.id.scoreshop_item_buy);
			holder.title = (TextView) convertView.findViewById(R.id.scoreshop_Title);
			holder.score = (TextView) convertView.findViewById(R.id.scoreshop_score);
			holder.yuan = (TextView) convertView.findViewById(R.id.scoreshop_yuan);
			holder.dui = (TextView) convertView.findViewById(R.id.scoreshop_dui);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.scoreshop_marketPrice);

			convertView.setTag(holder);
		} else {
			holder = (SubItemHolder) convertView.getTag();
		}

		ScoreShopGoodsEntry item = list.get(position);
		// The goods image is requested at 80 by 80.
		ImageLoader2.loadImage(holder.image, item.img_url, 80, 80, true);
		// The cast to long drops the fraction toward zero, so "99.9" shows as 99.
		long zintegral_money =(long) DoubleParser.parseDoubleSafe(item.zintegral_money);
		long zintegral =(long) DoubleParser.parseDoubleSafe(item.zintegral);

		holder.title.setText(item.good_name);
		holder.score.setText(""+zintegral_money);
		// The cash part is printed as stored, e.g. 积分(+5元) for "5".
		holder.yuan.setText("积分(+"+item.zmoney_integral+"元)");
		holder.dui.setText(zintegral+"积分");
		holder.marketPrice.setText(item.zmoney+"元");
		holder.buyButton.setBackgroundResource(R.drawable.scoreshop_gou);
		final String good_store = item.good_store;
		// A new listener replaces the old one on every bind, and it calls list.get(position) at
		// tap time, so it opens the entry at this index when tapped.
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No emptiness check here, so the purchase screen opens even when the key is
				// absent, with null as the URL.
				String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl",null);
				Intent intent = new Intent(context, ScoreShopGoodsBuy.class);
				intent.putExtra("UserEntity",userEntity);
				intent.putExtra("ScoreShopGoodsEntry",list.get(position));
				intent.putExtra("producturl",produbasecturl);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Kept in the row view's tag so that recycled rows skip the findViewById lookups.
	 */
	public class SubItemHolder {
		SimpleDraweeView image;
		ImageView buyButton;
		TextView title;
		TextView score;
		TextView yuan;
		TextView dui;
		TextView marketPrice;
	}
}
