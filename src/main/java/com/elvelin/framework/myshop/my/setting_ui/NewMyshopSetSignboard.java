/*
 * Lets a seller choose a shop signboard from a list of images returned by the server, or go to
 * MyshopSetSignboard to use their own photo. onCreate reads the current signboard URL and the
 * UserEntity. initView then restores the switch state from preferences and starts
 * FetchPaperListTask, whose reply getData(String) turns into SignboardEntity items for the grid,
 * pre-selecting the item whose file name matches the current signboard. A grid tap stores the
 * chosen file name in papername and moves the visible check marker, and the sure button sends that
 * name with UploadPaperTask. Either a successful upload or RESULT_OK from MyshopSetSignboard
 * finishes this screen with RESULT_OK.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.NewMyshopSetSignoreAdapter;
import com.elvelin.framework.myshop.entity.SignboardEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.widget.MySelfSwitchButton;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMyshopSetSignboard extends SuperActivity implements View.OnClickListener {
    /**
     * Holds the SignboardEntity list and the checked position. getData(String) appends to its
     * list, and the grid click handler moves checkPosition through check().
     */
    NewMyshopSetSignoreAdapter adapter;
    /**
     * Last path segment of signboardUrl; for "img/s/a.jpg" it is "a.jpg". Each server item name is
     * compared with it to find the current signboard.
     */
    String currentUrlName;
    GridView gridView;
    Button sureBtn, myBtn;
    MySelfSwitchButton mySelfSwitchButton;
    /**
     * File name to upload. It is set either by the pre-selection in getData(String) or by a grid
     * tap, and until then it is null, which the sure button rejects.
     */
    String papername;
    String signboardUrl;
    UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_myshop_set_signboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺招牌");
        // getData must run before initView, because the fetch started there reads userEntity on
        // its worker thread, and its reply is matched against currentUrlName.
        getData();
        initView();
        addListener();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.new_myshop_set_shop_signboard_gridView);
        sureBtn = (Button) findViewById(R.id.new_myshop_set_shop_signboard_btn_sure);
        myBtn = (Button) findViewById(R.id.new_myshop_set_shop_signboard_btn_my);
        mySelfSwitchButton = (MySelfSwitchButton) findViewById(R.id.new_myshop_set_shop_signboard_setting_MySelfSwitchButton);
        // The switch mirrors the "signboard_setting_logo" preference as "1" or "0". If nothing is
        // stored, the preference is set to "1" and the switch keeps its layout default.
        String signboard_setting_logo = AppPreferences.getInstance().getPreferences().getString("signboard_setting_logo", null);

        if (signboard_setting_logo != null && !TextUtils.isEmpty("signboard_setting_logo")) {
            if (signboard_setting_logo.equals("1")) {
                mySelfSwitchButton.setChecked(true);
            } else {
                mySelfSwitchButton.setChecked(false);
            }
        } else {
            AppPreferences.getInstance().putString("signboard_setting_logo", "1");
        }

        adapter = new NewMyshopSetSignoreAdapter(this);
        gridView.setAdapter(adapter);

        // getData(String) dismisses this dialog first, whatever the reply.
        new FetchPaperListTask().execute();
        LoadingDialogUtil.show(this, "正在加载，请稍候...");
    }

    private void addListener() {
        myBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);


        // Each toggle writes the preference at once. The listener is attached only after initView
        // has already applied the restored state.
        mySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.getInstance().putString("signboard_setting_logo", "1");
                } else {
                    AppPreferences.getInstance().putString("signboard_setting_logo", "0");
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {
                // Any exception here, such as a bad position or tag cast, is printed and the tap
                // is ignored.
                try {
                    SignboardEntity signboardEntity = NewMyshopSetSignboard.this.adapter.getList().get(position);
                    papername = signboardEntity.getImgName();
                    // The old marker is hidden before check() changes checkPosition, and then
                    // shown at the new position, so only the two affected visible cells are
                    // touched.
                    setMarkerVisibility(adapter.checkPosition, View.GONE);
                    NewMyshopSetSignboard.this.adapter.check(position);
                    setMarkerVisibility(adapter.checkPosition, View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * getChildAt takes an index among the visible children, so the adapter position is offset by
     * the first visible one; position 7 with first visible 4 gives child 3. Rows that are off
     * screen return null and are left alone. Each child's tag must be a SignboardItemHolder.
     */
    private void setMarkerVisibility(int position, int visibility) {
        View child = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        if (child == null) return;
        NewMyshopSetSignoreAdapter.SignboardItemHolder holder = (NewMyshopSetSignoreAdapter.SignboardItemHolder) child.getTag();
        holder.selectButton.setVisibility(visibility);
        holder.selectIcon.setVisibility(visibility);
    }

    private void getData() {
        Intent i = getIntent();
        signboardUrl = i.getExtras().getString("Signboard");
        userEntity = (UserEntity) i.getExtras().getSerializable("UserEntity");
        // For a URL with no "/", lastIndexOf returns -1 and the whole string is kept. A null
        // "Signboard" extra makes this throw, so the extra is required.
        currentUrlName = signboardUrl.substring(signboardUrl.lastIndexOf("/") + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                return;
            case R.id.new_myshop_set_shop_signboard_btn_sure:
                // papername stays empty until the fetched list pre-selects the current signboard
                // or the user taps an item.
                if (TextUtils.isEmpty(papername)) {
                    showToast("请选择一张图片");
                    return;
                } else {
                    new UploadPaperTask().execute();
                    return;
                }
            case R.id.new_myshop_set_shop_signboard_btn_my:
                Intent intent = new Intent();
                // Forwards both extras that MyshopSetSignboard reads. onActivityResult matches
                // request code 106.
                intent.setClass(getApplicationContext(), MyshopSetSignboard.class);
                intent.putExtra("Signboard", signboardUrl);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 106);
                return;
            default:
                return;
        }
    }

    /**
     * Runs on the main thread after FetchPaperListTask. A null reply, from being offline or from a
     * failed request, only dismisses the dialog. On the success Message, each Data entry is read
     * as a URL whose last path segment becomes the item name, and the items are appended to the
     * adapter's list. Any other Message is shown as a toast, and the grid stays as it was.
     */
    private void getData(String result) {
        try {
            LoadingDialogUtil.dismiss();
            if (result == null) return;
            JSONObject jsonObject = new JSONObject(result);
            List<SignboardEntity> signboardEntities = new ArrayList<>();
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                JSONArray data = jsonObject.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    String dat = data.get(i).toString();
                    SignboardEntity signboardEntity = new SignboardEntity();
                    int index = dat.lastIndexOf("/");
                    String name = dat.substring(index + 1);
                    signboardEntity.setUrl(dat);
                    signboardEntity.setImgName(name);
                    // A match sets both the item's checked flag and papername, so the current
                    // signboard can be submitted again without a tap. If several names match,
                    // papername keeps the last one.
                    if (currentUrlName.equals(name)) {
                        signboardEntity.checked = true;
                        papername = name;
                    }
                    signboardEntities.add(signboardEntity);
                }
                adapter.getList().addAll(signboardEntities);
                adapter.notifyDataSetChanged();
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the version in MyshopSetSignboard, a null reply shows a failure toast. Success
     * returns RESULT_OK and closes; any other Message is shown, and the selection stays for
     * another attempt.
     */
    private void getSubmitTaskData(String result) {
        try {
            LoadingDialogUtil.dismiss();
            if (result == null) {
                showToast("上传失败");
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                setResult(RESULT_OK, new Intent());
                finish();
                ToastUtil.showToast("上传成功");
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from MyshopSetSignboard closes this screen as well, passing RESULT_OK up.
        // Cancelling there returns here with the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 106:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Sends UploadAction "get_paper_img" with seller_id to get the list of image URLs shown in the
     * grid. It returns null when there is no network or the request throws.
     */
    public class FetchPaperListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchPaperList(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handlePaperList(result);
        }

        protected String fetchPaperList(String... params) {
            String result = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isMobileConnected = AppUtils.isNetworkConnected();
                if (isWifiConnected || isMobileConnected) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UploadAction", "get_paper_img");
                    jsonObject.put("seller_id", userEntity.getSeller_id());

                    result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.uploadSellerFileAltMethod, ApiConstants.uploadServiceAltUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handlePaperList(String result) {
            getData(result);
        }
    }

    /**
     * Uses the same SOAP method and URL as the fetch, but sends UploadAction "set_paper_img" and
     * the chosen papername. papername is read on the worker thread when the task runs.
     */
    public class UploadPaperTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return uploadPaper(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleUploadResult(result);
        }

        protected String uploadPaper(String... params) {
            String result = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isMobileConnected = AppUtils.isNetworkConnected();
                if (isWifiConnected || isMobileConnected) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("UploadAction", "set_paper_img");
                    jsonObject.put("papername", papername);

                    result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.uploadSellerFileAltMethod, ApiConstants.uploadServiceAltUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleUploadResult(String result) {
            getSubmitTaskData(result);
        }
    }
}
