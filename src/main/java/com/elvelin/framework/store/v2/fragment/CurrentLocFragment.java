/*
 * Shows a city picker for the store screen with the located city, the selected city, grids of
 * browsed and hot cities, and a province-grouped city list driven by a letter side bar. Once the
 * activity exists it observes three LiveData sources: the near-store request, which sets the
 * selected-city label; the app-wide city location, which sets the located-city label; and the
 * model's city-list response, which fills the grids and list. It then posts a seller-scoped
 * request. Every pick, whether from a grid, the list or the located city, goes through
 * updateSelectCity.
 */
package com.elvelin.framework.store.v2.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.SwitchListV2Adapter;
import com.elvelin.framework.store.response.SwitchCityResponse;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.elvelin.framework.store.response.entity.CityListEntity;
import com.elvelin.framework.store.response.entity.CityNameEntity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.store.v2.model.CurrentLocModel;
import com.elvelin.framework.store.v2.model.NearStoreModel;
import com.elvelin.framework.store.v2.req.CurrentLocReq;
import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.SideBar;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentLocFragment extends SuperFragment {

    @BindView(R.id.loc_city) TextView loc_city;
    @BindView(R.id.select_city) TextView select_city;

    @BindView(R.id.grid_browse_city) GridLayout grid_browse_city;
    @BindView(R.id.grid_hot_city) GridLayout grid_hot_city;
    private SwitchListV2Adapter adapter;

    @BindView(R.id.sideBar) SideBar sideBar;
    @BindView(R.id.dialog) TextView dialog;

    ListView mListView;
    /**
     * Static, so every instance shares the models passed to the latest newInstance call; init
     * reads them, so newInstance must have run before any instance reaches onActivityCreated.
     */
    static CurrentLocModel currentLocModel;
    static NearStoreModel nearStoreModel;

    /**
     * Stores both models in the static fields and returns a fresh fragment with no arguments
     * bundle.
     */
    public static CurrentLocFragment newInstance(CurrentLocModel _currentLocModel,NearStoreModel _nearStoreModel) {
        currentLocModel = _currentLocModel;
        nearStoreModel = _nearStoreModel;
        return new CurrentLocFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_v2_current_loc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(android.R.id.list);
        // The header is inflated with no parent and added as a non-selectable header, so list
        // position 0 is the header and adapter index n sits at list position n + 1.
        View mHeaderView = getLayoutInflater().inflate(R.layout.fragment_store_v2_current_loc_header, null);
        mListView.addHeaderView(mHeaderView, null, false);

        ButterKnife.bind(this, view);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to skip the header row; a null or empty code or name is replaced
                // by "" before the pick is applied.
                String cityCode = TextUtils.isEmpty((adapter.getList().get(position - 1).city_code)) ? "" : adapter.getList().get(position - 1).city_code;
                String cityName = TextUtils.isEmpty(adapter.getList().get(position - 1).city_name) ? "" : adapter.getList().get(position - 1).city_name;
                updateSelectCity(cityCode, cityName);
            }
        });

        // The side bar shows the letter being touched in the dialog view.
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Index 0 of the side bar labels is the "热" entry added when the list loads, and
                // touching it scrolls to list position 0, the header.
                if (s.equals( sideBar.getA_Z().get(0))) {
                    mListView.setSelection(0);
                } else {
                    // Any other label is a province name. The adapter's index for it is shifted by
                    // one for the header, and -1 (no match) leaves the list where it is.
                    int position = adapter.getPositionForSelection(s);
                    if(position != -1){
                        mListView.setSelection(position + 1);
                    }
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, after the view has been created and bound, because its observers write
        // into bound views and use the fragment as their lifecycle owner.
        init();
    }

    private void init() {
        // Each source has its observers for this fragment removed before a new one is added, so
        // running init again on the same fragment does not stack duplicate handlers.
        nearStoreModel.getNearStoreReq().removeObservers(this);
        nearStoreModel.getNearStoreReq().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleNearStoreReq((NearStoreReq) o);
            }

            public void handleNearStoreReq(@Nullable NearStoreReq systemEntity) {
                if(systemEntity == null){
                    return;
                }
                // A null request is ignored and leaves the previous label in place.
                select_city.setText(systemEntity.city_Name);
            }

        });

        MaisidiApplication.getGlobalData().getCityLocation().removeObservers(this);
        // The same app-wide location value is also read directly by loc_city when the label is
        // clicked.
        MaisidiApplication.getGlobalData().getCityLocation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleLocation((CityLocation) o);
            }

            public void handleLocation(@Nullable CityLocation systemEntity){
                if(systemEntity == null){
                    // A null location shows the error string instead of a city name.
                    loc_city.setText(R.string.store_v2_main_current_loc_error);
                    return;
                }
                String cityName = systemEntity.name;
                loc_city.setText(cityName);
            }
        });
        currentLocModel.getLocResponse().removeObservers(this);
        currentLocModel.getLocResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object systemMsgModelAppHttpResponse) {
                handleSwitchCityResponse((SwitchCityResponse)systemMsgModelAppHttpResponse);
            }

            public void handleSwitchCityResponse(@Nullable SwitchCityResponse response) {
                // Only a non-null response whose Code equals "0000" counts as success. Anything
                // else ends in a toast, using the server's Message when it is non-empty and the
                // generic request-error string otherwise.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {

                    // 常用城市
                    if (response.Data.browse_city != null) {
                        populateCityGrid(grid_browse_city, response.Data.browse_city);
                    }

                    // 热门城市
                    if (response.Data.hot_city != null) {
                        populateCityGrid(grid_hot_city, response.Data.hot_city);
                    }
                    //城市列表
                    List<CityEntity> list = new ArrayList<CityEntity>();
                    List<String> list_str = new ArrayList<String>();
                    // Flattens the provinces into one list of cities, copying each city and
                    // tagging it with its province name, and collects one side bar label per
                    // province. For example, two provinces with 3 and 2 cities give 5 rows and the
                    // labels ["热", first province, second province].
                    for (CityListEntity entity : response.Data.city) {
                        list_str.add(entity.province_name);
                        for (CityEntity cityEntry : entity.city) {
                            CityEntity item = new CityEntity();
                            item.province_name = entity.province_name;
                            item.city_name = cityEntry.city_name;
                            item.city_code = cityEntry.city_code;
                            item.IsHaveStore = cityEntry.IsHaveStore;
                            list.add(item);
                        }
                    }
                    // Each successful response replaces the adapter, and the side bar labels are
                    // rebuilt to match the new list.
                    adapter = new SwitchListV2Adapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                    sideBar.getA_Z().clear();
                    sideBar.getA_Z().add("热");
                    sideBar.getA_Z().addAll(list_str);
                    // postInvalidate requests a redraw so the side bar shows its new labels.
                    sideBar.postInvalidate();

                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }

            private void populateCityGrid(GridLayout gridCity, List<CityNameEntity> cities) {
                // Each cell is a third of the screen width less 20 dp, and 38 dp tall. On a 1080
                // px screen at density 3 that is (1080 - 60) / 3 = 340 px wide and 114 px tall.
                int screenWidth = AppUtils.getScreenSize()[0];
                float screenDensity = AppUtils.getScreenDensity();
                for (int i = 0; i < cities.size(); i++) {
                    View item = getLayoutInflater().inflate(R.layout.activity_switch_city_grid_item, null);
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.width = (int) (screenWidth - 20 * screenDensity) / 3;
                    param.height = (int) (38 * screenDensity);
                    param.setGravity(Gravity.CENTER);
                    // Cells fill three columns left to right starting at row 1 rather than row 0,
                    // so item 4 lands in row 2, column 1.
                    param.rowSpec = GridLayout.spec(i / 3 + 1);
                    param.columnSpec = GridLayout.spec(i % 3);

                    final CityNameEntity cityName = cities.get(i);
                    TextView txtCity = (TextView) item.findViewById(R.id.name);
                    txtCity.setText(cityName.name);
                    txtCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Grid picks carry only a name, so the city code passed on is "".
                            String cityName_ = TextUtils.isEmpty(cityName.name) ? "" : cityName.name;
                            updateSelectCity("", cityName_);
                        }

                    });
                    // Each cell is appended to the grid; existing children are not removed first.
                    gridCity.addView(item, param);
                }
            }
        });

        // The request carries the logged-in seller's id and is set only after all three observers
        // above are registered.
        UserEntity user = UserSessionHelper.getUser();
        CurrentLocReq currentLocReq = new CurrentLocReq();
        currentLocReq.seller_id = user.getSeller_id();
        currentLocModel.getLocReq().setValue(currentLocReq);
    }

    /**
     * Picks the located city by name with an empty code, and does nothing while no location is
     * known.
     */
    @OnClick(R.id.loc_city) public void loc_city(){
        CityLocation cityLocation = MaisidiApplication.getGlobalData().getCityLocation().getValue();
        if(cityLocation == null){
            return ;
        }
        String cityName = cityLocation.name;
        updateSelectCity("", cityName);
    }

    /**
     * Does nothing until the near-store model holds a request. Otherwise it broadcasts the city id
     * and name as the extras "city_id" and "city_Name", then switches the host to tab 0, which
     * requires the host activity to be a StoreV2MainActivity.
     */
    private void updateSelectCity(String cityId, String cityName){
        NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
        if(nearStoreReq == null){
            return ;
        }
        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_STORE_V2_KEYWORD").putExtra("city_id",cityId).putExtra("city_Name",cityName));
        ((StoreV2MainActivity)getActivity()).switchTab(0);
    }

}
