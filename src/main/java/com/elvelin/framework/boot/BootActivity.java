/*
 * Hosts the boot sequence. next() walks a fixed list of fragment factories one page at a time,
 * skipping pages with nothing to show, and after the last page dispatches the launch URI through
 * ActivityDispatcher. The list depends on the static inited flag, which is set once the sequence
 * has completed in this process, so later launches show fewer pages. Fragments reach the shared
 * BootViewModel through this activity's ViewModelStore and call next() to advance. The position is
 * kept in currentPageIndex and saved across recreation.
 */
package com.elvelin.framework.boot;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.boot.handler.CouponCenterHandler;
import com.elvelin.framework.boot.handler.ExchangeHandler;
import com.elvelin.framework.boot.handler.SpecialHandler;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class BootActivity extends AppCompatActivity implements Nextable{

    BootViewModel vm;
    /**
     * Static, so it lasts for the life of the process across activity instances; set only when
     * next() runs out of pages.
     */
    static boolean inited;

    /**
     * Restarts the boot flow in a new task, clearing the existing one. Once inited is set, the
     * update extra adds BootLogicFragment back after ProtocalFragment.
     */
    public static void update() {
        MaisidiApplication application = MaisidiApplication.getInstance();
        application.startActivity(new Intent(application, BootActivity.class).putExtra("update", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout view = new FrameLayout(this);
        view.setId(R.id.content);
        setContentView(view);
        initFragmentCreators();
        initViewModel();

        // On recreation the fragment manager restores the shown page and onRestoreInstanceState
        // restores the index, so the sequence is not restarted.
        if (savedInstanceState == null) {
            next();
        }
    }

    FragmentCreator fragmentCreators[];

    private void initFragmentCreators() {
        if (inited) {
            boolean update = getIntent().getBooleanExtra("update", false);
            if (update) {
                fragmentCreators = new FragmentCreator[]{
                        new FragmentFactory<>(ProtocalFragment.class),
                        new FragmentFactory<>(BootLogicFragment.class),
                };
            } else {
                fragmentCreators = new FragmentCreator[]{
                        new FragmentFactory<>(ProtocalFragment.class),
                };
            }
        } else {
            // First run in the process shows all four pages in this order.
            fragmentCreators = new FragmentCreator[]{
                    new FragmentFactory<>(ProtocalFragment.class),
                    new FragmentFactory<>(BootLogicFragment.class),
                    new FragmentFactory<>(AdFragment.class),
                    new FragmentFactory<>(IntroFragment.class),
            };
        }
    }

    private void initViewModel() {
        vm = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(BootViewModel.class);
    }

    final String currentPageIndexKey = "currentPageIndex";
    /**
     * Starts at -1 so the first next() moves to index 0.
     */
    int currentPageIndex = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(currentPageIndexKey, currentPageIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentPageIndex = savedInstanceState.getInt(currentPageIndexKey);
    }

    @Override
    public void next() {
        Fragment fragment;
        FragmentCreator fragmentCreator;
        // Keeps advancing while nextable rejects the created page. Example: from index 1, a null
        // advert skips AdFragment at 2 and a set guide preference skips IntroFragment at 3. Index
        // 4 then yields null, and the loop stops because nextable(null) is true.
        do {
            fragmentCreator = getNextFragmentCreator();
            fragment = fragmentCreator == null ? null : fragmentCreator.onCreateFragment();
        } while (!nextable(fragment));

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment instanceof AdFragment
                    || fragment instanceof IntroFragment) {
                transaction.setCustomAnimations(R.anim.fade_slide_right_in, R.anim.fade_out);
            }

            transaction.replace(R.id.content, fragment,
                    fragmentCreator.getFragmentTag()).commit();
        } else {
            // No pages left: mark the sequence done and route the launch URI. Handlers get this
            // callback, and onDefault opens IndexActivity.
            inited = true;
            new ActivityDispatcher(this, getIntent().getData(), new ActivityDispatcher.Callback() {

                @Override
                public void onDefault() {
                    // Clearing the task leaves IndexActivity in a fresh task in place of the boot
                    // flow.
                    startActivity(new Intent(BootActivity.this, IndexActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }

                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void showToast(String msg) {
                    ToastUtil.showToast(msg);
                }
            }).register(new GoodsDetailHandler()).register(new SpecialHandler()).register(new ExchangeHandler()).register(new CouponCenterHandler()).dispatch();
        }
    }

    private boolean nextable(Fragment fragment) {
        // Reads the advert that BootLogicFragment loaded into the shared view model; null means no
        // advert or its image failed to load.
        if (fragment instanceof AdFragment && vm.advertLiveData.getValue() == null) {
            return false;
        } else if (fragment instanceof IntroFragment) {
            SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
            // The guide preference marks the intro as seen, and an absent value counts as not
            // seen.
            if (preferences.getBoolean( "guide", false)) {
                return false;
            }
        }
        return true;
    }

    public FragmentCreator getNextFragmentCreator() {
        // The index keeps growing past the end, and any index at or beyond the length yields null.
        currentPageIndex++;
        return currentPageIndex < fragmentCreators.length ? fragmentCreators[currentPageIndex] : null;
    }

}
