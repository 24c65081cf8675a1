/*
 * Shows the seller's task list in a pull-to-refresh list, under a header whose text and button
 * depend on the server's Is_Start value. Three AsyncTask inner classes post JSON bodies through
 * SoapClient to the activity service. TaskListTask fetches the rows and header state, LaunchTask
 * asks to start a task, and RuleTask fetches the rule text and caches it in AppPreferences under
 * task_rule. A successful launch sends an ACTION_TASK_REFRESH broadcast, and this activity's own
 * receiver turns that into a list reload, so the header changes through a fresh fetch rather than
 * local edits. Tapping a row opens TaskDetailActivity with the last fetched state copied into
 * intent extras.
 */
package com.elvelin.framework.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.adapter.TaskAdapter;
import com.elvelin.framework.task.entity.MastTask;
import com.elvelin.framework.task.entity.TaskEntity;
import com.elvelin.framework.task.entity.response.TaskResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TaskAdapter.OnItemButtonClickListener {

    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    /**
     * Owns the row list that TaskListTask replaces on each successful fetch; the click handlers
     * index straight into it.
     */
    private TaskAdapter adapter;

    /**
     * Non-selectable list header with two description lines and the action button; its views are
     * rewritten on every successful list fetch.
     */
    private View headerView;
    /**
     * Read once in onCreate; all three requests read seller_id from it, so it must be set before
     * any task runs.
     */
    private UserEntity userEntity;

    /**
     * Rule text cached in AppPreferences across launches; while it is empty, a tap on the option
     * text waits for the server before showing anything.
     */
    private String rule;
    /**
     * Server state copied from the last successful list response. The values 0, 1 and 2 select the
     * header layout and the click behaviour, and the field stays 0 until the first successful
     * fetch.
     */
    private int Is_Start;
    /**
     * These three hold the last fetched values and are forwarded unchanged to TaskDetailActivity.
     */
    private int Is_canTake;
    private MastTask mastTask;
    private int willGet_Amount;

    /**
     * Builds a custom action bar with back and rule buttons, wires pull-to-refresh to reload the
     * list, attaches the header before setAdapter, registers the refresh receiver, then starts the
     * first load behind a progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refresh_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // The custom view fills the bar, and DISPLAY_SHOW_CUSTOM hides the default title, so the
        // title text goes on actionbar_title instead.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.task_title);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.task_rule);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Each pull starts a new TaskListTask without a dialog; applyTaskList calls
        // refreshComplete to end the pull animation.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new TaskListTask().execute();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mListView = (ListView) findViewById(android.R.id.list);
        headerView = getLayoutInflater().inflate(R.layout.activity_task_list_header, null);
        headerView.findViewById(R.id.activity_list_task_header_btn).setOnClickListener(this);
        // Added with isSelectable false, so taps on the header do not reach onItemClick. The
        // header still shifts row positions by one, and onClick(int) undoes that shift.
        mListView.addHeaderView(headerView, null, false);
        mListView.setOnItemClickListener(this);
        userEntity = UserSessionHelper.getUser();

        adapter = new TaskAdapter(this, userEntity);
        adapter.setOnItemButtonClickListener(this);
        mListView.setAdapter(adapter);

        // Loads any previously cached rule so that the first tap can show it at once.
        rule = AppPreferences.getInstance().getPreferences().getString("task_rule", null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_TASK_REFRESH");
        // Registered here and unregistered in onDestroy; these calls must stay paired, since
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(receiver, filter);

        initTask();
    }

    /**
     * Shared by the first load and the refresh broadcast. It opens the dialog that applyTaskList
     * later hides, then fetches.
     */
    private void initTask() {
        showProgressDialog(R.string.loading);
        new TaskListTask().execute();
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
            case R.id.activity_list_task_header_btn:
                // In states 0 and 2 a tap launches directly. In any other state a launch is sent
                // only when the last row's state is 1 or 3; otherwise the tap does nothing.
                if (Is_Start == 0 || Is_Start == 2) {
                    showProgressDialog(R.string.loading);
                    new LaunchTask().execute();
                } else {
                    TaskEntity lastEnity = null;// 最后一项
                    try {
                        // If this lookup throws, for example because there are no rows, lastEnity
                        // stays null and the tap is ignored.
                        lastEnity = adapter.getList().get(adapter.getCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lastEnity != null && (lastEnity.state == 1 || lastEnity.state == 3)) {
                        showProgressDialog(R.string.loading);
                        new LaunchTask().execute();
                    }
                }
                break;
            case R.id.option_text:
                // With no cached rule, the dialog waits for RuleTask(true) to show the text. With
                // a cached rule, the text is shown at once and RuleTask(false) refreshes the cache
                // without a dialog.
                if (TextUtils.isEmpty(rule)) {
                    showProgressDialog(R.string.loading);
                    new RuleTask().execute(true);
                } else {
                    new AlertDialog.Builder(this).setCancelable(false).setMessage(rule).setPositiveButton(R.string.confirm, null).show();
                    new RuleTask().execute(false);
                }
                break;
        }
    }

    /**
     * Row taps and in-row button taps both go through onClick(int), with the same header-adjusted
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClick(position);
    }

    @Override
    public void onItemButtonClick(int position) {
        onClick(position);
    }

    /**
     * Turns a ListView position into a list index. The header takes position 0, so a tap on
     * position 1 gives index 0. Taps are ignored in state 0 and past the end of the list.
     */
    private void onClick(int position) {
        position -= 1;
        if (Is_Start == 0) {
            return;
        }
        if (position >= adapter.getList().size()) {
            return;
        }
        TaskEntity entity = adapter.getList().get(position);
        TaskEntity nextEntity = null;
        // get throws for the last row, which leaves nextEntity null; that null is how the last row
        // is detected.
        try {
            nextEntity = adapter.getList().get(position + 1);
        } catch (Exception e) {
        }

        boolean showBtn = false;
        // showBtn is true only in state 1 on the last row; every other case keeps it false.
        switch (Is_Start) {
            case 1:
                if (nextEntity == null) {
                    showBtn = true;
                }
                break;
            case 2:
                break;
        }

        startActivity(entity, position, showBtn);
    }

    /**
     * Passes the tapped row plus the last fetched state. entity and mastTask travel as object
     * extras, so their types must stay Serializable or Parcelable.
     */
    private void startActivity(TaskEntity entity, int position, boolean showBtn) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("Is_Start", Is_Start);
        intent.putExtra("Is_canTake", Is_canTake);
        intent.putExtra("entity", entity);
        intent.putExtra("mastTask", mastTask);
        intent.putExtra("willGet_Amount", willGet_Amount);
        intent.putExtra("position", position);
        intent.putExtra("showBtn", showBtn);
        startActivity(intent);
    }

    /**
     * Fetches the rule text. The Boolean argument tells whether a progress dialog is open and
     * whether the rule should be shown in a dialog when it arrives.
     */
    public class RuleTask extends AsyncTask<Boolean, Void, String> {

        private String tag = getClass().getSimpleName();

        private boolean showProgress;

        @Override
        protected String doInBackground(Boolean... params) {
            return requestRule(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestRule(Boolean... type) {
            // Stored on the task so that onPostExecute, which runs on the UI thread, knows how the
            // task was started.
            showProgress = type[0];
            try {
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "seller_getrule_largeentries");
                jo.put("seller_id", userEntity.getSeller_id());
                jo.put("type_id", 0);
                // Returns the raw response string. A JSONException while building the body yields
                // null, and handleResult receives that null.
                return SoapClient.requestSoap(jo.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Any exception while applying the result, including one from parsing, is printed and
         * swallowed, so the rest of the update is skipped without ending the activity.
         */
        protected void handleResult(String result) {
            try {
                applyRule(result, showProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyRule(String result, boolean showProgress) {
            // Hides the dialog only on the path that opened one; the quiet refresh path opened
            // none.
            if (showProgress) {
                hideProgressDialog();
            }
            StringResponse resp = GsonUtils.fromJson3(result, StringResponse.class);
            if (resp == null) {
                return;
            }
            // Code 0000 marks success. Any other code shows the server Message as a toast when it
            // is non-empty.
            if (!TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                if (resp.Data == null) {
                    return;
                }

                // Updates both the field and the stored preference, so later taps and later
                // launches reuse the text.
                rule = resp.Data;
                AppPreferences.getInstance().putString("task_rule", rule);

                // The quiet path skips this dialog because onClick already showed the cached text.
                if (showProgress && !TextUtils.isEmpty(rule)) {
                    new AlertDialog.Builder(TaskActivity.this).setCancelable(false).setMessage(rule).setPositiveButton(R.string.confirm, null).show();
                }
            } else {
                if (!TextUtils.isEmpty(resp.Message)) {
                    showToast(resp.Message);
                }
            }
        }

    }

    /**
     * Fetches the rows and header state for the seller; the first load, pull-to-refresh and the
     * refresh broadcast all run it.
     */
    public class TaskListTask extends AsyncTask<String, Void, String> {

        private String tag = getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params) {
            return requestList(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestList(String... param) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "seller_get_largeentries");
                jo.put("seller_id", userEntity.getSeller_id());
                return SoapClient.requestSoap(jo.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void handleResult(String result) {
            try {
                applyTaskList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyTaskList(String result) {
            // Both the dialog and the pull animation are cleared before parsing, so neither stays
            // up after a null or failed response.
            hideProgressDialog();
            mPtrFrame.refreshComplete();
            TaskResponse resp = GsonUtils.fromJson3(result, TaskResponse.class);
            if (resp == null) {
                return;
            }
            if (!TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                if (resp.Data == null) {
                    return;
                }
                // The rows are cleared only on success, so an error keeps the old rows. A null or
                // empty taskDetailList leaves the list empty.
                adapter.getList().clear();
                if (resp.Data.taskDetailList != null && resp.Data.taskDetailList.size() > 0) {
                    adapter.getList().addAll(resp.Data.taskDetailList);
                }

                SpannableStringBuilder spannableStringBuilder;
                String temp;

                Is_Start = resp.Data.Is_Start;
                // The button is made visible on every success, whatever the state.
                headerView.findViewById(R.id.activity_list_task_header_btn).setVisibility(View.VISIBLE);
                // States 0 and 2 use the orange selector background and state 1 a grey background.
                // Any other value leaves the previous header text and button as they were.
                switch (Is_Start) {
                    case 0:
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text1)).setText(R.string.task_item_get_desc1);
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text2)).setText(R.string.task_item_get_desc2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundResource(R.drawable.btn_round_conner_orange_selector);
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_get);
                        break;
                    case 1:
                        String levelName = resp.Data.levelName;
                        temp = getString(R.string.task_item_ing_desc1) + levelName;
                        spannableStringBuilder = new SpannableStringBuilder(temp);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.order_label));
                        // Colours only the appended level name, because the span starts at the
                        // prefix length. For example, a 6-character prefix followed by a
                        // 4-character level name gives a span from 6 to 10.
                        spannableStringBuilder.setSpan(
                                foregroundColorSpan,
                                getString(R.string.task_item_ing_desc1).length(),
                                temp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        // This local String shadows the int field of the same name until the
                        // switch ends; the field itself is set after the switch.
                        String willGet_Amount = String.valueOf(resp.Data.willGet_Amount);
                        temp = String.format(getString(R.string.task_item_ing_desc2), willGet_Amount);
                        SpannableStringBuilder str2 = new SpannableStringBuilder(temp);
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.order_label));
                        // The colour and size spans cover characters 5 up to 5 plus the amount's
                        // length, so this format string must put its placeholder at index 5. For
                        // example, an amount of 120 gives a span from 5 to 8. A string that is too
                        // short makes setSpan throw, and handleResult then swallows the exception.
                        str2.setSpan(colorSpan2, 5, willGet_Amount.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.5f);
                        str2.setSpan(sizeSpan2, 5, willGet_Amount.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text1)).setText(spannableStringBuilder);
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text2)).setText(str2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundColor(getResources().getColor(R.color.gray));
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_ing);
                        break;
                    case 2:
                        // Case 2 reuses variables declared in case 1, which share the switch
                        // block's scope; each one is assigned again before use.
                        levelName = resp.Data.levelName;
                        temp = getString(R.string.task_item_get_again_desc1) + levelName;
                        spannableStringBuilder = new SpannableStringBuilder(temp);
                        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.order_label));
                        spannableStringBuilder.setSpan(foregroundColorSpan, getString(R.string.task_item_get_again_desc1).length(), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        willGet_Amount = String.valueOf(resp.Data.willGet_Amount);
                        temp = String.format(getString(R.string.task_item_get_again_desc2), willGet_Amount);
                        str2 = new SpannableStringBuilder(temp);
                        colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.order_label));
                        // Same rule at index 4 for this format string: an amount of 120 gives a
                        // span from 4 to 7.
                        str2.setSpan(colorSpan2, 4, willGet_Amount.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sizeSpan2 = new RelativeSizeSpan(1.5f);
                        str2.setSpan(sizeSpan2, 4, willGet_Amount.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text1)).setText(spannableStringBuilder);
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_text2)).setText(str2);
                        headerView.findViewById(R.id.activity_list_task_header_btn).setBackgroundResource(R.drawable.btn_round_conner_orange_selector);
                        ((TextView) headerView.findViewById(R.id.activity_list_task_header_btn)).setText(R.string.task_item_get_again);
                        break;
                }

                // The adapter keeps its own copy of Is_Start for drawing rows, while the next
                // three fields feed the TaskDetailActivity extras.
                adapter.Is_Start = resp.Data.Is_Start;
                Is_canTake = resp.Data.Is_canTake;
                mastTask = resp.Data.mastTask;
                willGet_Amount = resp.Data.willGet_Amount;
                adapter.getShow_detal().clear();
                // show_detal must be non-null here. Otherwise addAll throws, handleResult catches
                // the exception, and notifyDataSetChanged is never reached for the rows already
                // replaced.
                adapter.getShow_detal().addAll(resp.Data.show_detal);
                adapter.notifyDataSetChanged();
            } else {
                if (!TextUtils.isEmpty(resp.Message)) {
                    showToast(resp.Message);
                }
            }
        }

    }

    /**
     * Asks the server to start a task for the seller. On success it does not change the screen
     * itself but broadcasts a refresh.
     */
    public class LaunchTask extends AsyncTask<String, Void, String> {

        private String tag = getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params) {
            return requestLaunch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestLaunch(String... param) {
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

        protected void handleResult(String result) {
            try {
                applyLaunchResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyLaunchResult(String result) {
            // Closes the dialog that the header button opened before starting this task.
            hideProgressDialog();
            BaseResponse resp = GsonUtils.fromJson3(result, BaseResponse.class);
            if (resp == null) {
                return;
            }
            // On code 0000 the broadcast reaches this activity's own receiver, which reloads the
            // list behind a progress dialog.
            if (!TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                // 刷新列表
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TASK_REFRESH"));
            } else {
                if (!TextUtils.isEmpty(resp.Message)) {
                    showToast(resp.Message);
                }
            }
        }

    }

    /**
     * Reloads the list through initTask when ACTION_TASK_REFRESH arrives and ignores a null
     * intent; onCreate registers it for that single action only.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TASK_REFRESH")) {
                initTask();
            }
        }
    };

}
