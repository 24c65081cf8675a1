/*
 * Builds the bottom share sheet: eight share-target rows all wired to one caller-supplied listener
 * that dispatches by view id, plus the entity's share tips, its description, an image grid, and
 * copy and download buttons. The description is shown with the part from the first "http" onward
 * coloured blue. The download button appears only after the grid's adapter reports it has
 * finished, and pressing it broadcasts the adapter's list under a fixed action. Close and back
 * both dismiss the window, which is focusable and animates in from the bottom.
 */
package com.elvelin.framework.shareearn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.vip.adapter.WwqAdapter;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.widget.FixedGridView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class WeaponPopupWindow extends PopupWindow {
	private RelativeLayout popupWindow;
    private View mMenuView;
    
    @SuppressLint("InflateParams")
	public WeaponPopupWindow(final Context context, final WwqEntity entity, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shareearn_share_weapon, null);
        popupWindow= (RelativeLayout) mMenuView.findViewById(R.id.linear_weapon);
        LinearLayout wechat = (LinearLayout) mMenuView.findViewById(R.id.weixin);
        LinearLayout friends = (LinearLayout) mMenuView.findViewById(R.id.weixinfriend);
        LinearLayout qqBt = (LinearLayout) mMenuView.findViewById(R.id.qq);
        LinearLayout qzoneBt = (LinearLayout) mMenuView.findViewById(R.id.qzoneshare);
        TextView profitSharetxt=(TextView)mMenuView.findViewById(R.id.profit_sharetxt);
        LinearLayout xinlang = (LinearLayout) mMenuView.findViewById(R.id.xinlang);
        LinearLayout dunxin = (LinearLayout) mMenuView.findViewById(R.id.dunxin);
        LinearLayout lianjie = (LinearLayout) mMenuView.findViewById(R.id.lianjie);
        LinearLayout checkerweima = (LinearLayout) mMenuView.findViewById(R.id.checkerweima);
        // Every target tap reaches the same listener, which tells them apart by the ids looked up
        // above.
        wechat.setOnClickListener(itemsOnClick);
        friends.setOnClickListener(itemsOnClick);
        qqBt.setOnClickListener(itemsOnClick);
        qzoneBt.setOnClickListener(itemsOnClick);
        xinlang.setOnClickListener(itemsOnClick);
        dunxin.setOnClickListener(itemsOnClick);
        lianjie.setOnClickListener(itemsOnClick);
        checkerweima.setOnClickListener(itemsOnClick);
        // Each carriage return becomes a line feed, so "a\r\nb" shows as a, then a blank line,
        // then b.
        profitSharetxt.setText(entity.SHARE_SECRETS.replace( "\r","\n"));
        ((TextView)mMenuView.findViewById(R.id.title)).setText(R.string.findshare);
        ImageView close = (ImageView) mMenuView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
        mMenuView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
        TextView desc = (TextView) mMenuView.findViewById(R.id.desc);
        // The highlight applies only when "http" starts at index 2 or later; text that starts with
        // it, or has it at index 1, takes the plain branch.
        if(entity.TEXT_DESCRIPTION.indexOf("http")>1) {
            entity.TEXT_DESCRIPTION.indexOf("http");
            String[] split = entity.TEXT_DESCRIPTION.split("http", 2);
            String text = split[0] + "http" + split[1];
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), split[0].length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(ss);
        }
        else desc.setText(entity.TEXT_DESCRIPTION);
        FixedGridView gridView = (FixedGridView) mMenuView.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Opens the image viewer on the whole image list at the tapped position; IMG_LIST
                // must be Serializable for the cast to succeed.
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                        .putExtra("list", (Serializable) entity.IMG_LIST)
                        .putExtra("position", position));
            }
        });
        final WwqAdapter adapter=new WwqAdapter(context,entity.IMG_LIST);
        adapter.setOnFinishListener(new WwqAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                // Runs when the adapter's finish callback fires, and only then is the download
                // button shown.
                mMenuView.findViewById(R.id.download).setVisibility(View.VISIBLE);
            }
        });
        gridView.setAdapter(adapter);
        mMenuView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CommonUtils.copyText((Activity)context,entity.TEXT_DESCRIPTION);
            }
        });
        mMenuView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sends the adapter's current list, not entity.IMG_LIST, as the list extra.
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD").putExtra("list", (Serializable) adapter.getList()));
            }
        });
        //设置WeaponPopupWindow的View
        this.setContentView(mMenuView);
        //设置WeaponPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置WeaponPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置WeaponPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置WeaponPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置WeaponPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
	}
}
