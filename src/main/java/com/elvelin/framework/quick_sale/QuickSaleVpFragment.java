/*
 * Hosts the two-day quick-sale screen: a ViewPager with a today page and a tomorrow page, tabs
 * that mirror the selected page, a share button and a close button. onCreate creates the presenter
 * and reads the session user. onViewCreated wires the pager and tabs, then calls initData, which
 * asks the presenter for data by seller id. The presenter's callback answers through onGotData,
 * which sets up sharing and hands each day's block to the matching page fragment. Pages also call
 * initData on pull-to-refresh.
 */
package com.elvelin.framework.quick_sale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class QuickSaleVpFragment extends BaseMvpFragment implements MainDelegateView, QuickSaleContract.View {

    QuickSaleContract.Presenter mPresenter;

    @Override
    public QuickSaleContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(QuickSaleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter constructor calls setPresenter, which fills mPresenter before initData
        // runs.
        new QuickSaleVpPresenter(this,
                RepositoryProvider.createRepository(getContext()));
        // The user is read once here, and initData relies on it being non-null.
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_sale_vp, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.tabLayout)
    ViewGroup tabLayout;

    @BindView(R.id.todayTab)
    View todayTab;
    @BindView(R.id.tomorrowTab)
    View tomorrowTab;
    @BindView(R.id.share)
    View share;
    @BindView(R.id.vp)
    ViewPager vp;

    int width = AppUtils.getScreenSize()[0];

    public final String[] TITLES = new String[]{"今日", "明日"};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The today tab starts selected to match the pager's initial item 0.
        todayTab.setSelected(true);
        tomorrowTab.setSelected(false);

        // Keeps the tabs in step with swipes: position 0 is today and any other position is
        // tomorrow.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeIndicator(position == 0);
            }
        });


        // The page count comes from TITLES, which gives two pages, and each page fragment receives
        // its own index.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return QuickSalePageRecycleFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });

        // The request is sent right after the adapter is set, so a page that has not yet been
        // instantiated may miss this response.
        initData();
    }

    /**
     * Tab clicks arrive here. setCurrentItem also fires onPageSelected, which sets the same
     * indicator again when the page actually changes.
     */
    public void changeToPage(boolean isToday) {
        changeIndicator(isToday);
        if (isToday) {
            vp.setCurrentItem(0);
        } else {
            vp.setCurrentItem(1);
        }
    }

    private void changeIndicator(boolean isToday) {
        todayTab.setSelected(isToday);
        tomorrowTab.setSelected(!isToday);
    }

    @OnClick(R.id.todayTab)
    public void today() {
        changeToPage(true);
    }

    @OnClick(R.id.tomorrowTab)
    public void tomorrow() {
        changeToPage(false);
    }

    public void initData() {
        // Needs onCreate to have run, because both mPresenter and userEntity are set there.
        mPresenter.getQuickSale(userEntity.getSeller_id());
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    UserEntity userEntity;

    @Override
    public void onGotData(QuickSaleRes data) {
        // A response that arrives after the fragment is detached is dropped, since the child
        // fragment manager and views can't be used then.
        if (!isAdded()) {
            return;
        }
        final QuickSaleRes.Share shareInfo = data.Data.share_info;
        // The share button is shown only when the response carries share info, and the listener
        // captures that info for the dialog.
        if (shareInfo != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.showShareDialog(new ShareItem(
                                    shareInfo.share_content,
                                    shareInfo.share_title,
                                    shareInfo.share_url,
                                    shareInfo.user_name,
                                    shareInfo.password_path,
                                    shareInfo.share_img,
                                    0)
                            , getChildFragmentManager());
                }
            });
            share.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.GONE);
        }

        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so these
        // lookups find the today page (0) and the tomorrow page (1).
        QuickSalePageRecycleFragment today = (QuickSalePageRecycleFragment) getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + vp.getId() + ":0");
        QuickSalePageRecycleFragment tomorrow = (QuickSalePageRecycleFragment) getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + vp.getId() + ":1");

        // A page that has not been instantiated yet is null and gets nothing from this response.
        if (today != null) {
            today.setData(data.Data.today_goods);
        }
        if (tomorrow != null) {
            tomorrow.setData(data.Data.tomorrow_goods);
        }
    }

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public void showLoading(int resId) {
        // resId is ignored; the dialog always shows the loading string.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int resId) {
        dismissProgressDialog();
    }
}
