// Stand-in for XCL-Charts (org.xclcharts, not served): the extra texts drawn around a chart's middle, each at a side and a distance given as a fraction of the
// radius.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PlotAttrInfo {

    private final List<Object[]> infos = new ArrayList<>();

    public void addAttributeInfo(XEnum.Location location, String text, float scale, Paint paint) {
        infos.add(new Object[]{location, text, scale, paint});
    }

    public void clearAttributeInfo() {
        infos.clear();
    }

    public void render(Canvas canvas, float cx, float cy, float radius) {
        for (Object[] info : infos) {
            XEnum.Location location = (XEnum.Location) info[0];
            String text = (String) info[1];
            float distance = radius * (Float) info[2];
            Paint paint = (Paint) info[3];
            float x = cx;
            float y = cy;
            switch (location) {
                case TOP:
                    y = cy - distance;
                    break;
                case BOTTOM:
                    y = cy + distance;
                    break;
                case LEFT:
                    x = cx - distance;
                    break;
                default:
                    x = cx + distance;
                    break;
            }
            canvas.drawText(text, x, y, paint);
        }
    }
}
