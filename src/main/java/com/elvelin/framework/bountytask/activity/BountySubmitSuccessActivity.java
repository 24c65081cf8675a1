/*
 * Shows the outcome of a submitted bounty task from a JSON snapshot stored in preferences under
 * "BountySubmitDesc", and picks one of three layouts by its "state": "5" shows the finished view
 * with the first review's text and images, "2" shows the under-review view, and "4" shows the
 * rejection remark, the full submit/review history and a dialog. onCreate registers a receiver
 * that hides the grade prompt, then runs initView before checkGrade(0), because the request needs
 * the task id and user parsed there. The grade link calls checkGrade(1) to open the rating popup.
 * The main button either fetches WeChat info for state "2" or reopens the submit screen. The
 * receiver is unregistered in onDestroy.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.bountytask.grade.activity.GradePopupWindow;
import com.elvelin.framework.bountytask.response.BountySuccessResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.NewWXPopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BountySubmitSuccessActivity extends SuperActivity implements View.OnClickListener {
	private TextView submit_but, start_date, content_txt, bountytask_success, bountytask_grade;
	private FixedGridView noScrollgridview;
	private ImageView liucheng_success, record_liucheng;
	private LinearLayout bountytask_shenhe, linear_success, linear_grade, bountytask_guidview;
	private ScrollView scrollView;
	/**
	 * Data is the raw snapshot; id, title and state are parsed from it in initView and stay null
	 * when the preference is empty.
	 */
	private String Data, id, title, state;
	/**
	 * Replaced in initView by the session user, whose seller id is sent with both network
	 * requests.
	 */
	UserEntity userEntity = new UserEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bountytask_submit_sucess);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// The custom action bar view is stretched to fill the whole bar and centred.
		android.support.v7.app.ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.bounty_shensu);
		((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.black_custom4));
		findViewById(R.id.option_text).setOnClickListener(this);

		// Listens for the grade-refresh broadcast so the grade prompt disappears once the task has
		// been rated elsewhere.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_GRADE_REFRESH");
		registerReceiver(receiver, filter);

		initView();
		initEvent();
		// Mode 0 only reveals the grade prompt if the task is not yet rated, without opening the
		// popup.
		checkGrade(0);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			// Any other action reaching this receiver is ignored.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GRADE_REFRESH")) {
				linear_grade.setVisibility(View.GONE);
			}
		}
	};

	// 绑定事件
	private void initEvent() {
		submit_but.setOnClickListener(this);
		bountytask_grade.setOnClickListener(this);
		linear_grade.setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserSessionHelper.getUser();
		start_date = (TextView) findViewById(R.id.start_date);
		submit_but = (TextView) findViewById(R.id.bountytask_success_but);
		bountytask_success = (TextView) findViewById(R.id.bountytask_success);
		record_liucheng = (ImageView) findViewById(R.id.record_liucheng);
		bountytask_guidview = (LinearLayout) findViewById(R.id.bountytask_guidview);
		bountytask_shenhe = (LinearLayout) findViewById(R.id.bountytask_shenhe);
		bountytask_grade = (TextView) findViewById(R.id.bountytask_grade);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		linear_success = (LinearLayout) findViewById(R.id.linear_success);
		liucheng_success = (ImageView) findViewById(R.id.liucheng_success);
		content_txt = (TextView) findViewById(R.id.content_txt);
		noScrollgridview = (FixedGridView) findViewById(R.id.noScrollgridview);
		linear_grade = (LinearLayout) findViewById(R.id.linear_grade);
		// Kept hidden until checkGrade reports that the task has not been rated.
		linear_grade.setVisibility(View.GONE);
		bountytask_grade.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		bountytask_grade.getPaint().setAntiAlias(true);// 抗锯齿
		// An empty or missing snapshot skips all state handling, so the screen keeps its layout
		// defaults.
		Data = AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", "");
		if (!TextUtils.isEmpty(Data)) {
			try {
				JSONObject Obj = new JSONObject(Data);
				id = Obj.getString("id");
				title = Obj.getString("task_name");
				state = Obj.getString("state");
				// For state "5" only the first review entry is used, so review_list must hold at
				// least one entry here.
				if (Obj.getString("state").equals("5")) {
					BountySuccessResponse mcount = GsonUtils.fromJson3(Data, BountySuccessResponse.class);
					linear_success.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					submit_but.setVisibility(View.GONE);
					liucheng_success.setImageResource(R.drawable.bountytask_wancheng);
					content_txt.setText(mcount.review_list.get(0).review_content);
					BountyGuidViewAdapter viewAdapter = new BountyGuidViewAdapter(this);
					noScrollgridview.setAdapter(viewAdapter);
					viewAdapter.getList().addAll(mcount.review_list.get(0).img_str);
					viewAdapter.notifyDataSetChanged();
					findViewById(R.id.option_text).setVisibility(View.GONE);
				} else if (Obj.getString("state").equals("2")) {
					linear_success.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					submit_but.setVisibility(View.VISIBLE);
					record_liucheng.setImageResource(R.drawable.bountytask_shenhezhong);
					submit_but.setText(getString(R.string.bountytask_record_shenhe));
					submit_but.setBackgroundResource(R.color.bountytask_shenhe_color);
					start_date.setVisibility(View.INVISIBLE);
					bountytask_success.setVisibility(View.GONE);
					submit_but.setEnabled(true);
					bountytask_shenhe.setVisibility(View.GONE);
					// The top-level "submit_content" is passed in and reused as the text of every
					// review row that ShenHe builds.
					ShenHe(Data, Obj.getString("submit_content"));
					bountytask_grade.setVisibility(View.GONE);
					findViewById(R.id.option_text).setVisibility(View.GONE);
				} else if (Obj.getString("state").equals("4")) {
					linear_success.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					submit_but.setVisibility(View.VISIBLE);
					findViewById(R.id.option_text).setVisibility(View.VISIBLE);
					record_liucheng.setImageResource(R.drawable.bountytask_shenhezhong);
					submit_but.setEnabled(true);
					start_date.setVisibility(View.INVISIBLE);
					submit_but.setText(getString(R.string.bountytask_new_bh_btn));
					submit_but.setBackgroundResource(R.color.red);
					bountytask_success.setText(Obj.getString("remark"));
					bountytask_success.setVisibility(View.VISIBLE);
					SubmitContent(Data);
					showReleaseDialog(Obj.getString("review_content"));
					bountytask_grade.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 回复弹窗
	 */
	private void showReleaseDialog(String review_content) {
		// A one-button dialog that shows the reviewer's rejection text.
		final AppCompatDialog dialog = new AppCompatDialog(BountySubmitSuccessActivity.this);
		View v = LayoutInflater.from(BountySubmitSuccessActivity.this).inflate(R.layout.bountytask_new_launch_bhdialog, null);
		((TextView) v.findViewById(R.id.review_content)).setText(review_content);
		// Only the "i_see" button dismisses it, from inside the click handler.
		v.findViewById(R.id.i_see).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.bountytask_success_but: //跳到提交页面	
			// State "2" opens the WeChat popup flow. Any other state reopens BountySubmitActivity
			// with stateType "3" and forwards the title and t_id from this screen's own launch
			// intent, not the parsed snapshot.
			if (state.equals("2")) {
				getWXInfo();
			} else {
				startActivity(new Intent(this, BountySubmitActivity.class).putExtra("title", getIntent().getStringExtra("title"))
						.putExtra("t_id", getIntent().getStringExtra("t_id")).putExtra("stateType", "3"));
			}

			break;
		case R.id.bountytask_grade:
		case R.id.linear_grade:
			// The progress dialog shown here is hidden at the start of checkGrade's response
			// handler.
			showProgressDialog(R.string.loading);
			checkGrade(1);
			break;
		case R.id.option_text: // 跳到申诉页面
			// The appeal screen receives the task id parsed from the snapshot.
			startActivity(new Intent(this, BountyAppealActivity.class).putExtra("id", id));
			break;
		}
	}

	/*
	 * 审核中
	 */
	private void ShenHe(String json, String submitContent) {
		// A null result, meaning the JSON could not be mapped, leaves the guide area empty.
		BountySuccessResponse response = GsonUtils.fromJson3(json, BountySuccessResponse.class);
		if (response == null) {
			return;
		}
		// One read-only row is inflated per review entry and appended to bountytask_guidview. For
		// example, two entries give two rows, each with the same submit text and that entry's
		// images.
		for (int i = 0; i < response.review_list.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.activity_selectimg, null);
			EditText txt = (EditText) v.findViewById(R.id.bountytxt);
			FixedGridView noScrollgridview = (FixedGridView) v.findViewById(R.id.noScrollgridview);
			txt.setEnabled(false);
			txt.setFocusable(false);
			txt.setText(submitContent);
			BountyGuidViewAdapter viewAdapter = new BountyGuidViewAdapter(this);
			noScrollgridview.setAdapter(viewAdapter);
			// The adapter is filled only when the entry has at least one image, otherwise the grid
			// stays empty.
			if (response.review_list.get(i).img_str != null && response.review_list.get(i).img_str.size() != 0) {
				viewAdapter.getList().addAll(response.review_list.get(i).img_str);
				viewAdapter.notifyDataSetChanged();
			}
			// The loop index is captured so that a tap opens ImageDetailActivity with that row's
			// image list and the tapped position.
			final int index = i;
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(BountySubmitSuccessActivity.this, ImageDetailActivity.class).putExtra("list", (Serializable) response.review_list.get(index).img_str)
							.putExtra("position", position));

				}
			});
			bountytask_guidview.addView(v);
		}
	}

	/*
	 * 驳回后的提交部分内容
	 */
	private void SubmitContent(String json) {
		// Builds one history row per review entry, pairing the reviewer's verdict with the content
		// that was submitted.
		BountySuccessResponse response = GsonUtils.fromJson3(json, BountySuccessResponse.class);
		if (response == null) {
			return;
		}
		for (int i = 0; i < response.review_list.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.bountytask_new_launth_partmx_cen, null);
			TextView mxdetail_review_txt = (TextView) v.findViewById(R.id.mxdetail_review_txt);
			TextView mx_review_content = (TextView) v.findViewById(R.id.mx_review_content);
			// The rejection line and review text are filled only when the entry has a review date,
			// so a not-yet-reviewed submission shows just its submit part.
			if (!TextUtils.isEmpty(response.review_list.get(i).review_date)) {
				mxdetail_review_txt.setText(response.review_list.get(i).review_date + getString(R.string.bountytask_new_bh_txt));
				mx_review_content.setText(response.review_list.get(i).review_content);
			}
			TextView mxdetail_submit_txt = (TextView) v.findViewById(R.id.mxdetail_submit_txt);
			TextView mx_content = (TextView) v.findViewById(R.id.mx_content);
			FixedGridView noScrollgridview = (FixedGridView) v.findViewById(R.id.noScrollgridview);
			BountyGuidViewAdapter viewAdapter = new BountyGuidViewAdapter(this);
			noScrollgridview.setAdapter(viewAdapter);
			// The submit date is concatenated with the label string, e.g. a date followed by the
			// "submitted" label.
			mxdetail_submit_txt.setText(response.review_list.get(i).submit_date + getString(R.string.bountytask_record_submit));
			mx_content.setText(response.review_list.get(i).submit_content);
			if (response.review_list.get(i).img_str != null && response.review_list.get(i).img_str.size() != 0) {
				viewAdapter.getList().addAll(response.review_list.get(i).img_str);
				viewAdapter.notifyDataSetChanged();
			}
			// Captured per row so each grid opens its own images, as in ShenHe.
			final int index = i;
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(BountySubmitSuccessActivity.this, ImageDetailActivity.class).putExtra("list", (Serializable) response.review_list.get(index).img_str)
							.putExtra("position", position));

				}
			});
			bountytask_guidview.addView(v);
		}
	}

	// 获取信誉请求 //mode =1 需要展现 评分系统
	private void checkGrade(final int mode) {
		// Sends action get_evaluate_state with the task id as d_id and the seller id. Both callers
		// share the response handling and differ only by mode.
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_evaluate_state");
			json.put("d_id", id);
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
					// Hidden before any checks so every outcome, including a null response, clears
					// the dialog shown by the grade click.
					BountySubmitSuccessActivity.this.hideProgressDialog();
					if (response == null) {
						BountySubmitSuccessActivity.this.showToast(R.string.dataerr);
						return;
					}
					JSONObject object;
					try {
						object = new JSONObject(response);
						String code = object.getString("Code");
						String data = object.getString("Data");

						// Only Code "0000" with Data "0" acts. Any other Data value leaves the
						// prompt unchanged.
						if (code.equals("0000")) {
							if (data.equals("0")) {// 0未评价；1已评价
								// Mode 1, from a click, opens GradePopupWindow at the bottom of
								// success_parent with the task id and title. Mode 0, from
								// onCreate, only shows the prompt row.
								if (mode != 0) {
									GradePopupWindow window = new GradePopupWindow(BountySubmitSuccessActivity.this, id, title);
									window.showAtLocation((View) findViewById(R.id.success_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								} else {
									linear_grade.setVisibility(View.VISIBLE);
								}

							}
						} else {
							// A failed request shows the server's Message text as a toast.
							BountySubmitSuccessActivity.this.showToast(object.getString("Message"));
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

	/*
	 * 获取关注微信
	 */
	public void getWXInfo() {
		// Requests the WeChat public-account info for the seller and shows it in a centred popup.
		try {
			JSONObject json = new JSONObject();
			json.put("RewardTaskAction", "get_wx_public");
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
					hideProgressDialog();
					try {
						if (response != null) {
							JSONObject object = new JSONObject(response);
							String code = object.getString("Code");
							String message = object.getString("Message");
							if (code.equals("0000")) {
								// Data must be a JSON object
								new JSONObject(object.getString("Data"));
								// Reached only when the check above parsed Data without throwing.
								// The popup receives Data as a raw string along with a reminder
								// text.
								NewWXPopupWindow window = new NewWXPopupWindow(BountySubmitSuccessActivity.this, object.getString("Data"), getString(R.string.wx_gjz_tx));
								window.showAtLocation((View) findViewById(R.id.success_parent), Gravity.CENTER, 0, 0);
							} else {
								showToast(message);
							}
						} else {
							// A null response, e.g. from a failed request, shows a generic data
							// error toast.
							showToast(R.string.dataerr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate and runs before the superclass
		// teardown.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
