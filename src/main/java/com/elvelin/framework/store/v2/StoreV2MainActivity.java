/*
 * Shows a two-page store picker: a nearby-stores page and a current-location page, held in a pager
 * whose tab bar is hidden and whose swiping is turned off. The pages therefore change only through
 * switchTab, which the city-name button triggers. Both fragments share the activity-scoped
 * CurrentLocModel and NearStoreModel, and updateCityName keeps the header text in step with that
 * model's request and store list. Moving to the location page asks for fine-location permission;
 * once it is granted, locate() is started on the global data. A refusal offers the app's settings
 * screen, or falls back to the first page.
 */
package com.elvelin.framework.store.v2;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.adapter.TabFragmentPagerAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.listener.OnPermissionsListener;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.store.v2.factory.CurrentLocModelFactory;
import com.elvelin.framework.store.v2.factory.NearStoreModelFactory;
import com.elvelin.framework.store.v2.fragment.CurrentLocFragment;
import com.elvelin.framework.store.v2.fragment.NearStoreFragment;
import com.elvelin.framework.store.v2.model.CurrentLocModel;
import com.elvelin.framework.store.v2.model.NearStoreModel;
import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.store.v2.response.StoreListResponse;
import com.elvelin.framework.store.v2.response.entity.StoreEntity;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StoreV2MainActivity extends SuperActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, OnPermissionsListener{

    /**
     * Titles follow the fragment order: position 0 is the nearby-stores page and position 1 is the
     * current-location page, which switchTab and updateCityName test for.
     */
    private String[] titles = {"附近门店", "当前定位"};
    private List<Fragment> fragments = new ArrayList<>();

    TabFragmentPagerAdapter adapter;

    @BindView(R.id.actionbar_back)
    ImageView actionbar_back;

    @BindView(R.id.option_search)
    TextView option_search;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    UnScrollableViewPager viewPager;

    @BindView(R.id.city_name)
    TextView city_name;

    /**
     * Public so the fragments can receive them; ViewModelProviders ties both to this activity, so
     * every fragment sees the same instances.
     */
    public CurrentLocModel currentLocModel;

    public NearStoreModel nearStoreModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_v2_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar scrolls away with the content, comes back as soon as the user scrolls back,
        // and snaps so it is never left half shown.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // Only the custom view is displayed, with no title or home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view_store, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);

        // Binding runs after setContentView and setCustomView, so the lookups find views in both
        // the layout and the custom bar.
        ButterKnife.bind(this);

        currentLocModel = ViewModelProviders.of(this, new CurrentLocModelFactory(getApplication())).get(CurrentLocModel.class);
        nearStoreModel =  ViewModelProviders.of(this, new NearStoreModelFactory(getApplication())).get(NearStoreModel.class);

        actionbar_back.setImageResource(R.drawable.ico_close);
        option_search.setHint(R.string.store_v2_main_hint);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(this);

        // With the strip hidden, tab selection happens only in code, through switchTab.
        tabLayout.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(this);
        // With two pages, a limit of 1 keeps both fragments alive while the other page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCanScroll(false);

        // The order fixes the positions: NearStoreFragment at 0 and CurrentLocFragment at 1.
        fragments.add(NearStoreFragment.newInstance(currentLocModel, nearStoreModel));
        fragments.add(CurrentLocFragment.newInstance(currentLocModel, nearStoreModel));

        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);

        // Each non-null request update refreshes the header text.
        nearStoreModel.getNearStoreReq().observe(this, new Observer<NearStoreReq>() {
            @Override
            public void onChanged(@Nullable NearStoreReq data) {
                if(null == data) return;

                updateCityName();
            }
        });

        // Posted so it runs after layout, when the tab strip has its children. A reflection
        // failure is only printed, and the default indicator width stays.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setIndicator(tabLayout, 54, 54);
                } catch (Exception e) {  e.printStackTrace(); }
            }
        });
    }

    /**
     * On page 1 the header shows the chosen store's keeper name. The list is walked in order, and
     * the first store that either matches temp_shop_code or has IsCurrentShop == 1 wins. For
     * example, with [A (IsCurrentShop 1), B (shop_code equals temp_shop_code)], A is picked
     * because it comes first. An empty list or no match shows the empty-button text. On page 0 the
     * header shows the request's city_Name.
     */
    private void updateCityName() {
        NearStoreReq nsr = nearStoreModel.getNearStoreReq().getValue();
        if(null == nsr) return;

        if(tabLayout.getSelectedTabPosition() == 1) {
            StoreListResponse storeListResponse = nearStoreModel.getStoreListResponse().getValue();
            if(storeListResponse == null || storeListResponse.Data == null
                    || storeListResponse.Data.SotreList == null || storeListResponse.Data.SotreList.size() == 0) {
                city_name.setText(R.string.store_v2_main_near_store_empty_btn);
            } else {
                StoreEntity storeEntity = null;

                for (int i = 0; i < storeListResponse.Data.SotreList.size(); i++) {
                    StoreEntity candidate = storeListResponse.Data.SotreList.get(i);
                    if (!TextUtils.isEmpty(nsr.temp_shop_code)
                            && TextUtils.equals(nsr.temp_shop_code, candidate.shop_code)) {
                        storeEntity = candidate;
                        break;
                    }

                    if (candidate.IsCurrentShop == 1) {
                        storeEntity = candidate;
                        break;
                    }
                }

                city_name.setText(storeEntity != null ? TextUtil.nullToEmpty(storeEntity.ShopkeeperName) : getString(R.string.store_v2_main_near_store_empty_btn));
            }
        } else {
            city_name.setText(nsr.city_Name);
        }
    }

    public void switchTab(int tab) {
        TabLayout.Tab tabObj = tabLayout.getTabAt(tab);
        if(null != tabObj) {
            tabObj.select();
        }

        // Runs after select(), so getSelectedTabPosition already reports the new page.
        updateCityName();

        if(tab == 1) {
            // Below API 23 there are no runtime permissions, so the code goes straight to
            // onPermissionsGrant, which still checks the permission itself.
            if(Build.VERSION.SDK_INT < 23) {
                onPermissionsGrant(1001);
                return;
            } else {
                checkPermissions();
            }
        }
    }

    /**
     * 反射修改tabLayout下划线的大小（等宽）
     */

    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection, then gives each tab view an
        // equal share of the strip with the given margins. Because the underline follows the
        // child's bounds, wider margins make it narrower. Any exception thrown here reaches the
        // catch in onCreate's posted runnable.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 54 dp at density 2.0
        // gives 108 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip evenly between the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps the pager on the same index as the selected tab. Since swiping is off, this is the
     * only path that changes the page.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.city_name_layout)
    public void city_name_layout() {
        // Toggles between the two pages.
        switchTab(tabLayout.getSelectedTabPosition() == 1 ? 0 : 1);
    }

    @OnClick(R.id.option_search)
    public void option_search() {
        // Each extra passed to KeywordActivity is null while no request has been set yet.
        NearStoreReq nsr = nearStoreModel.getNearStoreReq().getValue();
        startActivity(new Intent(this, KeywordActivity.class)
                .putExtra("goodsid", nsr != null ? nsr.goodsid : null)
                .putExtra("products_id", nsr != null ? nsr.products_id : null)
                .putExtra("temp_shop_code", nsr != null ? nsr.temp_shop_code : null));
    }

    private void checkPermissions() {
        // Request code 1001 is the same one onPermissionsGrant is called with. The answer arrives
        // in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        // Re-checks the actual grant state instead of trusting the caller. Without the grant it
        // asks again; with it, locating starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
            return;
        }

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, matching the single permission requested. An empty result
        // array falls through to init().
        if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.store_v2_main_current_loc_dialog_title),
                    getString(R.string.store_v2_main_current_loc_dialog_msg),
                    getString(R.string.store_v2_main_current_loc_dialog_confirm),
                    getString(R.string.store_v2_main_current_loc_dialog_cancel));
            confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Opens this app's page in system settings. Coming back with request 1002
                    // triggers another permission request in onActivityResult.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1002);
                }
            });
            confirmFragment.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    // Declining the dialog returns to the nearby-stores page.
                    switchTab(0);
                }
            });
            confirmFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
        } else {
            init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from settings (1002) is handled. It asks again, so a permission changed
        // in settings reaches onRequestPermissionsResult.
        switch (requestCode) {
            case 1002:
                checkPermissions();
                break;
        }
    }

    private void init() {
        // The user let the app use the position: the current-location page and the near stores follow it.
        MaisidiApplication.getGlobalData().locate();
    }
}
