/*
 * Builds the name bar inside a FrameLayout from a StringListInfo: the goods name, an optional
 * caption and a row of tag views. Each bind discards and re-inflates the whole bar, so the holder
 * keeps no view references between binds.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.data.StringListInfo;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

/**
 * 描述:名称栏（商品名、副标题与标签）
 */
public class NameBarVH {
    FrameLayout parent;

    public NameBarVH(FrameLayout parent) {
        this.parent = parent;
    }

    /**
     * Rebuilds the bar on each bind; null data leaves it empty. items are the tags, title the
     * goods name and subtitle the caption.
     */
    public void bind(StringListInfo data) {
        // Clearing first means a null bind leaves the container empty, but still visible, because
        // visibility is not changed on that path.
        parent.removeAllViews();
        if (data == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The bar is attached to parent so the lookups below resolve inside the freshly inflated
        // layout.
        inflater.inflate(R.layout.ui_good_detail_v3_name_bar, parent, true);
        TextView name = parent.findViewById(R.id.name);
        TextView caption = parent.findViewById(R.id.caption);
        ViewGroup tags = parent.findViewById(R.id.tags);

        name.setText(data.title);
        caption.setText(data.subtitle);
        // The caption collapses for a null or empty subtitle, so no blank line is left.
        caption.setVisibility(StringUtils.isEmpty(data.subtitle) ? View.GONE : View.VISIBLE);

        // The tag container was just inflated, so this clear only matters if the layout itself
        // defines children there.
        tags.removeAllViews();
        if (data.items != null) {
            for (String tag : data.items) {
                View item = inflater.inflate(R.layout.item_good_detail_v3_name_bar_tag, tags, false);
                TextView tv = item.findViewById(R.id.tv);
                tv.setText(tag);
                tags.addView(item);
            }
        }
        // Visibility follows the actual child count, so a null or empty tag list hides the tag
        // row.
        tags.setVisibility(tags.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }
}
