/*
 * Binds coupon entities into rows of the regular coupon item layout and reuses inflated rows
 * through a holder kept on each row's tag. It shows the same id, scope, date range, truncated yen
 * amount, optional threshold, promo code and seller scope as MyCouponUnUsedAdapter, but sets no
 * status image. Callers edit rows through the live list returned from getList.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * 已使用优惠券列表适配器
 */
public class MyCouponUsedAdapter extends BaseAdapter{

	ArrayList<MyCouponEntity> list;
	Context context;
	String filePath;

	public MyCouponUsedAdapter(Context ctx) {
		super();
		this.context = ctx;
		list = new ArrayList<>();
	}

	public ArrayList<MyCouponEntity> getList() {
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
		// Every row reports id 0, so the id never distinguishes rows.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UsedViewHolder viewHolder;
		// Inflates and caches child views only when no recycled row is offered.
		if (convertView == null) {
			viewHolder = new UsedViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mycoupon_item, null);
			viewHolder.couponId = (TextView) convertView.findViewById(R.id.coupon_id);
			viewHolder.couponSpace = (TextView) convertView.findViewById(R.id.coupon_space);
			viewHolder.couponDate = (TextView) convertView.findViewById(R.id.coupondate);
			viewHolder.couponAmount = (TextView) convertView.findViewById(R.id.couponamount);
			viewHolder.couponXianding = (TextView) convertView.findViewById(R.id.couponxianding);
			viewHolder.couponFrom = (TextView) convertView.findViewById(R.id.couponfrom);
			viewHolder.meetMount = (TextView) convertView.findViewById(R.id.meet_mount);
			viewHolder.checkXianding = (LinearLayout) convertView.findViewById(R.id.checkxianding);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (UsedViewHolder) convertView.getTag();
		}
		MyCouponEntity entity = list.get(position);
		viewHolder.couponId.setText(entity.Id);
		viewHolder.couponSpace.setText(entity.goods_scope);
		// Start and end timestamps are each formatted by formatTimestampDate and joined by "至".
		viewHolder.couponDate.setText(AppUtils.formatTimestampDate(entity.begin_date)+"至"+AppUtils.formatTimestampDate(entity.end_date));
		// Casting truncates the parsed amount; for example, 99.99 shows as ¥99.
		int amount=(int) DoubleParser.parseDoubleSafe(entity.amount);
		viewHolder.couponAmount.setText("\u00A5"+amount);
		int meet_amount = (int) DoubleParser.parseDoubleSafe(entity.meet_amount);
		// The check uses the truncated threshold, so values under 1 hide the line, while the
		// visible text formats the original string to two places. Visibility is reset on both
		// paths because the row may be recycled.
		if (meet_amount!=0) {
			viewHolder.meetMount.setVisibility(View.VISIBLE);
			viewHolder.meetMount.setText("满"+AppUtils.formatDecimal(entity.meet_amount, 2)+"使用");
		}else{
			viewHolder.meetMount.setVisibility(View.GONE);
		}
		viewHolder.couponXianding.setText(entity.promo_code);
		viewHolder.couponFrom.setText(entity.seller_scope);
		return convertView;
	}

	/**
	 * Holds one row's looked-up child views, stored as the row's tag.
	 */
	class UsedViewHolder{
		TextView couponId;
		TextView couponSpace;
		TextView couponDate;
		TextView couponAmount;
		TextView couponXianding;
		TextView couponFrom;
		TextView meetMount;
		LinearLayout checkXianding;
	}


}
