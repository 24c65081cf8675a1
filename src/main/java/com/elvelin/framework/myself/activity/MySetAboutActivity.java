/*
 * Fills the screen once in onCreate with a title, a back button that closes it, and a version line
 * built by prefixing 版本 to PackageInfoUtil's version name. Nothing is reloaded afterwards, so the
 * line reflects the package installed when the screen was created.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.R;

/**
 * 关于我们: the app name and its version.
 */
public class MySetAboutActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset_about);

        ((TextView) findViewById(R.id.actionbar_title)).setText("关于我们");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + PackageInfoUtil.getVersionName());
    }
}
