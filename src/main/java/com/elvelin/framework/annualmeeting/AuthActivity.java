/*
 * Runs a two-step annual-meeting authorization screen: the user first uploads an image and then
 * links an account, and the confirm button only works once both steps are done. Each step's state
 * is saved under a UserPreferences boolean and copied as a Boolean tag onto its button, and
 * onClick reads those tags. A picked image is Base64-encoded on a background thread and sent by
 * seller_add_logo, whose success unlocks the login step. The login request and the OA-credential
 * dialog's request both return through getData. getData can reopen the dialog, so the request and
 * dialog can repeat until the server accepts.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.response.AuthResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * pickImage and the onGotPickImageData callback come from ImagePickActivity; this class starts the
 * pick and handles the chosen paths.
 */
public class AuthActivity extends ImagePickActivity implements View.OnClickListener {

    /**
     * The tag on this button holds a Boolean login state, set in initView and getData and read in
     * onClick.
     */
    private ImageView annualmeeting_auth_login;
    /**
     * The tag on this button holds a Boolean upload state, set in initView and after a successful
     * upload; the login and confirm branches of onClick depend on it.
     */
    private ImageView annualmeeting_auth_upload;
    private TextView annualmeeting_auth_confirm;
    private SimpleDraweeView annualmeeting_auth_top;

