/*
 * Collects a seller's region, street address, contact name and phone, business category and two
 * opt-in flags, then posts them to the seller service and opens BindCardActivity when the server
 * reports success. The region's codes and names live as keyed tags on the area view. They are
 * filled either from a UserInfoEntity passed in the intent or from the bottom address dialog, and
 * the next-button handler reads them back. The chosen category code sits in the purpose view's
 * plain tag. Submitting runs validation in onClick, then basicInformation builds the JSON and
 * posts it, and handleResponse routes the outcome.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.constants.LabelConstants;
import com.elvelin.framework.auth.fragment.ListFragment;
import com.elvelin.framework.auth.response.entity.TypeEntity;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.google.gson.JsonObject;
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

/**
 * 完善信息页面
 */
public class CompleteInfoActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Prefill data from the intent extra; it stays null when the extra is absent, and the form
     * then starts empty.
     */
    private UserInfoEntity userInfoEntity;
    /**
     * Session user whose seller_id goes into every submit request, so basicInformation relies on
     * onCreate having set it.
     */
    private UserEntity userEntity;

    private ImageView auth_step;

    /**
     * Besides its display text, this view's tags keyed by R.id.province, provincename, city,
     * cityname, region and regionname hold the form's region state.
     */
    private TextView area;
    private EditText address;
    private EditText name;
    private EditText tel;
    /**
     * Its unkeyed tag holds the chosen type code, such as "PL03", while its text shows the
     * matching label.
     */
    private TextView purpose;
    /**
     * Sent as "Y"/"N", while joinLifeInsurance below is sent as "1"/"0".
     */
    private CheckBox prepayPkgInd;
    private CheckBox joinLifeInsurance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_complete_info);

        /** 设置ToolBar */
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        // The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM below makes only that
        // inflated layout show instead of the default title.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View layout = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        layout.setBackgroundResource(R.drawable.dot_line_bottom);// 设置标题栏的背景
        getSupportActionBar().setCustomView(layout, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back button inside the custom layout goes through onClick, which calls
        // onBackPressed.
        findViewById(R.id.actionbar_back).setOnClickListener(this);// 修改返回按钮的事件
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_upload_card_title);// 修改标题

        auth_step = (ImageView) findViewById(R.id.auth_step);

        area = (TextView) findViewById(R.id.area);
        address = (EditText) findViewById(R.id.address);
        name = (EditText) findViewById(R.id.name);
        tel = (EditText) findViewById(R.id.tel);
        purpose = (TextView) findViewById(R.id.purpose);

        prepayPkgInd = (CheckBox) findViewById(R.id.prepayPkgInd);
        joinLifeInsurance = (CheckBox) findViewById(R.id.joinLifeInsurance);

        auth_step.setImageResource(R.drawable.pic_renzhen_two);

        userEntity = UserSessionHelper.getUser();

        // When the extra is missing, the value is null and all prefill below is skipped.
        userInfoEntity = getIntent().hasExtra("userInfoEntity") ? (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity") : null;

        if (null != userInfoEntity) {
            // Tags are copied even when the entity's fields are null, so a partly filled entity
            // still fails the region check on next until the user picks an area.
            area.setTag(R.id.province, userInfoEntity.province);
            area.setTag(R.id.provincename, userInfoEntity.provincename);
            area.setTag(R.id.city, userInfoEntity.city);
            area.setTag(R.id.cityname, userInfoEntity.cityname);
            area.setTag(R.id.region, userInfoEntity.region);
            area.setTag(R.id.regionname, userInfoEntity.regionname);

            // Null or empty names become "", so province "A", city null and region "C" display as
            // "AC".
            String province_ = TextUtils.isEmpty(userInfoEntity.provincename) ? "" : userInfoEntity.provincename;
            String city_ = TextUtils.isEmpty(userInfoEntity.cityname) ? "" : userInfoEntity.cityname;
            String region_ = TextUtils.isEmpty(userInfoEntity.regionname) ? "" : userInfoEntity.regionname;
            area.setText(province_ + city_ + region_);

            // If all three names are empty, a placeholder prompt is shown instead of blank text.
            if (TextUtils.isEmpty(area.getText().toString().trim())) {
                area.setText(R.string.auth_complete_info_province_city_area);
            }

            address.setText(userInfoEntity.addresss);
            name.setText(userInfoEntity.contactname);
            tel.setText(userInfoEntity.contacttel);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every handled id; back and last both just call onBackPressed.
        switch (v.getId()) {
            case R.id.actionbar_back:
            case R.id.last:
                onBackPressed();
                break;
            case R.id.question_prepayPkgInd://预约分期说明
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", ApiConstants.introHkfxPageUrl));
                break;
            case R.id.question_joinLifeInsurance://保险说明
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", ApiConstants.introSxjhPageUrl));
                break;
            case R.id.llyt_area://省市区列表
                showAreaDialog();
                break;
            case R.id.purpose:
            case R.id.llyt_purpose://经营分类项
                AppUtils.hideKeyboard(this);

                // A fresh list is built each time the picker opens.
                final List<TypeEntity> typeList = initPurposeTypeList();
                ListFragment listFragment = ListFragment.newInstance(getString(R.string.auth_complete_info_dialog_purpose_title), typeList);
                listFragment.setOnItemClickListener(new ListFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TypeEntity typeEntity) {
                        // The code goes into the tag, which is what submit reads, and the label is
                        // only for display.
                        purpose.setTag(typeEntity.type);
                        purpose.setText(typeEntity.typeValue);
                    }
                });
                listFragment.show(getSupportFragmentManager(), ListFragment.class.getName());
                break;
            case R.id.next:
                AppUtils.hideKeyboard(this);

                // Only the three codes are required; the names may still be null and are sent as
                // they are.
                if (null == area.getTag(R.id.province) || null == area.getTag(R.id.city) || null == area.getTag(R.id.region)) {
                    showToast(R.string.auth_complete_info_province_city_area_tip);
                    return;
                }

                String province = (String) area.getTag(R.id.province);
                String provinceName = (String) area.getTag(R.id.provincename);
                String city = (String) area.getTag(R.id.city);
                String cityName = (String) area.getTag(R.id.cityname);
                String region = (String) area.getTag(R.id.region);
                String regionName = (String) area.getTag(R.id.regionname);

                // Input is trimmed first, so whitespace-only counts as empty; each failed check
                // toasts and returns, so only the first problem is reported.
                String address_ = address.getText().toString().trim();
                if (TextUtils.isEmpty(address_)) {
                    showToast(R.string.auth_complete_info_address_tip);
                    return;
                }

                String name_ = name.getText().toString().trim();
                if (TextUtils.isEmpty(name_)) {
                    showToast(R.string.auth_complete_info_contact_tip);
                    return;
                }
                String tel_ = tel.getText().toString().trim();
                if (TextUtils.isEmpty(tel_)) {
                    showToast(R.string.auth_complete_info_contact_phone_tip);
                    return;
                }
                // The format check runs only after the non-empty check, so an empty number gets
                // the contact-phone prompt rather than the format error.
                if (!AppUtils.isPhoneNumber(tel_)) {
                    showToast(R.string.phoneerr);
                    return;
                }

                // Category is not validated; the tag is null until an item is picked in the list
                // dialog.
                String purpose_ = (String) purpose.getTag();

                basicInformation(province, provinceName, city, cityName, region, regionName, address_, name_, tel_, purpose_);
                break;
        }
    }

    /**
     * 初始化用户经营类型
     */
    private List<TypeEntity> initPurposeTypeList() {
        // Yields 13 entries: i 0–7 give PL01–PL08, i 8–12 are skipped, and i 13–17 give PL14–PL18
        // (e.g. i=13 gives "PL" + 14). Labels are read at index i, so categoryLabels needs at
        // least 18 entries, with each label at its code number minus one.
        List<TypeEntity> typeList = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            if ((i > 7) && (i <= 12)) continue;//PL09 - PL13
            TypeEntity typeEntity = new TypeEntity();
            if (i < 9) {
                typeEntity.type = "PL0" + (i + 1);
            } else {
                typeEntity.type = "PL" + (i + 1);
            }
            typeEntity.typeValue = LabelConstants.categoryLabels[i];
            typeList.add(typeEntity);
        }
        return typeList;
    }

    /**
     * 弹窗选择省市区
     */
    private void showAreaDialog() {
        // Declared final so both listeners can dismiss this same dialog.
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                if (dialog != null) {
                    // The dialog is closed first, then the selection is stored.
                    dialog.dismiss();
                }

                // Only three levels are kept and the street argument is ignored; these writes
                // overwrite any tags prefilled in onCreate.
                area.setTag(R.id.province, province.code);
                area.setTag(R.id.provincename, province.name);
                area.setTag(R.id.city, city.code);
                area.setTag(R.id.cityname, city.name);
                area.setTag(R.id.region, county.code);
                area.setTag(R.id.regionname, county.name);

                String province_ = TextUtils.isEmpty(province.name) ? "" : province.name;
                String city_ = TextUtils.isEmpty(city.name) ? "" : city.name;
                String region_ = TextUtils.isEmpty(county.name) ? "" : county.name;
                // Uses the same concatenation as onCreate, but with no placeholder fallback.
                area.setText(province_ + city_ + region_);
            }
        });
        // The dialog's own close action also dismisses it.
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setTitleText(R.string.auth_complete_info_dialog_title);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(R.color.orange_red);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.orange_red);
        dialog.show();
    }

    /**
     * 提交基本信息
     */
    private void basicInformation(String provinceCode, String provinceName, String cityCode, String cityName, String regionCode, String regionName, String address, String name, String tel, String purpose) {
        // The progress dialog shown here is hidden only in handleResponse.
        showProgressDialog();
        JsonObject jsonBody = new JsonObject();
        // sellerAction names the server operation this body performs.
        jsonBody.addProperty("sellerAction", "BasicInformation");//行为
        // Converted with Integer.valueOf, so it is sent as a JSON number rather than a string.
        jsonBody.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));//用户ID

        jsonBody.addProperty("province", provinceCode);//省编码
        jsonBody.addProperty("provincename", provinceName);//省名称
        jsonBody.addProperty("city", cityCode);//市编码
        jsonBody.addProperty("cityname", cityName);//市名称
        jsonBody.addProperty("region", regionCode);//区编码
        jsonBody.addProperty("regionname", regionName);//区名称
        jsonBody.addProperty("addresss", address);//地址详细信息
        jsonBody.addProperty("name", name);//联系人
        jsonBody.addProperty("tel", tel);//联系电话
        // Always sent as 0; the form has no input for it.
        jsonBody.addProperty("white", 0);//白条
        jsonBody.addProperty("prepayPkgInd", prepayPkgInd.isChecked() ? "Y" : "N");//预约分期 （Y/N）
        jsonBody.addProperty("joinLifeInsurance", (joinLifeInsurance.isChecked() ? "1" : "0"));//保险
        jsonBody.addProperty("purpose", purpose);// 经营类目

        // The JSON text is posted through postXml together with the interface name and the seller
        // service URL; the callback hands the body to handleResponse.
        AsyncHttpUtils.postXml(jsonBody.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                // Any exception thrown while parsing or updating the UI is caught and printed, so
                // a bad body cannot crash the callback.
                try {
                    handleResponse(content);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleResponse(String responseBody) {

                // Hidden first, so the progress dialog goes away whichever branch follows.
                hideProgressDialog();

                StringResponse response = GsonUtils.fromJson3(responseBody, StringResponse.class);

                // Success needs a non-empty Code and isSuccess; this activity is not finished, so
                // back returns to the form.
                if ((response != null) && (!TextUtils.isEmpty(response.Code)) && response.isSuccess()) {/**完善信息成功*/
                    startActivity(new Intent(getApplicationContext(), BindCardActivity.class));
                } else if ((response != null) && (!TextUtils.isEmpty(response.Message))) {/** 响应消息 */
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }

            }

        });
    }

}
