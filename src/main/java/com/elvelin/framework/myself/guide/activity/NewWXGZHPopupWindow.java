package com.elvelin.framework.myself.guide.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selberix.b2bapp.R;

/**
 * Full-screen popup shown to a user who already follows the public account: the check code is
 * sent there, and the button opens WeChat to read it. A tap outside the box closes it.
 */
public class NewWXGZHPopupWindow extends PopupWindow {

    private Context context;

    public NewWXGZHPopupWindow(Context ctx) {
        super(ctx);
        context = ctx;
        View view = LayoutInflater.from(ctx).inflate(R.layout.new_wx_gzh_code, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.linear_gzh_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wx_gzh_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWX();
            }
        });
    }

    /**
     * Starts WeChat's launcher activity, as NewWXPopupWindow does.
     */
    public void openWX() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
        this.dismiss();
    }
}
