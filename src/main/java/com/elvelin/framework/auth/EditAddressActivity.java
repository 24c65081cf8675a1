/*
 * Lets the signed-in seller edit a contact address: a province, city and district picked from a
 * bottom selector, plus a free-text street address. The chosen codes and names are stored as tags
 * on the area TextView, keyed by resource ids. onCreate seeds these tags from the UserInfoEntity
 * passed in the intent, and showAreaDialog overwrites them. Saving reads the tags back and checks
 * them and the address text. submitAddres then posts everything with the session user's seller_id,
 * and a successful reply returns RESULT_OK and closes the screen.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

/**
 * 编辑联系地址
 */

public class EditAddressActivity extends SuperActivity implements View.OnClickListener{
    /**
     * Shows the joined region names and carries six tags: the province, city and region codes and
     * their names. The tags, not the displayed text, are what gets submitted.
     */
    private TextView area;
    private EditText address;

    /**
     * Session user read in onCreate; only its seller_id is used, in the request body.
     */
    private UserEntity userEntity;
    /**
     * Entity passed by the caller under "userInfoEntity"; it only seeds the form and is never
     * written back.
     */
    private UserInfoEntity userInfoEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_edit_address);

        // The toolbar becomes the support action bar and is then given a custom, centred view, so
        // the back button and title come from actionbar_view and not from the default bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show(); //toolbar覆盖actionbar
        ActionBar.LayoutParams l = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,  ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customActionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, l);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.auth_edit_address_title);

        area = (TextView) findViewById(R.id.area);
        address = (EditText) findViewById(R.id.address);

        userEntity = UserSessionHelper.getUser();
        userInfoEntity = (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity");

        // With no entity the area tags stay null, so saving is refused until the user picks a
        // region in the dialog.
        if (userInfoEntity == null) {
            return;
        }

        area.setTag(R.id.province, userInfoEntity.province);
        area.setTag(R.id.provincename, userInfoEntity.provincename);
        area.setTag(R.id.city, userInfoEntity.city);
        area.setTag(R.id.cityname, userInfoEntity.cityname);
        area.setTag(R.id.region, userInfoEntity.region);
        area.setTag(R.id.regionname, userInfoEntity.regionname);

        // TextUtils.isEmpty also treats null as empty, so a missing name becomes "" rather than
        // the text "null". For example, province "A", city null and region "C" display as "AC".
        String provincename = ( TextUtils.isEmpty(userInfoEntity.provincename) ? "" : userInfoEntity.provincename);
        String cityname = ( TextUtils.isEmpty(userInfoEntity.cityname) ? "" : userInfoEntity.cityname);
        String regionname = ( TextUtils.isEmpty(userInfoEntity.regionname) ? "" : userInfoEntity.regionname);

        area.setText(provincename + cityname + regionname);
        address.setText(userInfoEntity.addresss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.llyt_area:
                showAreaDialog();
                break;
            case R.id.save:
                AppUtils.hideKeyboard(this);
                // Only the three codes are required. The names may still be null and are sent as
                // they are.
                if (area.getTag(R.id.province) == null || area.getTag(R.id.city) == null || area.getTag(R.id.region) == null) {
                    showToast(R.string.auth_complete_info_province_city_area_tip);
                    return;
                }

                String province = (String) area.getTag(R.id.province);
                String provincename = (String) area.getTag(R.id.provincename);
                String city = (String) area.getTag(R.id.city);
                String cityname = (String) area.getTag(R.id.cityname);
                String region = (String) area.getTag(R.id.region);
                String regionname = (String) area.getTag(R.id.regionname);

                // Trimmed, so an address made only of spaces counts as empty and is rejected.
                String addr = address.getText().toString().trim();
                if (TextUtils.isEmpty(addr)) {
                    showToast(R.string.auth_complete_info_address_tip);
                    return;
                }

                submitAddres(province, provincename, city, cityname, region, regionname, addr);

                break;
        }
    }

    /**
     * Builds a new selector on each open. A selection writes codes and names into the same six
     * tags and redraws the label the same way onCreate does, so save sees the new choice.
     */
    private void showAreaDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The street argument is ignored; only three levels are stored.
                area.setTag(R.id.province, province.code);
                area.setTag(R.id.provincename, province.name);
                area.setTag(R.id.city, city.code);
                area.setTag(R.id.cityname, city.name);
                area.setTag(R.id.region, county.code);
                area.setTag(R.id.regionname, county.name);

                String provincename = ( TextUtils.isEmpty(province.name) ? "" : province.name);
                String cityname = ( TextUtils.isEmpty(city.name) ? "" : city.name);
                String regionname = ( TextUtils.isEmpty(county.name) ? "" : county.name);

                area.setText(provincename + cityname + regionname);
            }
        });
        // Closing only dismisses the dialog and leaves the tags untouched, so the earlier choice
        // survives a cancel.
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
     * 提交修改地址或基本信息
     */
    private void submitAddres(String province, String provincename, String city, String cityname, String region, String regionname, String addr) {
        // The progress dialog stays up until the response handler calls hideProgressDialog.
        showProgressDialog();
        JsonObject jsonParam = new JsonObject();
        // The action name and every key, including "addresss", are sent exactly as written.
        // Renaming one changes the request.
        jsonParam.addProperty("sellerAction", "SubmitAddres");
        jsonParam.addProperty("seller_id", userEntity.seller_id);
        jsonParam.addProperty("province", province);
        jsonParam.addProperty("provincename", provincename);
        jsonParam.addProperty("city", city);
        jsonParam.addProperty("cityname", cityname);
        jsonParam.addProperty("region", region);
        jsonParam.addProperty("regionname", regionname);
        jsonParam.addProperty("addresss", addr);

        // Only result is used; statusCode and error are ignored, so success is judged purely from
        // the parsed body.
        AsyncHttpUtils.postXml(jsonParam.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String result, Throwable error) {
                // Any exception from the handler is printed and swallowed. Because
                // hideProgressDialog is the handler's first step, the dialog is already closed
                // when that happens.
                try {
                    handleSubmitResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleSubmitResponse(String result) {
                hideProgressDialog();

                BaseResponse response = GsonUtils.fromJson3(result, BaseResponse.class);
                // Success needs a parsed body, a non-empty Code and isSuccess(). The server
                // Message is shown, and RESULT_OK is set for the calling activity before finish.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    showToast(response.Message);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The server's own message is preferred; the generic requesterror text appears
                    // only when there is no body or the message is empty.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });

    }
}
