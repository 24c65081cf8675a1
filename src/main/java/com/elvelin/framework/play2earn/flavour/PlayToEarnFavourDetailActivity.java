/*
 * Hosts two pages of lists in a ViewPager with a TabLayout. Each page is a
 * PlayToEarnFavourDetailView fragment with its own PlayToEarnFavourDetailPresenter, repository and
 * session user. The page state (0 or 1) comes from the saved bundle or the intent and picks which
 * tab opens first. STATES and TITLES are index-aligned, so position i shows state STATES[i] under
 * title TITLES[i]. Each fragment later calls setFavourCount to add its counts to both titles.
 */
package com.elvelin.framework.play2earn.flavour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PlayToEarnFavourDetailActivity extends SuperOldActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager vp;
    UserEntity userEntity;
    /**
     * Tab labels in the same order as STATES; setFavourCount builds the count-bearing titles from
     * these, so they must stay free of counts.
     */
    public final String[] TITLES = new String[]{"谁赞过我", "我赞过谁"};
    /**
     * Each value is a page's item id and so the suffix of its fragment tag; the array order is the
     * tab order.
     */
    public static final int[] STATES = new int[]{0, 1};
    public static final int STATE_PEOPLE_FLAVOR_ME = 0;
    public static final int STATE_PEOPLE_I_FLAVOR = 1;
    public static final String STATE = "STATE";
    /**
     * Page state asked for on this screen; switchPageByCurrentState turns it into a tab position.
     */
    public int mState;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_to_earn_favour);
        ButterKnife.bind(this);
        // initState and initData must run before initView, which reads mState to pick the tab and
        // userEntity to build each presenter.
        initState(savedInstanceState);
        initData();
        initView();
    }

    void initData(){
        userEntity = UserSessionHelper.getUser();
    }

    private void initState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // A bundle without the key gives 0, the first page.
            mState = savedInstanceState.getInt(STATE, 0);
        }else {
            mState = getIntent().getIntExtra(STATE, STATE_PEOPLE_FLAVOR_ME);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE, mState);
    }

    private void initView() {
        List<PlayToEarnFavourDetailView> fragments = new ArrayList<>(STATES.length);
        for (int state : STATES) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and
            // getItemId returns the state, so this finds a fragment the manager restored after
            // recreation. The pager reattaches that restored fragment instead of calling getItem,
            // so a new one would never be shown and the visible one would get no presenter.
            PlayToEarnFavourDetailView detailView = (PlayToEarnFavourDetailView) getSupportFragmentManager().findFragmentByTag("android:switcher:"+vp.getId()+":"+state);
            if (detailView == null){
                detailView = PlayToEarnFavourDetailView.newInstance(state);
            }
            // the presenter registers itself on the view
            new PlayToEarnFavourDetailPresenter(detailView
                    , RepositoryProvider.createRepository(getApplicationContext())
                    ,userEntity);
            // Reused and new fragments alike get a fresh presenter before they join the list,
            // whose order follows STATES.
            fragments.add(detailView);

        }
        // Kept in the field so setFavourCount can swap the titles later.
        adapter = new VpPagerAdapter(getSupportFragmentManager(), STATES, TITLES, fragments);
        vp.setAdapter(adapter);
        tabLayout.setSelectedTabIndicatorColor(0xffff3c00);
        int color = 0xff999999;
        tabLayout.setTabTextColors(color, 0xff1c1c1c);
        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(vp);
        switchPageByCurrentState();
    }

    /**
     * Maps mState to the index where STATES holds it; a state not in STATES leaves position 0, so
     * mState 1 opens the second tab and mState 7 the first.
     */
    private void switchPageByCurrentState(){
        int pos = 0;
        for (int i = 0; i < STATES.length; i++){
            if (STATES[i] == mState){
                pos = i;
            }
        }
        vp.setCurrentItem(pos);
    }

    VpPagerAdapter adapter;

    /**
     * Called by a fragment after its first page loads: with countFrom 3 and countTo 5 the tabs
     * read TITLES[0] + "(3)" and TITLES[1] + "(5)". Titles are rebuilt from TITLES each time, so
     * repeated calls never stack counts.
     */
    public void setFavourCount(int countFrom, int countTo) {
        String str0 = TITLES[0];
        String str1 = TITLES[1];
        String titleTo = str0 + "(" + countFrom + ")";
        String titleFrom = str1 + "(" + countTo + ")";
        adapter.setTitles(new String[]{titleTo, titleFrom});
        // setTitles does not tell the TabLayout that titles changed, so the tabs are set up again
        // from the pager to show them.
        tabLayout.setupWithViewPager(vp);
    }

    @OnClick(R.id.close)
    public void onFinish(){
        finish();
    }
    /**
     * Pager adapter over a fixed fragment list: page i shows fragments.get(i) with title titles[i]
     * and item id states[i], so all three must match in length and order.
     */
    public static class VpPagerAdapter extends FragmentPagerAdapter {

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        String[] titles;

        int[] states;
        List<PlayToEarnFavourDetailView> fragments;

        /**
         * Leaves fragments null, so getCount reports 0 until setData is called.
         */
        public VpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public VpPagerAdapter(FragmentManager fm, int[] states, String[] titles,List<PlayToEarnFavourDetailView> fragments) {
            this(fm);
            this.titles = titles;
            this.states = states;
            this.fragments = fragments;
        }

        /**
         * Replaces the whole list and tells the pager to refresh its pages.
         */
        public void setData(List<PlayToEarnFavourDetailView> fragments){
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the state, not the position, so each fragment tag stays tied to its page's
            // state.
            return states[position];
        }


        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly; a titles array shorter than the fragment list throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
