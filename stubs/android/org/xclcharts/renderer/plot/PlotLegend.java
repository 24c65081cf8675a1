// Stand-in for XCL-Charts (org.xclcharts, not served): the legend of a chart, a coloured square and the key of each entry, in a row or a column, aligned as set,
// with an optional box around it.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class PlotLegend {

    private boolean visible;
    private boolean boxVisible;
    private XEnum.LegendType type = XEnum.LegendType.ROW;
    private XEnum.HorizontalAlign horizontalAlign = XEnum.HorizontalAlign.LEFT;
    private XEnum.VerticalAlign verticalAlign = XEnum.VerticalAlign.TOP;
    private final BorderRender box = new BorderRender();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(18);
    }

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public boolean isShow() {
        return visible;
    }

    public void showBox() {
        boxVisible = true;
    }

    public void hideBox() {
        boxVisible = false;
    }

    public BorderRender getBox() {
        return box;
    }

    public Paint getPaint() {
        return textPaint;
    }

    public void setType(XEnum.LegendType type) {
        this.type = type;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        this.horizontalAlign = align;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        this.verticalAlign = align;
    }

    /** Height the legend takes in the given area (0 when hidden). */
    public float measureHeight(int count) {
        if (!visible || count == 0) {
            return 0;
        }
        float line = textPaint.getTextSize() * 1.5f;
        return type == XEnum.LegendType.ROW ? line + line / 2 : line * count + line / 2;
    }

    public void render(Canvas canvas, RectF area, List<String> keys, List<Integer> colors) {
        if (!visible || keys.isEmpty()) {
            return;
        }
        float size = textPaint.getTextSize();
        float line = size * 1.5f;
        float gap = size / 2;
        float width = 0;
        float height;
        if (type == XEnum.LegendType.ROW) {
            for (String key : keys) {
                width += size + gap + textPaint.measureText(key) + gap * 2;
            }
            height = line;
        } else {
            for (String key : keys) {
                width = Math.max(width, size + gap + textPaint.measureText(key));
            }
            height = line * keys.size();
        }
        float left;
        switch (horizontalAlign) {
            case CENTER:
                left = area.centerX() - width / 2;
                break;
            case RIGHT:
                left = area.right - width;
                break;
            default:
                left = area.left;
                break;
        }
        float top;
        switch (verticalAlign) {
            case BOTTOM:
                top = area.bottom - height - gap;
                break;
            case MIDDLE:
                top = area.centerY() - height / 2;
                break;
            default:
                top = area.top + gap;
                break;
        }
        float x = left;
        float y = top;
        for (int i = 0; i < keys.size(); i++) {
            keyPaint.setColor(colors.get(i));
            float squareTop = y + (line - size) / 2;
            canvas.drawRect(x, squareTop, x + size, squareTop + size, keyPaint);
            canvas.drawText(keys.get(i), x + size + gap, squareTop + size * 0.85f, textPaint);
            if (type == XEnum.LegendType.ROW) {
                x += size + gap + textPaint.measureText(keys.get(i)) + gap * 2;
            } else {
                y += line;
            }
        }
        if (boxVisible) {
            box.draw(canvas, new RectF(left - gap, top, left + width + gap, top + height));
        }
    }
}
