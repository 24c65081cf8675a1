/*
 * Lets a seller replace the shop signboard with a photo taken by camera or picked from the
 * gallery, then uploads it. onCreate builds a custom action bar. getData reads the current
 * signboard URL and the UserEntity from the launching intent and shows the existing image. A
 * chosen photo passes through onActivityResult into PhotoPicker.cropImage, and the cropped Uri
 * goes to CompressImageTask, whose string result is kept in imgbase. Tapping the option text
 * uploads imgbase with UploadSignboardTask, and getSubmitTaskData closes the screen with RESULT_OK
 * on success; the tasks share imgbase, signboardUrl and userEntity through activity fields.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.myshop.util.PhotoPicker;
import com.elvelin.framework.pickshopping.util.ImageCompressor;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyshopSetSignboard extends SuperActivity implements View.OnClickListener {

    MyShopEntity myShopEntity;
    /**
     * Holds the output of ImageCompressor.compress for the latest cropped photo. It stays null
     * until a compression succeeds, and the option-text handler uploads only when it is non-empty
     * and not the string "null".
     */
    String imgbase;
    /**
     * Current signboard address from the "Signboard" extra. It is reloaded into signboardImg when
     * compression fails, so the preview falls back to the saved image.
     */
    String signboardUrl;
    SimpleDraweeView signboardImg;
    RelativeLayout take_photoTv_ll, pick_photoTv_ll;
    UserEntity userEntity;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshop_set_signboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view1 = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view1, layoutParams);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺招牌");
        ((TextView) findViewById(R.id.option_text)).setText("完成");

        // initView must run first: getData loads the existing image into signboardImg, and
        // addListener attaches to the two RelativeLayouts that initView finds.
        initView();
        getData();
        addListener();
    }

    private void getData() {
        Intent intent = getIntent();
        // Callers must supply the "Signboard" and "UserEntity" extras, as NewMyshopSetSignboard
        // does when it opens this screen.
        signboardUrl = intent.getExtras().getString("Signboard");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        // A missing or empty URL leaves the image view blank instead of loading anything.
        if (!TextUtils.isEmpty(signboardUrl) && !"".equals(signboardUrl)) {
            ImageLoader2.loadImage(signboardImg, signboardUrl, 300, 100, true);
        }
    }

    private void initView() {
        signboardImg = (SimpleDraweeView) findViewById(R.id.myshop_set_shop_signboard_imageView);
        take_photoTv_ll = (RelativeLayout) findViewById(R.id.myshop_set_shop_signboard_take_photo_RelativeLayout);
        pick_photoTv_ll = (RelativeLayout) findViewById(R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout);
    }

    private void addListener() {
        take_photoTv_ll.setOnClickListener(this);
        pick_photoTv_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout:
                // Unlike the camera button, the gallery path opens without calling
                // checkPermissions.
                PhotoPicker.openGallery(this);
                break;

            case R.id.myshop_set_shop_signboard_take_photo_RelativeLayout: {
                // The camera opens only once SuperActivity reports the CAMERA permission as
                // granted through onPermissionsGrant.
                checkPermissions();
                break;
            }
            case R.id.option_text:
                // imgbase stays empty until CompressImageTask succeeds, so pressing done without a
                // new photo finishes with RESULT_OK and sends nothing.
                if (TextUtils.isEmpty(imgbase) || "".equals(imgbase) || "null".equals(imgbase)) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    showToast("修改招牌失败");
                } else {
                    // The loading dialog shown next is dismissed in getSubmitTaskData when the
                    // upload returns.
                    new UploadSignboardTask().execute();
                    LoadingDialogUtil.show(this, "正在上传，请稍候...");
                }
                break;
        }
    }

    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // When the permission is granted, onPermissionsGrant calls start, which opens the camera.
        checkPermissions(permissions, false);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        start();
    }

    private void start() {
        PhotoPicker.openCamera(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If the camera, gallery or crop screen is cancelled, the method returns before any step,
        // so the preview and imgbase stay as they were.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            // camera capture finished
            case 5001:
                // cameraUri is a static PhotoPicker field, read here instead of from the returned
                // intent.
                if (PhotoPicker.cameraUri != null) {
                    PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 3, 1);
                }
                break;
            // gallery pick finished
            case 5002:
                if (intent != null && intent.getData() != null) {
                    PhotoPicker.cropImage(this, intent.getData(), 3, 1);
                }
                break;
            // crop finished
            case 5003:
                if (PhotoPicker.cropUri != null) {
                    // Compression runs off the main thread, and applyCompressedImage dismisses the
                    // dialog shown next.
                    new CompressImageTask().execute(PhotoPicker.cropUri);
                    LoadingDialogUtil.show(this, "正在处理，请稍候...");
                }
                break;
        }
    }


    /**
     * Turns the cropped image Uri into the string that is uploaded later. Only params[0] is used.
     */
    public class CompressImageTask extends AsyncTask<Uri, Void, String> {
        @Override
        protected String doInBackground(Uri... params) {
            return compressImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyCompressedImage(result);
        }

        protected String compressImage(Uri... params) {
            return ImageCompressor.compress(params[0], 80.0F, MyshopSetSignboard.this);
        }

        protected void applyCompressedImage(String result) {
            LoadingDialogUtil.dismiss();
            // On an empty or null result the preview is reset to the saved signboard, but imgbase
            // keeps its previous value, so done can still upload an earlier successful crop.
            if (TextUtils.isEmpty(result)) {
                ImageLoader2.loadImage(signboardImg, signboardUrl, 300, 100, true);
                showToast("图片处理失败,请稍候重试");
            } else {
                imgbase = result;
                // The preview shows the crop file itself, not the compressed string.
                signboardImg.setImageURI(PhotoPicker.cropUri);
            }
        }
    }

    /**
     * Runs on the main thread after UploadSignboardTask. Only a Message equal to "成功" returns
     * RESULT_OK and closes the screen. Any other Message is shown as a toast, and the screen stays
     * open for another try. The dialog is dismissed first, so when the reply is null or cannot be
     * parsed, the exception is printed and nothing else happens.
     */
    private void getSubmitTaskData(String result) {
        try {
            LoadingDialogUtil.dismiss();
            JSONObject jsonObject;
            jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
                ToastUtil.showToast("上传招牌图片成功");
            } else {
                if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends seller_id, the fixed papername ".jpg" and imgbase through SoapClient. It returns null
     * when there is no network or the request throws.
     */
    public class UploadSignboardTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return uploadSignboard(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleUploadResult(result);
        }

        protected String uploadSignboard(String... params) {
            String result = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isMobileConnected = AppUtils.isNetworkConnected();
                // Passing either connectivity check is enough. When both fail, result stays null.
                if (!isWifiConnected && !isMobileConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject();
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("papername", ".jpg");
                    jsonObject.put("paperdata", imgbase);

                    result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.uploadSellerImgMethod, ApiConstants.uploadServiceAltUrl);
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
