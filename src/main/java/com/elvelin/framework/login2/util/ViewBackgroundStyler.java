/*
 * Gives a view a pill-shaped background whose corner radius is half its height, with optional fill
 * and stroke colors. The radius depends on the measured height, so apply waits until the view has
 * one. When the height is zero it uses a one-shot layout listener. Otherwise it hands off to
 * ViewReadyAction, supplying isReady and onReady. The view is held weakly, so a pending apply
 * never keeps a discarded view alive and does nothing once the view has been collected.
 */
package com.elvelin.framework.login2.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.elvelin.framework.common.ViewReadyAction;

import java.lang.ref.WeakReference;

public class ViewBackgroundStyler {
    /**
     * Every access re-reads this reference, because the view may be collected between scheduling
     * and running.
     */
    WeakReference<View> viewRef;

    Integer fillColor;
    Integer strokeColor;

    public ViewBackgroundStyler(View view, Integer fillColor, Integer strokeColor) {
        this.viewRef = new WeakReference<>(view);
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public void apply() {
        View shown = getView();
        if (shown != null && shown.getHeight() == 0) {
            // A view with no height yet (not laid out, or gone) is styled at the layout that gives it
            // one; waiting on the frame queue would never end for a view that stays gone.
            shown.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a layout that gives real height triggers the retry. The listener
                    // removes itself first, so it fires once, and the second apply passes the
                    // zero-height check.
                    if (bottom > top) {
                        v.removeOnLayoutChangeListener(this);
                        apply();
                    }
                }
            });
            return;
        }
        if(getView() != null) {
            new ViewReadyAction(getView()) {
                @Override
                public boolean isReady() {
                    return ViewBackgroundStyler.this.getView() != null && ViewBackgroundStyler.this.getView().getHeight() > 0;
                }

                @Override
                public void onReady() {
                    if(ViewBackgroundStyler.this.getView() != null) {
                        View view = ViewBackgroundStyler.this.getView();
                        GradientDrawable drawable;
                        if (view.getBackground() instanceof GradientDrawable) {
                            // mutate() gives this view its own drawable state, so changing its
                            // radius or colors does not alter other views that share the same
                            // background resource.
                            drawable = (GradientDrawable) view.getBackground().mutate();
                        } else {
                            drawable = new GradientDrawable();
                        }
                        // Integer division: height 48 gives radius 24, and height 47 gives 23,
                        // which makes the short ends round.
                        drawable.setCornerRadius(view.getHeight() / 2);
                        if (ViewBackgroundStyler.this.fillColor != null) drawable.setColor(ViewBackgroundStyler.this.fillColor);
                        // The stroke width is 2 pixels, and a null color leaves that part of the
                        // drawable as it was.
                        if (ViewBackgroundStyler.this.strokeColor != null) drawable.setStroke(2, ViewBackgroundStyler.this.strokeColor);
                        view.setBackground(drawable);
                    }
                }
            }.runWhenViewReady();
        }
    }

    private View getView() {
        return viewRef.get();
    }


}
