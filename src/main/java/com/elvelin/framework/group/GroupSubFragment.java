/*
 * Shows one group-buy tab: a banner carousel, a one-line rolling notice bar and a paged list of
 * goods, all inside a NestedScrollView with pull-to-refresh. First load, pull-to-refresh and
 * scroll-to-bottom all go through loadListData, which picks the page, stores it as goods_parent's
 * tag and calls getGrouponList. That request's callback clears the isLoading flag and renders
 * banners, notices and goods. The isInit and isLoading flags gate repeated loads. The page tag is
 * rolled back after a failed or empty load-more, so the next scroll asks for the same page again.
 * A shared CountDownTimer advances the banner pager and is cancelled in onDestroyView.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.group.adapter.GroupSubAdapter;
import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.group.entity.F3Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens to the banner pager to move the highlighted dot and to clicks on the notice bar; the
 * pager touch callback does nothing.
 */
public class GroupSubFragment extends SuperFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UnScrollViewPager.OnViewPagerTouchListener {
    private UserEntity userEntity;
    /**
     * Set by the first mode-0 load so later mode-0 calls return at once; refresh and load-more
     * ignore it.
     */
    private boolean isInit;
    /**
     * True from sending a request until its response callback runs, so overlapping loads are
     * refused.
     */
    private boolean isLoading;
    private LinearLayout goods_parent;
    private PtrFrameLayout mPtrFrame;
    private int screenWidth;
    private ContentLoadingProgressBar progressbar, footer_progressbar;
    private RelativeLayout footer_layout, pager_parent;
    private ImageView footer_state;
    /**
     * Page that modes 0 and 1 request; mode 2 with no page tag increments it, giving page 2.
     */
    private int defaultPage = 1;
    private int index;
    private LinearLayout llyt_dots;
    private UnScrollViewPager mViewPager;
    private LinearLayout f3_list_parent;
    /**
     * Created lazily in showBanners and reused by later responses until onDestroyView clears it.
     */
    private CountDownTimer timer;
    private GroupSubAdapter adapter;
    private Bottom2TopTextSwitcher f3_list;
    private NestedScrollView scrollView;
    private String type_id;

