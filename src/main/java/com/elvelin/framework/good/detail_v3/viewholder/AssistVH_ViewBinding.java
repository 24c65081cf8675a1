/*
 * Looks up the seven card views by id in the given source view, assigns them to the holder's
 * fields, and clears them again on unbind. ButterKnife.bind(this, frame) in AssistVH reaches this
 * class for that holder.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AssistVH_ViewBinding implements Unbinder {
  private AssistVH target;

  @UiThread
  public AssistVH_ViewBinding(AssistVH target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails here with an exception naming the field.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    // The info id is taken from the support library's R class, not the app's own.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistVH target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.portrait = null;
    target.name = null;
    target.img = null;
    target.type = null;
    target.info = null;
    target.tv = null;
  }
}
