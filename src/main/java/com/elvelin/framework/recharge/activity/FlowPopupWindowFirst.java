/*
 * Builds a full-screen popup from recharge_flow_pop that shows the given text. The popup closes
 * when its back text is tapped.
 */
package com.elvelin.framework.recharge.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.b2bapp.R;

/**
 * Full-screen popup that only tells why the chosen package can't be recharged; back closes it.
 */
public class FlowPopupWindowFirst extends PopupWindow {

    public FlowPopupWindowFirst(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.recharge_flow_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a background drawable, older platform versions don't let the back key or an
        // outside touch dismiss a PopupWindow.
        setBackgroundDrawable(new BitmapDrawable());
        ((TextView) view.findViewById(R.id.flow_text)).setText(text);
        // The layout's submit button is hidden, so the back text is the only action left.
        view.findViewById(R.id.submit).setVisibility(View.GONE);
        // The popup is not shown here; the caller must show it, for example with showAtLocation.
        view.findViewById(R.id.finish_back_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
