/*
 * Shows a themes section. On the first bindThemes call it inflates the section layout into the
 * container and binds its views. Each call then either hides the section when there are no theme
 * entries, or shows an optional title image and a horizontal list fed by MainThemesAdapter. Calls
 * may repeat with new data, and the layout is inflated only once.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainThemesHolder {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.rv)
    RecyclerView rv;

    MainPagePart2 themes;
    ViewGroup container;
    MainDelegateView delegateView;

    public MainThemesHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    public void bindThemes(MainPagePart2 themes) {
        this.themes = themes;

        // root stays null until the first bind, so later calls reuse the inflated layout. With
        // attachToRoot true, the container itself is returned and searched for the views.
        if (root == null)
            ButterKnife.bind(this, LayoutInflater.from(container.getContext()).inflate(R.layout.main_themes, container, true));

        if (null != themes && null != themes.detail && 0 != themes.detail.size()) {
            root.setVisibility(View.VISIBLE);
            // An empty or null title image URL hides the title instead of leaving an empty slot.
            if(TextUtils.isEmpty(themes.title_img))
                titleImage.setVisibility(View.GONE);
            else{
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(titleImage, themes.title_img, new ProportionalImageController(titleImage));
            }

            // A new layout manager and adapter on each bind replace the previous list content.
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(new MainThemesAdapter(delegateView, themes.detail));
        } else
            root.setVisibility(View.GONE);
    }
}
