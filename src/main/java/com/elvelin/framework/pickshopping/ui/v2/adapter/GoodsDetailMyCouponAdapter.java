/*
 * Shows the user's coupons as RecyclerView rows, each with an amount, a threshold, a scope line
 * with an icon, a date range and a use button. Callers fill the list returned by getList and then
 * notify the adapter. Binding splits on isYNHCoupon: those coupons get a blue style, "免息" and a
 * stage list, and all others get an orange style and an amount. The use button opens a screen
 * chosen by the coupon's scope, and the scope value is passed as an extra.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.widget.CenterImageSpan;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailMyCouponAdapter extends RecyclerView.Adapter<GoodsDetailMyCouponAdapter.ItemViewHolder> {

	private Context context;
	private LayoutInflater inflater;

	private List<MyCouponEntity> list;

	/**
	 * Returns the live backing list, not a copy. Nothing here notifies the adapter, so a caller
	 * that changes the list must call a notify method itself.
	 */
	public List<MyCouponEntity> getList() {
		return list;
	}

	public GoodsDetailMyCouponAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<>();
	}

	@Override
	@NonNull
	public GoodsDetailMyCouponAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the root layout params, which is why the
		// ItemViewHolder constructor sets them again.
		return new GoodsDetailMyCouponAdapter.ItemViewHolder(inflater.inflate(R.layout.popup_goods_detail_my_coupon_item, null));
	}

	@Override
	public void onBindViewHolder(@NonNull GoodsDetailMyCouponAdapter.ItemViewHolder holder, int position) {

		final MyCouponEntity coupon = list.get(position);

		/*** 是否新客 **/
		holder.new_user.setVisibility(coupon.new_user != 0 ? View.VISIBLE : View.GONE);

		if (coupon.isYNHCoupon()) {
			holder.money.setVisibility(View.GONE);
			holder.amount.setText("免息");

			StringBuilder sb = new StringBuilder();
			// For example, stageList [3, 6, 12] gives "3/6/12" followed by the stage_voucher
			// string. A null or empty list leaves meet_amount blank.
			if (coupon.stageList != null && coupon.stageList.size() > 0) {
				for (Integer integer : coupon.stageList) {
					sb.append(integer);
					sb.append('/');
				}
				// This removes the trailing '/'. It runs only after at least one stage was
				// appended, so the builder is never empty here.
				sb.deleteCharAt(sb.length() - 1);
				sb.append(context.getString(R.string.stage_voucher));
			}
			holder.meet_amount.setText(sb.toString());
		} else {
			// The amount is picked in this order: type 4 shows coupon_amount with "M", a staged
			// coupon shows nothing, and any other coupon shows the amount cut to an int, so "19.9"
			// shows as "19" next to the visible money view.
			if (coupon.coupon_type == 4) {
				holder.money.setVisibility(View.GONE);
				holder.amount.setText(coupon.coupon_amount + "M");
			} else if (coupon.stage > 0) {
				holder.money.setVisibility(View.GONE);
				holder.amount.setText("");
			} else {
				holder.money.setVisibility(View.VISIBLE);
				holder.amount.setText(String.valueOf((int) DoubleParser.parseDoubleSafe(coupon.amount)));
			}
			// A positive threshold wins over stage. For example, "100.00" becomes "100" in the
			// format string. Otherwise a staged coupon shows its payment text, and any other
			// coupon shows nothing.
			if (DoubleParser.parseDoubleSafe(coupon.meet_amount) > 0) { // 适用范围(满xx可用)
				holder.meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) DoubleParser.parseDoubleSafe(coupon.meet_amount))));
			} else if (coupon.stage > 0) {// 适用范围(优能惠)
				holder.meet_amount.setText(coupon.payment);
			} else { // 无限制
				holder.meet_amount.setText("");
			}
		}

		Drawable drawable = context.getResources().getDrawable(coupon.isYNHCoupon() ? R.drawable.coupon_v2_ico_coupon_mxq_act : R.drawable.coupon_v2_ico_coupon_djq_act);
		// A drawable from resources starts with empty bounds, so it is given its intrinsic size
		// before the span draws it.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

		SpannableStringBuilder ssb = new SpannableStringBuilder("[icon]  " + TextUtil.nullToEmpty(coupon.goods_scope)); // 商品适用范围
		// The span covers exactly the six characters of "[icon]". The drawable replaces the
		// placeholder, and the two spaces separate it from the scope text.
		ssb.setSpan(new CenterImageSpan(drawable), 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.goods_scope.setText(ssb);

		//scope 0.全平台 1.指定供应商 2.指定品牌 3.指定商品 4.话费抵用券 5.电费抵用券 6指定主题街
		holder.use.setVisibility(View.VISIBLE);
		if (coupon.isYNHCoupon()) {
			holder.item_layout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_blue_quan);
			holder.use.setTextColor(context.getResources().getColor(R.color.blue_custom3));
			holder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_blue_custom3_white);
		} else {
			holder.item_layout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_orange_quan);
			holder.use.setTextColor(context.getResources().getColor(R.color.yellow_custom));
			holder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_yellow_custom_white);
		}
		// A new listener is set on every bind, so a recycled row always acts on the coupon it
		// shows now.
		holder.use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (coupon.scope) {
					case 0:     // 0.全平台
						// For platform-wide coupons, staged ones open the index screen at position
						// 1 and all others at position 0.
						if (coupon.stage > 0) {
							IndexActivity.startAndnNavToPostion(context, 1);
						} else {
							IndexActivity.startAndnNavToPostion(context, 0);
						}
						break;
					case 1:        // 1.指定供应商
						context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("vendor_id", coupon.scope_value));
						break;
					case 2:        // 2.指定品牌
						context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id", coupon.scope_value));
						break;
					case 3:        // 3.指定商品
						context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", coupon.scope_value));
						break;
					case 4:        // 4.话费抵用券
						context.startActivity(new Intent(context, RechargeV2Activity.class));
						break;
					case 5:        // 5.电费抵用券
						context.startActivity(new Intent(context, RechargeV2Activity.class));
						break;
					case 6:         // 6.指定主题街
						context.startActivity(new Intent(context, ThemeStreetActivity.class).putExtra("STATE", coupon.scope_value));
						// A scope value outside 0 to 6 matches no case, so the click does nothing.
						break;
				}
			}
		});

		// Both dates use the yyyy-MM-dd pattern and are put into the date string resource in
		// begin-then-end order.
		String coupon_begin_date = DateHelper.formatJsonDate("yyyy-MM-dd", coupon.begin_date);   //有效时间
		String coupon_end_date = DateHelper.formatJsonDate("yyyy-MM-dd", coupon.end_date);
		holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), coupon_begin_date, coupon_end_date));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * The fields are package-private so that ButterKnife's generated binding can assign them when
	 * bind runs in the constructor.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.item_layout)
		LinearLayout item_layout;

		@BindView(R.id.new_user)
		ImageView new_user;

		@BindView(R.id.money)
		TextView money;
		@BindView(R.id.amount)
		TextView amount;
		@BindView(R.id.meet_amount)
		TextView meet_amount;

		@BindView(R.id.goods_scope)
		TextView goods_scope;
		@BindView(R.id.date)
		TextView date;

		@BindView(R.id.use)
		TextView use;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			// This gives the row full width and content height, replacing the params lost by
			// inflating without a parent.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
