/*
 * Binds a single full-width card image from the first details entry and makes it clickable. The
 * constructor fixes the image size once from the screen width. fillView then loads the image at
 * the view's current size and attaches a MallModuleClickListener. A null display model returns at
 * once, and an empty details list leaves the previous bind untouched.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallBlackCardViewHolder extends RecyclerView.ViewHolder {
    private MallMuduleContentModel contentModel;

    private SimpleDraweeView blackCardImg;

    private int screenWidth;
    private float density;

    public MallBlackCardViewHolder(View itemView) {
        super(itemView);

        blackCardImg = (SimpleDraweeView) itemView.findViewById(R.id.black_card_img);

        WindowManager wm = (WindowManager) blackCardImg.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        density = metrics.density;

        RelativeLayout.LayoutParams bgImgLayoutParams = (RelativeLayout.LayoutParams) blackCardImg.getLayoutParams();//取控件的布局属性

        if (bgImgLayoutParams != null) {
            bgImgLayoutParams.width = screenWidth;//设置该控件的布局宽度
            // For example, 1080 px wide gives 1080 × 0.60294… = 651.18, truncated to 651 px high.
            bgImgLayoutParams.height = new Double(bgImgLayoutParams.width * 0.6029411764705882).intValue();// 根据图片比例计算高
            blackCardImg.setLayoutParams(bgImgLayoutParams);//重新将布局属性传给该控件
        }
    }

    public void fillView(MallDisplayModel displayModel) {
        if (displayModel == null) {
            return;
        }

        if (displayModel.details.size() > 0) {
            contentModel = displayModel.details.get(0);

            // getWidth and getHeight give the laid-out size, which is 0 before the first layout
            // pass. No listener is passed.
            ImageLoader2.loadImage(blackCardImg, contentModel.img_url, blackCardImg.getWidth(), blackCardImg.getHeight(), null);

            // Unlike the other mall holders, this casts to SuperOldActivity, so the context must
            // be one or a ClassCastException is thrown.
            blackCardImg.setOnClickListener(new MallModuleClickListener((SuperOldActivity) blackCardImg.getContext(), contentModel));
        }


    }
}
