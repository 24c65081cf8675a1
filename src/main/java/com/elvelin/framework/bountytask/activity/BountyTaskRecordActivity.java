/*
 * Shows a five-tab record screen under a toolbar whose custom action bar view holds a back button
 * and a button that opens the grade screen. onCreate sets up the action bar first. initEvent then
 * reads the signed-in user, links the tabs to the pager through the shared TabsAdapter and
 * requests the seller's finished tasks. When that reply succeeds, a grade popup appears for each
 * returned task, and the next one opens only after the previous one is dismissed.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.entity.RecordPopEntity;
import com.elvelin.framework.bountytask.grade.activity.GradePopupWindow;
import com.elvelin.framework.bountytask.grade.activity.MyGrageActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BountyTaskRecordActivity extends SuperActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    private View view;
    private View tab1, tab2, tab3, tab4, tab5;

    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(viewActionBar, layoutParams);
        // Setting DISPLAY_SHOW_CUSTOM on its own replaces every other display option, so only the
        // custom view is drawn, without the default title or home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // These lookups find views inside the custom action bar view, so they only work after
        // setCustomView has attached it.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_record);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.mygrade);
        findViewById(R.id.option_text).setOnClickListener(this);
        initEvent();
    }

    private void initEvent() {
        // The user must be read here, before getPopWindow runs at the end of this method, because
        // that request sends the user's seller_id.
        userEntity = UserSessionHelper.getUser();

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 5 keeps all five pages alive once they have been built.
        mViewPager.setOffscreenPageLimit(5);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        tab1 = getIndicatorView(getString(R.string.bountytask_all));
        tab2 = getIndicatorView(getString(R.string.bountytask_record_shenhe));
        tab3 = getIndicatorView(getString(R.string.bountytask_fail));
        tab4 = getIndicatorView(getString(R.string.goldticket_traderecord_close));
        tab5 = getIndicatorView(getString(R.string.goldticket_traderecord_finish));
        // The five tabs map by index to the record fragments in the order they are added here.
        // Each tag is the fragment's simple class name.
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyNewTaskRecordAllFragment.class.getSimpleName()).setIndicator(tab1), BountyNewTaskRecordAllFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyNewTaskRecordReviewFragment.class.getSimpleName()).setIndicator(tab2), BountyNewTaskRecordReviewFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyNewTaskRecordRejectedFragment.class.getSimpleName()).setIndicator(tab3), BountyNewTaskRecordRejectedFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyNewTaskRecordCloseFragment.class.getSimpleName()).setIndicator(tab4), BountyNewTaskRecordCloseFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyNewTaskRecordFinishFragment.class.getSimpleName()).setIndicator(tab5), BountyNewTaskRecordFinishFragment.class, null);
        getPopWindow();
    }

    private View getIndicatorView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(title);
        return view;
    }

    /**
     * Appends a bracketed count to the first tab's label and colours only that suffix red. The
     * span starts at the full length minus the suffix length, so a three-character label makes
     * nine characters and the span covers indexes 3 to 9. tab1 must already have been inflated by
     * initEvent.
     */
    private void RecordAll() {
        String tab0 = getString(R.string.bountytask_all);
        String count = "(9999)";
        tab0 = tab0 + count;
        SpannableString sp2 = new SpannableString(tab0);
        sp2.setSpan(new ForegroundColorSpan(Color.RED), tab0.length() - count.length(), tab0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) tab1.findViewById(R.id.tab_text);
        tv.setText(sp2);
    }

    /**
     * Gives the second tab's label the same red count suffix.
     */
    private void RecordSH() {
        String tab0 = getString(R.string.bountytask_record_shenhe);
        String count = "(9999)";
        tab0 = tab0 + count;
        SpannableString sp2 = new SpannableString(tab0);
        sp2.setSpan(new ForegroundColorSpan(Color.RED), tab0.length() - count.length(), tab0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) tab2.findViewById(R.id.tab_text);
        tv.setText(sp2);
    }

    /**
     * Gives the third tab's label the same red count suffix.
     */
    private void RecordBH() {
        String tab0 = getString(R.string.bountytask_fail);
        String count = "(9999)";
        tab0 = tab0 + count;
        SpannableString sp2 = new SpannableString(tab0);
        sp2.setSpan(new ForegroundColorSpan(Color.RED), tab0.length() - count.length(), tab0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) tab3.findViewById(R.id.tab_text);
        tv.setText(sp2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                startActivity(new Intent(this, MyGrageActivity.class));
                break;
        }
    }

    /**
     * Asks the reward-task service for the seller's finished tasks. Any exception while building
     * or posting the request is only printed.
     */
    private void getPopWindow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_finish_task");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    // The dialog is hidden first on every path, including a null reply.
                    hideProgressDialog();
                    if (content == null) {
                        showToast(R.string.dataerr);
                    } else {
                        try {
                            JSONObject jObject = new JSONObject(content);
                            // A reply without "Code" throws a JSONException, which is caught
                            // below, so nothing more is shown.
                            String code = jObject.getString("Code");
                            // throws when the response has no "Data" field
                            jObject.getString("Data");
                            if (code.equals("0000")) {
                                // Only code "0000" counts as success. The whole reply is then
                                // parsed again into RecordPopEntity, and the popups start at index
                                // 0.
                                RecordPopEntity recordPopEntity = GsonUtils.fromJson3(content, RecordPopEntity.class);
                                showPopupWindow(recordPopEntity.Data, 0);
                            } else {
                                // Any other code shows the server's Message text as a toast.
                                showToast(jObject.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the popup for the entry at index, and its dismiss listener calls this method again
     * with index + 1, so the tasks are graded one at a time. With two entries, index 0 shows
     * first, dismissing it shows index 1, and dismissing that reaches index 2, where the size
     * check stops the chain. An empty list shows nothing.
     */
    private void showPopupWindow(final List<RecordPopEntity.RecordListEntity> entities, final int index) {
        if (index >= entities.size())
            return;

        RecordPopEntity.RecordListEntity item = entities.get(index);
        GradePopupWindow gradePopupWindow = new GradePopupWindow(BountyTaskRecordActivity.this, item.d_id, item.task_name);
        gradePopupWindow.setOnDismissListener(new MsgPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    showPopupWindow(entities, index + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The popup is placed at the bottom centre of the window, anchored to the R.id.main view.
        gradePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
