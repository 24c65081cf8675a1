/*
 * Edits a saved delivery address, or deletes it, using an AddressEntity and a UserEntity passed in
 * through the launching Intent. onCreate reads the extras, fills the form from the entity, then
 * wires the listeners, in that order. On submit the fields are checked and UpdateAddressTask
 * builds a JSON request and posts it through SoapClient. On success the edited entity is returned
 * with RESULT_OK. The action-bar option text starts DeleteAddressTask, which broadcasts the
 * deleted id when the server accepts it. The two arrays hold the chosen region and are shared
 * between the form, the region dialog and the save task.
 */
package com.elvelin.framework.pickshopping.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.widget.UISwitchButton;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址界面
 */
public class EdtAddressActivity extends SuperActivity implements View.OnClickListener {


	/**
	 * Three slots each, in the order province, city, area; initView seeds them from the entity,
	 * the region dialog overwrites them, and saveAddress parses the codes back to int, so each
	 * code must be a numeric string.
	 */
	String[] citycodes = new String[3];
	String[] citystrings = new String[3];
	TextView address_provinceTv;
	Button submitBtn;
	EditText addressee_nameEv, addressee_phoneEv, detailadressEv, addressee_sfzEv;
	/**
	 * Kept as the string "1" or "0" because it is put into the request unchanged as the "default"
	 * field.
	 */
	String isDefault;
	UISwitchButton mySelfSwitchButton;

