/*
 * Abstract activity base that opens the Matisse image picker and hands the chosen file paths to
 * its fragments. A pickImage overload stores the request code, multi-select flag, camera flag and
 * max count in fields, then handlePermission asks for storage and camera permissions. The picker
 * opens from onPermissionsGrant through pickWithPermission and toPick, which builds the request
 * from those fields. onActivityResult checks the returned code against the stored reqCode and
 * passes Matisse's path list to onGotPickImageData. That method forwards the list to each attached
 * fragment that implements PickImageDataListener.
 */
package com.elvelin.framework.common.image_pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.SuperActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 *选择图片Activity基类
 */

public abstract class ImagePickActivity extends SuperActivity {
    private static final int DEFAULT_REQ_CODE = 1;
    private static final int DEFAULT_MAX_COUNT = 9;
    private int reqCode;

    private boolean multiPick;
    private int maxCount;
    private boolean showCamera;

    /**
     * Saves reqCode, multiPick, showCamera and maxCount so that, if the activity is recreated while the
     * picker is open, onActivityResult can still match the returned request code.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("reqCode", reqCode);
        outState.putBoolean("multiPick", multiPick);
        outState.putBoolean("showCamera", showCamera);
        outState.putInt("maxCount", maxCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the defaults are request code 1, single pick, no camera and a maximum
        // of 9; after recreation the values written by onSaveInstanceState are read back.
        reqCode = savedInstanceState == null ? DEFAULT_REQ_CODE : savedInstanceState.getInt("reqCode", DEFAULT_REQ_CODE);

        multiPick = savedInstanceState == null ? false : savedInstanceState.getBoolean("multiPick");

        showCamera = savedInstanceState == null ? false : savedInstanceState.getBoolean("showCamera");

        maxCount = savedInstanceState == null ? DEFAULT_MAX_COUNT : savedInstanceState.getInt("maxCount", DEFAULT_MAX_COUNT);
    }

    /**
     *
     * 选择1张图片
     * @param reqCode 请求code
     */
    public void pickImage(int reqCode) {
        // A single pick with the camera option shown.
        this.pickImage(reqCode, false, true, 1);
    }

    /**
     *选择图片数目自定义
     * @param reqCode 请求code
     * @param multiPick 是否多张选择
     */
    public void pickImage(int reqCode, boolean multiPick) {
        this.pickImage(reqCode, multiPick, true, DEFAULT_MAX_COUNT);
    }

    /**
     *选择图片数目自定义
     * @param reqCode 请求code
     * @param multiPick 是否多张选择
     * @param showCamera 是否显示相机
     * @param maxCount 最大可选择图片张数
     */
    public void pickImage(int reqCode, boolean multiPick, boolean showCamera, int maxCount) {
        // The fields must be set before handlePermission, because the picker opens later from the
        // permission callback and reads them only then.
        this.reqCode = reqCode;

        this.multiPick = multiPick;

        this.showCamera = showCamera;

        this.maxCount = maxCount;

        handlePermission();
    }

    /**
     * 选择1张图片
     */
    public void pickImage() {
        // The maximum of 9 has no effect here, because toPick allows one image whenever multiPick
        // is false.
        this.pickImage(DEFAULT_REQ_CODE, false, true, DEFAULT_MAX_COUNT);
    }

    public void handlePermission() {
        List<String> permissions = new ArrayList<>(3);
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.CAMERA");
        checkPermissions(permissions, false);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // The picker opens only after the base class reports the permissions granted; subclasses
        // can override pickWithPermission to change what happens at that point.
        pickWithPermission();
    }

    public void pickWithPermission() {
        toPick();
    }

    private void toPick() {
        // maxSelectable is maxCount only in multi mode: pickImage(5, true, false, 3) allows 3
        // numbered picks with no camera, while pickImage(5) allows 1. An orientation of -1 leaves
        // screen orientation unspecified, and camera shots are shared through a FileProvider with
        // the given authority.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(multiPick)
                .maxSelectable(multiPick ? maxCount : 1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .capture(showCamera)
                .captureStrategy(new CaptureStrategy(true, "com.selberix.b2bapp.provider"))
                .forResult(reqCode);
    }

    /**
     * The stored reqCode is passed along so that each listening fragment can tell which request
     * the paths answer.
     */
    protected void onGotPickImageData(List<String> images) {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) for (Fragment fragment : fragments) {
            if (fragment instanceof PickImageDataListener) {
                ((PickImageDataListener) fragment).onGotPickImageData(reqCode, images);
            }
        }
    }

    public interface PickImageDataListener {
        void onGotPickImageData(int reqCode, List<String> images);
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; because only the latest reqCode
        // is kept, only the most recent pick request can match.
        if (requestCode == reqCode && resultCode == Activity.RESULT_OK) {
            List<String> images = Matisse.obtainPathResult(data);
            onGotPickImageData(images);
        }
    }
}
