/*
 * Plain View that works out a 5 dp pixel size when it is built; its onDraw only defers to View, so
 * it draws nothing of its own beyond the standard background.
 */
package com.elvelin.framework.main2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elvelin.framework.util.AppUtils;

public class ShadowView extends View
{
    int pxOf5dp;
    Paint paint;

    public ShadowView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context)
    {
        // Converted from the display density, once per instance.
        pxOf5dp = AppUtils.dpToPx(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
