package com.elvelin.framework.myshop.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvelin.framework.util.FileUriUtil;

import java.io.File;

/**
 * Starts the camera, the gallery and the crop screen for the shop-image screens. Results come back
 * to the activity under 5001 (camera), 5002 (gallery) and 5003 (crop); the photo taken is at
 * cameraUri and the cropped image at cropUri.
 */
public class PhotoPicker {

    public static final int REQUEST_CAMERA = 5001;
    public static final int REQUEST_GALLERY = 5002;
    public static final int REQUEST_CROP = 5003;

    public static Uri cameraUri;
    public static Uri cropUri;

    private static File newImageFile(Activity activity, String prefix) {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public static void openCamera(Activity activity) {
        File file = newImageFile(activity, "camera_");
        cameraUri = FileUriUtil.getFileUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Crops uri at the ratio aspectX:aspectY and writes the result to cropUri.
     */
    public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY) {
        cropUri = FileUriUtil.getFileUri(activity, newImageFile(activity, "crop_"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
