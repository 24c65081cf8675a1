/*
 * Dialog-fragment form of the same order-code screen. newInstance stores Params in the fragment
 * arguments under "params", and onViewCreated reads them back after binding the inflated view.
 * onCreate disables cancelling, so back presses and outside touches do not dismiss it, and the
 * close control is the way out shown here. The window is centered with a transparent background
 * when the view is created, and onResume sets its width to wrap content.
 */
package com.elvelin.framework.exp_mode;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 订单提交后显示的链接
 */

public class SubmitOrderCodeDialog extends AppCompatDialogFragment {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.code)
    SimpleDraweeView code;

    public static SubmitOrderCodeDialog newInstance(Params params){
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than in fields, because the framework restores
        // arguments when it recreates the fragment through the no-argument constructor.
        args.putSerializable("params",params);
        SubmitOrderCodeDialog fragment = new SubmitOrderCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_submit_order_code,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the field writes below, since the view fields stay null until
        // then.
        ButterKnife.bind(this,view);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // A transparent window background leaves only the inflated layout visible around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Params params = (Params) getArguments().getSerializable("params");
        name.setText(params.name);
        code.setImageURI(params.data);
        tv1.setVisibility(params.buyDirectly?View.VISIBLE:View.GONE);
        tv2.setText(params.buyDirectly?"使用乐享APP或微信扫码即可下单付款":"很抱歉，当前版本为演示版本，暂不支持购买，请使用微信扫码前往“乐享会员商城”购买");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onStart has shown the dialog, so the wrap-content width is
        // applied to the live window.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @OnClick(R.id.close)
    public void close(){
        // Dismissing is the only exit shown here, because setCancelable(false) disabled back and
        // outside-touch dismissal.
        dismiss();
    }
}
