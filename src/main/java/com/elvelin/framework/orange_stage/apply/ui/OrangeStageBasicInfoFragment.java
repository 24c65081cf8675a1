package com.elvelin.framework.orange_stage.apply.ui;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.orange_stage.apply.KeyValue;
import com.elvelin.framework.orange_stage.apply.Nextable;
import com.elvelin.framework.orange_stage.apply.OrangeStageBasicInfo;
import com.elvelin.framework.orange_stage.apply.view_model.ApplyOrangeStageVM;
import com.selberix.b2bapp.R;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Step 2 of the orange stage application: education, marriage, home address and living
 * situation, and the company's name, phone, start date and address. Every edit goes back to the
 * view model's basic info; next needs every field filled.
 */
public class OrangeStageBasicInfoFragment extends SuperFragment implements OrangeStageBasicInfoAdapter.Listener, Nextable {

    ApplyOrangeStageVM viewModel;
    OrangeStageBasicInfoAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orange_stage_basic_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(ApplyOrangeStageVM.class);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrangeStageBasicInfoAdapter(this);
        adapter.setAdapterData(viewModel.getBasicInfo().getValue());
        rv.setAdapter(adapter);
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    @Override
    public void onSelectData(String name, final ArrayList<KeyValue> os, final int id) {
        String[] items = new String[os.size()];
        for (int i = 0; i < os.size(); i++) {
            items[i] = os.get(i).value;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(name)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.onSelectedData(id, os.get(which));
                    }
                })
                .show();
    }

    @Override
    public void onSelectAddr(final int id) {
        final BottomDialog dialog = new BottomDialog(getContext());
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                adapter.onSelectedAddr(id, province, city, county);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSelectDate(long date, final int id) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                adapter.onSelectedDate(id, picked.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDataChanged() {
        viewModel.getBasicInfo().setValue(adapter.getData());
    }

    @Override
    public void onNext() {
        OrangeStageBasicInfo info = adapter.getData();
        viewModel.getBasicInfo().setValue(info);
        if (info == null || info.learn == null || info.marriage == null || info.residentSituation == null
                || !isFilled(info.addr) || TextUtils.isEmpty(info.companyName) || TextUtils.isEmpty(info.companyTel)
                || TextUtils.isEmpty(info.dateWorkInTheCompany) || !isFilled(info.companyAddr)) {
            showToast(R.string.orange_stage_basic_info_incomplete);
            return;
        }
        viewModel.nextStep();
    }

    private boolean isFilled(OrangeStageBasicInfo.Addr addr) {
        return addr != null && addr.province != null && addr.city != null && addr.area != null
                && !TextUtils.isEmpty(addr.detailAddr);
    }
}
