/*
 * Binds the seven view fields of VipCommentAdapter.ViewHolder to the views of the comment row
 * layout by id, and clears them again. It follows the ButterKnife binding pattern: the constructor
 * does every lookup, and unbind() releases them.
 */
package com.elvelin.framework.vip.vip2.experience;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipCommentAdapter.ViewHolder holder;

  @UiThread
  public VipCommentAdapter$ViewHolder_ViewBinding(VipCommentAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has another type, so the layout and the holder must stay in step.
    holder.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", ImageView.class);
    holder.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    holder.introduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'introduction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCommentAdapter.ViewHolder holder = this.holder;
    // unbind may run only once; a second call throws because holder was set to null by the first.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.portrait = null;
    holder.name = null;
    holder.good = null;
    holder.count = null;
    holder.date = null;
    holder.comment = null;
    holder.introduction = null;
  }
}
