/*
 * Edits an existing address or creates a new one, depending on whether an "address" extra was
 * passed. Text watchers push typed name, phone and detail into NewOrEditAddressViewModel. The view
 * model's LiveData drives the heading, the remove button, the form fields and the outcome of save
 * or delete. The contact picker and GoodDetailV3SelectPCADialog feed name, phone and region into
 * the same view model, and a status-4 result posts AppEventHub.exitEvent and closes the screen.
 */
package com.elvelin.framework.address_new;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectPCADialog;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class NewOrEditAdressActivity extends SuperActivity implements GoodDetailV3SelectPCADialog.OnSelectedPCAListener {
    private static final int PICK_NAME_AND_PHONE = 1;

    /**
     * Starts this screen for a result with request code rq. Pass null to open an empty form for a
     * new address, or an entity to edit it with the remove action shown.
     */
    public static void start(Activity activity, AddressEntity addressEntity, int rq) {
        activity.startActivityForResult(new Intent(activity, NewOrEditAdressActivity.class)
                .putExtra("address", addressEntity), rq);
    }

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.remove)
    TextView remove;

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.select)
    View select;

    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.detail)
    TextView detail;

    @BindView(R.id.isDefault)
    ImageView isDefault;

    @BindView(R.id.button)
    View save;
    /**
     * Assigned in onCreate after initView. The text watchers read this field only when text
     * changes, so it must be set before any text is put into the fields.
     */
    NewOrEditAddressViewModel vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_new_edit_address);
        ButterKnife.bind(this);
        initView();

        vm = ViewModelProviders.of(this).get(NewOrEditAddressViewModel.class);

        AddressEntity addressEntity = (AddressEntity) getIntent().getSerializableExtra("address");
        // A non-null extra means editing: deletable becomes true and the entity becomes the
        // editing address. A null extra means a new address with the remove button hidden.
        vm.setDeletable(addressEntity != null);
        vm.setEditingAddress(addressEntity);

        // Observers added after the values are set still receive the latest value once the
        // activity starts, so the heading and fields reflect the intent.
        vm.getDeletable().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateEditMode((Boolean) o);
            }

            public void updateEditMode(@Nullable Boolean edit) {
                boolean editing = edit != null && edit;
                title.setText(editing ? "编辑地址" : "新建地址");
                remove.setVisibility(editing ? View.VISIBLE : View.GONE);
            }
        });

        vm.getEditingAddress().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Setting the field texts here fires the watchers from initView, which write the
                // same values back into the view model.
                showAddress((AddressEntity) o);
            }

            public void showAddress(@Nullable AddressEntity address) {
                onAddress(address);
            }
        });

        vm.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleState((ViewState) o);
            }

            public void handleState(@Nullable ViewState state) {
                // Status 2 carries a message, either a string resource id or a plain string, and
                // only toasts it. Status 4 posts true on exitEvent and closes the activity. Any
                // other status is ignored.
                if (state == null) return;
                if (state.status == 2) {
                    if (state.data instanceof Integer) {
                        ToastUtil.showToastRes((Integer) state.data);
                    } else if (state.data instanceof String) {
                        ToastUtil.showToast((String) state.data);
                    }
                } else if (state.status == 4) {
                    AppEventHub.exitEvent.post(true);
                    finish();
                }
            }
        });

    }

    private void initView() {
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setAcceptName(s.toString());
            }
        });
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setMobile(s.toString());
            }
        });
        detail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setAddress(s.toString());
            }
        });

        // The save button gets a solid background with a corner radius of half its layout height.
        // For example, a height of 96 px gives a radius of 48 and fully rounded ends; integer
        // division makes 97 px give 48 as well.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(save.getLayoutParams().height / 2);
        background.setColor(0xFF2978CC);
        save.setBackground(background);
    }

    private void onAddress(@Nullable AddressEntity address) {
        // Null clears every field and shows the gouxuan icon. Otherwise the region is joined by
        // getPCA with a space, and the kaiqi icon marks a default address.
        if (address != null) {
            name.setText(address.accept_name);
            phone.setText(address.mobile);

            this.address.setText(address.getPCA(" "));
            detail.setText(address.address);
            isDefault.setImageResource(address.isDefault() ? R.drawable.checkout_kaiqi : R.drawable.checkout_gouxuan);
        } else {
            name.setText("");
            phone.setText("");
            this.address.setText("");
            detail.setText("");
            isDefault.setImageResource(R.drawable.checkout_gouxuan);
        }
    }

    @OnClick(R.id.remove)
    public void remove() {
        // Deletion runs only after the user confirms; cancel just closes the dialog. The outcome
        // arrives through the getResults observer.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该地址？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.deleteAddress();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.select)
    public void pickNameAndPhone() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, PICK_NAME_AND_PHONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result is read as a picked phone row. The first row's display name and number are
        // copied to both the view model and the fields. A null cursor or an empty result leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //处理返回的data,获取选择的联系人信息
            Uri uri = data.getData();
            String name = "";
            String phone = "";

            Cursor cursor = getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // 取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameFieldColumnIndex);
                // 取得电话号码
                int phoneFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phone = cursor.getString(phoneFieldColumnIndex);

                vm.setAcceptName(name);
                vm.setMobile(phone);

                this.name.setText(name);
                this.phone.setText(phone);
            }
        }

    }

    @OnClick(R.id.address)
    public void selectPCA() {
        // Opens the region dialog. This activity implements OnSelectedPCAListener to receive the
        // choice in onSelectedPCA.
        GoodDetailV3SelectPCADialog.newInstance(null).show(getSupportFragmentManager(),
                GoodDetailV3SelectPCADialog.class.getName());
    }

    @Override
    public void onSelectedPCA(Pair<String, String> province, Pair<String, String> city, Pair<String, String> area) {
        // Region state lives in the view model. The label is then rebuilt from the editing address
        // with a space separator, not from the pairs directly.
        vm.setRegion(province, city, area);
        address.setText(vm.getEditingAddress().getValue().getPCA(" "));
    }

    @OnClick(R.id.isDefault)
    public void changeIsDefault() {
        // The default flag is changed in place on the entity the view model holds, with no new
        // LiveData value, so the icon is switched by hand here. With no editing address the tap
        // does nothing.
        AddressEntity address = vm.getEditingAddress().getValue();
        if (address == null) return;

        if (address.isDefault()) {
            isDefault.setImageResource(R.drawable.checkout_gouxuan);
            address.setDefault(false);
        } else {
            address.setDefault(true);
            isDefault.setImageResource(R.drawable.checkout_kaiqi);
        }
    }

    @OnClick(R.id.button)
    public void save() {
        vm.saveAddress();
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }
}
