/*
 * Activity that shows an order's name, a code image loaded from a URI, and purchase instructions
 * chosen by the buy-directly flag. start() puts a Params into the launching Intent under "params".
 * onCreate binds the views with ButterKnife before reading that extra back, because the view
 * fields are null until binding.
 */
package com.elvelin.framework.exp_mode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 订单提交后显示的链接
 */

public class SubmitOrderCodeActivity extends SuperActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.code)
    SimpleDraweeView code;

    public static void start(Context context, Params params) {
        Intent intent = new Intent(context,SubmitOrderCodeActivity.class);
        intent.putExtra("params",params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order_code);
        ButterKnife.bind(this);
        // Requires the "params" extra written by start(); without it params is null and the next
        // line throws.
        Params params = (Params) getIntent().getSerializableExtra("params");
        name.setText(params.name);
        code.setImageURI(params.data);
        // tv1 appears only for direct purchase, and tv2 switches between the direct-purchase
        // prompt and the demo-version notice.
        tv1.setVisibility(params.buyDirectly?View.VISIBLE:View.GONE);
        tv2.setText(params.buyDirectly?"使用乐享APP或微信扫码即可下单付款":"很抱歉，当前版本为演示版本，暂不支持购买，请使用微信扫码前往“乐享会员商城”购买");
    }

    @OnClick(R.id.close)
    public void close(){
        finish();
    }
}
