/*
 * Backs a feed list in which each GoodsEntity row shows an image sized from the screen width, a
 * description, a relative time, a like count and like and share buttons. Rows are recycled through
 * a ViewHolder kept in the view tag, and every bind rewires the click listeners to the item now at
 * that position. A row tap branches on typeid to open a web page, a goods detail, the task screen
 * or a score-shop detail, or to send tab broadcasts. Likes run GiftLikeTask, whose reply updates
 * both the row's views and the list entry so a later rebind keeps the liked state.
 */
package com.elvelin.framework.bounty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.SubWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryAdapter extends BaseAdapter {

	/**
	 * Passed unchanged to BountyShareLauncher on every share.
	 */
	private int shareType = 1;

	private List<GoodsEntity> list;
	private Context context;
	private LayoutInflater inflater;
	private int width ;
	private int height;
	private UserEntity userEntity;

	/**
	 * The context is later cast to Activity for sharing and for the login jump, so it must be an
	 * Activity.
	 */
	public DiscoveryAdapter(Context context, UserEntity userEntity) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userEntity = userEntity;
		list = new ArrayList<GoodsEntity>();
		int screenWidth = AppUtils.getScreenSize()[0];
		// Density times ten, truncated: a density of 2.75 gives 27 pixels of margin.
		int screenDensity = (int) (AppUtils.getScreenDensity() * 10);
		width = screenWidth - screenDensity;
		// Integer halving keeps a 2:1 image; a 1080-pixel screen at density 3.0 gives 1050 by 525.
		height = width / 2;
	}

	/**
	 * Returns the live backing list, not a copy, and the like task writes isLike and like_times
	 * into its entries.
	 */
	public List<GoodsEntity> getList() {
		return list;
	}

	/**
	 * Listeners and GiftLikeTask read the field when they run, so a new user applies to rows
	 * already bound too.
	 */
	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder itemHolder;
		if(view == null){
			itemHolder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_discovery_item, null);
			itemHolder.itemLayout = (LinearLayout) view.findViewById(R.id.fragment_discovery_item_layout);
			itemHolder.itemLinear = (LinearLayout) view.findViewById(R.id.fragment_discovery_item_linear);
			itemHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.fragment_discovery_item_img);
			itemHolder.descView = (TextView) view.findViewById(R.id.fragment_discovery_item_desc);
			itemHolder.timeView = (TextView) view.findViewById(R.id.fragment_discovery_item_time);
			itemHolder.likeView = (TextView) view.findViewById(R.id.fragment_discovery_item_like);
			itemHolder.likeTimesView = (TextView) view.findViewById(R.id.like_times);
			itemHolder.shareView = (TextView) view.findViewById(R.id.fragment_discovery_item_share);
			itemHolder.lineView = view
					.findViewById(R.id.fragment_discovery_item_line);
			view.setTag(itemHolder);
		}else{
			itemHolder = (ViewHolder) view.getTag();
		}

		// Final so the listeners below capture this item; they are set anew on each bind,
		// replacing those left from the row's earlier item.
		final GoodsEntity goods = list.get(position);

		itemHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// 无货宝贝，使用无货图
		String img_url = goods.typeid == 1 && goods.has_store == 0 ? goods.negative_imgurl : goods.imgurl;
		ImageLoader2.loadImage(itemHolder.imageView, img_url);
		// An empty create_time skips this block, and one without both parentheses makes substring
		// throw; either way the time text, description and visibility keep what the reused view
		// last showed.
		try {
			if (!TextUtils.isEmpty(goods.create_time)) {
				// Typeid 0 shows the like/share bar and divider, typeid 1 hides them; other
				// typeids leave these views as they were.
				if(goods.typeid == 0){
					itemHolder.itemLinear.setVisibility(View.VISIBLE);
					itemHolder.lineView.setVisibility(View.VISIBLE);
					
					itemHolder.descView.setVisibility(View.VISIBLE);
					itemHolder.descView.setText(goods.desc);
					itemHolder.likeTimesView.setText(""+goods.like_times);
					
					// isLike values other than 0 and 1 leave the icon and its enabled state
					// untouched.
					if (goods.isLike == 1) {
						itemHolder.likeView.setBackgroundResource(R.drawable.product_manage_bicon_like);
						itemHolder.likeView.setEnabled(false);
					} else if (goods.isLike == 0) {
						itemHolder.likeView.setBackgroundResource(R.drawable.product_manage_bicon_like_gray);
						itemHolder.likeView.setEnabled(true);
					}
					
					// create_time carries the timestamp between parentheses
					final long time = Long.parseLong(goods.create_time.substring(goods.create_time.indexOf("(") + 1, goods.create_time.indexOf(")")));
					itemHolder.timeView.setText(DateUtils.formatRelativeTime(time));
				}else if(goods.typeid == 1){
					itemHolder.itemLinear.setVisibility(View.GONE);
					itemHolder.lineView.setVisibility(View.GONE);
					
					itemHolder.descView.setVisibility(View.GONE);
					itemHolder.descView.setText(goods.desc);
					
					final long time = Long.parseLong(goods.create_time.substring(goods.create_time.indexOf("(") + 1, goods.create_time.indexOf(")")));
					itemHolder.timeView.setText(DateUtils.formatRelativeTime(time));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time; only the typeid 4 branch uses it.
				String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				// Typeids outside 0 to 5 match no case and the tap does nothing.
				switch (goods.typeid) {
				case 0:
					if (!TextUtils.isEmpty(goods.link_url)) {
						context.startActivity(new Intent(context,SubWebViewActivity.class)
								.putExtra("url", goods.link_url)
								.putExtra("GoodsEntity", goods));
					}
					break;
				case 1: //宝贝
					// good_show holds JSON for a different GoodsEntity class of the same simple
					// name, hence the full package name; a null parse result opens nothing.
					com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity entity = GsonUtils.fromJson3(goods.good_show, com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity.class);
					if (entity != null) {
						MobclickAgent.onEvent(context, "GoodsDetail-Discovery", entity.good_id + "");
						context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", entity));
					}
					break;
				case 2:
					context.startActivity(new Intent(context, TaskActivity.class));
					break;
				case 3: //选货
					// The tab switch to item 0 is broadcast before the second action.
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
					context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKING_RIGHT"));
					break;
				case 4:
					ScoreShopGoodsEntry newEntity = GsonUtils.fromJson3(goods.good_show, ScoreShopGoodsEntry.class);
					// Both the stored product URL and a parsed entry are required, else the tap
					// does nothing.
					if(!TextUtils.isEmpty(producturl) && newEntity != null){
						context.startActivity(new Intent(context, ScoreShoppingPutawayDetailActivity.class)
						.putExtra("UserEntity", userEntity)
						.putExtra("producturl", producturl)
						.putExtra("ScoreShopGoodsEntry", newEntity));
					}
					break;
				case 5:
					if (!TextUtils.isEmpty(goods.link_url)) {
						context.startActivity(new Intent(context,
								WebViewActivity.class).putExtra("url", goods.link_url));
					}
					break;	
				}
			}
		});
		
		itemHolder.shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Test accounts cannot share; the tap is ignored.
				if(TestAccountUtil.isTestUser())
					return;
				
				// Saved before sharing because GiftShareTask reads the gift id back from
				// "sub_findid".
				AppPreferences.getInstance().putString("sub_findid", ""+goods.Id);
				//分享
				if(goods.type == 1 && goods.typeid == 0){
					// The share sheet is anchored on the activity's R.id.content view.
					new BountyShareLauncher((Activity) context, goods.share_imgurl, MaisidiApplication.getInstance().api, 
							goods.link_url,goods.name, goods.desc, shareType, "2", "0").show(((Activity)context).findViewById(R.id.content));
				}
			}
		});
		
		itemHolder.likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//点赞
				if(TestAccountUtil.isTestUser()){
					AppUtils2.jumpToLogin((Activity) context);
				}else{
					if(goods.type == 1 && goods.typeid == 0)
					new GiftLikeTask().execute(itemHolder, String.valueOf(goods.Id), position, itemHolder);
				}
			}
		});

		return view;
	}
	
	class ViewHolder {

		LinearLayout itemLayout, itemLinear;
		SimpleDraweeView imageView;
		TextView descView, timeView, likeView, shareView, likeTimesView;
		View lineView;
	}
	
	/**
	 * Inner, not static, so it reads the adapter's userEntity and list directly.
	 */
	public class GiftLikeTask extends AsyncTask<Object, Object, String> {
		ViewHolder holder;
		ViewHolder itemHolder;
		int position;
		@Override
		protected String doInBackground(Object... params) {
			return requestLike(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onResponse(result);
		}

		protected String requestLike(Object... params) {
			String response = null;
			holder = (ViewHolder) params[0];
			itemHolder = (ViewHolder) params[3];
			position = (Integer) params[2];
			try {
				// When offline no request is made, and the null result leads to the data-error
				// toast in updateLikeState.
				if (AppUtils.isNetworkConnected()) {
					JSONObject postData = new JSONObject();
					postData.put("ActivityAction", "seller_gift_like");
					postData.put("seller_id", userEntity.getSeller_id());
					postData.put("gift_id", params[1]);
					response = SoapClient.requestSoap(postData.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onResponse(String response) {
			try {
				// Swallows errors from the view updates, including a NumberFormatException from
				// like_times that the inner JSONException catch does not cover.
				updateLikeState(holder, response, position, itemHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void updateLikeState(ViewHolder holder, String response, int position, ViewHolder itemHolder) {
			if (response != null) {
				try {
					JSONObject resultObject = new JSONObject(response);
					String resultCode = resultObject.getString("Code");
					String resultMessage = resultObject.getString("Message");
					// On "0000" the icon is disabled and both the list entry and the count text
					// are updated, so the row stays liked when rebound.
					if (resultCode.equals("0000")) {
						JSONObject dataObject = new JSONObject(resultObject.getString("Data"));
						holder.likeView.setBackgroundResource(R.drawable.product_manage_bicon_like);
						holder.likeView.setEnabled(false);
						list.get(position).isLike = 1;
						int like_times = Integer.valueOf(dataObject.getString("like_times"));
						list.get(position).like_times = like_times;
						itemHolder.likeTimesView.setText(dataObject.getString("like_times"));
					} else {
						// Only this exact message counts as an earlier like: it disables the
						// button without touching the count, and every failure message is toasted.
						if (resultMessage.equals("您已点赞")) {
							holder.likeView.setBackgroundResource(R.drawable.product_manage_bicon_like);
							holder.likeView.setEnabled(false);
							list.get(position).isLike = 1;
						}
						ToastUtil.showToast(resultMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Null arrives when offline or when the request threw before a reply was stored.
				ToastUtil.showToastRes(R.string.dataerr);
			}
		}
	}

}
