package com.elvelin.framework.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.entity.ShareData;
import com.elvelin.framework.task.entity.TaskEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of the large-reward task. The step is done by sharing; a share reported by
 * TaskShareTask (ACTION_TASK_SHARE_SUCCESS) refreshes the task list. On the last step of a started
 * task (showBtn) the reward can be collected once Is_canTake is 1.
 */
public class TaskDetailActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    private TaskEntity entity;
    private int Is_canTake;
    private int willGet_Amount;
    private boolean showBtn;
    private ShareData shareData;

    public static class ShareDataResponse extends BaseResponse {
        public ShareData Data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        userEntity = UserSessionHelper.getUser();
        entity = (TaskEntity) getIntent().getSerializableExtra("entity");
        Is_canTake = getIntent().getIntExtra("Is_canTake", 0);
        willGet_Amount = getIntent().getIntExtra("willGet_Amount", 0);
        showBtn = getIntent().getBooleanExtra("showBtn", false);

        ((TextView) findViewById(R.id.actionbar_title)).setText(entity.detal_name);
        ((TextView) findViewById(R.id.task_detail_name)).setText(entity.detal_name);
        ((TextView) findViewById(R.id.task_detail_count)).setText(entity.finishedcount + "/" + entity.totalcount);
        ((TextView) findViewById(R.id.task_detail_request)).setText(entity.detal_request);
        ((TextView) findViewById(R.id.task_detail_amount)).setText("¥" + entity.amount);

        findViewById(R.id.task_detail_share).setOnClickListener(this);
        TextView takeBtn = (TextView) findViewById(R.id.task_detail_btn);
        takeBtn.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        takeBtn.setEnabled(Is_canTake == 1);
        takeBtn.setText(getString(R.string.task_item_get) + " ¥" + willGet_Amount);
        takeBtn.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_TASK_SHARE_SUCCESS");
        // Unregistered in onDestroy.
        registerReceiver(receiver, filter);

        showProgressDialog(R.string.loading);
        new LoadShareDataTask().execute();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.task_detail_share:
                // Nothing to share until the share data has been loaded.
                if (shareData == null) {
                    return;
                }
                new BountyShareLauncher(this, shareData.logo, MaisidiApplication.getInstance().api, shareData.url,
                        shareData.title, shareData.txt, 1, "1", "1").show(findViewById(R.id.task_detail_main));
                break;
            case R.id.task_detail_btn:
                showProgressDialog(R.string.loading);
                new LaunchTask().execute();
                break;
        }
    }

    /**
     * Loads what is shared for the task: link, title, text, logo and image.
     */
    public class LoadShareDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("addressAction", "get_share_url");
                jo.put("seller_id", userEntity.getSeller_id());
                return SoapClient.requestSoap(jo.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            ShareDataResponse resp = GsonUtils.fromJson3(result, ShareDataResponse.class);
            if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                shareData = resp.Data;
            } else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                showToast(resp.Message);
            }
        }
    }

    /**
     * Collects the reward of the large task, as the task list's header button does.
     */
    public class LaunchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "seller_launch_largeentries");
                jo.put("seller_id", userEntity.getSeller_id());
                return SoapClient.requestSoap(jo.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            BaseResponse resp = GsonUtils.fromJson3(result, BaseResponse.class);
            if (resp == null) {
                return;
            }
            if (!TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TASK_REFRESH"));
                finish();
            } else if (!TextUtils.isEmpty(resp.Message)) {
                showToast(resp.Message);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.selberix.b2bapp.ACTION_TASK_SHARE_SUCCESS".equals(intent.getAction())) {
                // The step counts once the share is reported; the list reloads with the new state.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TASK_REFRESH"));
            }
        }
    };
}
