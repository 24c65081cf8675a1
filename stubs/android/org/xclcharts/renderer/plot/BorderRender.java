// Stand-in for XCL-Charts (org.xclcharts, not served): the border drawn around a legend box.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

public class BorderRender {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.RectType rectType = XEnum.RectType.ROUNDRECT;

    public BorderRender() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    public void setBorderRectType(XEnum.RectType rectType) {
        this.rectType = rectType;
    }

    public Paint getLinePaint() {
        return paint;
    }

    void draw(Canvas canvas, RectF rect) {
        if (rectType == XEnum.RectType.RECT) {
            canvas.drawRect(rect, paint);
        } else {
            canvas.drawRoundRect(rect, 8, 8, paint);
        }
    }
}
