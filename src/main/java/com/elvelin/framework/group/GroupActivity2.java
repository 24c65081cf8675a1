/*
 * Shows group-buy categories as tabs over a ViewPager of list fragments, with a header image and
 * an auto-advancing carousel per category. The category request and tab rebuild work the same way
 * as in GroupActivity. The reply is also kept in a field, so later page changes can load that
 * category's image. initF2 receives each category's carousel entries, caches them by type_id, and
 * refills the carousel, its dots and a repeating 5-second timer. The app bar's minimum height
 * tracks the visible image height plus the tab height. nextPage, moreThanOnePage and initF2 are
 * public entry points; the group view opens the order list.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.adapter.GroupSubAdapter;
import com.elvelin.framework.group.entity.F1Entity;
import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.list.OrderListActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupActivity2 extends SuperActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Category pager holding one GroupSubFragment2 per F1 entry.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter pagerAdapter;
    private UserEntity userEntity;
    /**
     * Null until initF2 first gets a non-empty list. Until then the carousel listener's read of it
     * throws, and the exception is caught.
     */
    private GroupSubAdapter subAdapter;

    /**
     * Carousel of F2 entries, moved one page forward on each timer tick.
     */
    private UnScrollViewPager mViewPager;
    private CountDownTimer timer;
    private PtrFrameLayout mPtrFrame;
    private RelativeLayout pager_parent;
    private ProportionalImageController imageListener;
    private SimpleDraweeView img;
    private View appbar;
    /**
     * 35dp converted to pixels; added to the app bar minimum height while the tabs are visible.
     */
    int tabLayoutHeight;
    private LinearLayout llyt_dots;

    /**
     * Replaced on every reply before any check, so a failed or unparsable reply also overwrites
     * it, possibly with null.
     */
    GroupResponse response;
    /**
     * Last F2 list given to initF2 for each type_id. onPageSelected uses it to restore a
     * category's carousel.
     */
    Map<String, List<F2Entity>> f2Map = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group2);

        tabLayoutHeight = AppUtils.dpToPx(getApplicationContext(), 35);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.group).setOnClickListener(this);

        appbar = findViewById(R.id.appbar);
        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int index) {

                try {
                    // An empty list leaves the dots unchanged.
                    if (subAdapter.getList().size() == 0)
                        return;
                    // The timer keeps raising the page index past the list size, so it is wrapped.
                    // For example, index 7 with 3 items gives dot 1.
                    int realPosition = index % subAdapter.getList().size();
                    // The current item is marked by the single disabled dot. With one item no dots
                    // exist, getChildAt returns null, and the catch absorbs the error.
                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);
                    }
                    llyt_dots.getChildAt(realPosition).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img = (SimpleDraweeView) findViewById(R.id.img);
        // When the image finishes loading, the superclass sizes the view from the image's aspect
        // ratio. The app bar minimum height is then recomputed from that new height.
        imageListener = new ProportionalImageController(img) {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                applyAspectHeight(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void applyAspectHeight(String id, ImageInfo imageInfo, Animatable anim) {
                super.applyAspectHeight(id, imageInfo, anim);
                updateAppBarMinHeight();
            }
        };

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        userEntity = UserSessionHelper.getUser();
        getGrouponList();
    }

    private void setVPvisible(boolean visible) {
        ViewGroup.LayoutParams params = pager_parent.getLayoutParams();
        // Integer arithmetic on the first value of getScreenSize(): 1080 * 290 / 720 = 435 px;
        // hidden means height 0.
        params.height = visible ? AppUtils.getScreenSize()[0] * 290 / 720 : 0;
        pager_parent.setLayoutParams(params);
    }

    private void loadListData (int index){
        ((GroupSubFragment2)fragments.get(viewPager.getCurrentItem())).loadListData(index);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getGrouponList();
    }

    private void getGrouponList() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject par = new JSONObject();
            par.put("action", "get_groupon_list");
            par.put("curpage", 1);
            par.put("type_id", "");
            par.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(par.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    response = GsonUtils.fromJson3(content, GroupResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data.F1 == null || response.Data.F1.size() == 0) {
                            return;
                        }

                        // Old fragments are not removed from the FragmentManager here. The
                        // adapter's instantiateItem writes back whatever instance is actually
                        // shown, which keeps fragments in step.
                        viewPager.setOffscreenPageLimit(response.Data.F1.size() - 1);
                        fragments.clear();
                        tabLayout.removeAllTabs();
                        viewPager.removeAllViews();

                        tabLayout.setTabMode(response.Data.F1.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                        for (int i = 0; i < response.Data.F1.size(); i ++) {
                            F1Entity entity = response.Data.F1.get(i);
                            fragments.add(GroupSubFragment2.newInstance(userEntity, entity.type_id, i));
                            tabLayout.addTab(tabLayout.newTab().setText(entity.type_name));
                        }

                        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), response.Data.F1, fragments);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        // With a single category both the image and the tabs are hidden, so
                        // neither adds to the minimum height.
                        img.setVisibility(response.Data.F1.size() > 1 ? View.VISIBLE : View.GONE);
                        tabLayout.setVisibility(response.Data.F1.size() > 1 ? View.VISIBLE : View.GONE);
                        // Uses the image's current layout height now; the image listener updates
                        // it again once the image has loaded.
                        updateAppBarMinHeight();
                        // Page 0 gets no onPageSelected call when the adapter is set, so its image
                        // is loaded here.
                        ImageLoader2.loadImage(img, response.Data.F1.get(0).img, imageListener);
                        return;
                    }
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAppBarMinHeight() {
        // Sums only the visible parts. For example, a 400px image plus 105px of tabs gives 505;
        // with both hidden it is 0.
        appbar.setMinimumHeight((img.getVisibility() == View.GONE ? 0 : img.getLayoutParams().height) + (tabLayout.getVisibility() == View.GONE ? 0 : tabLayoutHeight));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.group: {
                OrderListActivity.start(this, "6", null, true);
                break;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection reloads page 0 of the fragment and notifies it before the header is
        // updated.
        GroupSubFragment2 fragment = (GroupSubFragment2) fragments.get(position);
        fragment.loadListData(0);
        fragment.onPageSelected();
        // Guards against a failed reload that left response null or without categories.
        if (response == null || response.Data == null || response.Data.F1 == null) return;
        ImageLoader2.loadImage(img, response.Data.F1.get(position).img, imageListener);
        String type_id = response.Data.F1.get(position).type_id;
        List<F2Entity> f2 = f2Map.get(type_id);
        // Only categories already passed to initF2 are restored. Otherwise the carousel is left as
        // it was.
        if (f2 != null) {
            initF2(type_id, f2);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void nextPage() {
        // Deferred to a later UI-thread message. On the last page, ViewPager clamps the index, so
        // nothing changes.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    public boolean moreThanOnePage() {
        // True only when the last reply holds two or more categories.
        return !(response == null || response.Data == null || response.Data.F1 == null || response.Data.F1.size() <= 1);
    }

    public void initF2(String type_id, List<F2Entity> F2List) {
        // Cached even when empty, so returning to that category later collapses the carousel
        // again.
        f2Map.put(type_id, F2List);
        if (F2List == null || F2List.size() == 0) {
            setVPvisible(false);
            return;
        }
        setVPvisible(true);
        subAdapter = new GroupSubAdapter(this, F2List);
        mViewPager.setAdapter(subAdapter);
        addDotsView(F2List);
        // One timer is created and reused. Each tick moves the carousel forward with animation,
        // every 5000 ms, and onFinish does nothing.
        timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }
        } : timer;
        // Cancelling first clears the old tick sequence. Starting without it would leave two
        // sequences advancing the carousel.
        timer.cancel();
        timer.start();
    }

    /**
     * Adds one dot per item, or none for zero or one item. The first dot is disabled to mark page
     * 0.
     */
    private void addDotsView(List<F2Entity> list) {
        try {
            llyt_dots.removeAllViews();
            if (list == null || list.size() <= 1) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                ImageView v = (ImageView) this.getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                v.setEnabled(true);
                llyt_dots.addView(v);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        // Stops the ticks so they no longer move the carousel after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<F1Entity> entities;
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<F1Entity> entities, List<Fragment> fragments) {
            super(fm);
            this.entities = entities;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the F1 list by position, so it must be as long as the fragment
            // list.
            return entities.get(position).type_name;
        }
    }
}