    /**
     * Read once in initView; its seller_id goes into every request built here, so the requests
     * assume a signed-in user.
     */
    private UserEntity userEntity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_auth);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom action bar view fills the bar and is centred.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null); // layout
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.annualmeeting_auth_title);
        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView assigns.
        initView();
        initEvent();
    }

    private void initEvent(){
        annualmeeting_auth_login.setOnClickListener(this);
        annualmeeting_auth_upload.setOnClickListener(this);
        annualmeeting_auth_confirm.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();
        annualmeeting_auth_top = (SimpleDraweeView) this.findViewById(R.id.annualmeeting_auth_top);
        annualmeeting_auth_login = (ImageView) this.findViewById(R.id.annualmeeting_auth_login);
        annualmeeting_auth_upload = (ImageView) this.findViewById(R.id.annualmeeting_auth_upload);
        annualmeeting_auth_confirm = (TextView) this.findViewById(R.id.annualmeeting_auth_confirm);

        // The flag defaults to false when never stored; when it is true the button is disabled and
        // shows its completed image, so the step can't be repeated.
        boolean isAuth = UserPreferences.getInstance().getPreferences().getBoolean("is_annualmeeting_auth", false);
        annualmeeting_auth_login.setEnabled(!isAuth);
        annualmeeting_auth_login.setImageResource(isAuth ? R.drawable.annualmeeting_auth_login1 : R.drawable.annualmeeting_auth_login);
        // The tag mirrors the stored flag so that onClick can check the state without reading
        // preferences again.
        annualmeeting_auth_login.setTag(isAuth); // 登录状态

        boolean isUpload = UserPreferences.getInstance().getPreferences().getBoolean("is_annualmeeting_upload", false);
        annualmeeting_auth_upload.setEnabled(!isUpload);
        annualmeeting_auth_upload.setImageResource(isUpload ? R.drawable.annualmeeting_auth_upload1 : R.drawable.annualmeeting_auth_upload);
        annualmeeting_auth_upload.setTag(isUpload); // upload 状态


        //TOP
        BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>(){

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                adjustTopImageSize(id, imageInfo, animatable);
            }
            public void adjustTopImageSize(String id, ImageInfo imageInfo, Animatable animatable) {
                // With no image info the layout is left as it is.
                if (imageInfo == null) {
                    return;
                }
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                // The cast assumes the banner sits directly inside a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)annualmeeting_auth_top.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Scales element 0 of AppUtils.getScreenSize() by the image's height-to-width
                // ratio. For example, 1080 with a 750×300 image gives 1080 × 300 / 750 = 432. The
                // float cast keeps the product from being done in int.
                params.height = (int)((float) AppUtils.getScreenSize()[0] * height / width);
                annualmeeting_auth_top.setLayoutParams(params);
            }
        };
        Uri uri = Uri.parse("https://www.mall.example/annual2016/imgs/index_back_top.png");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(baseControllerListener).setUri(uri).build();
        annualmeeting_auth_top.setController(controller);
    }

    /**
     * Sends authtype 2. The reply is an auth reply, handled by getData like set_oa_elvelin_account's.
     */
    private void get_elvelin_account() {
        // getData hides this dialog when the reply arrives.
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AnnualMeetingAction", "get_elvelin_account");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("authtype", 2);

        // The status code and error are ignored and only the body is passed to getData; any
        // exception there is printed and swallowed.
        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.annualMeetingMainMethod, ApiConstants.annualMeetingServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String data, Throwable error) {
                try {
                    getData(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交oa的账号和密码
     */

    private void set_oa_elvelin_account(String asd_user_no,String asd_pwd) {
        // Sends the credentials typed into showDialog; the reply goes through the same getData
        // path as the login check.
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AnnualMeetingAction", "set_oa_elvelin_account");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("asd_user_no", asd_user_no);
        jsonObject.addProperty("asd_pwd", asd_pwd);

        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.annualMeetingMainMethod, ApiConstants.annualMeetingServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String data, Throwable error) {
                try {
                   getData(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the get_elvelin_account and set_oa_elvelin_account replies. On "0000", Data.msg is always shown first. Then
     * is_auth 1 persists the login flag and user name and locks the button, 2 resets the button,
     * and 3 also asks for OA credentials. Any other value only shows the toast.
     */
    private void getData(String data){
        // The dialog is hidden before parsing, so it closes even if parsing or the switch throws.
        hideProgressDialog();
        AuthResponse response = GsonUtils.fromJson3(data, AuthResponse.class);
        // Success needs Code to be exactly "0000"; a null or empty Code goes to the error branch.
        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
            showToast(response.Data.msg);
            // Data is dereferenced without a check, so a successful reply with no Data throws into
            // the caller's catch.
            switch (response.Data.is_auth){
                case 1:
                    // Saving the flag makes initView open the screen with login already done next
                    // time.
                    UserPreferences.getInstance().putBoolean("is_annualmeeting_auth", true);
                    UserPreferences.getInstance().putString("annualmeeting_auth_name", response.Data.user_name);
                    annualmeeting_auth_login.setEnabled(false);
                    annualmeeting_auth_login.setImageResource(R.drawable.annualmeeting_auth_login1);
                    annualmeeting_auth_login.setTag(true); // 登录状态
                    break;
                // Only the button is reset; the saved preference flag and name are not changed.
                case 2:
                    annualmeeting_auth_login.setEnabled(true);
                    annualmeeting_auth_login.setImageResource(R.drawable.annualmeeting_auth_login);
                    annualmeeting_auth_login.setTag(false); // 登录状态
                    break;
                case 3:
                    // 弹窗输入OA账号和密码
                    showDialog();
                    annualmeeting_auth_login.setEnabled(true);
                    annualmeeting_auth_login.setImageResource(R.drawable.annualmeeting_auth_login);
                    annualmeeting_auth_login.setTag(false); // 登录状态
                    break;
            }
        } else {
            // The server's Message is preferred; if it is missing, a generic request-error text is
            // shown.
            if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }
        }
    }

    private void showDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        // Back and outside taps can't close it, so only the cancel and confirm buttons dismiss it.
        dialog.setCancelable(false);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_auth,null);


        final EditText user = (EditText)contentView.findViewById(R.id.dialog_user);
        final EditText pwd = (EditText)contentView.findViewById(R.id.dialog_pwd);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty.
                String account = user.getText().toString().trim();
                String pasword = pwd.getText().toString().trim();
                if(TextUtils.isEmpty(account)){
                    showToast(R.string.annualmeeting_auth_oa_user_tip);
                    return;
                }

                if(TextUtils.isEmpty(pasword)){
                    showToast(R.string.annualmeeting_auth_oa_pwd_tip);
                    return;
                }
                // The dialog closes before the request, and getData opens a new one if the server
                // asks for credentials again.
                dialog.dismiss();
                set_oa_elvelin_account(account,pasword);
            }
        });

        dialog.setContentView(contentView);
        dialog.setTitle(R.string.annualmeeting_auth_oa);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.annualmeeting_auth_upload://上传图片
                if (!AppUtils.isSdCardMounted()) {
                    showToast(R.string.annualmeeting_auth_upload_mounted_error);
                    return;
                }
                pickImage();
                break;
            case R.id.annualmeeting_auth_login: // 账户登录
                // Login is allowed only once the upload tag is Boolean true, which happens in
                // initView or after a successful seller_add_logo.
                if (annualmeeting_auth_upload.getTag() != null && annualmeeting_auth_upload.getTag() instanceof Boolean && ((Boolean) annualmeeting_auth_upload.getTag())) {
                    showProgressDialog(R.string.loading);
                    get_elvelin_account();
                } else {
                    showToast(R.string.annualmeeting_auth_upload_tip);
                }
                break;
            case R.id.annualmeeting_auth_confirm: //确认
                // Confirm checks upload first and then login, so the user sees the upload hint
                // before the login hint.
                if (annualmeeting_auth_upload.getTag() == null || !(annualmeeting_auth_upload.getTag() instanceof Boolean) || !((Boolean) annualmeeting_auth_upload.getTag())) {
                    showToast(R.string.annualmeeting_auth_upload_tip);
                    return;
                }
                if (annualmeeting_auth_login.getTag() == null || !(annualmeeting_auth_login.getTag() instanceof Boolean) || !((Boolean) annualmeeting_auth_login.getTag())) {
                    showToast(R.string.annualmeeting_auth_login_tip);
                    return;
                }

                // Tells listeners for this action to refresh before the screen closes.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_DISCOVERY_AUTO_REFRESH"));
                finish();
                break;
        }
    }

    @Override
    protected void onGotPickImageData(List<String> imagePathList) {
        // Only the first path is used; a null or empty list does nothing.
        if (imagePathList != null && imagePathList.size() > 0) {
            final String filePath = imagePathList.get(0);

            // The image is encoded off the main thread. onPreExecute shows the progress dialog on
            // the UI thread, and onPostExecute hides it and starts the upload.
            AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... params) {
                    return decodeImage(params);
                }

                @Override
                protected void onPostExecute(String s) {
                    onDecoded(s);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog();
                }

                protected String decodeImage(String... params) {
                    // Reads the captured filePath, because execute() is called with no parameters.
                    return AppUtils.decodeImageFileToBase64(filePath);
                }

                protected void onDecoded(String imageString) {
                    hideProgressDialog();
                    // upload
                    seller_add_logo(imageString);
                }
            };
            task.execute();


        }
    }
    /**
     * 上传logo
     */
    private void seller_add_logo(String imageBase64String) {

        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UploadAction", "seller_add_logo");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        // A random UUID with a .jpg extension names the file, whatever the picked file's format.
        jsonObject.addProperty("logoName", AppUtils.generateUuid() + ".jpg");
        jsonObject.addProperty("logofile", imageBase64String);

        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.uploadSellerFileMethod, ApiConstants.uploadServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String data, Throwable error) {
                try {
                    // The dialog is hidden before parsing so it closes on every reply.
                    AuthActivity.this.hideProgressDialog();
                    StringResponse response = GsonUtils.fromJson3(data, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // Saving the flag and setting the tag to true lock this button and unlock
                        // the login and confirm steps.
                        UserPreferences.getInstance().putBoolean("is_annualmeeting_upload", true);
                        annualmeeting_auth_upload.setEnabled(false);
                        annualmeeting_auth_upload.setImageResource(R.drawable.annualmeeting_auth_upload1);
                        annualmeeting_auth_upload.setTag(true);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
