/*
 * Collects a recipient's name, mobile number, region, street address and optional ID card number,
 * checks them when save is tapped, and sends a new shipping address to a SOAP service in the
 * background. The region comes from a bottom dialog. The dialog writes province, city and county
 * codes and names into two parallel three-slot arrays, which the background task later reads. The
 * default-address switch sets isDefault to "0" or "1", and the request sends that value too. When
 * the reply code is "0000", the new id goes into an AddressEntity, which is returned to the caller
 * as the activity result before the screen closes.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.widget.UISwitchButton;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * 描述：收获地址维护
 */
public class EdtAddAddressActivity extends SuperActivity implements View.OnClickListener{


    /**
     * Region label that the dialog fills with the joined names; the save check reads its text.
     */
    TextView address_provinceTv;
    Button submitBtn;//保存
    /**
     * 设置为默认收货地址按钮
     */
    UISwitchButton mySelfSwitchButton;

    EditText addressee_nameEv;
    EditText addressee_phoneEv;
    EditText detailadressEv;
    EditText addressee_sfzEv;
    /**
     * Passed in by the launching screen under the "UserEntity" extra; its seller id is sent twice
     * in the request as user_id.
     */
    UserEntity userEntity;

    /**
     * Filled only by the region dialog; until a region is picked every slot is null, yet
     * saveAddress parses all three with Integer.parseInt.
     */
    String[] citycodes = new String[3];//0为provinceCode,1为cityCode,2为areaCode
    /**
     * Names kept at the same indices as citycodes, so citystrings[1] is the name for the code in
     * citycodes[1].
     */
    String[] citystrings = new String[3];
    /**
     * Sent as the "default" field; it starts at "0" to match the switch, which initView sets
     * unchecked.
     */
    String isDefault = "0" ;

