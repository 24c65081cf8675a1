/*
 * Contact screen with a custom action bar and a banner that opens a help page in WebViewActivity.
 * It also has rows for starting a chat, dialing a number and copying the shop's wx and QQ ids.
 * onCreate sets up the action bar, then initView finds the rows and fills their descriptions, then
 * initEvent attaches listeners. initEvent must come after initView because it uses the fields
 * initView assigns. Rows are routed through onClick by view id, while the banner has its own
 * listener.
 */
package com.elvelin.framework.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

public class ChatMyShopActivity extends SuperActivity implements View.OnClickListener {
    private String tag = getClass().getSimpleName();
    private LinearLayout checkchat;
    private LinearLayout sendphone;
    private LinearLayout copy_wx;
    private LinearLayout copy_QQ;
    /**
     * chat_wx and chat_qq get no click handler; they are only hidden for one seller type.
     */
    private LinearLayout chat_wx;

    private LinearLayout chat_qq;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // Full-size params with centered gravity make the custom view span the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionbarview = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(customActionbarview, params);
        // DISPLAY_SHOW_CUSTOM alone replaces the default title and home display with the custom
        // view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view is attached by now, so the activity's findViewById reaches its back
        // button and title.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText("联系客服");

        initView();
        initEvent();
    }

    private void initEvent() {
        checkchat.setOnClickListener(this);
        sendphone.setOnClickListener(this);
        copy_wx.setOnClickListener(this);
        copy_QQ.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();
        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.img);

        ImageLoader2.loadImage(img, "http://images.example/upload/MainPage/2018/banner_callcenter.png", new ProportionalImageController(img));

        // The banner passes a fixed help page URL under the "url" extra, the same key the card
        // popup uses.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplication(), WebViewActivity.class).putExtra("url", "https://help.example/zt/helpcenter/help.html"));

            }
        });

        checkchat = (LinearLayout) findViewById(R.id.checkchat);
        sendphone = (LinearLayout) findViewById(R.id.sendphone);
        copy_wx = (LinearLayout) findViewById(R.id.copy_wx);
        copy_QQ = (LinearLayout) findViewById(R.id.copy_QQ);
        chat_wx = (LinearLayout) findViewById(R.id.chat_wx);
        chat_qq = (LinearLayout) findViewById(R.id.chat_qq);
        ((TextView) findViewById(R.id.myshop_wx_desc)).setText(String.format(getString(R.string.myshop_wx_desc), "EXAMPLESHOP"));
        ((TextView) findViewById(R.id.myshop_qq_desc)).setText(String.format(getString(R.string.myshop_qq_desc), "10000000"));

        //隐藏
        String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        // The key defaults to "0", so a missing preference leaves both rows visible; only the
        // exact string "1" hides them.
        if (dt_seller_type.equals("1")) {
            chat_wx.setVisibility(View.GONE);
            chat_qq.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // actionbar_back comes from the custom action bar view and the other ids from the activity
        // layout.
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.copy_wx:
                CommonUtils.copyText(this, "EXAMPLESHOP");
                break;
            case R.id.checkchat:
            {
                LoginSampleHelper.getInstance().chatWithQQ(this);
                break;
            }
            case R.id.sendphone:
                // The application context, not the activity, is passed for dialing.
                CommonUtils.dialPhone(getApplicationContext(), "000-00000000");
                break;
            case R.id.copy_QQ:
                CommonUtils.copyText(this, "10000000");
                break;
        }
    }

}
