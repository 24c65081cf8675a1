/*
 * Hosts dialog content in a window with no title that sits at the bottom of the screen, spans its
 * full width, wraps its content's height and has a transparent background. onCreateDialog drops
 * the title before any content is added. onStart then resets the window's background, padding and
 * layout each time the fragment starts. Subclasses may call initDialog while building their
 * content view to set gravity and background earlier.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出、宽度占满屏幕的对话框，窗口背景透明（由内容布局决定外观）。
 */
public class BottomDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This has to happen before the window gets content; requesting a window feature after
        // content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 子类在创建内容视图时调用：窗口靠底、背景透明（标题已在 onCreateDialog 中去掉）。
     */
    protected void initDialog() {
        Dialog dialog = getDialog();
        // Does nothing when the dialog or its window does not exist yet, instead of failing.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without clearing the decor padding, the default window insets would keep a
            // MATCH_PARENT width from reaching the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            // The window attributes are copied, changed and written back with setAttributes,
            // because changing the returned object alone is not applied to the window.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
