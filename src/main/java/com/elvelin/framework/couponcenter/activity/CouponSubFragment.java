/*
 * Shows one coupon-center catalog as a pull-to-refresh list, with an optional auto-rotating banner
 * in the list header and a load-more footer. Every load goes through loadListData with an action
 * code: 0 for a full reload, 1 for a pull refresh, 2 for the next page. It posts a JSON request
 * through getSubInfo, and the response handler fills the shared adapter list and the banner and
 * then sets the footer state in resetListView. The fields isEnd, num and lastVisibleItem tie
 * scrolling to paging. Once the catalog is exhausted, a further load-more selects the next tab
 * instead. onViewCreated registers a refresh broadcast receiver and onDestroyView unregisters it,
 * and stops the banner timer too.
 */
package com.elvelin.framework.couponcenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.adapter.CouponCenterV2SubAdapter;
import com.elvelin.framework.couponcenter.adapter.CouponPagerAdapter;
import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterSubResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SafeParser;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * The view-pager callbacks keep the banner dots in step with the shown page, and the scroll
 * callbacks trigger paging; the click, focus and touch callbacks do nothing.
 */
public class CouponSubFragment extends SuperFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnFocusChangeListener, AbsListView.OnScrollListener, UnScrollViewPager.OnViewPagerTouchListener {

    private PtrFrameLayout mPtrFrame;
    private ListView listView;
    private View headerView, emptyView, footerView;

    private RelativeLayout pager_parent;//广告layout
    private UnScrollViewPager mViewPager;//广告
    private LinearLayout llyt_dots;

    /**
     * Created once by addTimer and reused on every later banner load; onDestroyView cancels it.
     */
    private CountDownTimer timer;

    private CouponPagerAdapter pagerAdapter;
    private CouponCenterV2SubAdapter adapter;

    /**
     * Sent as catalog_id in each request and handed to the list adapter.
     */
    private String catalog_id;

    /**
     * lastVisibleItem is the position just past the last visible row, set in onScroll. num is 2
     * when the last response had banners and 1 otherwise, and onScrollStateChanged subtracts it.
     */
    private int screenWidth, screenHeight, lastVisibleItem, num;

    /**
     * Set by resetListView when fewer than 10 coupons are loaded in total, and cleared only by a
     * pull refresh (action 1).
     */
    private boolean isEnd;

    private TabLayout tabLayout;
    /**
     * The text of this fragment's tab index; loadListData parses it to find the next tab.
     */
    private String pageid;

    private void setPageId(String pageid) {
        this.pageid = pageid;
    }

