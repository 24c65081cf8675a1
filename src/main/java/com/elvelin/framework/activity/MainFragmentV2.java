/*
 * Builds a tabbed app's home screen from requests to one main-page service URL. The top banner
 * pager, single banners and entrance icons come from one call; the stacked activity sections,
 * built per trimmed "type" string, come from another; a two-column guess-like grid pages in ten
 * items at a time as the scroll view reaches its bottom. init() resets the paging gate and starts
 * those three requests, and it runs from onViewCreated, from pull-to-refresh and from the
 * tourist-login broadcast. Each response handler rebuilds only its own container and leaves it
 * untouched when the response Code is not "0000". Timers are shared state: the banner's
 * five-second auto-advance timer, one countdown timer for timed sections, and lists of section
 * pagers and handlers that cancelSubPagerTimers() stops before sections are rebuilt and again in
 * onDestroyView, which also unregisters the broadcast receiver.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.elvelin.framework.activity.adapter.AAdapter;
import com.elvelin.framework.activity.adapter.ImgAdapter;
import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.response.MainPageV2Response;
import com.elvelin.framework.adapter.MainPagerAdapter;
import com.elvelin.framework.adapter.MainSubPagerAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.response.ThemeStreetResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.WorthBuyEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.main.TestMainActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts the home content inside TabActivity, whose type several click handlers cast getActivity()
 * to. It registers itself as the banner pager's touch listener.
 */
public class MainFragmentV2 extends SuperFragment implements UnScrollViewPager.OnViewPagerTouchListener {

    /**
     * Pull-to-refresh container whose handler reruns init(). The banner response handler closes
     * the refresh header.
     */
    private PtrFrameLayout mPtrFrame;
    private NestedScrollView scrollView;
    private ImageView top;
    private LinearLayout llyt_dots;
    private RelativeLayout pager_parent;
    private UnScrollViewPager mViewPager;
    private MainPagerAdapter adapter;
    private SimpleDraweeView banner_temp;
    private SimpleDraweeView banner3;
    private SimpleDraweeView entrance_parent_bg;
    private ImageView bottom_txt;

    /**
     * Shared divider size: full width, with a height of 0.125 times the display density truncated
     * to int, set once in onViewCreated. One instance is reused for every divider added.
     */
    private LinearLayout.LayoutParams lineParams;

    private GridLayout entrance_parent;
    private LinearLayout main_page_v2_parent;
    private LinearLayout theme_street_parent;
    private LinearLayout guess_like_parent;
    private RelativeLayout bottom_layout;
    private ContentLoadingProgressBar progressbar;

    private View actionbar_view;
    private TextView option_icon_dot;

    private UserEntity userEntity;

    /**
     * Screen size in pixels, read once in onViewCreated. Nearly every image height is derived from
     * screenWidth as a ratio over 720.
     */
    private int screenWidth;
    private int screenHeight;
    private float density;
    /**
     * Countdown for the activity_A_1 section. startCountDown cancels the previous one, so only the
     * most recently built section's clock keeps ticking.
     */
    private CountDownTimer countDownTimer;
    /**
     * Banner auto-advance timer, created lazily by the handler. Its total length of Long.MAX_VALUE
     * with a 5000 ms interval makes it tick for as long as it is not cancelled.
     */
    private CountDownTimer timer;
    /**
     * True while the user drags the banner or it settles after a swipe. The auto-advance tick
     * skips itself while this is set.
     */
    private boolean isOnPageScroll;
    /**
     * Set before each guess-like request and cleared when its response arrives. This keeps scroll
     * events from starting a second request for the same page.
     */
    private boolean isLoading;
    /**
     * False from init() until the first guess-like response arrives. The scroll listener requests
     * further pages only while it is true.
     */
    private boolean isAllLoaded;
    /**
     * First page number. A response for this page clears the guess-like list, and a failed page
     * read falls back to it.
     */
    private int defaultPage = 1;
    /**
     * Handlers and pagers of the activity_C and activity_D_3 sections that have more than one
     * item. cancelSubPagerTimers() empties both lists after stopping their timers.
     */
    private final List<Handler> subPagerHandlers = new ArrayList<Handler>();
    private final List<UnScrollViewPager> subPagers = new ArrayList<UnScrollViewPager>();

