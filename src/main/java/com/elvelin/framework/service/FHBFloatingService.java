/*
 * Keeps a draggable 80 dp square button with the hbj image floating above other windows, anchored
 * bottom-right and raised 56 dp from the bottom edge. Dragging moves the window by the finger's
 * raw screen deltas. A confirmed single tap that was not a drag sends the ACTION_FHB_CLICK
 * broadcast. The "annualmeeting_enter" user preference is set to true once the window is added and
 * back to false when onDestroy removes it. The window is built in onCreate; every start command
 * sets up the image and touch handling again.
 */
package com.elvelin.framework.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserPreferences;
import com.selberix.b2bapp.R;

/**
 * 会员大会 抢红包 漂浮广告服务类
 */
public class FHBFloatingService extends SuperService {
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	LinearLayout mlayout;
	ImageView mfloatingIv;
	LayoutInflater inflater;
	GestureDetector mGestureDetector;
	/**
	 * Raw screen coordinates of the previous touch event, rebased after every move so each move
	 * applies only the new delta.
	 */
	private int mTouchStartX;
	private int mTouchStartY;
	private int mTouchCurrentX;
	private int mTouchCurrentY;
	/**
	 * View-relative coordinates at finger down and up, compared to tell a drag from a tap.
	 */
	private int mStartX;
	private int mStartY;
	private int mStopX;
	private int mStopY;
	/**
	 * Read by the tap listener; reset on ACTION_DOWN and set on ACTION_UP.
	 */
	private boolean isMove;

	@Override
	public void onCreate() {
		super.onCreate();
		initWindow();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start against the window created in onCreate, replacing the detector and
		// listener each time.
		initFloating();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag returns to false only when the window existed.
		if (mlayout != null) {
			mWindowManager.removeView(mlayout);
			UserPreferences.getInstance().putBoolean("annualmeeting_enter", false);
		}
	}

	/**
	 * 初始化windowManager
	 */
	private void initWindow() {
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		// getParams builds a new object with wrap-content size; the gravity and size below
		// overwrite that.
		wmParams = getParams(wmParams);

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		int[] ses = AppUtils.getScreenSize();
		float density = AppUtils.getScreenDensity();
		wmParams.width = (int) (80 * density);
		wmParams.height = (int) (80 * density);
		// Example: on a 1080 x 1920 px screen at density 3 the sides are 240 px, so x = 840 and y
		// = 1920 - 240 - 168 = 1512.
		wmParams.x = ses[0] - wmParams.width;
		wmParams.y = ses[1] - wmParams.height - (int) (56 * density);
		// 实例化悬浮窗口布局容器
		inflater = LayoutInflater.from(getApplication());
		mlayout = (LinearLayout) inflater.inflate(R.layout.floating_layout, null);
		mWindowManager.addView(mlayout, wmParams);

		// Written only after addView has succeeded.
		UserPreferences.getInstance().putBoolean("annualmeeting_enter", true);
	}

	public WindowManager.LayoutParams getParams(WindowManager.LayoutParams wmParams2) {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = 1;
		// NOT_FOCUSABLE with NOT_TOUCH_MODAL lets keys and touches outside the button reach the
		// windows beneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return wmParams;
	}

	private void initFloating() {
		// The layout's view must be an ImageButton for this cast.
		mfloatingIv = (ImageButton) mlayout.findViewById(R.id.floating_imageView);

		mfloatingIv.setBackgroundResource(R.drawable.hbj);

		mGestureDetector = new GestureDetector(this, new FhbTapListener());
		mfloatingIv.setOnTouchListener(new FhbDragListener());

	}

	class FhbTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap arrives after the finger has lifted, so isMove holds the
			// value from that ACTION_UP. Example: down at (40, 40) and up at (40, 41) sets isMove,
			// and no broadcast is sent.
			if (!isMove) {
				FHBFloatingService.this.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FHB_CLICK"));
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	private class FhbDragListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				mTouchStartX = (int) event.getRawX();
				mTouchStartY = (int) event.getRawY();
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				mTouchCurrentX = (int) event.getRawX();
				mTouchCurrentY = (int) event.getRawY();
				// Example: a down at raw (500, 900) followed by a move to (510, 880) shifts the
				// window by +10, -20, and the start becomes (510, 880).
				wmParams.x += mTouchCurrentX - mTouchStartX;
				wmParams.y += mTouchCurrentY - mTouchStartY;
				mWindowManager.updateViewLayout(mlayout, wmParams);

				mTouchStartX = mTouchCurrentX;
				mTouchStartY = mTouchCurrentY;
				break;

			case MotionEvent.ACTION_UP:
				mStopX = (int) event.getX();
				mStopY = (int) event.getY();
				// A difference of even one pixel on either axis counts as a drag and suppresses
				// the tap broadcast.
				if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
					isMove = true;
				}
				break;

			}
			// Every event also reaches the detector; without the ACTION_DOWN it cannot confirm a
			// later tap.
			return mGestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
