/*
 * Renders a Main2ShadowView that has no background of its own inside a 200 by 200 FrameLayout. It
 * then checks that the centre pixel is opaque grey, so the colour must come from the view's own
 * drawing.
 */
package com.elvelin.framework.main2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
 * The shadow panel with no background, drawn in its parent, shows its grey panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main2ShadowViewTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void drawsItsPanel() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // Added without layout params, the view gets FrameLayout's default match_parent in both
        // directions, so it fills the parent.
        parent.addView(new Main2ShadowView(context));
        parent.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        // A new ARGB_8888 bitmap starts fully transparent, so anything opaque at the centre was
        // drawn by the views.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(picture));
        // Comparing hex strings makes a failure print both colours readably, such as ff999999
        // against the colour actually drawn.
        assertEquals(Integer.toHexString(0xff999999), Integer.toHexString(picture.getPixel(100, 100)));
    }
}
