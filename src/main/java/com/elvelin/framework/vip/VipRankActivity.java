/*
 * Shows a VIP ranking screen: a header with the seller's avatar, name, VIP badge, end date and
 * commission, then welfare and privilege image banners, then three ranking lists (all-time, month,
 * week). A radio group picks which list is shown. onCreate binds the views, wires the radio group
 * and fills the header from the session user through initSellerInfo. It then registers a broadcast
 * receiver that refreshes the header later, attaches one adapter per list, and calls getMyVipInfo,
 * whose response callback builds the banners and refills the lists. userEntity is shared state:
 * initSellerInfo sets it, and getMyVipInfo and the banner click handler read the seller id from
 * it, so initSellerInfo has to run before either of them.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.adapter.RankAdapter;
import com.elvelin.framework.vip.entity.RankEntity;
import com.elvelin.framework.vip.response.VipRankResponse;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Acts as its own click listener. onClick dispatches on view id to the back arrow, the pay buttons
 * and the commission text.
 */
public class VipRankActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Header views, refilled from the session user each time initSellerInfo runs.
     */
    private SimpleDraweeView head;
    private TextView name;
    private ImageView vip_type;
    private TextView vip_end_date;
    private TextView commission_amount;
    private LinearLayout layout_welfare_title;
    private LinearLayout layout_privilege_title;
    /**
     * Containers for the banner views built per response, each banner preceded by its title row,
     * which is shown only when its list has entries.
     */
    private LinearLayout layout_welfare;
    private LinearLayout layout_privilege;

    /**
     * Only one of the three lists is visible at a time; the radio group listener in onCreate
     * toggles them.
     */
    private RadioGroup radioGroup_rank;
    private FixedListView all;
    private FixedListView month;
    private FixedListView week;

    /**
     * Each "my" row (all-time, month, week) shows the current seller's own entry and is toggled
     * together with its list.
     */
    private LinearLayout all_my;
    private TextView rank_all_my;
    private SimpleDraweeView head_all_my;
    private TextView name_all_my;
    private TextView amount_all_my;

    private LinearLayout month_my;
    private TextView rank_month_my;
    private SimpleDraweeView head_month_my;
    private TextView name_month_my;
    private TextView amount_month_my;

    private LinearLayout week_my;
    private TextView rank_week_my;
    private SimpleDraweeView head_week_my;
    private TextView name_week_my;
    private TextView amount_week_my;

    /**
     * Session user cached by initSellerInfo. getMyVipInfo and the welfare banner click read the
     * seller id from it.
     */
    private UserEntity userEntity;
    /**
     * Each adapter owns the backing list of one ranking view; a successful response clears and
     * refills all three.
     */
    private RankAdapter allAdapter;
    private RankAdapter monthAdapter;
    private RankAdapter weekAdapter;

    /**
     * Refreshes only the header when the basic-info broadcast arrives; the banners and rankings
     * are not reloaded.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            final String action = intent.getAction();
            // Matches the same action string that the IntentFilter in onCreate registers.
            if (action.equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")) {
                initSellerInfo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rank);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom action bar view fills the bar and is centred; DISPLAY_SHOW_CUSTOM below makes
        // it the only content shown.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back arrow routes to onClick, which finishes the activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText(R.string.vip_rank_title);

        head = (SimpleDraweeView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        vip_type = (ImageView) findViewById(R.id.vip_type);
        vip_end_date = (TextView) findViewById(R.id.vip_end_date);
        commission_amount = (TextView) findViewById(R.id.commission_amount);
        layout_welfare_title = (LinearLayout) findViewById(R.id.layout_welfare_title);
        layout_privilege_title = (LinearLayout) findViewById(R.id.layout_privilege_title);
        layout_welfare = (LinearLayout) findViewById(R.id.layout_welfare);
        layout_privilege = (LinearLayout) findViewById(R.id.layout_privilege);

        radioGroup_rank = (RadioGroup) findViewById(R.id.radioGroup_rank);
        all = (FixedListView) findViewById(R.id.all);
        month = (FixedListView) findViewById(R.id.month);
        week = (FixedListView) findViewById(R.id.week);

        all_my = (LinearLayout) findViewById(R.id.all_my);
        rank_all_my = (TextView) findViewById(R.id.rank_all_my);
        head_all_my = (SimpleDraweeView) findViewById(R.id.head_all_my);
        name_all_my = (TextView) findViewById(R.id.name_all_my);
        amount_all_my = (TextView) findViewById(R.id.amount_all_my);

        month_my = (LinearLayout) findViewById(R.id.month_my);
        rank_month_my = (TextView) findViewById(R.id.rank_month_my);
        head_month_my = (SimpleDraweeView) findViewById(R.id.head_month_my);
        name_month_my = (TextView) findViewById(R.id.name_month_my);
        amount_month_my = (TextView) findViewById(R.id.amount_month_my);

        week_my = (LinearLayout) findViewById(R.id.week_my);
        rank_week_my = (TextView) findViewById(R.id.rank_week_my);
        head_week_my = (SimpleDraweeView) findViewById(R.id.head_week_my);
        name_week_my = (TextView) findViewById(R.id.name_week_my);
        amount_week_my = (TextView) findViewById(R.id.amount_week_my);

        // Each case shows exactly one list together with its matching "my" row and hides the other
        // two pairs, so a list and its own-rank row always switch together.
        radioGroup_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_all:
                        all.setVisibility(View.VISIBLE);
                        month.setVisibility(View.GONE);
                        week.setVisibility(View.GONE);

                        all_my.setVisibility(View.VISIBLE);
                        month_my.setVisibility(View.GONE);
                        week_my.setVisibility(View.GONE);
                        break;

                    case R.id.rbtn_month:
                        all.setVisibility(View.GONE);
                        month.setVisibility(View.VISIBLE);
                        week.setVisibility(View.GONE);

                        all_my.setVisibility(View.GONE);
                        month_my.setVisibility(View.VISIBLE);
                        week_my.setVisibility(View.GONE);
                        break;

                    case R.id.rbtn_week:
                        all.setVisibility(View.GONE);
                        month.setVisibility(View.GONE);
                        week.setVisibility(View.VISIBLE);

                        all_my.setVisibility(View.GONE);
                        month_my.setVisibility(View.GONE);
                        week_my.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Called after the listener is set, so when this changes the checked button the listener
        // applies the all-time visibility.
        radioGroup_rank.check(R.id.rbtn_all);

        // Must run before getMyVipInfo, because it sets userEntity, which supplies the seller id
        // for the request.
        initSellerInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

        // The adapters are attached before the request starts, so the response callback has lists
        // to fill.
        allAdapter = new RankAdapter(this);
        all.setAdapter(allAdapter);

        monthAdapter = new RankAdapter(this);
        month.setAdapter(monthAdapter);

        weekAdapter = new RankAdapter(this);
        week.setAdapter(weekAdapter);

        // The dialog is closed at the start of the response callback, whether the response
        // succeeds or fails.
        showProgressDialog(R.string.loading);
        getMyVipInfo();
    }

    /**
     * Reads the current user from the session and fills the header. The badge depends on is_vip
     * and vip_type: is_vip 1 with vip_type 12 gives the yearly badge; is_vip 1 with, say, vip_type
     * 3 gives the regular badge; is_vip 0 gives the gray badge whatever the type.
     */
    private void initSellerInfo() {
        userEntity = UserSessionHelper.getUser();
        ImageLoader2.loadImage(head, userEntity.logo_url, 57, 57, true);
        name.setText(userEntity.seller_name);
        if (userEntity.is_vip == 1 && userEntity.vip_type == 12) {
            vip_type.setImageResource(R.drawable.vip_year);
        } else if (userEntity.is_vip == 1 && userEntity.vip_type > 0) {
            vip_type.setImageResource(R.drawable.vip);
        } else {
            vip_type.setImageResource(R.drawable.vip_gray);
        }

        if (!TextUtils.isEmpty(userEntity.vip_end_date)) {
            try {
                // Takes the text between the first "(" and the last ")" and parses it as a long:
                // "/Date(123)/" yields 123. With no parentheses, substring(0, -1) throws; a
                // non-numeric middle makes Long.valueOf throw. Either exception is caught below.
                String str = userEntity.vip_end_date.substring(userEntity.vip_end_date.indexOf("(") + 1, userEntity.vip_end_date.lastIndexOf(")"));
                // The parsed number is passed to DateUtils with the yyyy-MM-dd pattern, and the
                // result is inserted into the vip_rank_time_end format string.
                String endDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(str).longValue());
                vip_end_date.setText(String.format(getString(R.string.vip_rank_time_end), endDate));
            } catch (Exception e) {
                // an end date that can't be parsed leaves the text unchanged
            }
        } else {
            // An empty or null end date clears the text, so no value from an earlier refresh stays
            // on screen.
            vip_end_date.setText(null);
        }

        commission_amount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The amount is formatted by CommonUtils.formatPrice and inserted into the
        // vip_rank_commission_amount format string.
        commission_amount.setText(String.format(getString(R.string.vip_rank_commission_amount), CommonUtils.formatPrice(userEntity.vip_commission_amount)));
    }

    /**
     * Sends a get_my_vip_info request for the cached seller. The asynchronous callback fills the
     * banners, the three lists and the "my" rows, or shows a toast on failure.
     */
    private void getMyVipInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "get_my_vip_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            // The JSON request is posted with the sellerMainAltMethod and loginServiceUrl
            // constants; the raw result string is parsed in the callback.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statuesCode, String result, Throwable e) {
                    hideProgressDialog();
                    // fromJson3 can return null, so every branch below checks response first.
                    VipRankResponse response = GsonUtils.fromJson3(result, VipRankResponse.class);
                    // Only code "0000" counts as success. Otherwise the server's Message is
                    // toasted if present, else the generic requesterror string.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        for (int i = 0; i < layout_welfare.getChildCount(); i++) {
                            layout_welfare.removeViewAt(i);
                        }
                        // The title is hidden first and shown again only when the welfare list has
                        // entries.
                        layout_welfare_title.setVisibility(View.GONE);
                        if (response.Data.VIP_WELFARE != null && response.Data.VIP_WELFARE.size() > 0) {
                            layout_welfare_title.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.Data.VIP_WELFARE.size(); i++) {
                                // A fresh drawee view is inflated for each entry and has no parent
                                // until addView below.
                                final SimpleDraweeView drawee = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.simpledraweeview, null);
                                drawee.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The web page URL is built from the web base URL plus the
                                        // seller id and passed as the "url" extra.
                                        String url = ApiConstants.getWebUrl() + "/vip/shop_vip.html?seller_id=" + userEntity.getSeller_id();
                                        VipRankActivity.this.startActivity(new Intent(VipRankActivity.this, VipWebActivity.class).putExtra("url", url));
                                    }
                                });
                                ImageLoader2.loadImage(drawee, response.Data.VIP_WELFARE.get(i).img_url, new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        // The listener receives the image info as an Object; it is
                                        // cast here and handed to onImageLoaded for sizing.
                                        onImageLoaded(id, (ImageInfo) imageInfo, animatable);
                                    }

                                    public void onImageLoaded(String id, final ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        // With no image info the view keeps the height from its
                                        // inflated layout.
                                        if (imageInfo == null) {
                                            return;
                                        }

                                        // scale the view's height to the image's aspect ratio once it is laid out
                                        drawee.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The height is the view's width scaled by the
                                                // image's aspect ratio: a 720-pixel-wide view
                                                // showing a 600x200 image gets 720/600*200 = 240.
                                                // The float cast avoids integer division, which
                                                // would give 720/600 = 1 and a height of 200.
                                                drawee.getLayoutParams().height = (int) ((float) drawee.getWidth() / imageInfo.getWidth() * imageInfo.getHeight());
                                                // Changing the height through the params alone has
                                                // no effect until a new layout pass is requested.
                                                drawee.requestLayout();
                                            }
                                        });
                                    }
                                });
                                layout_welfare.addView(drawee);
                            }
                        }

                        // Privilege banners are built like the welfare ones, with the same
                        // aspect-ratio sizing but no click handler.
                        layout_privilege_title.setVisibility(View.GONE);
                        if (response.Data.VIP_PRIVILEGE != null && response.Data.VIP_PRIVILEGE.size() > 0) {
                            layout_privilege_title.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.Data.VIP_PRIVILEGE.size(); i++) {
                                final SimpleDraweeView drawee = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.simpledraweeview, null);
                                ImageLoader2.loadImage(drawee, response.Data.VIP_PRIVILEGE.get(i).img_url, new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        onImageLoaded(id, (ImageInfo) imageInfo, animatable);
                                    }

                                    public void onImageLoaded(String id, final ImageInfo imageInfo, Animatable animatable) {
                                        super.onFinalImageSet(id, imageInfo, animatable);
                                        if (imageInfo == null) {
                                            return;
                                        }

                                        drawee.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                drawee.getLayoutParams().height = (int) ((float) drawee.getWidth() / imageInfo.getWidth() * imageInfo.getHeight());
                                                drawee.requestLayout();
                                            }
                                        });
                                    }
                                });
                                layout_privilege.addView(drawee);
                            }
                        }

                        // Clearing all three lists on every success means each response replaces
                        // earlier results, and a short or missing VIP_RANK leaves them empty.
                        allAdapter.getList().clear();
                        monthAdapter.getList().clear();
                        weekAdapter.getList().clear();
                        // The ranks are read by position: index 0 holds the all-time data, 1 the
                        // month data and 2 the week data. Fewer than three entries skips them all,
                        // which avoids an index error on get(2).
                        if (response.Data.VIP_RANK != null && response.Data.VIP_RANK.size() >= 3) {
                            if (response.Data.VIP_RANK.get(0).ALL_RANK != null && response.Data.VIP_RANK.get(0).ALL_RANK.size() > 0) {
                                VipRankActivity.this.allAdapter.getList().addAll(response.Data.VIP_RANK.get(0).ALL_RANK);
                            }

                            if (response.Data.VIP_RANK.get(0).ALL_MY_RANK != null && response.Data.VIP_RANK.get(0).ALL_MY_RANK.size() > 0) {
                                // The first entry of the own-rank list fills the current seller's
                                // row; any further entries are not shown.
                                RankEntity rankEntity = response.Data.VIP_RANK.get(0).ALL_MY_RANK.get(0);
                                rank_all_my.setText(rankEntity.rank);
                                ImageLoader2.loadImage(head_all_my, rankEntity.head_img, 45, 45, true);
                                name_all_my.setText(rankEntity.nick_name);
                                // The amount is shown after the money string resource, by plain
                                // concatenation and without price formatting.
                                amount_all_my.setText(getString(R.string.money) + rankEntity.amount);
                            }

                            // The month data is read from index 1 using that entry's own field
                            // names.
                            if (response.Data.VIP_RANK.get(1).NONTH_RANK != null && response.Data.VIP_RANK.get(1).NONTH_RANK.size() > 0) {
                                VipRankActivity.this.monthAdapter.getList().addAll(response.Data.VIP_RANK.get(1).NONTH_RANK);
                            }

                            if (response.Data.VIP_RANK.get(1).MONTH_MY_RANK != null && response.Data.VIP_RANK.get(1).MONTH_MY_RANK.size() > 0) {
                                RankEntity rankEntity = response.Data.VIP_RANK.get(1).MONTH_MY_RANK.get(0);
                                rank_month_my.setText(rankEntity.rank);
                                ImageLoader2.loadImage(head_month_my, rankEntity.head_img, 45, 45, true);
                                name_month_my.setText(rankEntity.nick_name);
                                amount_month_my.setText(getString(R.string.money) + rankEntity.amount);
                            }

                            // The week data is read from index 2, and its own-rank row is filled
                            // the same way as the all-time one.
                            if (response.Data.VIP_RANK.get(2).WEEK_RANK != null && response.Data.VIP_RANK.get(2).WEEK_RANK.size() > 0) {
                                VipRankActivity.this.weekAdapter.getList().addAll(response.Data.VIP_RANK.get(2).WEEK_RANK);
                            }

                            if (response.Data.VIP_RANK.get(2).WEEK_MY_RANK != null && response.Data.VIP_RANK.get(2).WEEK_MY_RANK.size() > 0) {
                                RankEntity rankEntity = response.Data.VIP_RANK.get(2).WEEK_MY_RANK.get(0);
                                rank_week_my.setText(rankEntity.rank);
                                ImageLoader2.loadImage(head_week_my, rankEntity.head_img, 45, 45, true);
                                name_week_my.setText(rankEntity.nick_name);
                                amount_week_my.setText(getString(R.string.money) + rankEntity.amount);
                            }
                        }

                        // Notified after all three lists are rebuilt, so each view redraws once,
                        // including when a list was only cleared.
                        allAdapter.notifyDataSetChanged();
                        monthAdapter.notifyDataSetChanged();
                        weekAdapter.notifyDataSetChanged();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            // Errors from building the JSON are only printed, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.pay:
            case R.id.vip_pay:
                // Both pay ids open VipManageActivity with the isContinue extra set to true.
                startActivity(new Intent(this, VipManageActivity.class).putExtra("isContinue", true));
                break;

            case R.id.commission_amount:
                // The commission text opens MyIncomeWealthFragment through an explicit intent.
                startActivity(new Intent(this, MyIncomeWealthFragment.class));
                break;
        }
    }
}
