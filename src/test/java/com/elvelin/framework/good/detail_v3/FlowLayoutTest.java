/*
 * Builds a flow layout with Robolectric, fills it with two inflated coupon label items, then
 * measures and lays it out at fixed pixel sizes and checks both the height it reports and where
 * the labels land.
 */
package com.elvelin.framework.good.detail_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The coupon labels' flow layout, given a fixed height (as a layout file's layout_height="30dp"
 * gives it), lays its labels out side by side at their own sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class FlowLayoutTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void laysOutItsLabelsAtAFixedHeight() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(context);
        for (String text : new String[]{"满99减10", "满199减30"}) {
            // Inflating with the flow as parent but without attaching lets the item take layout
            // params from the item file; the addView call below then adds it exactly once.
            View item = LayoutInflater.from(context).inflate(R.layout.item_good_detail_v3_coupon, flow, false);
            ((TextView) item.findViewById(R.id.tv)).setText(text);
            flow.addView(item);
        }
        // Both specs are EXACTLY, 720 by 60 pixels, which at xhdpi (2x) is 360dp by 30dp, so the
        // measured height must come back as 60 unchanged.
        flow.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        flow.layout(0, 0, 720, 60);
        assertEquals(60, flow.getMeasuredHeight());
        View first = flow.getChildAt(0), second = flow.getChildAt(1);
        // The message prints the three numbers so a failure shows which broke; the second label
        // must start at or after the first label's right edge.
        assertTrue(first.getWidth() + " " + second.getLeft() + " " + second.getWidth(),
                first.getWidth() > 0 && second.getWidth() > 0 && second.getLeft() >= first.getRight());
    }
}
