package com.elvelin.framework.vip.vip2.experience.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.VipPagePart6;
import com.selberix.b2bapp.R;

/**
 * Header of the experience comments. It is shown once the page has comments; with a part the
 * title also gives the comment count.
 */
public class VipCommentHolder {
    ViewGroup parent;
    MainDelegateView delegateView;
    View root;
    TextView title;

    public VipCommentHolder(ViewGroup parent, MainDelegateView delegateView) {
        this.parent = parent;
        this.delegateView = delegateView;
    }

    public void bindData(VipPagePart6 comment) {
        if (root == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_comment, parent, true);
            root = view.findViewById(R.id.root);
            title = (TextView) view.findViewById(android.support.v4.R.id.title);
        }
        root.setVisibility(View.VISIBLE);
        title.setText(comment == null ? "体验评论" : "体验评论（" + comment.comment_count + "）");
    }
}
