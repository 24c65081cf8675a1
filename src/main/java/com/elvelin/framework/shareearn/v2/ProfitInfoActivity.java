/*
 * Shows the signed-in seller's share earnings. It fetches one summary from the goods web service
 * and renders it as a headline total plus day, month and year figures. The parsed response is
 * stored as the TabLayout's tag, which is the only state shared between the network callback, tab
 * selection and clicks. Choosing a tab picks one of three ProfitEntity records, and the A/B labels
 * swap which half of that record fills the count rows. Nothing renders until the request has
 * succeeded and set the tag.
 */
package com.elvelin.framework.shareearn.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shareearn.activity.ProfitRecordActivity;
import com.elvelin.framework.shareearn.v2.response.ProfitResponse;
import com.elvelin.framework.shareearn.v2.response.entity.ProfitEntity;
import com.elvelin.framework.shareearn.v2.response.entity.ProfitInfoEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class ProfitInfoActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Headline total, written once per successful response with a smaller leading currency
     * character.
     */
    private TextView profit;
    /**
     * Tab positions 0, 1 and 2 map to day, month and year; its tag holds the ProfitInfoEntity from
     * the last successful response, or null before one arrives.
     */
    private TabLayout tabLayout;
    private TextView profit_b_title;
    private TextView profit_a_title;
    /**
     * Both amount views always show their own field; only the count rows below depend on which
     * side is highlighted.
     */
    private TextView profit_a;
    private TextView profit_b;
    private TextView share_count;
    private TextView pay_count;
    private TextView receive_coupon;
    private TextView profit_c;

    /**
     * Read in onCreate before the request, because getShareProfitInfo reads the seller id from it.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareearn_v2_profi_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The cast throws ClassCastException unless the toolbar's layout params are
        // AppBarLayout.LayoutParams, so the toolbar must sit inside an AppBarLayout.
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        // Only the custom view is shown, so the action bar's own title and home button are hidden
        // and the inflated actionbar_view supplies back, title and option controls.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundColor(getResources().getColor(R.color.orange_red));
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layout);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_profit_info);
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_arrow_left_white);
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.share_earn_v2_profit_info_text);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));

        profit = (TextView) findViewById(R.id.profit);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        profit_a_title = (TextView) findViewById(R.id.profit_a_title);
        profit_b_title = (TextView) findViewById(R.id.profit_b_title);
        profit_a = (TextView) findViewById(R.id.profit_a);
        profit_b = (TextView) findViewById(R.id.profit_b);
        share_count = (TextView) findViewById(R.id.share_count);
        pay_count = (TextView) findViewById(R.id.pay_count);
        receive_coupon = (TextView) findViewById(R.id.receive_coupon);
        profit_c = (TextView) findViewById(R.id.profit_c);

        // The order of these three addTab calls fixes the positions that both initProfit(int) and
        // onClick switch on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_day));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_month));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_year));
        // Only a change of tab re-renders; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                initProfit(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        userEntity = UserSessionHelper.getUser();

        // The request runs once per creation of the activity; nothing here refreshes it later.
        getShareProfitInfo();
    }

    /**
     * Posts a get_share_profit_info request for the current seller and fills the screen from the
     * reply on the listener's callback.
     */
    private void getShareProfitInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_share_profit_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            
            // The JSON string is the payload of the postXml call, sent to the goods web service
            // URL with the getMainShowGoodsMethod name.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String result, Throwable e) {
                    // Hidden before parsing, so the dialog closes on success, error reply and
                    // parse exception alike.
                    hideProgressDialog();
                    try {
                        parseProfitResponse(result);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                private void parseProfitResponse(String result) {
                    ProfitResponse profitResponse = GsonUtils.fromJson3(result, ProfitResponse.class);
                    // Only Code "0000" counts as success; otherwise the server Message is shown,
                    // or a generic request error if there is no message or the response did not
                    // parse.
                    if (profitResponse != null && !TextUtils.isEmpty(profitResponse.Code) && profitResponse.Code.equals("0000")) {
                        // The currency string from R.string.money is prepended to the raw profit
                        // value, which is not passed through formatPrice as the per-period amounts
                        // are.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.money) + profitResponse.Data.profit);
                        // The span covers index 0 to 1, the first character only, and sets it to
                        // 14 dp in pixels; on a density of 3.0 that is 42 px.
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils.getScreenDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        profit.setText(spannableStringBuilder);
                        // Storing the data as the tag is what lets later tab changes and clicks
                        // render without another request.
                        tabLayout.setTag(profitResponse.Data);
                        // Renders the day record with side A highlighted.
                        initProfit(0);
                    } else if (profitResponse != null && !TextUtils.isEmpty(profitResponse.Message)) {
                        showToast(profitResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the period record for a tab position, sets the A/B titles for that period and then
     * renders with side A highlighted.
     */
    private void initProfit(int position) {
        // Before the first successful response there is no data, so tab changes are ignored.
        if (tabLayout.getTag() == null) {
            return;
        }
        ProfitEntity profitEntity = null;
        switch (position) {
            case 0:
                profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).dayProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_day_a);
                profit_b_title.setText(R.string.share_earn_v2_profit_info_profit_day_b);
                // Day and month both re-show the B views, which the year case hides.
                profit_b_title.setVisibility(View.VISIBLE);
                profit_b.setVisibility(View.VISIBLE);
                break;
            case 1:
                profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).monthProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_month_a);
                profit_b_title.setText(R.string.share_earn_v2_profit_info_profit_month_b);
                profit_b_title.setVisibility(View.VISIBLE);
                profit_b.setVisibility(View.VISIBLE);
                break;
            case 2:
                profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).yearProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_year_a);
                // Year has no B title; INVISIBLE rather than GONE keeps the layout space, so the A
                // views do not shift.
                profit_b_title.setVisibility(View.INVISIBLE);
                profit_b.setVisibility(View.INVISIBLE);
                break;
        }
        initProfit(profitEntity, true);
    }

    /**
     * Highlights side A or B by swapping orange_red and black_custom4 between the two title/amount
     * pairs, then fills the four count rows from the unsuffixed fields for A or the _2 fields for
     * B.
     */
    private void initProfit(ProfitEntity profitEntity, boolean isA) {

        profit_a_title.setTextColor(getResources().getColor(isA ? R.color.orange_red : R.color.black_custom4));
        profit_a.setTextColor(getResources().getColor(isA ? R.color.orange_red : R.color.black_custom4));
        profit_b_title.setTextColor(getResources().getColor(isA ? R.color.black_custom4 : R.color.orange_red));
        profit_b.setTextColor(getResources().getColor(isA ? R.color.black_custom4 : R.color.orange_red));

        profit_a.setText(getString(R.string.money) + CommonUtils.formatPrice(profitEntity.profit_a));
        profit_b.setText(getString(R.string.money) + CommonUtils.formatPrice(profitEntity.profit_b));
        share_count.setText(getString(R.string.share_earn_v2_profit_info_profit_share_count) + (isA ? profitEntity.share_count : profitEntity.share_count_2));
        // Unlike the other rows, the pay count is inserted into a format placeholder in the string
        // resource rather than appended.
        pay_count.setText(String.format(getString(R.string.share_earn_v2_profit_info_profit_pay_count), String.valueOf(isA ? profitEntity.pay_count : profitEntity.pay_count_2)));
        receive_coupon.setText(getString(R.string.share_earn_v2_profit_info_profit_receive_coupon) + (isA ? profitEntity.receive_coupon : profitEntity.receive_coupon_2));
        // Only this row and the two amounts go through formatPrice; share count and receive coupon
        // are appended as they are.
        profit_c.setText(getString(R.string.share_earn_v2_profit_info_profit_c) + (CommonUtils.formatPrice(isA ? profitEntity.profit_c : profitEntity.profit_c_2)));

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, option_text opens the income screen and the profit headline
        // opens the record list; the four A/B views re-highlight the current period.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.go:
                this.finish();
                break;
            case R.id.option_text:
                startActivity(new Intent(this, MyIncomeWealthFragment.class));//收益
                break;
            case R.id.profit:
                startActivity(new Intent(this, ProfitRecordActivity.class));
                break;
            case R.id.profit_a:
            case R.id.profit_a_title:
            case R.id.profit_b:
            case R.id.profit_b_title: {
                // The record is looked up again from the tag for the selected tab, so the counts
                // always match the period on screen.
                ProfitEntity profitEntity = null;
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).dayProfit;
                        break;
                    case 1:
                        profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).monthProfit;
                        break;
                    case 2:
                        profitEntity = ((ProfitInfoEntity) tabLayout.getTag()).yearProfit;
                        break;
                }
                // Any A view (title or amount) selects side A; either B view selects side B.
                initProfit(profitEntity, v.getId() == R.id.profit_a_title || v.getId() == R.id.profit_a);
            }
            break;
        }
    }
}
