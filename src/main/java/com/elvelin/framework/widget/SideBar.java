/*
 * Draws a vertical strip of index letters spread evenly over the view's height and maps a touch's
 * y position to one of them. While a finger is down or moving, each change of letter is reported
 * to the listener and shown in the optional hint TextView. Lifting or cancelling clears the
 * highlight and hides the hint. choose holds the highlighted index that dispatchTouchEvent sets
 * and onDraw reads.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母索引条：按住或滑动时回调所触字母，并在提示 TextView 中显示该字母。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * By default there are 27 entries, A to Z followed by "#". getA_Z hands out this same list.
     */
    private final List<String> letters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 索引字母列表，可直接修改后 invalidate。
     */
    public List<String> getA_Z() {
        return letters;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = letters.size();
        if (size == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540 px view with 27 letters gives 20 px rows, and any remainder
        // stays empty at the bottom.
        int singleHeight = height / size;
        for (int i = 0; i < size; i++) {
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            String letter = letters.get(i);
            float xPos = width / 2f - paint.measureText(letter) / 2f;
            // The baseline of letter i is the bottom edge of row i, at singleHeight * (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Example: y 150 on a 540 px view with 27 letters gives 150 / 540 * 27 = 7.5, truncated to
        // 7, which is the letter H.
        final int c = (int) (y / getHeight() * letters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel end the gesture wherever they happen.
                choose = -1;
                invalidate();
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Moves that stay on the same letter, or that fall above or below the strip, fire
                // nothing.
                if (oldChoose != c && c >= 0 && c < letters.size()) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters.get(c));
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
