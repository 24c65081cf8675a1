/*
 * Adds page-view analytics, toast and keyboard helpers, a single progress dialog, and a
 * runtime-permission flow to a dialog fragment. Analytics pair MobclickAgent page start and end
 * calls across onResume, onHiddenChanged and onPause, with isStatisticsing marking an open page.
 * checkPermissions drops granted permissions and requests the rest; on a denial it shows a dialog
 * that can send the user to the app's settings. Returning from there runs checkPermissions again
 * with the saved list, and onPermissionsGrant fires once all the permissions are held.
 */
package com.elvelin.framework.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;

public class BaseMvpDialogFragment extends DialogFragment{
    private boolean needStatistics = true;
    /**
     * True between a page start and its matching end, so neither call is sent twice in a row.
     */
    private boolean isStatisticsing;

    public boolean isNeedStatistics() {
        return needStatistics;
    }

    public void setNeedStatistics(boolean needStatistics) {
        // Switching off while a page is open would leave its start without an end, so that case
        // throws.
        if (isStatisticsing && !needStatistics) {
            throw new RuntimeException("不可以在统计期间设置不需要统计,请将设置代码放到onCreate中");
        }
        this.needStatistics = needStatistics;
    }

    public boolean isStatisticsing() {
        return isStatisticsing;
    }

    public void showMsg(@StringRes int msgId) {
        showMsg(getString(msgId));
    }

    public void showMsg(String msg) {
        showToast(msg);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The activity's decor view supplies the window token; getContext and getActivity are used
        // directly, so the fragment must be attached.
        im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showLoading(int offset) {
        // 空实现，默认不做任何动作，不用可以不实现本方法
    }

    public void stopLoading(int offset) {
        // 空实现，默认不做任何动作，不用可以不实现本方法
    }

    protected String getFragmentName(){
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        // Tracking starts before super.onResume, and only when the fragment is not hidden.
        if(!isHidden() && needStatistics && !isStatisticsing) {
            MobclickAgent.onPageStart(getFragmentName());
            isStatisticsing = true;
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown starts a page when none is open; otherwise an open page is ended, which
        // is what hiding does.
        if(!hidden && needStatistics && !isStatisticsing) {
            MobclickAgent.onPageStart(getFragmentName());
            isStatisticsing = true;
        }else if(needStatistics && isStatisticsing){
            MobclickAgent.onPageEnd(getFragmentName());
            isStatisticsing = false;
        }
    }

    @Override
    public void onPause() {
        if(needStatistics && isStatisticsing) {
            MobclickAgent.onPageEnd(getFragmentName());
            isStatisticsing = false;
        }
        super.onPause();
    }

    protected ProgressDialog progressDialog;

    /**
     * 显示进度对话框
     */
    protected void showProgressDialog(String msg) {
        if (getContext() == null) return;
        // Any earlier dialog is dismissed and dropped first, so at most one is held.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    protected void dismissProgressDialog() {
        if (getContext() == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // region permission

    private List<String> permissionList;
    private boolean needFinish;

    /**
     * 检查权限
     * @param permissions 需要的权限列表
     * @param needFinish 无权限时是否关闭 Activity
     */
    public void checkPermissions(List<String> permissions, boolean needFinish){
        if (getContext() == null) return;
        // The list and the flag are kept for the retry after the user returns from settings.
        permissionList = permissions;
        this.needFinish = needFinish;

        // Before Marshmallow, permissions are granted at install time, so the grant callback runs
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsGrant();
            return;
        }

        // Walks backwards so that removing an index does not shift items not yet checked: for [A,
        // B] with both granted, index 1 removes B, then index 0 removes A. The caller's list is
        // changed in place, so it must be mutable, and the saved permissionList shrinks with it.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            boolean b = getContext().checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED;
            if (b) {
                permissions.remove(i);
            }
        }

        if(permissions.size() == 0) {
            onPermissionsGrant();
            return;
        }

        // Fragment.requestPermissions routes the answer back to this fragment's
        // onRequestPermissionsResult under code 1001.
        requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1001) {
            // An empty result means the request was interrupted; it acts as a refusal for
            // needFinish but shows no tip.
            if(grantResults.length  == 0){
                if(needFinish && getActivity() != null) getActivity().finish();
                return;
            }

            boolean noGrant = false;
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    noGrant = true;
                    break;
                }
            }
            if(noGrant) {
                // One denial is enough to show the tip; the grant callback runs only when every
                // result is granted.
                showPermissionTipDialog(permissions);
                return;
            }
            onPermissionsGrant();
        }
    }

    /**
     * 需要的权限被全部允许时的回调
     */
    public void onPermissionsGrant(){

    }

    private void showPermissionTipDialog(String[] permissions) {
        if (getActivity() == null) return;

        // Scans all requested permissions, not only the denied ones; a later storage or camera
        // match overwrites an earlier one, and any other permission leaves the text empty.
        String info = "";
        for (String permission : permissions) {
            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                info = getString(R.string.permission_tip_WRITE_EXTERNAL_STORAGE);
            }else if(permission.equals(Manifest.permission.CAMERA)) {
                info = getString(R.string.permission_tip_CAMERA);
            }
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ConfirmBlueFragment dialog = ConfirmBlueFragment.newInstance(
                getString(R.string.permission_title)
                ,info
                , getString(R.string.go_setting)
                , getString(R.string.cancel));
        dialog.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
                // Code 1002 brings control back to onActivityResult for a fresh check.
                startActivityForResult(intent, 1002);
            }
        });
        dialog.setOnCancelListener(new ConfirmBlueFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                if(needFinish) getActivity().finish();
            }
        });
        ft.add(dialog, ConfirmBlueFragment.class.getName());
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1002){
            checkPermissions(permissionList, needFinish);
        }
    }

    // endregion
}
