/*
 * Binds the adapter's header row. It fills the holder's view fields from the row layout, routes
 * clicks on the clear view to clearContent, and attaches a text watcher that sends each finished
 * edit to updateContent. unbind clears every field and removes the click listener and the watcher;
 * it may be called only once.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipEvaluatePicsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private VipEvaluatePicsAdapter.HeaderHolder target;

  private View clearView;

  private View contentView;

  private TextWatcher contentTextWatcher;

  @UiThread
  public VipEvaluatePicsAdapter$HeaderHolder_ViewBinding(final VipEvaluatePicsAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'tvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearContent'");
    target.clear = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearContent();
      }
    });
    view = Utils.findRequiredView(source, R.id.content, "field 'tvContent' and method 'updateContent'");
    // The content view is looked up once and cast to EditText, so the layout's content id must be
    // an EditText or binding fails.
    target.tvContent = Utils.castView(view, R.id.content, "field 'tvContent'", EditText.class);
    contentView = view;
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback does any work. Because the watcher is attached during
        // binding, the holder's own setText(content) in its constructor also runs updateContent,
        // which sets the counter and clear button for the initial text.
        target.updateContent(p0);
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipEvaluatePicsAdapter.HeaderHolder target = this.target;
    // Unbinding twice throws because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.tvInfo = null;
    target.clear = null;
    target.tvContent = null;
    target.ratingBar = null;
    target.save = null;

    // The watcher is removed using the same instance that was added, which is why it is kept in a
    // field.
    clearView.setOnClickListener(null);
    clearView = null;
    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    contentView = null;
  }
}