    /**
     * Message 0 starts or restarts the banner rotation. setupBannerPager posts it with a 5000 ms
     * delay after each banner response that has more than one entry.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Reuses an existing timer, so repeated refreshes restart the same timer instead
                // of stacking new ones. cancel() followed by start() begins a fresh five-second
                // cycle.
                timer = timer == null ? new CountDownTimer(Long.MAX_VALUE, 5 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Skips a tick while a swipe is in progress, so the automatic move doesn't
                        // fight the user's gesture.
                        if (isOnPageScroll) {
                            return;
                        }
                        List<MainPageEntity> list = ((MainPagerAdapter) mViewPager.getAdapter()).getList();
                        // With zero or one banner entry there is nothing to rotate, so the tick
                        // returns.
                        if (list == null || list.size() <= 1) {
                            return;
                        }
                        // Moves one page forward with animation. The dot listener maps the new
                        // position back onto a dot by taking it modulo the list size.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                } : timer;
                timer.cancel();
                timer.start();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionbar_view = view.findViewById(R.id.actionbar_view);
        option_icon_dot = (TextView) view.findViewById(R.id.option_icon_dot);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // A pull gesture runs the same reload path as first display, so all three home requests go
        // out again.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                init();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start a refresh only when the library helper reports that the
                // content is at its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        // The back-to-top button is looked up by an id from the support library's R class, not
        // from the app's own R.
        top = (ImageView) view.findViewById(android.support.v4.R.id.top);
        pager_parent = (RelativeLayout) view.findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) view.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) view.findViewById(R.id.llyt_dots);
        banner_temp = (SimpleDraweeView) view.findViewById(R.id.banner_temp);
        banner3 = (SimpleDraweeView) view.findViewById(R.id.banner3);
        entrance_parent_bg = (SimpleDraweeView) view.findViewById(R.id.entrance_parent_bg);
        entrance_parent = (GridLayout) view.findViewById(R.id.entrance_parent);
        main_page_v2_parent = (LinearLayout) view.findViewById(R.id.main_page_v2_parent);
        theme_street_parent = (LinearLayout) view.findViewById(R.id.theme_street_parent);
        guess_like_parent = (LinearLayout) view.findViewById(R.id.guess_like_parent);
        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottom_txt = (ImageView) view.findViewById(R.id.bottom_txt);
        progressbar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);

        // Starts with a fully transparent action bar and the light icons, which is the state the
        // scroll listener uses for scrollY 0.
        actionbar_view.getBackground().setAlpha(0);
        ((ImageView) actionbar_view.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
        ((ImageView) actionbar_view.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
        // The unread-message dot is read from preferences under "messageDot". The broadcast
        // receiver writes the same key, so the dot survives the view being recreated.
        boolean messageDot = AppPreferences.getInstance().getPreferences().getBoolean("messageDot", false);
        option_icon_dot.setVisibility(messageDot ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.ll_layout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens only when a "produbasecturl" value has been stored;
                // otherwise the tap does nothing.
                String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                SearchActivity.start(getActivity(), produbasecturl);
            }
        });
        // The scan icon delegates to TabActivity.checkPermissions(), so this fragment has to be
        // hosted by TabActivity.
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabActivity) getActivity()).checkPermissions();
            }
        });
        // The message icon opens TestMainActivity.
        view.findViewById(R.id.option_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TestMainActivity.class));
            }
        });

        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setNestedScrollingEnabled(true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reaching the bottom means the viewport height plus scrollY is at least the
                // child's measured height. The request is gated by isAllLoaded here and by
                // isLoading inside loadGuessLikeList, so repeated scroll events near the bottom
                // send only one request at a time.
                if (v.getHeight() + scrollY >= v.getChildAt(0).getMeasuredHeight() && isAllLoaded) {
                    loadGuessLikeList(2);
                }
                // The back-to-top button shows once the scroll passes one screen height while
                // moving down, and hides below that height while moving up. At exactly
                // screenHeight, or when moving the other way, it stays as it was.
                if (scrollY > screenHeight && scrollY > oldScrollY) {
                    top.setVisibility(View.VISIBLE);
                }
                if (scrollY < screenHeight && scrollY < oldScrollY) {
                    top.setVisibility(View.GONE);
                }

                // Fades over the banner's own height, the same 403/720 ratio used for
                // pager_parent. For example, a 1080 px wide screen gives 1080 * 403 / 720 = 604
                // px.
                int height = screenWidth * 403 / 720;
                // Three states: transparent with light icons at the top, opaque with gray icons
                // past the banner, and in between a linearly growing alpha.
                if (scrollY <= 0) {
                    actionbar_view.getBackground().setAlpha(0);
                    ((ImageView) actionbar_view.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
                    ((ImageView) actionbar_view.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
                } else if (scrollY > height) {
                    actionbar_view.getBackground().setAlpha(255);
                    ((ImageView) actionbar_view.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan_gray);
                    ((ImageView) actionbar_view.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message_gray);
                } else {
                    // Alpha grows in proportion to the scroll. With height 604, scrollY 302 gives
                    // 302 * 255 / 604 = 127.
                    actionbar_view.getBackground().setAlpha(scrollY * 255 / height);
                    ((ImageView) actionbar_view.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
                    ((ImageView) actionbar_view.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);

                }
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the top without smooth scrolling.
                scrollView.scrollTo(0, 0);
            }
        });

        // The user is read here and again on the tourist-login broadcast. Every request puts its
        // seller_id into the JSON inside a try block, so a null user makes that request throw, get
        // printed, and not be sent.
        userEntity = UserSessionHelper.getUser();
        // Index 0 of the screen size is the width and index 1 is the height.
        screenWidth = AppUtils.getScreenSize()[0];
        screenHeight = AppUtils.getScreenSize()[1];
        density = AppUtils.getDensity();

        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.125 * density));

        // Banner area height is 403/720 of the screen width, which keeps that aspect ratio on
        // every screen width.
        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 403 / 720));

        //添加指示点切换
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The banner adapter is replaced on every banner response, so the list size is
                    // read at selection time rather than cached.
                    if (adapter.getList().size() == 0) {
                        return;
                    }
                    // Reduces the pager position to a dot index. For example, with 3 banners,
                    // position 7 maps to dot 1.
                    int newPosition = position % adapter.getList().size();
                    // All dots are enabled first and then the current one is disabled, so exactly
                    // one dot is marked as current.
                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);

                    }
                    llyt_dots.getChildAt(newPosition).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only SCROLL_STATE_IDLE clears the flag. Dragging and settling both pause
                // auto-advance.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE://什么都没做.
                        isOnPageScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING://开始滚动.
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://滚动结束
                        isOnPageScroll = true;
                        break;
                }
            }
        });

        // Receives touch changes from the banner pager through onTouch.
        mViewPager.setOnViewPagerTouchListener(this);

        // Runs after the screen metrics and views are set up, because the response handlers use
        // screenWidth, mPtrFrame and the container views.
        init();

        // Listens for tourist login, for showing and hiding the message dot, and for showing and
        // hiding the action bar.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        // Registered on the host activity, and onDestroyView unregisters it from the same
        // activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Clears isAllLoaded so scroll-triggered paging waits for the fresh first page, then starts
     * the banner, activity and first-page guess-like requests. isLoading is not reset here, so
     * while a guess-like request is still pending, loadGuessLikeList returns early and only the
     * other two requests are sent.
     */
    private void init() {
        //重置加载状态
        isAllLoaded = false;
        //加载首页数据
        getMainPageBannerTask();
        getMainPageActivity();
        loadGuessLikeList(0);
    }

    /**
     * Chooses the page to request and records it in guess_like_parent's tag, which the response
     * handler then advances. Trace: a refresh stores 1 and requests page 1; a non-empty reply
     * stores 2; the next bottom scroll reads 2, requests page 2, and a non-empty reply stores 3.
     * RefreshType values other than 0 and 2 request defaultPage without touching the footer.
     */
    private void loadGuessLikeList(int RefreshType) { //0: refresh, 2: loadmore
        if (isLoading) {
            return;
        }
        int curPage = defaultPage;
        switch (RefreshType) {
            case 0:
                curPage = defaultPage;
                break;
            case 2:
                try {
                    // A missing tag fails to unbox, and the catch keeps defaultPage.
                    curPage = (int) guess_like_parent.getTag();
                } catch (Exception e) {
                }
                // Swaps the footer text for the progress bar while a further page loads. A
                // successful response swaps them back.
                bottom_txt.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                break;
        }
        // Set before the request so any scroll event that arrives before the reply returns early.
        isLoading = true;
        // For a load-more this writes back the value just read. For a refresh it restarts the page
        // counter at defaultPage.
        guess_like_parent.setTag(curPage);
        getGuessLikeListTask(curPage);
    }

