/*
 * Shows one QR code. onCreate reads the erwema string extra and, when it is present,
 * AppUtils.showQrCode renders it into the user_img_qr image. The activity is its own click
 * listener and finishes when the back button is tapped.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

/**
 * 我的二维码: shows the QR code of the "erwema" extra (the user's share URL) at full size.
 */
public class MyUserImgActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_img);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.my_user_img_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        String erwema = getIntent().getStringExtra("erwema");
        // Without the extra, the image keeps whatever the layout defines.
        if (erwema != null) {
            AppUtils.showQrCode(erwema, (ImageView) findViewById(R.id.user_img_qr));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
