/*
 * Shows the signed-in user's profile screen: avatar, VIP badge, name, id, phone, verification
 * status, level icons and a QR code, filled from the session user entity and from stored
 * preferences. onCreate sets up a custom action bar, finds and paints the views in initView, wires
 * click listeners in initEvent, then registers a receiver for the seller basic info action. Every
 * profile refresh (after an avatar upload, a password change or a phone binding) starts
 * SellerBasicInfoService and shows a progress dialog. The receiver then hides the dialog, reloads
 * userEntity from the session and calls resetView. Each background task builds a JSON request,
 * sends it through SoapClient, and in onPostExecute hides the dialog and then either updates a
 * view or opens the next screen. The stored seller type decides which level renderer, status task
 * and QR source apply.
 */
package com.elvelin.framework.myself.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.AddressListActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shanghurez.activity.ShangHuRZActivity;
import com.elvelin.framework.tgrez.activity.TuiGuangRZActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.VipManageActivity;
import com.elvelin.framework.vip.VipRankActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the image picker, so pickImage starts a pick and onGotPickImageData receives the chosen
 * paths. The activity is also the single click listener for every wired view, and onClick tells
 * the views apart by their ids.
 */
@SuppressWarnings("deprecation")
public class MyUserActivity extends ImagePickActivity implements View.OnClickListener{

    /**
     * Clickable rows and containers, all assigned in initView. user_level is the container that
     * the level renderers append icon views to, so it gains new children on each renderer call.
     */
    private LinearLayout mllyt_user_modpass,mLlyt_setting_header, mLlyt_setting_phone,mllyt_setting_vip,mLlyt_setting_usename,mLlyt_setting_accound,mllyt_user_addr,lly_shanghu_user,lly_shanghu_user_rz,lly_tg_user_rz,llytg_user_annualmeeting_auth,user_level,llyt_banding_phone;
    private SimpleDraweeView mUsercema;
    /**
     * user_status shows the shop verification state. initView first sets it from preferences, and
     * UserStatusTask may later overwrite it with the server's answer.
     */
    private TextView mUserid,mUsername,mUserphone,usernameshow,shanghu_user_txt,user_level_txt,user_status,tg_status,user_annualmeeting_auth_status;
    /**
     * Starts as an empty entity and is replaced by the session user in initView and in the
     * receiver. It is passed as the "UserEntity" extra to several child screens.
     */
    private UserEntity userEntity = new UserEntity();
    private ImageView vip_type,shanghu_user_rz,shanghu_user_ewm;
    /**
     * Path of the most recently picked image, set in onGotPickImageData.
     */
    private String realPath = null;
    /**
     * Sent as logoName with every avatar upload.
     */
    private static final String IMAGENAME = "headerimg.jpg";

    /**
     * Base64 form of the picked image. It is written on the UI thread before UploadLogoTask starts
     * and read later in that task's doInBackground.
     */
    private String imgbase;
    /**
     * QR content. For seller type "1" it comes from the "shopurl" preference; otherwise
     * ShareUrlTask sets it from the response url. It stays null until one of these runs, and it is
     * passed to MyUserImgActivity when the QR image is tapped.
     */
    private String erwema_str;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it only receives
     * broadcasts while the activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            // This is the only action in the filter, but the check keeps any other intent from
            // hiding the dialog or touching the views.
            if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")){

                // Closes the dialog that the caller showed when it started SellerBasicInfoService.
                hideProgressDialog();

                UserEntity user = null;
                // The "entity" extra is optional. When it is missing or null, the update counts as
                // failed and the "Message" extra is shown as a toast instead.
                if(intent.hasExtra("entity")){
                    user = (UserEntity) intent.getSerializableExtra("entity");
                }

