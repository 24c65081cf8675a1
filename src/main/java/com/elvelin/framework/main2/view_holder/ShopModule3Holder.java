/*
 * Builds a navigation grid of image cells for one shop module inside the given parent. setData
 * adds a 10 dp spacer and a GridLayout, then asks getView for one cell per data entry. Each cell
 * is sized only after its image loads, using the parent's width, the column count and the image's
 * proportions. Clicks on the image go to a listener built from that entry.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.drawable.Animatable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class ShopModule3Holder {
    ViewGroup parent;
    MainDelegateView delegate;
    ShopMallResponse.Module module;

    public ShopModule3Holder(ViewGroup parent, MainDelegateView delegate) {
        this.parent = parent;
        this.delegate = delegate;
    }

    public void setData(ShopMallResponse.Module module) {
        this.module = module;
        // Null or empty data adds nothing; each call that has data appends another spacer and
        // grid.
        if (module != null && module.data != null && module.data.size() > 0) {
            parent.addView(new Space(parent.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(parent.getContext(), 10)));
            GridLayout gridLayout = new GridLayout(parent.getContext());
            // "navigation1" gives 4 columns, and every other subType gives 5.
            int columnCount = "navigation1".equals(module.subType) ? 4 : 5;
            gridLayout.setColumnCount(columnCount);
            gridLayout.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.white));
            for (int i = 0; i < module.data.size(); i++) {
                // convertView is always null here, so each cell inflates a fresh Holder.
                gridLayout.addView(getView(i, null, gridLayout, columnCount));
            }
            parent.addView(gridLayout);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent, int columnCount) {
        Holder holder;
        View itemView;
        if (convertView == null) {
            holder = new Holder(parent, R.layout.item_good_nav);
            itemView = holder.rootView;
            itemView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            itemView = convertView;
        }
        ShopMallResponse.ModuleData data = module.data.get(position);
        // The final copy lets the load callback resize this cell after getView has returned.
        final Holder current = holder;
        ImageLoader2.loadImage(holder.image, data.getImgUrl(), new com.facebook.drawee.controller.BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                resizeImage(id, (ImageInfo) imageInfo, animatable);
            }

            // sizes the cell to one column of the outer container, keeping the image's aspect ratio
            public void resizeImage(String id, @Nullable ImageInfo info, @Nullable Animatable animatable) {
                // For example, with a parent 1000 px wide, 4 columns and a 200×100 image, width is
                // 250 and height 125, and k scales these to 200×100. The cell becomes 250×100 and
                // the image 200×100; with 5 columns no scaling applies.
                final double k = 0.8;
                // ShopModule3Holder.this.parent is the outer container, not the GridLayout that
                // getView receives as its parent argument.
                int width = ShopModule3Holder.this.parent.getWidth() / columnCount;
                // info must be non-null. 1.f keeps the division in float, so 250/200 stays 1.25
                // rather than becoming 1, and height comes out as 125.
                int height = (int) (width * 1.f / info.getWidth() * info.getHeight());
                final int imageWidth = (int) (width * (columnCount == 4 ? k : 1));
                final int imageHeight = (int) (height * (columnCount == 4 ? k : 1));
                {
                    ViewGroup.LayoutParams lp = current.rootView.getLayoutParams();
                    lp.width = width;
                    // The cell takes the scaled image height while keeping the full column width.
                    lp.height = imageHeight;
                    current.rootView.setLayoutParams(lp);
                }
                {
                    ViewGroup.LayoutParams lp = current.image.getLayoutParams();
                    lp.width = imageWidth;
                    lp.height = imageHeight;
                    current.image.setLayoutParams(lp);
                }
            }
        });
        // Each call sets a new listener bound to this entry.
        holder.image.setOnClickListener(new MainItemClickListener(holder.image.getContext(), delegate, data));
        return itemView;
    }


    public class Holder {
        @BindView(R.id.image)
        public SimpleDraweeView image;
        public View rootView;

        /**
         * Inflates without attaching; the caller adds rootView to the grid itself.
         */
        public Holder(ViewGroup parent, @LayoutRes int resId) {
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            ButterKnife.bind(this, rootView);
        }
    }
}
