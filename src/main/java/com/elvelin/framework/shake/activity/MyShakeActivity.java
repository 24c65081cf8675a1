/*
 * Runs a shake-to-win screen for one bounty task. onCreate loads the task page into a WebView
 * through WealthDetailTask and registers a ShakeListener. Each accepted shake starts RockTask to
 * request a reward, starts SellerBasicInfoService, vibrates and plays a sound. After 3000 ms a
 * popup is built from the fields RockTask filled in, the task page is refreshed, and the listener
 * is re-registered if the screen is resumed. The popup's share button renders an off-screen share
 * image, and SharePrizeTask fetches the URL drawn as its QR code before the image is shared or
 * saved. The tasks and the popup communicate only through fields such as shaketype, shakestr, code
 * and is_finish, and through the repeat_shake preference.
 */
package com.elvelin.framework.shake.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.lottery.share.WeixinImageShare;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shake.ShakeListener;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShakeActivity extends SuperActivity implements View.OnClickListener{
	
    /**
     * Created in initEvent, which runs from onCreate, so it exists before the first onResume
     * registers it.
     */
    ShakeListener mShakeListener = null;
	private TextView shaketxt,shaketoast;
	private WebView shakewebview;
	private ImageView share_erweima,share_erweimas;	//二维码
	private View viewLayout,viewLayout2;
	/**
	 * Bountyid comes from the launching intent and is sent as wealthTask_id on every
	 * WealthDetailTask. code and Message hold the last non-null RockTask response, and
	 * shake_finish keeps the task detail's imgurl.
	 */
	private String Bountyid,Bountytask_name,shakestr,shakeImg,code,Message,shake_finish;
	Vibrator mVibrator;
	private SoundPool sndPool;
	UserEntity userEntity = new UserEntity();
	/**
	 * shaketype, shake_imgurl and shakestr are cleared at the start of every RockTask parse, so a
	 * failed or non-"0000" response leaves shaketype null and the popup shows the delay text.
	 * finished_count and total_count are not cleared and keep their previous values.
	 */
	private String shake_imgurl,shaketype = null,finished_count,total_count;
	/**
	 * Starts true and is set false by ShakeRank when RewardType is "-1". Nothing in this class
	 * sets it back, so from then on shakes skip RockTask and the popup always shows yyy_ward05.
	 */
	private boolean is_finish = true;
	private Bitmap bitmap;
	 private PopupWindow popupWindow;
	 private Handler mHandler = new Handler();
	 /**
	  * Mirrors onResume/onPause so the delayed runnable re-registers the listener only while the
	  * screen is in the foreground.
	  */
	 private boolean mResumed;
	 
	 /**
	  * Keys 0 and 1 hold the shake and match sound ids, filled by loadSound's thread. Until a load
	  * finishes, get returns SparseIntArray's default of 0.
	  */
	 private SparseIntArray soundPoolMap = new SparseIntArray();

	/**
	 * Hides the progress dialog on the seller-info action. It shows the broadcast's Message text
	 * only when no "entity" extra arrives; a received entity is not stored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) return;
			if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")){
				hideProgressDialog();
				UserEntity entity = null;
				if(intent.hasExtra("entity")){
					entity = (UserEntity) intent.getSerializableExtra("entity");
				}
				
				if(entity == null){
					String msg = intent.getStringExtra("Message");
					showToast(msg);
				}
			}
		}
		
	};
	
	 /**
	  * The receiver is registered before any request starts, and the progress dialog shown here is
	  * dismissed by WealthDetailTask's parse.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_shake);
	        setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
			getSupportActionBar().show();

			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);

			View layout = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
			getSupportActionBar().setCustomView(layout,layoutParams);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			this.findViewById(R.id.actionbar_back).setOnClickListener(this);

			Bountyid = getIntent().getStringExtra("Bountyid");
			Bountytask_name = getIntent().getStringExtra("Bountytask_name");

			((TextView) this.findViewById(R.id.actionbar_title)).setText(Bountytask_name);
			
			// Replaces the default entity; all three tasks read seller_id from this object.
			userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
			registerReceiver(receiver, filter);
			
			new WealthDetailTask().execute(new String[]{Bountyid});
			showProgressDialog(R.string.loading);

			// The preference outlives the activity, so resetting it here stops a "false" left by
			// leaving before a popup appeared from blocking every shake.
			AppPreferences.getInstance().putString("repeat_shake", "true");	//每次进入页面默认可以摇
			
			initView();
			initEvent();
	        
	 }
	 
	 /**
	  * loadSound runs first so the sound files start loading before the first shake can play them.
	  */
	 private void initEvent() {
	 		loadSound();
	 		mShakeListener = new ShakeListener(this);
	 		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
	 			public void onShake() {
	 				boolean c1 = AppUtils.isNetworkConnected();
	 				// Read fresh on each shake, because ShakeRank and onShake both write it.
	 				String repeat_shake = AppPreferences.getInstance().getPreferences().getString("repeat_shake", null);
	 			if(!c1){
	 				showToast(R.string.networkerr);
	 			}else if(repeat_shake.equals("true")) {
	 					//摇动手机后，再伴随震动提示~~
	 		    	if(is_finish){
	 		    			AppPreferences.getInstance().putString("repeat_shake", "false");	//每次请求开始后不可摇摆弹框后可摇
	 		    			new RockTask().execute(new String[0]);
	 		    	}
	 		    		
	 					ToUser();
	 					startVibrato();//震动
	 				
	 					// The repeat_shake flag and this unregister together gate shaking: the
	 					// flag turns "false" when RockTask is started and back to "true"
	 					// only when ShakeRank reaches showAtLocation, while the listener stays off
	 					// for the 3000 ms until the runnable re-registers it.
	 					mShakeListener.unregister();	//防止连续摇摆，必需要在摇过后取消监听，摇动完成后重新开启
	 					// Arguments are sound id, left and right volume, priority, loop count 0
	 					// (play once) and rate 1.2.
	 					sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
	 					// The popup reads whatever the fields hold when this runs. If RockTask has
	 					// not posted its result within 3000 ms, the previous shake's values are
	 					// shown.
	 					mHandler.postDelayed( new Runnable() {
	 			
	 					public void run() {
	 						try {
	 							if (popupWindow != null && popupWindow.isShowing()) {
	 									popupWindow.dismiss();
	 							}
	 							ShakeRank();
	 						} catch (Exception e) {
	 								e.printStackTrace();
	 								}
	 						sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1f);
	        	    		// Refreshes the task page after every shake, reusing the same
	        	    		// Bountyid.
	        	    		new WealthDetailTask().execute(new String[]{Bountyid});
	 						mVibrator.cancel();	
	 						// Any exception thrown inside ShakeRank is swallowed above, so the
	 						// sound, the detail refresh and re-registering still run, but
	 						// repeat_shake is left as onShake set it.
	 						if(mResumed){
	 							mShakeListener.register();
	 						}} }, 3000);
	  				}
	  			}
	 		});
	 	}
	 
	 private void initView() {
	 		// Every shake vibrates through this service.
	 		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
	 		shakewebview = (WebView)findViewById(R.id.content);		
	 	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
		
	}
	
	/**
	 * Starts SellerBasicInfoService with no extras on every accepted shake.
	 */
	private void ToUser(){
		Intent service = new Intent(this, SellerBasicInfoService.class);
			startService(service);
	}
	
	
	//初始化声音池和文件 
    private void loadSound() {
        // Two streams cover the two sounds, which play on the system stream.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // Asset loading runs off the main thread, so soundPoolMap is filled asynchronously.
        new Thread(){   
        	public void run() {
        		try
        		{
	    			soundPoolMap.put(0,sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
	    			soundPoolMap.put(1,sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
        		}catch (IOException e) {
        			e.printStackTrace();
        	}
        }}.start();    
    }
    
    /* 手机震动提示 */  
    public void startVibrato(){ //实现振动  
        // Vibrates once for 500 ms; the delayed runnable also cancels it.
        mVibrator.vibrate( 500);  //设置震动时间
    }  
    
	/**
	 * Unregistering balances the registration in onCreate. Removing callbacks drops a pending 3 s
	 * runnable so it cannot build a popup after destroy.
	 */
	@Override public void onDestroy() { super.onDestroy();
										unregisterReceiver(receiver);
										mHandler.removeCallbacksAndMessages(null);
										if(mShakeListener != null){
											mShakeListener.unregister();
										}}
	
	 
	/**
	 * Builds a new focusable full-screen popup on each call. The branches are checked in order. A
	 * finished task shows yyy_ward05. Code "0003" toasts Message and shows the layout unchanged.
	 * Otherwise shake_linear is hidden, the remaining count is shown, and the image is picked by
	 * RewardType.
	 */
	private void ShakeRank() {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_shake, null);
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
			shaketxt = (TextView) layout.findViewById(R.id.shaketxt);
			shaketoast = (TextView) layout.findViewById(R.id.shaketoast);
			TextView shakeno = (TextView) layout.findViewById(R.id.shakeno);
			final ImageView prizeImageView = (ImageView) layout.findViewById(R.id.popu_ImageView);
			LinearLayout shake_linear = (LinearLayout) layout.findViewById(R.id.shake_linear);
			RelativeLayout popup_relate_parent = (RelativeLayout) layout.findViewById(R.id.popup_relate_parent);
			final ImageButton share_ImageButton = (ImageButton) layout.findViewById(R.id.share_id);
			share_ImageButton.setVisibility(View.GONE);	    //默认先隐藏
			share_ImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the root view's size as strings. ShowView and showShareDialog read
				// xml_width to pick between the narrow and wide share layouts.
				AppPreferences.getInstance().putString("xml_width", findViewById(R.id.main).getWidth() + "");
				AppPreferences.getInstance().putString("xml_Height", findViewById(R.id.main).getHeight() + "");
				ShowView();
				// ShowView runs first so that share_erweimas and viewLayout exist when
				// SharePrizeTask draws the QR code and captures the image.
				new SharePrizeTask().execute();
				showProgressDialog(R.string.loading);
				}
				
			});

	       		 // Tapping the popup background closes it.
	       		 popup_relate_parent.setOnClickListener(new View.OnClickListener() {

	       			 @Override
	       			 public void onClick(View v) {
	       				 popupWindow.dismiss();
	       			 	}
	       		 });

	       		 if(!is_finish){
	       			prizeImageView.setBackgroundResource(R.drawable.yyy_ward05);
	       			 }else if (!TextUtils.isEmpty(code) && code.equals("0003")) {
	       					showToast(Message);
	    			 	}else {
		       			 shake_linear.setVisibility(View.GONE);
		       			 if(!TextUtils.isEmpty(finished_count)){
		       				int temp = 0;
					        	// For example, total_count "3" and finished_count "1" gives 3 - 1
					        	// = 2 chances shown.
					        	temp =Integer.valueOf(total_count)-Integer.valueOf(finished_count);
					        	shaketoast.setText("您还有"+temp+"次摇一摇的机会");
					      		}

		       		if(shaketype != null){
		    		if(shaketype.equals("-1")){
		    			// RewardType "-1" ends shaking for this screen through is_finish.
		    			is_finish = false;
		    			prizeImageView.setBackgroundResource(R.drawable.yyy_ward05);
		    			}else if(shaketype.equals("0")){
		    			prizeImageView.setBackgroundResource(R.drawable.yyy_ward04);
		    			}else if(shaketype.equals("1")){
		    			prizeImageView.setBackgroundResource(R.drawable.yyy_ward03);
		    			shaketxt.setText(shakestr);
		    			}else if(shaketype.equals("2")){	//现金红包
		    			// Only RewardType "2" makes the share button visible, so sharing is
		    			// reached only for that type.
		    			share_ImageButton.setVisibility(View.VISIBLE);
		    			prizeImageView.setBackgroundResource(R.drawable.yyy_ward02);
		    			shaketxt.setText("¥"+shakestr);
		    			}else if(shaketype.equals("3")){
		    			prizeImageView.setBackgroundResource(R.drawable.yyy_ward01);
		    			shaketxt.setText(shakestr);
		    			}else{
		    			shaketxt.setText("网络延迟了，请稍后……");
		    			}	
		    		}else{	//shaketype == null ,err
		    			 shaketxt.setText("网络延迟了，请稍后……");
		    		 }
	    		 }

	       	// Shaking is re-enabled only after the popup is shown. If an exception stops the
	       	// method earlier, the flag stays "false".
	       	popupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	       	AppPreferences.getInstance().putString("repeat_shake", "true");	//弹框后可以摇
	   	}
    /**
     * Registering here and unregistering in onPause keeps the sensor listener active only while
     * the screen is in the foreground.
     */
    @Override     public void onResume() {       mResumed = true;       if(mShakeListener != null){       	mShakeListener.register();       } super.onResume(); 	}
    @Override     public void onPause() {       mResumed = false;       if(mShakeListener != null){       	mShakeListener.unregister();       } super.onPause(); 	}
    
    private void ShowView() {
			// Falls back to "720" when no width was stored. For example, 720 selects
			// activity_imageshare with imgblack, and 1080 selects activity_imageshare_top with
			// imgtrans.
			int XML_WIDTH = Integer.valueOf(AppPreferences.getInstance().getPreferences().getString("xml_width", "720"));
			if(XML_WIDTH < 1080){
				viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare, null);
				ImageView imgblack = (ImageView) viewLayout.findViewById(R.id.imgblack);
				imgblack.setVisibility(View.VISIBLE);
			}else{
				viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare_top, null);
				ImageView imgtrans = (ImageView) viewLayout.findViewById(R.id.imgtrans);
				imgtrans.setVisibility(View.VISIBLE);
			}
			
			// The current screen capture becomes the background image of the share layout.
			Bitmap activity_bitmap = AppUtils.captureActivityScreen(MyShakeActivity.this);
			share_erweimas = (ImageView) viewLayout.findViewById(R.id.share_erweima);
			ImageView share_layout = (ImageView) viewLayout.findViewById(R.id.share_layout);
			share_layout.setImageBitmap(activity_bitmap);

			ImageView share_img = (ImageView) viewLayout.findViewById(R.id.share_img);
			ImageView share_btn = (ImageView) viewLayout.findViewById(R.id.share_btn);
			TextView share_txt = (TextView) viewLayout.findViewById(R.id.share_txt);
			TextView share_desc = (TextView) viewLayout.findViewById(R.id.share_desc);
			ImageView share_sw = (ImageView) viewLayout.findViewById(R.id.share_sw);
			
			// Prize text and image are filled only for RewardType "2", matching the only case in
			// which the share button is shown.
			if(shaketype != null){
				if(shaketype.equals("2")){	//红包
				share_sw.setVisibility(View.GONE);
				share_txt.setVisibility(View.VISIBLE);
				share_btn.setVisibility(View.VISIBLE);
				share_txt.setText("¥"+shakestr);
		    	share_img.setBackgroundResource(R.drawable.yyy_ward02);
				}
			 }
		
		ShowView2();
	 	}
    
    /**
     * Always inflates the bottom part, whose QR view is filled later. Its image is used only in
     * the wide, 1080-or-more branch of showShareDialog.
     */
    private void ShowView2() {
		viewLayout2 = getLayoutInflater().inflate(R.layout.activity_imageshare_bottom, null);
		share_erweima = (ImageView) viewLayout2.findViewById(R.id.share_erweima);
   }
    
    //分享抽奖
	public class SharePrizeTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Returns null when offline or when the request throws, and the null later becomes a
		 * dataerr toast.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchSharePrize(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);
		}

		protected String fetchSharePrize(Object... arg0) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject json = new JSONObject();
					// Requests the share prize URL for this seller, with type fixed at "2".
					json.put("addressAction", "get_share_prize");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("type", "2");
					result = SoapClient.requestSoap(json.toString(), ApiConstants.mainAddressMethod,ApiConstants.addressServiceUrl);
				} else{ 
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		protected void handleResponse(String response) {
			try {
				showShareQrCode(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Data arrives as a JSON string nested inside the response, so it is parsed a second time.
		 */
		private void showShareQrCode(String response) {
			hideProgressDialog();
			if (response != null) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject dataJson = new JSONObject(jsonObj.getString("Data"));

					// Every "#" in the URL becomes "&" before it is encoded as a QR code and
					// shared.
					String url = dataJson.getString("url").replace("#", "&");
					
					// Both QR views get the same URL: one in the top or narrow layout, one in the
					// bottom layout.
					AppUtils.showQrCode(url, share_erweima);
					AppUtils.showQrCode(url, share_erweimas);
					
					showShareDialog(dataJson, url);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}
		
		/**
		 * Picks the share image by stored width. Below 1080 it captures viewLayout alone.
		 * Otherwise it stacks viewLayout over 500 px of viewLayout2 and fits the result to
		 * 1080x2000.
		 */
		private void showShareDialog(JSONObject dataJson, String url) {
			hideProgressDialog();
			if (Integer.valueOf(AppPreferences.getInstance().getPreferences().getString("xml_width", "720")) < 1080) {
				bitmap = AppUtils.captureViewAsBitmap(viewLayout);
			}else{
		    	Bitmap start = AppUtils.captureViewAsBitmap(viewLayout);
		    	Bitmap end = AppUtils.captureViewWithHeight(viewLayout2, 500);
		    	Bitmap newbit = AppUtils.mergeBitmapsVertically(MyShakeActivity.this.getApplicationContext(), start, end);    	
		    	// extractThumbnail scales and center-crops the merged image to exactly 1080x2000.
		    	bitmap = ThumbnailUtils.extractThumbnail(newbit, 1080, 2000);
			}
				
			// When the Weixin app is installed, the image is shared together with the response's
			// logo and title. Otherwise a dialog offers to save the same bitmap to the gallery.
			if(MaisidiApplication.getInstance().api.isWXAppInstalled()){
				try {
					
					new WeixinImageShare(MyShakeActivity.this, dataJson.getString("logo"),MaisidiApplication.getInstance().api,
							url, dataJson.getString("title"), "1", 1, bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyShakeActivity.this).setMessage(R.string.lottery_share_weixin);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Saves the bitmap built above for the share.
						AppUtils.saveImageToGallery(MyShakeActivity.this, bitmap);		
						ToastUtil.showToast("保存成功");
						}
					});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.create().show();
				}
			}
		}
	
	 	public class WealthDetailTask extends AsyncTask<Object, Object, Object> {
	
		/**
		 * params[0] is the Bountyid passed at both call sites.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return fetchWealthDetail((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);
		}
		
		protected String fetchWealthDetail(String... params) {
			String result = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONObject json = new JSONObject();
					json.put("ActivityAction", "get_wealth_detail_task");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("wealthTask_id", params[0]);
					result = SoapClient.requestSoap(json.toString(), ApiConstants.activityMainMethod,ApiConstants.activityServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
			return result;
		}

		protected void handleResponse(String response) {
			try {
				parseWealthDetail(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Hides the progress dialog from onCreate. Only Code "0000" is used, and its first Data
		 * entry supplies the page loaded into the WebView.
		 */
		private void parseWealthDetail(String response) {
			hideProgressDialog();
			try {
				if (response != null) {
					JSONObject json_obj = new JSONObject(response);
					if (json_obj.getString("Code").equals("0000")) {
						JSONArray jsonarr = new JSONArray(json_obj.getString("Data"));
						JSONObject coupon = jsonarr.getJSONObject(0);
						String linkurl = coupon.getString("linkurl");
						shake_finish = coupon.getString("imgurl");
						AppUtils.loadUrlInWebView(shakewebview, linkurl);
					}
				} else {
	
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	
		/**
		 * Has no connectivity check of its own; it runs only from onShake after that check passes.
		 */
		public class RockTask extends AsyncTask<Object, Object, Object> {
			
			@Override protected Object doInBackground(Object... params) {
				return postRockTask((String[]) params); }
			@Override protected void onPostExecute(Object result) {
				handleResponse((String) result); }
			
			protected String postRockTask(String... params) {
				String result = null;
				try {
					JSONObject json = new JSONObject();
					// Records a shake for this seller with the fixed t_type "5555". The response
					// carries the reward and the shake counts.
					json.put("ActivityAction", "set_seller_rocktask");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("t_type", "5555");
					result = SoapClient.requestSoap(json.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
				
				} catch (Exception e) {
					e.printStackTrace();
				}		
				return result;
			}

			protected void handleResponse(String response) {
				try {
					parseRockTaskResult(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * Resets the reward fields first so stale values are never reused. code and Message
			 * are set from any parsable response, and ShakeRank's "0003" branch reads them.
			 */
			private void parseRockTaskResult(String response){
				shaketype = null;
				shake_imgurl = null;
				shakestr = null;
				try {
					if (response != null) {
						JSONObject json_obj = new JSONObject(response);
						code = json_obj.getString("Code");
						Message = json_obj.getString("Message");
						if (code.equals("0000")) {
							JSONObject jsonarr = new JSONObject(json_obj.getString("Data"));
							shaketype = jsonarr.getString("RewardType");
							shake_imgurl = jsonarr.getString("imgurl");
							shakestr = jsonarr.getString("msg");
							finished_count = jsonarr.getString("finish_count");
							total_count = jsonarr.getString("total_count");
							// Stores whether this task allows exactly three shakes. Nothing in
							// this class reads sub_shake.
							if(total_count.equals("3")){
								AppPreferences.getInstance().putString("sub_shake", "true");
							}else{
								AppPreferences.getInstance().putString("sub_shake", "false");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
}
