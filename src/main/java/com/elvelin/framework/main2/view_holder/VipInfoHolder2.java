/*
 * Richer member panel that also carries a benefits list for the benefit screen. It sorts users
 * into three tiers: logged out or level 0 or below gets a plain background with the details
 * hidden, level 1 gets the silver styling with a gift or coupon entry, and any higher level gets
 * the gold styling with either credit quotas or promotion text. Tapping the background opens login
 * or VipBenefitActivity with the info and benefits as extras. container, delegate and quotaFormat
 * must be set before binding non-null info.
 */
package com.elvelin.framework.main2.view_holder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.VipBenefitActivity;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main2.VipClickHandler;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class VipInfoHolder2 implements IViewHolder {
	/**
	 * Its output must contain '.', because the spans start at indexOf('.'). For "1234.50" the span
	 * covers ".50" (index 4 to 7), shrinking it to 10dp; with no '.', start is -1 and setSpan
	 * throws.
	 */
	DecimalFormat quotaFormat;
	ViewGroup container;
	/**
	 * Supplies the activity for the login jump.
	 */
	MainDelegateView delegate;
	@BindView(R.id.root)View root;
    @BindView(R.id.action)TextView action;
    @BindView(R.id.action1)TextView action1;
    @BindView(R.id.maxQuota)TextView maxQuota;
	@BindView(android.support.v4.R.id.info)TextView info;
	@BindView(R.id.tv)TextView tv;
	@BindView(R.id.tv1)TextView tv1;
	@BindView(R.id.tv2)TextView tv2;
	@BindView(R.id.title1)TextView title1;
	@BindView(android.support.v4.R.id.title)TextView title;
	@BindView(R.id.title2)TextView title2;
	@BindView(R.id.name)TextView name;
    @BindView(R.id.vip1)View vip1;
	@BindView(R.id.vip2)View vip2;
    @BindView(R.id.bg3)View bg3;
    @BindView(R.id.bg2)View bg2;
    @BindView(R.id.content)View content;
	@BindView(R.id.line)View line;
	@BindView(R.id.portrait)SimpleDraweeView portrait;
    @BindView(R.id.bg)ImageView bg;
	VipClickHandler listener;

	public void bindVip(final boolean loggedIn, final Main2PageResponse.IVipInfo vipInfo, final List<MainPageEntity>  benefits, int vipCardStatus) {
		this.vipInfo = vipInfo;
		if (root == null) {
			// Inflation and binding happen only on the first call, while root is still null.
			ButterKnife.bind(this, LayoutInflater.from(this.container.getContext()).inflate(R.layout.main2_vip_info_2, this.container, true));
		}
		if (vipInfo == null) {
			root.setVisibility(View.GONE);
		} else {
			root.setVisibility(View.VISIBLE);
			// Benefits are passed as a Serializable extra, so the list given must be a
			// Serializable implementation or the click throws ClassCastException.
			bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(loggedIn == false){
						AppUtils2.jumpToLogin(delegate.getActivity());
					}
					else if(vipInfo!= null){
						v.getContext().startActivity(new Intent(v.getContext(), VipBenefitActivity.class).putExtra("vip",vipInfo).putExtra("benefits", (Serializable) benefits));
					}
				}
			});
			// Lowest tier: only the background image stays; the profile content, tier badges and
			// action button are hidden.
			if(loggedIn == false || vipInfo.vip_level <= 0){
				bg.setImageResource(R.drawable.vip0);
				bg2.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				vip1.setVisibility(View.GONE);
				vip2.setVisibility(View.GONE);
				action.setVisibility(View.GONE);
			}
			else{
				ImageLoader2.loadImage(portrait,vipInfo.zlogo,48,48,true);
				name.setText(vipInfo.nick_name);
				// Level 1 gets the first tier label; every level above 1 gets the second.
				info.setText("悦品商城"+(vipInfo.vip_level == 1?"白银会员":"黄金会员"));
				bg2.setVisibility(View.VISIBLE);
				content.setVisibility(View.VISIBLE);
				action.setVisibility(View.VISIBLE);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Level 1 users go to the benefit screen like the background tap; higher
						// levels send task 0 to the listener.
						if(vipInfo.vip_level == 1){
							if(loggedIn == false){
								AppUtils2.jumpToLogin(delegate.getActivity());
							}
							else if(vipInfo!= null){
								v.getContext().startActivity(new Intent(v.getContext(), VipBenefitActivity.class).putExtra("vip",vipInfo).putExtra("benefits", (Serializable) benefits));
							}
						}
						else{
							if (listener != null) {
								listener.runCommonTask(0);
							}
						}
					}
				});
				// shrink the decimal part of the quota
				SpannableString spannableString = new SpannableString(quotaFormat.format(vipInfo.Ious_Quota));
				// The true flag makes the 10 a dip size rather than pixels.
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
				spannableString.setSpan(sizeSpan, spannableString.toString().indexOf('.'), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				maxQuota.setText(spannableString);
				// Level 1 versus higher picks the whole colour set. The text colours are ARGB ints
				// with full alpha.
				if(vipInfo.vip_level == 1){
					bg3.setBackgroundResource(R.drawable.oval_gray_coustom);
					name.setTextColor(0xff363d55);
					info.setTextColor(0xff353c54);
					action.setTextColor(0xffe7e8e8);
					action.setText("升级超级会员,享受更多福利");
					line.setBackgroundResource(R.drawable.card_line);
					bg.setImageResource(R.drawable.vip1);
					vip1.setVisibility(View.VISIBLE);
					vip2.setVisibility(View.GONE);
					// New users (yng_new_user 1) see the gift entry; everyone else sees the coupon
					// centre.
					if(vipInfo.yng_new_user == 1){
						title.setText("礼品");
						tv.setText("新人礼品");
					}
					else{
						title.setText("优惠");
						tv.setText("领券中心");
					}
				}
				else{
					bg3.setBackgroundResource(R.drawable.oval_black_coustom);
					name.setTextColor(0xff8f5c0b);
					info.setTextColor(0xff8f5c0b);
					action.setTextColor(0xfffde0b0);
					line.setBackgroundResource(R.drawable.card_line_2);
					bg.setImageResource(R.drawable.vip2);
					vip1.setVisibility(View.GONE);
					vip2.setVisibility(View.VISIBLE);
					// Active credit shows available and total quota with the same shrunk decimals
					// and a bill action. Otherwise the two slots and the action show fixed
					// promotion text.
					if(vipInfo.Ious_state == 1){
						SpannableString spannableString1 = new SpannableString(quotaFormat.format(vipInfo.Surplus_Quota));
						AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(10, true);
						spannableString1.setSpan(sizeSpan1, spannableString1.toString().indexOf('.'), spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						SpannableString spannableString2 = new SpannableString(quotaFormat.format(vipInfo.Ious_Quota));
						AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(10, true);
						spannableString2.setSpan(sizeSpan2, spannableString2.toString().indexOf('.'), spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						title1.setText("可用额度");
						tv1.setText(spannableString1);
						title2.setText("总额度");
						tv2.setText(spannableString2);
						action.setText("悦品账单");
					}
					else{
						title1.setText("特权");
						tv1.setText("零元畅享新机");
						title2.setText("会员");
						tv2.setText("会员特惠");
						action.setText("激活悦品信用，最高享5万额度");
					}
				}
			}
		}
	}

	private Main2PageResponse.IVipInfo vipInfo;

	@Override
	public void handleData(@NonNull Object... data) {
		// Needs at least four entries typed Boolean, IVipInfo, List, Integer in that order; any
		// mismatch clears the panel instead.
		if (data.length <= 3 || !(data[0] instanceof Boolean) || !(data[1] instanceof Main2PageResponse.IVipInfo) || !(data[2] instanceof List) || !(data[3] instanceof Integer)) {
			clearData();
		} else {
			bindVip((Boolean) data[0], (Main2PageResponse.IVipInfo) data[1],
				(List)data[2],(Integer)data[3]);
		}
	}

	@Override
	public void clearData() {
		// A null info hides root, so the null benefits list is never read.
		bindVip(false, null, null,0);
	}

	@Override
	public IViewHolder getRealHolder() {
		return this;
	}
}
