/*
 * Shows a list header as an image: update loads the address held in the item's text field into a
 * drawee view, sized to the view's width by ImageResizerOnWidth.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.index.model.TextItem;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;

public class MallTitleHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    SimpleDraweeView title;
    public MallTitleHolder(View itemView) {
        super(itemView);
        // Binding must come before update, which uses title.
        ButterKnife.bind(this,itemView);
    }

    public void update(TextItem item) {
        // item must be non-null; its text field holds an image address, not display text.
        ImageLoader2.loadImage(title,item.text,new ImageResizerOnWidth(title));
    }
}
