/*
 * Shows a member card panel whose look and click action depend on login state and the credit,
 * whitelist and level fields of IVipInfo. On the first bind the layout is inflated into container
 * and Butter Knife fills the view fields; later binds reuse those fields. handleData checks the
 * varargs and forwards them to bindVip, or falls back to clearData, which binds null and hides the
 * panel. container and quotaFormat must be set before the first bind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.main2.VipClickHandler;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;

public class VipInfoHolder implements IViewHolder {
	/**
	 * Must be set before binding non-null info, since both quota panels format through it.
	 */
	DecimalFormat quotaFormat;
	ViewGroup container;
	@BindView(R.id.root) View root;
	@BindView(R.id.member) View member;
	@BindView(R.id.nonMember) View nonMember;
	@BindView(R.id.percentView) PercentView percentView;
	VipClickHandler listener;
	@BindView(R.id.name) TextView name;
	@BindView(R.id.empty) ImageView empty;
	@BindView(R.id.quotaAvailable) TextView quotaAvailable;
	@BindView(R.id.quotaTotal) TextView quotaTotal;
	@BindView(R.id.maxQuota) TextView maxQuota;
	@BindView(R.id.img) ImageView img;
	@BindView(R.id.card) ImageView card;
	@BindView(R.id.card1) View card1;
	@BindView(R.id.card2) View card2;
	@BindView(android.support.v4.R.id.title) TextView title;

	public void bindVip(boolean loggedIn, Main2PageResponse.IVipInfo vipInfo, int vipCardStatus) {
		this.vipInfo = vipInfo;
		// A null root means nothing is bound yet. Inflating with attach true adds the layout to
		// container once, and bind then fills every @BindView field.
		if (root == null) {
			ButterKnife.bind(this, LayoutInflater.from(this.container.getContext()).inflate(R.layout.main2_vip_info, this.container, true));
		}
		if (vipInfo == null) {
			root.setVisibility(View.GONE);
		} else {
			root.setVisibility(View.VISIBLE);
			// The empty marker is shown only for vipCardStatus 1.
			empty.setVisibility(vipCardStatus == 1 ? View.VISIBLE : View.GONE);
			// Card branch: the user must be logged in and have active credit, a positive white
			// value, or level 2 or more. Example: logged in, Ious_state 0, white 3, vip_level 1
			// enters here; level below 2 gives light/gray art and the invalid icon because
			// Ious_state is 0.
			if (loggedIn && (vipInfo.Ious_state == 1 || vipInfo.white > 0 || vipInfo.vip_level >= 2)) {
				if (vipInfo.vip_level < 2) {
					card1.setBackgroundResource(R.drawable.r20_vip_light);
					card2.setBackgroundResource(R.drawable.r20_vip_gray);
					card.setImageResource(R.drawable.pic_vipmembercard);
					if(vipInfo.Ious_state==0||vipInfo.Ious_Quota<=0){
						img.setImageResource(R.drawable.ico_vip_invalid);
					}
					else {
						img.setImageResource(R.drawable.ico_vip_effect);
					}
				}else {

					card1.setBackgroundResource(R.drawable.r20_vip_light);
					card2.setBackgroundResource(R.drawable.r20_vip_blue);
					card.setImageResource(R.drawable.pic_vvipmembercard);
					img.setImageResource(R.drawable.ico_vvip_effect);
				}
				// True for a whitelisted user below level 2 whose credit is not active. It hides
				// the status icon and uses the same title as the not-a-member branch.
				final boolean dontMember = vipInfo.Ious_state == 0 && vipInfo.white > 0 && vipInfo.vip_level < 2;
				card.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (listener != null) {
							// Both card cases in this branch send task 1. The other branch sends
							// -1 when logged in, or asks for login otherwise.
							listener.runCommonTask(1);
						}
					}
				});
				img.setVisibility(dontMember ? View.GONE : View.VISIBLE);
				title.setText(dontMember ? "注册会员卡" : "会员卡");
			}else {
				img.setVisibility(View.GONE);
				card1.setBackgroundResource(R.drawable.r20_vip_blue);
				card2.setBackgroundResource(R.drawable.r20_vip_gray);
				card.setImageResource(R.drawable.pic_normalmembercard);
				title.setText("注册会员卡");
				card.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (listener != null) {
							if (!loggedIn) {
								listener.onLogin();
							} else {
								listener.runCommonTask(-1);
							}
						}
					}
				});
			}
			// Chosen apart from login state: active credit or level 2+ shows available and total
			// quota; otherwise only the maximum quota is shown.
			if (vipInfo.Ious_state == 1 || vipInfo.vip_level >= 2) {
				nonMember.setVisibility(View.GONE);
				member.setVisibility(View.VISIBLE);
				quotaAvailable.setText("¥" + quotaFormat.format(vipInfo.Surplus_Quota));
				quotaTotal.setText("¥" + quotaFormat.format(vipInfo.Ious_Quota));
				name.setText(vipInfo.nick_name);
				// Fill is 0 when either quota is 0 and full when the surplus is at least the
				// total. Otherwise the ratio is clamped so the bar never looks empty or full:
				// 0.005 becomes 0.02 and 0.99 becomes 0.98.
				if(vipInfo.Ious_Quota==0||vipInfo.Surplus_Quota==0) {
					percentView.setPercent(0);
				}else{
					if(vipInfo.Ious_Quota<=vipInfo.Surplus_Quota){
						percentView.setPercent(1);
					}
					else{
						float percent=Math.max(0.02f,Math.min(0.98f,(float)(vipInfo.Surplus_Quota/vipInfo.Ious_Quota)));
						percentView.setPercent(percent);
					}
				}
			} else {
				nonMember.setVisibility(View.VISIBLE);
				maxQuota.setText("¥" + quotaFormat.format(vipInfo.Ious_Quota));
				member.setVisibility(View.GONE);
			}
		}
	}

	private Main2PageResponse.IVipInfo vipInfo;

	@Override
	public void handleData(@NonNull Object... data) {
		// Needs at least three entries typed Boolean, IVipInfo, Integer in that order. Entries
		// past the third are ignored, and any mismatch clears the panel.
		if (data.length <= 2 || !(data[0] instanceof Boolean) || !(data[1] instanceof Main2PageResponse.IVipInfo) || !(data[2] instanceof Integer)) {
			clearData();
		} else {
			bindVip((Boolean) data[0], (Main2PageResponse.IVipInfo) data[1],
				(Integer) data[2]);
		}
	}

	@Override
	public void clearData() {
		// Passing null info hides root. On a first call this still inflates the layout.
		bindVip(false, null, 0);
	}

	@Override
	public IViewHolder getRealHolder() {
		return this;
	}
}
