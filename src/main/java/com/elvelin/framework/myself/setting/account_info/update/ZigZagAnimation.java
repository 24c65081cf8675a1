/*
 * Each clone() call returns a new TranslateAnimation whose start offset depends on how many clones
 * came before. The instance itself moves nothing, since all its deltas are 0. cloneCount is shared
 * across calls, so the offsets follow call order.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ZigZagAnimation extends TranslateAnimation {

    /**
     * Starts at -1 so that the first clone gets index 0. It is never reset.
     */
    int cloneCount = - 1;
    public ZigZagAnimation() {
        super(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    }

    // Each clone starts from the next cell of a three-column grid, row by row.
    @Override
    protected Animation clone() {
        cloneCount++;

        // Uses integer division before the float conversion: indices 0 to 2 give 1, 3 to 5 give 0,
        // and 6 to 8 give -1. The value named toXDelta is passed as the start X, so index 0 starts
        // one width right, 1 starts at 0, and 2 starts one width left. Every clone ends at 0.
        float fromYDelta = 1 - cloneCount/3;
        float toXDelta = (cloneCount%3 == 0 ? 1.0f : (cloneCount%3 == 1 ? 0.0f : -1.0f));

        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, 0);
    }
}
