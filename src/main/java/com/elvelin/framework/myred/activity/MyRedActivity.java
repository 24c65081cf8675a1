/*
 * Shows a three-tab pager of red packet lists, where each tab label ends in a count drawn in red.
 * The counts start from values cached in preferences. RedSummaryTask refreshes them by sending a
 * "get_redall" SOAP request off the main thread. When the reply code is "0000", it overwrites the
 * fields expir, unremoved and removed and redraws all three labels. The refresh runs when the
 * launching intent carries "index" or "unRemoved", and each time a broadcast with unRemovedAction
 * and non-null extras arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elvelin.framework.myred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedActivity extends SuperActivity implements
        View.OnClickListener {
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private TabHost mTabHost;
    /**
     * Indicator views for the three tabs, created in setUpView. Removed, UnRemoved and Expired
     * write into their tab_text child, so these must exist before any of those methods runs.
     */
    private View tab1, tab2, tab3;
    private View viewdivier;
    /**
     * Replaced in setUpView and in the receiver by the current session user, whose seller id is
     * sent as user_id.
     */
    UserEntity userEntity = new UserEntity();
    /**
     * Counts are kept as the server's raw text and pasted into labels unchanged, so any string the
     * server sends shows up between the parentheses.
     */
    private String expir = "0";
    private String unremoved = "0";
    private String removed = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.unRemovedAction);
        registerReceiver(receiver, filter);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom action bar view fills the whole bar. Passing only DISPLAY_SHOW_CUSTOM clears
        // the other display flags, so only the inflated layout's title and back button are shown.
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar()
                .setCustomView(view, lp1);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_red);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // Cached counts let the labels show numbers before any reply arrives; each key falls back
        // to "0". Note that "red_nousedremoved" feeds the expired count.
        unremoved = AppPreferences.getInstance().getPreferences().getString("red_unremoved", unremoved);
        removed = AppPreferences.getInstance().getPreferences().getString("red_removed", removed);
        expir = AppPreferences.getInstance().getPreferences().getString("red_nousedremoved", expir);
        // Must run after the cached counts are read, because it draws the labels from them.
        setUpView();
    }

    private void setUpView() {
        viewdivier = findViewById(R.id.viewdivier);
        viewdivier.setVisibility(View.VISIBLE);
        userEntity = UserSessionHelper.getUser();

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs when the TabHost is looked up with findViewById.
        mTabHost.setup();

        mTabHost.getTabWidget().setDividerDrawable(R.color.gray_custom);
        mTabHost.getTabWidget().setShowDividers(
                TabWidget.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerPadding(0);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // TabsAdapter binds the TabHost and ViewPager together. The order of the addTab calls
        // below fixes the tab indexes: 0, 1 and 2.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);


        tab1 = getIndicatorView(getString(R.string.redremoved));
        tab2 = getIndicatorView(getString(R.string.redunremoved));
        tab3 = getIndicatorView(getString(R.string.redexpired));

        mTabsAdapter.addTab(
                mTabHost.newTabSpec(MyRedRemovedActivity.class
                        .getSimpleName()).setIndicator(tab1),
                MyRedRemovedActivity.class, null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(MyRedUnRemovedActivity.class
                        .getSimpleName()).setIndicator(tab2),
                MyRedUnRemovedActivity.class, null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(MyRedExpiredActivity.class
                        .getSimpleName()).setIndicator(tab3),
                MyRedExpiredActivity.class, null);

        // The intent's int value picks the starting tab. If both "index" and "unRemoved" are
        // present, the later setCurrentTab wins and two summary tasks run. If "unRemoved" holds a
        // non-int value, getIntExtra returns the default, so tab 1 is selected.
        if (getIntent().hasExtra("index")) {
            mTabHost.setCurrentTab(getIntent().getIntExtra("index", 0));
            new RedSummaryTask().execute();
        }
        if (getIntent().hasExtra("unRemoved")) {
            mTabHost.setCurrentTab(getIntent().getIntExtra("unRemoved", 1));
            new RedSummaryTask().execute();
        }
        // Draws labels from the cached counts right away; a summary reply redraws them later.
        Removed();
        UnRemoved();
        Expired();
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not applied. The plain label
     * set here is replaced by the span text from Removed, UnRemoved and Expired.
     */
    private View getIndicatorView(String tabLabel) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text,
                null);

        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(tabLabel);

        return view;
    }

    //获取红包总数详情
    public class RedSummaryTask extends AsyncTask<String, Object, String> {

        /**
         * Runs off the main thread; params are passed through, but the request does not read them.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestSummary(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        /**
         * Any exception, including one from SoapClient, is printed and yields null, which
         * parseSummary reports with the dataerr toast.
         */
        protected String requestSummary(String... params) {
            String returnString = null;
            try {
                JSONObject object = new JSONObject();
                object.put("ActivityAction", "get_redall");
                object.put("user_id", userEntity.getSeller_id());
                object.put("user_type", "0");
                returnString = SoapClient.requestSoap(object.toString(),
                        ApiConstants.activityMainMethod,
                        ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnString;
        }

        /**
         * 在主线程结果处理
         */
        protected void applyResult(String result) {
            parseSummary(result);
        }

        private void parseSummary(String result) {
            // Hides the dialog before parsing, so it is closed on every outcome.
            hideProgressDialog();
            if (result != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // A missing "Code" or "Message" key throws JSONException, which is only
                    // printed: no toast is shown and the labels stay as they are.
                    String Code = obj.getString("Code");
                    String Message = obj.getString("Message");
                    if (Code.equals("0000")) {
                        // getString turns a nested object into its JSON text, so "Data" parses
                        // whether the server embeds it as an object or as a JSON string.
                        JSONObject obj2 = new JSONObject(obj.getString("Data"));
                        // Mapping: no_open goes to unremoved, open_num to removed, overdue_num to
                        // expir. The new values are not written back to preferences.
                        unremoved = obj2.getString("no_open");
                        removed = obj2.getString("open_num");
                        expir = obj2.getString("overdue_num");
                        Removed();
                        UnRemoved();
                        Expired();
                    } else {
                        showToast(Message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Intents without extras are ignored even when their action matches. The user is
            // re-read first so the request uses the current session's seller id.
            if (intent.getExtras() != null) {
                final String action = intent.getAction();
                if (action.equals(BroadcastActions.unRemovedAction)) {
                    userEntity = UserSessionHelper.getUser();
                    new RedSummaryTask().execute();
                }
            }
        }
    };

    /**
     * The label is prefix + "(" + count + ")", and the span starts at the prefix length, so only
     * the parenthesised count is red. For example, with the 4-character prefix and removed "3",
     * the span covers indexes 4 to 7.
     */
    private void Removed() {
        String wschedule = "已拆红包" + "(" + removed + ")";
        SpannableString colorRemoved = new SpannableString(wschedule);
        colorRemoved.setSpan(new ForegroundColorSpan(Color.RED), "已拆红包".length(), wschedule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab1.findViewById(R.id.tab_text)).setText(colorRemoved);
    }

    private void UnRemoved() {
        String wbegin = "未拆红包" + "(" + unremoved + ")";
        SpannableString colorUnRemoved = new SpannableString(wbegin);
        colorUnRemoved.setSpan(new ForegroundColorSpan(Color.RED), "未拆红包".length(), wbegin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab2.findViewById(R.id.tab_text)).setText(colorUnRemoved);
    }

    /**
     * Same pattern as Removed, but with a 5-character prefix, so the red span starts at index 5.
     */
    private void Expired() {
        String wcancel = "已过期红包" + "(" + expir + ")";
        SpannableString colorExpired = new SpannableString(wcancel);
        colorExpired.setSpan(new ForegroundColorSpan(Color.RED), "已过期红包".length(), wcancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab3.findViewById(R.id.tab_text)).setText(colorExpired);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
