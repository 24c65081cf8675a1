/*
 * Binds the fragment's pull-to-refresh frame and RecyclerView from its layout for ButterKnife and
 * nulls them on unbind; a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.play2earn.flavour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PlayToEarnFavourDetailView_ViewBinding implements Unbinder {
  private PlayToEarnFavourDetailView target;

  @UiThread
  public PlayToEarnFavourDetailView_ViewBinding(PlayToEarnFavourDetailView target, View source) {
    this.target = target;

    // The layout's view must also be a CustomPtrFrameLayout, because the fragment's initView casts
    // it to that type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source,R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source,R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnFavourDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rv = null;
  }
}
