/*
 * Styles the dialog window in onStart, which runs after the fragment has created its dialog. The
 * guard returns early when there is no dialog or window, for example when showsDialog is false.
 * Subclasses supply the content.
 */
package com.elvelin.framework.widget;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出、宽度占满屏幕的对话框。
 */
public class BottomDialog extends AppCompatDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A fully transparent background removes the default framed background, so the content
        // reaches the screen edges.
        window.setBackgroundDrawable(new ColorDrawable(0x0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Only the width changes; the height keeps the value the window already had.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
