/*
 * Appends a headline module to a shared container: a 10 dp spacer, then one view per data item.
 * Subtype "headline1" gives each item a clickable image, and the click is handled by
 * MainItemClickListener for that item. Subtype "headline2" gives each item a text row, inflated
 * from item_shop_title, that shows item.name. Unlike the banner and ad holders, it has no resume
 * or stop hooks.
 */
package com.elvelin.framework.main2.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class HeadlineModuleHolder {
    ShopMallResponse.Module module;
    ViewGroup container;
    MainDelegateView delegateView;

    public HeadlineModuleHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    public void bindModule(ShopMallResponse.Module module) {
        this.module = module;
        if (module != null && module.data != null && module.data.size() > 0) {
            container.addView(new Space(container.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(container.getContext(), 10)));
            // The subType test runs per item but depends only on the module, so every item takes
            // the same branch. For example, three items under "headline2" produce the spacer plus
            // three title rows, and an unknown subtype leaves only the spacer.
            for (ShopMallResponse.ModuleData item : module.data) {
                if ("headline1".equals(module.subType)) {
                    SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
                    ProportionalImageController proportionalImageController = new ProportionalImageController(imageView);
                    ImageLoader2.loadImage(imageView, item.img, proportionalImageController);
                    imageView.setOnClickListener(new MainItemClickListener(container.getContext(), delegateView, item));
                    container.addView(imageView);
                } else if ("headline2".equals(module.subType)) {
                    // Inflating with attachToRoot false gives the cell layout params built from
                    // the container, and the addView call below then attaches it.
                    View cell = LayoutInflater.from(container.getContext()).inflate(R.layout.item_shop_title, container, false);
                    TextView textView = cell.findViewById(R.id.tv);
                    textView.setText(item.name);
                    container.addView(cell);
                }
            }
        }
    }
}
