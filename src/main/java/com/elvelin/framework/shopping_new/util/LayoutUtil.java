/*
 * Adds views to a horizontal LinearLayout so that they share its width by weight.
 */
package com.elvelin.framework.shopping_new.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 布局辅助方法
 */
public class LayoutUtil {

    /**
     * 按权重把 view 加入横向的 parent：宽度为0，按 weight 分配，高度占满。
     */
    public static void addWithWeight(View view, LinearLayout parent, float weight) {
        // A width of 0 lets the weight decide it. Example: weights 1 and 2 in a 300 px row with no
        // padding give 100 px and 200 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        parent.addView(view, lp);
    }

    /**
     * 同 addWithWeight
     */
    public static void addTo(View view, LinearLayout parent, float weight) {
        addWithWeight(view, parent, weight);
    }
}
