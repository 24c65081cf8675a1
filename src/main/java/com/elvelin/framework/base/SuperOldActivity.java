/*
 * Base activity that adds toasts, one progress dialog at a time, optional page tracking and a
 * runtime permission flow on top of BaseMVVMActivity. A page is tracked only if it was given a
 * name through setAsUmengFragment and only while the secondaryEnabled flag is on; tracking starts
 * in onResume and ends in onPause. checkPermissions stores the missing permissions, the finish
 * flag and the caller's code, then requests them under 1001. onRequestPermissionsResult then calls
 * onPermissionsGrant with the caller's code, closes the activity, or shows a tip dialog.
 * Confirming that dialog opens the app settings under 1002, and coming back runs the same check
 * again with the stored values.
 */
package com.elvelin.framework.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 父类：提示、进度对话框、运行时权限与页面统计
 */
@SuppressLint("Registered")
public class SuperOldActivity extends BaseMVVMActivity {

    /** 日志标签 */
    public String tag = getClass().getSimpleName();

    /**
     * Replaced on each show and set to null on hide, so at most one dialog is held.
     */
    protected ProgressDialog progressDialog;

    /** 以 Fragment 方式统计的页面名，为空时不统计 */
    private String umengPageName;

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void showToast(@StringRes int msgId) {
        // Resolved to text here, so both overloads go through showToast(String).
        showToast(getString(msgId));
    }

    public void showMsg(String msg) {
        showToast(msg);
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void showProgressDialog(@StringRes int msgId) {
        showProgressDialog(getString(msgId));
    }

    /**
     * 显示进度对话框；已有的对话框先关闭，同时最多显示一个
     */
    public void showProgressDialog(String msg) {
        // No dialog is opened on an activity that is closing, since its window is going away.
        if (isFinishing()) return;
        // The previous dialog is dismissed first, so a replaced reference never leaves a window
        // showing.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    /**
     * Public here, so the page's fragments can switch the status bar of their host.
     */
    @Override
    public void setStatusBarTrans(boolean transparent) {
        super.setStatusBarTrans(transparent);
    }

    /**
     * 把本页当作一个页面统计，onResume 开始、onPause 结束
     */
    public void setAsUmengFragment(String pageName) {
        umengPageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty name means the page is not tracked; the same test in onPause pairs each
        // start with an end.
        if (ApiConstants.FeatureFlags.secondaryEnabled && umengPageName != null && umengPageName.length() > 0) {
            MobclickAgent.onPageStart(umengPageName);
        }
    }

    @Override
    protected void onPause() {
        if (ApiConstants.FeatureFlags.secondaryEnabled && umengPageName != null && umengPageName.length() > 0) {
            MobclickAgent.onPageEnd(umengPageName);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closed before the activity is destroyed, so its dialog is not left attached to a
        // destroyed window.
        hideProgressDialog();
        super.onDestroy();
    }

    // region permission

    private static final int REQUEST_CODE_PERMISSION = 1001;
    /**
     * Request code for the app-settings page; only this code triggers the recheck in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SETTING = 1002;

    private List<String> permissionList;
    private boolean needFinish;
    /**
     * The caller's code, handed back to onPermissionsGrant, while the system request always uses
     * 1001. For checkPermissions([CAMERA], true, 7), granting leads to onPermissionsGrant(7).
     */
    private int permissionRequestCode;

    public void checkPermissions(List<String> permissions, boolean needFinish) {
        checkPermissions(permissions, needFinish, REQUEST_CODE_PERMISSION);
    }

    /**
     * 检查权限，全部允许时回调 onPermissionsGrant(requestCode)
     * @param permissions 需要的权限列表
     * @param needFinish 无权限时是否关闭 Activity
     * @param requestCode 回调时带回的请求码
     */
    public void checkPermissions(List<String> permissions, boolean needFinish, int requestCode) {
        // Worked on a copy, so fixed-size or read-only lists can be passed in.
        permissions = new ArrayList<String>(permissions);
        // Each call replaces the stored list, flag and code, so only the latest check is retried.
        // The removals below shrink this same list, so a retry asks only for what was missing.
        permissionList = permissions;
        this.needFinish = needFinish;
        permissionRequestCode = requestCode;

        // Below API 23, permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsGrant(requestCode);
            return;
        }

        // Runs backwards, so removing index i does not skip the next entry.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                permissions.remove(i);
            }
        }

        if (permissions.size() == 0) {
            onPermissionsGrant(requestCode);
            return;
        }

        // Only the missing permissions go to the system dialog.
        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result means the request was interrupted; it is treated as a refusal, and
            // no tip dialog is shown.
            if (grantResults.length == 0) {
                if (needFinish) finish();
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionTipDialog(permissions);
                    return;
                }
            }
            // Uses the stored code, since the system only returns 1001.
            onPermissionsGrant(permissionRequestCode);
        }
    }

    /**
     * 需要的权限被全部允许时的回调
     */
    public void onPermissionsGrant(int requestCode) {

    }

    private void showPermissionTipDialog(String[] permissions) {
        String info = "";
        // Only storage and camera have tip texts, and the last match in the array wins; other
        // permissions leave the message empty.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                info = getString(R.string.permission_tip_WRITE_EXTERNAL_STORAGE);
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                info = getString(R.string.permission_tip_CAMERA);
            }
        }

        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ConfirmBlueFragment dialog = ConfirmBlueFragment.newInstance(
                getString(R.string.permission_title)
                , info
                , getString(R.string.go_setting)
                , getString(R.string.cancel));
        dialog.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                // The settings page returns through onActivityResult with this code.
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            }
        });
        dialog.setOnCancelListener(new ConfirmBlueFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                // Declining ends the flow; the activity closes only when needFinish was set.
                if (needFinish) finish();
            }
        });
        ft.add(dialog, ConfirmBlueFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionList is null until checkPermissions has run, so a settings result before that
        // is ignored.
        if (requestCode == REQUEST_CODE_SETTING && permissionList != null) {
            // Back from the settings page: the permissions missing before are checked again.
            checkPermissions(permissionList, needFinish, permissionRequestCode);
        }
    }

    // endregion
}
