/*
 * Shows a comment heading with its count. The layout is inflated into the parent once, on the
 * first bind. After that, each bind hides the root when the part is null or its comment_count is
 * 0; otherwise it sets the title to a fixed label followed by the count in full-width parentheses.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.VipPagePart6;
import com.selberix.b2bapp.R;

public class VipCommentHolder {
    ViewGroup parent;
    MainDelegateView delegateView;

    @BindView(R.id.root) View root;
    private VipPagePart6 comment;
    @BindView(android.support.v4.R.id.title) TextView title;
    public VipCommentHolder(ViewGroup parent, MainDelegateView delegateView) {
        this.parent = parent;
        this.delegateView = delegateView;
    }

    public void bind(VipPagePart6 comment) {
        this.comment = comment;
        if (root == null) {
            ButterKnife.bind(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_comment, parent, true));
        }
        if (comment == null || comment.comment_count == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            title.setText("体验评论（" + comment.comment_count + "）");
        }
    }
}