	LinearLayout default_rl;
	UserEntity userEntity;
	AddressEntity addressEntity;
	private boolean isglobal;
	// 为1时隐藏删除按钮
	int Num;
	/**
	 * Only consulted when the ID-card field is non-empty.
	 */
	IdCardValidator idcardValidator = new IdCardValidator();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edt_address_activity);
		// 设置自定义的标题栏
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, params);
		// Showing only the custom view replaces the default title with the inflated actionbar_view
		// layout.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		findViewById(R.id.option_text).setOnClickListener(this);
		// option_text acts as the delete button; initView may hide it again when Num is 1.
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_order_address_et);
		((TextView) findViewById(R.id.option_text)).setText(R.string.myshop_shoppingManage_goods_del);
		getData();
		initView();
		addlistener();
	}

	private void getData() {

		Intent intent = getIntent();
		addressEntity = (AddressEntity) intent.getSerializableExtra("AddressEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		// Num defaults to 0, so the delete button stays visible unless the caller passes 1.
		Num = intent.getIntExtra("Num", 0);
		isglobal = getIntent().getBooleanExtra("isglobal", false);

		findViewById(R.id.edt_address_activity_addressee_layout).setVisibility(View.GONE);
	}

	private void initView() {
		// 设置选择省市区view
		address_provinceTv = (TextView) findViewById(R.id.edt_address_activity_address_province);
		// 提交地址
		submitBtn = (Button) findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = (EditText) findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = (EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		default_rl = (LinearLayout) findViewById(R.id.edt_address_activity_addressee_detailadress_default_rl);
		mySelfSwitchButton = (UISwitchButton) findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);

		addressee_sfzEv = (EditText) findViewById(R.id.edt_address_activity_addressee_sfzEv);

		// An address that is already default hides the default row and checks the switch, so it
		// cannot be switched off from this screen.
		if (addressEntity.isDefault == 1) {
			isDefault = "1";
			default_rl.setVisibility(View.GONE);
			mySelfSwitchButton.setChecked(true);
		} else {
			isDefault = "0";
			default_rl.setVisibility(View.VISIBLE);
			mySelfSwitchButton.setChecked(false);
		}
		if (Num == 1) {
			findViewById(R.id.option_text).setVisibility(View.GONE);
		} else {
			findViewById(R.id.option_text).setVisibility(View.VISIBLE);

		}
		String accept_name = addressEntity.accept_name;
		String mobile = addressEntity.mobile;
		String address = addressEntity.address;
		// Java concatenation renders a null part as the text null, so this combined label is never
		// empty.
		String provinceName = addressEntity.province_name + addressEntity.city_name
				+ addressEntity.area_name;
		if (!TextUtils.isEmpty(accept_name) && !"".equals(accept_name)) {
			addressee_nameEv.setText(accept_name);
		}
		if (!TextUtils.isEmpty(mobile) && !"".equals(mobile)) {
			addressee_phoneEv.setText(mobile);
		}
		if (!TextUtils.isEmpty(address) && !"".equals(address)) {
			detailadressEv.setText(address);
		}
		if (!TextUtils.isEmpty(provinceName) && !"".equals(provinceName)) {
			address_provinceTv.setText(provinceName);
		}
		// Entity ints are stored as strings here; saveAddress turns them back into ints with
		// Integer.parseInt.
		citycodes[0] = String.valueOf(addressEntity.province);
		citycodes[1] = String.valueOf(addressEntity.city);
		citycodes[2] = String.valueOf(addressEntity.area);
		citystrings[0] = addressEntity.province_name;
		citystrings[1] = addressEntity.city_name;
		citystrings[2] = addressEntity.area_name;
		addressee_sfzEv.setText(addressEntity.card_no);
	}

	private void addlistener() {

		// Keeps isDefault in step with the switch so the save request sends the current choice.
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
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows a toast and returns, so no
				// request is sent until every check passes.
				String namestring = ((EditText) findViewById(
						R.id.edt_address_activity_addressee_nameEv)).getText().toString();
				if (TextUtils.isEmpty(namestring)) {
					showToast("收件人不能为空");
					return;
				} else {
					if (AppUtils.isAllSymbols(namestring)) {
						showToast("姓名不能包含特殊符号");
						return;
					}
				}

				String phonestring = ((EditText) findViewById(
						R.id.edt_address_activity_addressee_phoneEv)).getText().toString();
				if (TextUtils.isEmpty(phonestring)) {
					showToast("手机不能为空");
					return;
				} else if (!AppUtils.isNotEmpty(phonestring)) {
					showToast("手机号码格式不正确");
					return;
				}

				// The region text comes from the label that initView or the region dialog fills,
				// not from the code arrays.
				String provincestring = ((TextView) findViewById(
						R.id.edt_address_activity_address_province)).getText().toString();

				if (TextUtils.isEmpty(provincestring)) {
					ToastUtil.showToast("所在地区不能为空");
					return;
				}

				if (AppUtils.isAllSymbols(namestring)) {
					showToast("地址不能包含特殊符号");
					return;
				}
				String detailadressstring = ((EditText) findViewById(
						R.id.edt_address_activity_addressee_detailadressEv)).getText()
						.toString();
				if (TextUtils.isEmpty(detailadressstring)) {
					ToastUtil.showToast("详细地址不能为空");
					return;
				} else {
					if (AppUtils.isAllSymbols(namestring)) {
						showToast("详细地址不能包含特殊符号");
						return;
					}
				}

				// The ID number is optional: an empty field skips validation and is sent as an
				// empty card_no.
				String idCard = addressee_sfzEv.getText().toString();
				if (!TextUtils.isEmpty(idCard)) {
					if (!idcardValidator.isValid(idCard)) {
						showToast("请输入正确的身份证号");
						return;
					}
				}
				// Index 2 travels with the array, but saveAddress reads only indexes 0, 1, 3 and 4
				// and takes the region from citycodes and citystrings.
				new UpdateAddressTask().execute(new String[] { namestring, phonestring, provincestring,
						detailadressstring, idCard });
			}
		});

		address_provinceTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A fresh dialog is built on each tap, so no picker state is carried between taps.
				final BottomDialog dialog = new BottomDialog(EdtAddressActivity.this);
				dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {

					@Override
					public void onAddressSelected(Province province, City city,
							County county, Street street) {
						// The street argument is ignored; only province, city and county fill the
						// three slots and the label.
						dialog.dismiss();
						citycodes[0] = province.code;
						citycodes[1] = city.code;
						citycodes[2] = county.code;
						citystrings[0] = province.name;
						citystrings[1] = city.name;
						citystrings[2] = county.name;
						((TextView) findViewById(
								R.id.edt_address_activity_address_province)).setText(citystrings[0] + citystrings[1] + citystrings[2]);

					}
				});

				dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {

					@Override
					public void dialogclose() {
						// Closing the picker without choosing leaves the arrays and label as they
						// were.
						dialog.dismiss();

					}
				});

				dialog.setTitleText(R.string.store_nearby_goods_detail_address_dialog_title);
				dialog.setTextSize(14.0F);

				dialog.setIndicatorBackgroundColor(R.color.orange_red);
				dialog.setTextSelectedColor(R.color.black_custom4);
				dialog.setTextUnSelectedColor(R.color.orange_red);

				dialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen without setting a result.
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			// Index 0 is the seller id and index 1 the address id; the loading dialog shown next
			// is dismissed in handleDeleteResult.
			new DeleteAddressTask().execute(new String[] { userEntity.getSeller_id(),
					String.valueOf(addressEntity.id) });
			LoadingDialogUtil.show(this, "正在加载，请稍候...");
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down outside the focused EditText the soft keyboard is hidden, and the event
		// is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击Edi
	 * tText时则不能隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Example: an EditText at (100, 200) sized 300 by 50 covers x 100..400 and y 200..250; a
		// touch at (150, 220) is inside and returns false, one at (50, 220) returns true. The
		// strict comparisons treat points on the edge as outside.
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 保存编辑后的地址
	 */
	public class UpdateAddressTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] o) {
			// execute receives a String[] as its varargs array, so the cast here succeeds.
			return saveAddress((String[]) o);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSaveResult((String) result);
		}

		/**
		 * The entity fields are overwritten before the network check, so the in-memory entity
		 * holds the edits even when the request is never sent or fails.
		 */
		protected String saveAddress(String... params) {
			addressEntity.accept_name = params[0];
			addressEntity.mobile = params[1];
			addressEntity.province = Integer.parseInt(citycodes[0]);
			addressEntity.city = Integer.parseInt(citycodes[1]);
			addressEntity.area = Integer.parseInt(citycodes[2]);
			addressEntity.province_name = citystrings[0];
			addressEntity.city_name = citystrings[1];
			addressEntity.area_name = citystrings[2];
			addressEntity.address = params[3];
			addressEntity.card_no = params[4];
			String responseText = null;
			try {
				// With neither Wi-Fi nor another network, a toast is shown and null is returned,
				// so handleSaveResult returns early.
				boolean wifiConnected = AppUtils.isWifiConnected();
				boolean networkConnected = AppUtils.isNetworkConnected();
				if (!wifiConnected && !networkConnected) {
					ToastUtil.showToast("亲，没网络哦");
				} else {
					JSONObject requestJson = new JSONObject();
					requestJson.put("addressAction", "updateuser_address");
					JSONObject jsonAddress = new JSONObject();
					jsonAddress.put("id", addressEntity.id);
					jsonAddress.put("accept_name", params[0]);
					// zip, telphone and country are always sent as 1.
					jsonAddress.put("zip", 1);
					jsonAddress.put("telphone", 1);
					jsonAddress.put("country", 1);
					jsonAddress.put("province", citycodes[0]);
					jsonAddress.put("city", citycodes[1]);
					jsonAddress.put("area", citycodes[2]);
					jsonAddress.put("address", params[3]);
					jsonAddress.put("mobile", params[1]);
					jsonAddress.put("default", isDefault);
					// seller_id belongs to the outer request object, not to the nested Address
					// object.
					requestJson.put("seller_id", userEntity.getSeller_id());
					jsonAddress.put("card_no", params[4]);
					requestJson.put("Address", jsonAddress);

					// Message 0 carries the progress text and is sent before the blocking SOAP
					// call.
					superHandler.obtainMessage(0, "正在保存").sendToTarget();
					responseText = SoapClient.requestSoap(requestJson.toString(),
							ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when offline or when building or sending the request throws.
			return responseText;
		}

		protected void handleSaveResult(String responseText) {
			// Message 1 is sent first, on every outcome, including an empty response.
			superHandler.sendEmptyMessage(1);
			if (TextUtils.isEmpty(responseText))
				return;
			BaseResponse baseResponse = GsonUtils.fromJsonResponse(responseText,
					BaseResponse.class);
			if (baseResponse == null) {
				ToastUtil.showToastRes(R.string.data_format_error);
				return;
			}
			// Only the code "0000" takes the success path; any other code shows the server
			// Message, or the data_error string when that is empty.
			if (!TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
				// card_no is read again from the field before the entity is returned to the caller
				// through the result Intent.
				addressEntity.card_no = addressee_sfzEv.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("AddressEntity", addressEntity);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.showToast(TextUtils.isEmpty(baseResponse.Message)?getString(R.string.data_error):baseResponse.Message);
			}
		}
	}

	public class DeleteAddressTask extends AsyncTask {
		/**
		 * Kept on the task so onPostExecute can put the deleted id into the broadcast.
		 */
		String userAddressId;

		@Override
		protected Object doInBackground(Object[] o) {
			return deleteAddress((String[]) o);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleDeleteResult((String) result);
		}

		protected String deleteAddress(String... params) {
			userAddressId = params[1];
			String responseText = null;
			// Unlike the save task, only isNetworkConnected is checked; when it is false a toast
			// is shown and null is returned.
			if (AppUtils.isNetworkConnected()) {
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("addressAction", "deluser_address");
					requestJson.put("user_id", params[0]);
					requestJson.put("id", userAddressId);
					superHandler.obtainMessage(0, "正在删除").sendToTarget();
					responseText = SoapClient.requestSoap(requestJson.toString(),
							ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast("亲，没网络哦");
			}
			return responseText;
		}

		protected void handleDeleteResult(String responseText) {
			LoadingDialogUtil.dismiss();
			if (TextUtils.isEmpty(responseText))
				return;
			BaseResponse baseResponse = GsonUtils.fromJsonResponse(responseText,
					BaseResponse.class);
			if (baseResponse == null) {
				ToastUtil.showToastRes(R.string.data_format_error);
				return;
			}
			// Success uses the same "0000" code check as the save task.
			if (!TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
				// Listeners for this action receive the deleted address id under "id"; no activity
				// result is set before finishing.
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_DELET").putExtra("id", userAddressId));
				finish();

			} else {
				ToastUtil.showToast(TextUtils.isEmpty(baseResponse.Message)?getString(R.string.data_error):baseResponse.Message);
			}
		}
	}

}
