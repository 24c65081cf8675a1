/*
 * Builds a screen with three swipeable tabs. A TabHost and a ViewPager are joined through
 * TabsAdapter, and each tab pairs an inflated text indicator with a fragment class: HotFragment,
 * NewFragment or BountyFragment. Each tab is tagged with its fragment's simple class name. The
 * screen has no other behaviour, because onClick is empty.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 * 	赏金任务分页
 *
 */
public class BountyTaskActivityback extends SuperActivity implements View.OnClickListener{


	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	private View tab1;
	private View tab2;
	private View tab3;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bounty_tab_pager);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must be called before tabs are added, because this TabHost comes from the layout
		// through findViewById.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 2 keeps the other two pages alive whichever page is selected, so switching
		// tabs does not recreate a fragment.
		mViewPager.setOffscreenPageLimit(2);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);		
		tab1 = getIndicatorView(getString(R.string.bountytask_hot));
		tab2 = getIndicatorView(getString(R.string.bountytask_new));
		tab3 = getIndicatorView(getString(R.string.bountytask_bounty));
		mTabsAdapter.addTab(mTabHost.newTabSpec(HotFragment.class.getSimpleName())			
							.setIndicator(tab1), HotFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(NewFragment.class.getSimpleName())
							.setIndicator(tab2), NewFragment.class, null);	
		mTabsAdapter.addTab(mTabHost.newTabSpec(BountyFragment.class.getSimpleName())
							.setIndicator(tab3), BountyFragment.class, null);	
	}

	/**
	 * Inflates the indicator with no parent and puts the given label into its tab_text view.
	 */
	private View getIndicatorView(String str) {
		View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_text,
				null);
		((TextView) v.findViewById(R.id.tab_text)).setText(str);
		return v;
	}


	@Override
	public void onClick(View v) {
		
	}
}
