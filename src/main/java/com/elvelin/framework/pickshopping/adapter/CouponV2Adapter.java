/*
 * Fills a coupon picker list in which the row matching coupon_id is marked chosen and, when the
 * adapter was built as usable, a row click hands the coupon back to the hosting Activity. getView
 * reuses a view holder, then picks the amount and condition text by coupon kind: coupons for which
 * isYNHCoupon() is true, type 4 coupons, staged coupons, and the rest. The click sets the entity's
 * checked flag, puts it in a result Intent under the key CouponEntity and finishes the Activity,
 * so the context must be an Activity.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.widget.CenterImageSpan;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponV2Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CouponEntity> list;
	private boolean usable;
	/**
	 * Id of the coupon already chosen; its row gets a selected choose icon, and clicking that row
	 * yields checked false.
	 */
	private long coupon_id;

	public List<CouponEntity> getList() {
		return list;
	}

	public CouponV2Adapter(Context context, boolean usable,long coupon_id) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();
		this.usable = usable;
		this.coupon_id = coupon_id;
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		CouponV2ViewHolder holder;
		if (view == null) {
			holder = new CouponV2ViewHolder();
			view = inflater.inflate(R.layout.popup_goods_detail_my_coupon_item, null);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
			holder.newUserIcon = (ImageView) view.findViewById(R.id.new_user);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.meetAmount = (TextView) view.findViewById(R.id.meet_amount);
			holder.goodsScope = (TextView) view.findViewById(R.id.goods_scope);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.chooseIcon = (ImageView) view.findViewById(R.id.choose);
			view.setTag(holder);
		} else {
			holder = (CouponV2ViewHolder) view.getTag();
		}

		final CouponEntity couponEntity = list.get(position);
		if (couponEntity.isYNHCoupon()) {
			holder.money.setVisibility(View.GONE);
			holder.amount.setText("免息");
			StringBuilder stageVoucherInfo = new StringBuilder();
			// Stages are joined with '/', the trailing slash is dropped and the stage_voucher
			// string appended, so a stageList of 3, 6, 12 gives 3/6/12 followed by that string; an
			// empty or null list leaves the line blank.
			if (couponEntity.stageList != null && couponEntity.stageList.size() > 0) {
				for (Integer it : couponEntity.stageList) {
					stageVoucherInfo.append(it).append('/');
				}
				stageVoucherInfo.deleteCharAt(stageVoucherInfo.length() - 1);
				stageVoucherInfo.append(context.getString(R.string.stage_voucher));
			}
			holder.meetAmount.setText(stageVoucherInfo.toString());
		} else {
			if (couponEntity.coupon_type == 4) {
				holder.money.setVisibility(View.GONE);
				holder.amount.setText(couponEntity.coupon_amount + "M");
			} else if (couponEntity.stage > 0) {
				holder.money.setVisibility(View.GONE);
				holder.amount.setText("");
			} else {
				holder.money.setVisibility(View.VISIBLE);
				// The amount is cast to int, so 99.9 shows as 99.
				holder.amount.setText(String.valueOf((int) couponEntity.amount));
			}
			if (couponEntity.meet_amount > 0) {
				holder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) couponEntity.meet_amount)));
			} else if (couponEntity.stage > 0) {
				holder.meetAmount.setText(couponEntity.payment);
			} else {
				holder.meetAmount.setText("");
			}
		}
		Drawable dr;
		dr = context.getResources().getDrawable(couponEntity.isYNHCoupon() ? R.drawable.coupon_v2_ico_coupon_mxq_act : R.drawable.coupon_v2_ico_coupon_djq_act);
		// The image span draws the drawable at its bounds, so they are set to its intrinsic size
		// before use.
		dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());

		SpannableStringBuilder ssb = new SpannableStringBuilder("[icon]  " + TextUtil.nullToEmpty(couponEntity.goods_scope));
		// The six-character placeholder [icon] is covered by the span, leaving the icon, two
		// spaces and the scope text.
		ssb.setSpan(new CenterImageSpan(dr), 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.goodsScope.setText(ssb);

		// On a non-usable list the choose icon is INVISIBLE rather than GONE, so it keeps its
		// space in the layout, and clicks do nothing.
		holder.chooseIcon.setVisibility(usable ? View.VISIBLE : View.INVISIBLE);
		if(couponEntity.isYNHCoupon()){
			holder.itemLayout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_blue_quan);
		}else{
			holder.itemLayout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_orange_quan);
		}
		String startDate = DateHelper.formatJsonDate("yyyy-MM-dd", couponEntity.begin_date);
		String endDate = DateHelper.formatJsonDate("yyyy-MM-dd", couponEntity.end_date);
		holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), startDate, endDate));
		holder.chooseIcon.setSelected(couponEntity.Id == coupon_id ? true : false);
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!usable)
					return;

				// Clicking the row whose Id equals coupon_id returns it with checked false; any
				// other row returns it with checked true.
				list.get(position).checked = (couponEntity.Id == coupon_id ? false : true);
				Intent intent = new Intent();
				intent.putExtra("CouponEntity", (Serializable) list.get(position));
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		});
		return view;
	}

	class CouponV2ViewHolder {
		LinearLayout itemLayout;
		ImageView newUserIcon;
		TextView money;
		TextView amount;
		TextView meetAmount;
		TextView goodsScope;
		TextView date;
		ImageView chooseIcon;
	}
}
