/*
 * Shows three tabs above a ViewPager of three list fragments, one for each index from 0 to 2.
 * updateIndicator keeps each tab's selected state and its indicator visibility in step with the
 * current page. It runs after a tab click (through changeToPage) and after a swipe (through
 * onPageSelected). ButterKnife fills the view fields once the layout is set. The close button ends
 * the activity.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class BillTransDetailActivity extends SuperOldActivity {


    @BindView(R.id.tabLayout)
    ViewGroup tabLayout;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.tab3)
    View tab3;
    @BindView(R.id.indicator1)
    View indicator1;
    @BindView(R.id.indicator2)
    View indicator2;
    @BindView(R.id.indicator3)
    View indicator3;
    @BindView(R.id.vp)
    ViewPager vp;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // Binding has to come after setContentView, because the fields are looked up in the layout
        // that call inflates.
        ButterKnife.bind(this);

        // Sets the tabs to match page 0, which the pager shows first. Indicator visibility stays
        // as the layout defines it until updateIndicator first runs.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);

        // A limit of 3 is at least the two other pages, so all three fragments stay alive and
        // switching tabs does not rebuild them or reload their lists.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BillTransDetailListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Has to stay equal to the number of tabs that updateIndicator handles.
                return 3;
            }
        });

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }


    /**
     * Updates the tabs at once. When the page actually changes, setCurrentItem also fires
     * onPageSelected, which runs updateIndicator a second time with the same result.
     */
    public void changeToPage(int position) {
        updateIndicator(position);
        vp.setCurrentItem(position);
    }

    /**
     * A position outside 0 to 2 deselects every tab and hides every indicator.
     */
    private void updateIndicator(int position) {
        tab1.setSelected(position == 0);
        tab2.setSelected(position == 1);
        tab3.setSelected(position == 2);

        indicator1.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        indicator2.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        indicator3.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.tab1)
    public void tab1() {
        changeToPage(0);
    }

    @OnClick(R.id.tab2)
    public void tab2() {
        changeToPage(1);
    }

    @OnClick(R.id.tab3)
    public void tab3() {
        changeToPage(2);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        finish();
    }
}
