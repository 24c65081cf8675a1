/*
 * Shows the grouped province list, loads it through the presenter, and returns a picked located
 * city to the calling activity. onCreate builds the presenter, which registers itself through
 * setPresenter, and the adapter. onViewCreated wires the list and side bar, then requests cities
 * for the session user's seller id. onGotdData fills the adapter and the side-bar letters and
 * expands every group. A broadcast receiver, live between onCreateView and onDestroyView, rewrites
 * the location row when a location action arrives.
 */
package com.elvelin.framework.main.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.SideBar;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainAddressFragment extends BaseMvpFragment implements MainAddressContract.View {
    @BindView(R.id.lv) ExpandableListView lv;
    @BindView(R.id.indicator) SideBar indicator;
    @BindView(R.id.letter) TextView letter;

    public MainAddressAdapter adapter;
    MainAddressContract.Presenter mPresenter;
    UserEntity userEntity;

    /**
     * For each location broadcast, any row where isLocFail or isLocSuccuess holds is refreshed
     * from the application's current location. With a name, the row gets code "-1" and that name;
     * without one, it gets "-2" and the retry text. The break leaves only the inner loop, so later
     * groups are still scanned.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_LOCATION")) {
                // provinces is null until onGotdData runs, so a broadcast that arrives before the
                // data is ignored.
                if (adapter.provinces != null) {
                    for (GetCitiesRes.ProvinceList provinceList : adapter.provinces) {
                        for (GetCitiesRes.Province province : provinceList.province) {
                            if (province.isLocFail() || province.isLocSuccuess()) {
                                CityLocation cityLocation = MaisidiApplication.getGlobalData().getLocation().getValue();
                                String reseult = cityLocation == null ? null : cityLocation.name;
                                province.province_code = reseult == null ? "-2" : "-1" ;
                                province.province_name = reseult == null ? "定位失败,点击重试" : reseult;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    public static MainAddressFragment newInstance() {
        return new MainAddressFragment();
    }

    @Override
    public void setPresenter(MainAddressContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public MainAddressContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter(this), so mPresenter is set once this
        // line returns. That must happen before initData runs in onViewCreated.
        new MainAddressPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The session user is read here because initData later needs its seller id.
        userEntity = UserSessionHelper.getUser();
        adapter = new MainAddressAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_address, container, false);
        ButterKnife.bind(this, v);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
        // Registered once per view and unregistered in onDestroyView, so the receiver runs only
        // while this fragment has a view.
        getContext().registerReceiver(receiver, filter);
        return v;
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        lv.setAdapter(adapter);
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Any exception while handling the click is swallowed, and the click is reported
                // unhandled by returning false.
                try {
                    final GetCitiesRes.Province province = adapter.getChild(groupPosition, childPosition);
                    // A located row returns a CityEntity (its name, "0") as RESULT_OK and closes
                    // the activity. A failed-location row does nothing. Any other row opens its
                    // cities fragment and consumes the click.
                    if (province.isLocSuccuess()) {
                        Intent intent = new Intent();
                        intent.putExtra("city", new CityEntity(province.province_name, "0"));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        onFinish();
                    }
                    else if(!province.isLocFail()) {
                        if (getActivity() instanceof MainAddressActivity) {
                            ((MainAddressActivity) getActivity()).showCites(province);
                            return true;
                        }
                    }
                } catch (Exception ex) {
                }
                return false;
            }
        });

        indicator.setTextView(letter);
        indicator.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scrolls so the first row of the touched letter's group sits at the top, over 300
                // ms. getListPosition counts every child, so this relies on all groups being
                // expanded.
                lv.smoothScrollToPositionFromTop(adapter.getListPosition(s), 0, 300);
            }
        });
    }

    private void initData() {
        mPresenter.getCities(userEntity.getSeller_id());
    }

    @Override
    public void showLoading(int requestCode) {
        // The requestCode is not used; every load shows the same dialog.
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.search)
    public void search() {
        if (getActivity() instanceof MainAddressActivity) {
            ((MainAddressActivity) getActivity()).showSearchView(adapter.getOriginalProvinces());
        }
    }

    @Override
    public void onGotdData(List<GetCitiesRes.ProvinceList> response) {
        adapter.setData(response);
        // The side bar's own letter list is cleared and refilled in place with one entry per
        // group, in group order. postInvalidate then redraws it. A null response leaves the list
        // empty.
        List<String> data = indicator.getA_Z();
        data.clear();
        if (response != null) {
            for (GetCitiesRes.ProvinceList provinceList : response) {
                data.add(provinceList.initials);
            }
        }
        indicator.postInvalidate();

        // Every group is expanded so the flat positions from getListPosition match the rows on
        // screen.
        int groupCount = adapter.getGroupCount();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                lv.expandGroup(i);
            }
        }
    }
}
