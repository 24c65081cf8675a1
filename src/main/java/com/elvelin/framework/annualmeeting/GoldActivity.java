/*
 * Runs a timed coin-grabbing event screen. It loads the player's per-period limits from the annual
 * meeting service and checks the current time against the event window using the Date header of a
 * web server response. When the rob button is enabled and tapped, it opens a full-screen popup of
 * falling coins; each tapped coin plays a sound, flies to a target view and lowers left_num by
 * one. A repeating timer of valid_time seconds checks at each period end whether valid_num taps
 * were reached and, if so, sends one rob request whose reward is shown as a toast with a sound. A
 * second timer, lasting until endTime, closes the popup and shows a dialog that ends the activity;
 * isRobbing is the shared flag that keeps the period chain and the reward display alive.
 */
package com.elvelin.framework.annualmeeting;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.entity.ShakeEntity;
import com.elvelin.framework.annualmeeting.response.LogResponse;
import com.elvelin.framework.annualmeeting.response.ShakeResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.ExtendFrameLayout;
import com.elvelin.framework.privatemonery.entity.GoldImage;
import com.elvelin.framework.privatemonery.entity.ValuePair;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.RandomUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.io.IOException;

import okhttp3.Headers;

public class GoldActivity extends SuperActivity implements View.OnClickListener {
	private SimpleDraweeView img;
	private ImageButton annualmeeting_gold_rob;
	
	/**
	 * Event window bounds in epoch milliseconds, taken from the intent; both default to 0, and an
	 * endTime of 0 makes every server time count as past the end.
	 */
	private long beginTime;
	private long endTime;
	private String bImg;
	/**
	 * Defaults to 0 when the intent lacks it; sent with every service request.
	 */
	private int meeting_id;
	UserEntity userEntity;
	private int valid_time; // 抢红包的时间
	private int valid_num; // 每个周期摇的次数
	/**
	 * Reset to valid_num when the log loads and at every period end; each finished coin flight
	 * lowers it by one, and a value of zero or below at a period end triggers one rob request.
	 */
	private int left_num; // 每个周期剩余次数
	
	private boolean isRequst = false; // 是否正在请求
	/**
	 * True from the start of the period chain in shakeRank until the popup is closed by the back
	 * key, the close button or back(); read at each period end and when a rob response arrives.
	 */
	private boolean isRobbing = false; // 是否正在抢中
	private View popupView;
	private PopupWindow popupWindow;
	
