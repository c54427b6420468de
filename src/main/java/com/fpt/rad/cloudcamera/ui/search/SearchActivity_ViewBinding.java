/*
 * Wires SearchActivity's layout views into the activity's fields and routes clicks on the two
 * display-mode toggles to showLinearMode and showGridMode. The two-argument constructor does every
 * lookup, and the one-argument form just uses the activity's whole window as the root. unbind
 * undoes that work, nulling each field it set and detaching both click listeners. Only the two
 * clickable views are kept in this binding, because unbind still needs them after the lookups are
 * done.
 */
package com.fpt.rad.cloudcamera.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.SearchEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the binding as already released.
   */
  private SearchActivity target;

  /**
   * Held only so unbind can detach its click listener, since the activity gets no field for this
   * view.
   */
  private View layoutShowLinearView;

  private View layoutShowGridView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the root, so every view in the activity's window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view has the wrong type, and the
    // message names the field. A layout change therefore fails at bind time instead of later with
    // a null.
    target.mRvCameras = Utils.findRequiredViewAsType(source, R.id.rv_cameras, "field 'mRvCameras'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mMessageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_nav_back, "field 'mBtnBack'", ImageButton.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchEditText.class);
    target.mLayoutDisplayOption = Utils.findRequiredView(source, R.id.layout_display_option, "field 'mLayoutDisplayOption'");
    target.mIvLinearMode = Utils.findRequiredViewAsType(source, R.id.iv_linear_mode, "field 'mIvLinearMode'", ImageView.class);
    target.mIvGridMode = Utils.findRequiredViewAsType(source, R.id.iv_grid_mode, "field 'mIvGridMode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_show_linear, "method 'showLinearMode'");
    layoutShowLinearView = view;
    // The debouncing listener ignores clicks that follow too closely on an earlier one, so a quick
    // double tap switches the mode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLinearMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_grid, "method 'showGridMode'");
    layoutShowGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGridMode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call fails here instead of running again on fields that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step throws.
    this.target = null;

    target.mRvCameras = null;
    target.mProgressLayout = null;
    target.mMessageLayout = null;
    target.mIvMessage = null;
    target.mTvMessage = null;
    target.mBtnTryAgain = null;
    target.mToolbar = null;
    target.mBtnBack = null;
    target.mEtSearch = null;
    target.mLayoutDisplayOption = null;
    target.mIvLinearMode = null;
    target.mIvGridMode = null;

    // Removing the listeners drops the views' hold on the activity through the captured target.
    layoutShowLinearView.setOnClickListener(null);
    layoutShowLinearView = null;
    layoutShowGridView.setOnClickListener(null);
    layoutShowGridView = null;
  }
}
