/*
 * Shows a full-screen popup with a message and turns the user's choice into broadcasts limited to
 * this app's package. Submit sends ACTION_RECHARGE_FLOW_SUBMIT with the phone, type, amount and
 * unit. Back resends the phone and type as either a refresh or a plain reload, depending on i,
 * then sends a finish broadcast. Both buttons close the window, which first calls the optional
 * dismiss listener.
 */
package com.elvelin.framework.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class FlowPopupWindow extends PopupWindow {

    private OnDismissListener onDismissListener;
    /**
     * When i is 1 the back button sends the refresh action; any other value sends
     * ACTION_RECHARGE_FLOW, which FlowFragment answers by reloading packages for the phone, or by
     * resetting if the phone or type is empty.
     */
    public FlowPopupWindow(final Context context, String flow, final String phone , final String phoneStyle , final String amount, final String packageUnit, final int i){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_flow_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        int Pwidth = AppUtils.getScreenSize()[1];
        TextView flow_text = (TextView) view.findViewById(R.id.flow_text);
        TextView finish_back_txt = (TextView) view.findViewById(R.id.finish_back_txt);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        flow_text.setText(flow);
        final RelativeLayout linear_flow = (RelativeLayout) view.findViewById(R.id.linear_flow);
        submit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // This broadcast uses the extra key style, while the back broadcasts use
                // phone_style, the key FlowFragment reads.
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_SUBMIT").setPackage(context.getPackageName()).putExtra("phone", phone).putExtra("style",phoneStyle).putExtra("amount",amount).putExtra("package_unit",packageUnit));
                FlowPopupWindow.this.dismiss();

            }});
        finish_back_txt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(i==1){
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_REFRESH").setPackage(context.getPackageName()).putExtra("phone", phone).putExtra("phone_style",phoneStyle));
                }else {
                    context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_FLOW").setPackage(context.getPackageName()).putExtra("phone", phone).putExtra("phone_style",phoneStyle));
                }

                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_FINISH").setPackage(context.getPackageName()));
                FlowPopupWindow.this.dismiss();

            }});
    }

    @Override
    public void dismiss() {
        // The listener runs before the window closes. It is this class's own interface, separate
        // from PopupWindow's, and runs on every call to this dismiss, including from both buttons.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
