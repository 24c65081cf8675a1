/*
 * Shows a bottom dialog that lists the saved addresses from its arguments and passes the current
 * one to the adapter. Tapping a row hands that entry to the OnSelectListener and dismisses the
 * dialog. The "others" button dismisses it and opens a region BottomDialog, whose selection goes
 * out as an app-wide broadcast with province, city and county extras instead of through the
 * listener. newInstance stores the list and the current entity as the arguments that onViewCreated
 * reads.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvelin.framework.base.SuperDialogFragment;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.SelectAddressAdapter;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.List;

public class SelectAddressDialogFragment extends SuperDialogFragment {

    /**
     * Set through setOnSelectListener; when it is null, a row tap only dismisses the dialog.
     */
    private OnSelectListener onSelectListener;

    public static SelectAddressDialogFragment newInstance(List<AddressEntity> list, AddressEntity addressEntity) {
        SelectAddressDialogFragment fragment = new SelectAddressDialogFragment();
        Bundle bundle = new Bundle();
        // The cast needs a List that is Serializable, such as ArrayList; any other list throws
        // ClassCastException here.
        bundle.putSerializable("list", (Serializable) list);
        bundle.putSerializable("currentEntity", addressEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the bottom-enter theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomEnter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible, and the
        // soft keyboard stays hidden.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.fragment_dialog_select_address, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before the region dialog is built; getActivity() supplies that
                // dialog's context.
                dismiss();

                final BottomDialog dialog = new BottomDialog(getActivity());
                dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county, Street street) {
                        // Province, city and county go out as extras of one application-level
                        // broadcast; the street argument is not sent.
                        MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_STORE_ADDRESS").putExtra("province", province).putExtra("city", city).putExtra("county", county));
                        if (dialog != null) dialog.dismiss();
                    }
                });

                dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
                    @Override
                    public void dialogclose() {
                        if (dialog != null) dialog.dismiss();
                    }
                });

                dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
                dialog.setTextSize(14);
                dialog.setIndicatorBackgroundColor(R.color.orange_red);
                dialog.setTextSelectedColor(R.color.black_custom4);
                dialog.setTextUnSelectedColor(R.color.orange_red);
                dialog.show();
            }
        });
        // Unchecked cast; it relies on the list that newInstance stored under "list".
        final List<AddressEntity> list = (List<AddressEntity>) getArguments().getSerializable("list");
        AddressEntity currentEntity = (AddressEntity) getArguments().getSerializable("currentEntity");

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the listener gets the
                // tapped entity.
                if (onSelectListener != null) onSelectListener.onSelect(list.get(position));
                dismiss();
            }
        });

        // currentEntity is passed to the adapter along with the list.
        listView.setAdapter(new SelectAddressAdapter(getActivity(), list, currentEntity));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(AddressEntity entity);
    }
}
