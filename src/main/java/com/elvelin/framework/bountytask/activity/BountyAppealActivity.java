/*
 * Screen for filing or cancelling an appeal on a bounty task identified by the "id" intent extra.
 * On start it posts a get_appeal_list request and, from the reply's state, shows either the
 * read-only in-progress appeal with a cancel button or the input form, plus the history list when
 * records exist. Picked images land in mSelectList. On submit they are compressed one AsyncTask at
 * a time from the last index down to index 0, then Base64-encoded in one more task, and the result
 * goes to submit_Cancel, which also serves cancellation. A reply with Code "0000" closes the
 * screen.
 */
package com.elvelin.framework.bountytask.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.bountytask.adapter.BountyAppealAdapter;
import com.elvelin.framework.bountytask.adapter.ImgAdapter;
import com.elvelin.framework.bountytask.grade.adapter.AppealGuidViewAdapter;
import com.elvelin.framework.bountytask.response.AppealResponse;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.BitmapUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉
 */
public class BountyAppealActivity extends ImagePickActivity implements
		View.OnClickListener {

	private LinearLayout linear_submit_appeal;// 提交申诉请求
	private LinearLayout linear_appealing;// 申诉中的页面
	private LinearLayout linear_appeal_list;// 消息列表
	private TextView appeal_cancel;
	private TextView appeal_but;
	private TextView content_txt;// 申诉原因

	private ListView appeal_list;
	private EditText appeal_edit;// 申诉理由
	/**
	 * Session user read in initView; its seller_id goes into both requests, so initView must run
	 * before getUpdateTaskInfo or submit_Cancel.
	 */
	private UserEntity userEntity;

	private AppealGuidViewAdapter guidViewAdapter;
	private FixedGridView scrollGridView;// 申诉理由图片
	private FixedGridView noFixedgridview;
	private ImgAdapter adapter;
	/**
	 * Stays null until the picker returns at least one path. onClick uses null to submit with an
	 * empty image array and otherwise starts the compression chain over this list, whose imgPath
	 * values the tasks overwrite in place.
	 */
	private List<ImgEntity> mSelectList;
	private BountyAppealAdapter appealAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bounty_appeal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.getSupportActionBar().show();

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, lp);
		this.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.bounty_shensu);

		// Order matters: initView fills the fields that initEvent and the request callbacks read,
		// and the dialog shown here is hidden by the get_appeal_list response handler.
		initView();
		initEvent();
		Init();
		showProgressDialog(R.string.loading);
		getUpdateTaskInfo();
	}

	private void initEvent() {
		appeal_cancel.setOnClickListener(this);
		appeal_but.setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserSessionHelper.getUser();
		linear_submit_appeal = (LinearLayout) findViewById(R.id.linear_submit_appeal);
		linear_appealing = (LinearLayout) findViewById(R.id.linear_appealing);
		linear_appeal_list = (LinearLayout) findViewById(R.id.linear_appeal_list);

		appeal_cancel = (TextView) findViewById(R.id.appeal_cancel);
		appeal_but = (TextView) findViewById(R.id.appeal_but);
		content_txt = (TextView) findViewById(R.id.content_txt);

		appeal_list = (ListView) findViewById(R.id.appeal_list);

		appeal_edit = (EditText) findViewById(R.id.appeal_edit);
		scrollGridView = (FixedGridView) findViewById(R.id.noScrollgridview);
	}

	/**
	 * Builds the picker grid; a tap on its add cell calls ImagePickActivity.pickImage, whose
	 * results come back through onGotPickImageData into the same adapter.
	 */
	public void Init() {

		noFixedgridview = (FixedGridView) findViewById(R.id.noFixedgridview);
		noFixedgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noFixedgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImgAdapter(this, true, true, 8,
				new ImgAdapter.ImgAdapterListener() {

					@Override
					public void pickImage(int countImage, boolean isDesImage) {
						BountyAppealActivity.this.pickImage(1000, true,
								isDesImage, countImage);
					}
				});
		noFixedgridview.setAdapter(adapter);
	}

	/**
	 * 获取申诉基本信息
	 */
	private void getUpdateTaskInfo() {
		try {
			JSONObject request = new JSONObject();
			request.put("RewardTaskAction", "get_appeal_list");
			// The same extra and seller_id are sent by submit_Cancel, so both requests refer to
			// one task record.
			request.put("d_id", getIntent().getStringExtra("id"));
			request.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.postXml(request.toString(),
					ApiConstants.couponsMainMethod,
					ApiConstants.rewardTaskServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode,
								String responseString, Throwable error) {
							// The handler only checks for a null body; statusCode and error are
							// not read, and any exception from parsing or view updates is printed
							// and dropped after the dialog has been hidden.
							try {
								handleAppealResponse(responseString);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleAppealResponse(String responseString) {
							hideProgressDialog();
							if (responseString == null) {
								showToast(R.string.dataerr);
							} else {
								AppealResponse appealResponse = GsonUtils
										.fromJsonResponse(responseString,
												AppealResponse.class);
								if (appealResponse != null) {
									// State 0 means an appeal is in progress: the form is hidden,
									// the button becomes a disabled status label, and the first
									// record's text and images fill the read-only panel; any other
									// state shows the editable form with an enabled submit button.
									if (appealResponse.Data.state == 0) {
										linear_submit_appeal
												.setVisibility(View.GONE);
										linear_appealing
												.setVisibility(View.VISIBLE);
										appeal_cancel.setVisibility(View.VISIBLE);
										appeal_but.setText(R.string.appealing);
										appeal_but
												.setBackgroundColor(ContextCompat
														.getColor(
																BountyAppealActivity.this,
																R.color.blue_custom3));
										appeal_but.setEnabled(false);
										content_txt
												.setText(appealResponse.Data.data
														.get(0).content);
										guidViewAdapter = new AppealGuidViewAdapter(
												BountyAppealActivity.this);
										scrollGridView
												.setAdapter(guidViewAdapter);
										guidViewAdapter
												.getList()
												.addAll(appealResponse.Data.data
														.get(0).img);
										guidViewAdapter.notifyDataSetChanged();
									} else {
										linear_submit_appeal
												.setVisibility(View.VISIBLE);
										linear_appealing
												.setVisibility(View.GONE);
										appeal_cancel.setVisibility(View.GONE);
										appeal_but.setEnabled(true);
										appeal_but.setText(R.string.appeal_submit);
										appeal_but
												.setBackgroundResource(R.drawable.box_conner_red_background);
									}
									// The history list is filled independently of state, with a
									// fresh adapter each time so records are not appended to old
									// ones.
									if (appealResponse.Data.data == null
											|| appealResponse.Data.data.size() == 0) {
										linear_appeal_list
												.setVisibility(View.GONE);
									} else {
										linear_appeal_list
												.setVisibility(View.VISIBLE);
										appealAdapter = new BountyAppealAdapter(
												BountyAppealActivity.this);
										appeal_list.setAdapter(appealAdapter);
										appealAdapter.getList().addAll(
												appealResponse.Data.data);
										appealAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 重写添加图片的地方
	 */
	@Override
	protected void onGotPickImageData(List<String> list) {
		// A null or empty result keeps the earlier selection; otherwise the new paths replace both
		// the grid contents and mSelectList rather than adding to them.
		if (list != null && list.size() > 0) {
			adapter.getList().clear();
			mSelectList = new ArrayList<ImgEntity>(list.size());
			for (String path : list) {
				ImgEntity entity = new ImgEntity();
				entity.imgPath = path;
				mSelectList.add(entity);
			}
			adapter.getList().addAll(mSelectList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.appeal_but:
			// Without a network connection the tap does nothing and shows no message.
			if (AppUtils.isNetworkConnected()) {

				// No pick yet: send the typed reason with the string "[]" as imglist and state
				// "0".
				if (mSelectList == null) {
					showProgressDialog(R.string.loading);
					JSONArray imgJaySelect = new JSONArray();
					submit_Cancel(appeal_edit.getText().toString(),
							imgJaySelect.toString(), "0");

				} else {
					showProgressDialog(R.string.loading);
					// Starts at the last index; each finished task starts the next lower one. With
					// three images the order is 2, 1, 0, then EncodeImagesTask.
					new CompressImageTask().execute(mSelectList.size() - 1,
							mSelectList);
				}
			}
			break;
		// Cancel sends state "3" with empty content and image list; the reply is handled the same
		// way as a submit.
		case R.id.appeal_cancel:
			showProgressDialog(R.string.loading);
			submit_Cancel("", "", "3");
			break;
		}
	}

	/**
	 * Handles one image per instance: args are the index and the shared list, and onPostExecute
	 * decides whether to chain, encode or stop. compressedPath stays null unless this instance
	 * wrote a new file.
	 */
	private class CompressImageTask extends AsyncTask<Object, Void, Boolean> {

		private List<ImgEntity> images;
		private int position;
		private String compressedPath;

		@Override
		protected Boolean doInBackground(Object... args) {
			return compressImage(args);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onImageCompressed(result);
		}

		protected Boolean compressImage(Object... args) {
			boolean ret = true;
			try {
				position = (int) args[0];
				images = (List<ImgEntity>) args[1];

				ImgEntity image = images.get(position);
				if (image == null) {
					return false;
				}
				// An image that already has img_url needs no local file and counts as success.
				if (!TextUtils.isEmpty(image.img_url)) {
					return true;
				}

				// no local file
				if (TextUtils.isEmpty(image.imgPath)) {
					return false;
				}
				File srcFile = new File(image.imgPath);
				if (srcFile == null || !srcFile.exists() || !srcFile.isFile()) {
					return false;
				}

				// small enough, no compression needed
				if (srcFile.length() < 512 * 1024) {
					return true;
				}

				// This is the square root of the ratio of the 512 KB target to the file size, applied
				// to each side. A 2 MB file gives 0.5, so 4000x3000 becomes 2000x1500 and the pixel
				// count drops by the ratio.
				float scale = (float) Math.sqrt(512 * 1024 / (float) srcFile.length());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoding is first cut by the largest power of two not above 1/scale, and the
				// thumbnail then scales the rest. For a 3 MB 4000x3000 file scale is about 0.408,
				// 1/scale about 2.45, inSampleSize 2, so 2000x1500 is decoded and the thumbnail is
				// about 1632x1224.
				opts.inSampleSize = Integer.highestOneBit((int) (1 / scale));
				Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getPath(), opts);
				if (bitmap == null) {
					return false;
				}
				// OPTIONS_RECYCLE_INPUT recycles the decoded bitmap once the thumbnail exists.
				Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
						(int) (bitmap.getWidth() * opts.inSampleSize * scale),
						(int) (bitmap.getHeight() * opts.inSampleSize * scale),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// The compressed copy goes to the app cache under a random name, and
				// onImageCompressed points the list entry at it.
				File cacheDir = MaisidiApplication.getInstance().getCacheDir();
				cacheDir.mkdirs();

				compressedPath = cacheDir.getPath() + File.separator
						+ AppUtils.generateUuid();
				BitmapUtils.saveBitmap(thumbnail, compressedPath);
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = false;
			}
			return ret;
		}

		protected void onImageCompressed(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				// Success without a new file, because the file was small or img_url was set, keeps
				// the original path.
				mSelectList.get(position).imgPath = !TextUtils
						.isEmpty(compressedPath) ? compressedPath : mSelectList
						.get(position).imgPath;
				if (position == 0) {
					new EncodeImagesTask().execute();
				} else {
					new CompressImageTask().execute(position - 1, mSelectList);
				}
			} else {
				// A failure stops the chain; the toast shows the 1-based image number, so index 2
				// is reported as 3.
				hideProgressDialog();
				showToast(String.format(
						getString(R.string.bountytask_new_desc_img_tip),
						String.valueOf(position + 1)));
			}
		}
	}

	/**
	 * Runs after the last compression step and turns every entry with a non-empty imgPath into an
	 * object with imgstr and imgname fields.
	 */
	private class EncodeImagesTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			return encodeImages(params);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			uploadEncodedImages(result);
		}

		protected JSONArray encodeImages(String... args) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < mSelectList.size(); i++) {
				if (!TextUtils.isEmpty(mSelectList.get(i).imgPath)) {
					// A JSONException drops only that image; the rest are still sent.
					try {
						JSONObject obj = new JSONObject();
						obj.put("imgstr", AppUtils
								.decodeImageFileToBase64(mSelectList.get(i).imgPath));
						obj.put("imgname",
								AppUtils.generateUuid() + ".JPEG");
						array.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return array;
		}

		protected void uploadEncodedImages(final JSONArray args) {
			super.onPostExecute(args);

			// Hiding then showing the dialog keeps one loading indicator up through the submit
			// request, whose handler hides it.
			hideProgressDialog();
			showProgressDialog(R.string.loading);
			submit_Cancel(appeal_edit.getText().toString(),
					args.toString(), "0");
		}
	}

	/**
	 * 提交、取消
	 */
	private void submit_Cancel(String appeal_content, String imgList,
			String states) {
		// Used for both actions: states is "0" for submit with the content and the imglist JSON
		// string, "3" for cancel.
		try {
			JSONObject request = new JSONObject();
			request.put("RewardTaskAction", "submit_appeal");
			request.put("d_id", getIntent().getStringExtra("id"));
			request.put("seller_id", userEntity.getSeller_id());
			request.put("content", appeal_content);
			request.put("imglist", imgList);
			request.put("state", states);

			AsyncHttpUtils.postXml(request.toString(),
					ApiConstants.couponsMainMethod,
					ApiConstants.rewardTaskServiceUrl,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode,
								String responseString, Throwable error) {
							try {
								handleSubmitResult(responseString);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void handleSubmitResult(String responseString)
								throws JSONException {
							hideProgressDialog();
							if (responseString == null) {
								showToast(R.string.dataerr);
							} else {
								JSONObject json = new JSONObject(responseString);
								// Code "0000" is success: the screen finishes and the Data text is
								// shown as a toast; otherwise the Message text is shown and the
								// form stays open for another try.
								if (json.getString("Code").equals("0000")) {
									finish();
									showToast(json.getString("Data"));
								} else {
									showToast(json.getString("Message"));
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
