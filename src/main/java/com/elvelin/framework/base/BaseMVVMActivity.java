/*
 * Registers each activity instance with ActivityStackManager for its lifetime, and offers helpers
 * for a see-through status bar and for adding or replacing a fragment only when none with the same
 * tag exists. The fragment helpers look up a FragmentCreator's tag and build the fragment through
 * the creator only when that lookup fails. By default they put the new transaction on the back
 * stack only if some fragment is already present.
 */
package com.elvelin.framework.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvelin.framework.ActivityStackManager;

import java.util.List;

/**
 * Activity 父类，可以给它添加通用操作
 * 封装了一些常用的基础方法
 */

@SuppressLint("Registered")
public class BaseMVVMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().finishActivity(this);
    }

    /**
     * On Lollipop and later the bar is always made transparent and content is laid out under it;
     * the argument only chooses whether dark status icons are requested, which needs Marshmallow.
     * On KitKat the bar is made translucent instead, and older versions are left unchanged.
     */
    protected void setStatusBarTrans(boolean transparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent flags are cleared because they would override the transparent color set
            // below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // API 23 及以上支持状态栏暗色
            if (transparent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 判断当前是否已有 Fragment
     */
    boolean hasFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments may contain null entries, so the loop counts only non-null ones.
        if (fragments == null || fragments.size() == 0) return false;
        for (Fragment fragment : fragments) {
            if (fragment != null) return true;
        }
        return false;
    }

    /**
     * The first fragment goes in without a back-stack entry and later ones with one, so back pops
     * the later fragments while the first stays.
     */
    protected void addFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerViewId) {
        addFragmentIfNotExist(creator, containerViewId, hasFragment());
    }

    protected void addBackgroundFragmentIfNotExist(@NonNull FragmentCreator creator) {
        addFragmentIfNotExist(creator, -1, hasFragment());
    }

    protected boolean replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerViewId) {
        return replaceFragmentIfNotExist(creator, containerViewId, hasFragment());
    }

    protected void addFragmentIfNotExist(@NonNull FragmentCreator creator, int containerViewId, boolean addToBackStack) {
        String fragmentTag = creator.getFragmentTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // If a fragment with the tag already exists, nothing happens and the creator is not asked
        // to build one.
        if (fragment == null) {
            fragment = creator.onCreateFragment();
            FragmentTransaction ft = getSupportFragmentManager().
                    beginTransaction();
            if (containerViewId > 0) {
                // add onto some container view
                ft.add(containerViewId, fragment, fragmentTag);
            } else {
                // Container-less fragments are tagged with their class name rather than the
                // creator's tag, so the check above finds them again only when getFragmentTag
                // returns that same name.
                ft.add(fragment, fragment.getClass().getName());
            }
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            // commit is scheduled rather than run at once, so a lookup by tag before pending
            // transactions execute still misses this fragment; it throws if called after state is
            // saved.
            ft.commit();
        }
    }

    /**
     * Returns true when a new fragment was created and committed, false when one with the tag
     * already existed.
     */
    protected boolean replaceFragmentIfNotExist(@NonNull FragmentCreator creator, @IdRes int containerViewId, boolean addToBackStack) {
        String fragmentTag = creator.getFragmentTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = creator.onCreateFragment();
            FragmentTransaction ft = getSupportFragmentManager().
                    beginTransaction();
            // replace some container view
            ft.replace(containerViewId, fragment, fragmentTag);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
            return true;
        }
        return false;
    }

}
