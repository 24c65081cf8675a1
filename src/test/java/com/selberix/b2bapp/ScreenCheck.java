package com.selberix.b2bapp;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks at a screen as a user of a phone does: what a user reads or taps must have a size, lie
 * within the window, and get the touch that lands on its middle.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /**
     * The views of a window (its root view) that a user can't use: a text or a control that is
     * shown but 0 px, that lies (partly) outside the window where nothing scrolls it in, or a text
     * that lies over another.
     */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<String>();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        Rect window = new Rect(origin[0], origin[1], origin[0] + root.getWidth(), origin[1] + root.getHeight());
        List<View> texts = new ArrayList<View>();
        collect(root, window, false, false, texts, faults);
        for (int i = 0; i < texts.size(); i++) {
            Rect a = place(texts.get(i));
            for (int j = i + 1; j < texts.size(); j++) {
                Rect b = place(texts.get(j));
                Rect both = new Rect();
                // (The same words in the same place are a list row and its copy that fades out on a change.)
                boolean copy = a.equals(b) && ((TextView) texts.get(i)).getText().toString()
                        .equals(((TextView) texts.get(j)).getText().toString());
                if (!copy && both.setIntersect(a, b) && both.width() * both.height() * 4
                        > Math.min(a.width() * a.height(), b.width() * b.height())) {
                    faults.add(name(texts.get(j)) + " \"" + ((TextView) texts.get(j)).getText() + "\" lies over "
                            + name(texts.get(i)) + " \"" + ((TextView) texts.get(i)).getText() + "\"");
                }
            }
        }
        return faults;
    }

    /** Where a text's words show in its window (a list clips its rows; a wide view centres them). */
    private static Rect place(View view) {
        Rect seen = new Rect();
        if (!view.getLocalVisibleRect(seen)) {
            return new Rect();
        }
        TextView text = (TextView) view;
        android.text.Layout layout = text.getLayout();
        if (layout != null) {
            float left = Float.MAX_VALUE;
            float right = 0;
            for (int line = 0; line < layout.getLineCount(); line++) {
                left = Math.min(left, layout.getLineLeft(line));
                right = Math.max(right, layout.getLineRight(line));
            }
            int x = text.getCompoundPaddingLeft() - view.getScrollX();
            int y = text.getExtendedPaddingTop() - view.getScrollY();
            if (!seen.intersect(x + (int) left, y, x + (int) Math.ceil(right), y + layout.getHeight())) {
                return new Rect();
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        seen.offset(at[0], at[1]);
        return seen;
    }

    private static void collect(View view, Rect window, boolean scrollsX, boolean scrollsY, List<View> texts, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (text || view.hasOnClickListeners() && !emptyGroup(view)) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            String name = name(view) + (text ? " \"" + ((TextView) view).getText() + "\"" : "");
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!scrollsX && (at[0] < window.left || at[0] + view.getWidth() > window.right)
                    || !scrollsY && (at[1] < window.top || at[1] + view.getHeight() > window.bottom)) {
                faults.add(name + " lies off the window at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
            } else if (text) {
                texts.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean x = scrollsX || view instanceof HorizontalScrollView || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1)
                    || view instanceof android.support.v4.view.ViewPager;
            boolean y = scrollsY || view.canScrollVertically(1) || view.canScrollVertically(-1) || view instanceof AbsListView
                    || view instanceof android.support.v7.widget.RecyclerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), window, x, y, texts, faults);
            }
        }
    }

    /** A group whose code has hidden all it holds (a list's footer with nothing to say). */
    private static boolean emptyGroup(View view) {
        if (!(view instanceof ViewGroup) || view.getBackground() != null) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Touches the middle of a view as a finger does (after scrolling it into sight, as a user
     * would), through its window: fails when the view is 0 px, off the window, or when another
     * view takes the touch.
     */
    public static void touch(View view) {
        String name = name(view);
        assertTrue(name + " is shown", view.isShown());
        Rect whole = new Rect(0, 0, view.getWidth(), view.getHeight());
        view.requestRectangleOnScreen(whole, true);
        Rect part = new Rect();
        assertTrue(name + " has a size on the screen", view.getLocalVisibleRect(part) && part.width() > 0 && part.height() > 0);
        // The middle of the part that shows, in the window's own place, as the window's touches are.
        View root = view.getRootView();
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        float x = inWindow[0] + part.exactCenterX();
        float y = inWindow[1] + part.exactCenterY();
        assertTrue(name + " lies within its window", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        View taker = taker(root);
        assertTrue(name + " gets the touch, not " + name(taker), reaches(taker, view));
        event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        // The click the lifted finger makes is posted to the main looper.
        try {
            AppTestSupport.idleFor(100);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view that took the touch going on: down the groups' touch targets. */
    private static View taker(View view) {
        while (view instanceof ViewGroup) {
            Object target = ReflectionHelpers.getField(view, "mFirstTouchTarget");
            if (target == null) {
                return view;
            }
            view = ReflectionHelpers.getField(target, "child");
        }
        return view;
    }

    /**
     * The touch reaches the view: it takes the touch, or what holds it does (a row, a list), not
     * a view lying over it or a control inside it.
     */
    private static boolean reaches(View taker, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == taker) {
                return true;
            }
        }
        return false;
    }

    /** Prints each shown view of a window: its class, id, place and size on the screen, and text. */
    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        System.out.println(indent + name(view) + " @" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.hasOnClickListeners() ? " [tap]" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + id;
    }
}
