/*
 * Binds one cell of a choice list as a single clickable image, which is animated when a gif_url is
 * present. The constructor sizes the image to half the screen width minus a margin, with the
 * height fixed by a ratio, so the size is set once per holder rather than on each bind.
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

public class MallChoiceListSpecialViewHolder extends RecyclerView.ViewHolder {
    private MallGoodsModel goodsModel;

    private SimpleDraweeView img;

    public MallChoiceListSpecialViewHolder(View itemView) {
        super(itemView);

        img = (SimpleDraweeView) itemView.findViewById(R.id.special_img);

        float density = img.getContext().getResources().getDisplayMetrics().density;
        int screem_width = ((WindowManager) img.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();// 屏幕宽度（像素）
        // screem_width / 2 is integer division, done before the density margin is subtracted. For
        // example, 1080 px at density 3 gives 540 − 30 = 510 px.
        int itemWidth = new Double(screem_width / 2 - 10 * density).intValue();//半屏宽度减去item的margin

        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = itemWidth;
        // For example, 510 px wide gives 510 × 1.856 = 946.56, truncated to 946 px high.
        lp.height = new Double(itemWidth * 1.856).intValue();//根据图片比例计算出图片高
        img.setLayoutParams(lp);
    }

    public void fillView(MallGoodsModel displayModel) {
        goodsModel = displayModel;

        // gif_url wins over img_url; with neither, the loader is given an empty URL.
        if (displayModel.gif_url != null && displayModel.gif_url.length() > 0) {
            Uri uri = Uri.parse(displayModel.gif_url);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            img.setController(controller);
        } else if (displayModel.img_url != null && displayModel.img_url.length() > 0) {
            ImageLoader2.loadImage(img, displayModel.img_url);
        } else {
            ImageLoader2.loadImage(img, "");
        }

        // The listener is attached on every bind, even when no image URL is set, and the context
        // must be a SuperActivity.
        img.setOnClickListener(new MallModuleClickListener((SuperActivity) img.getContext(), displayModel));
    }
}
