/*
 * Connects KeywordActivity to its views: the constructor finds each required view by id, casts it
 * into the activity's fields and installs click listeners that call history_clear and
 * actionbar_back. unbind nulls those fields and removes the listeners, and works only once; a
 * second call throws IllegalStateException.
 */
package com.elvelin.framework.store.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class KeywordActivity_ViewBinding implements Unbinder {
  private KeywordActivity target;

  /**
   * Kept, like actionbarBackView, only so unbind can remove its click listener.
   */
  private View historyClearView;

  private View actionbarBackView;

  @UiThread
  public KeywordActivity_ViewBinding(final KeywordActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from source or the view has another type, naming the field in
    // the message.
    target.option_search = Utils.findRequiredViewAsType(source, R.id.option_search, "field 'option_search'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", TextView.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.history_clear, "field 'history_clear' and method 'history_clear'");
    target.history_clear = Utils.castView(view, R.id.history_clear, "field 'history_clear'", TextView.class);
    historyClearView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap runs history_clear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.history_clear();
      }
    });
    target.result_empty = Utils.findRequiredViewAsType(source, R.id.result_empty, "field 'result_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeywordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any repeat call hit the check above.
    this.target = null;

    target.option_search = null;
    target.mRecyclerView = null;
    target.history = null;
    target.history_clear = null;
    target.result_empty = null;

    historyClearView.setOnClickListener(null);
    historyClearView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
