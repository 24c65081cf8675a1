/*
 * Binds the GuessLikeView fields to views found in the inflated layout by id and releases them
 * again. Each lookup is a required one, typed where the field needs a specific class. unbind nulls
 * every field and can be called only once per binding.
 */
package com.elvelin.framework.trolley.content.guess_like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class GuessLikeView_ViewBinding implements Unbinder {
  private GuessLikeView target;

  @UiThread
  public GuessLikeView_ViewBinding(GuessLikeView target, View source) {
    this.target = target;

    target.guessLikeTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'guessLikeTitle'", SimpleDraweeView.class);
    target.gridView = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.guessLikeGrids, "field 'gridView'", GridView.class);
    target.guessLikeStateLayout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.stateLayout, "field 'guessLikeStateLayout'");
    target.progressBar = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.progressBar, "field 'progressBar'");
    target.tvState = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.state, "field 'tvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessLikeView target = this.target;
    // A second unbind finds target already null and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the view after this call.
    this.target = null;

    target.guessLikeTitle = null;
    target.gridView = null;
    target.guessLikeStateLayout = null;
    target.progressBar = null;
    target.tvState = null;
  }
}
