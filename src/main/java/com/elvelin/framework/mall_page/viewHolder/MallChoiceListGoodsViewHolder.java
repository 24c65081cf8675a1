/*
 * Binds one goods cell of a choice list: image, title and price from a MallGoodsModel, with a
 * click listener on the whole cell background. Each call on a recycled holder replaces all three
 * views and the listener.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallChoiceListGoodsViewHolder extends RecyclerView.ViewHolder {
    private MallGoodsModel goodsModel;

    private LinearLayout goodsBgLayout;
    private SimpleDraweeView goodsImg;
    private TextView goodsNameText;
    private TextView goodsPriceText;

    public MallChoiceListGoodsViewHolder(View itemView) {
        super(itemView);

        goodsBgLayout = (LinearLayout) itemView.findViewById(R.id.goods_bg_layout);
        goodsImg = (SimpleDraweeView) itemView.findViewById(R.id.goods_img);
        goodsNameText = (TextView) itemView.findViewById(R.id.goods_name);
        goodsPriceText = (TextView) itemView.findViewById(R.id.goods_price);
    }

    public void fillView(MallGoodsModel displayModel) {
        goodsModel = displayModel;
        // The image comes from goods_url, not img_url, and the name text shows title rather than
        // goods_name.
        ImageLoader2.loadImage(goodsImg, displayModel.goods_url);

        goodsNameText.setText(displayModel.title);
        // The price is shown as the string after a yuan sign, e.g. "¥19.90"; a null goods_price
        // prints "¥null".
        goodsPriceText.setText("¥" + displayModel.goods_price);

        goodsBgLayout.setOnClickListener(new MallModuleClickListener((SuperActivity) goodsImg.getContext(), displayModel));
    }
}
