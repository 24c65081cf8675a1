/*
 * Binds the header holder. It assigns the count label, the clear button and the content EditText
 * to the holder. A debounced click on clear calls clearContent, and a TextWatcher on content calls
 * updateContent after each change. Because clearContent sets empty text, a tap on clear also runs
 * updateContent through this watcher, which hides clear and resets the count. unbind nulls the
 * holder fields and detaches both listeners.
 */
package com.elvelin.framework.myself.setting.advice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

public class AdvicePicsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private AdvicePicsAdapter.HeaderHolder target;

  private View clearView;
  private View contentView;
  private TextWatcher contentWatcher;

  @UiThread
  public AdvicePicsAdapter$HeaderHolder_ViewBinding(final AdvicePicsAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    View view;
    // The label id comes from the support library's R, not the app's, matching the holder's
    // @BindView.
    target.tvInfo = butterknife.internal.Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'tvInfo'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, com.selberix.b2bapp.R.id.clear, "field 'clear' and method 'clearContent'");
    target.clear = view;
    clearView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearContent();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, com.selberix.b2bapp.R.id.content, "field 'tvContent' and method 'updateContent'");
    // The view found once serves the cast field and the text watcher.
    target.tvContent = butterknife.internal.Utils.castView(view, com.selberix.b2bapp.R.id.content, "field 'tvContent'", EditText.class);
    contentView = view;
    contentWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.updateContent(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }
    };
    ((TextView) view).addTextChangedListener(contentWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvicePicsAdapter.HeaderHolder target = this.target;
    // Clearing target on the first call makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfo = null;
    target.clear = null;
    target.tvContent = null;

    clearView.setOnClickListener(null);
    clearView = null;
    ((TextView) contentView).removeTextChangedListener(contentWatcher);
    contentWatcher = null;
    contentView = null;
  }
}
