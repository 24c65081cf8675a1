/*
 * Edits or creates a delivery address. onCreate fills the form from an AddressEntity extra, or
 * starts a blank entity; the region picker and the contact picker then fill fields, and save()
 * validates the form before saveUserAddress() posts it. The entity field is the shared record:
 * region selection writes its codes and names directly, while name, mobile, address and the
 * default flag are copied in only by save(). On a response whose Code is "0000" the activity
 * broadcasts, returns the entity as its result and finishes; otherwise it shows the server message
 * or a generic error.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.dialog.SelectPhoneFragment;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressSaveActivity extends SuperActivity implements View.OnClickListener {
    private EditText accept_name;// 收货人名字
    private EditText mobile;
    private TextView area;
    private EditText address;
    private TextView save;
    private CheckBox isDefault;

    private UserEntity userEntity;
    /**
     * Index 0, 1 and 2 hold the province, city and county codes as strings, filled from the edited
     * entity in onCreate or by the region dialog.
     */
    private String[] citycodes = new String[3];
    /**
     * Display names in the same order as citycodes; they are joined with no separator into the
     * area text.
     */
    private String[] citystrings = new String[3];

    /**
     * Record sent to the server; saveUserAddress treats an id of 0 as a new address and any other
     * id as an update.
     */
    private AddressEntity entity;

    /**
     * Set from the "fromSubmit" extra; it picks the save button text and which broadcasts follow a
     * successful save.
     */
    private boolean fromSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_save);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        accept_name = (EditText) findViewById(R.id.accept_name);
        mobile = (EditText) findViewById(R.id.mobile);
        area = (TextView) findViewById(R.id.area);
        address = (EditText) findViewById(R.id.address);
        isDefault = (CheckBox) findViewById(R.id.isDefault);

        save = (TextView) findViewById(R.id.save);

        Intent intent = getIntent();

        // Without this extra, fromSubmit stays false and the button keeps its layout text.
        if (intent.hasExtra("fromSubmit")) {
            fromSubmit = intent.getBooleanExtra("fromSubmit", false);
            save.setText(fromSubmit ? R.string.address_v2_save_address_btn : R.string.save);
        }

        if (intent.hasExtra("isEmpty")) {
            // A true value checks the default box and disables it so it can't be unticked; false
            // unchecks it and leaves it editable.
            boolean isdefault = intent.getBooleanExtra("isEmpty", false);
            isDefault.setChecked(isdefault);
            isDefault.setEnabled(!isdefault);
        }

        if (intent.hasExtra("AddressEntity")) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_save_title_edit);
            // Edit mode: the passed entity becomes the record to save, so its id and region codes
            // go into the request even if the user never reopens the region dialog.
            entity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
            accept_name.setText(entity.accept_name);
            mobile.setText(entity.mobile);
            // Numeric region codes are stored as strings; the region dialog overwrites both arrays
            // only when the user picks again.
            citycodes[0] = String.valueOf(entity.province);
            citycodes[1] = String.valueOf(entity.city);
            citycodes[2] = String.valueOf(entity.area);
            citystrings[0] = entity.province_name;
            citystrings[1] = entity.city_name;
            citystrings[2] = entity.area_name;
            // Names are joined directly, e.g. "A", "B", "C" shows as "ABC".
            area.setText(citystrings[0] + citystrings[1] + citystrings[2]);

            address.setText(entity.address);
            isDefault.setChecked(entity.isDefault == 1);
            // An address that is already default can't be unset here; the box stays enabled only
            // for non-default addresses.
            isDefault.setEnabled(!(entity.isDefault == 1));
        } else {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_save_title_add);
            // A new entity goes through the add path in saveUserAddress, which checks for an id of
            // 0.
            entity = new AddressEntity();
        }
        // Read once here; saveUserAddress sends its seller id as user_id.
        userEntity = UserSessionHelper.getUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code start() uses for the contact picker.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A cancelled or empty pick returns without touching the form.
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                    return;
                }
                Uri contactData = data.getData();
                ContentResolver conReslt = this.getContentResolver();
                // Each row of the picked contact gives a display name and a contact id, and the id
                // drives a second query for that contact's phone numbers.
                Cursor pCur = conReslt.query(contactData, null, null, null, null);
                List<AddressEntity> giftArray = new ArrayList<AddressEntity>();
                while (pCur.moveToNext()) {
                    String contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                    String contactId = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts._ID));
                    // The contact id is concatenated into the selection clause; each phone row
                    // becomes a separate candidate that shares the contact's name.
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    while (phones.moveToNext()) {
                        AddressEntity gift = new AddressEntity();
                        gift.accept_name = contactName;
                        gift.mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Every space, dash and "+86" substring is removed, e.g. "+86 123-4567"
                        // becomes "1234567".
                        gift.mobile = gift.mobile.replace(" ", "");
                        gift.mobile = gift.mobile.replace("-", "");
                        gift.mobile = gift.mobile.replace("+86", "");
                        giftArray.add(gift);
                    }
                    phones.close();
                }
                pCur.close();

                // With no numbers the form stays as it is; with one number it is filled directly;
                // with several the user chooses in SelectPhoneFragment, whose callback calls
                // initContacts.
                if (giftArray == null || giftArray.size() == 0) {
                    return;
                }
                if (giftArray.size() == 1) {
                    initContacts(giftArray.get(0));
                    return;
                }
                SelectPhoneFragment fragment = SelectPhoneFragment.newInstance(giftArray);
                fragment.setOnSelectListener(new SelectPhoneFragment.OnSelectListener() {
                    @Override
                    public void onSelect(AddressEntity entity) {
                        initContacts(entity);
                    }
                });
                fragment.show(getSupportFragmentManager(), SelectPhoneFragment.class.getName());
            }
        }
    }

    /**
     * Fills only the name and mobile views; save() later copies them from the views into the
     * entity.
     */
    private void initContacts(AddressEntity entity) {
        accept_name.setText(entity.accept_name);
        mobile.setText(entity.mobile);
    }


    @Override
    public void onClick(View v) {
        // Handles the back button wired in onCreate and the save, area and select views when this
        // activity is their listener.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.save://保存
                save();
                break;
            case R.id.area:
                showSelectAreaDialog();
                break;
            case R.id.select: // 请求权限
                checkPermissions();
                break;

        }
    }

    public void checkPermissions() {
        // Passes an empty permission list to the SuperActivity check; onPermissionsGrant below is
        // what opens the contact picker.
        checkPermissions(new ArrayList<String>(), false);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // The super call runs first, then the contact picker opens.
        start();
    }

    /**
     * 启动联系人选择界面
     */
    private void start() {
        // The result returns to onActivityResult under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1);
    }


    /**
     * Region picker: a selection replaces both arrays, the entity's region codes and names, and
     * the area text.
     */
    private void showSelectAreaDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                dialog.dismiss();
                // A missing level stores null in both arrays, e.g. no county leaves index 2 null.
                citycodes[0] = province == null ? null : province.code;
                citycodes[1] = city == null ? null : city.code;
                citycodes[2] = county == null ? null : county.code;
                citystrings[0] = province == null ? null : province.name;
                citystrings[1] = city == null ? null : city.name;
                citystrings[2] = county == null ? null : county.name;
                // Integer.parseInt throws NumberFormatException on a null or non-numeric code;
                // catching it keeps the entity's previous value for that level, e.g. a null county
                // code leaves entity.area unchanged.
                try {
                    entity.province = Integer.parseInt(citycodes[0]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    entity.city = Integer.parseInt(citycodes[1]);
                } catch (NumberFormatException ignored) {
                }
                try {
                    entity.area = Integer.parseInt(citycodes[2]);
                } catch (NumberFormatException ignored) {
                }
                entity.province_name = citystrings[0];
                entity.city_name = citystrings[1];
                entity.area_name = citystrings[2];

                // Only non-empty names are appended, so a missing level adds no gap and no "null"
                // text.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(citystrings[0])) {
                    sb.append(citystrings[0]);
                }
                if (!TextUtils.isEmpty(citystrings[1])) {
                    sb.append(citystrings[1]);
                }
                if (!TextUtils.isEmpty(citystrings[2])) {
                    sb.append(citystrings[2]);
                }
                area.setText(sb);
            }
        });

        // Closing the selector also dismisses the bottom dialog.
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                dialog.dismiss();
            }
        });

        dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(R.color.blue_custom2);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.blue_custom2);
        dialog.show();
    }

    /**
     * Checks name, mobile, area and address in that order. The first empty field shows its tip and
     * stops the save, but fields that passed before it are already copied into entity.
     */
    private void save() {
        String str;
        str = accept_name.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast(R.string.address_v2_save_accept_name_tip);
            return;
        }
        entity.accept_name = str;

        str = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast(R.string.address_v2_save_mobile_tip);
            return;
        }
        entity.mobile = str;

        // Only the text is checked here; the region codes were written to entity earlier, by
        // onCreate or the region dialog.
        str = area.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast(R.string.address_v2_save_area_tip);
            return;
        }

        str = address.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast(R.string.address_v2_save_address_tip);
            return;
        }
        entity.address = str;

        // A checked box maps to 1 and an unchecked one to 0, the same flag onCreate compares with
        // 1.
        entity.isDefault = isDefault.isChecked() ? 1 : 0;

        // The progress dialog is hidden again in the response callback.
        showProgressDialog(R.string.loading);
        saveUserAddress();
    }


    /**
     * 保存地址
     */
    private void saveUserAddress() {
        try {
            JSONObject jsonObject = new JSONObject();
            // An id of 0 selects the add action; any other id selects update.
            if (entity.id == 0) {
                jsonObject.put("addressAction", "adduser_address");
            } else {
                jsonObject.put("addressAction", "updateuser_address");
            }
            // The seller id from onCreate goes both at the top level and inside Address.
            jsonObject.put("user_id", userEntity.getSeller_id());
            JSONObject Address = new JSONObject();
            Address.put("user_id", userEntity.getSeller_id());

            // The id is sent only when it is positive, so a new address goes without one.
            if (entity.id > 0) {
                Address.put("id", entity.id);
            }
            Address.put("accept_name", entity.accept_name);
            Address.put("zip", 1);
            Address.put("telphone", 1);
            Address.put("country", 1);
            Address.put("province", entity.province);
            Address.put("city", entity.city);
            Address.put("area", entity.area);
            Address.put("address", entity.address);
            Address.put("mobile", entity.mobile);
            Address.put("default", entity.isDefault);
            Address.put("card_no", entity.card_no);

            jsonObject.put("Address", Address);
            // The response is handled in the listener below, not on return from postXml.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    // The body is parsed whatever statusCode and error are; a null parse result
                    // falls through to the generic error toast.
                    IntegerResponse responses = GsonUtils.fromJson3(content, IntegerResponse.class);
                    if (responses != null && !TextUtils.isEmpty(responses.Code)) {
                        if (responses.Code.equals("0000")) {
                            // For a new address the returned Data becomes its id, so the entity in
                            // the broadcasts and the result carries it.
                            if (entity.id == 0) entity.id = responses.Data;
                            // With fromSubmit, two broadcasts go out and the second carries the
                            // entity; otherwise a single refresh broadcast is sent.
                            if (fromSubmit) {
                                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_MANAGER_FINISH"));
                                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_RETURN").putExtra("AddressEntity", entity));
                            } else {
                                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH"));
                            }
                            setResult(RESULT_OK, new Intent().putExtra("AddressEntity", entity));
                            finish();
                            return;
                        }
                    }
                    // When there is no "0000" code, the server Message is shown if present, else
                    // the requesterror string.
                    if (responses != null && !TextUtils.isEmpty(responses.Message)) {
                        showToast(responses.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            // Exceptions from building the JSON or starting the post are only printed.
            e.printStackTrace();
        }
    }


}
