/*
 * Keeps a draggable 80 dp square button floating above other windows. onCreate adds the window at
 * the bottom-right corner, raised 56 dp from the bottom edge. Each start command looks up the
 * button, gives it the logo background and attaches a touch listener. That listener moves the
 * window by the finger's raw screen deltas and passes every event on to a GestureDetector.
 * onDestroy removes the window from the WindowManager.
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
import com.selberix.b2bapp.R;

public class ConponFloatingService extends SuperService{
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
	/**
	 * Raw coordinates of the current move event.
	 */
	private int mTouchCurrentX;
	private int mTouchCurrentY;
	/**
	 * View-relative coordinates at finger down, compared with those at finger up.
	 */
	private int mStartX;
	private int mStartY;
	/**
	 * View-relative coordinates at finger up.
	 */
	private int mStopX;
	private int mStopY;
	/**
	 * Reset on each ACTION_DOWN and set on ACTION_UP when the finger ended elsewhere in the view.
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
		// The layout is set in initWindow, so this removes the window added there.
		if (mlayout != null) {
			mWindowManager.removeView(mlayout);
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
		// Anchors the bottom-right corner. Example: a 1080 x 1920 px screen at density 3 gives 240
		// px sides, so x = 840 and y = 1920 - 240 - 168 = 1512.
		wmParams.x = ses[0] - wmParams.width;
		wmParams.y = ses[1] - wmParams.height - (int)(56 * density);
		// 实例化悬浮窗口布局容器
		inflater = LayoutInflater.from(getApplication());
		mlayout = (LinearLayout) inflater.inflate(R.layout.floating_layout, null);
		mWindowManager.addView(mlayout, wmParams);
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

		mfloatingIv.setBackgroundResource(R.drawable.logo);

		mGestureDetector = new GestureDetector(this, new ConponTapListener());
		mfloatingIv.setOnTouchListener(new ConponDragListener());

	}

	class ConponTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
	}

	private class ConponDragListener implements View.OnTouchListener {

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
				// A difference of even one pixel on either axis counts as a move.
				if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
					isMove = true;
				}
				break;

			}
			// The listener's result is the detector's, which depends on how the detector handles
			// this event.
			return mGestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
