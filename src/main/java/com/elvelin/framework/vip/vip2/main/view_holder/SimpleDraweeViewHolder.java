/*
 * Inflates the shared drawee image layout against a container without attaching it, and keeps the
 * view for the caller to add.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class SimpleDraweeViewHolder {
    SimpleDraweeView imageView;

    public SimpleDraweeViewHolder(ViewGroup container) {
        imageView = (SimpleDraweeView) LayoutInflater.from(container.getContext()).inflate(R.layout.simpledraweeview, container, false);
    }

}
