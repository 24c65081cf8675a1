/*
 * Shows the seller's promotional material, grouped into themed sections, with two logo-centred QR
 * codes for the shop link and the share link. onCreate starts LoadArmsTask, and its reply is
 * parsed by getData(String). That method builds WeaponItem lists, inflates one section per group
 * through addSuperView and one card per item through addView, then loads the logo and draws the QR
 * codes. Card buttons store their section and card indices in superPosition and position, then
 * start AddGoodsTask, ShareArmTask or SaveImagesTask. Those tasks' callbacks use the same indices
 * to find that card again under addView_ll.
 */
package com.elvelin.framework.weiweapon.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.myshop.util.QRCodeUtil;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.FileOpener;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.weiweapon.entity.WeaponGoods;
import com.elvelin.framework.weiweapon.entity.WeaponItem;
import com.elvelin.framework.weiweapon.adapter.WeaponGridViewAdapter;
import com.elvelin.framework.widget.MyGridView;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeaponActivity extends SuperActivity implements OnClickListener {
	/**
	 * Shop link from the load reply with every '#' replaced by '&'; it is encoded into the shop QR
	 * code.
	 */
	String shopurl;
	/**
	 * Share link from the load reply, with the same '#' to '&' replacement; it is encoded into the
	 * invite QR code.
	 */
	String shareurl;
	/**
	 * Short share link, set only when the load reply contains short_shopurl; the invite copy
	 * button copies it.
	 */
	String short_shareurl;
	/**
	 * Short shop link, set under the same condition as short_shareurl; the shop copy button copies
	 * it.
	 */
	String short_shopurl;
	/**
	 * Holds one section view per armList group, in reply order, so a section's child index equals
	 * its group index and serves as superPosition.
	 */
	LinearLayout addView_ll;
	ImageView downLoad_shopimg;//商城二维码的图片
	ImageView downLoad_invite_img;//营销二维码的图片
	TextView downLoad_shopTv;//商城保存到本地的文本
	TextView downLoad_invite_Tv;//营销保存到本地的文本
	ArrayList<String> listStr;
	Bitmap shopimg;//商城图片
	Bitmap invite_img;//营销图片
	/**
	 * Centre logo for both QR codes: the downloaded shop image, or R.drawable.logo when loading
	 * fails, is cancelled or yields no bitmap.
	 */
	Bitmap logoBitmap;
	UserEntity userEntity;
	/**
	 * Index of a card inside its section; a card's click handler writes it and task callbacks read
	 * it to update that card.
	 */
	int position;
	/**
	 * Index of the section inside addView_ll, always paired with position to reach a single card.
	 */
	int superPosition;
	RelativeLayout downLoad_imgUrl_title_rl;
	LinearLayout downLoad_imgUrl_ll;
	TextView shop_copyTv;
	TextView share_copyTv;
	TextView shop_urlTv;
	TextView share_urlTv;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_weapon_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// Custom action bar view is laid out to fill the toolbar, centred.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbar = this.getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbar, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.option_icon))
				.setImageResource(R.drawable.ico_search);
		((TextView) findViewById(R.id.actionbar_title)).setText("微武器");
		userEntity = UserSessionHelper.getUser();
		// The load result arrives through onPostExecute on the main thread, which cannot run
		// before onCreate returns, so initView and addlistener below still bind the views before
		// getData uses them.
		new LoadArmsTask().execute();
		// The dialog stays up until loading fails or, on success, until the logo callback has
		// drawn both QR codes.
		LoadingDialogUtil.show(this, "正在加载，请稍候...");
		initView();
		addlistener();
	}

	private void addlistener() {
		downLoad_shopTv.setOnClickListener(this);
		downLoad_invite_Tv.setOnClickListener(this);
		shop_copyTv.setOnClickListener(this);
		share_copyTv.setOnClickListener(this);
	}

	private void initView() {
		addView_ll = (LinearLayout) findViewById(R.id.weapon_activity_addView);
		downLoad_shopimg = (ImageView) findViewById(R.id.weapon_activity_downLoad_img);
		downLoad_invite_img = (ImageView) findViewById(R.id.weapon_activity_downLoad_invite_img);
		downLoad_shopTv = (TextView) findViewById(R.id.weapon_activity_downLoad_shop);
		downLoad_invite_Tv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite);
		downLoad_imgUrl_title_rl = (RelativeLayout) findViewById(R.id.weapon_activity_downLoad_imgUrl_title_rl);
		downLoad_imgUrl_ll = (LinearLayout) findViewById(R.id.weapon_activity_downLoad_imgUrl_ll);
		shop_copyTv = (TextView) findViewById(R.id.weapon_activity_downLoad_shop_copy);
		share_copyTv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite_copy);
		shop_urlTv = (TextView) findViewById(R.id.weapon_activity_downLoad_imgUrl);
		share_urlTv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite_imgUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// File name is the prefix plus the seller id, e.g. seller 42 gives shop_img42, written as
		// shop_img42.jpg.
		case R.id.weapon_activity_downLoad_shop:
			saveQrCodePicture(shopimg, downLoad_shopTv, "shop_img"
					+ userEntity.getSeller_id());
			break;
		case R.id.weapon_activity_downLoad_invite:
			saveQrCodePicture(invite_img, downLoad_invite_Tv, "share_img"
					+ userEntity.getSeller_id());
			break;
		case R.id.weapon_activity_downLoad_shop_copy:
			CommonUtils.copyText(this, short_shopurl);
			break;
		case R.id.weapon_activity_downLoad_invite_copy:
			CommonUtils.copyText(this, short_shareurl);
			break;
		}
	}

	/**
	 * Builds one card for item; position is its index in the section and superPosition the section
	 * index, and the click handlers capture both so task callbacks can find this card later.
	 */
	@SuppressLint("InflateParams")
	private View addView(final WeaponItem item, final int position,
			final int superPosition) {
		View view = LayoutInflater.from(this).inflate(R.layout.weapon_item,
				null);
		TextView propagandaTv = (TextView) view
				.findViewById(R.id.weapon_item_propaganda);
		TextView propagandaCopyTv = (TextView) view
				.findViewById(R.id.weapon_item_propaganda_copy);
		TextView shopAddTv = (TextView) view
				.findViewById(R.id.weapon_item_shop_add);
		TextView imgDownLoadTv = (TextView) view
				.findViewById(R.id.weapon_item_img_downLoad);
		MyGridView gridView = (MyGridView) view
				.findViewById(R.id.weapon_item_propaganda_gridView);
		ImageView itemIconIv = (ImageView) view
				.findViewById(R.id.weapon_item_tv);
		TextView shareTimesTv = (TextView) view
				.findViewById(R.id.weapon_item_share_times);
		// Only the first card of each section hides the icon.
		if (position == 0) {
			itemIconIv.setVisibility(View.GONE);
		} else {
			itemIconIv.setVisibility(View.VISIBLE);
		}
		// 判断 是否为可上架的商品
		ArrayList<String> imgs = new ArrayList<String>();
		String is_checkOnsell = item.getIsCheckOnsell();
		// For goods-backed items the images follow goods order, and the add button shows only if
		// at least one good has onSell "0".
		if ("1".equals(is_checkOnsell)) {
			ArrayList<WeaponGoods> goodsobjList = item.getGoodsList();
			ArrayList<String> isOnsell = new ArrayList<String>();
			for (int i = 0; i < goodsobjList.size(); i++) {
				WeaponGoods weaponGoods = goodsobjList.get(i);
				imgs.add(weaponGoods.getImgUrl());
				if (weaponGoods.getOnSell().equals("0")) {
					isOnsell.add(weaponGoods.getGoodId());
				}
			}
			if (isOnsell.size() == 0) {
				shopAddTv.setVisibility(View.GONE);
			} else {
				shopAddTv.setVisibility(View.VISIBLE);
			}
		} else {
			// When is_checkOnsell was empty during parsing, no image list was set, so imgs stays
			// empty here.
			if (item.getImgUrls() != null) {
				imgs = item.getImgUrls();
			}
			shopAddTv.setVisibility(View.GONE);
		}
		// Column count follows image count: 0 or 1 image gives 1 column, 2 gives 2, and 3 or more,
		// e.g. 5, gives 3.
		if (imgs.size() < 2) {
			gridView.setNumColumns(1);
		} else if (imgs.size() == 2) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);
		}

		// The shown text, which the copy button also copies, is the description with the share URL
		// appended.
		propagandaTv.setText(item.getDesc() + item.getShareUrl());
		shareTimesTv.setText("已有" + item.getShareTimes() + "人分享");
		WeaponGridViewAdapter gridViewAdapter = new WeaponGridViewAdapter(this);
		gridView.setAdapter(gridViewAdapter);
		gridViewAdapter.getList().addAll(imgs);
		gridViewAdapter.notifyDataSetChanged();
		propagandaCopyTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.copyText(WeaponActivity.this, item.getDesc() + item.getShareUrl());
			}
		});
		shopAddTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goods list is scanned again at click time, and ids with onSell "0" become
				// the request payload.
				ArrayList<WeaponGoods> goodsobjList = item.getGoodsList();
				ArrayList<String> isOnsell = new ArrayList<String>();
				for (int i = 0; i < goodsobjList.size(); i++) {
					WeaponGoods weaponGoods = goodsobjList.get(i);
					if (weaponGoods.getOnSell().equals("0")) {
						isOnsell.add(weaponGoods.getGoodId());
					}
				}
				AddGoodsTask addGoodsTask = new AddGoodsTask();
				addGoodsTask.execute(isOnsell);
				// These are assigned after execute(), yet still before the result is handled,
				// because onPostExecute runs later on the main thread.
				WeaponActivity.this.position = position;
				WeaponActivity.this.superPosition = superPosition;
			}
		});
		imgDownLoadTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card is found again through the section and card indices, and its grid still
				// holds the adapter attached in addView.
				LinearLayout superLl = (LinearLayout) addView_ll
						.getChildAt(superPosition).findViewById(
								R.id.weapon_super_item_addll);
				View inflate = superLl.getChildAt(position);
				MyGridView selectMycvItem = (MyGridView) inflate
						.findViewById(R.id.weapon_item_propaganda_gridView);
				WeaponGridViewAdapter inflateAdapter = (WeaponGridViewAdapter) selectMycvItem
						.getAdapter();
				HashSet<String> urlSet = inflateAdapter.getUrls();
				// Saving starts only once the adapter's URL set has as many entries as its image
				// list; SaveImagesTask reads each entry as a local file path.
				if (urlSet.size() == inflateAdapter.getList().size()) {
					WeaponActivity.this.position = position;
					WeaponActivity.this.superPosition = superPosition;
					SaveImagesTask saveImagesTask = new SaveImagesTask();
					saveImagesTask.execute(urlSet);
					// The share-count request runs alongside the save, and its reply rewrites this
					// card's share-times text.
					ShareArmTask shareArmTask = new ShareArmTask();
					shareArmTask.execute(item.getArmid());
				} else {
					showToast("图片正在加载，请稍候...");
				}
			}
		});
		return view;
	}

	/**
	 * Fetches the seller's material with action get_micro_arms; the result is null when there is
	 * no network or any exception is thrown.
	 */
	public class LoadArmsTask extends AsyncTask<Boolean, Boolean, String> {
		private String tag = this.getClass().getSimpleName();
		JSONObject requestParams = new JSONObject();

		protected String requestArms(Boolean... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject user = new JSONObject();
					user.put("ActivityAction", "get_micro_arms");
					user.put("seller_id", userEntity.getSeller_id());
					result = SoapClient.requestSoap(user.toString(),
							ApiConstants.activityMainAltMethod,
							ApiConstants.activityServiceAltUrl);
				} else
					ToastUtil.showToast("亲，没网络哦");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected String doInBackground(Boolean... params) {
			return requestArms(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onArmsLoaded(result);
		}

		protected void onArmsLoaded(String result) {
			// A null or empty reply ends loading with a toast and dismisses the dialog opened in
			// onCreate.
			if (TextUtils.isEmpty(result)) {
				showToast("数据为空");
				LoadingDialogUtil.dismiss();
				return;
			}
			getData(result);
		}

	}

	/**
	 * Reports one share of an item, with its arm id passed as params[0]; the reply's Data holds
	 * the new share count.
	 */
	public class ShareArmTask extends AsyncTask<String, String, String> {
		private String tag = this.getClass().getSimpleName();
		JSONObject requestParams = new JSONObject();

		protected String requestShare(String... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject user = new JSONObject();
					user.put("ActivityAction", "share_micro_arms");
					user.put("seller_id", userEntity.getSeller_id());
					user.put("micro_arms_id", params[0]);
					result = SoapClient.requestSoap(user.toString(),
							ApiConstants.activityMainAltMethod,
							ApiConstants.activityServiceAltUrl);
				} else
					ToastUtil.showToast("亲，没网络哦");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected String doInBackground(String... params) {
			return requestShare(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onShareResult(result);
		}

		protected void onShareResult(String result) {
			if (TextUtils.isEmpty(result)) {
				showToast("数据为空");
				LoadingDialogUtil.dismiss();
				return;
			}
			getOnClickTask(result);
		}
	}

	/**
	 * Puts the given goods ids on sale in one request with goodAction one_key.
	 */
	public class AddGoodsTask extends
			AsyncTask<ArrayList<String>, Boolean, String> {

		private String tag = this.getClass().getSimpleName();
		/**
		 * Maps each payload index to true, e.g. two ids give {"0":true,"1":true}; after success it
		 * is broadcast as the goodsIds extra.
		 */
		JSONObject selectedMap = new JSONObject();

		protected String requestAddGoods(ArrayList<String>... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < params[0].size(); i++) {
						selectedMap.put(String.valueOf(i), true);
						// Ids are sent as numbers; a non-numeric id throws, is caught below and
						// leaves the result null.
						jsonArray.put(Long.parseLong(params[0].get(i)));
					}
					JSONObject user = new JSONObject();
					user.put("goodAction", "one_key");
					user.put("seller_id", userEntity.getSeller_id());
					user.put("goods", jsonArray);
					user.put("state", 0);
					user.put("parentid", 0);
					result = SoapClient.requestSoap(user.toString(),
							ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);// 获取返回结果
				} else
					ToastUtil.showToast("亲，没网络哦");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {
			return requestAddGoods(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onAddGoodsResult(result);
		}

		protected void onAddGoodsResult(String result) {
			// The dialog is dismissed before the reply is handled, whatever the outcome.
			LoadingDialogUtil.dismiss();
			getData(result, selectedMap);
		}
	}

	// 处理数据
	private void getOnClickTask(String result) {
		// A reply whose Message is "成功" (success) with non-empty Data writes Data as the new
		// count; "数据错误" (data error) only shows a toast; other messages and parse errors change
		// nothing.
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			if (json.has("Message")
					&& json.getString("Message").equals("成功")) {
				String dataString = json.getString("Data");
				if (TextUtils.isEmpty(dataString) || "".equals(dataString)
						|| "null".equals(dataString)) {
					ToastUtil.showToast(json.getString("Message"));
					return;
				}
				// The target card is located through superPosition and position, which the card's
				// download handler set before this task started.
				TextView shareTimesTv = (TextView) ((LinearLayout) addView_ll
						.getChildAt(superPosition).findViewById(
								R.id.weapon_super_item_addll)).getChildAt(
						position).findViewById(R.id.weapon_item_share_times);
				shareTimesTv.setText("已有" + dataString + "人分享");
			} else if (json.has("Message")
					&& json.getString("Message").equals("数据错误")) {
				showToast(json.getString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates one section with its theme title and its cards in list order, then inserts it at
	 * superPosition; getData calls this with ascending group indices, so each section's child
	 * index matches its group index.
	 */
	private void addSuperView(String name, ArrayList<View> viewList,
			int superPosition) {
		View superView = LayoutInflater.from(this).inflate(
				R.layout.weapon_super_item, null);
		TextView theme = (TextView) superView
				.findViewById(R.id.weapon_super_item_theme);
		LinearLayout addll = (LinearLayout) superView
				.findViewById(R.id.weapon_super_item_addll);
		theme.setText(name);
		for (int i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i);
			addll.addView(view, i);
		}
		addView_ll.addView(superView, superPosition);
	}

	// 处理数据
	private void getData(String result) {
		// Any missing key makes getString or getJSONArray throw; the catch below then skips the
		// rest of the parse and dismisses the dialog.
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			if (json.has("Message")
					&& json.getString("Message").equals("成功")) {
				String dataString = json.getString("Data");
				if (TextUtils.isEmpty(dataString) || "".equals(dataString)
						|| "null".equals(dataString)) {
					ToastUtil.showToast(json.getString("Message"));
					LoadingDialogUtil.dismiss();
					return;
				}
				JSONObject data = new JSONObject(dataString);
				shopurl = data.getString("shopurl");
				shareurl = data.getString("shareurl");
				// Every '#' in both links becomes '&' before the links are encoded into QR codes.
				shopurl = shopurl.replaceAll("#", "&");
				shareurl = shareurl.replaceAll("#", "&");
				JSONArray armList = data.getJSONArray("armList");
				for (int i = 0; i < armList.length(); i++) {
					JSONObject typeNameObject = armList.getJSONObject(i);
					String type_name = typeNameObject.getString("type_name");
					JSONArray microArm = typeNameObject
							.getJSONArray("MicroArm");
					ArrayList<WeaponItem> superList = new ArrayList<WeaponItem>();
					for (int j = 0; j < microArm.length(); j++) {
						JSONObject microArmObject = microArm.getJSONObject(j);
						WeaponItem weaponItem = new WeaponItem();
						weaponItem.setArmid(microArmObject.getString("armid"));
						weaponItem.setArmsType(microArmObject.getString("arms_type"));
						weaponItem.setTypeName(microArmObject.getString("type_name"));
						weaponItem.setShareUrl(microArmObject.getString("share_url"));
						weaponItem.setDesc(microArmObject.getString("desc"));
						weaponItem
								.setShareTimes(microArmObject.getString("share_times"));
						String is_checkOnsell = microArmObject
								.getString("is_checkOnsell");
						// An empty is_checkOnsell leaves both the goods list and the image list
						// unset, so the card shows no images and no add button.
						if (!TextUtils.isEmpty(is_checkOnsell)) {
							weaponItem.setIsCheckOnsell(is_checkOnsell);
							// 判断此文案是否是可上架的采用商品
							if (is_checkOnsell.equals("1")) {
								ArrayList<WeaponGoods> goodsList = new ArrayList<WeaponGoods>();
								JSONArray goodsobjList = microArmObject
										.getJSONArray("goodobjList");
								for (int k = 0; k < goodsobjList.length(); k++) {
									WeaponGoods weaponGoods = new WeaponGoods();
									JSONObject jsonObject = goodsobjList
											.getJSONObject(k);
									weaponGoods.setGoodId(jsonObject
											.getString("goodID"));
									weaponGoods.setImgUrl(jsonObject
											.getString("imgUrls"));
									weaponGoods
											.setOnSell(jsonObject.getString("onSell"));
									goodsList.add(weaponGoods);
								}
								weaponItem.setGoodsList(goodsList);
							} else {
								ArrayList<String> imgList = new ArrayList<String>();
								if (microArmObject.getString("imgUrls") == null) {
									return;
								}
								JSONArray imgUrls = microArmObject
										.getJSONArray("imgUrls");
								for (int k = 0; k < imgUrls.length(); k++) {
									imgList.add(imgUrls.get(k).toString());
								}
								weaponItem.setImgUrls(imgList);
							}
						}
						superList.add(weaponItem);
					}
					ArrayList<View> viewList = new ArrayList<View>();
					for (int k = 0; k < superList.size(); k++) {
						WeaponItem weaponItem = superList.get(k);
						// Card index k and group index i become position and superPosition for
						// that card's handlers.
						View addView = addView(weaponItem, k, i);
						viewList.add(addView);
					}
					addSuperView(type_name, viewList, i);
				}
				// The logo is requested at 720 by 360 scaled by screen density, e.g. 1440 by 720
				// at density 2.
				ImageSize imageSize = new ImageSize(
						(int) (720 * AppUtils.getScreenDensity()),
						(int) (360 * AppUtils.getScreenDensity()));
				// RGB_565 stores two bytes per pixel, and the logo is cached both in memory and on
				// disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				SharedPreferences preferences = AppPreferences.getInstance()
						.getPreferences();
				// The logo URL is the stored ShopImgUrl preference, or null when it is unset.
				String logourl = preferences.getString("ShopImgUrl", null);
				ImageLoader.getInstance().loadImage(logourl, imageSize,
						options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								// On failure the bundled logo is used, so both QR codes are still
								// drawn and the dialog closed.
								logoBitmap = BitmapFactory.decodeResource(
										getResources(), R.drawable.logo);// 二维码中间的logo图标
								try {
									// If encoding throws, shopimg and invite_img keep their
									// earlier values (null on first load), and saving then reports
									// failure.
									shopimg = QRCodeUtil.createQRCodeWithLogo(
											shopurl, logoBitmap);
									invite_img = QRCodeUtil
											.createQRCodeWithLogo(shareurl,
													logoBitmap);
								} catch (WriterException e1) {
									e1.printStackTrace();
								}
								downLoad_shopimg.setImageBitmap(shopimg);
								downLoad_invite_img.setImageBitmap(invite_img);
								LoadingDialogUtil.dismiss();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								super.onLoadingCancelled(imageUri, view);
								logoBitmap = BitmapFactory.decodeResource(
										getResources(), R.drawable.logo);// 二维码中间的logo图标
								try {
									shopimg = QRCodeUtil.createQRCodeWithLogo(
											shopurl, logoBitmap);
									invite_img = QRCodeUtil
											.createQRCodeWithLogo(shareurl,
													logoBitmap);
								} catch (WriterException e1) {
									e1.printStackTrace();
								}
								downLoad_shopimg.setImageBitmap(shopimg);
								downLoad_invite_img.setImageBitmap(invite_img);
								LoadingDialogUtil.dismiss();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// A completed load that yields no bitmap also falls back to the
								// bundled logo.
								if (loadedImage != null) {
									logoBitmap = loadedImage;
								} else {
									logoBitmap = BitmapFactory.decodeResource(
											getResources(), R.drawable.logo);// 二维码中间的logo图标
								}
								try {
									shopimg = QRCodeUtil.createQRCodeWithLogo(
											shopurl, logoBitmap);
									invite_img = QRCodeUtil
											.createQRCodeWithLogo(shareurl,
													logoBitmap);
								} catch (WriterException e1) {
									e1.printStackTrace();
								}
								downLoad_shopimg.setImageBitmap(shopimg);
								downLoad_invite_img.setImageBitmap(invite_img);
								LoadingDialogUtil.dismiss();
							}

						});
				// 是否展示短链接地址
				if (data.has("short_shopurl")) {
					downLoad_imgUrl_title_rl.setVisibility(View.VISIBLE);
					downLoad_imgUrl_ll.setVisibility(View.VISIBLE);
					short_shopurl = data.getString("short_shopurl");
					short_shareurl = data.getString("short_shareurl");
					shop_urlTv.setText(short_shopurl);
					share_urlTv.setText(short_shareurl);
				}
			} else if (json.has("Message")
					&& json.getString("Message").equals("数据错误")) {
				showToast(json.getString("Message"));
				LoadingDialogUtil.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogUtil.dismiss();
		}

	}

	/**
	 * Handles the one_key reply: code "0000" marks the card's add button as on sale, disables it
	 * and broadcasts the selection map; any other code, or a reply that doesn't parse, does
	 * nothing further.
	 */
	private void getData(String result, JSONObject jsonObject) {
		hideProgressDialog();
		BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
		if (response != null && !TextUtils.isEmpty(response.Code)
				&& response.Code.equals("0000")) {
			showToast("上架成功");
			LinearLayout superLl = (LinearLayout) addView_ll.getChildAt(
					superPosition).findViewById(R.id.weapon_super_item_addll);
			View childAt = superLl.getChildAt(position);
			TextView shopAddTv = (TextView) childAt
					.findViewById(R.id.weapon_item_shop_add);
			shopAddTv.setText("已上架");
			childAt.findViewById(R.id.weapon_item_shop_add).setEnabled(false);
			// The broadcast carries the selection map as goodsIds and selectable set to false.
			Intent refreshAction = new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER")
					.putExtra("goodsIds", jsonObject.toString()).putExtra("selectable", false);
			sendBroadcast(refreshAction);
			return;
		}
	}

	// 将二维码图片保存到本地
	private void saveQrCodePicture(Bitmap bitmap, TextView textView,
			String fileName) {
		// Writes to DCIM/SampleMall when external storage is mounted, otherwise to the app's files
		// directory, replacing any file with the same name.
		try {
			String path;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).getPath()
						+ File.separator
						+ "SampleMall"
						+ File.separator
						+ fileName + ".jpg";
			} else {
				path = getFilesDir().getPath() + File.separator + fileName
						+ ".jpg";
			}
			File file = new File(path);
			// Parent folders are created first because FileOutputStream cannot create missing
			// directories.
			new File(file.getParent()).mkdirs();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			if (bitmap == null) {
				fos.close();
				showToast("图片下载失败");
				return;
			}
			// Encoded as JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			showToast("图片下载成功");
			textView.setText("下载成功");
			textView.setEnabled(false);
			textView.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.order_item_textSize));
			// The media scan broadcast lets the gallery list the new file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + path)));
			FileOpener.openFile(file, path, getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each local image path to DCIM/SampleMall or the files directory, appending .jpg to
	 * the source file name, e.g. /x/abc.png becomes abc.png.jpg.
	 */
	public class SaveImagesTask extends
			AsyncTask<HashSet<String>, Boolean, Boolean> {
		/**
		 * Path and file of the last image copied; onImagesSaved opens that one.
		 */
		String savedPath = null;
		File savedFile = null;

		protected Boolean saveImages(HashSet<String>... params) {
			// Holds the outcome of the last file only, since each iteration overwrites it; an
			// empty set returns false.
			boolean saved = false;
			Iterator<String> iterator = params[0].iterator();
			while (iterator.hasNext()) {
				String imgUrl = iterator.next();
				try {
					File imgFile = new File(imgUrl);
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						savedPath = Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DCIM).getPath()
								+ File.separator
								+ "SampleMall"
								+ File.separator
								+ imgFile.getName() + ".jpg";
					} else {
						savedPath = getFilesDir().getPath() + File.separator
								+ imgFile.getName() + ".jpg";
					}
					savedFile = new File(savedPath);
					new File(savedFile.getParent()).mkdirs();
					savedFile.createNewFile();
					byte[] reads = FileUtils.readFileToByteArray(imgFile);
					FileUtils.writeByteArrayToFile(savedFile, reads);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + savedPath)));
					saved = true;
				} catch (Exception e) {
					saved = false;
					e.printStackTrace();
				}
			}
			return saved;
		}

		protected void onImagesSaved(Boolean saved) {
			// On success the card's save button is disabled, relabelled and given the downloaded
			// icon above its text.
			if (saved) {
				showToast("图片保存成功");
				LinearLayout superLl = (LinearLayout) addView_ll.getChildAt(
						superPosition).findViewById(
						R.id.weapon_super_item_addll);
				View inflate = superLl.getChildAt(position);
				TextView imgDownLoadTv = (TextView) inflate
						.findViewById(R.id.weapon_item_img_downLoad);
				imgDownLoadTv.setEnabled(false);
				imgDownLoadTv.setText("保存成功");
				Drawable drawable = getApplicationContext().getResources()
						.getDrawable(R.drawable.wwq_downloaded_icon);
				// setCompoundDrawables needs explicit bounds, so the drawable's minimum size is
				// applied first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				imgDownLoadTv.setCompoundDrawables(null, drawable, null, null);
				FileOpener.openFile(savedFile, savedPath, WeaponActivity.this);
			}
			super.onPostExecute(saved);
		}

		@Override
		protected Boolean doInBackground(HashSet<String>... params) {
			return saveImages(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onImagesSaved(result);
		}
	}

}