	private double total_result; // 最后摇奖获的总金额
	/**
	 * Receives the Long milliseconds left until endTime and opens the grabbing popup; the default
	 * constructor binds it to the looper of the thread creating the activity, so the popup is
	 * built there whatever thread the header callback used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long millisLeft = (Long) msg.obj;
			try {
				shakeRank(millisLeft);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private ExtendFrameLayout goldLayout;
	private int width;
	/**
	 * Set in init from the position of a view inside the popup, not from the full screen height.
	 */
	private int height; // 金币下落高度
	/**
	 * Subtracted in init from screen coordinates so positions are measured below the top of the
	 * visible frame.
	 */
	private int titleBarHeight; // 窗口可见区域顶部位置
	/**
	 * Left edge for each coin's random start x.
	 */
	private static final int minX = 0;
	private static final int minY = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("all")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualmeeting_gold);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText("抢红包");

		img = (SimpleDraweeView) findViewById(R.id.img);
		annualmeeting_gold_rob = (ImageButton) findViewById(R.id.annualmeeting_gold_rob);
		 
		userEntity = UserSessionHelper.getUser();
		// The tag works as a three-state gate: null until the log request succeeds, so taps are
		// ignored; false when the log says the player already robbed; true lets a tap run the full
		// time check, which opens the popup only inside the event window.
		annualmeeting_gold_rob.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() == null) {
							return;
						}
						if ((Boolean) v.getTag()) {
							getAliyuncsServerTime(false);
						} else {
							return;
						}
					}
				});
		 
		// Missing extras read as 0 or null.
		meeting_id = getIntent().getIntExtra("meeting_id", 0);
		beginTime = getIntent().getLongExtra("beginTime", 0);
		endTime = getIntent().getLongExtra("endTime", 0);
		bImg = getIntent().getStringExtra("bImg");
		ImageLoader2.loadImage(img, bImg);
			
		// Sounds are loaded before any coin can exist, because the tap and reward handlers use
		// sndPool and soundPoolMap without null checks.
		loadSound();
		// This first check only toasts when the event has not begun or has ended; it never opens
		// the popup.
		getAliyuncsServerTime(true); // 获取服务器时间
		// Must follow the userEntity assignment above, since the request reads the seller id from
		// it.
		get_rob_annualmeeting_log(); // 获取抢红包的情况
		
	}

	/**
	 * Key 0 holds the coin-tap sound and key 1 the reward sound, and the pool plays at most two
	 * streams at once. If opening an asset throws, the remaining keys are not stored and
	 * SparseIntArray.get returns 0 for them.
	 */
	private void loadSound() {
		soundPoolMap = new SparseIntArray();
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		try {
			soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/gold_click.mp3"), 1));
			soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/gold_result.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the service for this player's period settings and whether they already robbed; success
	 * requires Code "0000", otherwise the server Message or a generic error is toasted and the
	 * button keeps a null tag.
	 */
	private void get_rob_annualmeeting_log() {
		showProgressDialog();
		JsonObject json = new JsonObject();
		json.addProperty("AnnualMeetingAction", "get_rob_annualmeeting_log");
		json.addProperty("seller_id", userEntity.getSeller_id());
		json.addProperty("meeting_id", meeting_id);
		AsyncHttpUtils.postXml(json.toString(),
				ApiConstants.annualMeetingMainMethod,
				ApiConstants.annualMeetingServiceUrl,
				new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int statusCode, String rawData,
							Throwable error) {
						try {
							hideProgressDialog();
							LogResponse response = GsonUtils.fromJson3(
									rawData, LogResponse.class);
							
							if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
								if (response != null && !TextUtils.isEmpty(response.Message)) {
									showToast(response.Message);
								} else {
									showToast(R.string.requesterror);
								}
								return;
							}
							valid_time = response.Data.valid_time;
							valid_num = response.Data.valid_num;
							// Each session starts with a full set of taps for the first period.
							left_num = valid_num;
							// A nonzero isRob means the player already robbed, so the button shows
							// the disabled art and a false tag.
							if (response.Data.isRob != 0) {
								if (!TextUtils.isEmpty(response.Data.msg))
									showToast(response.Data.msg);
								annualmeeting_gold_rob.setVisibility(View.VISIBLE);
								annualmeeting_gold_rob.setImageResource(R.drawable.annualmeeting_hb_btn1);
								annualmeeting_gold_rob.setTag(false);
							} else {
								annualmeeting_gold_rob.setVisibility(View.VISIBLE);
								annualmeeting_gold_rob.setImageResource(R.drawable.annualmeeting_hb_btn);
								annualmeeting_gold_rob.setTag(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 检查当前时间是否可以摇奖
	 */
	private void getAliyuncsServerTime(final boolean justCheck) {
		// Only response headers are fetched; the server's Date header serves as the current time,
		// so the device clock plays no part in the window check. With justCheck true it stops
		// after the checks; otherwise it hands the remaining time to handler.
		showProgressDialog(R.string.loading);
		AsyncHttpUtils
				.getHeaders(
						ApiConstants.getWebUrl() + "/text/time.txt",
						new AsyncHttpUtils.OnHeaderListener() {
							@Override
							public void onHeader(Headers headers) {
								hideProgressDialog();
								String date = headers.get("Date");
								if (TextUtils.isEmpty(date)) {
									showToast(R.string.annualmeeting_meeting_server_time_error);
									return;
								}
								// The GMT zone name is swapped for the numeric offset +0000 so the
								// Z pattern can parse it.
								long millis = DateUtils
										.parseTime(
												"EEE, d MMM yyyy HH:mm:ss Z",
												date.replaceAll("GMT", "+0000"));
								// A non-positive result is treated as an unparseable header.
								if (millis <= 0) {
									showToast(R.string.annualmeeting_meeting_server_time_format_error);
									return;
								}
								try {
									date = DateUtils.formatDate(
											"yyyy-MM-dd HH:mm:ss", millis);
									Logger.info(tag, "Server Time: " + date);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Times equal to beginTime or endTime pass both checks.
								if (millis < beginTime) {
									showToast(R.string.annualmeeting_meeting_not_begin);
									return;
								}
								if (millis > endTime) {
									showToast(R.string.annualmeeting_meeting_is_end);
									return;
								}
								if (justCheck) {
									return;
								}
								// For example, a server time 90000 ms before endTime posts 90000,
								// which becomes the length of the end-of-event timer.
								long millisLeft = (endTime - millis);
								handler.obtainMessage(0, millisLeft)
										.sendToTarget();
							}
						});
	}

	/**
	 * 模拟用户一直摇的动画
	 * @param millisLeft 距离活动结束的毫秒数
	 */
	private void shakeRank(final long millisLeft) {
		// Each call inflates a new popup and replaces popupView and popupWindow, which the coin
		// handlers, getParam and back() read.
		total_result = 0;
		popupView = getLayoutInflater().inflate(
				R.layout.activity_privtepopupgold, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Focusable in touch mode so the view receives key events; the back key clears isRobbing
		// to stop the period chain and returns false so the key is not consumed.
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isRobbing = false;
					popupWindow.dismiss();
				}

				return false;
			}
		});
		
		popupView.findViewById(R.id.annualmeeting_gold_close).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.annualmeeting_gold_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isRobbing = false;
						popupWindow.dismiss();
					}
				});
		goldLayout = (ExtendFrameLayout) popupView
				.findViewById(R.id.gold_layout);
		// Deferred until the popup content is laid out, because getParam and init read screen
		// positions of views inside it.
		goldLayout.post(new Runnable() {

			@Override
			public void run() {
				getParam(goldLayout);
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_gold_parent), Gravity.CENTER, 0, 0);
		
		// Runs for millisLeft and calls back() at endTime even if the popup was closed earlier, in
		// which case back() only clears isRobbing.
		new CountDownTimer(millisLeft, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				back();
			}
		}.start();
		// Must be set before the chain starts, since each period end returns early while it is
		// false.
		isRobbing = true;
		startRobAnnualMeetingTask();
	}
	
	/**
	 * The closing dialog appears only when the popup is still open at the end of the event.
	 */
	private void back() {
		isRobbing = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			showAlertDialog(R.string.annualmeeting_meeting_continue_gold);
		}
	}
	
	private void showAlertDialog(int message) {
		// The dialog cannot be dismissed without confirming, and confirming finishes the activity.
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(message)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GoldActivity.this.finish();
				}})
			.show();
	}

	private CountDownTimer robTimer; // 当前周期的计时器

	private void startRobAnnualMeetingTask() {
		// Cancelling the previous timer first keeps a single period chain running if shakeRank
		// runs again.
		if (robTimer != null) {
			robTimer.cancel();
		}
		// One period lasts valid_time seconds, e.g. 5 gives 5000 ms. The timer re-arms itself at
		// the end of every period, and the chain stops when isRobbing is false at a period end or
		// when a new chain starts.
		robTimer = new CountDownTimer((valid_time * 1000), 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (!isRobbing) {
					return;
				}
				// For example, with valid_num 3, three finished coin flights bring left_num to 0
				// and one request is sent; two flights leave 1 and no request is made.
				if (left_num <= 0) {
					Logger.warn(tag, "is request rob api");
					isRequst = true;
					rob_annualmeeting();
				} else {
					Logger.warn(tag, "not request rob api");
				}
				// The count refills whether or not a request was sent, so unused taps never carry
				// over.
				left_num = valid_num;
				startRobAnnualMeetingTask();
			}
		}.start();
	}

	private void rob_annualmeeting() {
		// Sends rob_type as the string "1"; any response code other than "0000" is dropped without
		// a message.
		showProgressDialog();
		JsonObject json = new JsonObject();
		json.addProperty("AnnualMeetingAction", "rob_annualmeeting");
		json.addProperty("seller_id", userEntity.getSeller_id());
		json.addProperty("meeting_id", meeting_id);
		json.addProperty("rob_type", "1"); 
		AsyncHttpUtils.postXml(json.toString(),
				ApiConstants.annualMeetingMainMethod,
				ApiConstants.annualMeetingServiceUrl,
				new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int statusCode, String rawData,
							Throwable error) {
						try {
							isRequst = false;
							hideProgressDialog();
							ShakeResponse response = GsonUtils.fromJson3(
									rawData, ShakeResponse.class);
							if (response == null
									|| TextUtils.isEmpty(response.Code)
									|| !response.Code.equals("0000"))
								return;
							
							// Checked after the response, so a reward arriving after the popup
							// closed is not announced.
							if (!isRobbing) {
								return;
							}
							
							ShakeEntity shake = response.Data;
							// A nonzero RewardType is shown with the server message and the key-1
							// sound.
							if (shake.RewardType != 0 ) {
								ToastUtil.showAnnualMeetingToast(shake.msg);
								sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1.2f); 
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private SoundPool sndPool;
	private SparseIntArray soundPoolMap;
	
	/**
	 * 播放摇奖获得隐形金的金额
	 * @param totalresult 获得的总金额
	 */
	private void shakeMonery(double totalresult) {
		
		// Builds a separate result popup and replaces popupView and popupWindow. A positive total
		// shows the amount with two decimals after a yuan sign; zero or less shows the
		// empty-result art and text.
		popupView = getLayoutInflater().inflate(
				R.layout.activity_annualmeeting_gold_result, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		RelativeLayout parent = (RelativeLayout) popupView.findViewById(R.id.annualmeeting_gold_result_parent);
		TextView tip = (TextView) popupView.findViewById(R.id.annualmeeting_gold_result_tip);
		TextView txt= (TextView) popupView.findViewById(R.id.annualmeeting_gold_result_txt);
		ImageView close = (ImageView) popupView.findViewById(R.id.annualmeeting_gold_result_close);
		close.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		}); 
		if (totalresult > 0) {
			parent.setBackgroundResource(R.drawable.privatemonery_monery);
			tip.setText(R.string.annualmeeting_meeting_rob_total_result);
			txt.setText("¥" + AppUtils.formatDecimal(totalresult + "", 2));
		} else {
			parent.setBackgroundResource(R.drawable.privatemonery_relutno);
			tip.setText(R.string.annualmeeting_meeting_rob_total_result_null);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_gold_parent), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Takes the top of the visible display frame as titleBarHeight, then starts eight falling coin
	 * slots.
	 */
	private void getParam(ExtendFrameLayout goldLayout) {
		Rect rect = new Rect();
		Window window = getWindow();
		goldLayout.getWindowVisibleDisplayFrame(rect);
		titleBarHeight = rect.top;
		window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		init(goldLayout, 8);
	}

	/**
	 * Coins begin their fall 100 px above their set position, so the fall length is height -
	 * fromY.
	 */
	private int fromY = -100;

	private void init(ExtendFrameLayout goldLayout, final int size) {
		// The caches are created once and kept, so a later popup reuses the same slot ids.
		if (imageCache == null)
			imageCache = new SparseArray<GoldImage>();

		if (animateCache == null)
			animateCache = new SparseArray<TranslateAnimation>();

		if (map == null)
			map = new SparseArray<ValuePair>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels - titleBarHeight;
		int[] local = new int[2];
		popupView.findViewById(R.id.privatemonery_qd).getLocationOnScreen(local);
		// The fall ends 85 px above the target view; for example, the view at screen y 1500 with
		// titleBarHeight 60 gives height 1355.
		height = local[1]- titleBarHeight - 85 ;
		for (int i = 0; i < size; ++i) {
			initGold(goldLayout, i);
		}
	}

	/**
	 * Creates coin slot i with a random x, a delay drawn by RandomUtil between 0 and 1000 ms and a
	 * duration between 1000 and 3000 ms, then starts its fall. The fall's end calls this again
	 * with the same index, so each slot keeps producing a fresh coin whose entries replace the old
	 * ones under the same id.
	 */
	private void initGold(ExtendFrameLayout goldLayout, int i) {
		int randomX = RandomUtil.randomInt(minX, width);
		long normalDelay = RandomUtil.randomInt(0, 1000);
		long normalDuration = RandomUtil.randomInt(1000, 3000);
		GoldImage goldImage = getGold(i, randomX, fromY, normalDelay,
				normalDuration);
		int index = goldImage.getId();
		goldLayout.addView(goldImage);
		imageCache.put(index, goldImage);
		TranslateAnimation animate = animate(index, goldImage, normalDelay,
				normalDuration);
		animateCache.put(index, animate);
	}

	/**
	 * 初始化金币图片
	 */
	@SuppressWarnings("deprecation")
	private GoldImage getGold(int index, int x, int y, long delay,
			long duration) {
		GoldImage goldImage = new GoldImage(getApplicationContext(),
				R.drawable.privatemonery_gold);
		// The view id equals the slot index, which is how the tap handler finds the coin's pair,
		// animation and view.
		goldImage.setId(index);
		goldImage.setOnClickListener(onClickListener);
		goldImage.setLocation(index, x, y);
		// firstLong is the wall-clock time the fall begins, now plus the delay, and secondLong its
		// duration; the tap handler uses both to estimate how far the coin has fallen.
		long systemCurrentTimeMillis = System.currentTimeMillis();
		ValuePair pair = new ValuePair();
		pair.firstInt = x;
		pair.secondInt = y;
		pair.firstLong = systemCurrentTimeMillis + delay;
		pair.secondLong = duration;
		map.put(index, pair);
		return goldImage;
	}

	private SparseArray<TranslateAnimation> animateCache = null;

	/**
	 * 金币动画
	 */
	private TranslateAnimation animate(final int index,
			final GoldImage goldImage, long startOffset, long duration) {
		// Moves only vertically by height - fromY; with height 1355 that is 1455 px. The linear
		// interpolator keeps position proportional to elapsed time, which the tap handler relies
		// on.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0
						+ (height - fromY));
		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		animation.setInterpolator(this, android.R.anim.linear_interpolator);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Coins show only while their fall is running.
				imageCache.get(index).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageCache.get(index).setVisibility(View.INVISIBLE);
				// goldLayout here is the field set in shakeRank, since this method has no layout
				// parameter.
				initGold(goldLayout, index);
			}
		});
		goldImage.startAnimation(animation);
		return animation;
	}

	private SparseArray<GoldImage> imageCache = null;
	private SparseArray<ValuePair> map = null;
	/**
	 * 触摸金币动画监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
			final int id = v.getId();
			ValuePair valuePair = map.get(id);
			TranslateAnimation animation2 = animateCache.get(id);
			// clearAnimation stops the fall so the flight animation can take over from the
			// estimated spot.
			if (animation2 != null) {
				v.clearAnimation();
			}
			int[] local = new int[2];
			popupView.findViewById(R.id.bg_for).getLocationOnScreen(local);
			int width = v.getWidth();
			long currentTimeMillis = System.currentTimeMillis();
			long firstLong = valuePair.firstLong;
			int toY;
			// 按已下落的时间比例估算金币当前的纵向位置
			toY = (int) ((float) (height - fromY) * (currentTimeMillis - firstLong) / valuePair.secondLong)
					- fromY - 100;
			// Horizontal shift that centres the coin: screen width 1080, start x 200 and view
			// width 80 give 540 - 200 - 40 = 300.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
					GoldActivity.this.width / 2 - valuePair.firstInt - width / 2,
					Animation.ABSOLUTE, toY
							- 0, Animation.ABSOLUTE, 0 + local[1]);
			translateAnimation.setDuration(250);
			translateAnimation.setInterpolator(GoldActivity.this,
					android.R.anim.accelerate_interpolator);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					imageCache.get(id).setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageCache.get(id).setVisibility(View.INVISIBLE);
					// A tap counts only when its flight ends, so one whose flight crosses a period
					// end is counted in the next period after the refill.
					left_num--;
				}
			});
			v.startAnimation(translateAnimation);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
