/*
 * Binds YNHViewHolder2's annotated fields and its question click to views inside a row, and clears
 * them again. The constructor looks up each required view and fails if one is absent, then routes
 * clicks on the question view to qustion; unbind nulls the fields, removes the listener and then
 * unbinds the base class.
 */
package com.elvelin.framework.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class YNHViewHolder2_ViewBinding extends PayChannelAdapter$ViewHolder_ViewBinding {
  private YNHViewHolder2 target;

  private View viewQuestion;

  @UiThread
  public YNHViewHolder2_ViewBinding(final YNHViewHolder2 target, View source) {
    super(target, source);

    this.target = target;

    target.stage_layout = Utils.findRequiredView(source, R.id.stage_layout, "field 'stage_layout'");
    target.stageTotal = Utils.findRequiredViewAsType(source, R.id.stageTotal, "field 'stageTotal'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.stageGrid = Utils.findRequiredViewAsType(source, R.id.stageGrid, "field 'stageGrid'", GridView.class);
    // The description string names the bound method in the error raised when the view is missing.
    viewQuestion = Utils.findRequiredView(source, R.id.question, "method 'qustion'");
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession.
    viewQuestion.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qustion(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YNHViewHolder2 target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stage_layout = null;
    target.stageTotal = null;
    target.date = null;
    target.stageGrid = null;

    viewQuestion.setOnClickListener(null);
    viewQuestion = null;

    super.unbind();
  }
}
