/*
 * Shows and edits a shop's settings. A LoadShopTask fetches the seller record through SoapClient
 * on a background thread and hands the response to getData(String) on the main thread, which
 * re-enables the rows, parses the JSON and fills the views through setData. Each row opens an
 * editor activity with a request code, and an OK result reloads the data and may mark a guide step
 * as done in DbManager. When the window gains focus, a popup guide may point at the first
 * unfinished step, and tapping it opens the same editor as the row. userEntity, read from the
 * launching intent, is shared by the load requests and every editor.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyShopSetActivity extends SuperActivity implements
		View.OnClickListener {
	SimpleDraweeView shopTopImg;// 头像
	LinearLayout shophead_portrait_ll, shopName_ll, shopannouncement_ll,
			shopsignboard_ll;
	TextView shopNameTv;// 店铺名称
	TextView announcementTv;// 店铺公告
	/**
	 * These four values are refreshed by setData after each load and are passed as extras to the
	 * matching editor activity.
	 */
	String shopImageUrl;// 店铺头像
	String shopName;// 店铺名称
	String signboardUrl;// 店铺招牌
	String announcement;// 店铺公告

	String imgbase;
	/**
	 * Comes from the launching intent; its seller id is sent with every load request and is
	 * written into the parsed entity.
	 */
	UserEntity userEntity;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Used to defer the guide check out of the focus callback.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds at most one guide popup; showPopupGuide dismisses the previous one before creating a
	 * new one.
	 */
	PopupWindow popup = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_activity);
		// 设置actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutparams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.myshop_set);
		// initView must come first because the task result touches mPtrFrame and the row views.
		// onPostExecute runs on the main thread, so it cannot run before onCreate returns, and
		// addListener has already run by the time the rows are enabled.
		initView();
		getData();
		addListener();
	}

	private void getData() {
		// The launching intent must carry extras with a Serializable under "UserEntity"; with no
		// extras getExtras() returns null and this line throws.
		userEntity = (UserEntity) getIntent().getExtras().getSerializable(
				"UserEntity");
		// The dialog is shown after execute, but the result reaches getData(String) on the main
		// thread only after this method returns, so dismiss always comes after show.
		new LoadShopTask().execute();
		LoadingDialogUtil.show(this, "正在加载，请稍候...");
	}

	private void initView() {
		shophead_portrait_ll = (LinearLayout) findViewById(R.id.myshop_set_headTv_RelativeLayout);
		shopName_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_nameTv_RelativeLayout);
		shopannouncement_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_announcementTv_RelativeLayout);
		shopsignboard_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_signboardTv_RelativeLayout);

		// Rows stay disabled until getData(String) handles a response, so an editor cannot be
		// opened before the cached values have been loaded.
		shophead_portrait_ll.setEnabled(false);
		shopName_ll.setEnabled(false);
		shopannouncement_ll.setEnabled(false);
		shopsignboard_ll.setEnabled(false);

		shopTopImg = (SimpleDraweeView) findViewById(R.id.myshop_set_head_portrait);
		shopNameTv = (TextView) findViewById(R.id.myshop_set_name);
		announcementTv = (TextView) findViewById(R.id.myshop_set_announcement);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		// A pull starts a fresh LoadShopTask, and getData(String) ends the refresh animation with
		// refreshComplete.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				new LoadShopTask().execute();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

	}

	/**
	 * 数据显示
	 */
	private void setData(MyShopEntity myshopEntity) {
		shopImageUrl = myshopEntity.getShopImgUrl();
		shopName = myshopEntity.getShopName();
		signboardUrl = myshopEntity.getSignboardUrl();
		announcement = myshopEntity.getAnnouncement();

		ImageLoader2.loadImage(shopTopImg, myshopEntity.getShopImgUrl(), 36,
				36, true);
		// TextUtils.isEmpty is true for both null and "", so a missing name or announcement clears
		// the label instead of keeping the old text.
		if (!TextUtils.isEmpty(shopName) && !"".equals(shopName)) {
			shopNameTv.setText(shopName);
		} else {
			shopNameTv.setText("");
		}
		if (!TextUtils.isEmpty(announcement) && !"".equals(announcement)) {
			announcementTv.setText(announcement);
		} else {
			announcementTv.setText("");
		}
	}

	private void addListener() {
		shophead_portrait_ll.setOnClickListener(this);
		shopName_ll.setOnClickListener(this);
		shopannouncement_ll.setOnClickListener(this);
		shopsignboard_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is filled per case. The request codes 105 image, 101 name, 103 signboard and
		// 102 announcement are the ones onActivityResult checks.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Going back reports RESULT_OK to whichever activity started this one for a result.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.myshop_set_headTv_RelativeLayout:// 店铺头像
			intent.setClass(getApplicationContext(), MyshopSetShopImg.class);
			intent.putExtra("ShopImgUrl", shopImageUrl);
			intent.putExtra("UserEntity", userEntity);
			startActivityForResult(intent, 105);
			break;
		case R.id.myshop_set_myshop_nameTv_RelativeLayout:// 店铺名称
			intent.setClass(getApplicationContext(), MyshopSetName.class);
			intent.putExtra("ShopNameString", shopName);
			intent.putExtra("UserEntity", userEntity);
			startActivityForResult(intent, 101);
			break;
		case R.id.myshop_set_myshop_signboardTv_RelativeLayout:// 店铺招牌
			intent.setClass(getApplicationContext(), MyshopSetSignboard.class);
			intent.putExtra("Signboard", signboardUrl);
			intent.putExtra("UserEntity", userEntity);
			startActivityForResult(intent, 103);
			break;
		case R.id.myshop_set_myshop_announcementTv_RelativeLayout:// 店铺公告
			intent.setClass(getApplicationContext(), MyshopSetAnnouncement.class);
			intent.putExtra("Announcement", announcement);
			intent.putExtra("UserEntity", userEntity);
			startActivityForResult(intent, 102);
			break;

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs as a separate message on the main thread instead of inside the focus callback.
			handler.post(new Runnable() {

				public void run() {
					// Guide steps 2, 3 and 4 of type 2 are checked in that order, and only the
					// first with state 0 is shown per focus gain; for example, if step 2 holds 1
					// and step 3 holds 0, the name hint is shown. States written elsewhere here
					// are 1 after an OK editor result, 2 after the highlight is pressed and -1
					// after the guide is skipped.
					if (!NewTaskGuide.isNewTaskFinished()
							&& DbManager.getInstance().findGuideState(2, 2) == 0) {
						try {
							showPopupGuide(R.id.myshop_set_set_head_portrait,
									R.string.guide_2_3_text, 2, 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!NewTaskGuide.isNewTaskFinished()
							&& DbManager.getInstance().findGuideState(2, 3) == 0) {
						try {
							showPopupGuide(R.id.myshop_set_set_nameImg,
									R.string.guide_2_4_text, 2, 3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!NewTaskGuide.isNewTaskFinished()
							&& DbManager.getInstance().findGuideState(2, 4) == 0) {
						try {
							showPopupGuide(R.id.myshop_set_set_announcementImg,
									R.string.guide_2_5_text, 2, 4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// An OK result reloads the shop and, except for the signboard (103), sets that editor's
		// guide step to 1; other result codes leave both alone.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				DbManager.getInstance().updateGuideByStep(2, 3, 1);
				new LoadShopTask().execute();
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				DbManager.getInstance().updateGuideByStep(2, 4, 1);
				new LoadShopTask().execute();
			}
			// Sent for any result code of request 102, after the announcement step whether or not
			// it was saved.
			sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE"));
			break;
		case 103:
			if (resultCode == RESULT_OK) {
				new LoadShopTask().execute();
			}
			break;
		case 105:
			if (resultCode == RESULT_OK) {
				DbManager.getInstance().updateGuideByStep(2, 2, 1);
				new LoadShopTask().execute();
			}
			break;

		}
	}

	/**
	 * The pull-to-refresh and loading indicators are cleared and the rows enabled before parsing,
	 * so they stop even when the response is null or not valid JSON; such failures are caught
	 * below and only printed.
	 */
	private void getData(String data) {
		try {
			mPtrFrame.refreshComplete();
			LoadingDialogUtil.dismiss();
			shophead_portrait_ll.setEnabled(true);
			shopName_ll.setEnabled(true);
			shopannouncement_ll.setEnabled(true);
			shopsignboard_ll.setEnabled(true);
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("成功")) {
				// "Data" holds a JSON array as a string; only its first element is read, and an
				// empty array makes getJSONObject(0) throw, which the catch below handles.
				String json = jsonObject.getString("Data");
				JSONArray dataArray = new JSONArray(json);
				jsonObject = dataArray.getJSONObject(0);
				MyShopEntity myShopEntity = new MyShopEntity();
				// The seller id is taken from userEntity, not from the response.
				myShopEntity.setSeller_id(userEntity.getSeller_id());
				myShopEntity.setShopImgUrl(jsonObject.getString("zshoplogo"));
				myShopEntity.setShopName(jsonObject.getString("zshop_name"));
				myShopEntity
						.setSignboardUrl(jsonObject.getString("paper_img"));
				myShopEntity.setAnnouncement(jsonObject
						.getString("zannouncement"));
				myShopEntity.setVisitorNum(jsonObject.getString("visitors"));
				myShopEntity.setTotalSalesNum(jsonObject.getString("salenum"));
				myShopEntity
						.setAddSellingNum(jsonObject.getString("goodsnum"));
				myShopEntity
						.setCustome_num(jsonObject.getString("clientnum"));
				myShopEntity.setAccomplishorder(jsonObject.getString("accomplishorder"));
				myShopEntity.setAllorder(jsonObject.getString("allorder"));
				myShopEntity.setCloseOrder(jsonObject.getString("closeOrder"));
				myShopEntity.setConsignmentOrder(jsonObject.getString("consignmentOrder"));
				myShopEntity.setObligationOrder(jsonObject.getString("obligationOrder"));
				myShopEntity.setSendgoodsOrder(jsonObject.getString("SendgoodsOrder"));
				
				setData(myShopEntity);
			} else if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 引导层
	private void showPopupGuide(final int id, final int text, final int type,
			final int step) {
		// Dismissing and dropping the old popup keeps a repeated focus gain from stacking guides.
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		}
		View pView = getLayoutInflater().inflate(R.layout.popup_guide, null);
		// The popup covers the full window and is focusable.
		popup = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		View view = findViewById(id);
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int w = view.getWidth();
		int h = view.getHeight();

		// The status bar height is measured only on API 22 and later; on older versions 0 is
		// subtracted.
		int statusBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The tip is anchored to the bottom with a 100dp margin; at density 2.0 that is 200 px.
		layoutParams.setMargins(0, 0, 0, (int) (metrics.density * 100));
		pView.findViewById(R.id.tip).setLayoutParams(layoutParams);

		// The highlight is a square of the shorter side plus 20dp, centered on the target: w=120,
		// h=48, density 2 gives press=88, left margin x+16 and top margin y-statusBarHeight-20.
		int press = Math.min(w, h) + (int) (metrics.density * 20);
		layoutParams = new RelativeLayout.LayoutParams(press, press);
		layoutParams.setMargins(loc[0] + (w - press) / 2, loc[1]
				- statusBarHeight + (h - press) / 2, 0, 0);
		pView.findViewById(R.id.press).setLayoutParams(layoutParams);

		((TextView) pView.findViewById(R.id.guide_text)).setText(text);

		// Skipping asks for confirmation first; confirming closes the popup and stores -1 for this
		// step, while Cancel leaves the popup showing.
		pView.findViewById(R.id.btn_break).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new AlertDialog.Builder(MyShopSetActivity.this)
								.setCancelable(false)
								.setMessage(R.string.guide_dialog_msg)
								.setPositiveButton(R.string.guide_btn1,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												popup.dismiss();
												DbManager.getInstance()
														.updateGuideByStep(
																type, step, -1);
											}
										}).setNegativeButton(R.string.cancel, null)
								.show();
					}
				});

		// Pressing the highlight stores 2 for the step and opens the same editor with the same
		// request code as its row, so an OK result there later sets the step to 1.
		pView.findViewById(R.id.press).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						popup.dismiss();

						DbManager.getInstance().updateGuideByStep(type, step, 2);

						Intent intent = new Intent();
						switch (id) {
						case R.id.myshop_set_set_head_portrait:
							intent.setClass(getApplicationContext(),
									MyshopSetShopImg.class);
							intent.putExtra("ShopImgUrl", shopImageUrl);
							intent.putExtra("UserEntity", userEntity);
							startActivityForResult(intent, 105);
							break;
						case R.id.myshop_set_set_nameImg:
							intent.setClass(getApplicationContext(),
									MyshopSetName.class);
							intent.putExtra("ShopNameString", shopName);
							intent.putExtra("UserEntity", userEntity);
							startActivityForResult(intent, 101);
							break;
						case R.id.myshop_set_set_announcementImg:
							intent.setClass(getApplicationContext(),
									MyshopSetAnnouncement.class);
							intent.putExtra("Announcement", announcement);
							intent.putExtra("UserEntity", userEntity);
							startActivityForResult(intent, 102);
							break;
						}
					}
				});

		// The popup is shown centered over the root layout and relies on the window having been
		// laid out, which the deferred post from onWindowFocusChanged provides.
		popup.showAtLocation((View) 
				findViewById(R.id.myshop_set_activity_main), Gravity.CENTER,
				0, 0);
	}

	/**
	 * fetchSellerInfo runs on the background thread and applyResult passes its string to
	 * getData(String) on the main thread.
	 */
	public class LoadShopTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			return fetchSellerInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applyResult(result);
		}

		protected void applyResult(String result) {
			getData(result);
		}

		protected String fetchSellerInfo(String... params) {
			String result = null;
			try {

				// Without a connection, or when the request throws, the method returns null, and
				// getData(String) still clears the loading state for that null.
				if (AppUtils.isWifiConnected() || AppUtils.isNetworkConnected()) {
					JSONObject sellerjsonObject = new JSONObject();
					// The request body is a JSON object with goodAction and seller_id, sent
					// through SoapClient.requestSoap with the method name and URL from
					// ApiConstants.
					sellerjsonObject.put("goodAction", "get_seller");
					sellerjsonObject.put("seller_id",
							userEntity.getSeller_id());
					String requestString = sellerjsonObject.toString();
					result = SoapClient.requestSoap(requestString,
							ApiConstants.getMainShowGoodsAltMethod,
							ApiConstants.goodsWebServiceAlt2Url);
					return result;
				}else
					showToast("亲，没网络哦");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}
}
