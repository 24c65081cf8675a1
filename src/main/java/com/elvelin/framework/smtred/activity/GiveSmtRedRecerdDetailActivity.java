/*
 * Shows the detail records of one SMT red-packet share. It reads the share_id extra from the
 * launching intent, fetches the matching records over SOAP on a background task, and appends them
 * to a list adapter. Pull-to-refresh clears the adapter and repeats the same request, so each
 * refresh replaces the rows rather than duplicating them. Both loads go through requestDetail,
 * which sends the session user's seller id. The background step only builds and sends the request;
 * parsing, list updates, toasts and stopping the progress dialog and refresh header all happen in
 * handleResponse on the UI thread.
 */
package com.elvelin.framework.smtred.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.adapter.GiveSmtRedRecordDetailAdapter;
import com.elvelin.framework.smtred.response.GiveSmtRedRecordDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * smt红包记录详情
 */
public class GiveSmtRedRecerdDetailActivity extends SuperActivity implements View.OnClickListener {
    private GiveSmtRedRecordDetailAdapter adapter;
    private ListView listView;
    /**
     * Replaced by the session user in onCreate and again in initView; requestDetail reads its
     * seller id inside a try block, so any failure there ends the load with a null result.
     */
    UserEntity userEntity = new UserEntity();
    private PtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserSessionHelper.getUser();
        setContentView(R.layout.give_smtred_record);

        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        // Leaving DISPLAY_SHOW_CUSTOM as the only display option hides the default title and home
        // views, so only the inflated actionbar_view is shown, and its back button and title are
        // wired just below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.givesmtred_mx);

        // initView fires the first request straight away, so the screen starts loading as soon as
        // creation finishes.
        initView();
        initEvent();
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.myself_swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs only when the user pulls, after initView has created the adapter, so
                // adapter is set by then. Clearing first means the reloaded rows replace the old
                // ones instead of being appended after them.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                new DetailLoadTask().execute(new String[]{getIntent().getStringExtra("share_id")});
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        listView = (ListView) findViewById(R.id.list);
        adapter = new GiveSmtRedRecordDetailAdapter(this);
        listView.setAdapter(adapter);
        // The progress dialog is shown only for this first load, while a pull relies on the
        // refresh header; handleResponse dismisses both either way.
        showProgressDialog(R.string.loading);
        new DetailLoadTask().execute(new String[]{getIntent().getStringExtra("share_id")});

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    private void initEvent() {

    }

    /**
     * Raw AsyncTask: execute receives the String[] itself as its varargs array, so the Object[] in
     * doInBackground is really that String[] and the cast holds. params[0] is the share id, which
     * is null if the intent lacks the extra.
     */
    public class DetailLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestDetail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyResult((String) o);
        }

        /**
         * Returns the raw response text. It returns null when the network is down or when building
         * the JSON or the SOAP call throws, and a null result makes handleResponse show the
         * data-error toast.
         */
        protected String requestDetail(String... params) {
            String ret = null;
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    // The action name, share id and seller id travel together as one JSON string,
                    // passed to the SOAP method named by ApiConstants.mainActionMethod at the
                    // red-competition service URL.
                    jsonObject.put("RedCompetitionAction", "get_more_share_detail_list");
                    jsonObject.put("share_id", params[0]);
                    jsonObject.put("seller_id", userEntity.getSeller_id());


                    ret = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.mainActionMethod, ApiConstants.redCompetitionServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                    return ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Anything other than a JSONException thrown while handling the response is logged here
         * instead of propagating out of onPostExecute.
         */
        protected void applyResult(String result) {
            try {
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理响应
         */
        private void handleResponse(String response) {
            // Both indicators are stopped before any branching, so they end whether the response
            // succeeds, carries an error code or is null.
            hideProgressDialog();
            mPtrFrame.refreshComplete();
            if (response != null) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String errorCode = responseObj.getString("Code");
                    // "0000" is the only code treated as success; any other code shows the
                    // server's Message text and leaves the list unchanged. A response without Code
                    // throws a JSONException, which is only logged, with no toast.
                    if (errorCode.equals("0000")) {
                        GiveSmtRedRecordDetailResponse detailResponse = GsonUtils.fromJson3(response, GiveSmtRedRecordDetailResponse.class);
                        // A null or empty Data adds nothing, so after a refresh, which has already
                        // cleared the list, the screen stays empty.
                        if (detailResponse != null && detailResponse.Data != null && detailResponse.Data.size() != 0) {
                            adapter.getList().addAll(detailResponse.Data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        hideProgressDialog();
                        showToast(responseObj.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }
}
