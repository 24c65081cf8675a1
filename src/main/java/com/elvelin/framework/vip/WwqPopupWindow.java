/*
 * Shows a full-screen popup, animated with the AnimBottom style, holding a material's description
 * text and image grid. Tapping an image opens ImageDetailActivity, the copy button passes the
 * description to CommonUtils.copyText, and the download button broadcasts the adapter's image list
 * to VipWebActivity's receiver. The copy and download buttons, close, back and the empty view all
 * dismiss the popup.
 */
package com.elvelin.framework.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.vip.adapter.WwqAdapter;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class WwqPopupWindow extends PopupWindow {

    /**
     * context must be an Activity because the copy handler casts it, and entity must be non-null;
     * its IMG_LIST feeds the grid adapter and the detail screen.
     */
    public WwqPopupWindow(Context context, final WwqEntity entity) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_vip, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        BitmapDrawable dw = new BitmapDrawable();
        setBackgroundDrawable(dw);
        contentView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(android.support.v4.R.id.title)).setText(R.string.my_shop_wwq);
        ((ImageView) contentView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.desc)).setText(entity.TEXT_DESCRIPTION);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // A fully transparent selector, so tapped grid cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole image list and the tapped position are passed, not just the tapped
                // image.
                context.startActivity(new Intent(context, ImageDetailActivity.class).
                        putExtra("list", (Serializable) entity.IMG_LIST).putExtra("position", position));
            }
        });
        final WwqAdapter adapter = new WwqAdapter(context, entity.IMG_LIST);
        // The download button is set visible only when the adapter calls onFinish.
        adapter.setOnFinishListener(new WwqAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                contentView.findViewById(R.id.download).setVisibility(View.VISIBLE);
            }
        });
        gridView.setAdapter(adapter);
        contentView.findViewById(R.id.copy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.copyText((Activity) context, entity.TEXT_DESCRIPTION);
                        dismiss();
                    }
                });
        contentView.findViewById(R.id.download).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action string must match the filter VipWebActivity registers; the
                        // list sent is the adapter's current list from getList.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD")
                                .putExtra("list", (Serializable) adapter.getList()));
                        dismiss();
                    }
                });
    }
}
