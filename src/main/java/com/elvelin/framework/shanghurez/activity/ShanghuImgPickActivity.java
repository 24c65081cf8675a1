/*
 * Subclasses supply only the preference key and the result code; picking, reading and replying are
 * shared here. onCreate starts the gallery picker, and onActivityResult turns the chosen URI into
 * Base64 through readBase64, stores it and finishes with the reply.
 */
package com.elvelin.framework.shanghurez.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 认证资料图片选择：打开相册，选中的图片以Base64存入偏好设置（prefKey），
 * 再以resultCode返回，data带图片名IMAGENAME。调用方按resultCode区分是哪张图片。
 */
public abstract class ShanghuImgPickActivity extends SuperActivity {

    private static final int REQUEST_GALLERY = 1;

    /**
     * 保存图片数据的偏好设置键
     */
    protected abstract String prefKey();

    /**
     * 返回给调用方的resultCode
     */
    protected abstract int resultCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the picker is already open and its result
        // still arrives, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        // A missing intent or a missing URI both end as a null base64 and take the cancel path.
        Uri uri = data == null ? null : data.getData();
        String base64 = uri == null ? null : readBase64(uri);
        if (resultCode != Activity.RESULT_OK || base64 == null) {
            // The caller's switch keys on resultCode and reads data without a null check, so a
            // cancel reports RESULT_OK, which it does not handle.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // The image data goes through preferences; only its name travels in the result intent.
        AppPreferences.getInstance().putString(prefKey(), base64);
        String name = uri.getLastPathSegment();
        // Example: a URI whose last segment is "1234" gives IMAGENAME "1234.jpg"; no last segment
        // gives an empty name.
        setResult(resultCode(), new Intent().putExtra("IMAGENAME", name == null ? "" : name + ".jpg"));
        finish();
    }

    private String readBase64(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null, for example when the provider has crashed; that
            // counts as no image.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is copied into memory in 8 KB chunks before it is encoded.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return AppUtils.encodeBase64(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or encode error shows a toast and returns null, which onActivityResult
            // treats like a cancel.
            showToast(R.string.requesterror);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
