/*
 * Shows one merchant's profile and lets the viewer save a note about that merchant. initView fills
 * the header straight from the MyFriendsEntity in the launching Intent, draws level icons with
 * level(), and starts LoadDetailTask. That task posts a SOAP request and, back on the UI thread,
 * fills the contact, address, platform and verification views and stores the coordinates and image
 * references in activity fields. onClick reads those fields later, so the address, license and ID
 * actions see null until the detail response has been parsed. The save button runs UploadNoteTask,
 * which sends the edit-box text and toasts the server's reply.
 */
package com.elvelin.framework.shanghurez.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.VolleyImageUtils;
import com.elvelin.framework.shanghurez.entry.ShopAddressEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShangHuInfoDetailActivity extends SuperActivity implements OnClickListener {
    private ImageView shanghu_info_header, shanghu_renzheng, shanghu_rz_tg;
    private TextView shanghu_info_name, shanghu_info_id, shanghu_score, shanghu_shengwang, shanghu_rank, shanghu_pingtainame,
            shanghu_shopip, shanghu_name, shanghu_qiyename, shanghu_zhucetime, shanghu_lastlogin, shanghu_fzr, shanghu_lxrname,
            shanghu_lxrphone, shanghu_mail, shanghu_address, shanghu_title;
    private EditText shanghu_contenttxt;
    private LinearLayout mLevel, llyt_sfz, llyt_yyzz,  linear_pingtainame, linear_shopid;
    private Button savebz_btn;
    private MyFriendsEntity myFriendsEntity;
    /**
     * Set by parseDetail from the detail response and read by onClick; each stays null until that
     * response parses, so a tap made earlier hands null onward.
     */
    private String shops_name, contact_address, latitude, longitude, contact_phone, business_license, card_photo, card_photo_back;
    private ImageView shanghu_detail_phone;
    private LinearLayout linear_adress_show;
    /**
     * Replaced in initView by the Intent's UserEntity extra; both tasks send its seller id as the
     * requesting seller, so that extra must be present before either task runs.
     */
    UserEntity userEntity = new UserEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_shanghu_userinfo_item);
        // Makes the custom action bar view fill the bar, with its content centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // Inflated with no parent, so its size comes from the layout params above once it is set
        // as the custom view; DISPLAY_SHOW_CUSTOM then leaves only this view showing in the bar.
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbar, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText(R.string.dt_shanghu_info);
        // The back arrow is routed through the same onClick switch as the other controls.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        savebz_btn.setOnClickListener(this);
        shanghu_detail_phone.setOnClickListener(this);
        linear_adress_show.setOnClickListener(this);
        llyt_yyzz.setOnClickListener(this);
        llyt_sfz.setOnClickListener(this);
    }

    private void initView() {
        // Both extras are expected: myFriendsEntity is dereferenced below with no null check, so a
        // launch without MyFriendsEntity stops here with an exception.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        myFriendsEntity = (MyFriendsEntity) getIntent().getSerializableExtra("MyFriendsEntity");
        shanghu_info_header = (ImageView) findViewById(R.id.shanghu_info_header);
        shanghu_renzheng = (ImageView) findViewById(R.id.shanghu_renzheng);
        shanghu_rz_tg = (ImageView) findViewById(R.id.shanghu_rz_tg);
        shanghu_info_name = (TextView) findViewById(R.id.shanghu_info_name);
        shanghu_score = (TextView) findViewById(R.id.shanghu_score);
        shanghu_shengwang = (TextView) findViewById(R.id.shanghu_shengwang);
        shanghu_rank = (TextView) findViewById(R.id.shanghu_rank);
        shanghu_pingtainame = (TextView) findViewById(R.id.shanghu_pingtainame);
        shanghu_shopip = (TextView) findViewById(R.id.shanghu_shopip);
        shanghu_name = (TextView) findViewById(R.id.shanghu_name);
        shanghu_qiyename = (TextView) findViewById(R.id.shanghu_qiyename);
        shanghu_zhucetime = (TextView) findViewById(R.id.shanghu_zhucetime);
        shanghu_lastlogin = (TextView) findViewById(R.id.shanghu_lastlogin);
        shanghu_fzr = (TextView) findViewById(R.id.shanghu_fzr);
        shanghu_lxrname = (TextView) findViewById(R.id.shanghu_lxrname);
        shanghu_lxrphone = (TextView) findViewById(R.id.shanghu_lxrphone);
        shanghu_mail = (TextView) findViewById(R.id.shanghu_mail);
        shanghu_address = (TextView) findViewById(R.id.shanghu_address);
        shanghu_title = (TextView) findViewById(R.id.shanghu_title);
        shanghu_contenttxt = (EditText) findViewById(R.id.shanghu_contenttxt);
        shanghu_info_id = (TextView) findViewById(R.id.shanghu_info_id);
        mLevel = (LinearLayout) findViewById(R.id.shanghu_level);
        linear_pingtainame = (LinearLayout) findViewById(R.id.linear_pingtainame);
        linear_shopid = (LinearLayout) findViewById(R.id.linear_shopid);
        linear_adress_show = (LinearLayout) findViewById(R.id.linear_adress_show);
        llyt_sfz = (LinearLayout) findViewById(R.id.llyt_sfz);
        llyt_yyzz = (LinearLayout) findViewById(R.id.llyt_yyzz);

        savebz_btn = (Button) findViewById(R.id.savebz_btn);
        shanghu_detail_phone = (ImageView) findViewById(R.id.shanghu_detail_phone);
        VolleyImageUtils.loadUserAvatar(getApplicationContext(), myFriendsEntity.logo_url, shanghu_info_header, "2");
        // Merchants without a seller name are shown by their mobile number instead.
        if (TextUtils.isEmpty(myFriendsEntity.seller_name)) {
            shanghu_info_name.setText(myFriendsEntity.mobile);
        } else {
            shanghu_info_name.setText(myFriendsEntity.seller_name);
        }
        shanghu_rank.setText(myFriendsEntity.rank);
        shanghu_score.setText(myFriendsEntity.score);
        shanghu_shengwang.setText(myFriendsEntity.prestige);
        shanghu_info_id.setText("(NO." + myFriendsEntity.getSeller_id() + ")");
        shanghu_zhucetime.setText(myFriendsEntity.reg_time);
        // The detail request runs off the UI thread with the merchant's seller_id as the shop id;
        // the views set above and the level icons drawn next appear at once, while everything
        // parseDetail fills arrives later.
        new LoadDetailTask().execute(myFriendsEntity.seller_id);
        level();
    }

    // Each digit of leveldis selects one level icon; 0 shows a dash
    private void level() {
        for (int i = 0; i < myFriendsEntity.getLeveldis().length(); i++) {
            // The digit minus one picks the icon, so for leveldis "102" the steps are 0, -1, 1:
            // heart, dash, diamond. Digits 5 to 9 add nothing, and a non-digit character throws
            // NumberFormatException.
            int level = Integer.parseInt(myFriendsEntity.getLeveldis().substring(i, i + 1)) - 1;
            if (i != -1) {
                if (level == 0) {
                    TextView tip = new TextView(getApplicationContext());
                    tip.setTextSize(3);
                    tip.setBackgroundResource(R.drawable.heart_seller);
                    mLevel.addView(tip);
                } else if (level == 1) {
                    TextView tip = new TextView(getApplicationContext());
                    tip.setTextSize(3);
                    tip.setBackgroundResource(R.drawable.diamond_seller);
                    mLevel.addView(tip);
                } else if (level == 2) {
                    TextView tip = new TextView(getApplicationContext());
                    tip.setTextSize(3);
                    tip.setBackgroundResource(R.drawable.crown_seller_red);
                    mLevel.addView(tip);
                } else if (level == 3) {
                    TextView tip = new TextView(getApplicationContext());
                    tip.setTextSize(3);
                    tip.setBackgroundResource(R.drawable.user_level_crown);
                    mLevel.addView(tip);
                } else if (level == -1) {
                    TextView tip = new TextView(getApplicationContext());
                    tip.setTextSize(12);
                    tip.setText("—");
                    mLevel.addView(tip);
                }
            }
        }
    }

    /**
     * Inner, non-static task so it can write this activity's views and fields once the response is
     * back.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDetailTask extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... params) {
            return fetchDetail(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchDetail(Object... params) {
            // Any exception, from building the JSON or from the network call, is printed and
            // leaves result null, which parseDetail reports as a data error.
            String result = null;
            try {
                JSONObject rpcData = new JSONObject();
                rpcData.put("sellerAction", "get_shops_details");
                // seller_id is the logged-in user's id from the Intent; shops_id is the merchant
                // id that initView passes to execute().
                rpcData.put("seller_id", userEntity.getSeller_id());
                rpcData.put("shops_id", params[0]);
                result = SoapClient.requestSoap(rpcData.toString(),
                        ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                // Runs on the UI thread through onPostExecute, which is why parseDetail may touch
                // views directly.
                parseDetail(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private void parseDetail(String result) {
            String status;
            if (result != null) {
                try {
                    // Every getString below throws JSONException on a missing key, and the catch
                    // then stops part-way: views set before that key keep their new text and the
                    // rest keep what they had.
                    JSONObject jsonObj = new JSONObject(result);
                    String errcode = jsonObj.getString("Code");
                    // Code "0000" marks success; any other code shows the server's Message and
                    // fills nothing.
                    if (errcode.equals("0000")) {
                        // Data holds a JSON object in string form, so it is parsed a second time.
                        JSONObject obj = new JSONObject(jsonObj.getString("Data"));
                        String shops_name = obj.getString("shops_name");
                        if (TextUtils.isEmpty(shops_name)) {
                            shanghu_name.setText(obj.getString("contact_phone"));
                        } else {
                            shanghu_name.setText(shops_name);
                        }
                        shanghu_qiyename.setText(obj.getString("shops_full_name"));
                        shanghu_fzr.setText(obj.getString("legal_person"));
                        shanghu_lxrname.setText(obj.getString("contact_name"));
                        shanghu_lxrphone.setText(obj.getString("contact_phone"));
                        shanghu_mail.setText(obj.getString("contact_email"));
                        longitude = obj.getString("longitude");
                        latitude = obj.getString("latitude");
                        // The qualifier is needed because the local shops_name above shadows the
                        // field of the same name.
                        MyShangHuInfoDetailActivity.this.shops_name = obj.getString("shops_name");
                        contact_phone = obj.getString("contact_phone");
                        // shops_address is itself a JSON string; its serialized form is kept in
                        // contact_address for the address entity built in onClick.
                        JSONObject jsonObject = new JSONObject(obj.getString("shops_address"));
                        contact_address = jsonObject.toString();
                        shanghu_title.setText(jsonObject.getString("titile"));
                        // Parts are joined with no separator, so province "A", city "B", district
                        // "C" and so on show as "ABC…".
                        shanghu_address.setText(jsonObject.getString("province") + jsonObject.getString("city")
                                + jsonObject.getString("district") + jsonObject.getString("streetName") + jsonObject.getString("address") + jsonObject.getString("streetNumber"));

                        shanghu_pingtainame.setText(obj.getString("online_shops_name"));
                        shanghu_shopip.setText(obj.getString("online_website"));
                        // A JSON null read with getString comes back as the text "null", so that
                        // case clears the box instead of showing the word.
                        if (obj.getString("note").equals("null")) {
                            shanghu_contenttxt.setText("");
                        } else {
                            shanghu_contenttxt.setText(obj.getString("note"));
                        }
                        business_license = obj.getString("business_license");
                        card_photo = obj.getString("card_photo");
                        card_photo_back = obj.getString("card_photo_back");

                        String online_offline = obj.getString("online_offline");
                        // Only online shops ("1") show the platform-name and shop-id rows; every
                        // other value hides them.
                        if (online_offline.equals("1")) {
                            shanghu_renzheng.setBackgroundResource(R.drawable.ico_estore_red);
                            linear_pingtainame.setVisibility(View.VISIBLE);
                            linear_shopid.setVisibility(View.VISIBLE);
                        } else {
                            shanghu_renzheng.setBackgroundResource(R.drawable.ico_store_red);
                            linear_pingtainame.setVisibility(View.GONE);
                            linear_shopid.setVisibility(View.GONE);
                        }
                        status = obj.getString("status");
                        // Status "0" and "1" disable the save button, "2" enables it with the blue
                        // rounded background, and any other status leaves the button as the layout
                        // set it; the badge image tracks the same three cases.
                        if (status.equals("0")) {
                            savebz_btn.setText("已上传");
                            savebz_btn.setEnabled(false);
                            savebz_btn.setFocusable(false);
                            shanghu_rz_tg.setBackgroundResource(R.drawable.dt_not_verified);
                        } else if (status.equals("1")) {
                            savebz_btn.setText("审核中");
                            savebz_btn.setEnabled(false);
                            savebz_btn.setFocusable(false);
                            shanghu_rz_tg.setBackgroundResource(R.drawable.dt_not_verified);
                        } else if (status.equals("2")) {
                            savebz_btn.setText("提交备注信息");
                            savebz_btn.setFocusable(true);
                            savebz_btn.setEnabled(true);
                            savebz_btn.setBackgroundResource(R.drawable.box_round_conner_blue);
                            shanghu_rz_tg.setBackgroundResource(R.drawable.dt_renzhen);
                        }

                    } else {
                        showToast(jsonObj.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.data_error);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UploadNoteTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the server reply between the background call and its return; it stays null if
         * building the request fails.
         */
        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            return uploadNote(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String uploadNote(String... params) {
            try {
                JSONObject rpcData = new JSONObject();
                rpcData.put("UploadAction", "set_shops_auth");
                rpcData.put("seller_id", userEntity.getSeller_id());
                // The target shop is taken from myFriendsEntity here, not from the execute()
                // arguments, which carry only the note.
                rpcData.put("shops_id", myFriendsEntity.getSeller_id());
                rpcData.put("note", params[0]);
                result = SoapClient.requestSoap(rpcData.toString(),
                        ApiConstants.uploadSellerFileMethod, ApiConstants.uploadServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            showUploadResult(result);
        }

        private void showUploadResult(String result) {
            // The progress dialog is dismissed before reporting, on the reply path and the null
            // path alike.
            hideProgressDialog();
            try {
                if (result != null) {
                    JSONObject jsonObj = new JSONObject(result);
                    // The server's Message is shown whatever Code holds, so the user sees the
                    // reply text for every outcome.
                    String errcode = jsonObj.getString("Code");
                    String msg = jsonObj.getString("Message");
                    showToast(msg);
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.savebz_btn:
                // The note is sent exactly as typed; TextUtils.isEmpty rejects only null or zero
                // length, so a note of spaces passes this check.
                String trim = shanghu_contenttxt.getText().toString();
                if (TextUtils.isEmpty(trim)) {
                    showToast("备注信息不能为空");
                } else {
                    // The connectivity check comes before the task starts, so no request is made
                    // while offline.
                    if (AppUtils.isNetworkConnected()) {
                        new UploadNoteTask().execute(trim);
                    } else {
                        showToast(R.string.networkerr);
                    }
                }
                break;
            case R.id.shanghu_detail_phone: {
                // The number comes from the view that parseDetail fills, so nothing is dialled
                // while that view's text is empty.
                String phone = shanghu_lxrphone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    CommonUtils.dialPhone(getApplicationContext(), phone);
                }
            }
            break;
            case R.id.linear_adress_show:
                // Packs the location, address JSON, phone and name stored by parseDetail into a
                // single-entry list of ShopAddressEntity.
                List<ShopAddressEntity> alist = new ArrayList<>();
                ShopAddressEntity entity = new ShopAddressEntity();
                entity.latitude = latitude;
                entity.longitude = longitude;
                entity.shops_address = contact_address;
                entity.contact_phone = contact_phone;
                entity.shops_name = shops_name;
                alist.add(entity);
                break;
            case R.id.llyt_yyzz: {
                // Opens the image viewer with the license reference; it is null if the detail
                // response has not been parsed yet.
                Intent intent = new Intent(getApplicationContext(), ShanghuInfoImgActivity.class);
                intent.putExtra("title", "执照查询");
                intent.putExtra("business_license", business_license);
                startActivity(intent);
            }
            break;
            case R.id.llyt_sfz: {
                Intent intent = new Intent(getApplicationContext(), ShanghuInfoImgActivity.class);
                intent.putExtra("title", "证件查询");
                // The front ID photo travels under the same business_license key the license
                // screen uses, with the back photo added as a second extra.
                intent.putExtra("business_license", card_photo);
                intent.putExtra("card_photo_back", card_photo_back);
                startActivity(intent);
            }
            break;
        }
    }
}
