package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * Edits the shop name and saves it with set_seller; the name goes back under "ShopNameString".
 */
public class MyshopSetName extends SuperActivity implements View.OnClickListener {

	EditText setNameEv;
	ImageButton imageButton;
	TextView sizeTv;
	protected int maxLen = 20;
	/** Intent extra that brings the current text in and returns the saved text. */
	protected String extraKey = "ShopNameString";
	/** set_seller field the text is saved under. */
	protected String sellerField = "zshop_name";
	protected int titleRes = R.string.myshop_set_name;
	protected int hintRes = R.string.myshop_set_name_hint;
	protected int successRes = R.string.myshop_set_name_success;
	int currentSize = 0;
	String content;
	UserEntity userEntity;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_shop_name);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// 返回
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_title)).setText(titleRes);
		((TextView) findViewById(R.id.option_text)).setText(R.string.pickshopping_save);

		// Order matters: getData supplies content to initView. The watcher is attached afterwards,
		// so a pre-filled content longer than maxLen is shown in full and not truncated, and the
		// counter can read e.g. "60/50".
		getData();
		initView();
		addListener();
	}

	/**
	 * 获取intent携带的当前内容
	 */
	private void getData() {
		Intent intent = getIntent();
		content = intent.getStringExtra(extraKey);
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		setNameEv = (EditText) findViewById(R.id.myshop_set_shop_name_et);
		imageButton = (ImageButton) findViewById(R.id.myshop_set_shop_name_imgBtn);
		sizeTv = (TextView) findViewById(R.id.myshop_set_shop_name_tv);
		setNameEv.setHint(hintRes);
		if (!TextUtils.isEmpty(content) && !"".equals(content)) {
			setNameEv.setText(content);
		}
		currentSize = setNameEv.getText().length();
		sizeTv.setText(currentSize + "/" + maxLen);
	}

	/**
	 * 绑定监听事件
	 */
	private void addListener() {
		imageButton.setOnClickListener(this);
		setNameEv.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = setNameEv.getText();
				currentSize = editable.length();
				// Truncate to maxLen characters and keep the cursor within the new length. The
				// nested setText fires this watcher again, but the length is then exactly maxLen,
				// so it stops after one pass.
				if (currentSize > maxLen) {
					selectionEnd = Selection.getSelectionEnd(editable);
					String strNew = editable.toString().substring(0, maxLen);

					setNameEv.setText(strNew);
					editable = setNameEv.getText();
					int newlength = editable.length();
					if (selectionEnd > newlength) {
						selectionEnd = editable.length();
					}
					Selection.setSelection(editable, selectionEnd);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Relies on currentSize having been set in onTextChanged. A 12-character entry
				// shows "12/50".
				sizeTv.setText(currentSize + "/" + maxLen);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.myshop_set_shop_name_imgBtn:
			// Clearing the field also fires the watcher. Resetting content keeps the field and the
			// editor empty together.
			content = "";
			setNameEv.getText().clear();
			Editable editable = setNameEv.getText();
			currentSize = editable.length();
			if (currentSize > maxLen) {
				int selectionEnd = Selection.getSelectionEnd(editable);
				String strNew = editable.toString().substring(0, maxLen);

				setNameEv.setText(strNew);
				editable = setNameEv.getText();
				int newlength = editable.length();
				if (selectionEnd > newlength) {
					selectionEnd = editable.length();
				}
				Selection.setSelection(editable, selectionEnd);
			}
			sizeTv.setText(currentSize + "/" + maxLen);
			break;
		case R.id.option_text:
			new UpdatetNameTask().execute();
		}
	}

	/**
	 * 处理更新的返回结果
	 * 
	 * @param result
	 */
	private void getUpdateData(String result) {
		try {
			// Runs before parsing, so the dialog closes even when result is null (no network or a
			// failed request) and the JSONObject constructor throws.
			LoadingDialogUtil.dismiss();
			JSONObject jsonObject = new JSONObject(result);
			// Only the exact message "成功" counts as success. The submitted content is returned with
			// RESULT_OK before finishing. A response without "Message" throws inside the try and
			// shows nothing.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				Intent intent = new Intent();
				intent.putExtra(extraKey, content);
				setResult(Activity.RESULT_OK, intent);

				ToastUtil.showToastRes(successRes);

				this.finish();
			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class UpdatetNameTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestUpdate(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * 提交
		 * 
		 * @param params
		 * @return 服务器返回的数据
		 */
		protected String requestUpdate(String... params) {
			String result = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean isData = AppUtils.isNetworkConnected();
				if (isWifi || isData) {
					// The editor text is copied into content here, so the success intent returns
					// exactly what was sent.
					content = setNameEv.getText().toString();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "set_seller");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put(sellerField, content);
					result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Null when neither Wi-Fi nor data is connected, or when building or sending the
			// request throws.
			return result;
		}

		/**
		 * 服务器返回数据后的处理
		 * 
		 * @param result
		 */
		protected void showResult(String result) {
			getUpdateData(result);
		}
	}
}