    /**
     * Stretches an image to full width and scales its height by the source aspect ratio; the width
     * argument is used only for that ratio. For example, a 750x300 source on a 1080 px screen
     * gives 1080 / 750 * 300 = 432 px. A width of 0 makes the float quotient infinite, and the int
     * cast turns that into Integer.MAX_VALUE.
     */
    private void setAutoLayoutParams(SimpleDraweeView img, int width, int height) {
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (screenWidth / (float) width * height);
        img.setLayoutParams(params);
    }

    /**
     * Requests the banner data and fills four areas from one response: the rotating pager, two
     * single banners, and the entrance grid with its background.
     */
    private void getMainPageBannerTask() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_main_page_banner");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            // Posts the JSON with the "MainPage" label to the main-page service URL. The listener
            // uses only the response body and ignores the code and error arguments.
            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String Json, Throwable error) {
                    // Any exception while handling is printed and dropped, so a broken response
                    // leaves whatever the banner views showed before.
                    try {
                        handleResponse(Json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String Json) {
                    // Closes the pull-to-refresh header as soon as the banner reply arrives,
                    // whether or not it parsed or succeeded. It does not wait for the activity or
                    // guess-like replies.
                    mPtrFrame.refreshComplete();
                    MainPageResponse response = GsonUtils.fromJson3(Json, MainPageResponse.class);
                    // Views change only when the parsed Code equals "0000". Any other outcome
                    // keeps the old banners.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        setupBannerPager(response.banner1);
                        setupBannerImage(banner_temp, response.banner2);
                        setupBannerImage(banner3, response.banner3);
                        setupEntrances(response.bkimg, response.entrance);
                    }
                }

                private void setupBannerPager(List<MainPageEntity> list) {
                    // An empty banner list keeps the previous adapter and dots.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    adapter = new MainPagerAdapter(getActivity(), list);
                    mViewPager.setAdapter(adapter);
                    // Dots and auto-rotation are set up only when there are at least two banners.
                    // A single banner shows without dots or timer.
                    if (list != null && list.size() > 1) {
                        addDotsView(list, llyt_dots);
                        // Posts message 0 after five seconds, and the handler then starts or
                        // restarts the five-second tick timer.
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }
                }

                private void addDotsView(List<MainPageEntity> list, LinearLayout llayt_dots) {
                    try {
                        // Clearing first keeps refreshes from appending a second row of dots.
                        llayt_dots.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            imageView.setEnabled(true);
                            llayt_dots.addView(imageView);
                        }
                        // Marks page 0 as current. This throws for an empty list and is caught,
                        // but the caller has already ruled that out.
                        llayt_dots.getChildAt(0).setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first entry of each list is used. An empty or missing list hides the
                // image view.
                private void setupBannerImage(SimpleDraweeView img, List<MainPageEntity> imgList) {
                    if (imgList != null && imgList.size() != 0) {
                        // Tapping the banner is handled by HomeEntityClickListener with the entry
                        // and the host TabActivity.
                        img.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), imgList.get(0)));
                        img.setVisibility(View.VISIBLE);
                        // The controller listener is called once the final image is decoded. Only
                        // then are its pixel dimensions known, so the height is adjusted at that
                        // point.
                        ImageLoader2.loadImage(img, imgList.get(0).img_url, new com.facebook.drawee.controller.BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                            }

                            public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                // Calls the base listener's method before resizing.
                                super.onFinalImageSet(id, imageInfo, animatable);
                                // No image info means the dimensions are unknown, so the layout
                                // height is left as it was.
                                if (imageInfo == null) {
                                    return;
                                }
                                int originWidth = imageInfo.getWidth();
                                int originHeight = imageInfo.getHeight();
                                setAutoLayoutParams(img, originWidth, originHeight);
                            }
                        });
                    } else {
                        img.setVisibility(View.GONE);
                    }
                }

                // The background keeps a 720x319 aspect ratio: 1080 px wide gives 478 px. Each
                // entrance entry i is bound to the view with id "entrance" + i.
                private void setupEntrances(List<MainPageEntity> bkimgList, List<MainPageEntity> entranceList) {
                    if (bkimgList != null && bkimgList.size() != 0) {
                        entrance_parent_bg.setVisibility(View.VISIBLE);
                        entrance_parent_bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 319 / 720));
                        ImageLoader2.loadImage(entrance_parent_bg, bkimgList.get(0).img_url, 720, 319);
                    } else {
                        entrance_parent_bg.setVisibility(View.GONE);
                    }
                    if (entranceList != null && entranceList.size() != 0) {
                        entrance_parent.setVisibility(View.VISIBLE);
                        entrance_parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 319 / 720));
                        for (int i = 0; i < entranceList.size(); i++) {
                            // Ids are resolved by name at run time. An index the layout has no
                            // view for is skipped by the null check below, and entrance views
                            // without a matching entry keep whatever they showed before.
                            SimpleDraweeView imageView = (SimpleDraweeView) entrance_parent.findViewById(getResources().getIdentifier("entrance" + i, "id", getActivity().getPackageName()));
                            if (imageView != null) {
                                imageView.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), entranceList.get(i)));
                                ImageLoader2.loadImage(imageView, entranceList.get(i).img_url);
                            }
                        }
                    } else {
                        entrance_parent.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always appends a divider first, even when there is no title. The title image, if present, is
     * sized to 94/720 of the screen width: 1080 px gives 141 px.
     */
    private void initTitle(LinearLayout parentLyt, List<MainPageEntity> title) {
        parentLyt.addView(getLine(), lineParams);
        if (title == null || title.size() == 0) {
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
        SimpleDraweeView theme = (SimpleDraweeView) view.findViewById(R.id.a0);
        // Only the first title entry is shown.
        ImageLoader2.loadImage(theme, title.get(0).img_url, 720, 94);
        parentLyt.addView(view);
    }

    /**
     * Inflated without a parent, so the caller supplies the layout params, usually lineParams.
     */
    private View getLine() {
        return getActivity().getLayoutInflater().inflate(R.layout.line, null);
    }

    /**
     * 活动内容
     */
    private void getMainPageActivity() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_main_page_activity");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            // Same transport as the banner request. Only the body reaches handleResponse, and
            // exceptions are caught in onResponse.
            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, final String Json, Throwable error) {
                    try {
                        handleResponse(Json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(final String Json) {
                    MainPageV2Response response = GsonUtils.fromJson3(Json, MainPageV2Response.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // Section pager timers are stopped before their views are removed. Without
                        // this, timers from the previous build would keep paging detached pagers.
                        cancelSubPagerTimers();
                        main_page_v2_parent.removeAllViews();
                        // A null Data list throws here, after the container was cleared.
                        // onResponse catches it, leaving the area empty.
                        for (MainPageV2Entity entity : response.Data) {
                            if (entity == null)
                                continue;
                            View itemView = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_item, null);
                            SimpleDraweeView title_image = (SimpleDraweeView) itemView.findViewById(R.id.title_image);
                            LinearLayout content = (LinearLayout) itemView.findViewById(R.id.content);
                            // A missing title image hides the view, but the load call below still
                            // runs with the empty value.
                            title_image.setVisibility(TextUtils.isEmpty(entity.title_img) ? View.GONE : View.VISIBLE);
                            ImageLoader2.loadImage(title_image, entity.title_img, new com.facebook.drawee.controller.BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                    adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                                }

                                public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    if (imageInfo == null) {
                                        return;
                                    }
                                    int originWidth = imageInfo.getWidth();
                                    int originHeight = imageInfo.getHeight();
                                    setAutoLayoutParams(title_image, originWidth, originHeight);
                                }
                            });
                            // Each sub-entity picks its section by trimmed type. Null entries and
                            // entries with an empty type are skipped, and a type matching no
                            // branch adds nothing.
                            for (MainPageV2Entity.MainPageV2SubEntity subEntity : entity.Data) {
                                if (subEntity == null || TextUtils.isEmpty(subEntity.type)) {
                                    continue;
                                }
                                // A title image with a countdown overlay above a horizontal
                                // product list.
                                if (subEntity.type.trim().equals("activity_A_1")) {
                                    View activity_a_1 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_1, null);
                                    SimpleDraweeView activity_a_1_title_img = (SimpleDraweeView) activity_a_1.findViewById(R.id.activity_a_1_title_img);
                                    LinearLayout countdown_layout = (LinearLayout) activity_a_1.findViewById(R.id.countdown_layout);
                                    final TextView countdown_hour = (TextView) activity_a_1.findViewById(R.id.countdown_hour);
                                    final TextView countdown_minute = (TextView) activity_a_1.findViewById(R.id.countdown_minute);
                                    final TextView countdown_second = (TextView) activity_a_1.findViewById(R.id.countdown_second);
                                    final RecyclerView activity_a_1_list = (RecyclerView) activity_a_1.findViewById(R.id.activity_a_1_list);

                                    activity_a_1_title_img.setVisibility(TextUtils.isEmpty(subEntity.title_img) ? View.GONE : View.VISIBLE);
                                    // Opens the entity's url in WebViewActivity with its title.
                                    // Share info is attached only when share_url is non-empty.
                                    activity_a_1_title_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("url", subEntity.url);
                                            intent.putExtra("title", subEntity.title);
                                            if (!TextUtils.isEmpty(subEntity.share_url)) {
                                                ShareInfo shareInfo = new ShareInfo();
                                                shareInfo.title = subEntity.title;
                                                shareInfo.share_img = subEntity.share_img;
                                                shareInfo.share_url = subEntity.share_url;
                                                shareInfo.note = subEntity.share_content;
                                                intent.putExtra("shareInfo", shareInfo);
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                    setupHorizontalList(activity_a_1_list);
                                    // The countdown length is end_time minus sys_time, both taken
                                    // from the server, so the device clock does not affect it. For
                                    // example, sys_time 10:00:00 and end_time 12:30:15 give
                                    // 9,015,000 ms, shown as 02:30:15.
                                    if (!TextUtils.isEmpty(subEntity.sys_time) && !TextUtils.isEmpty(subEntity.end_time)) {
                                        long startTime = DateUtils.parseTimestampMillis(subEntity.sys_time);
                                        long endTime = DateUtils.parseTimestampMillis(subEntity.end_time);
                                        long deltaTime = endTime - startTime;
                                        // A failed parse, detected by a non-positive time, or an
                                        // end that isn't after the server time shows 00:00:00.
                                        if (startTime > 0 && endTime > 0 && deltaTime > 0) {
                                            startCountDown(deltaTime, countdown_hour, countdown_minute, countdown_second);
                                        } else {
                                            resetCountDown(countdown_hour, countdown_minute, countdown_second);
                                        }
                                    } else {
                                        resetCountDown(countdown_hour, countdown_minute, countdown_second);
                                    }
                                    // Final copies for use inside the anonymous image listener.
                                    final SimpleDraweeView tempTitle = activity_a_1_title_img;
                                    final LinearLayout tempCountdownLayout = countdown_layout;
                                    ImageLoader2.loadImage(activity_a_1_title_img, subEntity.title_img, new com.facebook.drawee.controller.BaseControllerListener() {
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            if (imageInfo == null) {
                                                return;
                                            }
                                            int originWidth = imageInfo.getWidth();
                                            int originHeight = imageInfo.getHeight();
                                            setAutoLayoutParams(tempTitle, originWidth, originHeight);
                                            // The countdown's left margin is 200 source-image
                                            // pixels, scaled the same way as the image. A 750 px
                                            // wide image on a 1080 px screen gives a scale of 1.44
                                            // and a margin of 288 px.
                                            float scale = screenWidth / (float) originWidth;
                                            // The countdown becomes visible only after the title
                                            // image has loaded and been measured.
                                            tempCountdownLayout.setVisibility(View.VISIBLE);
                                            // This cast requires the countdown's parent in the
                                            // layout to be a RelativeLayout.
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tempCountdownLayout.getLayoutParams();
                                            params.setMargins((int) (200 * scale), 0, 0, 0);
                                            tempCountdownLayout.setLayoutParams(params);
                                        }
                                    });
                                    // The adapter receives the whole sub-entity, the screen width
                                    // and the trimmed type.
                                    activity_a_1_list.setAdapter(new AAdapter(getActivity(), subEntity, screenWidth, subEntity.type.trim()));
                                    content.addView(activity_a_1);
                                } else if (subEntity.type.trim().equals("activity_B")) {
                                    // A grid sized to 3:2, for example 1080 x 720 px, filled by
                                    // index from subEntity.Data.
                                    View activity_b = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_b, null);
                                    GridLayout activity_b_content = (GridLayout) activity_b.findViewById(R.id.activity_b_content);
                                    //3:2
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity_b_content.getLayoutParams();
                                    params.width = screenWidth;
                                    params.height = (int) (screenWidth * 2f / 3f);
                                    activity_b_content.setLayoutParams(params);
                                    // Each index i binds the views with ids "activity_b" + i and
                                    // "activity_b" + i + "_head". With no null check, the layout
                                    // must define both ids for every item, or the click-listener
                                    // call throws and the catch in onResponse ends the whole
                                    // rebuild.
                                    for (int i = 0; i < subEntity.Data.size(); i++) {
                                        MainPageV2Entity.MainPageV2GoodsEntity goodsEntity = subEntity.Data.get(i);
                                        SimpleDraweeView imgView = (SimpleDraweeView) activity_b.findViewById(getResources().getIdentifier("activity_b" + i, "id", getActivity().getPackageName()));
                                        SimpleDraweeView headImgView = (SimpleDraweeView) activity_b.findViewById(getResources().getIdentifier("activity_b" + i + "_head", "id", getActivity().getPackageName()));
                                        //中图
                                        ImageLoader2.loadImage(imgView, goodsEntity.img);
                                        //头像图
                                        ImageLoader2.loadImage(headImgView, goodsEntity.head_img);
                                        //头像图点击协议
                                        headImgView.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), goodsEntity));
                                    }
                                    content.addView(activity_b);
                                } else if (subEntity.type.trim().equals("activity_A_2")) {
                                    View activity_a_2 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_2, null);
                                    SimpleDraweeView activity_a_2_title_img = (SimpleDraweeView) activity_a_2.findViewById(R.id.activity_a_2_title_img);
                                    SimpleDraweeView activity_a_2_banner = (SimpleDraweeView) activity_a_2.findViewById(R.id.activity_a_2_banner);
                                    RecyclerView activity_a_2_list = (RecyclerView) activity_a_2.findViewById(R.id.activity_a_2_list);

                                    // The banner hides when banner_img is empty. The view found as
                                    // the title image is not otherwise touched in this branch.
                                    activity_a_2_banner.setVisibility(TextUtils.isEmpty(subEntity.banner_img) ? View.GONE : View.VISIBLE);
                                    activity_a_2_banner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Test accounts are sent to login instead of opening
                                            // the group screen.
                                            if (TestAccountUtil.isTestUser()) {
                                                AppUtils2.jumpToLogin(getActivity());
                                                return;
                                            }
                                            // Logs the tap with code "3" and the entity's
                                            // jump_type before opening GroupActivity2.
                                            new HomepageLogger(getActivity()).addHomepageLog("3", "", "", String.valueOf(subEntity.jump_type));
                                            startActivity(new Intent(getActivity(), GroupActivity2.class));
                                        }
                                    });
                                    setupHorizontalList(activity_a_2_list);

                                    ImageLoader2.loadImage(activity_a_2_banner, subEntity.banner_img, new com.facebook.drawee.controller.BaseControllerListener() {
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            if (imageInfo == null) {
                                                return;
                                            }
                                            int originWidth = imageInfo.getWidth();
                                            int originHeight = imageInfo.getHeight();
                                            setAutoLayoutParams(activity_a_2_banner, originWidth, originHeight);
                                        }
                                    });
                                    activity_a_2_list.setAdapter(new AAdapter(getActivity(), subEntity, screenWidth, subEntity.type.trim()));
                                    content.addView(activity_a_2);
                                } else if (subEntity.type.trim().equals("activity_A_5")) {
                                    // Uses the layout named fragment_main_v5_activity_a_5, unlike
                                    // the v2 names of the other sections.
                                    View activity_a_5 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v5_activity_a_5, null);
                                    SimpleDraweeView activity_a_5_title_img = (SimpleDraweeView) activity_a_5.findViewById(R.id.activity_a_5_title_img);
                                    SimpleDraweeView activity_a_5_banner = (SimpleDraweeView) activity_a_5.findViewById(R.id.activity_a_5_banner);
                                    RecyclerView activity_a_5_list = (RecyclerView) activity_a_5.findViewById(R.id.activity_a_5_list);

                                    activity_a_5_banner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Logs code "1" with jump_type, then opens jump_value
                                            // in WebViewActivity with the fax drawable as its
                                            // title picture. There is no test-account check here.
                                            new HomepageLogger(getActivity()).addHomepageLog("1", "", "", String.valueOf(subEntity.jump_type));
                                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", subEntity.jump_value).putExtra("titlePicResId", R.drawable.fax));
                                        }
                                    });
                                    activity_a_5_banner.setVisibility(TextUtils.isEmpty(subEntity.banner_img) ? View.GONE : View.VISIBLE);
                                    setupHorizontalList(activity_a_5_list);

                                    ImageLoader2.loadImage(activity_a_5_banner, subEntity.banner_img, new com.facebook.drawee.controller.BaseControllerListener() {
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            if (imageInfo == null) {
                                                return;
                                            }
                                            int originWidth = imageInfo.getWidth();
                                            int originHeight = imageInfo.getHeight();
                                            setAutoLayoutParams(activity_a_5_banner, originWidth, originHeight);
                                        }
                                    });
                                    activity_a_5_list.setAdapter(new AAdapter(getActivity(), subEntity, screenWidth, subEntity.type.trim()));
                                    content.addView(activity_a_5);
                                } else if (subEntity.type.trim().equals("activity_C")) {
                                    // A view pager of products with its own dots and auto-advance.
                                    View activity_c = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_c, null);
                                    SimpleDraweeView activity_a_2_title_img = (SimpleDraweeView) activity_c.findViewById(R.id.activity_a_2_title_img);
                                    LinearLayout activity_c_list = (LinearLayout) activity_c.findViewById(R.id.activity_c_list);

                                    // Visibility follows the outer entity's title_img, not the
                                    // sub-entity's.
                                    activity_a_2_title_img.setVisibility(TextUtils.isEmpty(entity.title_img) ? View.GONE : View.VISIBLE);
                                    // viewpager部分
                                    View viewpager = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_viewpager, null);
                                    // These locals shadow the fragment fields pager_parent,
                                    // mViewPager, llyt_dots and handler. Everything in this
                                    // branch, including the handler below, works on this section's
                                    // own pager, not the top banner.
                                    RelativeLayout pager_parent = (RelativeLayout) viewpager.findViewById(R.id.activity_c_pager_parent);
                                    UnScrollViewPager mViewPager = (UnScrollViewPager) viewpager.findViewById(R.id.activity_c_pager);
                                    LinearLayout llyt_dots = (LinearLayout) viewpager.findViewById(R.id.activity_c_llyt_dots);
                                    // Pager height is 188/720 of the screen width: 1080 px gives
                                    // 282 px.
                                    pager_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 188 / 720));
                                    // On message, cancels any timer stored in this pager's tag,
                                    // then stores and starts a new one. Keeping the timer in the
                                    // tag is how cancelSubPagerTimers finds it later.
                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);

                                            if (mViewPager.getTag() != null && mViewPager.getTag() instanceof CountDownTimer) {
                                                final CountDownTimer t = (CountDownTimer) mViewPager.getTag();
                                                if (t != null) {
                                                    t.cancel();
                                                }
                                            }
                                            // Ticks every five seconds until cancelled. Unlike the
                                            // top banner, it doesn't pause while the user is
                                            // swiping.
                                            CountDownTimer t = new CountDownTimer(Long.MAX_VALUE, 5 * 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    List<MainPageV2Entity.MainPageV2GoodsEntity> list = ((MainSubPagerAdapter) mViewPager.getAdapter()).getList();
                                                    if (list == null || list.size() <= 1) {
                                                        return;
                                                    }
                                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                                                }

                                                @Override
                                                public void onFinish() {

                                                }
                                            };
                                            mViewPager.setTag(t);
                                            t.start();
                                        }
                                    };
                                    // Sets the adapter and dots. For more than one item it
                                    // registers the handler and pager for cancellation and posts
                                    // the first start message.
                                    initActivity_C(subEntity.Data, mViewPager, llyt_dots, handler);
                                    activity_c_list.addView(viewpager);
                                    content.addView(activity_c);
                                } else if (subEntity.type.trim().equals("activity_D_1")) {
                                    // Binds each item to the view with id "activity_d" + i. The
                                    // layout must have one for every index, since there is no null
                                    // check.
                                    View theme_d_1 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_d1, null);
                                    for (int i = 0; i < subEntity.Data.size(); i++) {
                                        MainPageV2Entity.MainPageV2GoodsEntity goodsEntity = subEntity.Data.get(i);
                                        SimpleDraweeView imgView = (SimpleDraweeView) theme_d_1.findViewById(getResources().getIdentifier("activity_d" + i, "id", getActivity().getPackageName()));
                                        //中图
                                        ImageLoader2.loadImage(imgView, goodsEntity.img);
                                        //中图点击协议
                                        imgView.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), goodsEntity));
                                    }
                                    content.addView(theme_d_1);
                                } else if (subEntity.type.trim().equals("activity_D_2")) {
                                    // A horizontal list whose items come from ImgAdapter instead
                                    // of AAdapter.
                                    View theme_d_2 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_d2, null);
                                    RecyclerView activity_d_2_list = (RecyclerView) theme_d_2.findViewById(R.id.activity_d_2_list);
                                    setupHorizontalList(activity_d_2_list);
                                    activity_d_2_list.setAdapter(new ImgAdapter(getActivity(), subEntity, screenWidth, subEntity.type.trim()));
                                    content.addView(theme_d_2);
                                } else if (subEntity.type.trim().equals("activity_D_3")) {
                                    View activity_c = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_c, null);
                                    SimpleDraweeView activity_a_2_title_img = (SimpleDraweeView) activity_c.findViewById(R.id.activity_a_2_title_img);
                                    LinearLayout activity_c_list = (LinearLayout) activity_c.findViewById(R.id.activity_c_list);

                                    activity_a_2_title_img.setVisibility(TextUtils.isEmpty(entity.title_img) ? View.GONE : View.VISIBLE);
                                    // viewpager部分
                                    View viewpager = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_viewpager, null);
                                    RelativeLayout pager_parent = (RelativeLayout) viewpager.findViewById(R.id.activity_c_pager_parent);
                                    UnScrollViewPager mViewPager = (UnScrollViewPager) viewpager.findViewById(R.id.activity_c_pager);
                                    LinearLayout llyt_dots = (LinearLayout) viewpager.findViewById(R.id.activity_c_llyt_dots);
                                    pager_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 188 / 720));
                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);

                                            // Cancels this pager's previous timer, if any, before
                                            // replacing it, so repeated messages never leave two
                                            // timers running on one pager.
                                            if (mViewPager.getTag() != null && mViewPager.getTag() instanceof CountDownTimer) {
                                                final CountDownTimer t = (CountDownTimer) mViewPager.getTag();
                                                if (t != null) {
                                                    t.cancel();
                                                }
                                            }
                                            CountDownTimer t = new CountDownTimer(Long.MAX_VALUE, 5 * 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    List<MainPageV2Entity.MainPageV2GoodsEntity> list = ((MainSubPagerAdapter) mViewPager.getAdapter()).getList();
                                                    if (list == null || list.size() <= 1) {
                                                        return;
                                                    }
                                                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                                                }

                                                @Override
                                                public void onFinish() {

                                                }
                                            };
                                            mViewPager.setTag(t);
                                            t.start();
                                        }
                                    };
                                    initActivity_C(subEntity.Data, mViewPager, llyt_dots, handler);
                                    activity_c_list.addView(viewpager);
                                    content.addView(activity_c);
                                } else if (subEntity.type.trim().equals("activity_A_3")) {
                                    // Title image above a horizontal AAdapter list. Tapping the
                                    // title opens MainActivity from the shareearn.v2 package.
                                    View activity_a_3 = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_a_3, null);
                                    final SimpleDraweeView activity_a_3_title_img = (SimpleDraweeView) activity_a_3.findViewById(R.id.activity_a_3_title_img);
                                    RecyclerView activity_a_3_list = (RecyclerView) activity_a_3.findViewById(R.id.activity_a_3_list);
                                    activity_a_3_title_img.setVisibility(TextUtils.isEmpty(subEntity.title_img) ? View.GONE : View.VISIBLE);
                                    activity_a_3_title_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Test accounts are sent to login instead.
                                            if(TestAccountUtil.isTestUser()){
                                                AppUtils2.jumpToLogin(getActivity());
                                                return;
                                            }
                                            startActivity(new Intent(getActivity(), MainActivity.class));
                                        }
                                    });
                                    setupHorizontalList(activity_a_3_list);
                                    ImageLoader2.loadImage(activity_a_3_title_img, subEntity.title_img, new com.facebook.drawee.controller.BaseControllerListener() {
                                        @Override
                                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                            adjustImageLayout(id, (ImageInfo) imageInfo, animatable);
                                        }

                                        public void adjustImageLayout(String id, ImageInfo imageInfo, Animatable animatable) {
                                            super.onFinalImageSet(id, imageInfo, animatable);
                                            if (imageInfo == null) {
                                                return;
                                            }
                                            int originWidth = imageInfo.getWidth();
                                            int originHeight = imageInfo.getHeight();
                                            setAutoLayoutParams(activity_a_3_title_img, originWidth, originHeight);
                                        }
                                    });
                                    activity_a_3_list.setAdapter(new AAdapter(getActivity(), subEntity, screenWidth, subEntity.type.trim()));
                                    content.addView(activity_a_3);
                                } else if (subEntity.type.trim().equals("activity_E")) {
                                    // Binds each item to the view with id "activity_e" + i,
                                    // loading its image and click handling. The layout must define
                                    // one for every index.
                                    View activity_e = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_v2_activity_e, null);
                                    for (int i = 0; i < subEntity.Data.size(); i++) {
                                        MainPageV2Entity.MainPageV2GoodsEntity goodsEntity = subEntity.Data.get(i);
                                        SimpleDraweeView imgView = (SimpleDraweeView) activity_e.findViewById(getResources().getIdentifier("activity_e" + i, "id", getActivity().getPackageName()));
                                        //中图
                                        ImageLoader2.loadImage(imgView, goodsEntity.img);
                                        //中图点击协议
                                        imgView.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), goodsEntity));
                                    }
                                    content.addView(activity_e);
                                }
                            }
                            // The item is attached only after all its sections are built, in
                            // response order.
                            main_page_v2_parent.addView(itemView);
                        }

                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }

                // Replaces the shared countdown. It ticks every second and writes zero-padded
                // hours, minutes and seconds, where hours are total hours and are not wrapped at
                // 24.
                private void startCountDown(long deltaTime, final TextView countdown_hour, final TextView countdown_minute, final TextView countdown_second) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(deltaTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // For example, 93,784,000 ms gives hour 26. The remainder is 184,000
                            // ms, which gives minute 3 and second 4, shown as 26:03:04.
                            int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                            // Pads single digits to two. Values of 100 or more print with three
                            // digits.
                            if (hour >= 0 && hour < 10) {
                                countdown_hour.setText("0" + hour);
                            } else {
                                countdown_hour.setText(String.valueOf(hour));
                            }
                            // The remainder keeps only the time inside the current hour. Minutes
                            // and seconds are taken from it.
                            long remainder = millisUntilFinished % (24 * 60 * 60 * 1000) % (60 * 60 * 1000);
                            int minute = (int) (remainder / (60 * 1000));
                            if (minute >= 0 && minute < 10) {
                                countdown_minute.setText("0" + minute);
                            } else {
                                countdown_minute.setText(String.valueOf(minute));
                            }
                            int second = (int) (remainder % (60 * 1000) / 1000);
                            if (second >= 0 && second < 10) {
                                countdown_second.setText("0" + second);
                            } else {
                                countdown_second.setText(String.valueOf(second));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // 计时完毕时触发
                            resetCountDown(countdown_hour, countdown_minute, countdown_second);
                        }
                    };
                    countDownTimer.start();
                }

                private void resetCountDown(TextView countdown_hour, TextView countdown_minute, TextView countdown_second) {
                    countdown_hour.setText("00");
                    countdown_minute.setText("00");
                    countdown_second.setText("00");
                }

                // Configures a RecyclerView as a left-to-right horizontal list with a fixed size
                // and the default item animator.
                private void setupHorizontalList(RecyclerView view) {
                    view.setHasFixedSize(true);
                    view.setItemAnimator(new DefaultItemAnimator());
                    LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    view.setLayoutManager(layoutmanager);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the theme street data and rebuilds theme_street_parent. The order is a divider and
     * optional title, then one view per F1 theme, then each F2 item, with a divider after the F2
     * items.
     */
    private void getThemeStreetListTask() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_theme_street_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, final String Json, Throwable error) {
                    try {
                        handleResponse(Json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(final String Json) {
                    ThemeStreetResponse response = GsonUtils.fromJson3(Json, ThemeStreetResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        theme_street_parent.removeAllViews();

                        initTitle(theme_street_parent, response.F1TITLE);

                        addWorthBuyThemes(response.F1);
                        addF2Items(response.F2);

                    }
                }

                // Themes with a null or empty DATA list are skipped. A null type throws, and the
                // catch in onResponse stops the rebuild.
                private void addWorthBuyThemes(List<WorthBuyEntity> themeList) {
                    if (themeList == null || themeList.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < themeList.size(); i++) {
                        WorthBuyEntity entity = themeList.get(i);
                        if (entity.DATA == null || entity.DATA.size() == 0) {
                            continue;
                        }
                        View themeView = createThemeView(entity.type.toLowerCase(), entity.DATA);
                        theme_street_parent.addView(themeView);
                    }
                }

                private View createThemeView(String type, List<MainPageEntity> dataList) {
                    // The lowercased type picks the layout by name: a type "t" selects
                    // fragment_main_theme_t, and its images use ids t0, t1, and so on.
                    View themeView = getActivity().getLayoutInflater().inflate(getResources().getIdentifier("fragment_main_theme_" + type, "layout", getActivity().getPackageName()), null);
                    // Theme height is 268/720 of the screen width: 1080 px gives 402 px.
                    themeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 268 / 720));
                    for (int i = 0; i < dataList.size(); i++) {
                        // There is no null check, so the chosen layout must define an id for every
                        // index of dataList.
                        SimpleDraweeView imageView = (SimpleDraweeView) themeView.findViewById(getResources().getIdentifier(type + i, "id", getActivity().getPackageName()));
                        imageView.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), dataList.get(i)));
                        ImageLoader2.loadImage(imageView, dataList.get(i).img_url);
                    }
                    return themeView;
                }

                // Each F2 item has three optional images: a 94/720-ratio title, a 360/720-ratio
                // clickable theme and a 94/720-ratio bottom image. Any empty URL leaves its view
                // at its layout defaults.
                private void addF2Items(List<MainPageEntity> f2List) {
                    if (f2List == null || f2List.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < f2List.size(); i++) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_theme_f2, null);
                        MainPageEntity entity = f2List.get(i);

                        if (!TextUtils.isEmpty(entity.title_img)) {
                            SimpleDraweeView title_img = (SimpleDraweeView) view.findViewById(android.support.v4.R.id.title);
                            title_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadImage(title_img, entity.title_img, 720, 94);
                        }

                        if (!TextUtils.isEmpty(entity.img_url)) {
                            SimpleDraweeView theme = (SimpleDraweeView) view.findViewById(R.id.theme);
                            theme.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 360 / 720));
                            theme.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), entity));
                            ImageLoader2.loadImage(theme, entity.img_url, 720, 360);
                        }

                        if (!TextUtils.isEmpty(entity.bottom_img)) {
                            SimpleDraweeView question = (SimpleDraweeView) view.findViewById(android.support.v4.R.id.bottom);
                            question.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadImage(question, entity.bottom_img, 720, 94);
                        }

                        theme_street_parent.addView(view);

                    }
                    // A single divider closes the F2 block. It is not added when the list is
                    // empty.
                    theme_street_parent.addView(getLine(), lineParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of ten guess-like items. The response appends a grid and advances the page
     * tag held on guess_like_parent.
     */
    private void getGuessLikeListTask(int CurPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_guess_like_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("CurPage", CurPage); // 要请求的页数
            jsonObject.put("PageSize", 10);// 每页显示的数量

            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, final String Json, Throwable error) {
                    try {
                        handleResponse(Json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(final String Json) {
                    // Both flags change before parsing, so even a failed or unparsable reply
                    // re-enables loading. Scroll-triggered paging is allowed from the first reply
                    // onward.
                    isAllLoaded = true;
                    isLoading = false;

                    GuessLikeResponse response = GsonUtils.fromJson3(Json, GuessLikeResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // Only the first page clears the list and adds the title. Later pages
                        // append below it.
                        if (CurPage == defaultPage) {
                            guess_like_parent.removeAllViews();

                            initTitle(guess_like_parent, response.TITLE);
                        }
                        addGuessItems(response.DATA);

                        // The footer goes back to its text once the page has been added. A failed
                        // reply leaves the progress bar showing.
                        bottom_layout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        bottom_txt.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.INVISIBLE);

                        // add next page index
                        if (response.DATA == null || response.DATA.size() == 0) {
                            return;
                        }
                        int nextPage = defaultPage;
                        try {
                            // Reads the page just requested and stores the following one. If the
                            // tag is missing, defaultPage plus 1 is stored.
                            nextPage = (int) guess_like_parent.getTag();
                        } catch (Exception e) {
                        }
                        nextPage++;
                        guess_like_parent.setTag(nextPage);
                    }
                }

                // Each page becomes its own two-column grid followed by a divider, and each item
                // is half the screen width. The row count is size / 2 + 1: ten items give 6 rows,
                // of which 5 are filled.
                private void addGuessItems(List<GuessLikeEntity> guessList) {
                    if (guessList == null || guessList.size() == 0) {
                        return;
                    }
                    GridLayout gridLayout = new GridLayout(getActivity());
                    gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    gridLayout.setColumnCount(2);
                    gridLayout.setRowCount(guessList.size() / 2 + 1);

                    // One params object is shared by every item in the grid.
                    LinearLayout.LayoutParams gridItemParams = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridItemParams.gravity = Gravity.CENTER_HORIZONTAL;

                    for (int i = 0; i < guessList.size(); i++) {

                        LinearLayout guessItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
                        guessItem.setLayoutParams(gridItemParams);
                        GuessLikeEntity guess = guessList.get(i);
                        // Tapping anywhere on the item goes through HomeEntityClickListener with
                        // this entry.
                        guessItem.setOnClickListener(new HomeEntityClickListener((TabActivity) getActivity(), guess));

                        SimpleDraweeView guess_img = (SimpleDraweeView) guessItem.findViewById(R.id.img);
                        ImageLoader2.loadImage(guess_img, guess.img, 360, 360);

                        TextView guess_name = (TextView) guessItem.findViewById(R.id.name);
                        guess_name.setText(guess.name);

                        TextView guess_cost_price = (TextView) guessItem.findViewById(R.id.cost_price);
                        // The price is shown with a currency sign in front of the raw cost_price
                        // value.
                        guess_cost_price.setText("￥" + guess.cost_price);

                        gridLayout.addView(guessItem);
                    }
                    guess_like_parent.addView(gridLayout);

                    guess_like_parent.addView(getLine(), lineParams);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down everything that outlives the view: the receiver, the pending banner start
     * message, the banner and countdown timers, and the section pager timers. All of this happens
     * before calling super.
     */
    @Override
    public void onDestroyView() {
        try {
            // Unregistering throws if the receiver is not registered, and the catch absorbs that.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes a pending start message so the banner timer can't be created or restarted after
        // the view is gone.
        handler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cancelSubPagerTimers();
        super.onDestroyView();
    }

    /**
     * First drops each section handler's pending start messages, then cancels any timer kept in a
     * registered pager's tag, then empties both lists for the next build. Sections with one item
     * were never registered, so they are skipped.
     */
    private void cancelSubPagerTimers() {
        for (Handler h : subPagerHandlers) {
            h.removeCallbacksAndMessages(null);
        }
        for (UnScrollViewPager p : subPagers) {
            if (p.getTag() instanceof CountDownTimer) {
                ((CountDownTimer) p.getTag()).cancel();
            }
        }
        subPagerHandlers.clear();
        subPagers.clear();
    }

    /**
     * Sets up a section pager. An empty or null item list leaves it without an adapter. Otherwise
     * it adds a dot listener using the same modulo mapping as the top banner, and for more than
     * one item it adds dots, registers the handler and pager, and posts the first start message
     * after five seconds.
     */
    private void initActivity_C(List<MainPageV2Entity.MainPageV2GoodsEntity> Data, final UnScrollViewPager mViewPager, final LinearLayout llyt_dots, Handler handler) {
        if (Data == null || Data.size() == 0) {
            return;
        }
        final MainSubPagerAdapter adapter = new MainSubPagerAdapter(getActivity(), Data, screenWidth);
        //添加指示点切换
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    if (adapter.getList().size() == 0) {
                        return;
                    }
                    // For example, with 4 items, position 9 maps to dot 1.
                    int newPosition = position % adapter.getList().size();
                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);

                    }
                    llyt_dots.getChildAt(newPosition).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(adapter);
        if (Data != null && Data.size() > 1) {
            addDotsView_C(Data, llyt_dots);
            // Registering before the message is posted means a rebuild or view destruction can
            // cancel even a start that hasn't run yet.
            subPagerHandlers.add(handler);
            subPagers.add(mViewPager);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Same as the banner's dot builder, but for section items. It clears old dots and marks the
     * first one as current.
     */
    private void addDotsView_C(List<MainPageV2Entity.MainPageV2GoodsEntity> list, LinearLayout llayt_dots) {
        try {
            llayt_dots.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                imageView.setEnabled(true);
                llayt_dots.addView(imageView);
            }
            llayt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouch(boolean touching) {

    }

    /**
     * Handles the actions registered in onViewCreated. A null intent is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                // Re-reads the user so requests use the new seller_id, reruns init(), and then
                // calls openJimiLogin(false) on a CommonTask.
                userEntity = UserSessionHelper.getUser();
                init();
                new CommonTask(getActivity()).openJimiLogin(false);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW")) {
                // Persists the dot state under the key onViewCreated reads, so a recreated view
                // shows the same dot.
                AppPreferences.getInstance().putBoolean("messageDot", true);
                option_icon_dot.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE")) {
                AppPreferences.getInstance().putBoolean("messageDot", false);
                option_icon_dot.setVisibility(View.GONE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW")) {
                // Shows or hides the whole action bar view; the scroll listener's alpha changes
                // are separate from this.
                actionbar_view.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE")) {
                actionbar_view.setVisibility(View.GONE);
            }
        }
    };
}
