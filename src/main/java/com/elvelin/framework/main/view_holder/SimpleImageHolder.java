/*
 * Inflates a single drawee image view from a shared layout and keeps it in a public field.
 */
package com.elvelin.framework.main.view_holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class SimpleImageHolder {
    public SimpleDraweeView imageView;

    public SimpleImageHolder(ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add imageView to a container itself.
        this.imageView = (SimpleDraweeView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simpledraweeview, viewGroup, false);
    }
}
