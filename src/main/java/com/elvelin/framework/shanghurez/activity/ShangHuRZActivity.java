/*
 * Runs the merchant certification form, which collects shop, legal person, ID card, contact,
 * address and verification-code fields plus three images (ID front, ID back, business license). On
 * creation it clears a set of AppPreferences keys that it later reads back. If a "DATA" JSON extra
 * is present, it prefills the fields and sets the submit button from the record's status. Image
 * rows open either a viewer or a picker activity, and picker results come back through
 * onActivityResult, which takes the image data from preferences. The code button runs SendCodeTask
 * and then starts a countdown through the handler. Submit validates fields in a fixed order and
 * hands everything to SubmitShopAuthTask, which posts a JSON request through SoapClient and closes
 * the screen when the response Code is "0000".
 */
package com.elvelin.framework.shanghurez.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shanghurez.entry.ShopAddressJsonEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.IdCardValidator;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the back arrow, the image rows and the buttons, because each is
 * registered with this activity as its listener.
 */
public class ShangHuRZActivity extends SuperActivity implements View.OnClickListener {
    private LinearLayout lly_shanghu_sfzzfp;
    private LinearLayout lly_shanghu_sfzfmp;
    private LinearLayout lly_shanghu_yyzz,linear_address,linear_address_desc;
    private Button dt_shanghu_lxdz_btn,shanghu_code_btn,shanghu_submit_btn;
    private TextView address_txt,sfzzmztxt,zfzfmztxt,yyzztxt;
    private EditText shanghu_shopname,shanghu_qiyename,shanghu_persion,shanghu_sfz,shanghu_lxr,shanghu_lxrphone,
            shanghu_lxrmaill,shanghu_code,shanghu_adress_desc,shanghu_pingtainame,shanghu_shopip;
    private CheckBox shanghu_typexia, shanghu_typeshang;
    /**
     * data holds the raw DATA extra and status is parsed from it. status stays null when data is
     * empty, so the click handlers check data before they read status.
     */
    private String data,status;
    private LinearLayout lly_xianshang;
    private ImageView shanghu_adresssign;
    /**
     * shanghu_type is sent as online_offline. It starts at "2" to match the offline box being
     * checked in initView, and the other box's listener sets it to "1".
     */
    private String shanghu_shop_name,shanghu_qiye_name,shanghu_faren,shanghu_sfzstr,shanghu_lxrstr,shanghu_type = "2";
    private UserEntity userEntity = new UserEntity();
    /**
     * The *_name fields come from the picker result's "IMAGENAME" extra. shanghu_sfzzmz,
     * shanghu_sfzfmz and shanghu_yyzz hold image data read from preferences after a picker
     * returns. The address parts and coordinates are filled during Submit.
     */
    private String sfzzmimg_name = "",sfzfmimg_name = "",sfzyyzzimg_name = "",shanghu_sfzzmz,shanghu_sfzfmz,shanghu_yyzz,shanghu_lxr_phone,shanghu_lxr_mail,shanghu_lxradress,
            shanghu_sheng,shanghu_shengshi,shanghu_chengzhen,latitude,longitude,shanghu_codestr,shanghu_pingtainamestr,shanghu_shopipstr;
    /**
     * A new timer is built on every code request, and it is started only from the handler once
     * SendCodeTask finishes.
     */
    private ShangHuRZActivity.ResendCodeTimer time;
    IdCardValidator idcardValidator = new IdCardValidator();
    /**
     * When this extra is present, its seller id is sent as shops_id instead of the one from
     * userEntity.
     */
    MyFriendsEntity myFriendsEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dt_shanghu_rz);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // A custom title view fills the action bar, and DISPLAY_SHOW_CUSTOM replaces the default
        // title with it.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.dt_shanghu_rz);
        (findViewById(R.id.actionbar_back)).setOnClickListener(this);

        // initView must run first, because initEvent registers listeners on the views that
        // initView looks up.
        this.initView();
        this.initEvent();
    }

    private void initEvent() {
        this.lly_shanghu_sfzzfp.setOnClickListener(this);
        this.lly_shanghu_sfzfmp.setOnClickListener(this);
        this.lly_shanghu_yyzz.setOnClickListener(this);
        this.dt_shanghu_lxdz_btn.setOnClickListener(this);
        this.linear_address.setOnClickListener(this);
        this.shanghu_code_btn.setOnClickListener(this);
        this.shanghu_submit_btn.setOnClickListener(this);
        this.linear_address_desc.setOnClickListener(this);
        // Together the two boxes act like a radio pair: checking one unchecks the other and sets
        // shanghu_type and the online panel. Unchecking a box does nothing, so tapping the checked
        // box leaves both boxes unchecked and shanghu_type at its last value.
        this.shanghu_typexia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isnight) {
                if (isnight) {
                    shanghu_typeshang.setChecked(false);
                    shanghu_type = "2";
                    lly_xianshang.setVisibility(View.GONE);
                }
            }
        });
        this.shanghu_typeshang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isnight) {
                if (isnight) {
                    shanghu_typexia.setChecked(false);
                    shanghu_type = "1";
                    lly_xianshang.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    private void initView() {
        // The UserEntity built in the field initializer is replaced here. getSerializableExtra
        // returns null when the extra is missing.
        this.userEntity = (UserEntity)this.getIntent().getSerializableExtra("UserEntity");
        this.myFriendsEntity = (MyFriendsEntity)this.getIntent().getSerializableExtra("MyFriendsEntity");
        lly_shanghu_sfzzfp = (LinearLayout) this.findViewById(R.id.lly_shanghu_sfzzfp);
        lly_shanghu_sfzfmp = (LinearLayout) this.findViewById(R.id.lly_shanghu_sfzfmp);
        lly_shanghu_yyzz = (LinearLayout) this.findViewById(R.id.lly_shanghu_yyzz);
        this.linear_address = (LinearLayout) this.findViewById(R.id.linear_address);
        this.dt_shanghu_lxdz_btn = (Button) this.findViewById(R.id.dt_shanghu_lxdz_btn);
        this.shanghu_code_btn = (Button) this.findViewById(R.id.shanghu_code_btn);
        this.shanghu_submit_btn = (Button) this.findViewById(R.id.shanghu_submit_btn);
        this.address_txt = (TextView) this.findViewById(R.id.address_txt);
        this.shanghu_shopname = (EditText) this.findViewById(R.id.shanghu_shopname);
        this.shanghu_qiyename = (EditText) this.findViewById(R.id.shanghu_qiyename);
        this.shanghu_persion = (EditText) this.findViewById(R.id.shanghu_persion);
        this.shanghu_sfz = (EditText) this.findViewById(R.id.shanghu_sfz);
        this.shanghu_lxr = (EditText) this.findViewById(R.id.shanghu_lxr);
        this.shanghu_lxrphone = (EditText) this.findViewById(R.id.shanghu_lxrphone);
        this.shanghu_lxrmaill = (EditText) this.findViewById(R.id.shanghu_lxrmaill);
        this.shanghu_code = (EditText) this.findViewById(R.id.shanghu_code);
        this.shanghu_adress_desc = (EditText) this.findViewById(R.id.shanghu_adress_desc);
        this.shanghu_pingtainame = (EditText) this.findViewById(R.id.shanghu_pingtainame);
        this.shanghu_shopip = (EditText) this.findViewById(R.id.shanghu_shopip);
        this.shanghu_typexia = (CheckBox) this.findViewById(R.id.shanghu_typexia);
        this.shanghu_typeshang = (CheckBox)this.findViewById(R.id.shanghu_typeshang);
        // Listeners are attached later in initEvent, so this call does not fire a listener.
        // shanghu_type keeps its initial "2".
        this.shanghu_typexia.setChecked(true);
        this.shanghu_adresssign = (ImageView)this.findViewById(R.id.shanghu_adresssign);
        this.lly_xianshang = (LinearLayout)this.findViewById(R.id.lly_xianshang);

        this.linear_address_desc = (LinearLayout)this.findViewById(R.id.linear_address_desc);

        this.shanghu_submit_btn.setText(R.string.dt_shanghu_submit);

        sfzzmztxt = (TextView)this.findViewById(R.id.sfzzmztxt);
        zfzfmztxt = (TextView)this.findViewById(R.id.zfzfmztxt);
        yyzztxt = (TextView)this.findViewById(R.id.yyzztxt);
        // Every image label starts as not selected; the prefill below or a returning picker may
        // switch it to selected.
        sfzzmztxt.setText("未选择");
        zfzfmztxt.setText("未选择");
        yyzztxt.setText("未选择");
        // These keys are cleared so that values from an earlier visit are not shown or submitted.
        // The image rows, onActivityResult and Submit all read them back.
        AppPreferences.getInstance().putString("dt_sfz_zm", "");
        AppPreferences.getInstance().putString("dt_sfz_fm", "");
        AppPreferences.getInstance().putString("dt_yyzz", "");
        AppPreferences.getInstance().putString("dt_shanghu_lxrdd", "");
        AppPreferences.getInstance().putString("dt_shanghu_lxrs", "");
        AppPreferences.getInstance().putString("dt_shanghu_lxrsx", "");
        AppPreferences.getInstance().putString("dt_shanghu_lxrcz", "");
        AppPreferences.getInstance().putString("shanghu_sfzzmcheck", "");
        AppPreferences.getInstance().putString("shanghu_sfzfmcheck", "");
        AppPreferences.getInstance().putString("shanghu_yyzzcheck", "");

        // Without this extra the form is a new submission, and Submit then requires all three
        // images to have been picked.
        this.data = this.getIntent().getStringExtra("DATA");
        if (!TextUtils.isEmpty(data)) {
            // Any key that getString cannot find throws a JSONException, which ends the whole
            // prefill at the catch. For example, a missing "online_offline" leaves every field
            // after it blank.
            try {
                JSONObject object = new JSONObject(data);
                // Status "0" (uploaded) and "1" (under review) disable the button. "2" relabels it
                // and locks the identity fields below. "3" labels it for resubmission and shows
                // the rejection reason.
                status = object.getString("status");
                if (status.equals("0")) {
                    this.shanghu_submit_btn.setText("已上传");
                    this.shanghu_submit_btn.setEnabled(false);
                    this.shanghu_submit_btn.setFocusable(false);
                } else if (status.equals("1")) {
                    this.shanghu_submit_btn.setText("审核中");
                    this.shanghu_submit_btn.setEnabled(false);
                    this.shanghu_submit_btn.setFocusable(false);
                } else if (status.equals("2")) {
                    this.shanghu_submit_btn.setText("保存并提交认证");
                } else if (status.equals("3")) {
                    this.shanghu_submit_btn.setText("重新提交");
                    // reject_content is a JSON string nested inside the record. Its CONTENT and
                    // CREATE_TIME appear on two lines of a dialog whose only button just dismisses
                    // it.
                    String reject_content = object.getString("reject_content");
                    if (!TextUtils.isEmpty(reject_content)) {
                        JSONObject reject_object = new JSONObject(reject_content);
                        String  CONTENT = reject_object.getString("CONTENT");
                        String  createTime = reject_object.getString("CREATE_TIME");
                        new AlertDialog.Builder(this).setTitle("驳回原因").setMessage(CONTENT + "\n" + createTime).setNegativeButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                }
                String online_offline = object.getString("online_offline");
                // These setChecked calls also run before initEvent attaches listeners. They change
                // the boxes and the online panel but not shanghu_type.
                if (online_offline.equals("1")) {
                    this.shanghu_typeshang.setChecked(true);
                    this.shanghu_typexia.setChecked(false);
                    this.lly_xianshang.setVisibility(View.VISIBLE);
                }else {
                    this.shanghu_typexia.setChecked(true);
                    this.shanghu_typeshang.setChecked(false);
                    this.lly_xianshang.setVisibility(View.GONE);

                }
                // An empty shop name falls back to the contact phone, so the field is never left
                // blank when a phone exists.
                String shops_name = object.getString("shops_name");
                if (TextUtils.isEmpty(shops_name)) {
                    this.shanghu_shopname.setText(object.getString("contact_phone"));
                }else {
                    this.shanghu_shopname.setText(shops_name);
                }
                this.shanghu_qiyename.setText(object.getString("shops_full_name"));
                this.shanghu_pingtainame.setText(object.getString("online_shops_name"));
                this.shanghu_shopip.setText(object.getString("online_website"));
                this.shanghu_persion.setText(object.getString("legal_person"));
                this.shanghu_sfz.setText(object.getString("card_no"));
                this.shanghu_lxr.setText(object.getString("contact_name"));
                this.shanghu_lxrphone.setText(object.getString("contact_phone"));
                this.shanghu_lxrmaill.setText(object.getString("contact_email"));
                // shops_address is itself a JSON string. It is stored raw under dt_shanghu_lxrdd
                // so that Submit can parse and rebuild it. The label joins the "province" and
                // "titile" values.
                String shops_address = object.getString("shops_address");
                if (!TextUtils.isEmpty(shops_address)) {
                    AppPreferences.getInstance().putString("dt_shanghu_lxrdd", shops_address);
                    JSONObject shops_address_object = new JSONObject(shops_address);
                    this.address_txt.setText(shops_address_object.getString("province") + shops_address_object.getString("titile"));
                    shanghu_adress_desc.setText(shops_address_object.getString("address"));
                }
                // For status "2" the shop, platform, legal person, ID, website and company fields
                // become unfocusable, but the contact fields stay editable.
                if (status.equals("2")) {
                    this.shanghu_shopname.setFocusable(false);
                    this.shanghu_pingtainame.setFocusable(false);
                    this.shanghu_persion.setFocusable(false);
                    this.shanghu_sfz.setFocusable(false);
                    this.shanghu_shopip.setFocusable(false);
                    this.shanghu_qiyename.setFocusable(false);
                }
                // Existing images only fill the preference keys and the labels here. The image
                // data fields stay unset until a picker returns, and Submit skips its image checks
                // whenever data is non-empty.
                String card_photo = object.getString("card_photo");
                if (!TextUtils.isEmpty(card_photo)) {
                    sfzzmztxt.setText("已选择");
                    AppPreferences.getInstance().putString("dt_sfz_zm", card_photo);
                }
                String card_photo_back = object.getString("card_photo_back");
                if (!TextUtils.isEmpty(card_photo_back)) {
                    zfzfmztxt.setText("已选择");
                    AppPreferences.getInstance().putString("dt_sfz_fm", card_photo_back);
                }
                String business_license = object.getString("business_license");
                if (!TextUtils.isEmpty(business_license)) {
                    yyzztxt.setText("已选择");
                    AppPreferences.getInstance().putString("dt_yyzz", business_license);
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
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.lly_shanghu_sfzfmp:
                // When a record exists and it is not rejected (status "0", "1" or "2"), tapping
                // opens a viewer with the stored image. Nothing happens if that key is empty. A
                // new form or a rejected one (status "3") opens the picker instead.
                if (!TextUtils.isEmpty(data) && !status.equals("3")) {
                    String dt_sfz_fm = AppPreferences.getInstance().getPreferences().getString("dt_sfz_fm", "");
                    if (!TextUtils.isEmpty(dt_sfz_fm)) {
                        Intent sfzfmp_intent = new Intent(this.getApplicationContext(), ShanghuInfoImgActivity.class);
                        sfzfmp_intent.putExtra("title", "身份证反面照");
                        sfzfmp_intent.putExtra("business_license", dt_sfz_fm);
                        this.startActivity(sfzfmp_intent);
                    }
                }else {
                    // The request codes are 0 for the ID front, 1 for the back and 2 for the
                    // license. onActivityResult switches on the result code, so a picker must
                    // return the matching value as its result code.
                    Intent sfzfmp_intent = new Intent(this.getApplicationContext(), ShanghuSFZFImgActivity.class);
                    sfzfmp_intent.putExtra("data", data);
                    this.startActivityForResult(sfzfmp_intent, 1);
                }
                break;
            case R.id.lly_shanghu_sfzzfp:
                if (!TextUtils.isEmpty(data) && !status.equals("3")) {
                    String dt_sfz_zm = AppPreferences.getInstance().getPreferences().getString("dt_sfz_zm", "");
                    if (!TextUtils.isEmpty(dt_sfz_zm)) {
                        Intent sfzfmp_intent = new Intent(this.getApplicationContext(), ShanghuInfoImgActivity.class);
                        sfzfmp_intent.putExtra("title", "身份证正面照");
                        sfzfmp_intent.putExtra("business_license", dt_sfz_zm);
                        this.startActivity(sfzfmp_intent);
                    }
                }else {
                    Intent sfzzmp_intent = new Intent(this.getApplicationContext(), ShanghuSFZZImgActivity.class);
                    sfzzmp_intent.putExtra("data", data);
                    this.startActivityForResult(sfzzmp_intent, 0);
                }
                break;
            case R.id.lly_shanghu_yyzz:
                if (!TextUtils.isEmpty(data) && !status.equals("3")) {
                    String dt_yyzz = AppPreferences.getInstance().getPreferences().getString("dt_yyzz", "");
                    if (!TextUtils.isEmpty(dt_yyzz)) {
                        Intent sfzfmp_intent = new Intent(this.getApplicationContext(), ShanghuInfoImgActivity.class);
                        sfzfmp_intent.putExtra("title", "营业执照");
                        sfzfmp_intent.putExtra("business_license", dt_yyzz);
                        this.startActivity(sfzfmp_intent);
                    }
                }else {
                    String sharepreyyzz = AppPreferences.getInstance().getPreferences().getString("dt_yyzz", "");
                    Intent yyzz_intent = new Intent(this.getApplicationContext(), ShanghuYYZZImgActivity.class);
                    yyzz_intent.putExtra("data", data);
                    this.startActivityForResult(yyzz_intent, 2);
                }
                break;
            case R.id.llyt_user_modpass:
                ModifyPasswordActivity.startWithOldPswMode(this, 11);
                break;
            case R.id.shanghu_code_btn:
                reginGetCode();
                break;
            case R.id.shanghu_submit_btn:
                Submit();
                break;
            default:
                break;
        }
    }

    private void reginGetCode() {
        boolean b = AppUtils.isNetworkConnected();
        // The timer is built even when offline, but it runs only after the task completes. The
        // countdown starts whatever the server answered.
        time = new ShangHuRZActivity.ResendCodeTimer(60000, 1000);
        if (b) {
            new SendCodeTask().execute(new String[0]);
        } else {
            showToast(R.string.networkerr);
        }
    }

    private void Submit() {
        this.showProgressDialog(R.string.loading);
        // All field values are copied into activity fields, because SubmitShopAuthTask reads them
        // from these fields rather than from its parameters.
        this.shanghu_shop_name = shanghu_shopname.getText().toString();
        this.shanghu_qiye_name = shanghu_qiyename.getText().toString();
        this.shanghu_faren = shanghu_persion.getText().toString();
        this.shanghu_sfzstr = shanghu_sfz.getText().toString();
        this.shanghu_lxrstr = shanghu_lxr.getText().toString();
        this.shanghu_lxr_phone = shanghu_lxrphone.getText().toString();
        this.shanghu_lxr_mail = shanghu_lxrmaill.getText().toString();

        // The address JSON is read with a null default. entity is used below only when this string
        // is non-empty, which the check at the address step guarantees.
        String shanghu_lxrdd = AppPreferences.getInstance().getPreferences().getString("dt_shanghu_lxrdd", null);
        ShopAddressJsonEntity entity = GsonUtils.fromJson3(shanghu_lxrdd, ShopAddressJsonEntity.class);

        this.shanghu_codestr = shanghu_code.getText().toString();
        this.shanghu_pingtainamestr = shanghu_pingtainame.getText().toString();
        this.shanghu_shopipstr = shanghu_shopip.getText().toString();

        // Online merchants (type "1") must give a platform name and a website before the common
        // checks run. Each failing check shows its toast and stops.
        if (shanghu_type.equals("1")) {
            if (TextUtils.isEmpty(shanghu_pingtainamestr)) {
                ShangHuRZActivity.this.showToast(R.string.shanghu_shopname00);
                return;
            }
            if (TextUtils.isEmpty(shanghu_shopipstr)) {
                ShangHuRZActivity.this.showToast(R.string.shanghu_shopname0);
                return;
            }
        }

        // Fields are checked in form order, and only the first empty one is reported.
        if (TextUtils.isEmpty(shanghu_shop_name)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname1);
        } else if (TextUtils.isEmpty(shanghu_qiye_name)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname2);
        } else if (TextUtils.isEmpty(shanghu_faren)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname3);
        } else if (TextUtils.isEmpty(shanghu_sfzstr)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname4);
        }else if (TextUtils.isEmpty(shanghu_lxrstr)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname8);
        } else if (TextUtils.isEmpty(shanghu_lxr_phone)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname9);
        } else if (TextUtils.isEmpty(shanghu_lxr_mail)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname10);
        } else if (TextUtils.isEmpty(shanghu_lxrdd)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname11);
        } else if (TextUtils.isEmpty(shanghu_codestr)) {
            ShangHuRZActivity.this.showToast(R.string.shanghu_shopname12);
        } else {
            // Only the ID number's length is checked here: it must be 15 or 18 characters, so for
            // example a 17-character entry is rejected.
            int id = shanghu_sfzstr.length();
            if (id!=15 && id!=18) {
                ShangHuRZActivity.this.showToast(R.string.shanghu_sfzshow);
            }else {
                // The three image checks apply only to a new submission, when no DATA extra was
                // given.
                if (TextUtils.isEmpty(data)) {
                    if (TextUtils.isEmpty(shanghu_sfzzmz)) {
                        ShangHuRZActivity.this.showToast(R.string.shanghu_shopname5);
                        return;
                    } else if (TextUtils.isEmpty(shanghu_sfzfmz)) {
                        ShangHuRZActivity.this.showToast(R.string.shanghu_shopname6);
                        return;
                    } else if (TextUtils.isEmpty(shanghu_yyzz)) {
                        ShangHuRZActivity.this.showToast(R.string.shanghu_shopname7);
                        return;
                    }
                }
                // The phone must be exactly 11 characters; its content is not checked here.
                if (shanghu_lxr_phone.length()!=11) {
                    ShangHuRZActivity.this.showToast(R.string.phoneerr);
                }else {
                    Boolean e = AppUtils.isEmail(this.shanghu_lxr_mail);
                    if (e.booleanValue()) {
                        String gettext = shanghu_adress_desc.getText().toString().trim();
                        // The stored address is rebuilt. Province, city and district go into
                        // fields, and the coordinates are turned into strings. The address text is
                        // replaced by the trimmed description before the entity is serialized
                        // again as the task's second parameter.
                        if (!TextUtils.isEmpty(shanghu_lxrdd)) {
                            this.shanghu_sheng = entity.province;
                            this.shanghu_shengshi = entity.city;
                            this.shanghu_chengzhen = entity.district;
                            this.latitude = String.valueOf(entity.latitude);
                            this.longitude = String.valueOf(entity.longitude);
                            this.shanghu_lxradress = gettext;
                            entity.address = gettext;
                            shanghu_lxrdd = GsonUtils.toJson2(entity);
                        }
                        // shops_id is the friend entity's seller id when one was passed in;
                        // otherwise it is the logged-in user's.
                        if (myFriendsEntity != null) {
                            new SubmitShopAuthTask().execute(myFriendsEntity.getSeller_id(),shanghu_lxrdd);
                        } else {
                            new SubmitShopAuthTask().execute(userEntity.getSeller_id(),shanghu_lxrdd);
                        }
                    } else {
                        ShangHuRZActivity.this.showToast(R.string.shanghu_mailshow);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String shanghu_lxrdd;
        // The cases match picker result codes, not request codes, and cases 0 to 2 read from the
        // returned intent.
        switch (resultCode) {
            case 0:
                this.sfzzmimg_name = data.getStringExtra("IMAGENAME");
                // The picker returns only the image name in the intent, while the image data
                // itself is taken from the preference key.
                this.shanghu_sfzzmz = AppPreferences.getInstance().getPreferences().getString("dt_sfz_zm", "");
                if (!TextUtils.isEmpty(shanghu_sfzzmz)) {
                    this.sfzzmztxt.setText("已选择");
                }
                break;
            case 1:
                this.sfzfmimg_name = data.getStringExtra("IMAGENAME");
                this.shanghu_sfzfmz = AppPreferences.getInstance().getPreferences().getString("dt_sfz_fm", "");
                if (!TextUtils.isEmpty(shanghu_sfzfmz)) {
                    this.zfzfmztxt.setText("已选择");
                }

                break;
            case 2:
                this.sfzyyzzimg_name = data.getStringExtra("IMAGENAME");
                this.shanghu_yyzz = AppPreferences.getInstance().getPreferences().getString("dt_yyzz", "");
                if (!TextUtils.isEmpty(shanghu_yyzz)) {
                    this.yyzztxt.setText("已选择");
                }
                break;
            case 11:
                // For result code 11, a stored address hides the address button, shows the address
                // row and marker, and shows only the "titile" value.
                shanghu_lxrdd = AppPreferences.getInstance().getPreferences().getString("dt_shanghu_lxrdd", null);
                if (!TextUtils.isEmpty(shanghu_lxrdd)) {
                    this.dt_shanghu_lxdz_btn.setVisibility(View.GONE);
                    this.linear_address.setVisibility(View.VISIBLE);
                    this.shanghu_adresssign.setVisibility(View.VISIBLE);
                    try {
                        JSONObject shopaddressjson = new JSONObject(shanghu_lxrdd);
                        this.address_txt.setText(shopaddressjson.getString("titile"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is a raw AsyncTask. execute passes a String[], so the cast in doInBackground holds.
     */
    public class SendCodeTask extends AsyncTask {
        private String result = null;

        /**
         * The request sends the logged-in user's mobile number, not the contact phone typed into
         * the form. It returns null when the JSON cannot be built or no response arrives.
         */
        protected String requestVerifyCode(String... params) {
            try {
                JSONObject json = new JSONObject();
                json.put("mobile", userEntity.getMobile());
                result = SoapClient.requestSoap(json.toString(), ApiConstants.getShopsAuthCodeMethod, ApiConstants.loginServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestVerifyCode((String[]) params);
        }

        /**
         * The response is passed on but never inspected, so the countdown starts even on a null or
         * error result.
         */
        protected void onRequestFinished(String result) {
            sendCodeSentMessage(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRequestFinished((String) result);
        }
    }

    /**
     * 验证码请求结束后开始倒计时
     */
    private void sendCodeSentMessage(String json) {
        // Message 0 is the only message the handler acts on; it starts the countdown.
        ShangHuRZActivity.this.handler.sendEmptyMessage(0);
    }

    /**
     * The Handler is created on the main thread during field initialization, so the timer is
     * started on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ShangHuRZActivity.this.time.start();
                    break;
            }
        }
    };

    /**
     * The button stays unclickable while counting. Each tick shows the whole seconds left: for
     * example, 59500 ms shows 59. When the timer finishes, the button becomes clickable again with
     * the retry label.
     */
    class ResendCodeTimer extends CountDownTimer {
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            shanghu_code_btn.setText("重新验证");
            shanghu_code_btn.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            shanghu_code_btn.setClickable(false);
            shanghu_code_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * params[0] is shops_id and params[1] is the rebuilt address JSON, which is sent as both
     * shops_address and contact_address. Every other value comes from activity fields set in
     * Submit.
     */
    public class SubmitShopAuthTask extends AsyncTask {
        private String result = null;

        protected String uploadShopAuth(Object... params) {
            try {
                JSONObject json = new JSONObject();
                json.put("UploadAction", "set_shops_auth");
                // seller_id always comes from userEntity, even when a friend entity supplied
                // shops_id.
                json.put("seller_id", userEntity.seller_id);
                json.put("shops_id",params[0]);
                json.put("online_offline", shanghu_type);
                json.put("shops_name", shanghu_shop_name);
                json.put("shops_full_name", shanghu_qiye_name);
                json.put("legal_person", shanghu_faren);
                json.put("card_name", sfzzmimg_name);
                json.put("card_no", shanghu_sfzstr);
                // The image data fields are null unless a picker returned in this session, so a
                // prefilled record sends only what was newly picked.
                json.put("photo_data", shanghu_sfzzmz);
                json.put("card_back_name", sfzfmimg_name);
                json.put("photo_back_data", shanghu_sfzfmz);
                json.put("business_license", sfzyyzzimg_name);
                json.put("business_license_data", shanghu_yyzz);
                json.put("shops_address", params[1]);
                json.put("contact_name", shanghu_lxrstr);
                json.put("contact_phone", shanghu_lxr_phone);
                json.put("contact_email", shanghu_lxr_mail);
                json.put("contact_qq", "");
                json.put("province", shanghu_sheng);
                json.put("latitude", latitude);
                json.put("longitude", longitude);
                json.put("verify_code", shanghu_codestr);
                json.put("online_shops_name", shanghu_pingtainamestr);
                json.put("online_website", shanghu_shopipstr);
                json.put("contact_address", params[1]);
                json.toString();
                result = SoapClient.requestSoap(json.toString(), ApiConstants.uploadSellerFileMethod, ApiConstants.uploadServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return uploadShopAuth(arg0);
        }

        protected void showResult(String result) {
            handleResponse(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * The progress dialog is hidden before parsing. Code "0000" shows the Data text and closes
         * with RESULT_CANCELED. Any other code shows Message. A null response shows data_error,
         * and a parse failure is only printed.
         */
        private void handleResponse(String response) {
            ShangHuRZActivity.this.hideProgressDialog();
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("Code");
                    if ("0000".equals(code)) {
                        ShangHuRZActivity.this.showToast(json.getString("Data"));
                        ShangHuRZActivity.this.setResult(RESULT_CANCELED);
                        ShangHuRZActivity.this.finish();
                    } else {
                        ShangHuRZActivity.this.showToast(json.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ShangHuRZActivity.this.showToast(R.string.data_error);
            }
        }
    }
}
