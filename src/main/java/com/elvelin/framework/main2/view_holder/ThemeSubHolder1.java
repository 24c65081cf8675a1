/*
 * Shows up to three item images in one row of an already inflated layout. Each image is loaded at
 * an equal share of the given width and opens its own item on click. The spacer below the row is
 * shown only for the last item of a group, and image slots with no item are hidden.
 */
package com.elvelin.framework.main2.view_holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.IImgsItem;
import com.elvelin.framework.main.InGroupItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainGoodItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class ThemeSubHolder1 implements UpdatableHolder {
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.space)
    View space;
    @BindView(R.id.img1)
    SimpleDraweeView img1;
    @BindView(R.id.img2)
    SimpleDraweeView img2;
    @BindView(R.id.img3)
    SimpleDraweeView img3;

    MainDelegateView delegateView;
    /**
     * Total row width in pixels, split evenly between the images.
     */
    int width;
    private IImgsItem imgsItem;

    @Override
    public void setData(Object data) {
        bindItem((IImgsItem) data);
    }

    public ThemeSubHolder1(View v, MainDelegateView dv, int w) {
        ButterKnife.bind(this, v);
        delegateView = dv;
        width = w;
    }

    public void bindItem(IImgsItem item) {
        imgsItem = item;
        space.setVisibility(item instanceof InGroupItem && ((InGroupItem) item).isLast() ? View.VISIBLE : View.GONE);
        SimpleDraweeView[] img = new SimpleDraweeView[3];
        img[0] = img1;
        img[1] = img2;
        img[2] = img3;
        List<MainGoodItem> list = item.getImgsItem();
        // Divides by the full list size, not by the three slots shown, so a four-item list gets
        // quarter-width cells; an empty list throws ArithmeticException here.
        int cellWidth = width / list.size();
        MainGoodItem goodItem;
        for (int i = 0; i < list.size() && i < 3; i++) {
            goodItem = list.get(i);
            // The second and third images may have been hidden by an earlier bind with a shorter
            // list, so they are shown again.
            if (i > 0)
                img[i].setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(img[i], goodItem.getImgUrl(), cellWidth, 0, new ImageResizerOnWidth(img[i]));
            img[i].setOnClickListener(new MainItemClickListener(img[i].getContext(), delegateView, goodItem));
        }
        // Hides the slots that have no item; with three or more items this loop does not run.
        for (int i = list.size(); i < 3; i++) {
            img[i].setVisibility(View.GONE);
        }
    }

}
