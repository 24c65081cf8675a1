/*
 * Builds a shop module section by adding views straight to a parent container: first a 10 dp
 * spacer, then a grid of ad images from the module's data. bindModule takes the column count from
 * the module's subType and asks getItemView for one cell per data entry. getItemView inflates a
 * Holder, loads its image, wires the click to the shared delegate view and adds left and top
 * padding as gutters. A cell's height is set only after its image loads, by scaling the column
 * width to the picture's aspect ratio. bindModule only adds views, so calling it twice on the same
 * parent adds a second section.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.drawable.Animatable;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ShopModule4SubHolder implements UpdatableHolder {
    ViewGroup parentView;
    MainDelegateView delegateView;

    /**
     * Last bound module; getItemView reads its data list, so bindModule must set it before any
     * cell is built.
     */
    ShopMallResponse.Module module;

    @Override
    public void setData(Object data) {
        // Any argument other than a Module fails the cast with a ClassCastException.
        bindModule((ShopMallResponse.Module) data);
    }

    public ShopModule4SubHolder(ViewGroup root, MainDelegateView dv) {
        parentView = root;
        delegateView = dv;
    }

    public void bindModule(ShopMallResponse.Module m) {
        module = m;
        // Null, missing or empty data adds nothing to the parent, not even the spacer.
        if (m == null || m.data == null || m.data.size() <= 0)
            return;
        //space
        Space space = new Space(parentView.getContext());
        parentView.addView(space, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(parentView.getContext(), 10)));
        //main
        GridLayout grid = new GridLayout(parentView.getContext());
        // The subtype ad2 gives two columns; every other value, including null, gives three.
        int cloumCnt = "ad2".equals(m.subType) ? 2 : 3;
        grid.setColumnCount(cloumCnt);
        for (int i = 0; i < m.data.size(); i++) {
            // convertView is always null here, so each cell gets a freshly inflated Holder.
            grid.addView(getItemView(i, null, grid, cloumCnt));
        }
        parentView.addView(grid);
    }

    public View getItemView(int i, View convertView, final ViewGroup parent, int cloumCnt) {
        Holder holder;
        View _v;
        if (convertView == null) {
            holder = new Holder(parent, R.layout.item_shop_ad);
            _v = holder.itemView;
            _v.setTag(holder);
        } else {
            _v = convertView;
            holder = (Holder) _v.getTag();
        }
        final ShopMallResponse.ModuleData md = module.data.get(i);

        //布局
        int padding = AppUtils.dpToPx(parentView.getContext(), cloumCnt == 2 ? 10 : 7);
        // Column width is the parent's width minus the gaps between columns, divided by the column
        // count. Example: 3 columns, a 1080 px parent and 21 px padding give (1080 - 42) / 3 = 346
        // px. getWidth is read at call time, so the result depends on the parent having been
        // measured already.
        final int pictureWidth = (int) ((1.0f * (parentView.getWidth() - padding * (cloumCnt - 1))) / cloumCnt);
        // Final copy of the holder so the anonymous listener below can reach it.
        final Holder finalHolder = holder;
        ImageLoader2.loadImage(holder.image, md.getImgUrl(), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                resizeImage(id, (ImageInfo) imageInfo, animatable);
            }

            public void resizeImage(String id, ImageInfo imageInfo, Animatable animatable) {
                ViewGroup.LayoutParams layoutParams = finalHolder.image.getLayoutParams();
                layoutParams.width = pictureWidth;
                // Height keeps the loaded image's aspect ratio at the fixed column width. Example:
                // width 346 with a 600 x 400 image gives 346 / 600 * 400 = 230.
                layoutParams.height = (int) ((1.0f * pictureWidth / imageInfo.getWidth()) * imageInfo.getHeight());
                finalHolder.image.setLayoutParams(layoutParams);
            }
        });

        // The listener is built with this cell's own data and the shared delegate view.
        holder.image.setOnClickListener(new MainItemClickListener(holder.image.getContext(), delegateView, md));


        // Padding only on the left and top makes gutters between cells. Cells in the first column
        // get no left padding, and cells in the first row get no top padding. Example: with 3
        // columns, i = 4 is in row 1, column 1, so it gets both.
        if (i % cloumCnt == 0) {
            if (i < cloumCnt) {
                _v.setPadding(0, 0, 0, 0);
            } else {
                _v.setPadding(0, padding, 0, 0);
            }
        } else {
            if (i < cloumCnt) {
                _v.setPadding(padding, 0, 0, 0);
            } else {
                _v.setPadding(padding, padding, 0, 0);
            }
        }
        return _v;
    }

    /**
     * Wraps one inflated item_shop_ad view; the image field is filled when the constructor binds.
     */
    public class Holder {
        public View itemView;
        @butterknife.BindView(R.id.image)
        public SimpleDraweeView image;

        public Holder(ViewGroup parent, int res) {
            // attachToRoot is false, so parent only supplies layout params and the caller adds the
            // view itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
            ButterKnife.bind(this, itemView);
        }
    }
}
