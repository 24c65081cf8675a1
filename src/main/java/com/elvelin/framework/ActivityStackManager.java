/*
 * Keeps one process-wide stack of live activities, oldest at index 0 and newest at the end, so
 * other code can find, reorder or finish screens and exit or restart the app. Activities go on
 * through addActivity and come off through finishActivity, which also finishes them. The bulk
 * methods walk the stack from the top down and stop at a boundary, either IndexActivity or a given
 * class. The stack is a static field created on the first add, and most methods return early while
 * it is still null. exitApp, killApp and restartApp all empty the stack first through
 * finishAllActivities.
 */
package com.elvelin.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.Stack;

/**
 * @Des 管理全局所有的activity
 */

public class ActivityStackManager {

    private String tag = getClass().getSimpleName();

    /**
     * Created on the first getInstance call; it holds only the log tag, since the stack itself is
     * static and shared by every caller.
     */
    private static ActivityStackManager instance;

    /**
     * 当前的activity栈
     */
    public static Stack<android.app.Activity> activityStack;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * @param activity
     * @Des 添加activity到当前的栈中
     */
    public void addActivity(Activity activity) {
        // The stack is created lazily here, so it stays null until the first activity registers.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Stack.add appends at the end, the same place push uses, so the newest activity is what
        // lastElement returns as the top.
        activityStack.add(activity);
        if (activityStack == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        //===========以下仅用来本地调试的日志打印==================
        for (int i = 0; i < activityStack.size(); i++) {
            sb.append(activityStack.get(i).getClass().getSimpleName()).append("");
            sb.append(">");
        }
        Logger.info(tag, "addActivity: " + sb.toString());

    }

    /**
     * @param clsName
     * @Des 添加单一实例的activity，如果栈中存在, 将其置于栈顶
     */
    public void addSingleInstanceActivity(String clsName) {
        if (activityStack == null) {
            return;
        }
        Activity activity = null;
        // Matches on the fully qualified class name, so a subclass never counts. A matching
        // activity is taken out here and re-added at the end below, which moves it to the top.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i).getClass().getName()
                    .equals(clsName)) {
                activity = activityStack.get(i);
                activityStack.remove(i);
            }
        }
        // With no match the stack is left as it was and nothing is logged.
        if (activity == null) {
            return;
        }
        activityStack.add(activity);
        //===========以下仅用来本地调试的日志打印==================
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activityStack.size(); i++) {
            sb.append(activityStack.get(i).getClass().getSimpleName()).append("");
            sb.append(">");
        }
        Logger.info(tag, "addSingleInstanceActivity: " + sb.toString());

    }

    /**
     * @return 获取栈顶的activity，出栈之前
     */
    public Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        return null;
    }

    /**
     * @return 获取栈顶第二个activity，出栈之前
     */
    public Activity getPreviousActivity() {
        if (activityStack != null && activityStack.size() > 1) {
            // size - 2 is the entry just under the top; with the stack [A, B, C] this returns B,
            // and with fewer than two entries it returns null.
            return activityStack.get(activityStack.size() - 2);
        }
        return null;
    }

    /**
     * @Des 关闭IndexActivity之上的所有的activity（不从栈中移除）。
     */
    public void finishActivitiesAboveIndex() {
        if (activityStack == null) {
            return;
        }
        // Walks down from the top and finishes each activity until it reaches IndexActivity, which
        // is kept. Entries are finished but not removed here. If IndexActivity is not in the
        // stack, every activity is finished.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity stackAc = activityStack.get(i);
            if (stackAc.getClass().getName()
                    .equals(IndexActivity.class.getName())) {
                break;
            } else {
                stackAc.finish();
            }
        }
    }

    /**
     * 出栈，并关闭activity。
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed from the stack first. finish is called only when it is not
            // already finishing or destroyed, so an activity already being torn down is just
            // unregistered.
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
        //===========以下仅用来本地调试的日志打印==================
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activityStack.size(); i++) {
            sb.append(activityStack.get(i).getClass().getSimpleName()).append("");
            sb.append(">");
        }
        Logger.info(tag, "finishActivity: " + sb.toString());
    }

    /**
     * 通过传入的类名 finish对应类名的activity
     *
     * @param cls
     */
    public void finishActivitiesByClass(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Compares class names, so only exact instances of cls are finished, not subclasses.
            if (activity.getClass().getName().equals(cls.getName())) {
                finishActivity(activity);
            }
        }
    }

    /**
     * finish所有的activity并清空栈。
     */
    public void finishAllActivities() {
        if (activityStack == null) return;
        if (activityStack.size() == 0) return;
        // Each non-null entry is finished, and the whole stack is then cleared in one step instead
        // of removing entries one at a time.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 关闭指定的activity对象之上的所有的activity
     *
     * @param cls
     */
    public void finishActivitiesAboveClass(Class<?> cls) {
        if (activityStack == null) return;
        if (activityStack.size() == 0) return;

        // i runs from size down to 1 and reads index i - 1, the current top. finishActivity
        // removes that top entry, so after i is decremented, i - 1 still points at the new top. If
        // cls is absent, every activity is finished and removed.
        for (int i = activityStack.size(); i > 0; i--) {
            Activity a = activityStack.get(i - 1);
            if (a.getClass().equals(cls)) {
                break;
            } else {
                finishActivity(a);
            }
        }
    }

    /**
     * Returns true if any entry's class name equals c's; false when the stack is null or empty.
     */
    public boolean hasActivity(Class<?> c) {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().getName()
                    .equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops from the top until it reaches classTo, which is also finished, or IndexActivity, which
     * is kept, then starts a fresh classTo. Example: with [Index, A, B, C] and classTo B, C and B
     * are finished, leaving [Index, A], and a new B is started. If classTo is absent, everything
     * above IndexActivity is finished.
     */
    public void navigateToActivity(Context context, Class<?> classTo, Intent intent) {
        if (activityStack == null || activityStack.size() == 0)
            return;
        for (int i = activityStack.size(); i > 0; i--) {
            if (activityStack.get(i - 1).getClass().equals(classTo)) {
                finishActivity(activityStack.get(i - 1));
                break;
            } else if (activityStack.get(i - 1).getClass().equals(IndexActivity.class)) {
                break;
            } else {
                finishActivity(activityStack.get(i - 1));
            }
        }
        if (intent == null)
            intent = new Intent();
        // setClass replaces any component already on a caller-supplied intent, but its extras and
        // flags are kept.
        intent.setClass(context, classTo);
        context.startActivity(intent);
    }

    public void exitApp(Context context) {
        try {
            // Steps run in order inside one try: the stack is emptied, the package restart is
            // requested, the analytics agent is told the process is ending, and then the JVM
            // exits. An exception from any step is printed and the later steps are skipped.
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            MobclickAgent.onKillProcess(context);
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void killApp() {
        try {
            finishAllActivities();
            // Uses the application instance as the context, so no Context argument is needed, then
            // kills this process by its own pid.
            MobclickAgent.onKillProcess(MaisidiApplication.getInstance());
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Restart the application
    public void restartApp(Context context) {
        finishAllActivities();

        PackageManager packageManager = context.getPackageManager();
        // The launch intent for this package gets FLAG_ACTIVITY_CLEAR_TOP and is started after
        // every tracked activity has been finished.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
