/*
 * Customer-service screen with two contact options. One saves a bundled image to the gallery after
 * the user confirms in a ConfirmFragment dialog, and the other dials a fixed number through
 * CommonUtils. The toolbar is set up in createUI with a custom action bar view, and all clicks go
 * through one switch on the view id.
 */
package com.elvelin.framework.myself.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

/*
 * Title:我的-客服中心
 */
public class MyCustomerServiceActivity extends SuperActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_service);
        createUI();
    }

    private void createUI() {
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(view, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView tv = (TextView) this.findViewById(R.id.actionbar_title);
        tv.setText(R.string.contact_im);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        this.findViewById(R.id.customer_service_wxwork).setOnClickListener(this);
        this.findViewById(R.id.customer_service_phone).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.customer_service_wxwork:
            // The dialog only decides whether saveImage runs. Saving happens in onConfirm, and the
            // cancel listener does nothing.
            final ConfirmFragment fragment = ConfirmFragment.newInstance("提示", "是否将图片保存到相册？", "保存", "取消");
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override public void onConfirm() {
                    saveImage();
                }
            });
            fragment.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                @Override public void onCancel() {

                }
            });
            // The class name is used as the fragment tag in the support fragment manager.
            fragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
            break;
        case R.id.customer_service_phone:
            CommonUtils.dialPhone(this, "000-00000000");
            break;
        default:
            break;
        }
    }

    /**
     * Decodes the drawable resource into a Bitmap and hands it with this activity to AppUtils for
     * saving. The toast then shows its fixed success text.
     */
    private void saveImage() {
        AppUtils.saveImageToGallery(this, BitmapFactory.decodeResource(getResources(), R.drawable.service_wxwork_erweima_png));
        ToastUtil.showToast("图片保存成功");
    }
}
