/*
 * Screen with a custom action bar titled with the mygrade string and two ViewPager-backed tabs,
 * EmployerFragment first and EmployeeFragment second, linked through TabsAdapter. Tapping the back
 * view in the action bar finishes the activity.
 */
package com.elvelin.framework.bountytask.grade.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class MyGrageActivity extends SuperActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private View tab1, tab2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bountytask_grade_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar becomes the support action bar, and DISPLAY_SHOW_CUSTOM limits it to the
        // inflated actionbar_view, laid out full size and centred. The back and title views are
        // found through the activity once that view is attached.
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View topView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(topView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.mygrade);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before tab specs are added, because the host is found by id rather than
        // through a TabActivity.
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both fragments created whichever tab is showing.
        mViewPager.setOffscreenPageLimit(2);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        tab1 = getIndicatorView1(getString(R.string.employer_impression));
        tab2 = getIndicatorView1(getString(R.string.employee_evaluation));
        // Specs are tagged with each fragment's simple class name, and neither fragment gets
        // arguments.
        mTabsAdapter.addTab(mTabHost.newTabSpec(EmployerFragment.class.getSimpleName()).setIndicator(tab1), EmployerFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(EmployeeFragment.class.getSimpleName()).setIndicator(tab2), EmployeeFragment.class, null);
    }

    /**
     * Inflates recharge_tabwidget_text for the indicator, a different layout from the
     * grade_tabwidget_text used for the nested tabs in EmployerFragment.
     */
    private View getIndicatorView1(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.recharge_tabwidget_text, null);
        TextView textview = (TextView) view.findViewById(R.id.tab_text);
        textview.setText(title);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back view is registered with this listener, so any other id is
        // ignored.
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
