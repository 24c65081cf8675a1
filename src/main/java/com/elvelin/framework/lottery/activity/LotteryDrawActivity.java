/*
 * Drives a prize-wheel screen. At startup it sends three background requests through SoapClient:
 * one for the wheel setup (prize grid, slot count, points, remaining chances, wheel and needle
 * images) and two that fill the personal and shop draw-record lists. A tap on the needle either
 * shows a result popup at once, when an earlier result has cleared is_cishu or is_score, or sends
 * a draw request whose answer is stored in shared fields such as lottery_status, lottery_type and
 * amsg. A winning answer with a valid slot spins the wheel with a decelerating rotation whose end
 * listener calls ShakeRank, which reads those same fields to build the popup and then refreshes
 * both record lists. The popup's share button builds the share layouts in ShowView and ShowView2,
 * then ShareQrTask fetches a link, draws it as QR codes into those layouts and captures them into
 * one bitmap for sharing or saving.
 */
package com.elvelin.framework.lottery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.lottery.adapter.LotteryGuidViewAdapter;
import com.elvelin.framework.lottery.adapter.LotteryListViewAdapter;
import com.elvelin.framework.lottery.adapter.LotteryListViewsAdapter;
import com.elvelin.framework.lottery.response.LotteryDrawEntityResponse;
import com.elvelin.framework.lottery.response.LotteryDrawListEntityResponse;
import com.elvelin.framework.lottery.share.WeixinImageShare;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.VolleyImageUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖界面
 */
