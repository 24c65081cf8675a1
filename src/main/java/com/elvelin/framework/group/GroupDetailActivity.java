/*
 * Shows one group-buy (groupon) whose id comes from the launching intent, either as a plain detail
 * view or as a pay-result view when the intent carries a pay type of 0 or 1. init feeds
 * loadListData, which calls getGrouponInfo. That request's callback fills the status banner, the
 * goods card, the member grid and list, the countdown and the paged "guess you like" grid. View
 * tags hold shared state between the callbacks and onClick: the grid's tag is the last requested
 * page, btn_go's tag the group state, group_goods's tag the goods id and the play layout's tag a
 * rules URL. The isLoading flag lets only one detail request run at a time. The bottom button
 * either fetches order goods and opens the order confirm screen, or fetches share data and opens
 * the share dialog.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.DetailF2Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.group.response.DetailResponse;
import com.elvelin.framework.group.response.GroupShareResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.trolley_new.CartUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拼团详情页
 */

public class GroupDetailActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; its handler reloads the page as type 1. refreshComplete is called
     * on every detail response and whenever a load is dropped because another is running, so the
     * refresh header does not stay open.
     */
    private PtrFrameLayout mPtrFrame;
    /**
     * Scroll view whose scroll listener asks for the next guess-like page once its content's
     * bottom edge is reached.
     */
    private NestedScrollView scrollView;
    // 加载中
    private ContentLoadingProgressBar progressbar;
    // 状态父容器
    private LinearLayout state_parent;
    // 状态，图标
    private ImageView state_icon;
    // 状态，文字
    private TextView state_text;
    // 状态，说明文字
    private TextView state_desc;
    // 状态，说明图片
    private ImageView state_img;
    // 商品父容器
    private LinearLayout group_goods;
    // 商品图片
    private SimpleDraweeView img;
    // 商品名称
    private TextView name;
    // 商品描述
    private TextView spec;
    // 不能超过多少人的团
    private TextView groupon_number;
    // 拼团价格
    private TextView groupon_price;
    // gird列表2行
    private LinearLayout user_grid_parent;
    // gird列表更多
    private LinearLayout user_grid_parent_more;
    // gird列表显示更多
    private TextView user_grid_parent_txt;
    // 拼团有剩余数量父容器
    private LinearLayout last_number_parent;
    // 还差多少人拼团成功
    private TextView last_number;
    // 恭喜团长发起团购
    private TextView last_number_success;
    // 拼团在计时状态父容器
    private LinearLayout left_time_parent;
    // 时
    private TextView countdown_hour;
    // 分
    private TextView countdown_minute;
    // 秒
    private TextView countdown_second;
    // 拼团成功 || 拼团结束
    private TextView left_time_desc;
    // 拼团列表
    private LinearLayout user_list_parent;
    // 拼团玩法父容器
    private LinearLayout groupon_play_layout;
    // 拼团玩法图片
    private ImageView groupon_play_step;
    // 拼团玩法文字
    private TextView groupon_play_desc;
    // 猜你喜欢
    private GridLayout guess_like_parent;
    // 猜你喜欢
    private RelativeLayout footer_layout;
    // 到底啦 || 上拉加载更多
    private ImageView footer_state;
    // 加载中
    private ContentLoadingProgressBar footer_progressbar;
    // 按钮父容器,回到首页按钮
    private LinearLayout btn_home;
    // 按钮父容器,邀请好友 || 已完成 || 回到首页
    private TextView btn_go;

    // 默认页码
    private int defaultPage = 1;
    // 拼团ID
    private long groupon_id;
    // 支付结果类型：-1 拼团详情，0 参团支付成功，1 开团支付成功
    private int grouponPayType;
    // 拼团剩余时间倒计时
    private CountDownTimer countDownTimer;
    // 登录用户信息
    private UserEntity userEntity;
    // 是否正在加载，列表
    private boolean isLoading = false;
    /**
     * Screen width in pixels, read once in onCreate; it sizes the play-step image and each
     * guess-like cell, which takes half of it.
     */
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        // The toolbar becomes the support action bar below, and a custom view replaces its default
        // title, so the title text, back arrow and share icon all come from actionbar_view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(lp);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, params);
        // The back arrow and the share icon both go to this activity's onClick, which tells them
        // apart by view id.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);

        progressbar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh handler: a pull does a full reload as type 1, and a pull can only start
        // while the content is scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Type 1 clears and rebuilds the page like the first load but, unlike type 0,
                // never opens the share dialog on its own.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        // All views are looked up before init runs at the end of onCreate, because the response
        // callbacks write straight into these fields.
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        state_parent = (LinearLayout) findViewById(R.id.state_parent);
        state_icon = (ImageView) findViewById(R.id.state_icon);
        state_text = (TextView) findViewById(R.id.state_text);
        state_desc = (TextView) findViewById(R.id.state_desc);
        state_img = (ImageView) findViewById(R.id.state_img);
        group_goods = (LinearLayout) findViewById(R.id.group_goods);
        img = (SimpleDraweeView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
        spec = (TextView) findViewById(R.id.spec);
        groupon_number = (TextView) findViewById(R.id.groupon_number);
        groupon_price = (TextView) findViewById(R.id.groupon_price);
        user_grid_parent = (LinearLayout) findViewById(R.id.user_grid_parent);
        user_grid_parent_more = (LinearLayout) findViewById(R.id.user_grid_parent_more);
        user_grid_parent_txt = (TextView) findViewById(R.id.user_grid_parent_txt);
        last_number_parent = (LinearLayout) findViewById(R.id.last_number_parent);
        last_number = (TextView) findViewById(R.id.last_number);
        last_number_success = (TextView) findViewById(R.id.last_number_success);
        left_time_parent = (LinearLayout) findViewById(R.id.left_time_parent);
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        left_time_desc = (TextView) findViewById(R.id.left_time_desc);
        user_list_parent = (LinearLayout) findViewById(R.id.user_list_parent);
        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);
        groupon_play_desc = (TextView) findViewById(R.id.groupon_play_desc);
        guess_like_parent = (GridLayout) findViewById(R.id.guess_like_parent);
        footer_layout = (RelativeLayout) findViewById(R.id.footer_layout);
        footer_state = (ImageView) findViewById(R.id.footer_state);
        footer_progressbar = (ContentLoadingProgressBar) findViewById(R.id.footer_progressbar);
        btn_home = (LinearLayout) findViewById(R.id.btn_home);
        btn_go = (TextView) findViewById(R.id.btn_go);
        // 滑动到底部时加载更多
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v,
                                       int scrollX,
                                       int scrollY,
                                       int oldScrollX,
                                       int oldScrollY) {
                // True once the visible bottom reaches the end of the single child. For example,
                // with scrollY 1400, view height 600 and child height 2000, 1400 + 600 >= 2000 and
                // the next page is requested.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    // This fires on every scroll event at the bottom, so repeat calls are
                    // expected; loadListData drops them while isLoading is set.
                    loadListData(2);
                }
            }
        });
        group_goods.setOnClickListener(this);
        groupon_play_layout.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_go.setOnClickListener(this);
        // The logged-in user is read once; each of the three requests below sends its seller_id.
        userEntity = UserSessionHelper.getUser();
        screenWidth = AppUtils.getScreenSize()[0];
        {
            // 拼团玩法步骤
            groupon_play_layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
            // The step image keeps a 720:144 ratio to the screen width; on a 1080 px wide screen
            // its height is 1080 * 144 / 720 = 216 px.
            lp2.height = screenWidth * 144 / 720;
            groupon_play_step.setLayoutParams(lp2);
            // 拼团玩法步骤文字
            groupon_play_desc.setVisibility(View.VISIBLE);
        }
        // Runs last so every view field is bound before the first response can arrive.
        init(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces groupon_id and grouponPayType and reloads as type 0, which clears
        // the page and, in pay-result mode, asks for the share dialog again.
        init(intent);
    }

    private void init(Intent intent) {
        // With no extra the id is 0, and the request is still sent with groupon_id 0.
        groupon_id = intent.getLongExtra("groupon_id", 0);
        // Without the extra the pay type is -1, which puts updateStateView in plain detail mode.
        grouponPayType = intent.hasExtra("grouponPayType") ? intent.getIntExtra("grouponPayType", -1) : -1;
        loadListData(0);
    }

    /**
     * Starts one detail request. Type 0 is the load from init, type 1 is a pull-to-refresh and
     * type 2 is the next guess-like page. Types 0 and 1 rebuild the whole page; type 2 only
     * appends to the guess-like grid.
     */
    private void loadListData(int type) {
        // Only one detail request runs at a time. A call made while one is in flight is dropped,
        // and refreshComplete closes any pull header it opened.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        } else {
            isLoading = true;
        }
        // The local copy shadows the field; the field stays 1 in this class, so full loads always
        // request page 1.
        int defaultPage = this.defaultPage;
        switch (type) {
            case 0:
            case 1:
                defaultPage = this.defaultPage;
                showProgressDialog(R.string.loading);
                // The binders only add child views, so full loads clear the dynamic containers
                // first; a type 2 load skips this and appends.
                resetView();
                break;
            case 2:
                // The grid's tag holds the page last requested. If it is 3, this request asks for
                // page 4; if no Integer tag is set yet, it asks for page 2.
                if (guess_like_parent.getTag() != null && guess_like_parent.getTag() instanceof Integer) {
                    defaultPage = ((Integer) guess_like_parent.getTag()).intValue() + 1;
                } else {
                    defaultPage = this.defaultPage + 1;
                }
                footer_state.setVisibility(View.INVISIBLE);
                footer_progressbar.setVisibility(View.VISIBLE);
                break;
        }
        // The page is recorded before the request so that handleResponse can step it back by one
        // when that page comes back empty.
        guess_like_parent.setTag(defaultPage);
        getGrouponInfo(type, defaultPage);
    }

    /**
     * Returns the member grid, member list, guess-like grid and footer to their empty state before
     * a full reload. The toggle text goes back to its "open" wording because the "more" row is
     * hidden again.
     */
    private void resetView() {
        // 拼团成员(一个团最多有多少用户)、拼团成员(一个团最多有多少用户)
        user_grid_parent.removeAllViews();
        user_grid_parent_more.removeAllViews();
        user_grid_parent_more.setVisibility(View.GONE);
        user_grid_parent_txt.setVisibility(View.GONE);
        user_grid_parent_txt.setText(R.string.group_detail_user_grid_open);
        // 拼团成员(一个团最多有多少用户)、列表
        user_list_parent.removeAllViews();
        // 猜你喜欢
        guess_like_parent.removeAllViews();
        footer_state.setVisibility(View.INVISIBLE);
        footer_progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends action get_groupon_info for the given page, groupon id and seller id, then, in the
     * callback, binds what comes back according to the load type.
     */
    private void getGrouponInfo(final int type, final int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_groupon_info");
            jsonObject.put("curpage", page);
            jsonObject.put("groupon_id", groupon_id);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // The payload is the JSON text built above; the callback below does all UI work, and
            // statusCode and error are not read.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    // isLoading is cleared before parsing, so a later scroll or pull can load
                    // again even if the binding below throws.
                    isLoading = false;
                    hideProgressDialog();
                    mPtrFrame.refreshComplete();
                    try {
                        // Any exception thrown while binding is caught and printed here, so
                        // binding stops at the first failure and the rest of the page stays as it
                        // was.
                        handleResponse(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responseString) {
                    // A response that cannot be parsed is treated like a failed one and gives the
                    // generic error toast.
                    DetailResponse detailResponse = GsonUtils.fromJson3(responseString, DetailResponse.class);
                    // A non-"0000" code only shows a toast; if Data is still present, the code
                    // below binds it anyway.
                    if (detailResponse == null || TextUtils.isEmpty(detailResponse.Code) || !detailResponse.Code.equals("0000")) {
                        if (detailResponse != null && !TextUtils.isEmpty(detailResponse.Message)) {
                            showToast(detailResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                    if (detailResponse != null && detailResponse.Data != null) {
                        // The banner, goods card, members and countdown are bound only on full
                        // loads; a type 2 page only adds guess-like items.
                        if (type == 0 || type == 1) {
                            // The state is kept on btn_go so that onClick can pick the button's
                            // action without another request.
                            btn_go.setTag(Integer.valueOf(detailResponse.Data.state));
                            updateStateView(detailResponse.Data.state);
                            bindGoods(detailResponse.Data.F1);
                            bindGroupUsers(detailResponse.Data.F2, detailResponse.Data.F1, detailResponse.Data.sys_time);
                        }
                        // The play layout opens this URL when tapped; if a response carries no
                        // URL, the tag from an earlier response stays.
                        if (detailResponse.Data.F3 != null && !TextUtils.isEmpty(detailResponse.Data.F3.url)) {
                            groupon_play_layout.setTag(detailResponse.Data.F3.url);
                        }
                    }
                    switch (type) {
                        case 2:
                            // An empty or failed page rolls the page counter back. If page 4
                            // returns nothing, the tag returns to 3, and the next bottom scroll
                            // asks for page 4 again.
                            if (detailResponse == null || detailResponse.Data == null || detailResponse.Data.F4 == null || detailResponse.Data.F4.size() == 0) {
                                guess_like_parent.setTag(page - 1);
                            }
                            break;
                    }
                    // New items are appended, so after a type 2 load the grid holds every page
                    // fetched since the last full load.
                    bindGuessLike(detailResponse != null && detailResponse.Data != null ? detailResponse.Data.F4 : null);
                    // The footer image shows only when the grid has items; otherwise both footer
                    // parts stay hidden.
                    if (guess_like_parent.getChildCount() == 0) {
                        footer_state.setVisibility(View.INVISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                    } else {
                        footer_state.setVisibility(View.VISIBLE);
                        footer_progressbar.setVisibility(View.INVISIBLE);
                    }
                }

                // Sets the title, banner, play-step image and button text from the group state and
                // the pay-result type. Each branch sets only the views it names, so other views
                // keep the values from the layout or an earlier call.
                private void updateStateView(int state) {
                    // Pay type -1 is the plain detail view, where the server's state alone picks
                    // the look.
                    if (grouponPayType == -1) {
                        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.group_detail_title);
                        // State values outside 1 to 4 change nothing in this block except the
                        // title.
                        switch (state) {
                            case 1://未参团
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_waite_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_unjoin);
                                state_desc.setText(R.string.group_detail_result_unjoin_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_01_216_1080);
                                btn_go.setText(R.string.group_detail_btn_join);
                                break;
                            case 2://拼团成功
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_success_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_pay_group_success);
                                state_desc.setText(R.string.group_detail_result_pay_group_success_desc);
                                state_img.setVisibility(View.VISIBLE);
                                state_img.setImageResource(R.drawable.pic_success_200_200);
                                // 拼团有剩余数量，父容器
                                last_number_parent.setVisibility(View.GONE);
                                // 恭喜团长发起团购
                                last_number_success.setVisibility(View.VISIBLE);
                                // 拼团在计时状态，父容器
                                left_time_parent.setVisibility(View.INVISIBLE);
                                // 拼团成功 || 拼团结束
                                left_time_desc.setVisibility(View.VISIBLE);
                                left_time_desc.setBackgroundColor(getResources().getColor(R.color.orange_custom2));
                                left_time_desc.setTextColor(getResources().getColor(R.color.orange_red));
                                left_time_desc.setText(R.string.group_detail_desc_success);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_04_216_1080);
                                btn_go.setText(R.string.group_detail_btn_return);
                                break;
                            case 3://拼团失败
                                state_parent.setBackgroundColor(getResources().getColor(R.color.red_custom));
                                state_icon.setImageResource(R.drawable.ico_fail_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.orange_red));
                                state_text.setText(R.string.group_detail_result_fail);
                                state_desc.setText(R.string.group_detail_result_fail_desc);
                                state_img.setVisibility(View.VISIBLE);
                                state_img.setImageResource(R.drawable.pic_fail_200_200);
                                // 拼团在计时状态，父容器
                                left_time_parent.setVisibility(View.INVISIBLE);
                                // 拼团成功 || 拼团结束
                                left_time_desc.setVisibility(View.VISIBLE);
                                left_time_desc.setBackgroundColor(getResources().getColor(R.color.line));
                                left_time_desc.setTextColor(getResources().getColor(R.color.black_custom5));
                                left_time_desc.setText(R.string.group_detail_desc_fail);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_finished);
                                break;
                            case 4://已参团
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_waite_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_joined);
                                state_desc.setText(R.string.group_detail_result_joined_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_invite);
                                break;
                        }
                    } else {
                        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay_result_title);
                        // Pay types 0 and 1 show a payment result; pay types other than -1, 0 and
                        // 1 change only the title.
                        switch (grouponPayType) {
                            case 0://加入拼团成功
                                // After joining, state 2 means the group became complete, so the
                                // success look is shown and no share dialog is requested.
                                if (state == 2) {
                                    //团已满且已成团，无需分享
                                    state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                    state_icon.setImageResource(R.drawable.ico_success_58_58);
                                    state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                    state_text.setText(R.string.group_detail_result_pay_group_success);
                                    state_desc.setText(R.string.group_detail_result_pay_group_success_desc);
                                    state_img.setVisibility(View.VISIBLE);
                                    state_img.setImageResource(R.drawable.pic_success_200_200);
                                    // 拼团有剩余数量，父容器
                                    last_number_parent.setVisibility(View.GONE);
                                    // 恭喜团长发起团购
                                    last_number_success.setVisibility(View.VISIBLE);
                                    // 拼团在计时状态，父容器
                                    left_time_parent.setVisibility(View.INVISIBLE);
                                    // 拼团成功 || 拼团结束
                                    left_time_desc.setVisibility(View.VISIBLE);
                                    left_time_desc.setBackgroundColor(getResources().getColor(R.color.orange_custom2));
                                    left_time_desc.setTextColor(getResources().getColor(R.color.orange_red));
                                    left_time_desc.setText(R.string.group_detail_desc_success);
                                    groupon_play_step.setImageResource(R.drawable.pintuanwanfa_04_216_1080);
                                    btn_go.setText(R.string.group_detail_btn_return);
                                } else {
                                    //只是参团成功，弹出分享
                                    if (type == 0) {
                                        getShareInfo(grouponPayType, false);
                                    }
                                    state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                    state_icon.setImageResource(R.drawable.ico_success_58_58);
                                    state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                    state_text.setText(R.string.group_detail_result_pay_join_success);
                                    state_desc.setText(R.string.group_detail_result_pay_join_success_desc);
                                    state_img.setVisibility(View.GONE);
                                    groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                    btn_go.setText(R.string.group_detail_btn_invite);
                                }
                                break;
                            case 1://创建拼团成功
                                // After creating a group, the share dialog is requested on the first load.
                                if (type == 0) {
                                    getShareInfo(grouponPayType, false);
                                }
                                state_parent.setBackgroundColor(getResources().getColor(R.color.green_custom2));
                                state_icon.setImageResource(R.drawable.ico_success_58_58);
                                state_text.setTextColor(getResources().getColor(R.color.green_custom3));
                                state_text.setText(R.string.group_detail_result_pay_create_success);
                                state_desc.setText(R.string.group_detail_result_pay_create_success_desc);
                                state_img.setVisibility(View.GONE);
                                groupon_play_step.setImageResource(R.drawable.pintuanwanfa_03_216_1080);
                                btn_go.setText(R.string.group_detail_btn_invite);
                                break;
                        }
                    }
                }

                private void bindGoods(F4Entity entity) {
                    // A missing goods entry or a goods_id of 0 leaves the card as it was and its
                    // tag unset, so tapping the card does nothing.
                    if (entity == null || entity.goods_id == 0) {
                        return;
                    }
                    // onClick reads this tag back only if it is a Long, and then opens that goods
                    // item.
                    group_goods.setTag(entity.goods_id);
                    ImageLoader2.loadImage(img, entity.img, 88,
                            88, true);
                    name.setText(entity.name);
                    spec.setText(entity.spec);
                    // The group size is put into a format string; the price is the money prefix
                    // followed by the raw value from the response.
                    groupon_number.setText(String.format(getString(R.string.group_detail_groupon_number), String.valueOf(entity.groupon_number)));
                    groupon_price.setText(getString(R.string.money) + entity.groupon_price);
                }

                // Pads the member list with placeholder entries up to the group size, draws the
                // grid and the remaining-count text, starts or clears the countdown, and then
                // builds the member list. For example, a 5-person group with 2 members gets 3
                // placeholders, giving 5 grid cells.
                private void bindGroupUsers(DetailF2Entity entity, F4Entity entity2, String sys_time) {
                    // An empty member list or no goods entry skips every member view, the
                    // remaining count and the countdown.
                    if (entity == null || entity.user_list == null || entity.user_list.size() == 0 || entity2 == null) {
                        return;
                    }
                    List<DetailF2Entity.UserEntity> user_list = new ArrayList<>();
                    user_list.addAll(entity.user_list);
                    // A list already as long as the group size or longer gets no padding and is
                    // drawn as it is.
                    if (user_list.size() < entity2.groupon_number) {
                        int size = entity2.groupon_number - user_list.size();
                        for (int i = 0; i < size; i++) {
                            DetailF2Entity.UserEntity userEntity = new DetailF2Entity.UserEntity();
                            userEntity.isNull = true;
                            user_list.add(userEntity);
                        }
                    }
                    bindUserGrid(user_list);
                    last_number.setText(String.valueOf(entity.last_number));

                    // end_time must contain "(" and ")"; the text between the first "(" and the
                    // last ")" is read as epoch milliseconds. Without them, substring throws and
                    // the catch in onResponse ends the binding. Empty text between them is read as
                    // 0.
                    String compareTimeString = entity.end_time.substring(entity.end_time.indexOf("(") + 1, entity.end_time.lastIndexOf(")"));
                    if (TextUtils.isEmpty(compareTimeString)) {
                        compareTimeString = "0";
                    }

                    // Server time is preferred as the start point; if sys_time cannot be parsed or
                    // parses to 0, the device clock is used instead.
                    long compareTime = 0;
                    try {
                        compareTime = Long.parseLong(sys_time.substring(sys_time.indexOf("(") + 1, sys_time.lastIndexOf(")")));
                    } catch (Exception e) {
                    }
                    if (compareTime == 0) {
                        compareTime = DateUtils.nowMillis();
                    }
                    // For example, an end of 1,000,000 ms and a server time of 400,000 ms leave
                    // 600,000 ms, a 10-minute countdown. Zero or less shows 00:00:00 and starts no
                    // timer.
                    long left_time = Long.parseLong(compareTimeString) - compareTime;
                    if (left_time > 0) {
                        startCountDown(left_time);
                    } else {
                        countdown_hour.setText("00");
                        countdown_minute.setText("00");
                        countdown_second.setText("00");
                    }
                    bindUserList(entity);
                }

                // Shows up to 10 member cells at once and puts the rest in a hidden "more"
                // container that the underlined text toggles. The click listener is set again on
                // each bind.
                private void bindUserGrid(final List<DetailF2Entity.UserEntity> user_list) {
                    // 拼团成员(一个团最多有多少用户)、显示更多按钮
                    user_grid_parent_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isShown is read after the visibility change, so the text always
                            // names the action the next tap will take.
                            user_grid_parent_more.setVisibility(user_grid_parent_more.isShown() ? View.GONE : View.VISIBLE);
                            user_grid_parent_txt.setText(user_grid_parent_more.isShown() ? R.string.group_detail_user_grid_close : R.string.group_detail_user_grid_open);
                        }
                    });
                    user_grid_parent_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // With 13 entries, entries 0 to 9 go to the main grid as two rows of 5, and
                    // entries 10 to 12 go to the "more" container.
                    if (user_list.size() > 10) {
                        user_grid_parent_txt.setVisibility(View.VISIBLE);
                        List<DetailF2Entity.UserEntity> entities1 = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            entities1.add(user_list.get(i));
                        }
                        fillUserRow(user_grid_parent, entities1);
                        List<DetailF2Entity.UserEntity> entities2 = new ArrayList<>();
                        for (int i = 10; i < user_list.size(); i++) {
                            entities2.add(user_list.get(i));
                        }
                        fillUserRow(user_grid_parent_more, entities2);
                    } else {
                        user_grid_parent_txt.setVisibility(View.GONE);
                        fillUserRow(user_grid_parent, user_list);
                    }
                }

                // Lays out the given entries in rows of up to 5 centred cells and adds each row to
                // parent.
                private void fillUserRow(LinearLayout parent, List<DetailF2Entity.UserEntity> user_list) {
                    int startIndex, offset;
                    // The row count is size / 5 + 1. For 7 entries that gives 2 rows, of 5 and 2.
                    // For a multiple of 5, such as 10, the last row gets no cells but is still
                    // added.
                    for (int i = 0; i < user_list.size() / 5 + 1; i++) {
                        startIndex = i * 5;
                        LinearLayout rowLayout = new LinearLayout(GroupDetailActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(lp);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setGravity(Gravity.CENTER);
                        offset = user_list.size() - startIndex;
                        // The last row holds only what is left: with 7 entries, row 1 starts at
                        // index 5 and holds 2 cells.
                        offset = offset > 5 ? 5 : offset;
                        for (int j = 0; j < offset; j++) {
                            DetailF2Entity.UserEntity userEntity = user_list.get(startIndex + j);
                            View gird_item = getLayoutInflater().inflate(R.layout.activity_group_detail_user_grid_item, null);
                            // Each cell is a fixed 60 dp square, converted to pixels with the
                            // screen density.
                            gird_item.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * AppUtils.getScreenDensity()), (int) (60 * AppUtils.getScreenDensity())));
                            // 拼团图片
                            SimpleDraweeView grid_item_head_img = (SimpleDraweeView) gird_item.findViewById(R.id.grid_item_head_img);
                            // 团长，第二，第三
                            ImageView grid_item_hold = (ImageView) gird_item.findViewById(R.id.grid_item_hold);
                            // Placeholder entries keep the inflated item as it is, with no avatar
                            // and no badge.
                            if (!userEntity.isNull) {
                                ImageLoader2.loadImage(grid_item_head_img, userEntity.head_img, 50,
                                        50, true);
                                // Badges follow position in the list passed in: the first three
                                // cells of its first row get the captain, second and third images.
                                if (i == 0 && j == 0) {
                                    grid_item_hold.setVisibility(View.VISIBLE);
                                    grid_item_hold.setImageResource(R.drawable.pic_captain_42_42);
                                } else if (i == 0 && j == 1) {
                                    grid_item_hold.setVisibility(View.VISIBLE);
                                    grid_item_hold.setImageResource(R.drawable.pic_second_42_42);
                                } else if (i == 0 && j == 2) {
                                    grid_item_hold.setVisibility(View.VISIBLE);
                                    grid_item_hold.setImageResource(R.drawable.pic_third_42_42);
                                }
                            }
                            rowLayout.addView(gird_item);
                        }
                        parent.addView(rowLayout);
                    }
                }

                // Runs one countdown over the remaining time and writes hours, minutes and seconds
                // into the three fields, each with two digits.
                private void startCountDown(long left_time) {
                    // A reload calls this again, so the old timer is cancelled first; otherwise
                    // two timers would write the same fields.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(left_time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole days are dropped and only the time within the current day is
                            // shown. For example, 90,061,000 ms (1 day, 1 h, 1 min, 1 s) becomes
                            // 3,661,000 ms and is shown as 01:01:01.
                            millisUntilFinished = millisUntilFinished % (1000 * 60 * 60 * 24);
                            int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                            // Values from 0 to 9 get a leading "0"; values of 10 or more, and
                            // negative ones, are shown as they are.
                            if (hour < 0 || hour >= 10) {
                                countdown_hour.setText(String.valueOf(hour));
                            } else {
                                countdown_hour.setText("0" + hour);
                            }
                            millisUntilFinished = millisUntilFinished % (1000 * 60 * 60);
                            int minute = (int) (millisUntilFinished / (1000 * 60));
                            if (minute < 0 || minute >= 10) {
                                countdown_minute.setText(String.valueOf(minute));
                            } else {
                                countdown_minute.setText("0" + minute);
                            }
                            millisUntilFinished = millisUntilFinished % (1000 * 60);
                            int second = (int) (millisUntilFinished / 1000);
                            if (second < 0 || second >= 10) {
                                countdown_second.setText(String.valueOf(second));
                            } else {
                                countdown_second.setText("0" + second);
                            }
                        }

                        // When the timer ends, the display is set to zeros, the same as when no
                        // time was left at bind time.
                        @Override
                        public void onFinish() {
                            countdown_hour.setText("00");
                            countdown_minute.setText("00");
                            countdown_second.setText("00");
                        }
                    };
                    countDownTimer.start();
                }

                // Builds one row per member, plus one extra row when places are still open. The
                // leader, second and third rows each get their own colours and badge; later rows
                // share a plain style.
                private void bindUserList(DetailF2Entity entity) {
                    int size = entity.user_list.size();
                    // For example, 3 members with last_number 2 give 4 rows; the fourth, at index
                    // == size, is the open-places row.
                    int offset = entity.last_number > 0 ? size + 1 : size;
                    for (int i = 0; i < offset; i++) {
                        View list_item = getLayoutInflater().inflate(R.layout.activity_group_detail_user_list_item, null);
                        // 拼团success，上面箭头
                        list_item.findViewById(R.id.list_item_top_arrow).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                        // 拼团success，上面分割线
                        list_item.findViewById(R.id.list_item_top_line).setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                        // 拼团图片
                        SimpleDraweeView list_item_head_img = (SimpleDraweeView) list_item.findViewById(R.id.list_item_head_img);
                        // 拼团昵称
                        TextView list_item_nick_name = (TextView) list_item.findViewById(R.id.list_item_nick_name);
                        // 拼团时间
                        TextView list_item_create_time = (TextView) list_item.findViewById(R.id.list_item_create_time);
                        // 团长，第二，第三
                        ImageView list_item_hold = (ImageView) list_item.findViewById(R.id.list_item_hold);
                        // Index size is the open-places row, which has no member, so it gets null
                        // values here.
                        DetailF2Entity.UserEntity userEntity = (i != size) ? entity.user_list.get(i) : null;
                        String create_time = (i != size) ? userEntity.create_time : null;
                        // create_time is read as epoch milliseconds between "(" and ")", the same
                        // way as end_time. The open-places row parses "0"; the date this gives is
                        // not shown.
                        String user_create_time =
                                DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                                        Long.parseLong((i != size) ? create_time.substring(create_time.indexOf("(") + 1, create_time.lastIndexOf(")")) : "0"));
                        // The i != size checks keep the open-places row out of the member styles
                        // and send it to the last branch.
                        if (i == 0 && i != size) {
                            ImageLoader2.loadImage(list_item_head_img, userEntity.head_img, 30,
                                    30, true);
                            list_item.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.black_custom));
                            list_item_nick_name.setTextColor(getResources().getColor(R.color.white));
                            list_item_nick_name.setText(userEntity.nick_name);
                            list_item_create_time.setTextColor(getResources().getColor(R.color.white));
                            list_item_create_time.setText(String.format(getString(R.string.group_detail_user_list_item_create), user_create_time));
                            list_item_hold.setVisibility(View.VISIBLE);
                            list_item_hold.setImageResource(R.drawable.pic_captain_65_65);
                        } else if (i == 1 && i != size) {
                            ImageLoader2.loadImage(list_item_head_img, userEntity.head_img, 30,
                                    30, true);
                            list_item.findViewById(R.id.list_item_parent).setBackgroundColor(Color.parseColor("#FFE5C6"));
                            list_item_nick_name.setTextColor(getResources().getColor(R.color.gray_custom));
                            list_item_nick_name.setText(userEntity.nick_name);
                            list_item_create_time.setTextColor(getResources().getColor(R.color.gray_custom));
                            list_item_create_time.setText(String.format(getString(R.string.group_detail_user_list_item_join), user_create_time));
                            list_item_hold.setVisibility(View.VISIBLE);
                            list_item_hold.setImageResource(R.drawable.pic_second_65_65);
                        } else if (i == 2 && i != size) {
                            ImageLoader2.loadImage(list_item_head_img, userEntity.head_img, 30,
                                    30, true);
                            list_item.findViewById(R.id.list_item_parent).setBackgroundColor(Color.parseColor("#FFF6CC"));
                            list_item_nick_name.setTextColor(getResources().getColor(R.color.gray_custom));
                            list_item_nick_name.setText(userEntity.nick_name);
                            list_item_create_time.setTextColor(getResources().getColor(R.color.gray_custom));
                            list_item_create_time.setText(String.format(getString(R.string.group_detail_user_list_item_join), user_create_time));
                            list_item_hold.setVisibility(View.VISIBLE);
                            list_item_hold.setImageResource(R.drawable.pic_third_65_65);
                        } else if (i > 2 && i != size) {
                            ImageLoader2.loadImage(list_item_head_img, userEntity.head_img, 30,
                                    30, true);
                            list_item.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.line));
                            list_item_nick_name.setText(userEntity.nick_name);
                            list_item_create_time.setText(String.format(getString(R.string.group_detail_user_list_item_join), user_create_time));
                        } else {
                            // Open-places row: it shows the remaining-count text and keeps the
                            // default nickname and time colours.
                            list_item.findViewById(R.id.list_item_parent).setBackgroundColor(getResources().getColor(R.color.home_bg));
                            list_item_nick_name.setText(String.format(getString(R.string.group_detail_user_list_item_default), String.valueOf(entity.last_number)));
                        }
                        user_list_parent.addView(list_item);
                    }
                }

                // Adds one cell per goods entry to the guess-like grid; a null or empty list adds
                // nothing. Each cell opens its goods item when tapped.
                private void bindGuessLike(final List<F4Entity> entity) {
                    if (entity == null || entity.size() == 0) {
                        return;
                    }
                    // One params object is shared by every cell, each half the screen width; on a
                    // 1080 px screen that is 540 px.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    for (int i = 0; i < entity.size(); i++) {
                        LinearLayout gird_item = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_group_detail_guess_like_item, null);
                        gird_item.setLayoutParams(layoutParams);
                        final F4Entity f4Entity = entity.get(i);
                        SimpleDraweeView imageView = (SimpleDraweeView) gird_item.findViewById(R.id.img);
                        // The image is a square of half the screen width minus 4 dp; at density 3
                        // on a 1080 px screen that is 540 - 12 = 528 px.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) (screenWidth / 2 - AppUtils.getScreenDensity() * 4), (int) (screenWidth / 2 - AppUtils.getScreenDensity() * 4)));
                        // 是否是新品
                        ImageView is_new = (ImageView) gird_item.findViewById(R.id.is_new);
                        // 商品名称
                        TextView gird_item_name = (TextView) gird_item.findViewById(R.id.name);
                        // 商品拼团价格
                        TextView groupon_price = (TextView) gird_item.findViewById(R.id.groupon_price);
                        // 商品多少人团
                        TextView gird_item_groupon_number = (TextView) gird_item.findViewById(R.id.groupon_number);
                        ImageLoader2.loadImage(imageView, f4Entity.img, 176,
                                176, true);
                        // Only an is_new value of 1 shows the "new" badge; INVISIBLE keeps its
                        // space so cell layouts stay aligned.
                        is_new.setVisibility(f4Entity.is_new == 1 ? View.VISIBLE : View.INVISIBLE);
                        gird_item_name.setText(f4Entity.name);
                        groupon_price.setText(getString(R.string.money) + f4Entity.groupon_price);
                        gird_item_groupon_number.setText(String.format(getString(R.string.group_sub_item_groupon_number), String.valueOf(f4Entity.groupon_number)));
                        gird_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The goods id is captured per cell through the final local, so
                                // each cell opens its own goods item.
                                new CommonTask(GroupDetailActivity.this).openGroupBuyGoods(true, String.valueOf(f4Entity.goods_id));
                            }
                        });
                        guess_like_parent.addView(gird_item);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the back arrow, share icon, bottom buttons, goods card and play-rules area, using
     * the tags set during binding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.btn_go:
                // Before the first full load's response there is no tag, so the button does
                // nothing.
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int state = (int) v.getTag();
                    // State 1 (not joined) starts ordering; states 2 and 3 go to the group list
                    // screen; state 4 (joined) asks for share data. Other values do nothing.
                    if (state == 1) {
                        getGoodsInfoToOrder();
                    } else if (state == 2) {
                        //拼团成功
                        ActivityStackManager.getInstance().navigateToActivity(GroupDetailActivity.this, GroupActivity2.class, null);
                    } else if (state == 3) {
                        //已完成
                        ActivityStackManager.getInstance().navigateToActivity(GroupDetailActivity.this, GroupActivity2.class, null);
                    } else if (state == 4) {
                        // -1 is passed because this share comes from the detail view, not from a
                        // payment result.
                        getShareInfo(-1, false);
                    }
                }
                break;
            case R.id.btn_home:
                // Opens the index screen at position 0.
                IndexActivity.startAndnNavToPostion(this, 0);
                break;
            case R.id.group_goods:
                // The tag is set only when a goods id arrived, so a tap before then does nothing.
                if (v.getTag() != null && v.getTag() instanceof Long) {
                    long goods_id = (long) v.getTag();
                    CommonTask commonTask = new CommonTask(GroupDetailActivity.this);
                    commonTask.openGroupBuyGoods(true, String.valueOf(goods_id));
                }
                break;
            case R.id.groupon_play_layout:
                // Opens the rules page in a web view only if a URL came back from the server.
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String url = (String) v.getTag();
                    startActivity(new Intent(GroupDetailActivity.this, WebViewActivity.class).putExtra("url", url).putExtra("title", getString(R.string.goods_detail_group_play)));
                }
                break;
            case R.id.option_icon:
                // Unlike the automatic share after payment, this runs on every tap of the share
                // icon.
                getShareInfo(grouponPayType, true);
                break;
        }
    }

    /**
     * Asks the server for this group's goods as order lines, marks them all as checked and opens
     * the order confirm screen. On failure it shows the server message or a generic error.
     */
    private void getGoodsInfoToOrder() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_goods_info_to_order");
            jsonObject.put("groupon_id", groupon_id);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        handleResponse(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responseString) {
                    // The dialog is hidden before parsing, so it closes even when the response
                    // cannot be parsed.
                    hideProgressDialog();
                    TrolleyV2Response trolleyV2Response = GsonUtils.fromJson3(responseString, TrolleyV2Response.class);
                    // Only code "0000" counts as success; anything else falls through to the
                    // toasts below.
                    if (trolleyV2Response != null && !TextUtils.isEmpty(trolleyV2Response.Code) && trolleyV2Response.Code.equals("0000")) {
                        // The lines come unchecked, as a cart's do; the group's goods is bought as it is, and the
                        // confirm screen's amounts count the checked lines only.
                        List<BrandProducts> products = CartUtils.toBrandProducts(trolleyV2Response.Data);
                        for (BrandProducts brand : products) {
                            for (CartProduct product : brand.cartProducts) {
                                product.checked = true;
                            }
                        }
                        // The id of this group goes to the confirm screen together with the
                        // converted, checked product lines.
                        OrderConfirmV5Activity.start(GroupDetailActivity.this, new OrderConfirmV5ViewModel.OrderConfirmParam(true, true, groupon_id, null, products, null));
                        return;
                    }
                    // A failed response with a message shows that message; without one, the
                    // generic request error is shown.
                    if (trolleyV2Response != null && !TextUtils.isEmpty(trolleyV2Response.Message)) {
                        showToast(trolleyV2Response.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests share text, title, link and image for this group and opens the share dialog with
     * them. Both callers, the pay-result load and the buttons, go through this one request.
     */
    private void getShareInfo(final int type, final boolean fromOptionIcon) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_share_info");
            jsonObject.put("groupon_id", groupon_id);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        handleResponse(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responseString) {
                    // The loading dialog shown before the request is closed first, whatever the
                    // response holds.
                    hideProgressDialog();
                    GroupShareResponse shareResponse = GsonUtils.fromJson3(responseString, GroupShareResponse.class);
                    // On success Data is read without a null check; if it is absent, the exception
                    // is caught and printed in onResponse and no dialog opens.
                    if (shareResponse != null && !TextUtils.isEmpty(shareResponse.Code) && shareResponse.Code.equals("0000")) {
                        // The share item is built from the response fields in the order the
                        // ShareItem constructor takes them; the dialog is shown through this
                        // activity's fragment manager.
                        ShareHelper.showShareDialog(new ShareItem(shareResponse.Data.share_content, shareResponse.Data.share_title, shareResponse.Data.share_url, shareResponse.Data.user_name, shareResponse.Data.password_path, shareResponse.Data.share_img, 0), GroupDetailActivity.this.getSupportFragmentManager());
                        return;
                    }
                    // A failed share request shows the server's message if there is one, and the
                    // generic request error otherwise.
                    if (shareResponse != null && !TextUtils.isEmpty(shareResponse.Message)) {
                        showToast(shareResponse.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
