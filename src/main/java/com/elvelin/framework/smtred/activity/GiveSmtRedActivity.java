/*
 * Runs the screen where a seller sets the text for a giveaway, checks how many recipients have
 * claimed it, and shares it. LoadReceiveListTask runs on start and on each pull-to-refresh, and
 * its reply drives the whole layout: it either shows the ended image or shows the current text and
 * the claim records. Pressing the confirm button checks the text and sends it with SubmitRedTask,
 * then opens a share popup built from the server's reply. The "GiveSmtRed_Sign" preference is
 * written by both tasks and read in onClick to decide whether a confirmation dialog comes before
 * submitting. Both tasks read userEntity on a worker thread and apply their results on the main
 * thread.
 */
package com.elvelin.framework.smtred.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.MakeMoneryPopupWindow;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;
import com.elvelin.framework.smtred.response.GiveSmtRedResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveSmtRedActivity extends SuperActivity implements View.OnClickListener{

	private EditText givesmtred_edit;//口令红包内容
	private TextView givesmtred_num;//红包数量
	private TextView givesmtren_but;//确定按钮
	private TextView givesmtred_yi;//已经发布多少个
	private LinearLayout liner_addlist;//动态添加布局
	
	private TextView givesmtred_show;//口令红包说明 送礼
	private LinearLayout linear_botm;//底部布局
	private LinearLayout linear_cen;//中间布局
	/**
	 * Shows the ended image; its height is set from the image's aspect ratio once the image has
	 * loaded.
	 */
	private SimpleDraweeView givesmtred_over;
	private TextView givesmtred_shows;//口令红包说明
	private RelativeLayout linera_over;//红包结束布局
	private PtrFrameLayout mPtrFrame;
	private ListView listView;
	MakeMoneryPopupWindow moneryPopupWindow;
		
	/** 用户信息 */
	UserEntity userEntity = new UserEntity(); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// userEntity is read again in initView, and both tasks take seller_id from it on their
		// worker threads.
		userEntity = UserSessionHelper.getUser();
		setContentView(R.layout.give_smtred);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    // Replaces the default title with the inflated actionbar_view, which holds the back button
	    // and the title text.
	    getSupportActionBar().show();
	    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
	    View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
	    getSupportActionBar().setCustomView(v, lp);
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.givesmtred);
		
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.givesmtred_fa);
		
		// init mTencent object
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// mInfo is built from the token of the instance created on the line above, so these two
		// lines must stay in this order.
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
		
		// initView must run first, because initEvent sets listeners on views that initView finds;
		// the other order would throw NullPointerException.
		initView();
		initEvent();
	}
	
	private void initEvent() {
		givesmtren_but.setOnClickListener(this); 
		givesmtred_show.setOnClickListener(this); 
		givesmtred_shows.setOnClickListener(this); 
	}
	private void initView() {
		userEntity = UserSessionHelper.getUser();
		
		mPtrFrame =  (PtrFrameLayout)findViewById(R.id.myself_swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
				// Lets a pull start only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				new LoadReceiveListTask().execute();
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());//刷新
		
		givesmtred_edit = (EditText)findViewById(R.id.givesmtred_edit);
		givesmtred_num = (TextView)findViewById(R.id.givesmtred_num);
		givesmtren_but = (TextView)findViewById(R.id.givesmtren_but);
		givesmtred_yi = (TextView)findViewById(R.id.givesmtred_yi);
		liner_addlist = (LinearLayout)findViewById(R.id.liner_addlist);
		
		givesmtred_show = (TextView)findViewById(R.id.givesmtred_show);
		linear_botm = (LinearLayout)findViewById(R.id.linear_botm);
		linear_cen = (LinearLayout)findViewById(R.id.linear_cen);
		
		givesmtred_over  = (SimpleDraweeView)findViewById(R.id.givesmtred_over);
		linera_over = (RelativeLayout)findViewById(R.id.linera_over);
		givesmtred_shows = (TextView)findViewById(R.id.givesmtred_shows);
		//用来加载列表数据
		showProgressDialog(R.string.loading);
		new LoadReceiveListTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			//跳转页面
			startActivity(new Intent(this, GiveSmtRedRecerdActivity.class));
			break;
		case R.id.givesmtren_but://确定
			// The checks run in order, and the first one that fails shows its toast. For example
			// "1234" is digits only and gets givesmtred_ts, "ab1" passes the character checks but
			// is shorter than four and gets givesmtred_edit, and "ab12" is submitted.
			String str = givesmtred_edit.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				showToast(R.string.givesmtred_kou);
			} else if (AppUtils.containsSpecialChars(str)) {
				showToast(R.string.givesmtred_ts);
			} else if (AppUtils.isDigitsOnly(str)) {
				showToast(R.string.givesmtred_ts);
			} else if (AppUtils.isLettersOnly(str)) {
				showToast(R.string.givesmtred_ts);
			}else {
				if (givesmtred_edit.getText().toString().length()<4) {
					showToast(R.string.givesmtred_edit);
					return;
				}
				// The flag is "true" after a load found existing contents or after a successful
				// submit; in that case the text is sent with no confirmation.
				String sign = AppPreferences.getInstance().getPreferences().getString("GiveSmtRed_Sign","");
				if (sign.equals("true")) {
					showProgressDialog(R.string.loading);
					new SubmitRedTask().execute(givesmtred_edit.getText().toString());
				}else {
					// Shows the entered text after the givesmtred_kl prefix so the seller can
					// check it before sending.
					new AlertDialog.Builder(GiveSmtRedActivity.this)
					.setMessage(getString(R.string.givesmtred_kl)+givesmtred_edit.getText().toString())
					.setPositiveButton(R.string.givesmtred_sumit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog(R.string.loading);
							new SubmitRedTask().execute(givesmtred_edit.getText().toString());
						}
					}).setNegativeButton(R.string.givesmtred_cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			}
			break;
		// This case and the next open the same explanation page.
		case R.id.givesmtred_show://送礼 
			startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.redShuomUrl));
			break;
		case R.id.givesmtred_shows://红包说明
			startActivity(new Intent(this, WebViewActivity.class).putExtra("url", ApiConstants.redShuomUrl));
			break;

		default:
			break;
		}
	}
	
	/** 当前选择的分发 */
	private int shareType = 1;
    boolean is_share = true;
    /**
     * Receives the results of a share made through the Tencent SDK; each of its handlers currently
     * does nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType == 1) {
            }
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };
    
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ share result
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
			DialogUtils.handleResultUri(this, data.getData());
		}
	}
	
	/**
	 * Asks the server for the seller's claim summary with action get_receive_list. doInBackground
	 * returns null when offline or when the request throws, and applyResult then shows dataerr.
	 */
	public class LoadReceiveListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject json = new JSONObject();
					json.put("RedCompetitionAction", "get_receive_list");
					json.put("seller_id", userEntity.getSeller_id());
					result = SoapClient.requestSoap(json.toString(), ApiConstants.mainActionMethod,ApiConstants.redCompetitionServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Any runtime error while updating views is only logged, so a malformed reply
				// leaves the screen as it was.
				applyResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void applyResult(String result) {
			// Both calls run before any parsing, so neither the first-load dialog nor the pull
			// header stays on screen after an error.
			hideProgressDialog();
			mPtrFrame.refreshComplete();
			if (result!=null) {
				try {
					JSONObject json = new JSONObject(result);
					// "0000" fills the screen, "2222" shows a dialog that closes the activity, and
					// any other code shows the server's Message.
					if(json.getString("Code").equals("0000")){
						JSONObject data = new JSONObject(json.getString("Data"));
						givesmtred_num.setText(data.getString("Count"));
						String s = getString(R.string.givesmtred_yi);
						// With HasReveiceCount 3 and Count 10 this builds "(" + givesmtred_yi +
						// "3/10" + givesmtred_ges + ")".
						givesmtred_yi.setText("("+s+data.getString("HasReveiceCount")+"/"+data.getString("Count")+getString(R.string.givesmtred_ges)+")");
						//1：活动截止；0：活动还在进行中
						if(data.getString("is_Loading").equals("1")){
							//留下动画页面,隐藏布局
							mPtrFrame.setVisibility(View.GONE);
							// is_Loading "1" hides the refreshable content and shows only the
							// ended image.
							linera_over.setVisibility(View.VISIBLE);
							ImageLoader2.loadImage(givesmtred_over, data.getString("endurl"),new BaseControllerListener<ImageInfo>() {

								@Override
								public void onFinalImageSet(String id,final ImageInfo imageInfo,Animatable anim) {
									super.onFinalImageSet(id, imageInfo, anim);
									// Nothing is resized when there is no image info.
									if (imageInfo == null) {
										return;
									}
									// Posted so getWidth returns the measured width after layout,
									// not 0.
									givesmtred_over.post(new Runnable() {
										@Override
										public void run() {
											// Keeps the image's aspect ratio at the view's width.
											// For example a 1080 px wide view showing a 750 by
											// 1000 image gets a height of 1080 / 750 * 1000 =
											// 1440.
											givesmtred_over.getLayoutParams().height = (int) ((float)givesmtred_over.getWidth() / imageInfo.getWidth() * imageInfo.getHeight());
											givesmtred_over.requestLayout();//重新设置长度
										}
									});
								}
							});
						}else{
							mPtrFrame.setVisibility(View.VISIBLE);
							linera_over.setVisibility(View.GONE);
							// 显示原来的(判断是否有红包)
							if (!TextUtils.isEmpty(data.getString("Contents"))) {
								// Existing contents mean the giveaway is already set: the flag is
								// stored and the field is locked so the text cannot be edited.
								AppPreferences.getInstance().putString("GiveSmtRed_Sign","true");
								//标志位判断
								givesmtred_edit.setText(data.getString("Contents"));
								givesmtred_edit.setEnabled(false);
								givesmtred_edit.setFocusable(false);
								
								//添加发包记录
								GiveSmtRedResponse response = GsonUtils.fromJson3(result,GiveSmtRedResponse.class);
								// Old rows are removed only when the new list has at least one
								// entry, so an empty list leaves the previous rows in place.
								if(response != null && response.Data.Data != null && response.Data.Data.size() != 0){
									liner_addlist.removeAllViews();
									for (int i = 0; i < response.Data.Data.size();i++) {
										GiveSmtRedEntity  entity = response.Data.Data.get(i);
										View view = getLayoutInflater().inflate(R.layout.givesmtred_user_item, null);
										SimpleDraweeView givesmtred_img  = (SimpleDraweeView)view.findViewById(R.id.givesmtred_img);//头像
										// Loads the avatar at 55 by 55.
										ImageLoader2.loadImage(givesmtred_img, entity.logo, 55, 55, true);
										TextView givesmtren_name = (TextView)view.findViewById(R.id.givesmtren_name);//名称
										TextView givesmtren_time = (TextView)view.findViewById(R.id.givesmtren_time);//时间
										TextView givesmtred_amount = (TextView)view.findViewById(R.id.givesmtred_amount);//金额
										givesmtren_name.setText(entity.mobile);
										givesmtren_time.setText(entity.time);
										// The amount is formatted by AppUtils.formatDecimal with 2
										// and followed by the bountytask_part_yuan string.
										givesmtred_amount.setText(AppUtils.formatDecimal(entity.amount,2)+getString(R.string.bountytask_part_yuan));
										liner_addlist.addView(view);
									}
								}
							}else{
								// With no contents the flag is "false", so the next submit asks
								// for confirmation first.
								AppPreferences.getInstance().putString("GiveSmtRed_Sign","false");
							}
						}
					}else if(json.getString("Code").equals("2222")){
						// The dialog's only button closes this activity.
						new AlertDialog.Builder(GiveSmtRedActivity.this)
						.setMessage(R.string.givesmtred_toast)
						.setPositiveButton(R.string.pickshopping_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						GiveSmtRedActivity.this.finish();
						}
						}).create().show();
					}else{
						hideProgressDialog();
						showToast(json.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}
	}
	
	//提交红包内容
	public class SubmitRedTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject json = new JSONObject();
					json.put("RedCompetitionAction", "add_red");
					json.put("seller_id", userEntity.getSeller_id());
					// params[0] is the field's text as read when the submit was started.
					json.put("Contents", params[0]);
					result = SoapClient.requestSoap(json.toString(), ApiConstants.mainActionMethod,ApiConstants.redCompetitionServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				applyResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void applyResult(String result) {
			hideProgressDialog();
			mPtrFrame.refreshComplete();
			if (result!=null) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = new JSONObject(json.getString("Data"));
					if(json.getString("Code").equals("0000")){
						//标志位判断
						AppPreferences.getInstance().putString("GiveSmtRed_Sign","true");
						givesmtred_edit.setEnabled(false);
						givesmtred_edit.setFocusable(false);
						
						//调用分享接口
						new BountyShareLauncher(GiveSmtRedActivity.this, data.getString("logourl"), MaisidiApplication.getInstance().api, data.getString("Url"), 
								data.getString("Title"),data.getString("Contents"), shareType, "2", "").show(findViewById(R.id.givesmtred));
					}else{
						hideProgressDialog();
						showToast(json.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}
	}
	
}
