/*
 * Offers the same avatar-change screen as MyshopSetShopImg, but hands camera, gallery and crop to
 * PhotoPicker. The cropped image is compressed on a background thread before upload. PhotoPicker's
 * static cameraUri and cropUri carry the image between steps: capture (5001) or gallery pick
 * (5002) leads to crop (5003), and then to ImageCompressTask. That task fills imgbase, which the
 * Done option uploads through BackupImgUploadTask. Success is judged by the reply's Message text,
 * not by a code.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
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

/**
 * 修改店铺头像备份
 */
public class MyshopSetShopImgBackup extends SuperActivity implements View.OnClickListener {

    SimpleDraweeView shopImgImg;
    String shopImgUrl;
    MyShopEntity myShopEntity;
    RelativeLayout take_photo_rl, pick_photo_rl;
    UserEntity userEntity;
    /**
     * This is set only by ImageCompressTask after it compresses successfully; onClick uploads only
     * when it is non-empty and not the text "null".
     */
    String imgbase;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshop_set_shopimg);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        @SuppressLint("InflateParams")
        View mCustomView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺头像设置");
        ((TextView) findViewById(R.id.option_text)).setText("完成");

        initView();
        // getData loads into shopImgImg, so initView must already have looked it up.
        getData();
        addListener();
    }

    private void getData() {
        Intent intent = getIntent();
        shopImgUrl = intent.getExtras().getString("ShopImgUrl");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");

        if (!TextUtils.isEmpty(shopImgUrl) && !"".equals(shopImgUrl)) {
            ImageLoader2.loadImage(shopImgImg, shopImgUrl, 140, 140, true);
        }
    }

    private void initView() {
        shopImgImg = findViewById(R.id.myshop_set_shop_signboard_imageView);
        take_photo_rl = findViewById(R.id.myshop_set_shop_signboard_take_photo_RelativeLayout);
        pick_photo_rl = findViewById(R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout);
    }

    private void addListener() {
        take_photo_rl.setOnClickListener(this);
        pick_photo_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_back) {
            finish();
        } else if (id == R.id.myshop_set_shop_signboard_take_photo_RelativeLayout) {
            // The camera opens only after a grant: checkPermissions requests CAMERA, then
            // onPermissionsGrant calls start, which calls PhotoPicker.openCamera.
            checkPermissions();
        } else if (id == R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout) {
            PhotoPicker.openGallery(this);
        } else if (id == R.id.option_text) {
            if (!TextUtils.isEmpty(imgbase) && !"".equals(imgbase) && !"null".equals(imgbase)) {
                new BackupImgUploadTask().execute();
                // The loading dialog is dismissed in getSubmitTaskData once the upload reply
                // arrives.
                LoadingDialogUtil.show(MyshopSetShopImgBackup.this, "正在上传，请稍候...");
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                // Without a compressed image, Done finishes with RESULT_OK but shows the failure
                // toast.
                showToast("修改店铺头像失败");
            }
        }
    }

    //申请相机权限
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step returns early, so the camera-crop-compress chain stops there.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case 5003://裁剪完毕后返回
                // The crop result is read from PhotoPicker.cropUri rather than from the result
                // intent, and compression runs in the background behind a loading dialog.
                if (PhotoPicker.cropUri != null) {
                    new ImageCompressTask().execute(PhotoPicker.cropUri);
                    LoadingDialogUtil.show(this, "正在处理，请稍候...");
                }
                break;
            case 5001://拍照后返回
                if (PhotoPicker.cameraUri != null) {
                    // The captured file at PhotoPicker.cameraUri goes to PhotoPicker.cropImage,
                    // whose result returns under code 5003.
                    PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 1, 1);
                }
                break;
            case 5002://从相册选取图片后返回
                // The gallery URI comes from the result intent; a missing intent or URI ends the
                // chain without a message.
                if (data != null && data.getData() != null) {
                    PhotoPicker.cropImage(this, data.getData(), 1, 1);
                }
                break;
        }
    }


    private void getSubmitTaskData(String result) {
        try {
            LoadingDialogUtil.dismiss();
            JSONObject jsonObject = new JSONObject(result);

            // Success requires a Message equal to "成功". Every other reply shows the Message, and a
            // reply without Message throws in getString and is caught.
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                DbManager.getInstance().updateGuideByStep(2, 2, 1);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                ToastUtil.showToast("上传图片成功");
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

    public class ImageCompressTask extends AsyncTask<Uri, Integer, String> {
        @Override
        protected String doInBackground(Uri... params) {
            return compressImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImageProcessed(result);
        }

        protected String compressImage(Uri... params) {
            // The Uri argument passed to execute is not read here; the source is
            // PhotoPicker.cropUri, and the returned string becomes the upload payload.
            return ImageCompressor.compress(PhotoPicker.cropUri, 80.0F, MyshopSetShopImgBackup.this);
        }

        protected void onImageProcessed(String result) {
            LoadingDialogUtil.dismiss();
            // An empty result reloads the previous remote image, shows a failure toast and leaves
            // imgbase as it was.
            if (TextUtils.isEmpty(result)) {
                ImageLoader2.loadImage(shopImgImg, shopImgUrl, 140, 140, true);
                showToast("图片处理失败,请稍候重试");
            } else {
                imgbase = result;
                // The preview is taken from the crop file, and imgbase now holds the compressed
                // data for Done.
                shopImgImg.setImageURI(PhotoPicker.cropUri);
            }
        }
    }

    public class BackupImgUploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return submitShopImg(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSubmitResult(result);
        }
    }

    protected String submitShopImg(String... params) {
        // This stays null when offline or when the request throws; getSubmitTaskData's parse then
        // fails inside its catch.
        String soapResult = null;
        try {
            boolean isWifi = AppUtils.isWifiConnected();
            boolean isNet = AppUtils.isNetworkConnected();
            if (!isWifi && !isNet) {
                showToast("亲，没网络哦");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("seller_id", userEntity.getSeller_id());
                // Only the extension ".jpg" is sent as the name, while logodata carries the
                // compressed string from ImageCompressTask.
                jsonObject.put("logoname", ".jpg");//图片名称
                jsonObject.put("logodata", imgbase);
                soapResult = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.uploadSellerImgMethod, ApiConstants.uploadServiceAltUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soapResult;
    }

    protected void onSubmitResult(String result) {
        getSubmitTaskData(result);
    }

}