    IdCardValidator idcardValidator = new IdCardValidator();
    /**
     * Read from the "isglobal" extra and false when the extra is absent.
     */
    private boolean isglobal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edt_address_activity);

        Toolbar toolbar = (android.support.v7.widget.Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        // 加载自定义布局
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Custom action bar view; setting DISPLAY_SHOW_CUSTOM alone replaces the standard title so
        // the layout's own back button and title show.
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(mActionBarView, layoutParams);
        // 设置自定义布局生效
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back button uses the activity's own onClick, which finishes the screen.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_new_user_address);//标题

        // initView must run before addlistener, because the listeners are attached to views that
        // initView looks up.
        initView();
        addlistener();
    }

    private void initView() {
        address_provinceTv = (TextView) findViewById(R.id.edt_address_activity_address_province);
        submitBtn = (Button) findViewById(R.id.edt_address_activity_addressee_submitBtn);
        addressee_nameEv = (EditText) findViewById(R.id.edt_address_activity_addressee_nameEv);
        addressee_phoneEv = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
        detailadressEv = (EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv);
        addressee_sfzEv = (EditText) findViewById(R.id.edt_address_activity_addressee_sfzEv);
        userEntity = (UserEntity) this.getIntent().getSerializableExtra("UserEntity");
        isglobal = this.getIntent().getBooleanExtra("isglobal", false);
        findViewById(R.id.edt_address_activity_addressee_layout).setVisibility(View.GONE);
        mySelfSwitchButton = (UISwitchButton)findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);
        // Starting unchecked keeps the switch and isDefault's initial "0" in step.
        mySelfSwitchButton.setChecked(false);
    }



    private void addlistener() {
        //修改为默认地址
        mySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
            }
        });




        //去保存地址
        submitBtn.setOnClickListener(new View.OnClickListener() {
            // Checks stop at the first failing field with a toast; the save task starts only after
            // every check passes.
            public void onClick(View v) {
                String accept_name = ((EditText) findViewById(R.id.edt_address_activity_addressee_nameEv)).getText().toString();
                if(TextUtils.isEmpty(accept_name)){
                    ToastUtil.showToast("收件人不能为空");
                    return;
                }
                if (AppUtils.isAllSymbols(accept_name)) {
                    showToast("姓名不能包含特殊符号");
                    return;
                }
                String acptMobile = ((EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv)).getText().toString();
                if (TextUtils.isEmpty(acptMobile)) {
                    ToastUtil.showToast("手机不能为空");
                    return;
                }
                if (!AppUtils.isNotEmpty(acptMobile)) {
                    ToastUtil.showToast("手机号码格式不正确");
                    return;
                }
                // The region is read back from the label the dialog fills, not from citycodes.
                String address_prov = ((TextView) findViewById(R.id.edt_address_activity_address_province)).getText().toString();
                if(TextUtils.isEmpty(address_prov)){
                    ToastUtil.showToast("所在地区不能为空");
                    return;
                }
                if (AppUtils.isAllSymbols(address_prov)) {
                    showToast("姓名不能包含特殊符号");
                    return;
                }
                String address_detail = ((EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv)).getText().toString();
                if(TextUtils.isEmpty(address_detail)){
                    ToastUtil.showToast("详细地址不能为空");
                    return;
                }
                if (AppUtils.isAllSymbols(address_detail)) {
                    showToast("姓名不能包含特殊符号");
                    return;
                }
                String sfz = addressee_sfzEv.getText().toString();
                // The ID card number is optional: an empty value skips validation and is still
                // sent, as an empty string.
                if (!TextUtils.isEmpty(sfz) && !idcardValidator.isValid(sfz) ){
                    showToast("请输入正确的身份证号");
                    return;
                }
                // The array order is fixed: 0 name, 1 mobile, 2 region text, 3 detail, 4 ID
                // number; saveAddress reads by these indices and does not use index 2.
                new AddressSaveTask().execute(new String[]{accept_name, acptMobile, address_prov, address_detail, sfz});
            }
        });

        address_provinceTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on each tap; it is final so the listeners below can
                // dismiss it.
                final BottomDialog dialog = new BottomDialog(EdtAddAddressActivity.this);
                dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county, Street street) {
                        dialog.dismiss();
                        // Codes and names are written together to keep both arrays aligned; the
                        // label then shows the three names joined with no separator.
                        citycodes[0] = province.code;
                        citycodes[1] = city.code;
                        citycodes[2] = county.code;
                        citystrings[0] = province.name;
                        citystrings[1] = city.name;
                        citystrings[2] = county.name;
                        ((TextView) findViewById(R.id.edt_address_activity_address_province)).setText(citystrings[0] + citystrings[1] + citystrings[2]);
                    }
                });

                // Closing the selector without a choice only dismisses the dialog, leaving any
                // earlier region in place.
                dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
                    @Override
                    public void dialogclose() {
                        dialog.dismiss();
                    }
                });
                dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
                dialog.setTextSize(14);
                dialog.setIndicatorBackgroundColor(R.color.orange_red);
                dialog.setTextSelectedColor(R.color.black_custom4);//选中字体颜色
                dialog.setTextUnSelectedColor(R.color.orange_red);
                dialog.show();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the back button is wired to this method; the other views have their own anonymous
        // listeners.
        if (v.getId() == R.id.actionbar_back) {
            this.finish();
        }
    }


    /**
     * 保存收货地址
     */
    public class AddressSaveTask extends AsyncTask {
        /**
         * Built in the background and read on the main thread in handleResponse, where it carries
         * the new id back to the caller.
         */
        private AddressEntity addressEntity;

        @Override
        protected Object doInBackground(Object[] params){
            // execute was given one String[], so as varargs it arrives here as that same array and
            // the cast succeeds.
            return saveAddress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is null when there was no network or the request threw, and
            // handleResponse treats that as empty.
            handleResponse((String) o);
        }

        /**
         * 保存新地址
         */
        protected String saveAddress(String... params) {
            addressEntity = new AddressEntity();
            addressEntity.accept_name = params[0];
            addressEntity.mobile = params[1];
            // These parses run before the try block, so a null or non-numeric code throws out of
            // doInBackground instead of being caught below.
            addressEntity.province = Integer.parseInt(citycodes[0]);
            addressEntity.city = Integer.parseInt(citycodes[1]);
            addressEntity.area = Integer.parseInt(citycodes[2]);
            addressEntity.province_name = citystrings[0];
            addressEntity.city_name = citystrings[1];
            addressEntity.area_name = citystrings[2];
            addressEntity.address = params[3];
            addressEntity.card_no = params[4];
            String strResponse = null;
            try {
                // The request is sent if either check reports a connection; if neither does,
                // strResponse stays null.
                final boolean wifi = AppUtils.isWifiConnected();
                boolean hasNetWork = AppUtils.isNetworkConnected();
                if (!wifi && !hasNetWork) {
                    ToastUtil.showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    // The outer object names the action and the user; the nested "Address" object
                    // carries the address fields.
                    jsonObject.put("addressAction", "adduser_address");
                    jsonObject.put("user_id", userEntity.getSeller_id());

                    JSONObject AddressObj = new JSONObject();
                    AddressObj.put("user_id", userEntity.getSeller_id());
                    AddressObj.put("accept_name", params[0]);  //收件人姓名
                    // zip, telphone and country are always sent as the constant 1.
                    AddressObj.put("zip", 1);
                    AddressObj.put("telphone", 1);
                    AddressObj.put("country", 1);
                    // Codes are sent here as the strings from the dialog, while the entity above
                    // stores their parsed int values.
                    AddressObj.put("province",citycodes[0]);//省市区修改需要传省市区编码
                    AddressObj.put("city",citycodes[1]);//省市区修改需要传省市区编码
                    AddressObj.put("area",citycodes[2]);//省市区修改需要传省市区编码
                    AddressObj.put("address", params[3]);//收货地址    道路 门牌号
                    AddressObj.put("mobile", params[1]);//手机号码
                    AddressObj.put("default", isDefault);//是不是默认地址
                    AddressObj.put("card_no", params[4]);//身份证

                    jsonObject.put("Address", AddressObj);
                    // Message 0 with the text goes to the inherited superHandler before the
                    // blocking call; handleResponse later sends message 1.
                    superHandler.obtainMessage(0, "正在保存").sendToTarget();
                    // Blocks the background thread until the service replies; any exception is
                    // caught above and leaves strResponse null.
                    strResponse = SoapClient.requestSoap(jsonObject.toString(),ApiConstants.mainAddressAltMethod,ApiConstants.addressServiceAltUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResponse;
        }

        protected void handleResponse(String strResponse) {
            // Sent before any early return, so message 1 follows on every path, including an empty
            // response.
            superHandler.sendEmptyMessage(1);
            // An empty or null response returns with no toast.
            if (TextUtils.isEmpty(strResponse)) {
                return;
            }
            IntegerResponse response = GsonUtils.fromJson3(strResponse, IntegerResponse.class);
            if (response == null) {
                ToastUtil.showToastRes(R.string.data_format_error);
                return;
            }
            // "0000" is the success code, and Data holds the id of the new address.
            if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                addressEntity.id = response.Data;
                Intent data = new Intent();
                data.putExtra("AddressEntity", addressEntity);
                // The caller also receives position 0 alongside the entity.
                data.putExtra("position", 0);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Falls back to the generic data_error string when the response has no Message.
                ToastUtil.showToast(TextUtils.isEmpty(response.Message) ? getString(R.string.data_error) : response.Message);
            }
        }
    }
}
