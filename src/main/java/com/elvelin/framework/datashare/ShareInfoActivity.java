/*
 * Shows the result of a set_share_info request: the content, the amount and a QR code built from
 * the returned QR_code_url, with actions to share, open recharge or view the rules. It depends on
 * two Serializable extras, shareData (AttrListData) and data (ShareInfoData), which
 * AttrListActivity puts on the Intent. Both are read in onCreate and reused by onClick, so data
 * must be present when the screen starts.
 */
package com.elvelin.framework.datashare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.datashare.response.entity.ShareInfoData;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class ShareInfoActivity extends SuperActivity implements View.OnClickListener {
    private LinearLayout layout_invisible;
    private TextView content;
    private TextView amount;
    private ImageView qrcode;
    /**
     * Share title, content and image come from the list data; the share link comes from data.
     */
    private AttrListData shareData;
    private ShareInfoData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datashare_share_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //set the layout of custom actionbar
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar, lp);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(String.format(getString(R.string.data_share_attr_list_title),getString(R.string.app_name)));

        // The action bar's option icon is shown here as a share button and sends its clicks to
        // onClick.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);

        layout_invisible =  (LinearLayout)findViewById(R.id.layout_invisible);
        content = (TextView)findViewById(R.id.content);
        amount = (TextView)findViewById(R.id.amount);
        qrcode = (ImageView)findViewById(R.id.qrcode);

        shareData =(AttrListData) getIntent().getSerializableExtra("shareData");
        data =(ShareInfoData) getIntent().getSerializableExtra("data");

        content.setText(data.content);
        amount.setText(data.amount);
        try {
            // QR creation sits in its own try, so a failed encode only leaves the image empty; a
            // null bitmap is skipped the same way.
            Bitmap bitmap=AppUtils2.createQrCode(data.QR_code_url);
            if(bitmap!=null)
                qrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The separate share button is shown only when is_new is 1; the action-bar share icon
        // stays available either way.
        findViewById(R.id.share).setVisibility(data.is_new==1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
            case R.id.share:
                // Both share entries build the same item, and its link is data.url from the
                // server, not shareData.share_url.
                ShareHelper.showShareDialog(new ShareItem(shareData.share_content, shareData.share_title,
                        data.url, shareData.share_img), getSupportFragmentManager());
                break;
            case R.id.go:
                // go opens the recharge screen without extras and keeps this one on the back
                // stack.
                startActivity(new Intent(this,RechargeV2Activity.class));
                break;
            case R.id.rules:
                RulesDialogFragment.newInstance().show(getSupportFragmentManager(), RulesDialogFragment.class.getName());
                break;
        }
    }
}
