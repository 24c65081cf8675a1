/*
 * Inflates one VIP benefit item and caches its image, text and flag views for later binding.
 */
package com.elvelin.framework.main.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitViewHolder
{
    View root;
    SimpleDraweeView image;
    TextView text;
    View flag;

    public VipBenefitViewHolder(ViewGroup container)
    {
        // attachToRoot is false, so the container only supplies layout params and the caller must
        // add root to a parent.
        root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_entry_vip_benefit, container, false);
        image = (SimpleDraweeView) root.findViewById(R.id.image);
        text = (TextView) root.findViewById(R.id.tv);
        flag = root.findViewById(R.id.flag);
    }
}
