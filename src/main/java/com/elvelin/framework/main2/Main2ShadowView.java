/*
 * Draws a gray rectangle with a same-color blurred shadow behind the layout's children. The
 * rectangle is inset 30 px on every side so that the 30 px blur fits within the view's bounds.
 */
package com.elvelin.framework.main2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selberix.b2bapp.R;

public class Main2ShadowView extends LinearLayout
{

    Paint paint=new Paint();

    public Main2ShadowView(Context context)
    {
        super(context);
        init(context);
    }

    public Main2ShadowView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public Main2ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        // Shadow layers on shapes need software rendering on many API levels, so this view opts
        // out of hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        // LinearLayout skips onDraw by default; without this, no rectangle would be drawn.
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context,R.color.gray_custom));
        paint.setShadowLayer(30,0,0,ContextCompat.getColor(context,R.color.gray_custom));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // onDraw runs before the children are dispatched, so the rectangle sits behind them; the
        // inset matches the shadow radius.
        canvas.drawRect(30,30,getWidth()-30,getHeight()-30,paint);
    }
}
