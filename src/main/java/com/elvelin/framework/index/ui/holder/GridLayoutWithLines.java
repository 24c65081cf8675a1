/*
 * Draws thin divider lines between the rows and columns of a GridLayout, spacing them evenly
 * across the view rather than following the actual cell bounds.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

public class GridLayoutWithLines extends GridLayout {

    Paint linePaint  = new Paint();

    public GridLayoutWithLines(Context context) {
        super(context);
        init();
    }

    public GridLayoutWithLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridLayoutWithLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // ViewGroups skip onDraw by default, so the lines only appear once this flag is cleared.
        setWillNotDraw(false);
        linePaint.setColor(0xfff0f0f0);
        // A zero stroke width draws hairlines one pixel wide at any canvas scale.
        linePaint.setStrokeWidth(0);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for(int i = 1,rc = getRowCount(); i < rc; ++ i){
            // Integer division rounds the spacing down. A height of 301 with 3 rows gives lines at
            // 100 and 200, and none on the outer edges.
            float y = getHeight() / rc * i;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        }

        for(int j = 1, cc = getColumnCount(); j < cc; ++ j){
            float x = getWidth() / cc * j;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
