/*
 * Collects a new delivery address for a prize, saves it to the server, then hands it back to the
 * caller. The region is picked in a BottomDialog whose callback fills citycodes and citystrings,
 * and the switch sets isDefault; SaveAddressTask reads all of these later. On submit the fields
 * are checked in order, and the first failure shows a toast and stops. The task sends the address
 * as JSON over SOAP. On code "0000" the activity returns result code 1 with the AddressEntity, now
 * holding its new id, and the MyGiftEntry received at launch, then finishes.
 */
package com.elvelin.framework.scoreshop.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.scoreshop.entry.MyGiftEntry;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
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

public class MyGiftEdtAddAddressActivity extends SuperActivity implements View.OnClickListener{
	private LinearLayout edt_address_activity;
	Button submitBtn;
	UISwitchButton mySelfSwitchButton;
	EditText addressee_nameEv;
	EditText addressee_phoneEv;
	TextView address_provinceTv;
	EditText detailadressEv;
	UserEntity userEntity;
	/**
	 * Province, city and county codes at indexes 0 to 2, filled only by the address dialog and
	 * parsed as integers by SaveAddressTask.
	 */
	String[] citycodes = new String[3];
	/**
	 * Names matching citycodes by index, joined to form the region label.
	 */
	String[] citystrings = new String[3];
	/**
	 * Sent as the "default" field: "1" when the switch is on, "0" otherwise.
	 */
	String isDefault = "0";
	private MyGiftEntry myGiftEntry;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edt_address_activity);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(mActionBarView , lp);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_new_user_address);
        initView();
        addlistener();
	}

	private void initView() {

		// Passed through unchanged into the result intent.
		myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");
		address_provinceTv = (TextView) this.findViewById(R.id.edt_address_activity_address_province);
		submitBtn = (Button) this.findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		edt_address_activity = (LinearLayout) this.findViewById(R.id.edt_address_activity_addressee_detailadress_default_rl);
		// Its seller id becomes user_id both in the request and in the nested address.
		userEntity = (UserEntity) this.getIntent().getSerializableExtra("UserEntity");
		mySelfSwitchButton = (UISwitchButton) this.findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);
		// Set before addlistener attaches the listener, so the switch starts off and matches
		// isDefault = "0".
		mySelfSwitchButton.setChecked(false);
	}

	private void addlistener() {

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

		submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				//姓名判断
				String accept_name = ((EditText)MyGiftEdtAddAddressActivity.this.findViewById(R.id.edt_address_activity_addressee_nameEv)).getText().toString();
				if(TextUtils.isEmpty(accept_name)) {
					ToastUtil.showToast("收件人不能为空");
					return;
				}else if(AppUtils.isAllSymbols(accept_name)){
					MyGiftEdtAddAddressActivity.this.showToast("姓名不能包含特殊符号");
					return;
				}
				//电话判断
				String mobile = ((EditText)MyGiftEdtAddAddressActivity.this.findViewById(R.id.edt_address_activity_addressee_phoneEv)).getText().toString();
				if(TextUtils.isEmpty(mobile)){
					ToastUtil.showToast("手机不能为空");
					return;
				}else if(!AppUtils.isNotEmpty(mobile)) {
					ToastUtil.showToast("手机号码格式不正确");
					return;
				}
				//地区判断
				String address_province = ((TextView)MyGiftEdtAddAddressActivity.this.findViewById(R.id.edt_address_activity_address_province)).getText().toString();
				// This class sets the region label only in the dialog callback below, so an empty
				// label means no region was picked here.
				if(TextUtils.isEmpty(address_province)){
					ToastUtil.showToast("所在地区不能为空");
					return;
				}else if(AppUtils.isAllSymbols(address_province)){
					MyGiftEdtAddAddressActivity.this.showToast("姓名不能包含特殊符号");
					return;
				}
				//详细地址判断
				String address = ((EditText)MyGiftEdtAddAddressActivity.this.findViewById(R.id.edt_address_activity_addressee_detailadressEv)).getText().toString();
				if(TextUtils.isEmpty(address)){
					ToastUtil.showToast("详细地址不能为空");
					return;
				}else if(AppUtils.isAllSymbols(address)){
					MyGiftEdtAddAddressActivity.this.showToast("姓名不能包含特殊符号");
					return;
				}
				SaveAddressTask saveAddressTask = new SaveAddressTask();
				// submitAddress reads the name at index 0, the mobile at 1 and the detail at 3;
				// the region text at 2 is not read, and the dialog's codes and names are used
				// instead.
				saveAddressTask.execute(new String[]{accept_name, mobile , address_province ,address});
			}
		});
		address_provinceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final BottomDialog bottomDialog = new BottomDialog(MyGiftEdtAddAddressActivity.this );
				bottomDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
					@Override
					public void onAddressSelected(Province province, City city, County county , Street street) {

						bottomDialog.dismiss();
						// Street is ignored and only the three upper levels are kept; codes and
						// names share indexes, and names A, B and C show as ABC.
						citycodes[0] = province.code;
						citycodes[1] = city.code;
						citycodes[2] = county.code;
						citystrings[0] =  province.name;
						citystrings[1] =  city.name;
						citystrings[2] =  county.name;
						((TextView) MyGiftEdtAddAddressActivity.this.findViewById(R.id.edt_address_activity_address_province)).setText(citystrings[0]+citystrings[1]+citystrings[2]);
					}

				});

				// Closing the selector from inside it also dismisses the dialog.
				bottomDialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
					@Override
					public void dialogclose() {
						bottomDialog.dismiss();
					}
				});
				bottomDialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
				bottomDialog.setTextSize(14);
				bottomDialog.setIndicatorBackgroundColor(R.color.orange_red);
				bottomDialog.setTextSelectedColor(R.color.black_custom4);
				bottomDialog.setTextUnSelectedColor(R.color.orange_red);
				bottomDialog.show();
			}
		});

	}


	/**
	 * Only the action bar back button is routed here; it closes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.actionbar_back:
				this.finish();
				break;
		}
	}

	/**
	 * submitAddress runs off the main thread and handleSaveResult runs on it; the address field
	 * carries the built entity from one to the other.
	 */
	public class SaveAddressTask extends AsyncTask{
		private AddressEntity address;

		@Override
		protected Object doInBackground(Object[] params) {
			return submitAddress((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSaveResult((String)result);
		}

		protected String submitAddress(String... params) {
			address = new AddressEntity();
			address.accept_name = params[0];
			address.mobile = params[1];
			// Integer.parseInt needs each code to be a decimal string; this runs before the try
			// block, so a parse failure is not caught here.
			address.province = Integer.parseInt(citycodes[0]);
			address.city = Integer.parseInt(citycodes[1]);
			address.area = Integer.parseInt(citycodes[2]);
			address.province_name = citystrings[0];
			address.city_name = citystrings[1];
			address.area_name = citystrings[2];
			address.address = params[3];
			String response = null;
			try {
				boolean iswifi = AppUtils.isWifiConnected();
				boolean isnet = AppUtils.isNetworkConnected();
				if (!(iswifi || isnet)) {
					ToastUtil.showToast("亲，没网络哦");
				} else {
					JSONObject jo = new JSONObject();
					jo.put("addressAction","adduser_address");
					jo.put("user_id",userEntity.getSeller_id());
					// This local JSONObject hides the address field inside the try block; the
					// AddressEntity field keeps its value for handleSaveResult.
					JSONObject address = new JSONObject();
					address.put("user_id",userEntity.getSeller_id());
					address.put("accept_name",params[0]);
					// zip, telphone and country are always sent as 1; province, city and area go
					// as the code strings, not the parsed ints.
					address.put("zip",1);
					address.put("telphone",1);
					address.put("country",1);
					address.put("province",citycodes[0]);
					address.put("city",citycodes[1]);
					address.put("area",citycodes[2]);
					address.put("address",params[3]);
					address.put("mobile",params[1]);
					address.put("default",isDefault);
					jo.put("Address",address);
					// Sends message 0 with a text to the base class handler before the request;
					// handleSaveResult sends message 1 whatever the outcome.
					superHandler.obtainMessage(0,"正在保存").sendToTarget();
					response = SoapClient.requestSoap(jo.toString(), ApiConstants.mainAddressAltMethod,ApiConstants.addressServiceAltUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void handleSaveResult(String result) {
			MyGiftEdtAddAddressActivity.this.superHandler.sendEmptyMessage(1);
			// An empty or null result, including the skipped no-network case, shows nothing more
			// and keeps the screen open.
			if(TextUtils.isEmpty(result)){

			}else{
				IntegerResponse addressList = GsonUtils.fromJson3(result,IntegerResponse.class);
				if(addressList == null){
					ToastUtil.showToastRes(R.string.data_format_error);
					return;
				}
				// Only code "0000" counts as success; any other code shows the server's Message,
				// or a generic error when it has none.
				if(TextUtils.isEmpty(addressList.Code) || !addressList.Code.equals("0000")){
					ToastUtil.showToast(TextUtils.isEmpty(addressList.Message)?getString(R.string.data_error):addressList.Message);
				}else{
					// The id returned in Data completes the entity before it is sent back.
					address.id = addressList.Data;
					Intent data = new Intent();
					data.putExtra("AddressEntity",address);
					data.putExtra("MyGiftEntry", myGiftEntry);
					// position is always 0 here.
					data.putExtra("position", 0);
					MyGiftEdtAddAddressActivity.this.setResult(1, data);
					MyGiftEdtAddAddressActivity.this.finish();
				}
			}
		}
	}
}