    /**
     * The arguments are read back in onViewCreated; an index of 0 makes that fragment load as soon
     * as its view exists.
     */
    public static GroupSubFragment newInstance(UserEntity userEntity, String type_id, int index) {
        GroupSubFragment fragment = new GroupSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", userEntity);
        bundle.putString("type_id", type_id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the XML root are not applied.
        return inflater.inflate(R.layout.fragment_group_sub, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressbar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from the first page (mode 1).
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        pager_parent = (RelativeLayout) view.findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) view.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) view.findViewById(R.id.llyt_dots);
        f3_list_parent = (LinearLayout) view.findViewById(R.id.f3_list_parent);
        f3_list = (Bottom2TopTextSwitcher) view.findViewById(R.id.f3_list);
        goods_parent = (LinearLayout) view.findViewById(R.id.goods_parent);

        footer_layout = (RelativeLayout) view.findViewById(R.id.footer_layout);
        footer_state = (ImageView) view.findViewById(R.id.footer_state);
        footer_progressbar = (ContentLoadingProgressBar) view.findViewById(R.id.footer_progressbar);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load-more fires once the viewport's bottom edge reaches the content height.
                // Example: content 3000 px, viewport 1000 px, scrollY 2000 triggers it. It fires
                // again on each scroll event at the bottom, and the isLoading check absorbs the
                // repeats.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    loadListData(2);
                }
            }
        });


        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        f3_list_parent.setOnClickListener(this);
        screenWidth = AppUtils.getScreenSize()[0];
        // Banner height keeps a 302:720 ratio to screen width with integer division. Example: 1080
        // px wide gives 453 px.
        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 302 / 720));

        userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        type_id = getArguments().getString("type_id");
        // Only the tab created with index 0 loads here; other tabs must call loadListData
        // themselves.
        if (getArguments().getInt("index") == 0) {
            loadListData(0);
        }
    }

    /**
     * 加载商品数据
     *
     * @param mode 0表示首次加载和切换数据   1表示加载刷新   2表示加载更多
     */
    public void loadListData(final int mode) {
        // A first load runs once per fragment instance.
        if (isInit && mode == 0) {
            return;
        }
        // A pull that starts while a request is in flight ends its header animation at once; the
        // running request still completes normally.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        isLoading = true;
        int page = defaultPage;
        switch (mode) {
            case 0:
                isInit = true;
                page = defaultPage;
                progressbar.setVisibility(View.VISIBLE);
                resetView();
                break;
            case 1:
                page = defaultPage;
                progressbar.setVisibility(View.VISIBLE);
                resetView();
                break;
            case 2:
                // The next page is one past the page last stored in the tag. Example: tag 3
                // requests page 4.
                if (goods_parent.getTag() != null && goods_parent.getTag() instanceof Integer) {
                    page = ((Integer) goods_parent.getTag()).intValue() + 1;
                } else {
                    page++;
                }
                footer_state.setVisibility(View.INVISIBLE);
                footer_progressbar.setVisibility(View.VISIBLE);
                break;
        }
        // Records the page being requested; handleResponse lowers it again after a failed or empty
        // load-more.
        goods_parent.setTag(page);

        getGrouponList(mode, page);
    }

    /**
     * Hides the banner and notice areas, empties the goods list and hides both footer indicators,
     * so a page-1 reload starts from a blank list.
     */
    private void resetView() {
        pager_parent.setVisibility(View.GONE);
        f3_list_parent.setVisibility(View.GONE);
        goods_parent.removeAllViews();
        footer_state.setVisibility(View.INVISIBLE);
        footer_progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts a JSON body naming the action, page, type_id and the user's seller_id; the listener
     * below does all the rendering.
     */
    private void getGrouponList(final int mode, final int page) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "get_groupon_list");
            param.put("curpage", page);
            param.put("type_id", type_id);
            param.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(param.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The flags and spinners are cleared before parsing, so a response that cannot
                    // be handled still lets the next load start.
                    isLoading = false;
                    progressbar.setVisibility(View.INVISIBLE);
                    mPtrFrame.refreshComplete();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    GroupResponse response = GsonUtils.fromJson3(content, GroupResponse.class);
                    // Success requires a non-empty Code equal to "0000" and non-null Data;
                    // anything else shows the server Message if there is one, or a generic error.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000") || response.Data == null) {
                        if (response == null || TextUtils.isEmpty(response.Message)) {
                            showToast(R.string.requesterror);
                        } else {
                            showToast(response.Message);
                        }
                        if (mode == 2) {
                            // A failed load-more steps the tag back. Example: page 4 fails, the
                            // tag returns to 3, and the next scroll asks for page 4 again.
                            goods_parent.setTag(Integer.valueOf(page - 1));
                        }
                        footer_progressbar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Banners and notices are rebuilt on every successful response, including
                    // load-more pages.
                    showBanners(response.Data.F2);
                    showNotices(response.Data.F3);
                    switch (mode) {
                        case 1:
                            break;
                        case 2:
                            if (response == null || response.Data == null || response.Data.F4 == null || response.Data.F4.size() == 0) {
                                // A load-more that returns no goods steps the tag back, so page 5
                                // coming back empty leaves the tag at 4.
                                goods_parent.setTag(Integer.valueOf(page - 1));
                            }
                            break;
                    }
                    // Goods are appended; for modes 0 and 1 the container was emptied by resetView
                    // first.
                    showGoods(response.Data.F4);
                    // If the list is still empty after appending, a no-data toast is shown with no
                    // footer; otherwise the footer icon is shown.
                    if (goods_parent.getChildCount() == 0) {
                        footer_state.setVisibility(View.INVISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                        showToast(R.string.nodata);
                    } else {
                        footer_state.setVisibility(View.VISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                    }
                }

                private void showBanners(List<F2Entity> f2s) {
                    if (f2s == null || f2s.size() == 0) {
                        pager_parent.setVisibility(View.GONE);
                        return;
                    }
                    pager_parent.setVisibility(View.VISIBLE);
                    adapter = new GroupSubAdapter(getActivity(), f2s);
                    mViewPager.setAdapter(adapter);
                    addDots(f2s);
                    // A timer with a Long.MAX_VALUE duration and a 5000 ms interval acts as an
                    // endless ticker. Each tick moves the pager one item forward without wrapping;
                    // onPageSelected maps the growing position back onto the banner list.
                    timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                        }

                        @Override
                        public void onFinish() {
                        }
                    } : timer;
                    // Cancelling before starting restarts the interval, so reloading banners keeps
                    // a single running cycle.
                    timer.cancel();
                    timer.start();
                }

                // Builds one enabled dot per banner and disables the first to mark the current
                // banner; any inflation failure is printed and leaves the dots as they are.
                private void addDots(List<F2Entity> f2s) {
                    try {
                        llyt_dots.removeAllViews();
                        for (int i = 0; i < f2s.size(); i++) {
                            ImageView img = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            img.setEnabled(true);
                            llyt_dots.addView(img);
                        }
                        llyt_dots.getChildAt(0).setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void showNotices(List<F3Entity> f3s) {
                    if (f3s == null || f3s.size() == 0) {
                        f3_list_parent.setVisibility(View.GONE);
                        return;
                    }
                    f3_list_parent.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<String>();
                    for (F3Entity f : f3s) {
                        // Masks the nickname to its first character plus "***"; an empty name
                        // becomes a single space.
                        String nick_name = !TextUtils.isEmpty(f.nick_name) ? f.nick_name.substring(0, 1) + "***" : " ";
                        // Names of four or more characters keep their first four, and shorter ones
                        // are kept whole, both followed by "***". An empty name gives a space.
                        // Example: "Apple Pie" becomes "Appl***", "Tea" becomes "Tea***".
                        String goods_name = !TextUtils.isEmpty(f.goods_name) && f.goods_name.length() >= 4 ? f.goods_name.substring(0, 4) + "***" : !TextUtils.isEmpty(f.goods_name) && f.goods_name.length() < 4 ? (f.goods_name + "***" )  : " ";
                        String last_number = String.format(getString(R.string.group_sub_left), String.valueOf(f.last_number));
                        list.add(nick_name + " " + getString(R.string.group_sub_grouping) + " " + goods_name + " " + last_number);
                    }
                    // The entity list is passed in the same order as the text lines built above;
                    // onClick later expects the switcher's tag to hold an F3Entity.
                    f3_list.setData(f3s);
                    f3_list.setGravity(Gravity.CENTER_VERTICAL);
                    f3_list.setLines(1);
                    f3_list.setTextColor(getResources().getColor(R.color.black_custom4));
                    f3_list.setTextSize(12);
                    // Each notice line stays for 4500 ms before the next one scrolls in.
                    f3_list.setTextStillTime(4500);
                    f3_list.setTextList(list);
                    f3_list.startAutoScroll();
                }

                private void showGoods(List<F4Entity> f4s) {
                    if (f4s == null || f4s.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < f4s.size(); i++) {
                        final F4Entity f4 = f4s.get(i);
                        View goodItemView = getActivity().getLayoutInflater().inflate(R.layout.fragment_group_sub_item, null);
                        SimpleDraweeView img = (SimpleDraweeView) goodItemView.findViewById(R.id.img);
                        TextView name = (TextView) goodItemView.findViewById(R.id.name);
                        TextView spec = (TextView) goodItemView.findViewById(R.id.spec);
                        TextView groupon_price = (TextView) goodItemView.findViewById(R.id.groupon_price);
                        TextView market_price = (TextView) goodItemView.findViewById(R.id.market_price);
                        TextView groupon_number = (TextView) goodItemView.findViewById(R.id.groupon_number);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                        // Product images are sized to half the screen width. Example: 1080 px wide
                        // gives 540 px tall.
                        lp.height = screenWidth * 360 / 720;
                        img.setLayoutParams(lp);

                        ImageLoader2.loadImage(img, f4.img);
                        name.setText(f4.name);
                        spec.setText(f4.spec);
                        groupon_price.setText(getString(R.string.money) + f4.groupon_price);
                        // Strikes through the market price so it reads as the old price beside the
                        // group price.
                        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        market_price.setText(String.format(getString(R.string.group_sub_item_market_price), getString(R.string.money) + f4.market_price));
                        groupon_number.setText(String.format(getString(R.string.group_sub_item_groupon_number), String.valueOf(f4.groupon_number)));

                        goodItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the group-buy page for the goods_id captured in this row's
                                // final local.
                                new CommonTask(getActivity()).openGroupBuyGoods(true, String.valueOf(f4.goods_id));
                            }
                        });

                        goods_parent.addView(goodItemView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.f3_list_parent) {
            try {
                // If the switcher has no F3Entity tag yet, the cast yields null or fails, and the
                // exception is printed instead of opening the detail screen.
                F3Entity item = (F3Entity) f3_list.getTag();
                startActivity(new Intent(getActivity(), GroupDetailActivity.class).putExtra("groupon_id", item.groupon_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Before any banners load, adapter is null; the resulting exception is caught and
            // printed.
            if (adapter.getList().size() == 0) {
                return;
            }
            // Maps the unbounded pager position onto a banner index. Example: 3 banners at
            // position 7 highlight dot 1.
            int len = position % adapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            // The selected dot is the one disabled, matching how addDots marks the first banner.
            llyt_dots.getChildAt(len).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTouch(boolean flag) {

    }

    @Override
    public void onDestroyView() {
        // Stops the ticker so it cannot move a pager whose view is gone; nulling it makes the next
        // showBanners build a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }
}