    /**
     * The tab layout is held only in a field, so a recreated fragment loses it and onViewCreated
     * looks it up from the host activity instead.
     */
    public static CouponSubFragment newInstance(TabLayout mTabLayout, String pageid, String catalog_id) {
        CouponSubFragment fragment = new CouponSubFragment();
        fragment.setPageId(pageid);
        fragment.setTabLayout(mTabLayout);
        Bundle bundle = new Bundle();
        // The catalog id and the page id go through the arguments bundle, so a fragment that the
        // system makes again keeps them; onViewCreated reads them back under the same keys.
        bundle.putString("catalog_Id", catalog_id);
        bundle.putString("pageid", pageid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_couponcenter_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_COUPONCENTER_REFRESH");
        getActivity().registerReceiver(receiver, intentFilter);
        // Read back from the arguments, because the field set in newInstance is gone after
        // recreation.
        pageid = getArguments().getString("pageid");
        // A fragment that the system makes again has no tab layout set: it is the host's tab strip.
        if (tabLayout == null)
            tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        // A string concatenation, not a sum: pageid "3" stores "31".
        AppPreferences.getInstance().putString("COUPON_PAGEID", pageid + "1");
        catalog_id = getArguments().getString("catalog_Id");
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // A pull only starts when the list cannot scroll further up, and each pull reloads from
        // the first page as action 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 加载数据
                loadListData(1);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        listView = (ListView) view.findViewById(R.id.listView);
        // Inflated with no parent because it is handed to the ListView as a header, which supplies
        // its layout.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_couponcenter_item_top, null);

        pager_parent = (RelativeLayout) headerView.findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        // Built once and added as an extra footer only when a load leaves the list empty; reloads
        // remove it first.
        emptyView = setEmptyUI(getActivity(), R.drawable.yng_default_ico_youhuiquan, R.string.no_coupon_empty);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // Tapping the footer text asks for the next page, the same as scrolling to the bottom.
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //VIEW滚到底部 滚动下一个页面
                loadListData(2);
            }
        });
        // Header and footer are added before setAdapter, which older Android versions require.
        // Passing false makes both rows unselectable.
        listView.addHeaderView(headerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        initView();
        initEvent();
        adapter = new CouponCenterV2SubAdapter(getActivity(), catalog_id);
        listView.setAdapter(adapter);
        // First load, shown behind a progress dialog.
        loadListData(0);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Any refresh broadcast reloads the list from the first page, the same as the initial
            // load.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_COUPONCENTER_REFRESH"))
                loadListData(0);
        }
    };

    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * The pull header is closed at once for actions 0 and 2. For action 1 it stays open until
     * handleResponse closes it.
     */
    private void loadListData(int action) {
        if (action != 1) {
            mPtrFrame.refreshComplete();
        }
        if (action == 1)
            isEnd = false;
        // At the end of the data, load-more sends no request: it shows a hint and selects the next
        // tab after two seconds. With pageid "2" and 4 tabs, nextIndex 3 is selected; with pageid
        // "3", index 4 is not below 4, so nothing happens.
        if (isEnd && action == 2) {
            final int nextIndex = SafeParser.parseIntOrZero(pageid) + 1;
            if (nextIndex < tabLayout.getTabCount()) {
                ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.couponcenter_intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.getTabAt(nextIndex).select();
                    }
                }, 2000);
            }
        } else {
            // The footer is hidden until the response arrives, and only load-more shows its
            // spinner.
            resetView();
            if (action == 0) {
                showProgressDialog(R.string.loading);
            }
            if (action == 2) {
                footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            }
            getSubInfo(catalog_id, action);
        }
    }

    /**
     * The request names the seller, the catalog and an offset. offset_id stays "0" for actions 0
     * and 1, and for action 2 when nothing is loaded yet.
     */
    private void getSubInfo(String catalog_id, final int action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CouponsAction", "get_couponcenter_content");
            jsonObject.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            jsonObject.put("catalog_id", catalog_id);
            String last_plf_id = "0";
            if (action == 2) {
                // For the next page the offset is the content_Id of the last coupon held, so the
                // server can continue after it: with 20 coupons loaded it is the id of item 19.
                int count = adapter.getList().size();
                if (count > 0) {
                    List<CouponEntity> list = adapter.getList();
                    last_plf_id = list.get(count - 1).content_Id;
                }
            }
            jsonObject.put("offset_id", last_plf_id);
            // Exceptions from handleResponse are caught and printed, so the UI updates after the
            // failing step are skipped.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String jsonResponse, Throwable e) {
                    try {
                        handleResponse(jsonResponse, action);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // The dialog and footer are reset before the list changes, so they are cleared on
                // every response.
                private void handleResponse(String response, int action) {
                    hideProgressDialog();
                    resetView();
                    if (action == 1)
                        mPtrFrame.refreshComplete();
                    if (action == 0 || action == 1) {//数据清0
                        // The empty view is removed before clearing, so resetListView can add it
                        // back at most once per load.
                        listView.removeFooterView(emptyView);
                        adapter.getList().clear();
                    }
                    CouponCenterSubResponse responseT = GsonUtils.fromJsonResponse(response, CouponCenterSubResponse.class);
                    // Coupons are appended only when the response has at least one, and only then
                    // is the adapter notified.
                    if (responseT != null && responseT.Data.coupons != null && responseT.Data.coupons.size() != 0) {
                        adapter.getList().addAll(responseT.Data.coupons);
                        adapter.notifyDataSetChanged();
                    }
                    // num records whether banners came back; onScrollStateChanged uses it to
                    // decide when the bottom is reached.
                    if (responseT != null && responseT.Data.banner != null && responseT.Data.banner.size() != 0) {
                        initBanner1(responseT.Data.banner);
                        num = 2;
                    } else {
                        num = 1;
                    }
                    resetListView(responseT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list size here is the total loaded, not the size of the last page. With 0 coupons the
     * empty view is shown unless banners came back, and the more text is hidden. With 7 coupons
     * isEnd is set. A load of 10 then one of 3 gives 13, so isEnd stays false.
     */
    private void resetListView(CouponCenterSubResponse responseT) {
        footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
        if (adapter.getList().size() == 0) {
            //空态页面
            if (responseT == null || responseT.Data == null || responseT.Data.banner == null || responseT.Data.banner.size() == 0) {
                listView.addFooterView(emptyView);
            }
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
        } else if (adapter.getList().size() < 10) {
            //最后一页
            isEnd = true;
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.mylistview_footer_hint_normal);
        }
    }

    //空页面
    public static View setEmptyUI(Context context, int resID, int msgID) {
        return setEmptyUI(context, resID, msgID, 0);
    }

    /**
     * 空页面
     *
     * @param dp_Y 偏移量
     */
    public static View setEmptyUI(Context context, int resID, int msgID, int dp_Y) {
        return setEmptyUI(context, resID, msgID, dp_Y, null);
    }

    /**
     * Both shorter overloads end here with no offset or no root. The root only supplies layout
     * params, since the view is not attached. A nonzero dp_Y is turned into pixels and used as
     * equal top and bottom padding; 0 keeps the layout's own padding.
     */
    public static View setEmptyUI(Context context, int resID, int msgID, int dp_Y, ViewGroup root) {
        View v = LayoutInflater.from(context).inflate(R.layout.empty_share_layout, root, false);
        if (dp_Y != 0) {
            dp_Y = AppUtils.dpToPx(context, dp_Y);
            v.setPadding(0, dp_Y, 0, dp_Y);
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.empty_img);
        TextView textView = (TextView) v.findViewById(R.id.empty_txt);
        imageView.setImageResource(resID);
        textView.setText(msgID);
        return v;
    }

    //scrollListener
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads the next page when scrolling stops at the bottom. With 10 coupons and num 2, first
        // plus visible must equal 12.
        if (lastVisibleItem - num == adapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saved here because onScrollStateChanged gets no positions of its own.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    private void initView() {
        // Kept for the banner height in initBanner1.
        screenWidth = AppUtils.getScreenSize()[0];
    }

    private void initEvent() {
        // Listens to the banner pager so the dots follow page changes.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (pagerAdapter.getList().size() == 0) {
                return;
            }
            // The timer keeps adding one to the pager position, so it is wrapped onto the banner
            // list: with 3 banners, position 7 maps to dot 1. Exceptions are caught and printed.
            int realPosition = position % pagerAdapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(realPosition).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTouch(boolean enabled) {

    }

    private void initBanner1(List<CouponCenterSubEntity.Banner> list) {
        if (list == null || list.size() == 0) {
            pager_parent.setVisibility(View.GONE);
        } else {
            pager_parent.setVisibility(View.VISIBLE);
            // The banner keeps a 720:375 shape; a width of 1080 gives 1080 * 375 / 720 = 562 after
            // integer division.
            LinearLayout.LayoutParams llytParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 375 / 720);
            pager_parent.setLayoutParams(llytParams);
            pagerAdapter = new CouponPagerAdapter(getActivity(), list);
            mViewPager.setAdapter(pagerAdapter);
            addDotsView(list);
            addTimer(list);
        }
    }

    private void addDotsView(List<CouponCenterSubEntity.Banner> list) {
        try {
            // Old dots are cleared first, a single banner gets none, and the disabled dot marks
            // page 0.
            llyt_dots.removeAllViews();
            if (list.size() == 1)
                return;
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.adsense_dot_item, null);
                imageView.setEnabled(true);
                llyt_dots.addView(imageView);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTimer(List<CouponCenterSubEntity.Banner> list) {
        // The timer is made once and then reused. A duration of Long.MAX_VALUE means it keeps
        // ticking every 5 seconds, and each tick moves the pager one page with animation.
        timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long l) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {

            }
        } : timer;
        // Cancelled before the restart so a reload leaves one countdown running. With a single
        // banner it stays stopped.
        timer.cancel();
        if (list.size() == 1)
            return;
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Ticks stop once the view is gone. The receiver registered in onViewCreated is removed
        // here; failures are caught and printed.
        if (timer != null)
            timer.cancel();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
