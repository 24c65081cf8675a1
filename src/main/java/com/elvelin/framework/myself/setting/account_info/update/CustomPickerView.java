/*
 * Draws a vertical wheel of KeyValue items with the entry at mCurrentSelected centered, largest
 * and most opaque, and the others stacked above and below, shrinking and fading along a parabola
 * of their distance. Dragging changes mMoveLen. Each time it passes half an item spacing, the list
 * is rotated by one step while the index stays fixed, so the wheel wraps around endlessly. On
 * release a Timer ticks every 10 ms and posts to updateHandler, which eases mMoveLen back to zero
 * and then reports the centered item.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.util.AppUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomPickerView extends View {
    public static final String TAG = "PickerView";
    /**
     * The item spacing is MARGIN_ALPHA times mMinTextSize. SPEED is how many pixels mMoveLen moves
     * toward zero on each 10 ms tick.
     */
    public static final float MARGIN_ALPHA = 2.8f;
    public static final float SPEED = 2f;

    private List<KeyValue> mDataList;
    private int mCurrentSelected;
    private Paint mPaint;
    private Timer timer;
    private MoveTask mTask;

    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;

    private int mViewHeight;
    private int mViewWidth;
    /**
     * Skews off-center items sideways: 1 pushes them right, -1 pushes them left, and the shift
     * grows with the square of their distance.
     */
    int offsetLeftRight = 0;

    private float mLastDownY;
    private float mMoveLen = 0;

    private onSelectListener mSelectListener;

    private boolean isInit = false;

    private float mMaxTextSize;
    private float mMinTextSize;

    public interface onSelectListener {
        void onSelect(KeyValue keyValue);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void performSelect() {
        if (mSelectListener != null)
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
    }

    public KeyValue getSelected() {
        return mDataList.get(mCurrentSelected);
    }

    public void setData(List<KeyValue> data) {
        mDataList = data;
        // Starts at the middle entry; for example, 101 items select index 50.
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    public void setSelected(int index) {
        mCurrentSelected = index;
    }

    /**
     * Rotates the list while mCurrentSelected stays fixed. After one head-to-tail move, the entry
     * that was one below the center becomes the centered one.
     */
    public void moveHeadToTail() {
        KeyValue head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    public void moveTailToHead() {
        KeyValue tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();

        mMaxTextSize = AppUtils.dpToPx(getContext(), 20);
        mMinTextSize = AppUtils.dpToPx(getContext(), 15);

        // Drawing waits for this flag because the text sizes and view dimensions are zero until
        // the first measure.
        isInit = true;
        invalidate();
    }

    public CustomPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        timer = new Timer();
        mDataList = new LinkedList<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorText);
    }

    /**
     * Field initializers run before the constructor body, so init() already sees this color. It
     * has no alpha byte, but each draw sets alpha before drawing the text.
     */
    private int mColorText = 0x333333;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit)
            drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // Example: with mMaxTextSize 60 px and mMinTextSize 45 px the curve reaches zero at 120
        // px. An offset of 60 px gives scale 0.75, so the size is about 56 px and the alpha 221.
        float scale = parabola(mMaxTextSize * 2, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));

        float x = (float) (mViewWidth / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected).getValue().toString(), x, baseline, mPaint);

        // Only entries that exist at lower and higher indexes are drawn. When the center has no
        // neighbors on one side, that side stays empty, so callers keep at least two entries on
        // each side.
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    private void drawOtherText(Canvas canvas, int i, int factor) {
        // With a spacing of 126 px and mMoveLen 20, the entry just above sits 106 px from the
        // center and the one just below sits 146 px away.
        float d = MARGIN_ALPHA * mMinTextSize * i + factor * mMoveLen;
        float scale = parabola(mMaxTextSize * 2, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float y = (float) (mViewHeight / 2.0 + factor * d);

        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        float x = (float) (mViewWidth / 2.0);
        if (offsetLeftRight != 0) {
            // With an offset of 1, the shift is a sixteenth of the width for i = 1 and a full
            // quarter for i = 2.
            x = x + offsetLeftRight * (mViewWidth / 4F) * (i * i * 0.25F);
        }
        canvas.drawText(mDataList.get(mCurrentSelected + factor * i).getValue().toString(), x, baseline, mPaint);
    }

    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;

            case MotionEvent.ACTION_UP:
                doUp(event);
                break;
        }
        return true;
    }

    private void doDown(MotionEvent event) {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    private void doMove(MotionEvent event) {
        // 单次移动距离限制在半个间距以内
        float delta = event.getY() - mLastDownY;
        // Clamping each step to half a spacing allows at most one rotation per move event, which
        // the single if/else below relies on.
        float halfMargin = MARGIN_ALPHA * mMinTextSize / 2;
        if (delta > halfMargin) {
            delta = halfMargin;
        } else if (delta < -halfMargin) {
            delta = -halfMargin;
        }
        mMoveLen += delta;

        if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            // 往下滑超过离开距离
            moveTailToHead();
            // Subtracting a full spacing keeps the text under the finger. For example, +70 with a
            // spacing of 126 becomes -56, now measured from the new center entry.
            mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
        } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 往上滑超过离开距离
            moveHeadToTail();
            mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
        }

        mLastDownY = event.getY();
        invalidate();
    }

    private void doUp(MotionEvent event) {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new MoveTask(updateHandler);
        // TimerTask.run runs on the timer's thread, so it only posts a message; updateHandler
        // changes mMoveLen and redraws on the thread whose looper it was created with.
        timer.schedule(mTask, 0, 10);
    }

    class MoveTask extends TimerTask {
        Handler handler;

        public MoveTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // From an offset of 30, each tick subtracts 2 until the offset reaches 2. The next
            // tick sets it to 0, and the one after that stops the task and calls performSelect,
            // about 16 ticks or 160 ms in all.
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                if (mTask != null) {
                    mTask.cancel();
                    mTask = null;
                    performSelect();
                }
            } else
                // 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上滚或下滚
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
            invalidate();
        }

    };

}
