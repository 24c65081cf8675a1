/*
 * Hosts a list of theme sections inside a root layout, which it inflates into the parent when
 * constructed. bindParts first pauses any scrolling from the previous bind. It then hides the root
 * for a null or empty list, or otherwise rebuilds one ThemesModuleHolder per part, each adding its
 * own view to the root. resumeScroll and stopScroll fan out to every module holder from the last
 * non-empty bind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种专题的容器
 */
public class ThemesHolder implements IViewHolder {
    ViewGroup parentView;
    @BindView(R.id.root)
    LinearLayout root;

    MainDelegateView delegateView;

    List<Main2PagePart4> parts;
    List<ThemesModuleHolder> moduleHolders;

    public static int defaultStyle = 0;
    public static int sharedCount = 1;
    /**
     * Passed to each new module holder, so it must be set before bindParts; holders that already
     * exist keep the old value.
     */
    public int type;

    public ThemesHolder(ViewGroup root, MainDelegateView dv) {
        parentView = root;
        delegateView = dv;
        // attachToRoot is true, so the layout joins the parent and the binding below finds root by
        // searching the parent itself.
        LayoutInflater.from(parentView.getContext()).inflate(R.layout.main2_themes, parentView, true);
        ButterKnife.bind(this, parentView);
    }

    public void bindParts(List<Main2PagePart4> list) {
        parts = list;
        // Pauses the old sections before they are removed or hidden.
        stopScroll();
        if (list == null || list.size() == 0) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        // Old section views are removed here, and the old holders are dropped when moduleHolders
        // is replaced.
        root.removeAllViews();
        int cnt = list.size();
        moduleHolders = new ArrayList<>(cnt);
        if (cnt > 0)
            for (int i = 0; i < cnt; i++) {
                ThemesModuleHolder th = new ThemesModuleHolder(root, delegateView, type);
                th.setData(list.get(i));
                moduleHolders.add(th);
            }
    }

    public void resumeScroll(){
        if(moduleHolders!=null)
        for (ThemesModuleHolder th:moduleHolders){
            th.resumeScroll();
        }
    }

    public void stopScroll(){
        if(moduleHolders!=null)
            for (ThemesModuleHolder th:moduleHolders){
                th.onStop();
            }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // If the first argument is not a List, or there are no arguments, the sections are
        // cleared; list elements are not checked.
        if (data.length > 0 && data[0] instanceof List) {
            bindParts((List<Main2PagePart4>) data[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        bindParts(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }
}