public class LotteryDrawActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Shows the remaining-chances text, rewritten by the init response and by every successful
	 * draw response.
	 */
	private TextView mjishu;
	private TextView shaketxt;
	private TextView lottery_syscore_txt;
	private TextView lottery_toasttxt;
	private TextView mLottery_rule;
	/**
	 * The wheel image; it spins and receives the turnplate image from the init response.
	 */
	private ImageView mLottery_pan;
	/**
	 * The needle starts a draw and is disabled while one is pending, so it also works as a lock
	 * against double requests.
	 */
	private ImageView mLottery_zheng;
	private ListView mLottery_list;

	/**
	 * 剩余抽奖次数
	 */
	private String residue;
	private GridView mLottery_Gridview;
	/**
	 * Read by ShakeRank and ShowView as "1", "2" or "3"; set from the draw response, or set
	 * directly to "2" or "3" by onClick when a flag is already cleared.
	 */
	private String lottery_status; // 抽奖后的返回状态
	private LotteryGuidViewAdapter guidViewAdapter; // 宫格adapter

	private LotteryListViewAdapter listViewAdapter; // 我的抽奖记录适配器
	private LotteryListViewsAdapter listViewsAdapter; // 店铺抽奖记录适配器

	// 不可用时候状态
	private LinearLayout linear_nomarl_left0;
	private LinearLayout linear_nomarl_right0;

	// 可用状态
	private LinearLayout linear_press_left1;
	private LinearLayout linear_press_right1;

	boolean isStart = true;
	private ListView lottery_lists;
	private String lottery_type;
	private String lottery_value;
	private String lottery_name;
	/**
	 * Starts at "0" so the points line has a value to show if a draw fails before the init
	 * response sets it.
	 */
	private String lottery_integral = "0";
	/**
	 * Taken from the draw response's gid; applyDrawResult uses it as an index into the slot
	 * angles, while ShakeRank and ShowView match it against the mapValue keys, which are prize
	 * ids.
	 */
	private int amsg;
	private LinearLayout mLottery_toast;
	private View viewLayout;
	private PopupWindow popupWindow;
	/**
	 * Degrees in a full turn; it is an int, so getAngles divides it with integer division.
	 */
	private static final int CIRCLE = 360;
	/**
	 * Total rotation in degrees of the last decelerating spin, computed in toDeceleration.
	 */
	private float inStartPosition;
	/**
	 * share_erweima lives in the bottom layout from ShowView2 and share_erweimas in the top layout
	 * from ShowView; ShareQrTask draws the same link into both.
	 */
	private ImageView share_erweima;
	private ImageView share_erweimas;
	/**
	 * The final share image, kept in a field so the save dialog's click listener can still reach
	 * it after shareOrSaveImage returns.
	 */
	private Bitmap bitmap;
	/**
	 * Cleared by ShakeRank on status "2" (is_cishu) or "3" (is_score); once false, needle taps
	 * skip the network and replay that popup.
	 */
	private boolean is_cishu = true;
	private boolean is_score = true;
	UserEntity userEntity;
	/**
	 * Maps prize id to prize image URL, built from the init response; it stays null until that
	 * response arrives with prizes, and ShakeRank and ShowView iterate it for type "1" results.
	 */
	private SparseArray<String> mapValue;
	private View viewLayout2;
	private int shareType = 1;
	/**
	 * Number of wheel slots from the init "size" field; it is 0 until init succeeds, and with 0
	 * every draw falls through to the popup without a spin.
	 */
	private int panNum;
	private Thread toastTimerThread;

	// 转盘停止后显示抽奖结果
	private Animation.AnimationListener rotateEndListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				ShakeRank();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lotterydraw_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams mActionBarParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, mActionBarParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.lottery_title);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		// The share entry is wired to ShareQrTask but starts hidden.
		this.findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.findshare);
		// userEntity supplies the seller id sent with every request, so it must be set before
		// initView starts the tasks.
		userEntity = UserSessionHelper.getUser();
		initView();
		initEvent();
	}

	/**
	 * 事件
	 */
	private void initEvent() {
		mLottery_rule.setOnClickListener(this);
		mLottery_zheng.setOnClickListener(this);
		linear_press_left1.setOnClickListener(this);
		linear_press_right1.setOnClickListener(this);
	}

	private void initView() {
		mLottery_Gridview = (GridView) this.findViewById(R.id.lottery_Gridview);
		guidViewAdapter = new LotteryGuidViewAdapter(userEntity, this);
		mLottery_Gridview.setAdapter(guidViewAdapter);
		mLottery_rule = (TextView) this.findViewById(R.id.lottery_rule);// 规则
		mLottery_list = (ListView) this.findViewById(R.id.lottery_list);// 我的抽奖纪录
		listViewAdapter = new LotteryListViewAdapter(userEntity, this);
		mLottery_list.setAdapter(listViewAdapter);
		mjishu = (TextView) findViewById(R.id.jishu);
		lottery_syscore_txt = (TextView) findViewById(R.id.lottery_syscore_txt);
		lottery_toasttxt = (TextView) findViewById(R.id.lottery_toasttxt);
		mLottery_toast = (LinearLayout) findViewById(R.id.lottery_toast);
		mLottery_pan = (ImageView) findViewById(R.id.lottery_pan);
		mLottery_zheng = (ImageView) findViewById(R.id.lottery_zheng);
		// The loop runs until the activity is destroyed. The first message hides the hint banner and
		// shows the points line, and later messages repeat the same change.
		toastTimerThread = new Thread(new ToastTimerRunnable());
		toastTimerThread.start();
		// The three tasks start before the shop record list below is bound; this works because
		// onPostExecute runs on the main thread, which cannot handle it until onCreate has
		// returned.
		new DrawInitTask().execute(new String[0]);
		new ShopDrawLogTask().execute(new String[0]);
		new DrawLogTask().execute(new String[0]);
		// One loading dialog serves all three startup tasks; each task's parse step calls
		// hideProgressDialog.
		this.showProgressDialog(R.string.loading);
		linear_nomarl_right0 = (LinearLayout) this.findViewById(R.id.linear_right0);
		linear_press_right1 = (LinearLayout) this.findViewById(R.id.linear_right1);
		linear_nomarl_left0 = (LinearLayout) this.findViewById(R.id.linear_left0);
		linear_press_left1 = (LinearLayout) this.findViewById(R.id.linear_left1);
		lottery_lists = (ListView) this.findViewById(R.id.lottery_lists);// 店铺抽奖记录
		listViewsAdapter = new LotteryListViewsAdapter(userEntity, this);
		lottery_lists.setAdapter(listViewsAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.option_text:
			new ShareQrTask().execute();
			this.showProgressDialog(R.string.loading);
			break;
		case R.id.lottery_rule:// 规则
			Intent intents = new Intent(getApplicationContext(), LotteryRuleActivity.class);
			startActivity(intents);
			break;
		case R.id.lottery_zheng:// 指针
			// The lottery view's size is saved so that ShowView and shareOrSaveImage can later
			// pick the narrow or wide share layout; before the first needle tap they fall back to
			// a width of 720.
			AppPreferences.getInstance().putString("xml_width", findViewById(R.id.lottery).getWidth() + "");
			AppPreferences.getInstance().putString("xml_Height", findViewById(R.id.lottery).getHeight() + "");
			// Closes any popup still open from the previous draw before a new one begins.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			// Blocks repeat taps while a draw is pending; ShakeRank and the failure paths of
			// DrawTask enable the needle again.
			mLottery_zheng.setEnabled(false);
			// After a status "2" or "3" result, the matching flag stays false for the life of the
			// activity, so later taps show that popup again without asking the server.
			if (!is_cishu) {
				lottery_status = "2";
				try {
					ShakeRank();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			if (!is_score) {
				lottery_status = "3";
				try {
					ShakeRank();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			new DrawTask().execute(new String[0]);
			this.showProgressDialog(R.string.loading);
			break;
		// The two pairs of layouts act as a toggle: tapping the active left view shows its normal
		// form and makes the right view active, and the right case below mirrors it.
		case R.id.linear_left1:// 单击左返回
			linear_nomarl_left0.setVisibility(View.VISIBLE);
			linear_press_left1.setVisibility(View.GONE);
			linear_nomarl_right0.setVisibility(View.GONE);
			linear_press_right1.setVisibility(View.VISIBLE);
			break;
		case R.id.linear_right1:// 单击右返回
			linear_nomarl_left0.setVisibility(View.GONE);
			linear_press_left1.setVisibility(View.VISIBLE);
			linear_nomarl_right0.setVisibility(View.VISIBLE);
			linear_press_right1.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 得到宫格角度
	 * 
	 * @param panCount 宫格数
	 * @return 每个宫格的角度
	 */
	private float[] getAngles(int panCount) {
		// panCount must be positive, since 0 throws ArithmeticException in the division below;
		// applyDrawResult calls this only when 0 <= amsg < panNum, which implies panNum >= 1.
		float[] angles = new float[panCount];
		// Each slot's angle is its index times the slot size, e.g. 8 slots give per 45 and angles
		// 0, 45, ..., 315, while 7 slots give 51 rather than 51.43, so those angles run from 0 to
		// 306.
		float per = CIRCLE / panCount;

		for (int i = panCount - 1; i >= 0; i--) {
			angles[i] = per * i;
		}

		return angles;
	}

	@Override
	public void onDestroy() {
		// Interrupting ends the timer loop at its current or next sleep, and clearing the handler
		// queue drops any message already waiting.
		toastTimerThread.interrupt();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 转盘旋转动画
	 */
	// 匀速转盘
	private void accelerToUniform() {
		// Loads the tip animation, replaces its interpolator with a linear one and plays it on the
		// wheel image.
		Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.tip);
		anim.setInterpolator(new LinearInterpolator());
		isStart = false;
		if (anim != null) {
			mLottery_pan.startAnimation(anim);
		}
	}

	/**
	 * @param stopAngle
	 *            减速转盘转到角度
	 */
	private void toDeceleration(float stopAngle) {
		// Adds 4 extra full turns to the distance that brings the slot under the needle, minus 15
		// degrees; e.g. stopAngle 90 gives 360 - 90 + 1440 - 15 = 1695 degrees.
		inStartPosition = CIRCLE - stopAngle + CIRCLE * 4 - 15;
		RotateAnimation rotate = new RotateAnimation(0f, inStartPosition, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(5000);
		// fillAfter keeps the wheel at its final angle after the 5 second spin; because the
		// rotation is built from 0f, each new spin starts from the unrotated position.
		rotate.setFillAfter(true);
		rotate.setInterpolator(AnimationUtils.loadInterpolator(LotteryDrawActivity.this, android.R.anim.decelerate_interpolator));
		rotate.setAnimationListener(rotateEndListener);
		mLottery_pan.startAnimation(rotate);
	}

	/**
	 * 显示抽奖结果弹窗
	 */
	private void ShakeRank() {
		// Enables the needle first, so every path that reaches the popup ends the pending-draw
		// lock.
		mLottery_zheng.setEnabled(true);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.popup_shake, null);
		// The popup fills the screen and takes focus; tapping its root layout dismisses it.
		popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		shaketxt = (TextView) parent.findViewById(R.id.shaketxt);
		shaketxt.setTextSize(35);
		TextView shakeno = (TextView) parent.findViewById(R.id.shakeno);
		ImageView popu_image = (ImageView) parent.findViewById(R.id.popu_ImageView); // 图片
		ImageView lottery_ImageView = (ImageView) parent.findViewById(R.id.lottery_ImageView); // 图片
		lottery_ImageView.setVisibility(View.VISIBLE);
		LinearLayout shake_linear = (LinearLayout) parent.findViewById(R.id.shake_linear);
		RelativeLayout popup_relate_parent = (RelativeLayout) parent.findViewById(R.id.popup_relate_parent);
		shake_linear.setVisibility(View.GONE);
		ImageButton img_btn = (ImageButton) parent.findViewById(R.id.share_id);
		// The share button starts hidden and is shown only for a winning result of type "2" or
		// "1".
		img_btn.setVisibility(View.GONE);
		img_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowView();
				// ShowView must run before ShareQrTask, because it inflates both share layouts and
				// sets the QR image views that parseShareData draws into.
				new ShareQrTask().execute();
				showProgressDialog(R.string.loading);
			}
		});
		popup_relate_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Reads the fields set by applyDrawResult, or only lottery_status when onClick set it to
		// "2" or "3"; lottery_status must be non-null here.
		if (lottery_status.equals("1")) {
			if (lottery_type.equals("2")) {
				shaketxt.setText("¥" + lottery_value);
				popu_image.setBackgroundResource(R.drawable.hb);
				img_btn.setVisibility(View.VISIBLE);
			} else if (lottery_type.equals("3")) {
				shaketxt.setText(lottery_value);
				popu_image.setBackgroundResource(R.drawable.hljf);
			} else if (lottery_type.equals("4")) {
				shaketxt.setText("¥" + lottery_value);
				popu_image.setBackgroundResource(R.drawable.yhq);
			} else if (lottery_type.equals("0")) { // 谢谢参与
				popu_image.setBackgroundResource(R.drawable.xxcy);
			} else if (lottery_type.equals("1")) {
				img_btn.setVisibility(View.VISIBLE);
				// Finds the prize whose id equals amsg; if none matches, the prize image and badge
				// stay unset.
				for (int i = 0; i < mapValue.size(); i++) {
					int key = mapValue.keyAt(i);
					if (key == amsg) {
						VolleyImageUtils.loadImage(LotteryDrawActivity.this, mapValue.get(key), lottery_ImageView);
						popu_image.setBackgroundResource(R.drawable.jp);
					}
				}
			}
		} else if (lottery_status.equals("2")) {
			// These flags are what onClick checks, so later needle taps skip the draw request.
			is_cishu = false;
			popu_image.setBackgroundResource(R.drawable.csyw);
		} else if (lottery_status.equals("3")) {
			is_score = false;
			popu_image.setBackgroundResource(R.drawable.jfbg);
		}
		// Both record lists are refreshed after every result, win or not.
		new ShopDrawLogTask().execute(new String[0]);
		new DrawLogTask().execute(new String[0]);
		popupWindow.showAtLocation((View) findViewById(R.id.lottery), Gravity.CENTER, 0, 0);

	}

	private void ShowView() {
		// The width saved by the needle tap picks the layout: below 1080 a single layout,
		// otherwise a top layout that shareOrSaveImage later joins with the bottom one from
		// ShowView2.
		int xml_width = Integer.valueOf(AppPreferences.getInstance().getPreferences().getString("xml_width", "720"));
		if (xml_width < 1080) {
			viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare, null);
			ImageView imgyenblack = (ImageView) viewLayout.findViewById(R.id.imgblack);
			imgyenblack.setVisibility(View.VISIBLE);
		} else {
			viewLayout = getLayoutInflater().inflate(R.layout.activity_imageshare_top, null);
			ImageView imgtrans = (ImageView) viewLayout.findViewById(R.id.imgtrans);
			imgtrans.setVisibility(View.VISIBLE);
		}
		// 截取当前屏幕
		Bitmap bm = AppUtils.captureActivityScreen(this);
		// The screen capture becomes the background image of the share card.
		ImageView imgbg = (ImageView) viewLayout.findViewById(R.id.share_layout);
		imgbg.setImageBitmap(bm);

		ImageView share_img = (ImageView) viewLayout.findViewById(R.id.share_img);
		ImageView share_btn = (ImageView) viewLayout.findViewById(R.id.share_btn);
		TextView share_txt = (TextView) viewLayout.findViewById(R.id.share_txt);
		share_erweimas = (ImageView) viewLayout.findViewById(R.id.share_erweima);
		ImageView share_sw = (ImageView) viewLayout.findViewById(R.id.share_sw);
		TextView share_desc = (TextView) viewLayout.findViewById(R.id.share_desc);
		// Only winning results of type "2" and "1" fill the share card, the same cases in which
		// ShakeRank shows the share button.
		if (lottery_status.equals("1")) { // 中奖
			if (lottery_type.equals("2")) { // 红包
				share_sw.setVisibility(View.GONE);
				share_txt.setVisibility(View.VISIBLE);
				share_btn.setVisibility(View.VISIBLE);
				share_txt.setText("¥" + lottery_value);
				share_img.setBackgroundResource(R.drawable.hb);
			} else if (lottery_type.equals("1")) {
				share_sw.setVisibility(View.VISIBLE);
				share_txt.setVisibility(View.GONE);
				share_btn.setVisibility(View.VISIBLE);
				for (int i = 0; i < mapValue.size(); i++) {
					int key = mapValue.keyAt(i);
					if (key == amsg) {
						VolleyImageUtils.loadImage(LotteryDrawActivity.this, mapValue.get(key), share_sw);
						share_img.setBackgroundResource(R.drawable.jp);
					}
				}
			}
		}

		// The bottom layout is inflated in both cases, so share_erweima is set before ShareQrTask
		// draws into it, even though the narrow case does not capture it.
		ShowView2();

	}

	/**
	 * 底部二维码布局
	 */
	private void ShowView2() {
		// Inflated without a parent; shareOrSaveImage captures it at a fixed height of 500.
		viewLayout2 = getLayoutInflater().inflate(R.layout.activity_imageshare_bottom, null);
		share_erweima = (ImageView) viewLayout2.findViewById(R.id.share_erweima);
	}

	// 每15秒通知隐藏提示并显示剩余积分
	class ToastTimerRunnable implements Runnable {
		@Override
		public void run() {
			// The loop sleeps first, so the first message arrives 15 seconds after the thread
			// starts.
			while (true) {
				try {
					Thread.sleep(15 * 1000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may change views; what 1 is the only message the timer sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mLottery_toast.setVisibility(View.GONE);
				lottery_syscore_txt.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Loads the wheel setup; its result feeds the prize grid and the fields panNum, mapValue and
	 * lottery_integral that the draw flow reads.
	 */
	public class DrawInitTask extends AsyncTask {
		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDrawInit((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleDrawInitResponse((String) result);
		}

		/**
		 * Sends action getdrawinit with the seller id; if building the JSON fails, result stays
		 * null.
		 */
		protected String requestDrawInit(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("LuckyDrawAction", "getdrawinit");
				object.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(object.toString(), ApiConstants.luckyDrawMainMethod,
						ApiConstants.luckyDrawServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleDrawInitResponse(String result) {
			try {
				parseDrawInit(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseDrawInit(String result) {
			LotteryDrawActivity.this.hideProgressDialog();
			// The typed parse fills the prize grid, and the raw parse below reads the counts and
			// images separately, so one can succeed without the other.
			LotteryDrawEntityResponse getdrawinitRep = GsonUtils.fromJson3(result, LotteryDrawEntityResponse.class);
			if (getdrawinitRep != null && !TextUtils.isEmpty(getdrawinitRep.Code) && getdrawinitRep.Code.equals("0000")) {
				if (getdrawinitRep.Data != null) {
					if (getdrawinitRep.Data.prize != null) {
						mapValue = new SparseArray<String>();
						if (mapValue.size() != 0) {
							mapValue.clear();
						}
						for (int i = 0; i < getdrawinitRep.Data.prize.size(); i++) {
							mapValue.put(getdrawinitRep.Data.prize.get(i).id, getdrawinitRep.Data.prize.get(i).img);
						}
						// Appends rather than replaces; DrawInitTask is started only from
						// initView.
						guidViewAdapter.getList().addAll(getdrawinitRep.Data.prize);
						guidViewAdapter.notifyDataSetChanged();
						LotteryDrawActivity.this.findViewById(R.id.scrollView1).scrollTo(0, 0);
					}
				}
			} else {
				showToast(R.string.data_error);
			}
			// A missing key throws JSONException and skips the rest of this block, e.g. a missing
			// "size" leaves panNum at 0 so draws never spin.
			try {
				JSONObject object = new JSONObject(result);
				JSONObject dataobj = new JSONObject(object.getString("Data"));
				JSONObject imgobj = new JSONObject(dataobj.getString("img"));
				mjishu.setText("还有" + dataobj.getString("residue") + "次机会");
				panNum = Integer.valueOf(dataobj.getString("size"));
				lottery_integral = dataobj.getString("integral");
				lottery_syscore_txt.setText("剩余" + lottery_integral + "积分");
				lottery_toasttxt.setText(dataobj.getString("msg"));
				VolleyImageUtils.loadImage(LotteryDrawActivity.this, imgobj.getString("turnplate"), mLottery_pan);
				VolleyImageUtils.loadImage(LotteryDrawActivity.this, imgobj.getString("needle"), mLottery_zheng);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one draw; started only from the needle tap while both flags are still true.
	 */
	public class DrawTask extends AsyncTask {
		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDraw((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleDrawResponse((String) result);
		}

		protected String requestDraw(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("LuckyDrawAction", "getdrawresult");
				object.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(object.toString(), ApiConstants.luckyDrawMainMethod,
						ApiConstants.luckyDrawServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleDrawResponse(String result) {
			applyDrawResult(result);
		}

		/**
		 * Every path hides the loading dialog; the null and non-"0000" paths also enable the
		 * needle again, since no popup follows to do it.
		 */
		private void applyDrawResult(String result) {
			LotteryDrawActivity.this.hideProgressDialog();

			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("Code").equals("0000")) {
						JSONObject dataobj = new JSONObject(object.getString("Data"));
						lottery_status = dataobj.getString("status"); // 返回状态
						amsg = Integer.valueOf(dataobj.getString("gid")); // 位置
						residue = dataobj.getString("residue");
						lottery_type = dataobj.getString("type");
						lottery_value = dataobj.getString("value");
						lottery_name = dataobj.getString("name");
						lottery_integral = dataobj.getString("integral");
						lottery_syscore_txt.setText("剩余" + lottery_integral + "积分");
						mjishu.setText("还有" + residue + "次机会");
						// Only status "1" with a gid below the slot count from init spins the
						// wheel. Otherwise the result popup is shown without a spin.
						if (lottery_status.equals("1") && amsg >= 0 && amsg < panNum) {
							// e.g. panNum 8 and gid 2: angles[2] is 90, so the wheel turns 1695
							// degrees before ShakeRank runs.
							int panCount = panNum;
							float[] angles = getAngles(panCount);
							float stopAngle = angles[amsg];
							toDeceleration(stopAngle);
						} else {
							try {
								ShakeRank();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Shows the last known lottery_integral, because this response carried no
						// new value.
						mLottery_zheng.setEnabled(true);
						lottery_syscore_txt.setText("剩余" + lottery_integral + "积分");
						showToast(object.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mLottery_zheng.setEnabled(true);
				showToast(R.string.data_error);
			}
		}
	}

	/**
	 * 抽奖记录
	 *
	 */
	public class DrawLogTask extends AsyncTask {
		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDrawLog((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleDrawLogResponse((String) result);
		}

		protected String requestDrawLog(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("LuckyDrawAction", "getdrawlog");
				object.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(object.toString(), ApiConstants.luckyDrawMainMethod,
						ApiConstants.luckyDrawServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleDrawLogResponse(String result) {
			try {
				parseDrawLogList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseDrawLogList(String result) {
			LotteryDrawActivity.this.hideProgressDialog();
			LotteryDrawListEntityResponse myjlogRep = GsonUtils.fromJson3(result, LotteryDrawListEntityResponse.class);

			// On success the list is replaced; on failure it is left as it was, but notify and
			// scroll still run.
			if (myjlogRep != null && !TextUtils.isEmpty(myjlogRep.Code) && myjlogRep.Code.equals("0000")) {
				if (listViewAdapter.getList().size() != 0) {
					listViewAdapter.getList().clear();
				}
				if (myjlogRep.Data != null) {
					if (myjlogRep.Data != null) {
						listViewAdapter.getList().addAll(myjlogRep.Data);
					}
				}
			} else {
				showToast(R.string.data_error);
			}
			listViewAdapter.notifyDataSetChanged();
			// Scrolls the page back to the top after each refresh.
			LotteryDrawActivity.this.findViewById(R.id.scrollView1).scrollTo(0, 0);
		}
	}

	/**
	 * 店铺记录
	 *
	 */
	public class ShopDrawLogTask extends AsyncTask {
		private String result = null;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestShopDrawLog((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleShopDrawLogResponse((String) result);
		}

		protected String requestShopDrawLog(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("LuckyDrawAction", "getsdrawlog");
				object.put("seller_id", userEntity.getSeller_id());
				result = SoapClient.requestSoap(object.toString(), ApiConstants.luckyDrawMainMethod,
						ApiConstants.luckyDrawServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleShopDrawLogResponse(String result) {
			try {
				parseShopDrawLogList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseShopDrawLogList(String result) {
			LotteryDrawActivity.this.hideProgressDialog();
			LotteryDrawListEntityResponse myjlogRep = GsonUtils.fromJson3(result, LotteryDrawListEntityResponse.class);

			if (myjlogRep != null && !TextUtils.isEmpty(myjlogRep.Code) && myjlogRep.Code.equals("0000")) {
				if (listViewsAdapter.getList().size() != 0) {
					listViewsAdapter.getList().clear();
				}
				if (myjlogRep.Data != null) {
					if (myjlogRep.Data != null) {
						listViewsAdapter.getList().addAll(myjlogRep.Data);
					}
				}
			} else {
				showToast(R.string.data_error);
			}
			listViewsAdapter.notifyDataSetChanged();
			LotteryDrawActivity.this.findViewById(R.id.scrollView1).scrollTo(0, 0);
		}
	}

	/**
	 * Fetches the share link and turns the prepared layouts into one image; it needs ShowView to
	 * have run so that viewLayout, viewLayout2 and both QR views exist.
	 */
	public class ShareQrTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return requestSharePrize(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleShareResponse((String) result);
		}

		protected String requestSharePrize(Object... params) {
			String result = null;
			try {
				// With no network no request is sent and result stays null, which parseShareData
				// reports as a data error.
				if (AppUtils.isNetworkConnected()) {
					JSONObject object = new JSONObject();
					object.put("addressAction", "get_share_prize");
					object.put("seller_id", userEntity.getSeller_id());
					object.put("type", "2");
					result = SoapClient.requestSoap(object.toString(), ApiConstants.mainAddressMethod,
							ApiConstants.addressServiceUrl);
				} else {
					ToastUtil.showToastRes(R.string.networkerr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleShareResponse(String result) {
			try {
				parseShareData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseShareData(String result) {
			LotteryDrawActivity.this.hideProgressDialog();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject object = new JSONObject(obj.getString("Data"));
					// Every "#" in the returned link is replaced with "&" before it is drawn as a
					// QR code.
					String url = object.getString("url").replace("#", "&");
					AppUtils.showQrCode(url, share_erweima);
					AppUtils.showQrCode(url, share_erweimas);
					// The QR codes are drawn into the layouts before capture, so they appear in
					// the shared image.
					shareOrSaveImage(object, url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}

		private void shareOrSaveImage(final JSONObject object, final String url) {
			LotteryDrawActivity.this.hideProgressDialog();
			int xml_width = Integer.valueOf(AppPreferences.getInstance().getPreferences().getString("xml_width", "720"));
			// Uses the same width rule as ShowView, so the captured views match the layout it
			// chose.
			if (xml_width < 1080) {
				bitmap = AppUtils.captureViewAsBitmap(viewLayout);
			} else { // 宽屏时上下两部分拼接
				Bitmap bitmap1 = AppUtils.captureViewAsBitmap(viewLayout);
				// Wide screens stack the top layout over the bottom layout captured at height 500,
				// then ThumbnailUtils scales and center-crops the result to 1080 by 2000.
				Bitmap bitmap2 = AppUtils.captureViewWithHeight(viewLayout2, 500);
				Bitmap mearcebmp = AppUtils.mergeBitmapsVertically(getApplicationContext(), bitmap1, bitmap2);
				bitmap = ThumbnailUtils.extractThumbnail(mearcebmp, 1080, 2000);
			}
			// If api reports its app installed, WeixinImageShare receives the logo, link, title
			// and bitmap; otherwise a dialog offers to save the bitmap to the gallery instead.
			if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
				try {
					new WeixinImageShare(LotteryDrawActivity.this, object.getString("logo"),
							MaisidiApplication.getInstance().api, url, object.getString("title"),
							"1", 1, bitmap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				new AlertDialog.Builder(LotteryDrawActivity.this).setMessage(R.string.lottery_share_weixin)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Saves the bitmap field set above; the cancel button only closes
								// the dialog.
								AppUtils.saveImageToGallery(LotteryDrawActivity.this, bitmap);
								ToastUtil.showToast("保存成功");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
			}
		}
	}
}
