/*
 * Shows a status line and an optional action button for an empty index page, choosing them from
 * three observed values: the locator's locating flag, a second flag read from
 * globalData.getLocating(), and the converted location data. LD.observeTriple ties the three
 * sources to this fragment's lifecycle and passes all three to one callback, which recomputes the
 * text and the button state on each call.
 */
package com.elvelin.framework.index.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.Locator3;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class IndexEmptyFragment extends Fragment {
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.action)
    TextView action;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_emtpy_action, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the observer is registered, because the callback writes to
        // state and action.
        ButterKnife.bind(this, view);

        final GlobalData globalData = MaisidiApplication.getGlobalData();
        LD.observeTriple(
                Locator3.getInstance(getContext()).getLocatingState(),
                globalData.getLocating(),
                globalData.getConvertedLocation(),
                IndexEmptyFragment.this,
                new LD.OnChanged3<Boolean, Boolean, ConvertedLocationResponse.Data>() {
                    @Override
                    public void onChanged(@Nullable Boolean locating, @Nullable Boolean convertingLocation, @Nullable ConvertedLocationResponse.Data convertedLocationData) {
                        // A null state is left only when coordinates are valid and converted data
                        // is present, so the text is cleared and the button stays hidden.
                        String sState = null;
                        boolean sActionVisible = false;
                        // Locating takes precedence: while the locator reports true, the other two
                        // values are ignored and no action is offered.
                        if (locating != null && locating)
                            sState = "定位中";
                        else {
                            // The location is read on demand rather than observed, so it is only
                            // rechecked when one of the three observed values changes.
                            CityLocation locationVO = globalData.getLocation().getValue();
                            if (locationVO == null || !locationVO.hasCoordinates()) {
                                sState = "没有有效的位置信息，\n请给与定位权限并确保打开GPS/WIFI或位置信息";
                                sActionVisible = true;
                                // The listener is replaced on every pass through this branch, so
                                // whenever the button is visible it runs the action that matches
                                // the text shown.
                                action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        globalData.locate();
                                    }
                                });
                            } else {
                                // With valid coordinates, the second flag decides between a
                                // loading message and a retry prompt while no converted data has
                                // arrived.
                                if (convertedLocationData == null) {
                                    if (convertingLocation != null && convertingLocation) {
                                        sState = "数据获取中";
                                    } else {
                                        sState = "还未获取到商户数据";
                                        sActionVisible = true;
                                        action.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                globalData.retryConvertLocation();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        state.setText(sState);
                        // INVISIBLE rather than GONE keeps the button's space reserved in the
                        // layout.
                        action.setVisibility((sActionVisible ? View.VISIBLE : View.INVISIBLE));
                    }
                }
        );
    }
}
