/*
 * Shows a grid of service brands for one service type. onCreate builds a toolbar with a custom bar
 * view and a back button, then initView reads the type from the launching intent, titles the bar,
 * attaches an empty adapter and starts one request. The asynchronous response hides the loading
 * dialog and appends the parsed brands to the adapter's list, which the grid then redraws; taps on
 * items are handled by the adapter.
 */
package com.elvelin.framework.bands.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bands.aresponse.SeleteBandsResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

public class SelectBandsActivity extends SuperActivity implements View.OnClickListener{
    /**
     * Values of the intent's "type" extra; the same value is also sent as the request's type
     * field.
     */
    public static final String TYPE_FIX = "1";
    public static final String TYPE_RECYCLE = "2";
    private GridView gridView;
    private SelectBandsAdapter adapter;
    private UserEntity userEntity;
    private int screenWidth;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bands_lay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View rightview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(rightview, layoutParams);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, so the
        // bar shows just the custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        initView();
    }

    private void initView(){
        screenWidth = AppUtils.getScreenSize()[0];
        userEntity = UserSessionHelper.getUser();
        gridView = findViewById(R.id.gridView);
        // The launching intent is expected to carry a "type" extra; any value other than the two
        // constants gets the fallback title but is still sent unchanged.
        type = getIntent().getStringExtra("type");
        if (type.equals(SelectBandsActivity.TYPE_FIX)){
            ((TextView) findViewById(R.id.actionbar_title)).setText("维修");
        } else if (type.equals(SelectBandsActivity.TYPE_RECYCLE)) {
            ((TextView) findViewById(R.id.actionbar_title)).setText("回收");
        } else {
            ((TextView) findViewById(R.id.actionbar_title)).setText("其他");
        }
        adapter = new SelectBandsAdapter(this);
        gridView.setAdapter(adapter);
        // The dialog stays up until the response callback hides it.
        showProgressDialog(R.string.loading);
        getUpdateTaskInfo();
    }

    private void getUpdateTaskInfo() {

        try {
            // The request body is a JSON object posted with the goods method and service URL;
            // clientid is sent empty.
            JSONObject params = new JSONObject();
            params.put("goodAction", "get_service_brand");
            params.put("seller_id", userEntity.getSeller_id());
            params.put("clientid", "");
            params.put("type", type);

            AsyncHttpUtils.postXml(params.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String responsebody, Throwable error) {
                    try {
                        // Any exception while handling the response, such as a parse failure, is
                        // printed and dropped, leaving the grid as it was.
                        handleResponse(responsebody);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleResponse(String responsebody) {
                    // Hidden before any check so the dialog closes on every outcome, including a
                    // null body; the code and error arguments are not read.
                    hideProgressDialog();
                    if (responsebody == null) {
                        showToast(R.string.dataerr);
                        return;
                    }
                    SeleteBandsResponse result = GsonUtils.fromJson3(responsebody, SeleteBandsResponse.class);
                    // An empty result returns quietly, with no toast, so the grid stays empty.
                    if (result == null || result.Data.size() == 0) {
                        return;
                    }
                    // Items are appended rather than replacing the list; initView issues the
                    // request once per creation.
                    adapter.getList().addAll(result.Data);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back)
            finish();
    }
}
