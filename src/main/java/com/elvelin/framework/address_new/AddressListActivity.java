/*
 * A screen that lists the user's addresses, either for browsing or, in select mode, for choosing
 * one and returning its id to the caller. Callers start it for a result and pass a preselected id
 * and the mode flag as extras. Rows come from the app-wide address data and the selected id comes
 * from the view model. Both are observed together, so the adapter refreshes when either one
 * changes. Adding and editing open the address editor, and close or back in select mode return the
 * current selection.
 */
package com.elvelin.framework.address_new;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class AddressListActivity extends SuperActivity implements AddressAdapter.OnAddressSelectedListener {
    private static final int REQ_CODE_NEW = 1;
    private static final int REQ_CODE_EDIT = 2;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.button)
    View newAddress;

    AddressAdapter adapter;
    AddressListViewModel vm;

    public static void start(Activity activity, long selectedAddressId, boolean selectMode, int reqCode) {
        activity.startActivityForResult(getStartIntent(activity, selectedAddressId, selectMode), reqCode);
    }

    public static void start(Fragment fragment, long selectedAddressId, boolean selectMode, int reqCode) {
        fragment.startActivityForResult(getStartIntent(fragment.getContext(), selectedAddressId, selectMode), reqCode);
    }

    /**
     * The "addressId" and "selectMode" extras are read back in onCreate and isSelectMode; the id
     * is a primitive long, and 0 is also the default when it is read.
     */
    public static Intent getStartIntent(Context context, long selectedAddressId, boolean selectMode) {
        return new Intent(context, AddressListActivity.class).putExtra("addressId", selectedAddressId).putExtra("selectMode", selectMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_address);
        ButterKnife.bind(this);

        adapter = new AddressAdapter(this, isSelectMode());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(newAddress.getLayoutParams().height / 2);
        drawable.setColor(0xFF2978CC);
        newAddress.setBackground(drawable);

        vm = ViewModelProviders.of(this).get(AddressListViewModel.class);
        // The caller's id is set before any observer is attached, so the first emission carries
        // it; the view model may later replace it if that id is not in the loaded list.
        vm.setSelectedAddressId(getIntent().getLongExtra("addressId", 0));
        LD.observeDouble(MaisidiApplication.getGlobalData().getAddresses(), vm.getSelectedAddressId(), this,
                (list, aLong) -> adapter.setData(list, aLong));

        vm.getResults().observe(this, state -> {
            if (state == null) return;
            // status 2 carries a message to show
            if (state.status == 2) {
                // The message may be a string resource id or literal text; data of any other type
                // is ignored.
                if (state.data instanceof Integer) {
                    ToastUtil.showToastRes((Integer) state.data);
                } else if (state.data instanceof String) {
                    ToastUtil.showToast((String) state.data);
                }
            }
        });
    }

    private boolean isSelectMode() {
        return getIntent().getBooleanExtra("selectMode", false);
    }

    @OnClick(R.id.button)
    public void newAddress() {
        NewOrEditAdressActivity.start(this, null, REQ_CODE_NEW);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @OnClick(R.id.close)
    public void close() {
        if (isSelectMode()) {
            // In select mode, back and close both return the selection as it stands now, which may
            // be one the view model picked on its own.
            onAddressSelected(vm.getSelectedAddressId().getValue());
        } else {
            finish();
        }
    }

    @Override
    public void onAddressSelected(Long addressId) {
        // The "data" extra is a long, and a null id becomes 0.
        setResult(RESULT_OK, new Intent().putExtra("data", addressId == null ? 0 : addressId));
        finish();
    }

    @Override
    public void onEditAddress(AddressEntity addressId) {
        NewOrEditAdressActivity.start(this, addressId, REQ_CODE_EDIT);
    }
}
