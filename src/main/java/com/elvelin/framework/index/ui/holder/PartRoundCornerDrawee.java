/*
 * Draws a Fresco drawee with each corner rounded by its own radius. setRadius stores the four
 * radii. onDraw builds one path holding the small region outside each rounded corner and clips it
 * away before the image is drawn, so only corners with a positive radius are cut. path and rectF
 * are reused across draws rather than allocated each frame.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class PartRoundCornerDrawee extends SimpleDraweeView {
    /**
     * Radii are in pixels and default to 0, which leaves that corner square.
     */
    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    Path path = new Path();
    RectF rectF = new RectF();

    public PartRoundCornerDrawee(Context context) {
        super(context);
    }

    public PartRoundCornerDrawee(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public PartRoundCornerDrawee(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * Does not call invalidate, so new radii take effect on the next redraw.
     */
    public void setRadius(float topLeftRadius,float topRightRadius,float bottomLeftRadius,float bottomRightRadius){
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so that it follows the current size and radii.
        path.reset();
        if(topLeftRadius > 0) {
            // Each corner region is enclosed by a quarter arc and a line back to the view corner.
            // For the top-left corner with radius 10, the arc over the 20 by 20 box runs from
            // (0,10) at 180 degrees to (10,0) at 270, and the line returns to (0,0).
            path.moveTo(0, 0);
            path.lineTo(0, topLeftRadius);
            rectF.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.addArc(rectF, 180, 90);
            path.lineTo(0, 0);
        }

        // Width and height are read at draw time, so the right and bottom corners follow the
        // current size.
        int width = getWidth();

        if(topRightRadius > 0) {
            path.moveTo(width, 0);
            path.lineTo(width - topRightRadius, 0);
            rectF.set(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.addArc(rectF, 270, 90);
            path.lineTo(width, 0);
        }

        int height = getHeight();
        if(bottomLeftRadius > 0) {
            path.moveTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            rectF.set(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            path.addArc(rectF, 90, 90);
            path.lineTo(0, height);
        }

        if(bottomRightRadius > 0) {
            path.moveTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            rectF.set(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            path.addArc(rectF, 0, 90);
            path.lineTo(width, height);
        }

        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();

        // Cut the corner regions out of the drawing area
        canvas.clipPath(path, Region.Op.DIFFERENCE);

        // The image is drawn only inside the area left after the clip.
        super.onDraw(canvas);

        canvas.restore();
    }
}
