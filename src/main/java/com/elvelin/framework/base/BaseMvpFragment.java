/*
 * Base fragment for MVP screens: it sends messages to toasts, offers empty loading hooks, reports
 * page start and end to MobclickAgent, and runs the runtime permission flow. Page tracking depends
 * on the secondaryEnabled flag. The isStatisticsing flag pairs each start with one end across
 * onResume, onHiddenChanged and onPause. checkPermissions stores the missing permissions and the
 * finish flag, then asks the system under code 1001. onRequestPermissionsResult then calls
 * onPermissionsGrant, finishes the host, or shows a tip dialog whose confirm opens the app
 * settings under 1002. onActivityResult then checks the stored list again.
 */
package com.elvelin.framework.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.selberix.b2bapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base of the MVP screens: page tracking, messages, loading hooks and a runtime
 * permission flow.
 *
 * @param <P> the screen's presenter type
 */
public class BaseMvpFragment<P> extends SuperFragment {

    /**
     * True between a page-start report and its page-end, so a page is never started twice or ended
     * without a start.
     */
    private boolean isStatisticsing;

    public void showMsg(@StringRes int msgId) {
        showMsg(getString(msgId));
    }

    public void showMsg(String msg) {
        showToast(msg);
    }

    public void showLoading(int type) {
        // 空实现，默认不做任何动作，不用可以不实现本方法
    }

    public void stopLoading(int type) {
        // 空实现，默认不做任何动作，不用可以不实现本方法
    }

    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        // A hidden fragment is not counted at resume; a fragment shown later starts its page in
        // onHiddenChanged instead.
        if (!isHidden() && ApiConstants.FeatureFlags.secondaryEnabled && !isStatisticsing) {
            MobclickAgent.onPageStart(getFragmentName());
            isStatisticsing = true;
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing starts tracking if tracking is on and not yet started; any other change, such as
        // hiding, ends a page that is being tracked.
        if (!hidden && ApiConstants.FeatureFlags.secondaryEnabled && !isStatisticsing) {
            MobclickAgent.onPageStart(getFragmentName());
            isStatisticsing = true;
        } else if (isStatisticsing) {
            MobclickAgent.onPageEnd(getFragmentName());
            isStatisticsing = false;
        }
    }

    @Override
    public void onPause() {
        // Ends whatever page is open, so a resume-pause cycle reports one start and one end.
        if (isStatisticsing) {
            MobclickAgent.onPageEnd(getFragmentName());
            isStatisticsing = false;
        }
        super.onPause();
    }

    // region permission

    private List<String> permissionList;
    private boolean needFinish;

    /**
     * 检查权限
     * @param permissions 需要的权限列表
     * @param needFinish 无权限时是否关闭 Activity
     */
    public void checkPermissions(List<String> permissions, boolean needFinish) {
        // A detached fragment cannot check or request permissions, so the call is dropped.
        if (getContext() == null) return;
        // Worked on a copy, so fixed-size or read-only lists can be passed in.
        permissions = new ArrayList<String>(permissions);
        // Stored after copying, so the removals below shrink the stored list too, and a retry from
        // settings checks only what was missing.
        permissionList = permissions;
        this.needFinish = needFinish;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsGrant();
            return;
        }

        // Runs backwards, so removing index i does not shift the entries still to be checked.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (getContext().checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                permissions.remove(i);
            }
        }

        if (permissions.size() == 0) {
            onPermissionsGrant();
            return;
        }

        // Only the missing permissions are requested; the reply comes back to
        // onRequestPermissionsResult under 1001.
        requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // An empty result means the request was interrupted. It counts as a refusal and closes
            // the host when needFinish is set, without showing a dialog.
            if (grantResults.length == 0) {
                if (needFinish && getActivity() != null) getActivity().finish();
                return;
            }
            // One denied entry is enough to show the tip dialog; onPermissionsGrant runs only when
            // every entry is granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionTipDialog(permissions);
                    return;
                }
            }
            onPermissionsGrant();
        }
    }

    /**
     * 需要的权限被全部允许时的回调
     */
    public void onPermissionsGrant() {

    }

    private void showPermissionTipDialog(String[] permissions) {
        if (getActivity() == null) return;

        String info = "";
        // Only storage and camera have tip texts, and the last match in the array wins. [CAMERA,
        // WRITE_EXTERNAL_STORAGE] shows the storage tip, and other permissions leave the message
        // empty.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                info = getString(R.string.permission_tip_WRITE_EXTERNAL_STORAGE);
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                info = getString(R.string.permission_tip_CAMERA);
            }
        }

        // The child manager ties the dialog to this fragment; commitAllowingStateLoss lets it be
        // added even after state has been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ConfirmBlueFragment dialog = ConfirmBlueFragment.newInstance(
                getString(R.string.permission_title)
                , info
                , getString(R.string.go_setting)
                , getString(R.string.cancel));
        dialog.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
                // Code 1002 brings the user back through onActivityResult, which runs the check
                // again.
                startActivityForResult(intent, 1002);
            }
        });
        dialog.setOnCancelListener(new ConfirmBlueFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                // Declining the settings page ends the flow; the host closes only when needFinish
                // was requested.
                if (needFinish && getActivity() != null) getActivity().finish();
            }
        });
        ft.add(dialog, ConfirmBlueFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionList is set only after checkPermissions has run, so a 1002 result before that
        // does nothing.
        if (requestCode == 1002 && permissionList != null) {
            checkPermissions(permissionList, needFinish);
        }
    }

    // endregion
}
