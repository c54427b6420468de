package com.fpt.rad.cloudcamera.ui.select_speed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;

/**
 * Binds the fragment's mRvSpeeds field to the view with id rv_speeds, and clears it again on
 * unbind.
 */
public class SelectSpeedFragment_ViewBinding implements Unbinder {
  private SelectSpeedFragment target;

  @UiThread
  public SelectSpeedFragment_ViewBinding(SelectSpeedFragment target, View source) {
    this.target = target;

    // Fails if rv_speeds is absent from the layout, or if it is not a RecyclerView.
    target.mRvSpeeds = Utils.findRequiredViewAsType(source, R.id.rv_speeds, "field 'mRvSpeeds'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSpeedFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSpeeds = null;
  }
}
