/*
 * Shows one vendor's details. onCreate sets up a custom action bar, binds the detail views, reads
 * the logged-in user and the "vid" extra, and shows a progress dialog before starting
 * VendorInfoTask. The task sends a SOAP request off the UI thread, using the vid and userEntity
 * fields. Its result comes back on the UI thread, where the JSON is parsed and either fills the
 * views or shows a toast. The progress dialog opened here is only closed in showVendorInfo.
 */
package com.elvelin.framework.myshop.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.response.VendorInfoResponse;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

/**
 * 商店详情
 */
public class ShopDetailActivity extends SuperActivity implements View.OnClickListener {

    private String vid;
    private UserEntity userEntity;

    private SimpleDraweeView logo;
    private TextView name;
    private TextView goods_num;
    private TextView summary;
    private TextView address;
    private TextView website;
    private TextView telephone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        // Makes the inflated action bar view fill the bar with its content centred, and shows only
        // that custom view.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shop_detail_title);
        // The back arrow is the only click this activity handles. It closes the screen.
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        logo = (SimpleDraweeView) findViewById(R.id.logo);
        name = (TextView) findViewById(R.id.name);
        goods_num = (TextView) findViewById(R.id.goods_num);
        summary = (TextView) findViewById(R.id.summary);
        address = (TextView) findViewById(R.id.address);
        website = (TextView) findViewById(R.id.website);
        telephone = (TextView) findViewById(R.id.telephone);

        userEntity = UserSessionHelper.getUser();
        // The vid is read as a String extra, so a caller must put it as a String.
        vid = getIntent().getStringExtra("vid");

        showProgressDialog(R.string.loading);

        // The task takes no real arguments. It reads vid and userEntity from the enclosing
        // activity.
        new VendorInfoTask().execute(new String[0]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            finish();
        }
    }

    /**
     * Runs on a raw AsyncTask, so parameters and result are cast by hand. The background step
     * returns the response text, and the post step receives it as a String.
     */
    private class VendorInfoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadVendorInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String loadVendorInfo(String... params) {
            // Stays null if building the JSON or the SOAP call throws, and that null is still
            // handed to handleResult.
            String result = null;
            try {
                JSONObject paramObj = new JSONObject();
                paramObj.put("ActionName", "get_vendor_info");
                paramObj.put("seller_id", userEntity.getSeller_id());
                paramObj.put("vid", vid);
                result = SoapClient.requestSoap(paramObj.toString(), "MainPage",
                        ApiConstants.squareMainServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Catches anything thrown while parsing or binding, so a bad response cannot crash the
         * activity.
         */
        protected void handleResult(String result) {
            try {
                showVendorInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showVendorInfo(String json) {
            // Hides the dialog before parsing, so it closes even if parsing later throws.
            hideProgressDialog();
            VendorInfoResponse response = GsonUtils.fromJson3(json, VendorInfoResponse.class);
            // Success means a non-empty Code equal to "0000". Any other case, including a null
            // response, takes the toast branch.
            if (response != null && !TextUtils.isEmpty(response.Code)
                    && response.Code.equals("0000")) {
                // A successful reply with empty DATA leaves the views unchanged and shows no
                // message.
                if (response.DATA != null && response.DATA.size() != 0) {
                    // Only the first entry is shown, even if the list holds more.
                    VendorInfoEntity entity = response.DATA.get(0);
                    ImageLoader2.loadImage(logo, entity.logo);
                    name.setText(entity.name);
                    // The goods count is inserted into the shop_detail_goods_num format string.
                    goods_num.setText(String.format(getString(R.string.shop_detail_goods_num), entity.goods_num));
                    summary.setText(entity.summary);
                    address.setText(entity.address);
                    website.setText(entity.website);
                    telephone.setText(entity.telephone);
                }
            } else {
                // Shows the server's Message when there is one, otherwise the generic
                // request-error string.
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        }
    }
}
