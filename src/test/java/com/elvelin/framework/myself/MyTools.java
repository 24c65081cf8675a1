package com.elvelin.framework.myself;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.R;

import java.util.concurrent.Callable;

/**
 * The tools of the 我的 tab that lead to the money screens, in the order the server lists them
 * (data.json's ad_lists of type 65), and the way to them: the index screen, its 我的 tab, a tool.
 */
public final class MyTools {

    public static final int WALLET = 2;
    public static final int RECHARGE = 3;
    public static final int WITHDRAW = 4;
    public static final int VIP = 5;
    public static final int VIP_EXP = 6;

    private MyTools() {
    }

    /** The 我的 tab (MyTab.open) with its tools shown, the one at that place tapped: the screen it starts. */
    public static Intent open(int position) throws Exception {
        MyTab.pictures();
        IndexActivity index = MyTab.open();
        return tap(index, position);
    }

    /** Taps the tool at that place of the 我的 tab once the tools show: the screen it starts. */
    public static Intent tap(Activity index, final int position) throws Exception {
        final ViewGroup grid = (ViewGroup) index.findViewById(R.id.grid);
        AppTestSupport.idleUntil("the tools of the 我的 tab show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > position && grid.getChildAt(position).getHeight() > 0;
            }
        });
        // The user scrolls the tab down to the tool (again while the pictures above it still load).
        final View tool = grid.getChildAt(position);
        AppTestSupport.idleUntil("the tool is scrolled into view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.graphics.Rect seen = new android.graphics.Rect();
                if (tool.getGlobalVisibleRect(seen) && seen.height() == tool.getHeight()) {
                    return true;
                }
                tool.requestRectangleOnScreen(new android.graphics.Rect(0, 0, tool.getWidth(), tool.getHeight()), true);
                return false;
            }
        });
        AppTestSupport.tap(tool);
        return AppTestSupport.idleForStarted(index);
    }

    /** Saves a picture of a window that is no activity's (a dialog's, on the dimmed page) to target/screens/NAME.png; its texts. */
    public static String look(View window, String name) throws Exception {
        // a frame first, as the shown window draws: it starts the pictures' fade-in, over by the picture's frame
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        AppTestSupport.idleFor(400);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        // a dialog's window dims the page behind it (its white marks show against that)
        if (window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
        }
        window.draw(canvas);
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        String texts = AppTestSupport.texts(window);
        System.out.println("[" + name + "] " + texts);
        return texts;
    }
}
