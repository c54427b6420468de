/*
 * Binds the fragment's mRvResolutions field to the view with id rv_resolutions, and clears it
 * again on unbind.
 */
package com.fpt.rad.cloudcamera.ui.select_resolution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;

public class SelectResolutionFragment_ViewBinding implements Unbinder {
  private SelectResolutionFragment target;

  @UiThread
  public SelectResolutionFragment_ViewBinding(SelectResolutionFragment target, View source) {
    this.target = target;

    // Fails if the layout has no rv_resolutions view, or if that view is not a RecyclerView.
    target.mRvResolutions = Utils.findRequiredViewAsType(source, R.id.rv_resolutions, "field 'mRvResolutions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectResolutionFragment target = this.target;
    // A second unbind throws, because the target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvResolutions = null;
  }
}
