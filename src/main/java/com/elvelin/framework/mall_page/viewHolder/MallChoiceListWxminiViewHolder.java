/*
 * Shows one tappable image card whose size is fixed once per holder from the screen width. The
 * constructor makes the card half the screen width minus 10 dp, with a height of 1.347 times that
 * width. fillView then loads an animated GIF, a static image or an empty URL, and attaches a
 * MallModuleClickListener for the bound goods.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallChoiceListWxminiViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView img;
    private MallGoodsModel goodsModel;

    public MallChoiceListWxminiViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.wxmini_live_img);

        float density = img.getContext().getResources().getDisplayMetrics().density;
        int width = ((WindowManager) img.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // width / 2 is integer division done before the 10 dp subtraction. For example, a 1080 px
        // screen at density 3 gives 540 - 30 = 510 px wide, and 510 * 1.347 = 686.97, which
        // intValue truncates to 686 px high.
        int w = new Double(width / 2 - 10 * density).intValue();
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = w;
        params.height = new Double(w * 1.347).intValue();
        img.setLayoutParams(params);
    }

    public void fillView(MallGoodsModel goodsModel) {
        this.goodsModel = goodsModel;
        // A non-empty gif_url takes priority over img_url, and Fresco starts the animation on its
        // own once it loads.
        if (goodsModel.gif_url != null && goodsModel.gif_url.length() > 0) {
            Uri uri = Uri.parse(goodsModel.gif_url);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
            img.setController(controller);
        } else if (goodsModel.img_url != null && goodsModel.img_url.length() > 0) {
            ImageLoader2.loadImage(img, goodsModel.img_url);
        }else {
            ImageLoader2.loadImage(img, "");
        }
        // The host context must be a SuperActivity, or this cast throws ClassCastException.
        img.setOnClickListener(new MallModuleClickListener((SuperActivity) img.getContext(), goodsModel));
    }
}
