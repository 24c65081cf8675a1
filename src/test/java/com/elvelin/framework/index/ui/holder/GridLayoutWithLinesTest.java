/*
 * Checks that GridLayoutWithLines draws visible lines between its cells. It lays out a two-by-two
 * grid of four 50-pixel views inside a 100-pixel FrameLayout, draws the parent into an ARGB
 * bitmap, and checks that pixels on the middle column and the middle row are not fully
 * transparent. The app is prepared once for the class, and the test builds its views straight from
 * the Robolectric application context without starting any activity.
 */
package com.elvelin.framework.index.ui.holder;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A grid of two by two cells with no background, drawn in its parent, shows its separator lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridLayoutWithLinesTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void drawsLinesBetweenItsCells() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        GridLayoutWithLines grid = new GridLayoutWithLines(context);
        grid.setColumnCount(2);
        grid.setRowCount(2);
        for (int i = 0; i < 4; i++) {
            grid.addView(new View(context), 50, 50);
        }
        parent.addView(grid);
        // The parent is measured and laid out at exactly 100 by 100, so the cell boundaries fall
        // at 50, where the assertion samples. Without this pass the grid would keep a zero size.
        parent.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        // A new ARGB_8888 bitmap starts with every pixel at 0, so any non-zero pixel at a sample
        // point was painted by draw. Native graphics mode makes Robolectric actually render it.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(picture));
        // the column line at x 50 and the row line at y 50 (a hairline may fall on two pixels)
        assertTrue(Integer.toHexString(picture.getPixel(50, 25)) + " " + Integer.toHexString(picture.getPixel(25, 50)),
                (picture.getPixel(50, 25) | picture.getPixel(49, 25)) != 0
                        && (picture.getPixel(25, 50) | picture.getPixel(25, 49)) != 0);
    }
}
