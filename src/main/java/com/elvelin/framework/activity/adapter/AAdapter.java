/*
 * Binds one section's goods list into fixed-layout item views whose click action and price styling
 * depend on the type string given at construction. The four types activity_A_1, _A_2, _A_3 and
 * _A_5 get an inline click handler that branches on goods.jump_type: 0 leads to goods-level
 * targets, any other value leads to section-level pages. Any other type hands the click to
 * HomeEntityClickListener. Test users are redirected to login before logging or navigation in most
 * branches. Image size is scaled from screenWidth on a 360-unit design width, and each bind resets
 * colors, sizes and texts for its type.
 */
package com.elvelin.framework.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AAdapter extends RecyclerView.Adapter<AAdapter.ItemViewHolder>{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Supplies the Data list that drives positions and count, plus the url, title and share fields
	 * used when an activity_A_1 item opens the web view.
	 */
	private MainPageV2Entity.MainPageV2SubEntity subEntity;
	/**
	 * Pixel width used to scale item images; read by ItemViewHolder when it is constructed.
	 */
	private int screenWidth;
	private String type;// 区分是哪一个活动

	public AAdapter(Context context, MainPageV2Entity.MainPageV2SubEntity subEntity,
			int screenWidth, String type) {
		super();
		this.context = context;
		this.inflater =LayoutInflater.from(context);
		this.subEntity=subEntity;
		this.screenWidth = screenWidth;
		this.type = type;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return new ItemViewHolder(inflater.inflate(R.layout.fragment_main_v2_activity_a_item, null));
	}

	@Override
	public void onBindViewHolder(ItemViewHolder arg0, int position) {
		// Positions map directly onto subEntity.Data, whose size getItemCount reports.
		final MainPageV2Entity.MainPageV2GoodsEntity goods = subEntity.Data.get(position);
		// Any type outside these four falls to HomeEntityClickListener, which requires the context
		// to be a SuperActivity or the cast throws ClassCastException.
		if(type.equals("activity_A_1")||type.equals("activity_A_2")||type.equals("activity_A_3")||type.equals("activity_A_5")){
			arg0.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// jump_type 0 opens goods-specific pages using goods_id or wwqid; any other
					// value opens pages that do not depend on this goods item, except
					// activity_A_5, which uses goods.jump_value.
					if(goods.jump_type==0){
						if(type.equals("activity_A_1")){
							// The first log argument differs per type: "2" for activity_A_1, "3"
							// for activity_A_2, "4" for activity_A_3; activity_A_5 clicks are not
							// logged.
							new HomepageLogger(context).addHomepageLog("2",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							new CommonTask(context).openGoodsDetail(goods.goods_id);
						}else if(type.equals("activity_A_2")){
							// The test-user check comes before logging, so a test user's click is
							// neither logged nor navigated; activity_A_1 has no such check.
							if(TestAccountUtil.isTestUser()){
								AppUtils2.gotoLogin(context);
								return;
							}
							new HomepageLogger(context).addHomepageLog("3",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							new CommonTask(context).openGroupBuyGoods(true, goods.goods_id);
						}else if(type.equals("activity_A_3")){
							if(TestAccountUtil.isTestUser()){
								AppUtils2.gotoLogin(context);
								return;
							}
							new HomepageLogger(context).addHomepageLog("4",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							context.startActivity(new Intent(context,MainActivity.class).putExtra("weapons_id", goods.wwqid));
						}else if(type.equals("activity_A_5")){
							if(TestAccountUtil.isTestUser()){
								AppUtils2.gotoLogin(context);
								return;
							}
						}
					}else{
						if(type.equals("activity_A_1")){
							new HomepageLogger(context).addHomepageLog("2",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							// Opens the section's url rather than the goods item's, and attaches
							// ShareInfo only when the section has a non-empty share_url.
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("url", subEntity.url);
							intent.putExtra("title", subEntity.title);
							if (!TextUtils.isEmpty(subEntity.share_url)) {
								ShareInfo shareInfo = new ShareInfo();
								shareInfo.title = subEntity.title;
								shareInfo.share_img = subEntity.share_img;
								shareInfo.share_url = subEntity.share_url;
								shareInfo.note = subEntity.share_content;

								intent.putExtra("shareInfo", shareInfo);
							}
							context.startActivity(intent);
						}else if(type.equals("activity_A_2")){
							if(TestAccountUtil.isTestUser()){
								AppUtils2.gotoLogin(context);
								return;
							}
							new HomepageLogger(context).addHomepageLog("3",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							context.startActivity(new Intent(context,GroupActivity2.class));
						}else if(type.equals("activity_A_3")){
							if(TestAccountUtil.isTestUser()){
								AppUtils2.gotoLogin(context);
								return;
							}
							new HomepageLogger(context).addHomepageLog("4",String.valueOf(goods.Id),String.valueOf(goods.goods_id),String.valueOf(goods.jump_type));
							context.startActivity(new Intent(context,MainActivity.class));
						}else if(type.equals("activity_A_5")){
							// Unlike the other non-zero branches, this one has no test-user check
							// and writes no log.
							context.startActivity(new Intent(context,WebViewActivity.class).putExtra("url", goods.jump_value).putExtra("titlePicResId", R.drawable.fax));
						}
					}
				}
			});
		}else{
			arg0.layout.setOnClickListener(new HomeEntityClickListener((SuperActivity) context, goods));
		}
		
		
		ImageLoader2.loadImage(arg0.img, goods.img,100,100,true);
		
		// Every bind sets color, size and text again because recycled holders may carry styling
		// from an earlier bind.
		if(type.equals("activity_A_1")){
			arg0.goods_price.setTextColor(context.getResources().getColor(R.color.orange_red));
			arg0.goods_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			arg0.market_price.setTextColor(context.getResources().getColor(R.color.gray_custom));
			arg0.goods_price.setText(context.getString(R.string.money)+goods.goods_price);
			// setFlags replaces the paint's flags with strike-through only; the other types do not
			// set it.
			arg0.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			arg0.market_price.setText(context.getString(R.string.money)+goods.market_price);
		}else if(type.equals("activity_A_2")){
			arg0.goods_price.setTextColor(context.getResources().getColor(R.color.yellow_custom));
			arg0.goods_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			arg0.market_price.setTextColor(context.getResources().getColor(R.color.gray_custom));
			arg0.goods_price.setText(context.getString(R.string.main_page_v2_activity_a_2_item_groupprice)+goods.goods_price);
			arg0.market_price.setText(context.getString(R.string.main_page_v2_activity_a_2_item_price)+goods.market_price);
		}else if(type.equals("activity_A_3")){
			arg0.goods_price.setTextColor(context.getResources().getColor(R.color.black_custom4));
			arg0.goods_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			arg0.market_price.setTextColor(context.getResources().getColor(R.color.orange_red));
			arg0.goods_price.setText(context.getString(R.string.money)+goods.goods_price);
			arg0.market_price.setText(context.getString(R.string.main_page_v2_activity_a_2_item_share)+goods.market_price);
		}else if(type.equals("activity_A_5")){
			arg0.goods_price.setTextColor(context.getResources().getColor(R.color.orange_red));
			arg0.goods_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			arg0.market_price.setTextColor(context.getResources().getColor(R.color.gray_custom));
			// activity_A_5 shows market_price in the goods_price view with its own prefix and
			// hides the market_price view.
			arg0.goods_price.setText(context.getString(R.string.cp_tq_fl)+goods.market_price);
			arg0.market_price.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return subEntity.Data.size();
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder{
		LinearLayout layout;
		SimpleDraweeView img;
		TextView goods_price;
		TextView market_price;
		public ItemViewHolder(View itemView) {
			super(itemView);
			layout=(LinearLayout)itemView.findViewById(R.id.layout);
			img=(SimpleDraweeView)itemView.findViewById(R.id.img);
			// Makes the image square at 100 design units: a 1080 px wide screen gives 100*3.0 =
			// 300 px per side.
			img.setLayoutParams(new LinearLayout.LayoutParams((int) (100*(screenWidth/360f)),(int) (100*(screenWidth/360f))));
			goods_price=(TextView)itemView.findViewById(R.id.goods_price);
			market_price=(TextView)itemView.findViewById(R.id.market_price);
		}
		
	}

}
