/*
 * Binds a theme item made of one large image and a horizontal row of goods. The large image loads
 * at the full given width and opens its item on click. The same click listener and the style value
 * go to the Main2ThemesAdapter that fills the horizontal RecyclerView.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.IImgGoodsItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainGoodItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 有大图 以及横向滚动的多个小图的布局
 */
public class ThemesSubHolder implements UpdatableHolder {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.rv)
    RecyclerView rv;

    MainDelegateView delegateView;
    int width;
    public int style;
    IImgGoodsItem imgGoodsItem;

    @Override
    public void setData(Object data) {
        bindItem((IImgGoodsItem) data);
    }

    public ThemesSubHolder(View v, MainDelegateView dv, int w, int s) {
        ButterKnife.bind(this, v);
        delegateView = dv;
        width = w;
        style=s;
    }

    public void bindItem(IImgGoodsItem item) {
        imgGoodsItem = item;
        // This local shadows the field of the same name; it holds the main goods item, not the
        // IImgGoodsItem.
        MainGoodItem imgGoodsItem = item.getImgMainGoodItem();
        // Loaded at the full row width, with 0 as the height argument.
        ImageLoader2.loadImage(img, imgGoodsItem.getImgUrl(), width, 0, new ImageResizerOnWidth(img));
        MainItemClickListener listener=new MainItemClickListener(img.getContext(), delegateView, imgGoodsItem);
        img.setOnClickListener(listener);
        // A new layout manager and adapter are created on every bind, replacing the previous ones.
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new Main2ThemesAdapter(delegateView, item.getGoods(), listener,style));
    }

}
