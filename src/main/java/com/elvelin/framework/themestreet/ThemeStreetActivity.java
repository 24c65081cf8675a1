/*
 * Hosts the theme street screen: a content fragment in R.id.contentFrame and a filter side panel
 * in an end-gravity drawer, each added under its class name as tag. A state string taken from
 * saved instance state or the intent is handed to the content fragment when that fragment is first
 * created. The side panel calls back through this activity to check loading, trigger a reload and
 * close the drawer. The committed filter is exposed through getFilterInfo.
 */
package com.elvelin.framework.themestreet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class ThemeStreetActivity extends SuperOldActivity {
    /**
     * Fallback state used when neither saved state nor the intent supplies one; STATE and TITLE
     * are the bundle and extra keys read below.
     */
    public static final String STATE_DEFAULT = "44";
    public static final String STATE = "STATE";
    public static final String TITLE = "TITLE";

    @BindView(android.support.v4.R.id.title) TextView title;
    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;

    UserEntity userEntity;
    ThemeStreetContentView themeStreetContentView;
    ThemeStreetSideView themeStreetSideView;

    public String mState;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_street);
        ButterKnife.bind(this);
        userEntity = UserSessionHelper.getUser();
        initState(savedInstanceState);
        initView();
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the value stored by
     * onSaveInstanceState. With no STATE extra the default is used, while an extra that is present
     * but not a String yields null.
     */
    private void initState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mState = savedInstanceState.getString(STATE, STATE_DEFAULT);
        } else {
            mState = getIntent().hasExtra(STATE) ? getIntent().getStringExtra(STATE) : STATE_DEFAULT;
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting mState here is what lets initState restore it after the activity is
        // recreated.
        outState.putString(STATE, mState);
    }

    private void initView() {
        // The title comes from the TITLE extra, or from the built-in Chinese fallback when that
        // extra is absent.
        title.setText(getIntent().hasExtra(TITLE) ? getIntent().getStringExtra(TITLE) : "主题馆");
        // Fragments are looked up by tag before adding because the fragment manager restores them
        // after recreation, and adding unconditionally would stack a second copy. Only a newly
        // created content fragment receives mState here.
        themeStreetContentView = (ThemeStreetContentView) getSupportFragmentManager().findFragmentByTag(ThemeStreetContentView.class.getName());
        if (themeStreetContentView == null) {
            themeStreetContentView = ThemeStreetContentView.newInstance(mState);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, themeStreetContentView, ThemeStreetContentView.class.getName());
            transaction.commit();
        }

        themeStreetSideView = (ThemeStreetSideView) getSupportFragmentManager().findFragmentByTag(ThemeStreetSideView.class.getName());
        if (themeStreetSideView == null) {
            themeStreetSideView = ThemeStreetSideView.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.drawerFrame, themeStreetSideView, ThemeStreetSideView.class.getName());
            transaction.commit();
        }

        // Closing the drawer, by confirm or by swipe, makes the side view redraw its inputs from
        // the last committed filter, which discards unconfirmed edits and resets.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override public void onDrawerClosed(View drawerView) {
                themeStreetSideView.updateFilterView();
            }
        });

    }

    /**
     * Search needs the "produbasecturl" preference, and the tap does nothing when that preference
     * is missing or empty. Otherwise the current user and that URL are passed to SearchActivity.
     */
    @OnClick(R.id.search) public void search() {
        String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (TextUtils.isEmpty(producturl)) {
            return;
        }
        startActivity(new Intent(this, SearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl));
    }

    @OnClick(R.id.close) public void onFinish() {
        finish();
    }

    /**
     * Opens the end drawer and lets the side view fetch filter options if its grid is still empty.
     * Does nothing if the side fragment field is unset.
     */
    public void onFilterTabClick(){
        if(themeStreetSideView != null){
            drawerLayout.openDrawer(Gravity.END);
            themeStreetSideView.onFilterTabClick();
        }
    }

    public void onFilterCloseClick(){
        drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * These three delegate to the fragments and rely on initView having run. The side view uses
     * them to block filtering during a load and to reload after a confirm.
     */
    public boolean isLoading(){
        return themeStreetContentView.isLoading();
    }

    public void initData(){
        themeStreetContentView.initData();
    }

    public ThemeStreetSideView.FilterInfo getFilterInfo(){
        return themeStreetSideView.getFilterInfo();
    }
}
