/*
 * Renders one theme section: an optional title image above a vertical list of rows, one row per
 * entry in the part's special list. Although it extends BaseAdapter, it builds its own rows by
 * calling getView for each position and adding the results to container. getItemViewType maps each
 * entry's style_type to a layout and holder: 0 gives ThemesSubHolder, 4 gives ThemeSubHolder4, and
 * any other value gives ThemeSubHolder1. resumeScroll and onStop walk the rows' tags to resume or
 * pause holders implementing ThemesSubHolderScrollable and banner holders.
 */
package com.elvelin.framework.main2.view_holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.ImgGoodsItem;
import com.elvelin.framework.main.ImgsItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * 对应 page4
 */
public class ThemesModuleHolder extends BaseAdapter {

    ViewGroup viewGroup;
    MainDelegateView view;

    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Current part; getCount and getItem read it, so it must be set before getView runs.
     */
    Main2PagePart4 data;

    /**
     * Passed to ThemesSubHolder as its style; the two-argument constructor leaves it at 0.
     */
    public int type;

    public ThemesModuleHolder(ViewGroup parent, MainDelegateView dv) {
        viewGroup = parent;
        view = dv;
    }

    public ThemesModuleHolder(ViewGroup parent, MainDelegateView dv, int type) {
        viewGroup = parent;
        view = dv;
        this.type = type;
    }

    public void setData(Main2PagePart4 d) {
        data = d;
        // The section layout is inflated and its root view added to the parent only on the first
        // call; later calls reuse the bound views.
        if (root == null) {//初始化View
            ButterKnife.bind(this,
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main2_themes_module, viewGroup, false));
            viewGroup.addView(root);
        }

        //bindData
        if (d == null || d.special == null || d.special.size() == 0) {
            // A part with no entries keeps its view in the parent but hides it.
            root.setVisibility(View.GONE);
            return;
        } else {
            root.setVisibility(View.VISIBLE);
        }
        // A null or empty title URL hides the title image.
        if (TextUtils.isEmpty(d.title_img)) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(titleImage, d.title_img,new ProportionalImageController(titleImage));

        }
        // Rows from the previous bind are removed, and all rows are rebuilt from the current part.
        container.removeAllViews();
        int cnt = getCount();
        if (cnt > 0)
            for (int i = 0; i < cnt; i++) {
                // convertView is null, so each row is inflated with a new holder.
                View itemView = getView(i, null, container);
                container.addView(itemView);
            }
    }

    @Override
    public int getCount() {
        return (data != null && data.special != null) ? data.special.size() : 0;
    }

    @Override
    public Main2PagePart2 getItem(int i) {
        // No null or range check; callers must pass a position below getCount.
        return data.special.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // style_type decides both the layout and the holder class chosen in getView.
        return getItem(position).style_type;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup container) {
        View _v = convertView;
        UpdatableHolder holder;
        int itemViewType = getItemViewType(position);
        if (_v == null) {
            int layoutId;
            if (itemViewType == 0) {
                layoutId = R.layout.main2_item0_themes;
            } else if (itemViewType == 4) {
                layoutId = R.layout.main2_item4_themes;
            } else {
                layoutId = R.layout.main2_item1_themes;
            }
            // The container's current width goes to the holder; if the container has not been
            // measured yet, that width is 0.
            _v = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            if (itemViewType == 0) {
                holder = new ThemesSubHolder(_v, view, container.getWidth(), type);
            } else if (itemViewType == 4) {
                holder = new ThemeSubHolder4(_v, view, container.getWidth());
            } else {
                holder = new ThemeSubHolder1(_v, view, container.getWidth());
            }
            // The holder is stored as the row's tag so resumeScroll and onStop can find it later.
            _v.setTag(holder);
        } else {
            holder = (UpdatableHolder) _v.getTag();
        }
        Object item;
        Main2PagePart2 page2 = getItem(position);
        // Type 0 rows get an ImgGoodsItem, matching ThemesSubHolder; every other type gets an
        // ImgsItem.
        if (itemViewType == 0) {
            item = new ImgGoodsItem(page2);
        } else {
            item = new ImgsItem(page2);
        }
        holder.setData(item);
        return _v;
    }

    public void resumeScroll() {
        // Before the first setData the bound views are null, so there is nothing to resume.
        if (container == null)
            return;
        int childCnt = container.getChildCount();
        for (int i = 0; i < childCnt; i++) {
            Object tag = container.getChildAt(i).getTag();
            // Tags of any other kind are skipped.
            if (tag instanceof ThemesSubHolderScrollable) {
                ((ThemesSubHolderScrollable) tag).resume();
            } else if (tag instanceof ThemeSubHolder4) {
                ((ThemeSubHolder4) tag).resumeBanner();
            }
        }
    }

    public void onStop() {
        // Before the first setData there are no rows to pause.
        if (container == null)
            return;
        int childCnt = container.getChildCount();
        for (int i = 0; i < childCnt; i++) {
            Object tag = container.getChildAt(i).getTag();
            if (tag instanceof ThemesSubHolderScrollable) {
                ((ThemesSubHolderScrollable) tag).pause();
            } else if (tag instanceof ThemeSubHolder4) {
                ((ThemeSubHolder4) tag).stopBanner();
            }
        }

    }
}
