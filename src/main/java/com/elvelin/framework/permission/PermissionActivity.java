/*
 * Shows a screen with a custom toolbar title and two clickable views bound by ButterKnife: one
 * runs the permission check routine and the other goes back. Runtime permission results arrive in
 * onRequestPermissionsResult, which hands them to EasyPermissions. EasyPermissions then calls
 * onPermissionsGranted or onPermissionsDenied on this activity, and both of those only log the
 * request code.
 */
package com.elvelin.framework.permission;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.Logger;
import com.selberix.b2bapp.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionActivity extends SuperActivity implements
        EasyPermissions.PermissionCallbacks {
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);
        // With only DISPLAY_SHOW_CUSTOM set, the bar hides its default title and home views and
        // shows just the custom view attached below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        // The custom view fills the whole bar in both directions and is centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);

        // Binding runs after both setContentView and setCustomView, so the required views it looks
        // up are already in the window; binding earlier throws if a required view is still
        // missing.
        ButterKnife.bind(this);
        actionbar_title.setText("Check Permission");
    }

    @OnClick(R.id.check)
    public void check() {
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the arrays to EasyPermissions is what routes the outcome to the two callbacks
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.info(tag, "onPermissionsGranted: " + requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.info(tag, "onPermissionsDenied: " + requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    private void checkPermissions() {
    }

    private void initBqsDFSDK() {
    }
}
