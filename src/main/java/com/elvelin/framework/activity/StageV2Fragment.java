/*
 * Builds a scrollable page of promotional sections from a server request. On first visibility, on
 * a pull-down refresh or after a tourist login broadcast, getStagingHome posts a get_staging_home
 * request with the current user's seller id. On success it rebuilds scrollView_layout with one
 * section per entry, chosen by type: A is an auto-advancing banner pager with dots, B is a title
 * and banner over a horizontal list, C is rows of one to three images, and D is a tab strip whose
 * selection swaps a vertical list. Banner handlers and timers go into shared lists so that each
 * reload and onDestroyView can cancel them.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.adapter.BAdapter;
import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.activity.response.StageV2Response;
import com.elvelin.framework.adapter.MainSubPagerAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.HorizontalRecyclerView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 分期购
public class StageV2Fragment extends SuperFragment {

    private PtrFrameLayout mPtrFrame;
    /**
     * True once the first load has been started, so that onViewCreated and setMenuVisibility start
     * it at most once between them.
     */
    private boolean loaded;
    private LinearLayout scrollView_layout;

    private UserEntity userEntity;

    /**
     * Each banner pager's handler and countdown timer are tracked here so cancelSubTimers can stop
     * them when the page is rebuilt or its view is destroyed.
     */
    private final List<Handler> subHandlers = new ArrayList<Handler>();
    private final List<CountDownTimer> subTimers = new ArrayList<CountDownTimer>();

    private int screenWidth;
    private int screenHeight;
    private float density;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stage_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires pull-to-refresh, reads the user and screen size that the request and section
        // builders need, registers the login receiver, then starts the first load if the page is
        // already visible.
        super.onViewCreated(view, savedInstanceState);

        View actionbar_view = view.findViewById(R.id.actionbar_view);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ImageView actionbar_image = (ImageView) view.findViewById(R.id.actionbar_image);
        actionbar_image.setImageResource(R.drawable.fq);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // A pull-down gesture reloads the page with mode 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getStagingHome(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content cannot scroll further up, so pulling
                // starts a refresh only from the top of the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        scrollView_layout = (LinearLayout) view.findViewById(R.id.scrollView_layout);

        // Must be set before any request, because getStagingHome reads the seller id from this
        // user.
        userEntity = UserSessionHelper.getUser();
        screenWidth = AppUtils.getScreenSize()[0];
        screenHeight = AppUtils.getScreenSize()[1];
        density = AppUtils.getScreenDensity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        // Registered once per created view and paired with the unregister in onDestroyView.
        getActivity().registerReceiver(receiver, intentFilter);

        // The pager can make this page visible before its view exists; the first load then
        // starts here.
        loaded = getUserVisibleHint();
        // Because loaded is now true, the later setMenuVisibility call will not load a second
        // time.
        if (loaded)
            getStagingHome(0);
    }

    /**
     * After a tourist login broadcast, the user is read again so the reload uses the new seller
     * id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action.equals(BroadcastActions.touristLoginAction)) {
                userEntity = UserSessionHelper.getUser();
                getStagingHome(1);//刷新
            }
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Starts the first load when the pager shows this page after its view exists. If the view
        // does not exist yet, onViewCreated starts the load through getUserVisibleHint instead.
        super.setMenuVisibility(menuVisible);
        if (!menuVisible || getView() == null)
            return;

        if (loaded)
            return;

        loaded = true;
        getStagingHome(0);
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets the timers still be cancelled.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the banner timers so they no longer advance pagers whose views are being torn
        // down.
        cancelSubTimers();
        super.onDestroyView();
    }

    private void cancelSubTimers() {
        // Removing every pending message drops any delayed banner start, so no new timer is
        // created after this point. Cancelling the existing timers then stops automatic paging.
        for (Handler h : subHandlers)
            h.removeCallbacksAndMessages(null);
        subHandlers.clear();
        for (CountDownTimer t : subTimers)
            t.cancel();
        subTimers.clear();
    }

    /**
     * 分期请求
     *
     * @param mode 0 首次显示时加载 1 刷新
     */
    private void getStagingHome(int mode) {
        // Posts the request and handles the reply in the listener below. A reply that cannot be
        // parsed is only printed, and the current page stays as it was.
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_staging_home");
            // Throws if userEntity is null; the exception is caught below and the request is not
            // sent.
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.playEarnServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int status, String content, Throwable error) {
                    // Runs before parsing so the dialog closes even if parsing throws. Only the
                    // response body is inspected; the status and error arguments are not read.
                    hideProgressDialog();
                    try {
                        parseStagingResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseStagingResponse(String json) {
                    // Runs first, so the pull-to-refresh header closes on both the success path
                    // and the error path.
                    mPtrFrame.refreshComplete();

                    StageV2Response response = GsonUtils.fromJson3(json, StageV2Response.class);
                    // Only Code "0000" counts as success. Otherwise the server's Message is shown,
                    // or a generic error if there is none, and the current sections stay on
                    // screen.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                        return;
                    }

                    // Old banner timers are cancelled before the views they drive are removed,
                    // then every section is built again from scratch.
                    cancelSubTimers();
                    scrollView_layout.removeAllViews();
                    // Sections are appended in the order the server sends them; entries with a
                    // blank type are skipped.
                    for (StageV2Entity stage : response.Data) {
                        if (TextUtils.isEmpty(stage.type) || TextUtils.isEmpty(stage.type.trim()))
                            continue;
                        View view = null;
                        if (stage.type.trim().equals("activity_A")) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_a, null);
                            RelativeLayout pager_parent = (RelativeLayout) view.findViewById(R.id.pager_parent);
                            UnScrollViewPager pager = (UnScrollViewPager) view.findViewById(R.id.pager);
                            LinearLayout llyt_dots = (LinearLayout) view.findViewById(R.id.llyt_dots);
                            // Banner height keeps a 720:362 shape; for example, screenWidth 1080
                            // gives 1080 * 362 / 720 = 543. Multiplying before the integer
                            // division keeps the precision.
                            pager_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 362 / 720));
                            // Each banner gets its own handler, which starts that pager's timer
                            // when its delayed message arrives.
                            Handler handler = getSubHandler(pager);
                            subHandlers.add(handler);
                            // Requires stage.Data to have at least one entry; the banner pages
                            // come from the first sub-entity's items.
                            initActivity_A(stage.Data.get(0).Data, pager, llyt_dots, handler);
                        } else if (stage.type.trim().equals("activity_B")) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_b, null);
                            SimpleDraweeView title_img = (SimpleDraweeView) view.findViewById(R.id.title_img);
                            SimpleDraweeView banner_img = (SimpleDraweeView) view.findViewById(R.id.banner_img);
                            HorizontalRecyclerView list = (HorizontalRecyclerView) view.findViewById(R.id.list);
                            title_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 132 / 720));
                            banner_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 270 / 720));
                            // An empty image URL hides that image, so its fixed height takes no
                            // space.
                            title_img.setVisibility(TextUtils.isEmpty(stage.title_img) ? View.GONE : View.VISIBLE);
                            banner_img.setVisibility(TextUtils.isEmpty(stage.banner_img) ? View.GONE : View.VISIBLE);
                            initRecyclerView(list);
                            // A tap on the banner is handled with the whole section entity, not
                            // one of its items.
                            banner_img.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), stage));
                            ImageLoader2.loadImage(title_img, stage.title_img, 720, 132);
                            ImageLoader2.loadImage(banner_img, stage.banner_img, 720, 270);
                            // The horizontal list shows the first sub-entity's items, and the
                            // adapter also receives the trimmed section type.
                            list.setAdapter(new BAdapter(getActivity(), stage.Data.get(0).Data, screenWidth, stage.type.trim()));
                        } else if (stage.type.trim().equals("activity_C")) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c, null);
                            SimpleDraweeView title_img = (SimpleDraweeView) view.findViewById(R.id.title_img);
                            LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                            title_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 132 / 720));
                            title_img.setVisibility(TextUtils.isEmpty(stage.title_img) ? View.GONE : View.VISIBLE);
                            ImageLoader2.loadImage(title_img, stage.title_img, 720, 132);
                            // Each sub-entity adds one row to content, chosen by its type; unknown
                            // types add nothing. C_1 needs at least one item, C_2 two and C_3
                            // three, or get() throws.
                            for (StageV2Entity.StageV2SubEntity sub : stage.Data) {
                                if (sub.type.trim().equals("activity_C_1")) {
                                    View child = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_1, null);
                                    // Row height is 328/720 of screen width, for example 492 px on
                                    // a 1080 px screen.
                                    child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 328 / 720));
                                    SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.image);
                                    image.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(0)));
                                    ImageLoader2.loadImage(image, sub.Data.get(0).img, 680, 328);
                                    content.addView(child);
                                } else if (sub.type.trim().equals("activity_C_2")) {
                                    View child = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_2, null);
                                    child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 276 / 720));
                                    SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.image);
                                    SimpleDraweeView image1 = (SimpleDraweeView) child.findViewById(R.id.image1);
                                    image.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(0)));
                                    image1.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(1)));
                                    ImageLoader2.loadImage(image, sub.Data.get(0).img, 224, 276);
                                    ImageLoader2.loadImage(image1, sub.Data.get(1).img, 452, 276);
                                    content.addView(child);
                                } else if (sub.type.trim().equals("activity_C_3")) {
                                    View child = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_c_3, null);
                                    child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 276 / 720));
                                    SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.image);
                                    SimpleDraweeView image1 = (SimpleDraweeView) child.findViewById(R.id.image1);
                                    SimpleDraweeView image2 = (SimpleDraweeView) child.findViewById(R.id.image2);
                                    image.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(0)));
                                    image1.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(1)));
                                    image2.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), sub.Data.get(2)));
                                    ImageLoader2.loadImage(image, sub.Data.get(0).img, 224, 276);
                                    ImageLoader2.loadImage(image1, sub.Data.get(1).img, 224, 276);
                                    ImageLoader2.loadImage(image2, sub.Data.get(2).img, 224, 276);
                                    content.addView(child);
                                }
                            }
                        } else if (stage.type.trim().equals("activity_D")) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d, null);
                            SimpleDraweeView title_img = (SimpleDraweeView) view.findViewById(R.id.title_img);
                            final LinearLayout tab = (LinearLayout) view.findViewById(R.id.tab);
                            final LinearLayout indicator = (LinearLayout) view.findViewById(R.id.indicator);
                            final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);

                            title_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 132 / 720));
                            title_img.setVisibility(TextUtils.isEmpty(stage.title_img) ? View.GONE : View.VISIBLE);

                            ImageLoader2.loadImage(title_img, stage.title_img, 720, 132);

                            // The tab strip is built only when there is at least one sub-entity.
                            if (stage.Data != null && stage.Data.size() > 0) {
                                final StageV2Entity entity = stage;
                                int size = stage.Data.size();
                                // For each sub-entity, a tab item is added to tab (preceded by a
                                // divider for every item after the first) and an indicator image
                                // is added to indicator. With 3 items, tab holds image, divider,
                                // image, divider, image and indicator holds 3 views.
                                for (int i = 0; i < size; i++) {
                                    final StageV2Entity.StageV2SubEntity sub = stage.Data.get(i);
                                    View child = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_horizontal_item, null);
                                    SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.image);
                                    image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                                    final int position = i;
                                    // A tap binds the tabs again with this tab's index as the
                                    // selected one.
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bindActivityDTabs(tab, indicator, content, entity.Data, position);
                                        }
                                    });

                                    if (i != 0) {
                                        View divider = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_horizontal_line, null);
                                        tab.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth * 146 / 720));
                                    }
                                    // Width 0 with weight 1 shares the strip's width equally among
                                    // the tab items; dividers keep their own width.
                                    tab.addView(child, new LinearLayout.LayoutParams(0, screenWidth * 146 / 720, 1.0f));

                                    ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.image, null);
                                    indicator.addView(iv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                                }
                                // The first tab starts selected, which also fills content with its
                                // goods.
                                bindActivityDTabs(tab, indicator, content, stage.Data, 0);
                            }
                        }
                        // A null view means the section type matched none of the known types, so
                        // nothing is added for it.
                        if (view != null) {
                            scrollView_layout.addView(view);
                        }
                    }
                }

                private void bindActivityDTabs(LinearLayout tab, LinearLayout indicator, LinearLayout content
                        , List<StageV2Entity.StageV2SubEntity> data, int selected) {
                    // The tab children alternate image, divider, image, so item k sits at child 2k
                    // and its indicator at child k. This layout comes from the loop that builds
                    // the D section.
                    int size = data.size();
                    StageV2Entity.StageV2SubEntity sub;
                    // 先绑定图片
                    for (int i = 0, childCount = size * 2 - 1; i < childCount; i++) {
                        if (i % 2 > 0) {
                            continue;
                        }
                        // The cast requires each tab item's root view to be the drawee view
                        // itself.
                        SimpleDraweeView image = (SimpleDraweeView) tab.getChildAt(i);
                        sub = data.get(i / 2);
                        // Every tab first gets its normal image and plain indicator line, which
                        // resets any earlier selection.
                        ImageLoader2.loadImage(image, sub.img, screenWidth / 3, screenWidth * 146 / 720);

                        ImageView iv = (ImageView) indicator.getChildAt(i / 2);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setImageResource(R.drawable.line_fenqigongju);
                    }
                    // 再显示选中的图片
                    sub = data.get(selected);
                    SimpleDraweeView image = (SimpleDraweeView) tab.getChildAt(selected * 2);
                    ImageLoader2.loadImage(image, sub.selected_img, screenWidth / 3, screenWidth * 146 / 720);

                    ImageView iv = (ImageView) indicator.getChildAt(selected);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageResource(R.drawable.line_fenqigongju_arrow01);

                    // The vertical list is replaced by the selected sub-entity's goods, each
                    // 222/720 of screen width tall.
                    content.removeAllViews();
                    for (MainPageV2Entity.MainPageV2GoodsEntity good : sub.Data) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_stage_v2_activity_d_vertical_item, null);
                        SimpleDraweeView image1 = (SimpleDraweeView) view.findViewById(R.id.image);
                        image1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 222 / 720));
                        image1.setOnClickListener(new HomeEntityClickListener((SuperActivity) getActivity(), good));
                        ImageLoader2.loadImage(image1, good.img, 720, 222);
                        content.addView(view);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        // The list is laid out horizontally, left to right.
        recyclerView.setHasFixedSize(true);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 监听imageload完成事件,图片加载完成,才能获取图片大小
     */
    private void autoLoadImage(final SimpleDraweeView imageView, String imageUrl) {
        // Loads the image, and once the final image is set, resizes the view to full width with a
        // height that keeps the image's proportions.
        ImageLoader2.loadImage(imageView, imageUrl, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                applyImageSize(id, (ImageInfo) imageInfo, animatable);
            }

            public void applyImageSize(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // A null image info means no size is known, so the layout is left unchanged.
                if (imageInfo == null) {
                    return;
                }
                final int width = imageInfo.getWidth();
                final int height = imageInfo.getHeight();
                setAutoLayoutParams(imageView, width, height);
            }
        });
    }

    private void setAutoLayoutParams(SimpleDraweeView imageView, int width, int height) {
        // The cast requires the view to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height scales the image to the screen width; for example, screenWidth 1080 with a
        // 720×362 image gives 1080 / 720 * 362 = 543.
        layoutParams.height = (int) ((float) screenWidth / width * height);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Each message cancels the timer stored in the pager's tag and starts a new one, so at most
     * one timer drives a given pager.
     */
    private Handler getSubHandler(final UnScrollViewPager pager) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (pager.getTag() != null && pager.getTag() instanceof CountDownTimer) {
                    CountDownTimer countDownTimer = (CountDownTimer) pager.getTag();
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
                // A duration of Long.MAX_VALUE means the timer does not finish in practice; it
                // ticks every 5000 ms until it is cancelled.
                CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pager.getAdapter() == null) {
                            return;
                        }
                        // The cast requires the pager's adapter to be a MainSubPagerAdapter, as
                        // initActivity_A sets it.
                        List<MainPageV2Entity.MainPageV2GoodsEntity> list = ((MainSubPagerAdapter) pager.getAdapter()).getList();
                        // The pager advances one page per tick, and only when there is more than
                        // one item.
                        if (list != null && list.size() > 1) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                // Stored in the tag so the next message can cancel it, and in subTimers so
                // cancelSubTimers can stop it.
                pager.setTag(countDownTimer);
                subTimers.add(countDownTimer);
                countDownTimer.start();
            }
        };
    }

    /**
     * Returns without an adapter when the list is empty, which leaves the pager blank and starts
     * no timer.
     */
    private void initActivity_A(List<MainPageV2Entity.MainPageV2GoodsEntity> list, final UnScrollViewPager pager, final LinearLayout llyt_dots, Handler handler) {
        if (list == null || list.size() == 0) {
            return;
        }
        final MainSubPagerAdapter adapterC = new MainSubPagerAdapter(getActivity(), list, screenWidth);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    if (adapterC.getList().size() == 0) {
                        return;
                    }
                    // Maps the pager position into the list's range; for example, position 7 with
                    // 3 items marks dot 1.
                    position = position % adapterC.getList().size();
                    int cout = llyt_dots.getChildCount();
                    for (int i = 0; i < cout; i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);
                    }
                    // A disabled dot marks the current page, the same convention addDotsView uses.
                    llyt_dots.getChildAt(position).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The listener is added before the adapter so that page changes update the dots.
        pager.setAdapter(adapterC);

        // A single item gets no dots and no auto-advance.
        if (list != null && list.size() > 1) {
            addDotsView(list.size(), llyt_dots);
            // The handler starts the repeating timer 5000 ms from now.
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 添加小圆点视图
     */
    private void addDotsView(int length, LinearLayout llyt_dots) {
        // Replaces any existing dots with one per item, then marks the first one as current, since
        // the pager starts at page 0.
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < length; i++) {
                ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                dot.setEnabled(true);
                llyt_dots.addView(dot);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
