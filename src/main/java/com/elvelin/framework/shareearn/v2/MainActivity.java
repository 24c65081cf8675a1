/*
 * Shows a promotional banner and a strip of goods-category tabs, with one list below that pages
 * through the selected category's goods. onCreate builds a custom action bar and a list footer and
 * reads the current user. It runs an auth-state check when the intent carries a non-empty
 * weapons_id, then requests the banner and categories. Each category becomes a tab tagged with its
 * GoodsTypeEntity. Selecting a tab stores that entity as the tabLayout's tag and reloads page 1,
 * while reaching the scroll bottom or tapping the footer asks for the next page. Paging state
 * lives in view tags: the list's tag holds the last loaded page, and the footer's tag is a busy
 * flag that blocks overlapping next-page requests.
 */
package com.elvelin.framework.shareearn.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shareearn.util.AuthStateChecker;
import com.elvelin.framework.shareearn.v2.adapter.WeaponAdapter;
import com.elvelin.framework.shareearn.v2.dialog.TipDialogFragment;
import com.elvelin.framework.shareearn.v2.response.GoodsTypeResponse;
import com.elvelin.framework.shareearn.v2.response.WeaponResponse;
import com.elvelin.framework.shareearn.v2.response.entity.GoodsTypeEntity;
import com.elvelin.framework.shareearn.v2.response.entity.SubmitEntity;
import com.elvelin.framework.shareearn.v2.response.entity.WeaponEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.FixedListView;
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SuperActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Banner image, filled from share_img_url in the category response and routed to a web page by
     * onClick.
     */
    private SimpleDraweeView share_img_url;
    private FixedListView mListView;
    private WeaponAdapter adapter;
    private TabLayout tabLayout;
    private UserEntity userEntity;
    /**
     * Load-more footer; its tag is a Boolean busy flag, set true when a next-page request starts
     * and false when any reply arrives.
     */
    private View footerView;
    private TextView more_text;
    private ContentLoadingProgressBar more_progressbar;
    private StickyScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shareearn_v2_main);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // Casting to AppBarLayout.LayoutParams makes this fail at once if the toolbar is not laid
        // out inside an AppBarLayout.
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        this.setSupportActionBar(toolbar);
        //初始化actionbar
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = this.getLayoutInflater();
        // Inflated without a parent; the layout params passed to setCustomView below supply its
        // size instead.
        View v = inflator.inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(v, params);
        // The custom view is now in the window, so activity-level lookups find its back button,
        // title and option icon.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_main);

        this.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        this.findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView) this.findViewById(R.id.option_icon)).setImageResource(R.drawable.share_ico_shouyi);

        this.scrollView = (StickyScrollView) this.findViewById(R.id.scrollView);
        this.share_img_url = (SimpleDraweeView) this.findViewById(R.id.share_img_url);
        this.tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        this.tabLayout.setOnTabSelectedListener(this);
        this.mListView = (FixedListView) this.findViewById(android.R.id.list);
        this.footerView = this.getLayoutInflater().inflate(R.layout.footerview_new, null);
        this.more_text = (TextView) this.footerView.findViewById(R.id.more_text);
        this.more_progressbar = (ContentLoadingProgressBar) this.footerView.findViewById(R.id.more_progressbar);
        // Added as non-selectable, so item clicks never report the footer, and with no header
        // views the item position equals the adapter index.
        this.mListView.addFooterView(this.footerView, null, false);
        // Footer clicks go to onClick, where the view's id picks the case.
        this.footerView.setOnClickListener(this);
        this.more_text.setVisibility(View.VISIBLE);
        this.more_progressbar.setVisibility(View.INVISIBLE);
        this.more_text.setText(R.string.footerview_more);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the footer
        // is the only way to load more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i2, int i3, int i4) {
                    // i2 is the new scrollY; the bottom is reached when scrollY plus the visible
                    // height equals the content height, e.g. 1200 + 800 == 2000. Scroll events
                    // repeat at the bottom, and loadListData's busy flag absorbs the repeats.
                    if (i2 + view.getMeasuredHeight() == scrollView.getChildAt(0).getHeight()) {
                        GoodsTypeEntity type = (GoodsTypeEntity) tabLayout.getTag();
                        // No tab has been selected yet, so there is no category to page.
                        if (type == null) return;
                        loadListData(2, type.type_id);
                    }
                }
            });
        }

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommonTask commonTask = new CommonTask(MainActivity.this);
                // Position maps straight to the adapter list because the footer is excluded from
                // item clicks.
                WeaponEntity entity = adapter.getList().get(i);
                commonTask.openGoodsDetail(entity.good_id);
            }
        });

        // Read once; its seller_id goes into every request here and into the auth check, so it
        // must be non-null.
        this.userEntity = UserSessionHelper.getUser();


        String weapons_id = null;
        if (getIntent().hasExtra("weapons_id")) {
            weapons_id = getIntent().getStringExtra("weapons_id");
        }
        if (!TextUtils.isEmpty(weapons_id)) {
            AuthStateChecker.checkAuthState(this, userEntity.getSeller_id(), weapons_id);
        }

        // Created before the category request is sent, because adding the first tab selects it and
        // starts loading into this adapter.
        this.adapter = new WeaponAdapter(this, this.userEntity);
        this.mListView.setAdapter(this.adapter);
        this.getGoodsShare();
    }

    private void getGoodsShare() {
        try {
            //获取营销活动图片，以及二级标签
            this.showProgressDialog(R.string.loading);
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_Goods_share");
            json.put("seller_id", userEntity.getSeller_id());
            // Only the response body s is used; the status code and throwable are ignored, so a
            // failure shows up as an unparsable or non-"0000" body.
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    MainActivity.this.hideProgressDialog();
                    try {
                        // Any parsing exception is printed and swallowed, leaving the screen as it
                        // was.
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String raw) {
                    GoodsTypeResponse response = GsonUtils.fromJson3(raw, GoodsTypeResponse.class);
                    // Success only when Code is exactly "0000"; otherwise the server's Message is
                    // toasted, or a generic error if there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // With no categories, nothing changes, not even the banner.
                        if (response.Data.goods_type == null || response.Data.goods_type.size() == 0)
                            return;
                        ImageLoader2.loadImage(share_img_url, response.Data.share_img_url);

                        // Old fragments and tabs are cleared first so a repeated call rebuilds
                        // rather than appends; one fragment is made per category in tab order.
                        fragments.clear();
                        tabLayout.removeAllTabs();
                        // More than four categories scroll, e.g. 5 gives MODE_SCROLLABLE, while 4
                        // or fewer share the width in MODE_FIXED.
                        tabLayout.setTabMode(response.Data.goods_type.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                        for (int i = 0; i < response.Data.goods_type.size(); i++) {
                            GoodsTypeEntity entity = response.Data.goods_type.get(i);
                            MainSubFragment fragment = MainSubFragment.newInstance(userEntity, entity.type_id, i);
                            fragments.add(fragment);
                            TabLayout.Tab tab = tabLayout.newTab()
                                    .setText(entity.type_name);
                            // onTabSelected reads this tag to learn the category.
                            tab.setTag(entity);
                            // In the support TabLayout, adding a tab to an empty strip selects it,
                            // so the first category fires onTabSelected and loads its page 1.
                            tabLayout.addTab(tab);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            MainActivity.this.showToast(response.Message);
                        } else {
                            MainActivity.this.showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, data must carry a Serializable "entity" extra, since both are
        // dereferenced below.
        if (resultCode != RESULT_OK) return;
        SubmitEntity entity = (SubmitEntity) data.getSerializableExtra("entity");
        // Shows the returned message with confirm and cancel labels and the entity's wechat value;
        // the class name serves as the fragment tag.
        TipDialogFragment
                .newInstance(entity.msg, this.getString(R.string.share_earn_v2_main_dialog_submit_comfirm), this.getString(R.string.share_earn_v2_main_dialog_submit_cancel), entity.wechat, 1)
                .show(this.getSupportFragmentManager(), TipDialogFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: {
                MainActivity.this.finish();
            }
            break;
            case R.id.option_icon: {
                this.startActivity(new Intent(this, ProfitInfoActivity.class));
            }
            break;
            case R.id.share_img_url:
                this.startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://www.shop.example/functions/article/shareintro/shareintro.html"));
                break;
            case R.id.more_layout:
                // The category stored by onTabSelected; its next page is requested.
                GoodsTypeEntity type = (GoodsTypeEntity) tabLayout.getTag();
                this.loadListData(2, type.type_id);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a GoodsTypeEntity tag are ignored.
        if (tab.getTag() == null || !(tab.getTag() instanceof GoodsTypeEntity)) return;
        GoodsTypeEntity type = (GoodsTypeEntity) tab.getTag();
        // Kept on the tabLayout so the scroll and footer handlers know the current category.
        tabLayout.setTag(type);
        this.loadListData(0, type.type_id);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Mode 0 starts a category afresh at page 1, and mode 2 fetches the page after the last loaded
     * one; any other mode sends page 0 with no UI change.
     */
    private void loadListData(int mode, long type_id) {
        int page = 0;
        switch (mode) {
            case 0:
                // Clearing now removes the old category's goods while the new ones load.
                this.adapter.getList().clear();
                this.adapter.notifyDataSetChanged();
                // Resets the page counter that mode 2 increments.
                this.mListView.setTag(1);
                this.showProgressDialog(R.string.loading);
                page = 1;
                break;
            case 2:
                // A true busy flag means a next-page request is still pending, so this call is
                // dropped.
                if (this.footerView.getTag() != null && this.footerView.getTag() instanceof Boolean) {
                    boolean bool = (boolean) this.footerView.getTag();
                    if (bool) return;
                }
                this.footerView.setTag(true);
                // The list's tag holds the last page loaded, e.g. 3, so page 4 is requested.
                page = (int) this.mListView.getTag() + 1;
                this.more_progressbar.setVisibility(View.VISIBLE);
                this.more_text.setVisibility(View.INVISIBLE);
                break;
        }
        this.getTypeGoodsList(mode, type_id, page);
    }

    /**
     * Requests one page of 20 goods for the given category; mode and page are captured for the
     * reply.
     */
    private void getTypeGoodsList(final int mode, long type_id, final int page) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_type_goods_list");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("type_id", type_id);
            json.put("curPage", page);
            json.put("pageSize", 20);
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // UI and busy flag are reset before parsing, so even a failed or unparsable
                    // reply re-enables loading more.
                    MainActivity.this.hideProgressDialog();
                    MainActivity.this.more_progressbar.setVisibility(View.INVISIBLE);
                    MainActivity.this.more_text.setVisibility(View.VISIBLE);
                    MainActivity.this.footerView.setTag(false);
                    try {
                        parseResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String raw) {
                    WeaponResponse response = GsonUtils.fromJson3(raw, WeaponResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        //获取的商品信息
                        switch (mode) {
                            case 0:
                                // Cleared again at reply time, so anything added after the request
                                // started is replaced by this page.
                                MainActivity.this.adapter.getList().clear();
                                break;
                            case 2:
                                // The page counter advances only when items came back: if page 4
                                // is empty, the tag stays 3 and the next attempt asks for page 4
                                // again.
                                if (response.Data != null && response.Data.size() > 0) {
                                    MainActivity.this.mListView.setTag(page);
                                }
                                break;
                        }
                        // Goods are appended, so in mode 2 each page extends the list.
                        MainActivity.this.adapter.getList().addAll(response.Data);
                        MainActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            MainActivity.this.showToast(response.Message);
                        } else {
                            MainActivity.this.showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled in getGoodsShare with one MainSubFragment per category, in tab order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Serves pages from the given fragments and titles from the matching entities, so both lists
     * must have the same length and order.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<GoodsTypeEntity> entities;
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<GoodsTypeEntity> entities, List<Fragment> fragments) {
            super(fm);
            this.entities = entities;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.entities.get(position).type_name;
        }
    }
}
