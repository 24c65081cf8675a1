/*
 * Shows one store's name, phone and address taken from the launching intent, with back, dial and
 * navigate actions. onCreate reads the extras into fields that the click handlers use later.
 * Navigation opens NaviDialogFragment with a route from the app's last known location to the
 * store's coordinates.
 */
package com.elvelin.framework.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class MapDetailActivity extends MapActivity {

    @BindView(R.id.store_name)
    TextView store_name;
    @BindView(R.id.store_tel)
    TextView store_tel;
    @BindView(R.id.store_address)
    TextView store_address;
    private String name, tel, address;
    private double lat, lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_map_detail);
        // Binding looks views up in the content, so it must come after setContentView; the bound
        // TextViews are used right below.
        ButterKnife.bind(this);
        this.name = getIntent().getStringExtra("name");
        this.tel = getIntent().getStringExtra("tel");
        this.address = getIntent().getStringExtra("address");
        // Missing coordinates default to 0, so a store without them is routed to 0,0.
        this.lat = getIntent().getDoubleExtra("lat", 0);
        this.lng = getIntent().getDoubleExtra("lng", 0);
        store_name.setText(name);
        store_tel.setText(tel);
        store_address.setText(address);
    }

    private void navi() {
        CityLocation cityLocation = MaisidiApplication.getGlobalData().getLocation().getValue();
        // When no location has been published yet, the origin becomes 0,0 instead of failing; the
        // destination is always the intent's coordinates and name.
        NaviDialogFragment.newInstance(cityLocation == null ? 0 : cityLocation.latitude, cityLocation == null ? 0 : cityLocation.longitude, lat, lng, name)
                .show(getSupportFragmentManager(), NaviDialogFragment.class.getName());
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        this.onBackPressed();
    }

    @OnClick(R.id.option_dial)
    public void option_dial() {
        // A null or empty number does nothing, so the dialer is never opened blank.
        if (TextUtils.isEmpty(this.tel))
            return;
        CommonUtils.dialPhone(this, this.tel);
    }

    @OnClick(R.id.option_navi)
    public void option_navi() {
        navi();
    }
}
