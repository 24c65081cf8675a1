/*
 * Hosts a two-tab screen where a radio group switches between the bounty task and bounty launch
 * sections and relabels option_txt. That label then decides what a click does: the record label
 * opens the task record, and the other label first asks the server for publish permission. The
 * "right" intent extra preselects the second tab. Creating the screen also requests a promotional
 * popup, whose image dialog routes its click by the server-given type.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskServiceActivity;
import com.elvelin.framework.bountytask.activity.newtask.response.DialogResponse;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 赏金任务-任务+赏金发布
 */
public class BountyTaskAndLaunchActivity extends SuperActivity implements View.OnClickListener {

	private TextView option_txt;
	private ImageView actionbar_back;
	RadioButton[] btnArray = new RadioButton[2];
	int fragmentIndex = 0;
	UserEntity userEntity = new UserEntity();
	/**
	 * Read from the launch intent and false when the extra is absent.
	 */
	private boolean right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bounty_tabfind);
		right = getIntent().getBooleanExtra("right", false);
		initView();
		initEvent();
	}

	private void initEvent() {
		actionbar_back.setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserSessionHelper.getUser();
		option_txt = (TextView) findViewById(R.id.option_txt);
		option_txt.setOnClickListener(this);
		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The left tab is checked before the listener is attached, so visibility is set directly
		// on the next two lines rather than through the listener.
		radioGroup.check(R.id.left);
		findViewById(R.id.bountytask).setVisibility(View.VISIBLE);
		findViewById(R.id.bountylaunch).setVisibility(View.GONE);
		((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.left:
					option_txt.setText(getString(R.string.bountytask_record));
					findViewById(R.id.bountytask).setVisibility(View.VISIBLE);
					findViewById(R.id.bountylaunch).setVisibility(View.GONE);
					break;
				case R.id.right:
					option_txt.setText(getString(R.string.bountytask_new_service_title_me));
					findViewById(R.id.bountytask).setVisibility(View.GONE);
					findViewById(R.id.bountylaunch).setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		// Checked after the listener is attached, so the listener swaps the sections and sets the
		// matching label.
		if(right){
			radioGroup.check(R.id.right);
		}
		getRewardPopups();
	}

	// 获取弹窗接口
	private void getRewardPopups() {
		try {
			JSONObject object = new JSONObject();
			// Sends action get_reward_popups with the seller id. No progress dialog is shown for
			// this request.
			object.put("RewardTaskAction", "get_reward_popups");
			object.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(object.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int code, String response, Throwable ex) {
					try {
						handleResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleResponse(String response) {
					// A response that cannot be mapped gives null, and nothing is shown.
					DialogResponse mcount = GsonUtils.fromJson3(response, DialogResponse.class);
					if (mcount != null && !TextUtils.isEmpty(mcount.Code) && mcount.Code.equals("0000")) {
						// The dialog is built from the image URL with the fixed sizes 260 and 374.
						ImageDialogFragment imageDialogFragment = ImageDialogFragment.newInstance(mcount.Data.img_url, 260, 374);
						imageDialogFragment.setOnClickListener(new ImageDialogFragment.OnClickListener() {

							@Override
							public void onClick() {
								// Type 10 opens the web page with share info, 11 opens it without,
								// and 19 opens LaunchItemActivity for the given task with
								// stateType "1" and restart "0". Any other type ignores the click.
								switch (mcount.Data.type) {
								case 10:
									ShareInfo shareInfo = new ShareInfo();
									shareInfo.title = mcount.Data.title;
									shareInfo.share_img = mcount.Data.share_img;
									shareInfo.share_url = mcount.Data.share_url;
									shareInfo.note = mcount.Data.note;
									startActivity(new Intent(BountyTaskAndLaunchActivity.this, WebViewActivity.class).putExtra("url", mcount.Data.url_address).putExtra(
											"shareInfo", shareInfo));
									break;
								case 11:
									startActivity(new Intent(BountyTaskAndLaunchActivity.this, WebViewActivity.class).putExtra("url", mcount.Data.url_address));
									break;
								case 19: //19:重新发布指定赏金任务
									startActivity(new Intent(BountyTaskAndLaunchActivity.this, LaunchItemActivity.class).putExtra("id", mcount.Data.task_id).putExtra(
											"stateType", "1").putExtra("restart", "0"));
									break;
								}
							}
						});
						imageDialogFragment.show(getSupportFragmentManager(), ImageDialogFragment.class.getName());
					} else {
						// A non-success reply shows its Message only when one is present. A null
						// response stays silent.
						if (mcount != null && !TextUtils.isEmpty(mcount.Message))
							BountyTaskAndLaunchActivity.this.showToast(mcount.Message);
					}
				}
			});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_txt:
			// The visible label acts as the mode: it equals the record string only while the left
			// tab is selected.
			if (getString(R.string.bountytask_record).equals(option_txt.getText().toString())) {
				startActivity(new Intent(this, BountyTaskRecordActivity.class));
			} else {
				// The progress dialog is hidden at the start of getCheckUser's response handler.
				showProgressDialog(R.string.loading);
				getCheckUser();
			}
			break;
		}
	}

	// 发布权限判断
	private void getCheckUser() {
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_user_state");
			// Asks the server for permission with type 2 and the seller id.
			json.put("type", 2);
			json.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String response, Throwable ex) {
					try {
						handleResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				private void handleResponse(String response) {
					// Hidden first so every branch below, including a null response, clears the
					// dialog.
					BountyTaskAndLaunchActivity.this.hideProgressDialog();
					if (response == null) {
						BountyTaskAndLaunchActivity.this.showToast(R.string.dataerr);
						return;
					}
					JSONObject object;
					try {
						object = new JSONObject(response);
						String code = object.getString("Code");
						String data = object.getString("Data");
						// Data为1表示可以发布  0 否
						if (code.equals("0000")) {
							// Only Data "0" blocks publishing. Any other value, not just "1",
							// opens NewTaskServiceActivity.
							if (data.equals("0")) {
								BountyTaskAndLaunchActivity.this.showToast(getString(R.string.no_launch));
							} else {
								startActivity(new Intent(BountyTaskAndLaunchActivity.this, NewTaskServiceActivity.class));
							}
						} else {
							// A failed request shows the server's Message text as a toast.
							BountyTaskAndLaunchActivity.this.showToast(object.getString("Message"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
