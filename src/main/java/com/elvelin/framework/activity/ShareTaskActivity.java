/*
 * Shows a pull-to-refresh list of share tasks loaded from the server, and opens ShareH5Activity
 * for the task the user taps. onCreate builds a custom action bar and then calls initView,
 * initData and addListener in that order. initData starts a ShareListTask, which posts a JSON
 * request in the background and passes the reply to parseShareTaskData on the main thread. The
 * isRefashPull flag is set by a pull gesture and cleared by initData, and it decides whether the
 * centre progress bar shows for that load. The adapter's backing list is shared state: a refresh
 * clears it, parsing refills it, and item clicks read from it by position.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.adapter.ShareTaskAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.entiy.ShareEntiy;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户分享任务
 */
public class ShareTaskActivity extends SuperActivity implements View.OnClickListener {

	private PtrFrameLayout mPtrFrame;

	/**
	 * True only for a load started by a pull gesture, where the pull header already shows
	 * progress; initData reads it once and then resets it to false.
	 */
	private boolean isRefashPull = false;
	private UserEntity userEntity;
	private ListView mList;
	private ShareTaskAdapter adapter;

	private ContentLoadingProgressBar mProgressBar;
	private TextView mTextDesc;

	public ShareTaskActivity() {
		// Read once when the activity is constructed; its seller_id goes into every list request,
		// and the whole entity is passed on to ShareH5Activity.
		userEntity = UserManager.getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_task_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back arrow is handled in onClick, which finishes this activity.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("分享任务");
		initView();
		// initData runs before addListener assigns mPtrFrame, which parseShareTaskData needs. This
		// works because onPostExecute reaches the main thread only after onCreate has returned.
		initData();
		addListener();
	}

	private void initView() {
		mList = (ListView) findViewById(R.id.share_list);
		mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
		mTextDesc = (TextView) findViewById(R.id.share_desc_tv);
		adapter = new ShareTaskAdapter(this);
		mList.setAdapter(adapter);
	}

	public void addListener() {
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Empties the visible list before the reload, so stale tasks are not shown while
				// the new request is in flight.
				adapter.getmList().clear();
				adapter.notifyDataSetChanged();
				isRefashPull = true;
				initData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position is used directly as an index into the adapter's list, so it matches
				// only while the ListView has no header rows.
				ShareEntiy entiy = adapter.getmList().get(position);
				Intent intent = new Intent(ShareTaskActivity.this,
						ShareH5Activity.class);
				intent.putExtra("link_url", entiy.getLink_url());
				intent.putExtra("share_url", entiy.getShare_url());
				intent.putExtra("title", entiy.getTitle());
				intent.putExtra("share_id", entiy.getSid());
				intent.putExtra("icon", entiy.getIcon());
				intent.putExtra("userEntiy", userEntity);
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// A pull shows its own header indicator, so the centre bar is hidden then; first loads and
		// onRestart reloads show it.
		if (isRefashPull) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		isRefashPull = false;
		// A fresh task is created on each call because an AsyncTask instance can be executed only
		// once.
		new ShareListTask().execute();
	}

	// 获取分享任务列表
	private class ShareListTask extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null when there is no Wi-Fi or mobile connection, or when building the JSON fails;
		 * parseShareTaskData then shows the server-error toast.
		 */
		String result = null;

		protected String doInBackground(Void... params) {
			try {
				boolean wifi = CheckUtil.isWifiConnected();
				boolean mobile = CheckUtil.isMobileConnected();
				if (wifi || mobile) {
					JSONObject json = new JSONObject();
					json.put("PlayEarnAction", "get_share_list");
					json.put("seller_id", userEntity.getSeller_id());

					result = HttpUtil.post(json.toString(),
							ApiConfig.PLAY_EARN_PATH, ApiConfig.PLAY_EARN_HOST);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			parseShareTaskData(result);
		}

	}

	public void parseShareTaskData(String result) {
		// Ends any pull animation and hides both the progress bar and the list first, so every
		// outcome below starts from the same state.
		mPtrFrame.refreshComplete();
		mProgressBar.setVisibility(View.GONE);
		mList.setVisibility(View.GONE);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// The reply counts as a success only when Message is exactly "成功". Any other
				// reply, including one with no Message key, shows the error toast and leaves the
				// list hidden.
				if (json.has("Message")
						&& json.getString("Message").equals("成功")) {
					String msg = json.getString("Data");
					mTextDesc.setText(json.getString("Content"));

					mTextDesc.setVisibility(View.VISIBLE);

					// An empty Data array shows a toast and the "no more" footer, then returns
					// before the emptyview or the adapter is touched, so the list stays hidden.
					if (new JSONArray(msg).length() <= 0) {
						ToastUtil.show("亲~暂无数据!");
						this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
						((TextView) this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
						return;
					}

					// Gson turns the Data array into ShareEntiy objects; the TypeToken carries the
					// generic List type that a plain class literal cannot express.
					List<ShareEntiy> list = (List<ShareEntiy>) JsonUtil
							.fromJson(msg,
									new TypeToken<List<ShareEntiy>>() {
									}.getType());
					// The adapter's contents are replaced rather than appended, so a repeat load
					// never duplicates rows.
					if (list != null && list.size() > 0) {
						findViewById(R.id.emptyview).setVisibility(View.GONE);
						mList.setVisibility(View.VISIBLE);
						adapter.getmList().clear();
						adapter.getmList().addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						findViewById(R.id.emptyview).setVisibility(
								View.VISIBLE);
					}
				} else {
					ToastUtil.show("服务器错误请联系客服!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show("亲...没有数据哦!");
				findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.show("服务器错误请联系客服!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart() {
		// Reloads the list each time the activity comes back to the front, for example after
		// ShareH5Activity closes. The centre progress bar shows because isRefashPull is false.
		initData();
		super.onRestart();
	}
}