                if(user == null){
                    String message = intent.getStringExtra("Message");
                    showToast(message);
                }else{
                    // Reads the user back from the session helper instead of the broadcast copy,
                    // so here the extra only signals success.
                    userEntity = UserSessionHelper.getUser();
                    resetView();
                }
            }
        }
    };

    /**
     * Repaints the header fields from userEntity. It only sets images, texts and visibilities, so
     * the initial call and each broadcast can run it repeatedly without adding views. Level icons
     * are not touched here.
     */
    private void resetView(){
        // Loads the logo at 56 by 56.
        ImageLoader2.loadImage(mUsercema, userEntity.getLogo_url(),56,56,true);
        // VIP badge choice. is_vip 1 with vip_type 12 gives the yearly badge, is_vip 1 with
        // vip_type 3 gives the plain badge, and is_vip 0 or vip_type 0 gives the gray one. The 12
        // check must come first because 12 also satisfies vip_type > 0.
        if(userEntity.is_vip == 1&&userEntity.vip_type==12){
            vip_type.setImageResource(R.drawable.vip_year);//年度vip
        }else if(userEntity.is_vip == 1&&userEntity.vip_type>0){
            vip_type.setImageResource(R.drawable.vip); //圆点vip
        }else{
            vip_type.setImageResource(R.drawable.vip_gray); // 非vip
        }

        // With an empty seller name, both name labels fall back to the mobile number.
        if(!TextUtils.isEmpty(userEntity.seller_name)){
            mUsername.setText(userEntity.seller_name);
            usernameshow.setText(userEntity.seller_name);
        }else{
            mUsername.setText(userEntity.getMobile());
            usernameshow.setText(userEntity.getMobile());
        }
        mUserid.setText(userEntity.getSeller_id());
        mUserphone.setText(userEntity.getMobile());

        // With no mobile, the bind-phone row is shown and the change-phone and change-password
        // rows are hidden; otherwise the reverse. Both branches set all three rows, so the screen
        // always matches the current entity.
        if(TextUtils.isEmpty(userEntity.getMobile())){
            llyt_banding_phone.setVisibility(View.VISIBLE);
            mLlyt_setting_phone.setVisibility(View.GONE);
            mllyt_user_modpass.setVisibility(View.GONE);

        }else{
            llyt_banding_phone.setVisibility(View.GONE);
            mLlyt_setting_phone.setVisibility(View.VISIBLE);
            mllyt_user_modpass.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);

        // The toolbar becomes the support action bar before any getSupportActionBar call, because
        // that call depends on it.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // The custom title view fills the whole bar and centers its content.
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT,Gravity.CENTER);
        View mTitleView = this.getLayoutInflater().inflate(R.layout.actionbar_view,null);
        mTitleView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mTitleView, p);
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the bar shows just
        // the inflated custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView mTitle = (TextView)this.findViewById(R.id.actionbar_title);
        mTitle.setText(R.string.myself_user);
        // The back arrow sits inside the custom view and leads to the actionbar_back case in
        // onClick.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        // initView must run before initEvent, because initEvent sets listeners on the fields that
        // initView assigns.
        initView();
        initEvent();

        // The receiver is registered last, so a broadcast sent before this point is not received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");

        this.registerReceiver(receiver, filter);
    }


    /**
     * Every listener set here is this activity, so a click on any of these views lands in onClick.
     */
    private void initEvent(){
        mllyt_user_modpass.setOnClickListener(this);
        mLlyt_setting_header.setOnClickListener(this);
        mLlyt_setting_phone.setOnClickListener(this);
        mllyt_setting_vip.setOnClickListener(this);
        mLlyt_setting_usename.setOnClickListener(this);
        mLlyt_setting_accound.setOnClickListener(this);
        mllyt_user_addr.setOnClickListener(this);
        lly_shanghu_user_rz.setOnClickListener(this);
        lly_tg_user_rz.setOnClickListener(this);
        llytg_user_annualmeeting_auth.setOnClickListener(this);
        mUsercema.setOnClickListener(this);
        shanghu_user_ewm.setOnClickListener(this);
        llyt_banding_phone.setOnClickListener(this);
    }

    /**
     * Finds the views, paints the header through resetView, then applies the seller-type-specific
     * parts from preferences, which may start background tasks.
     */
    private void initView() {

        // The session user must be loaded before resetView reads it below.
        userEntity = UserSessionHelper.getUser();

        mllyt_user_modpass = (LinearLayout) findViewById(R.id.llyt_user_modpass);

        mUserid = (TextView) findViewById(R.id.userid);
        mUsername = (TextView) findViewById(R.id.username);
        mUserphone = (TextView) findViewById(R.id.userphone);
        usernameshow = (TextView) findViewById(R.id.usernameshow);
        shanghu_user_txt = (TextView) findViewById(R.id.shanghu_user_txt);
        user_level_txt = (TextView) findViewById(R.id.user_level_txt);
        user_status = (TextView) findViewById(R.id.user_status);
        tg_status = (TextView) findViewById(R.id.tg_status);
        user_annualmeeting_auth_status = (TextView) findViewById(R.id.user_annualmeeting_auth_status);

        mUsercema = (SimpleDraweeView) findViewById(R.id.usercema);
        vip_type = (ImageView) findViewById(R.id.vip_type);
        shanghu_user_rz = (ImageView) findViewById(R.id.shanghu_user_rz);
        shanghu_user_ewm = (ImageView) findViewById(R.id.shanghu_user_ewm);

        mLlyt_setting_header = (LinearLayout) findViewById(R.id.llyt_setting_header);
        mLlyt_setting_phone = (LinearLayout) findViewById(R.id.llyt_setting_phone);
        mllyt_setting_vip = (LinearLayout) findViewById(R.id.llyt_setting_vip);
        mLlyt_setting_usename = (LinearLayout) findViewById(R.id.llyt_setting_usename);
        mLlyt_setting_accound = (LinearLayout) findViewById(R.id.llyt_setting_accound);

        mllyt_user_addr = (LinearLayout) findViewById(R.id.llyt_user_addr);

        lly_shanghu_user = (LinearLayout) findViewById(R.id.lly_shanghu_user);
        lly_shanghu_user_rz = (LinearLayout) findViewById(R.id.lly_shanghu_user_rz);
        lly_tg_user_rz= (LinearLayout) findViewById(R.id.lly_tg_user_rz);
        llytg_user_annualmeeting_auth= (LinearLayout) findViewById(R.id.llytg_user_annualmeeting_auth);
        user_level= (LinearLayout) findViewById(R.id.user_level);

        llyt_banding_phone = (LinearLayout) findViewById(R.id.llyt_banding_phone);
        // resetView needs every view field above to be assigned already.
        resetView();

        // dt_seller_type defaults to "0" when missing. is_pass has no default, and the checks
        // below only read it when the type is not "0".
        String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        String is_pass = AppPreferences.getInstance().getPreferences().getString("is_pass",null);
        /*店铺认证*/
        if(dt_seller_type.equals("0")){
            shanghu_user_rz.setVisibility(View.GONE);
            user_level_txt.setVisibility(View.GONE);
            shanghu_user_txt.setVisibility(View.GONE);
        }else if(is_pass.equals("0")){
            shanghu_user_rz.setBackgroundResource(R.drawable.dt_not_verified);
            shanghu_user_txt.setText("未认证");
            user_status.setText("未认证");
        }else{
            shanghu_user_rz.setBackgroundResource(R.drawable.dt_renzhen);
            shanghu_user_txt.setText("已认证");
            user_status.setText("已认证");
        }
        /*是否是商户 & 推广经理 二维码*/
        if(dt_seller_type.equals("0") ||dt_seller_type.equals("4") ){
            ShareUrlTask shareUrlTask = new ShareUrlTask();
            // The empty String array is passed as the varargs array itself, so the String[] cast
            // in doInBackground holds.
            shareUrlTask.execute(new String[0]);
        }else if(dt_seller_type.equals("1")){
            lly_shanghu_user_rz.setVisibility(View.VISIBLE);
            erwema_str = AppPreferences.getInstance().getPreferences().getString("shopurl",null);
            AppUtils.showQrCode(erwema_str,shanghu_user_ewm);

        }else if(dt_seller_type.equals("3")){
            lly_tg_user_rz.setVisibility(View.VISIBLE);

            ShareUrlTask shareUrlTask = new ShareUrlTask();
            shareUrlTask.execute(new String[0]);
        }

         /*等级*/
        if(dt_seller_type.equals("0")){
            level();

        }else if (dt_seller_type.equals("1")){
            level_sh();

            UserStatusTask task = new UserStatusTask();
            task.execute();
            // The dialog can be shown after execute because onPostExecute, which hides it, runs
            // later on this same UI thread.
            showProgressDialog(R.string.loading);

        }else if (dt_seller_type.equals("3")){
            TuiGuangAuthTask task = new TuiGuangAuthTask();
            // Mode "1" only updates tg_status; mode "2", used from onClick, opens the promotion
            // verification screen instead.
            task.execute(new String[]{"1"});
            showProgressDialog(R.string.loading);
            level_tg();

        }else if(dt_seller_type.equals("4")){
            level_xs();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog(R.string.loading);
        AnnualMeetingStatusTask task = new AnnualMeetingStatusTask();
        task.execute();
    }

    @Override
    public void onDestroy() {

        // Matches the registration in onCreate. Without it, the receiver would stay registered
        // with a finished activity.
        this.unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionbar_back:{
                // Gives the caller result code 2 before finishing.
                setResult(2);
                finish();
                break;
            }
            case R.id.llyt_user_modpass:{
                Intent intent = new Intent(getApplicationContext(),ModifyPasswordActivity.class);
                // Request code 11 makes onActivityResult restart SellerBasicInfoService so the
                // profile is reloaded.
                this.startActivityForResult(intent,11);
                break;
            }
            case R.id.llyt_setting_usename:{
                Intent intent = new Intent(getApplicationContext(),ModifyUserNameActivity.class);
                // Passes both the entity and the name currently on screen. Request code 2 reads
                // the "SellerName" extra back.
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("username", mUsername.getText().toString());
                this.startActivityForResult(intent,2);
                break;
            }
            case R.id.llyt_setting_accound:{
                Intent intent = new Intent(getApplicationContext(),MySetSQAccountActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            }
            case R.id.llyt_user_addr:{
                Intent intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getApplicationContext(), AddressListActivity.class);
                startActivityForResult(intent,ApiConstants.addressListRequestCode);
                break;
            }
            case R.id.llyt_setting_vip:{
                // A VIP user opens the rank screen; anyone else opens the manage screen with
                // isContinue false.
                if (userEntity.is_vip == 1) {
                    startActivity(new Intent(this,VipRankActivity.class));
                }else {
                    startActivity(new Intent(this,VipManageActivity.class).putExtra("isContinue",false));
                }
                break;
            }

            case R.id.llyt_setting_phone:{
                Intent intent = new Intent(getApplicationContext(),ModifyPhoneCodeActivity.class);
                // Sends the current mobile number as oldPhone. This row is only visible when that
                // number is non-empty.
                intent.putExtra("oldPhone", userEntity.getMobile());
                startActivity(intent);
                break;
            }

            case R.id.llyt_banding_phone:{
                // Request code 6 triggers a profile refetch in onActivityResult.
                startActivityForResult(new Intent(this,UserBandPhoneActivity.class),6);
                break;
            }
           case R.id.usercema:{
                // The inherited picker delivers its result to onGotPickImageData, not to the
                // onActivityResult switch below.
                pickImage(1000);
                break;
            }
            case R.id.lly_shanghu_user_rz:{
                // Fetches the shop details first, then ShopAuthTask opens the shop verification
                // screen with the returned Data.
                ShopAuthTask task = new ShopAuthTask();
                task.execute();
                showProgressDialog(R.string.loading);
                break;
            }

            case R.id.lly_tg_user_rz:{
                TuiGuangAuthTask task = new TuiGuangAuthTask();
                // Mode "2" makes TuiGuangAuthTask open the promotion verification screen once the
                // response arrives.
                task.execute(new String[]{"2"});
                showProgressDialog(R.string.loading);
                break;
            }
            case R.id.shanghu_user_ewm:{
                Intent intent = new Intent();
                // Holds whatever QR content was last set, which may still be null if no source has
                // supplied one yet.
                intent.putExtra("erwema", erwema_str);
                intent.setClass(getApplicationContext(), MyUserImgActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onGotPickImageData(List<String> mSelected) {
        if(mSelected != null && mSelected.size()>0){
            realPath = mSelected.get(0);
            showProgressDialog("正在加载，请稍后...");
            // The file is encoded on the UI thread before the task starts, so imgbase is ready
            // when doInBackground reads it.
            imgbase = AppUtils.decodeImageFileToBase64(realPath);
            UploadLogoTask task = new UploadLogoTask();
            task.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // Refetches the user after phone binding. The receiver hides this dialog and repaints
            // through resetView, which swaps the bind-phone row for the phone rows.
            case 6:{
                showProgressDialog(R.string.loading);
                initUser();
                break;
            }

            case 0: {
                break;
            }
            // Same refresh as for request 11: start the service and wait for the broadcast.
            case 1: {
                startService(new Intent(this, SellerBasicInfoService.class));
                showProgressDialog(R.string.loading);
                break;
            }
            case 11: {
                /**
                 * 修改密码
                 */
                startService(new Intent(this, SellerBasicInfoService.class));
                showProgressDialog(R.string.loading);
                break;
            }
            case 2: {
                /**
                 * 修改用户名
                 */
                if(data!=null){
                    String name=data.getStringExtra("SellerName");
                    if(!TextUtils.isEmpty(name)){
                        mUsername.setText(name);
                    }
                }
                break;
            }
            // Coming back from the promotion verification screen re-runs the task in mode "1" to
            // refresh tg_status.
            case 5: {
                TuiGuangAuthTask task = new TuiGuangAuthTask();
                task.execute(new String[]{"1"});
                showProgressDialog(R.string.loading);
                break;
            }
        }

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives
     * 180, ROTATE_270 gives 270. A normal, missing or mirrored tag gives 0, and an IOException
     * while reading also returns 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (attribute) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /* 等级*/
    private void level(){
        // Reads leveldis one character at a time, and each digit minus one picks an icon: 1 star,
        // 2 moon, 3 sun, 4 crown, 0 a dash. For example, "1120" appends star, star, moon, dash.
        // Digits 5 to 9 append nothing, and a non-digit character makes parseInt throw.
        for (int bbb=0;bbb < userEntity.getLeveldis().length();bbb++) {
            int aaa = Integer.parseInt(userEntity.getLeveldis().substring(bbb, bbb + 1)) - 1;

            if(bbb!=-1){
                if(aaa==0){
                    TextView textView1 = new TextView(this);
                    // The tiny text size keeps the empty TextView from growing past its background
                    // drawable, so the drawable sets the icon's size.
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.user_level_star);
                    user_level.addView(textView1);
                }else if(aaa==1){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.user_level_moon);
                    user_level.addView(textView1);
                }else if(aaa==2){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.user_level_sun);
                    user_level.addView(textView1);
                }else if(aaa==3){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.user_level_crown);
                    user_level.addView(textView1);
                }else if(aaa==-1){
                    TextView textView1 = new TextView(this);
                    // The dash is real text, so it gets a readable size instead of the icon size.
                    textView1.setTextSize(12);

                    textView1.setText("—");
                    user_level.addView(textView1);
                }
            }
        }
    }

    /* 等级*/
    private void level_sh(){
        // Uses the same per-digit scheme as level, with seller icons: 1 heart, 2 diamond, 3 red
        // crown, 4 crown, 0 a dash.
        for (int bbb=0;bbb < userEntity.getLeveldis().length();bbb++) {
            int aaa = Integer.parseInt(userEntity.getLeveldis().substring(bbb, bbb + 1)) - 1;

            if(bbb!=-1){
                if(aaa==0){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.heart_seller);
                    user_level.addView(textView1);
                }else if(aaa==1){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.diamond_seller);
                    user_level.addView(textView1);
                }else if(aaa==2){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.crown_seller_red);
                    user_level.addView(textView1);
                }else if(aaa==3){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(3);

                    textView1.setBackgroundResource(R.drawable.user_level_crown);
                    user_level.addView(textView1);
                }else if(aaa==-1){
                    TextView textView1 = new TextView(this);
                    textView1.setTextSize(12);

                    textView1.setText("—");
                    user_level.addView(textView1);
                }
            }
        }
    }
    /* 等级*/
    private void level_tg(){
        // The label is made visible first, and the whole leveldis string is compared with "1" to
        // "7". "1" appends an empty view and sets only the label. "2" to "7" append a badge and
        // set the matching label. Any other value leaves the label visible with its layout text.
        user_level_txt.setVisibility(View.VISIBLE);
        if(userEntity.getLeveldis().equals("1")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(12);

            user_level.addView(textView1);
            user_level_txt.setText("初始认证推广");
        }else  if(userEntity.getLeveldis().equals("2")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.iron48);
            user_level.addView(textView1);
            user_level_txt.setText("铁牌推广");
        }else  if(userEntity.getLeveldis().equals("3")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.bronze48);
            user_level.addView(textView1);
            user_level_txt.setText("铜牌推广");
        }else  if(userEntity.getLeveldis().equals("4")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.silver48);
            user_level.addView(textView1);
            user_level_txt.setText("银牌推广");
        }else  if(userEntity.getLeveldis().equals("5")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.gold48);
            user_level.addView(textView1);
            user_level_txt.setText("金牌推广");
        }else  if(userEntity.getLeveldis().equals("6")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.pt48);
            user_level.addView(textView1);
            user_level_txt.setText("铂金推广");
        }else  if(userEntity.getLeveldis().equals("7")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.diamond_48);
            user_level.addView(textView1);
            user_level_txt.setText("钻石推广");
        }
    }

    /* 等级*/
    private void level_xs(){
        // The whole leveldis string is matched against "1" to "8", each picking its own badge
        // drawable. Any other value appends nothing, and user_level_txt stays as initView left it.
        if(userEntity.getLeveldis().equals("1")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v1_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("2")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v2_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("3")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v3_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("4")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v4_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("5")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v5_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("6")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v6_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("7")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v7_48);
            user_level.addView(textView1);
        }else  if(userEntity.getLeveldis().equals("8")){
            TextView textView1 = new TextView(this);
            textView1.setTextSize(3);

            textView1.setBackgroundResource(R.drawable.v8_48);
            user_level.addView(textView1);
        }
    }

    /**
     * 重新获取用户信息
     */
    private void initUser(){
        // Only starts the service. Callers show the progress dialog first, and the receiver hides
        // it when the result broadcast arrives.
        startService(new Intent(this, SellerBasicInfoService.class));
    }

    public class UploadLogoTask extends AsyncTask<Object,Object,String>{

        /**
         * Stays null if building the JSON throws, which makes showUploadResult show the
         * upload-failed toast.
         */
        private String response = null;

        @Override
        protected String doInBackground(Object... params) {

            try {
                JSONObject json = new JSONObject();
                // Upload request: action, seller id, fixed file name and the Base64 image prepared
                // in onGotPickImageData.
                json.put("UploadAction"	,"seller_add_logo");
                json.put("seller_id"	,userEntity.getSeller_id());
                json.put("logoName"	,IMAGENAME);
                json.put("logofile"	,imgbase);

                response = SoapClient.requestSoap(json.toString(),ApiConstants.uploadSellerFileMethod,ApiConstants.uploadServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {
            try {
                showUploadResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showUploadResult(String result) {

            hideProgressDialog();

            // A parseable response shows its Message as a toast and starts a profile refetch so
            // the new logo is loaded, whatever Code holds. A response missing Code or Message
            // throws JSONException, which is printed, and the dialog stays hidden.
            if(result != null){
                try {
                    JSONObject json = new JSONObject(result);
                    String resultCode = json.getString("Code");
                    String msg = json.getString("Message");
                    showToast(msg);
                    // The dialog is shown again for the refetch, and the broadcast receiver closes
                    // it.
                    showProgressDialog(R.string.loading);
                    initUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showToast("头像上传失败");
            }

        }
    }

    /**
     * A raw AsyncTask that fetches the shop details and turns the returned status into the
     * user_status text. initView starts it for seller type "1".
     */
    public class UserStatusTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchShopDetails(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String)o);
        }

        protected String fetchShopDetails(Object... objects){
            String responseString = null;
            try {
                JSONObject json = new JSONObject();
                json.put("sellerAction","get_shops_details");
                json.put("seller_id", userEntity.getSeller_id());
                // The seller id is sent as both seller_id and shops_id.
                json.put("shops_id", userEntity.getSeller_id());
                responseString = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Stays null when the request throws, which showUserStatus reports with the data-error
            // toast.
            return responseString;
        }

        protected void handleResponse(String response){
            try {
                showUserStatus(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Needs Code "0000" to change anything. An empty Data string shows the not-uploaded text.
         * Otherwise, status "0" to "3" each set their own text, and any other status leaves the
         * text as it was. A non-"0000" Code only hides the dialog.
         */
        private void showUserStatus(String response) {
            hideProgressDialog();
            if(response != null){
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("Code");
                    if(resultCode.equals("0000")){
                        String Data = json.getString("Data");
                        if(TextUtils.isEmpty(Data)){
                            user_status.setText("未上传");
                        }else{
                            JSONObject json2 = new JSONObject(Data);
                            String status =json2.getString("status");
                            if(status.equals("0")){
                                user_status.setText("已上传");
                            }else if(status.equals("1")){
                                user_status.setText("审核中");
                            }else if(status.equals("2")){
                                user_status.setText("已认证");
                            }else if(status.equals("3")){
                                user_status.setText("驳回");
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showToast(R.string.dataerr);
            }
        }
    }

    /**
     * Sends the same request as UserStatusTask, but on success it opens the shop verification
     * screen instead of updating a label.
     */
    public class ShopAuthTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchShopDetails(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String)o);
        }

        protected String fetchShopDetails(Object... objects){
            String responseString = null;
            try {
                JSONObject json = new JSONObject();
                json.put("sellerAction","get_shops_details");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("shops_id", userEntity.getSeller_id());
                responseString = SoapClient.requestSoap(json.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            return responseString;
        }

        protected void handleResponse(String response){
            try {
                showShopAuth(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        private void showShopAuth(String response) {
            hideProgressDialog();
            if(response != null){
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("Code");
                    if(resultCode.equals("0000")){
                        Intent intent = new Intent();
                        intent.putExtra("UserEntity", userEntity);
                        // The raw Data string goes to the next screen unparsed under the "DATA"
                        // key.
                        intent.putExtra("DATA", json.getString("Data"));
                        intent.setClass(getApplicationContext(), ShangHuRZActivity.class);
                        // Request code 0 matches the empty case in onActivityResult, so returning
                        // from this screen triggers no refresh.
                        startActivityForResult(intent,0);
                    }else{
                        // A non-"0000" Code shows the server's Message.
                        showToast(json.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showToast(R.string.dataerr);
            }
        }
    }

    public class TuiGuangAuthTask extends AsyncTask{

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask's callback synchronization
         * makes the value written on the worker visible on the UI thread.
         */
        String actionType;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast needs execute to be called with a String[]; both callers pass one holding
            // "1" or "2".
            return fetchAuthInfo((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

        protected String fetchAuthInfo(String ...strings){
            // Only the first argument is used, and an empty array would throw here.
            actionType = strings[0];

            String responseString = null;
            try {
                JSONObject json = new JSONObject();
                json.put("UploadAction"	,"get_auth_info");
                json.put("seller_id"	,userEntity.getSeller_id());
                responseString = SoapClient.requestSoap(json.toString(), ApiConstants.uploadExtensionFileMethod, ApiConstants.uploadServiceUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            return responseString;
        }

        protected void handleResult(String response){
            try {
                showAuthResult(response,actionType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        private void showAuthResult(String response, String actionType) {
            hideProgressDialog();
            if(response != null){
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("Code");
                    // Any non-"0000" Code only hides the dialog, in both modes.
                    if(resultCode.equals("0000")){

                        // Mode "1" parses Data as an object and maps its status: empty gives not
                        // uploaded, "0" to "3" give their texts, and other values leave tg_status
                        // unchanged. Any other mode opens the promotion verification screen with
                        // request code 5, whose return re-runs this task in mode "1".
                        if(actionType.equals("1")){
                            String Data = json.getString("Data");
                            JSONObject json2 = new JSONObject(Data);
                            String status = json2.getString("status");

                            if(TextUtils.isEmpty(status)){
                                tg_status.setText("未上传");
                            }else{
                                if(status.equals("0")){
                                    tg_status.setText("已上传");
                                }else if(status.equals("1")){
                                    tg_status.setText("审核中");
                                }else if(status.equals("2")){
                                    tg_status.setText("通过");
                                }else if(status.equals("3")){
                                    tg_status.setText("驳回");
                                }
                            }
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("DATA", json.getString("Data"));
                            intent.setClass(getApplicationContext(), TuiGuangRZActivity.class);
                            startActivityForResult(intent,5);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showToast(R.string.dataerr);
            }
        }
    }

    /**
     * Sends the annual meeting account check for this seller. onStatusLoaded only hides the dialog
     * shown in onResume.
     */
    private class AnnualMeetingStatusTask extends AsyncTask<String,Object,String>{

        @Override
        protected String doInBackground(String... params) {

            String responseString = null;
            try {
                JSONObject json = new JSONObject();
                json.put("AnnualMeetingAction","is_elvelin_account_opened");
                json.put("seller_id", userEntity.getSeller_id());
                // Stays null if the request throws; onStatusLoaded still hides the dialog either
                // way.
                responseString = SoapClient.requestSoap(json.toString(), ApiConstants.annualMeetingMainMethod, ApiConstants.annualMeetingServiceUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                onStatusLoaded(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onStatusLoaded(String response) {
            hideProgressDialog();
        }
    }

    /**
     * 获取分享链接二维码
     */
    public class ShareUrlTask extends AsyncTask{

        /**
         * Stays null if building the JSON throws, and applyShareUrl then only hides the dialog.
         */
        private String response = null;

        @Override
        protected Object doInBackground(Object[] objects) {


            // The cast holds because initView passes a String[], even when it is empty.
            return fetchShareUrl((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        protected String fetchShareUrl(String... strings) {

            try {
                JSONObject json = new JSONObject();
                json.put("addressAction", "get_share_url");
                json.put("seller_id", userEntity.getSeller_id());

                response = SoapClient.requestSoap(json.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResponse(String response) {
            applyShareUrl(response);
        }

        private void applyShareUrl(String response) {

            // Hides whichever progress dialog is showing, even though this task never shows one
            // itself.
            hideProgressDialog();

            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String resultCode = json.getString("Code");

                    String msg = json.getString("Message");
                    // Only Code "0000" is acted on. Data is parsed as an object and its url both
                    // stored and drawn as the QR. Other codes and a null response change nothing
                    // on screen.
                    if (resultCode.equals("0000")) {
                        String data = json.getString("Data");
                        JSONObject json2 = new JSONObject(data);
                        // Stored so that tapping the QR image passes this url to
                        // MyUserImgActivity.
                        erwema_str =json2.getString("url");

                        AppUtils.showQrCode(json2.getString("url"),shanghu_user_ewm);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
