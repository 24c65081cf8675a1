/*
 * Recycler row holder with an image and a title. The constructor binds both views with Butter
 * Knife and sets the row's width to the pixel width the caller passes.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ImgNameItemHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.image)
    public SimpleDraweeView image;
    @BindView(android.support.v4.R.id.title)
    public TextView title;

    public ImgNameItemHolder(View itemView, int itemWidth) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
    }
}
