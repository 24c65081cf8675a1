/*
 * Extends the row binding for YNHViewHolder. The superclass constructor binds the nine common row
 * fields first, then this class adds the stage area, the info text and the stage grid; unbind
 * clears these four before the common ones.
 */
package com.elvelin.framework.pay2;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Pay2Fragment$YNHViewHolder_ViewBinding extends Pay2Fragment$ViewHolder_ViewBinding {
  /**
   * Kept separately because the superclass field is private; both fields refer to the same holder.
   */
  private Pay2Fragment.YNHViewHolder target;

  @UiThread
  public Pay2Fragment$YNHViewHolder_ViewBinding(Pay2Fragment.YNHViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.stage_layout = Utils.findRequiredView(source, R.id.stage_layout, "field 'stage_layout'");
    target.infoLayout = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    // info is looked up by an id from the support library's R class, not the app's own R.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.stageGrid = Utils.findRequiredViewAsType(source, R.id.stageGrid, "field 'stageGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    Pay2Fragment.YNHViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stage_layout = null;
    target.infoLayout = null;
    target.info = null;
    target.stageGrid = null;

    // This class's own check runs first, so a second unbind fails before the superclass is
    // reached.
    super.unbind();
  }
}
