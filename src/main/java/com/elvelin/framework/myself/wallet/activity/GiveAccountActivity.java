/*
 * Shows the seller's gift-account summary. On creation it reads the session user, shows a progress
 * dialog and starts GiveAccountLoadTask. That task sends a get_giving request with the seller_id
 * through SoapClient in the background, then writes the returned amounts into five TextViews on
 * the main thread. Three tappable views open the quota list, the history list or a guide screen.
 * When the quota list comes back with result code 1, the user is re-read and the same load runs
 * again, so the figures reflect changes made there.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveAccountActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Replaced by the session user in initView and again in onActivityResult. The background task
     * reads its seller_id, so it must be set before any load starts.
     */
    UserEntity userEntity = new UserEntity();
    private TextView give_yue, give_usemonery, use_give, give_cumulative, give_used_limit;//可用余额,贴现金额,已用帖现,累计已用,额度
    private LinearLayout llyt_used_limit;//获取额度
    private Button zs_quickmoney;//赚赏
    private LinearLayout llyt_historyrecord;//历史记录
    /**
     * Filled in initView by applying the R.string.tixian_fours format to a fixed number string.
     */
    private TextView tixian_fours;//提现电话赋值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giveaccount);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Inflated with no parent, so the ActionBar.LayoutParams given to setCustomView decide its
        // size: full width and height, centered.
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("赠送账户");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up. In the reverse order those fields would still be null.
        initView();
        initEvent();
    }

    private void initEvent() {
        zs_quickmoney.setOnClickListener(this);
        llyt_used_limit.setOnClickListener(this);
        llyt_historyrecord.setOnClickListener(this);
    }


    private void initView() {
        userEntity = UserSessionHelper.getUser();

        give_yue = (TextView) findViewById(R.id.give_yue);
        give_usemonery = (TextView) findViewById(R.id.give_usemonery);
        use_give = (TextView) findViewById(R.id.use_give);
        give_cumulative = (TextView) findViewById(R.id.give_cumulative);
        give_used_limit = (TextView) findViewById(R.id.give_used_limit);
        llyt_used_limit = (LinearLayout) findViewById(R.id.llyt_used_limit);
        zs_quickmoney = (Button) findViewById(R.id.zs_quickmoney);
        llyt_historyrecord = (LinearLayout) findViewById(R.id.llyt_historyrecord);
        tixian_fours = (TextView) findViewById(R.id.tixian_fours);
        tixian_fours.setText(String.format(this.getString(R.string.tixian_fours), "0000-00000000"));
        showProgressDialog(R.string.loading);
        // An empty String array matches the String[] cast in doInBackground. The task takes no
        // real arguments and reads userEntity instead.
        new GiveAccountLoadTask().execute(new String[0]);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llyt_used_limit:
                // Request code 1 is sent, but onActivityResult checks only the result code, so any
                // screen returning result 1 triggers a reload.
                startActivityForResult(new Intent(this, GiveMoneryListActivity.class), 1);
                break;
            case R.id.llyt_historyrecord:
                Intent intent2 = new Intent(this, GiveMoneryHistoryListActivity.class);
                startActivity(intent2);
                break;
            case R.id.zs_quickmoney:
                Intent intent = new Intent(this, MySelfGuideActivity.class);
                // The guide screen receives the current user under the key "UserEntity". putExtra
                // accepts it only because UserEntity is a Parcelable or Serializable type.
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GiveMoneryListActivity sets result 1 from its toolbar back button. Any other result
        // leaves the shown figures as they are.
        if (resultCode == 1) {
            userEntity = UserSessionHelper.getUser();
            showProgressDialog(R.string.loading);
            new GiveAccountLoadTask().execute(new String[0]);
        }
    }

    /**
     * Raw AsyncTask, so doInBackground and onPostExecute work on Object. The casts to String[] and
     * String rely on execute getting a String array and on requestGivingInfo returning a String or
     * null.
     */
    public class GiveAccountLoadTask extends AsyncTask {
        private String response = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestGivingInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String requestGivingInfo(String... params) {
            try {
                // With no network, no request is made and response keeps its prior value, null for
                // a new task, so updateViews shows the data error toast.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ActivityAction", "get_giving");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    response = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String response) {
            updateViews(response);
        }

        private void updateViews(String response) {
            // The dialog is hidden before any check, so it is dismissed on every outcome,
            // including a null response and a parse failure.
            hideProgressDialog();
            if (response == null) {
                showToast(R.string.dataerr);
                return;
            }
            try {
                JSONObject res = new JSONObject(response);
                // Only a Code of "0000" fills the views. Any other code, or a JSONException,
                // leaves the previous text and shows no message.
                if (res.getString("Code").equals("0000")) {
                    // Data arrives as a string holding its own JSON object, so it is parsed a
                    // second time. Each amount goes through AppUtils.formatDecimal with 2 as its
                    // second argument and gets a ¥ prefix, while limit_count is shown as received
                    // with a 个 suffix.
                    JSONObject result = new JSONObject(res.getString("Data"));
                    give_yue.setText("¥" + AppUtils.formatDecimal(result.getString("giving_amount"), 2));
                    give_usemonery.setText("¥" + AppUtils.formatDecimal(result.getString("used_limit"), 2));
                    use_give.setText("¥" + AppUtils.formatDecimal(result.getString("used_amount"), 2));
                    give_cumulative.setText("¥" + AppUtils.formatDecimal(result.getString("cumulative_amount"), 2));
                    give_used_limit.setText(result.getString("limit_count") + "个");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
